/*
 * Shows a banner passed in the launching Intent under the "banner" key. Its title goes to the
 * collapsing toolbar, and its HTML body is parsed once into a Spannable that is rendered into a
 * LinearLayout container. If any link uses the "movie:" scheme, the text is split around those
 * links and each one becomes a tappable movie card. Otherwise the whole text goes into one
 * TextView. Cards open MovieDetailActivity with the parsed movie, and both the toolbar arrow and
 * Up navigation route to the back dispatcher.
 */
package it.renvivik.filmer.ui.details

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.gson.Gson
import it.renvivik.filmer.R
import it.renvivik.filmer.model.Banner
import it.renvivik.filmer.model.MovieItem
import java.net.URLDecoder

class BannerDetailsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_banner_details)

        // Abilita EdgeToEdge
        enableEdgeToEdge()

        // Configurazione della toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Recupero del parametro tramite Intent
        val bannerData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 (TIRAMISU) the typed getParcelableExtra overload is used; older releases
            // fall back to the deprecated untyped call.
            intent.getParcelableExtra("banner", Banner::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra("banner")
        }

        // Without a banner extra nothing is rendered, but the toolbar and its back navigation
        // still work.
        bannerData?.let { banner ->
            findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)?.title = banner.title

            // Rimuove qualsiasi vista precedente dal container
            val contentContainer = findViewById<LinearLayout>(R.id.banner_content_container)
            // Clearing first means the container holds only views built from this banner, whatever
            // the layout put in it.
            contentContainer.removeAllViews()

            // Converte l'HTML in CharSequence e lo stampa nel nostro layout dinamico
            val spannedText = Html.fromHtml(
                banner.contentHtml,
                Html.FROM_HTML_MODE_LEGACY,
                null,
                MovieImageTagHandler()
            ) as Spannable

            // Verifica se ci sono link speciali per il film
            if (containsMovieLinks(spannedText)) {
                // Versione speciale che gestisce link "movie:"
                createContentViewWithMovies(spannedText)
            } else {
                // Versione standard
                addTextViewToContainer(contentContainer, spannedText)
            }
        }
    }

    /**
     * True as soon as one URLSpan's target starts with "movie:"; ordinary links alone keep the
     * single-TextView path.
     */
    private fun containsMovieLinks(spannedText: Spannable): Boolean {
        val urlSpans = spannedText.getSpans(0, spannedText.length, URLSpan::class.java)
        return urlSpans.any { it.url.startsWith("movie:") }
    }

    /**
     * Splits the text at each movie: link in reading order. Chunks between links become TextViews,
     * each link becomes a card, and ordinary links inside a chunk stay clickable there. Example:
     * with length 50 and a movie link at 10..20, this gives a TextView for 0..10, a card, then a
     * TextView for 20..50.
     */
    private fun createContentViewWithMovies(spannedText: Spannable) {
        val urlSpans = spannedText.getSpans(0, spannedText.length, URLSpan::class.java)
        // Sorting by start keeps lastEnd moving forward and the chunks in reading order.
        val sortedSpans = urlSpans.sortedBy { spannedText.getSpanStart(it) }

        val contentContainer = findViewById<LinearLayout>(R.id.banner_content_container)

        // End of the last movie link consumed; text from here up to the next movie link is still
        // pending.
        var lastEnd = 0

        for (span in sortedSpans) {
            val start = spannedText.getSpanStart(span)
            val end = spannedText.getSpanEnd(span)
            val url = span.url

            if (url.startsWith("movie:")) {
                // Aggiungi il testo prima del link
                if (start > lastEnd) {
                    val textBefore = spannedText.subSequence(lastEnd, start)
                    // Whitespace-only gaps, such as the space between two adjacent movie links,
                    // are dropped instead of producing empty TextViews.
                    if (textBefore.isNotBlank()) {
                        addTextViewToContainer(contentContainer, textBefore)
                    }
                }

                // Crea una card per il film
                var movieData = url.substring(6)
                // The payload after the six-character "movie:" prefix is URL-decoded; if decoding
                // throws, the still-encoded string goes to Gson anyway.
                try {
                    // Decodifica il JSON (già URL-encoded)
                    movieData = URLDecoder.decode(movieData, "UTF-8")
                } catch (e: Exception) {
                    Log.e("BannerDetailsActivity", "Error decoding movie data", e)
                }
                try {
                    // A parse or card-building failure leaves a plain-text copy of the link's
                    // visible text, so the content stays but is no longer clickable.
                    val movie = Gson().fromJson(movieData, MovieItem::class.java)
                    addMovieCardToContainer(contentContainer, movie)
                } catch (e: Exception) {
                    Log.e("BannerDetailsActivity", "Error parsing movie data", e)
                    // Fallback: aggiungi il testo originale
                    val spanText = spannedText.subSequence(start, end).toString()
                    addTextViewToContainer(contentContainer, spanText)
                }

                // Only movie links advance lastEnd, so any other URLSpan ends up inside the
                // surrounding text chunk.
                lastEnd = end
            }
        }

        // Aggiungi il resto del testo
        if (lastEnd < spannedText.length) {
            // Text after the last movie link closes the content; blank tails are dropped like the
            // gaps above.
            val textAfter = spannedText.subSequence(lastEnd, spannedText.length)
            if (textAfter.isNotBlank()) {
                addTextViewToContainer(contentContainer, textAfter)
            }
        }
    }

    /**
     * Shared by both rendering paths. LinkMovementMethod makes the URLSpans left in the text
     * respond to taps; the 16 bottom margin is in pixels, as setMargins takes pixels.
     */
    private fun addTextViewToContainer(container: ViewGroup, text: CharSequence) {
        val textView = TextView(this).apply {
            textSize = 16f
            movementMethod = LinkMovementMethod.getInstance()
            this.text = text
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 0, 16)
            }
        }
        container.addView(textView)
    }

    /**
     * Builds a horizontal row with a fixed-size poster, then a vertical column of title, year and
     * story that takes the remaining width; the whole row is the tap target.
     */
    private fun addMovieCardToContainer(container: ViewGroup, movie: MovieItem) {
        // Crea il contenitore principale della card
        val movieCard = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundResource(R.drawable.rounded_corners)
            setPadding(
                resources.getDimensionPixelSize(R.dimen.medium_padding),
                resources.getDimensionPixelSize(R.dimen.medium_padding),
                resources.getDimensionPixelSize(R.dimen.medium_padding),
                resources.getDimensionPixelSize(R.dimen.medium_padding)
            )
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 0, 0, 16)
            }
        }

        // Aggiungi l'immagine
        val posterImageView = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams(
                resources.getDimensionPixelSize(R.dimen.movie_poster_width),
                resources.getDimensionPixelSize(R.dimen.movie_poster_height)
            ).apply {
                setMargins(0, 0, 16, 0)
            }

            // With no poster URL no load starts and the ImageView stays empty; otherwise the
            // placeholder shows while loading and again if the load fails.
            if (!movie.poster_url.isNullOrEmpty()) {
                Glide.with(this@BannerDetailsActivity)
                    .load(movie.poster_url)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder)
                    .into(this)
            }
        }

        // Contenitore per le informazioni testuali
        val infoContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // Width 0 with weight 1 lets this column fill whatever the poster and its margin
            // leave.
            layoutParams = LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                1f
            )
        }

        // Aggiungi titolo
        val titleTextView = TextView(this).apply {
            text = movie.title
            textSize = 18f
            setTextAppearance(android.R.style.TextAppearance_Medium)
        }

        // Aggiungi anno
        val yearTextView = TextView(this).apply {
            text = movie.year
            textSize = 14f
            setTextAppearance(android.R.style.TextAppearance_Small)
        }

        // Aggiungi trama (rimuovi markup HTML)
        val storyTextView = TextView(this).apply {
            // short_story is used unless it is null or empty, in which case full_story is used;
            // its HTML becomes styled text, and a null story shows nothing.
            val story = if (!movie.short_story.isNullOrEmpty()) movie.short_story else movie.full_story
            text = if (story != null) Html.fromHtml(story, Html.FROM_HTML_MODE_COMPACT) else ""
            textSize = 14f
            // Three lines with an end ellipsis keep each card compact whatever the story length.
            maxLines = 3
            ellipsize = TextUtils.TruncateAt.END
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 8, 0, 0)
            }
        }

        // Aggiungi le viste al contenitore informativo
        infoContainer.addView(titleTextView)
        infoContainer.addView(yearTextView)
        infoContainer.addView(storyTextView)

        // Aggiungi le viste alla card
        movieCard.addView(posterImageView)
        movieCard.addView(infoContainer)

        // Imposta il click listener per aprire i dettagli del film
        movieCard.setOnClickListener {
            // The parsed MovieItem is passed under the "movie" key for the detail screen.
            val intent = Intent(this, MovieDetailActivity::class.java).apply {
                putExtra("movie", movie)
            }
            startActivity(intent)
        }

        // Aggiungi la card al contenitore
        container.addView(movieCard)
    }

    /**
     * Up navigation takes the same back path as the toolbar's navigation listener.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedDispatcher.onBackPressed()
        return true
    }
}
