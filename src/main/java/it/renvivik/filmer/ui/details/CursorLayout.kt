package it.renvivik.filmer.ui.details

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The player's container around the WebView; PlayerActivity hides it while a page shows its own
 * full-screen view.
 */
class CursorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
