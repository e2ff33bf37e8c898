// Stand-in for the ads SDK's BannerAdEventListener.
package com.yandex.mobile.ads.banner

import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(error: AdRequestError)
    fun onAdClicked()
    fun onImpression(impressionData: ImpressionData?)
    fun onLeftApplication()
    fun onReturnedToApplication()
}
