/*
 * Starts the backend, builds MainActivity through its full lifecycle and waits for the movie grid
 * to fill. It then prints every visible non-blank text and draws the window into a PNG. Native
 * graphics mode makes the drawing produce real pixels, and the qualifiers fix the screen at 360 ×
 * 720 dp at xhdpi, twice the baseline density, so the image is 720 × 1440 px.
 */
package it.renvivik.filmer

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command (not part of the test run): launches MainActivity against the
 * backend stand-in, prints the texts on screen and writes target/main-window.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartMain {
    @Test
    fun start() {
        println("backend stand-in: " + TestSupport.startServer())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.movieRecycler)
        TestSupport.idleUntil { (grid.adapter?.itemCount ?: 0) > 0 }
        val root = activity.window.decorView
        TestSupport.idleUntil { true }
        println("texts on screen:")
        printTexts(root)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path needs a target folder under the working directory, since outputStream
        // does not create one.
        val png = File("target/main-window.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: " + png.absolutePath)
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
