// Stand-in for the ads SDK's ButtonAppearance of a native ad template.
package com.yandex.mobile.ads.nativeads.template.appearance

class ButtonAppearance private constructor(val normalColor: Int, val textAppearance: TextAppearance?) {

    /**
     * Unlike the SDK's builder, this one has no pressed colour or border setters.
     */
    class Builder {
        private var normalColor = 0
        private var textAppearance: TextAppearance? = null

        fun setNormalColor(color: Int): Builder {
            normalColor = color
            return this
        }

        fun setTextAppearance(textAppearance: TextAppearance): Builder {
            this.textAppearance = textAppearance
            return this
        }

        fun build(): ButtonAppearance = ButtonAppearance(normalColor, textAppearance)
    }
}
