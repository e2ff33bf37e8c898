// Stand-in for the ads SDK's NativeAdLoader: every load reports that no ad is served.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.yandex.mobile.ads.common.AdRequestError

class NativeAdLoader(private val context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) {
        this.listener = listener
    }

    /** Reports the failure on the main looper to the listener set at that time. */
    fun loadAd(configuration: NativeAdRequestConfiguration) {
        // Unlike the SDK loader, which requests an ad and can report a loaded one, this stub never
        // requests and always reports failure.
        Handler(Looper.getMainLooper()).post {
            listener?.onAdFailedToLoad(AdRequestError("No ad is served here (ads stand-in)"))
        }
    }
}
