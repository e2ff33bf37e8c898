/*
 * Plays the movie passed in the launching intent by loading a player page into a landscape,
 * immersive WebView. onCreate builds the views through setupViews, reads the movie and calls
 * loadPlayer, which picks a URL builder for the chosen PlayerType. The menu button opens a dialog
 * that reloads the page with the picked player type and reapplies the immersive flags when it
 * closes. The WebChromeClient moves the page's full-screen custom view into a black container on
 * the decor view and back again. customView, customViewCallback and fullscreenContainer together
 * record that mode, and back presses and onDestroy leave it first.
 */
package it.renvivik.filmer.ui.details

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import it.renvivik.filmer.R
import it.renvivik.filmer.model.MovieItem

class PlayerActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    /**
     * Non-null exactly while the page's custom view is shown; onBackPressed and onDestroy test
     * this field to decide whether to leave that mode.
     */
    private var customView: View? = null
    private var fullscreenContainer: FrameLayout? = null
    private lateinit var cursorLayout: CursorLayout
    private lateinit var currentMovie: MovieItem
    /**
     * Starts as TURBO, so the first load always uses the Turbo builder; loadPlayer overwrites it
     * on every switch.
     */
    private var currentPlayer: PlayerType = PlayerType.TURBO
    private lateinit var menuButton: ImageButton
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    enum class PlayerType {TURBO, KODIK}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val decorView: View = window.decorView
        // restoreFullscreenMode applies this same flag set again after the player dialog closes.
        decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            or View.SYSTEM_UI_FLAG_FULLSCREEN)

        // Hide the action bar
        supportActionBar?.hide()

        // Force landscape orientation
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setContentView(R.layout.activity_player)

        enableEdgeToEdge()
        // Must run before loadPlayer, which reads the lateinit webView; reading it first would
        // throw UninitializedPropertyAccessException.
        setupViews()
        // Without a "movie" extra the activity finishes here, and loadPlayer never runs.
        currentMovie = intent.getParcelableExtra<MovieItem>("movie") ?: run {
            finish()
            return
        }
        loadPlayer(currentPlayer)
    }

    private fun setupViews() {
        cursorLayout = findViewById(R.id.cursorLayout)
        webView = findViewById(R.id.webView)
        menuButton = findViewById(R.id.menuButton)


        webView.apply {
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                // Lets the player page start media without a tap.
                mediaPlaybackRequiresUserGesture = false
                javaScriptCanOpenWindowsAutomatically = true
                setRenderPriority(WebSettings.RenderPriority.HIGH)
            }

            webChromeClient = object : WebChromeClient() {
                override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
                    if (view == null || callback == null) return

                    // A second show request while one is active is declined at once through its
                    // own callback, so at most one container is ever attached.
                    if (customView != null) {
                        callback.onCustomViewHidden()
                        return
                    }

                    customView = view
                    customViewCallback = callback

                    // The container fills the decor view above the normal content; hiding the
                    // WebView and cursor layout leaves only the video view visible.
                    fullscreenContainer = createFullscreenContainer(view)
                    (window.decorView as ViewGroup).addView(fullscreenContainer)

                    webView.visibility = View.GONE
                    cursorLayout.visibility = View.GONE

                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                }

                override fun onHideCustomView() {
                    // Does nothing when no custom view is shown, so a later call from
                    // onBackPressed or onDestroy after the page already exited is a no-op.
                    if (customView == null || customViewCallback == null) return

                    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

                    // The video view is detached from the container before the container leaves
                    // the decor view, and the fields are cleared before the layout is shown again.
                    fullscreenContainer?.removeView(customView)
                    (window.decorView as ViewGroup).removeView(fullscreenContainer)
                    fullscreenContainer = null
                    customView = null

                    webView.visibility = View.VISIBLE
                    cursorLayout.visibility = View.VISIBLE

                    // The page is told last, after the normal layout is visible again.
                    customViewCallback?.onCustomViewHidden()
                    customViewCallback = null
                }
            }

            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // On a TV, focus returns to the WebView after each page load so remote key
                    // input reaches the page.
                    if (isRunningOnTV()) {
                        webView.requestFocus()
                    }
                }
            }
        }

        menuButton.setOnClickListener {
            showPlayerSelectionDialog()
        }
    }

    private fun isRunningOnTV(): Boolean {
        // Only the type bits are compared; for example, a television in night mode still matches
        // because the night bits are masked away.
        return (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                Configuration.UI_MODE_TYPE_TELEVISION
    }

    private fun createFullscreenContainer(view: View): FrameLayout {
        return FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(android.graphics.Color.BLACK)
            addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    private fun loadPlayer(playerType: PlayerType) {
        currentPlayer = playerType
        val url = when (playerType) {
            PlayerType.TURBO -> buildTurboUrl()
            PlayerType.KODIK -> buildKodikUrl()
        }
        Log.d("PlayerActivity", "Loading URL: $url")
        webView.loadUrl(url)
    }

    private fun buildTurboUrl(): String {
        val baseUrl = "https://filmer.example/api/players/turbo.php"
        // An empty id is treated like a missing one: kpid "" falls through to the not-found page.
        val kinopoiskId = currentMovie.kpid?.takeIf { it.isNotEmpty() }
        return if (kinopoiskId != null) {
            "$baseUrl?kpid=$kinopoiskId"
        } else {
            "https://filmer.example/api/players/notfound.html"
        }
    }

    private fun buildKodikUrl(): String {
        val baseUrl = "https://filmer.example/api/players/kodik.php"
        val queryParams = mutableListOf<String>()

        // Each present id adds one parameter, kpid before shikimoriID; for example, kpid "123" and
        // shikimori_id "45" give "?kpid=123&shikimoriID=45".
        currentMovie.kpid?.takeIf { it.isNotEmpty() }?.let {
            queryParams.add("kpid=$it")
        }

        currentMovie.shikimori_id?.takeIf { it.isNotEmpty() }?.let {
            queryParams.add("shikimoriID=$it")
        }

        return if (queryParams.isNotEmpty()) {
            "$baseUrl?${queryParams.joinToString("&")}"
        } else {
            "https://filmer.example/api/players/notfound.html"
        }
    }

    private fun showPlayerSelectionDialog() {
            val dialog = MaterialAlertDialogBuilder(this)
            .setTitle("Выберите плеер")
            .setItems(arrayOf("Turbo", "Kodik")) { _, which ->
                when (which) {
                    0 -> loadPlayer(PlayerType.TURBO)
                    1 -> loadPlayer(PlayerType.KODIK)
                }
            }
            .setNegativeButton("Отмена", null)
            .create()

        // Restore fullscreen after dialog dismisses
        dialog.setOnDismissListener {
            restoreFullscreenMode()
        }

        dialog.show()
    }

    override fun onBackPressed() {
        // While video is full screen, Back only leaves that mode; a second press then closes the
        // activity.
        if (customView != null) {
            webView.webChromeClient?.onHideCustomView()
        } else {
            super.onBackPressed()
        }
    }

    private fun restoreFullscreenMode() {
        window.decorView.systemUiVisibility = (
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }


    override fun onPause() {
        super.onPause()
        // Pauses and resumes the WebView together with the activity.
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onDestroy() {
        // Detaches any shown custom view and tells the page before the WebView is destroyed.
        if (customView != null) {
            webView.webChromeClient?.onHideCustomView()
        }
        webView.destroy()
        super.onDestroy()
    }
}
