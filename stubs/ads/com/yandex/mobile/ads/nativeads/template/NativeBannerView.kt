// Stand-in for the ads SDK's NativeBannerView: an empty view that stores its ad and appearance.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance

/**
 * Unlike the SDK view, which renders the native ad, this stub draws nothing and only keeps the ad
 * and appearance it is given.
 */
class NativeBannerView : FrameLayout {
    private var appearance: NativeTemplateAppearance? = null
    private var ad: NativeAd? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun applyAppearance(appearance: NativeTemplateAppearance) {
        this.appearance = appearance
    }

    fun setAd(ad: NativeAd) {
        this.ad = ad
    }
}
