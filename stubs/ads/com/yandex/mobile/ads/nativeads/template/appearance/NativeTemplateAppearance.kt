// Stand-in for the ads SDK's NativeTemplateAppearance: the parts of a native ad template's look.
package com.yandex.mobile.ads.nativeads.template.appearance

class NativeTemplateAppearance private constructor(
    val bannerAppearance: BannerAppearance?,
    val titleAppearance: TextAppearance?,
    val bodyAppearance: TextAppearance?,
    val callToActionAppearance: ButtonAppearance?
) {

    /**
     * Unlike the SDK's builder, this one cannot style other template parts, such as the age,
     * domain, rating, sponsored and warning views.
     */
    class Builder {
        private var bannerAppearance: BannerAppearance? = null
        private var titleAppearance: TextAppearance? = null
        private var bodyAppearance: TextAppearance? = null
        private var callToActionAppearance: ButtonAppearance? = null

        fun withBannerAppearance(appearance: BannerAppearance): Builder {
            bannerAppearance = appearance
            return this
        }

        fun withTitleAppearance(appearance: TextAppearance): Builder {
            titleAppearance = appearance
            return this
        }

        fun withBodyAppearance(appearance: TextAppearance): Builder {
            bodyAppearance = appearance
            return this
        }

        fun withCallToActionAppearance(appearance: ButtonAppearance): Builder {
            callToActionAppearance = appearance
            return this
        }

        fun build(): NativeTemplateAppearance =
            NativeTemplateAppearance(bannerAppearance, titleAppearance, bodyAppearance, callToActionAppearance)
    }
}
