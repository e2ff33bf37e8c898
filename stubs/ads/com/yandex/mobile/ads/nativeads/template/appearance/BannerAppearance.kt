// Stand-in for the ads SDK's BannerAppearance of a native ad template.
package com.yandex.mobile.ads.nativeads.template.appearance

class BannerAppearance private constructor(val backgroundColor: Int) {

    class Builder {
        private var backgroundColor = 0

        fun setBackgroundColor(color: Int): Builder {
            backgroundColor = color
            return this
        }

        fun build(): BannerAppearance = BannerAppearance(backgroundColor)
    }
}
