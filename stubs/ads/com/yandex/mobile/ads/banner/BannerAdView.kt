// Stand-in for the ads SDK's BannerAdView: an empty view whose every load reports that no ad is served.
package com.yandex.mobile.ads.banner

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError

class BannerAdView : FrameLayout {
    private var adUnitId: String? = null
    private var adSize: BannerAdSize? = null
    private var listener: BannerAdEventListener? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAdUnitId(adUnitId: String) {
        this.adUnitId = adUnitId
    }

    fun setAdSize(adSize: BannerAdSize) {
        this.adSize = adSize
    }

    fun setBannerAdEventListener(listener: BannerAdEventListener?) {
        this.listener = listener
    }

    /** Reports the failure on the main looper to the listener set at that time. */
    fun loadAd(adRequest: AdRequest) {
        // Unlike the SDK, which requests an ad and may call onAdLoaded, this ignores adRequest,
        // unit id and size.
        Handler(Looper.getMainLooper()).post {
            listener?.onAdFailedToLoad(AdRequestError("No ad is served here (ads stand-in)"))
        }
    }
}
