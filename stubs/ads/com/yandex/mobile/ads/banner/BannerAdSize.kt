// Stand-in for the ads SDK's BannerAdSize: an inline banner size in dp.
package com.yandex.mobile.ads.banner

import android.content.Context

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun inlineSize(context: Context, width: Int, height: Int): BannerAdSize = BannerAdSize(width, height)
    }
}
