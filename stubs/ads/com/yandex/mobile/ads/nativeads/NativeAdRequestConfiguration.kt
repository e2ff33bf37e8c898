// Stand-in for the ads SDK's NativeAdRequestConfiguration: holds the ad unit id.
package com.yandex.mobile.ads.nativeads

class NativeAdRequestConfiguration private constructor(val adUnitId: String) {

    class Builder(private val adUnitId: String) {
        fun build(): NativeAdRequestConfiguration = NativeAdRequestConfiguration(adUnitId)
    }
}
