// Stand-in for the ads SDK's TextAppearance of a native ad template.
package com.yandex.mobile.ads.nativeads.template.appearance

class TextAppearance private constructor(val textColor: Int, val textSize: Float) {

    class Builder {
        private var textColor = 0
        private var textSize = 0f

        fun setTextColor(color: Int): Builder {
            textColor = color
            return this
        }

        fun setTextSize(size: Float): Builder {
            textSize = size
            return this
        }

        fun build(): TextAppearance = TextAppearance(textColor, textSize)
    }
}
