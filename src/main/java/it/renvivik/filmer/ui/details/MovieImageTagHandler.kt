/*
 * Turns a custom movie tag, met while Html.fromHtml parses markup, into a clickable title that
 * opens MovieDetailActivity. handleTag appends an open marker when the tag opens and a close
 * marker when it closes. Right after each close marker, processMovieTags scans the whole builder
 * for marker pairs. It replaces each pair's body, written as "title|json", with the title and
 * attaches a ClickableSpan that holds the MovieItem parsed from the JSON by Gson. Segments that
 * are malformed or fail to parse are removed.
 */
package it.renvivik.filmer.ui.details

import android.content.Intent
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.view.View
import com.google.gson.Gson
import it.renvivik.filmer.model.MovieItem
import java.util.Locale
import java.util.regex.Pattern
import org.xml.sax.XMLReader

/**
 * Un TagHandler personalizzato per Html.fromHtml che gestisce il tag custom <movie>.
 * Trasforma <movie> in una ClickableSpan che avvia MovieDetailActivity quando cliccata.
 */
class MovieImageTagHandler : Html.TagHandler {

        /**
         * The open and close markers differ so the regex can pair them, and Pattern.quote later
         * makes every character in them literal.
         */
        companion object {
                // Marcatori temporanei usando caratteri Unicode meno probabili
                const val MOVIE_TAG_PLACEHOLDER_OPEN = "\uFff0_MOVIE_OPEN\uFff1"
                const val MOVIE_TAG_PLACEHOLDER_CLOSE = "\uFff0_MOVIE_CLOSE\uFff1"
        }

        override fun handleTag(opening: Boolean, tag: String?, output: Editable, xmlReader: XMLReader) {
                // Locale.ROOT keeps the case-insensitive match independent of the device locale;
                // other tags are ignored here.
                if (tag?.lowercase(Locale.ROOT) == "movie") {
                        // Only a SpannableStringBuilder gets markers, because processMovieTags
                        // needs its replace, delete and setSpan.
                        if (output is SpannableStringBuilder) {
                                if (opening) {
                                        output.append(MOVIE_TAG_PLACEHOLDER_OPEN)
                                } else {
                                        output.append(MOVIE_TAG_PLACEHOLDER_CLOSE)
                                        // Each earlier close already replaced or deleted its pair,
                                        // so in practice this scan finds only the pair that has
                                        // just closed.
                                        processMovieTags(output)
                                }
                        }
                }
        }

        private fun processMovieTags(spannable: SpannableStringBuilder) {
                // Trova tutti i tag <movie>...</movie> usando regex
                val pattern =
                        Pattern.compile("${Pattern.quote(MOVIE_TAG_PLACEHOLDER_OPEN)}(.*?)${Pattern.quote(MOVIE_TAG_PLACEHOLDER_CLOSE)}")
                val matcher = pattern.matcher(spannable)

                // Each Triple holds the match start, the exclusive match end and the text between
                // the markers.
                val segments = mutableListOf<Triple<Int, Int, String>>()

                // Prima passa: trova tutti i tag e raccogli informazioni
                while (matcher.find()) {
                        val tagStart = matcher.start()
                        val tagEnd = matcher.end()
                        val tagContent = matcher.group(1) ?: ""
                        segments.add(Triple(tagStart, tagEnd, tagContent))
                }

                // Seconda passa: elabora tutti i tag dal fondo verso l'inizio
                // per evitare che gli indici si sfaldino quando modifichiamo lo SpannableStringBuilder
                for (i in segments.indices.reversed()) {
                        // Going from the last match to the first keeps earlier offsets valid,
                        // because each replace or delete changes length only at or after its own
                        // start.
                        val (tagStart, tagEnd, tagContent) = segments[i]

                        try {
                                // Divide la stringa in modo sicuro
                                val parts = tagContent.split("|", limit = 2)

                                // With limit 2, any further "|" stays in the JSON: "Heat|{...}"
                                // gives the title "Heat" and the rest as JSON. Text without "|"
                                // yields one part and falls to the delete below.
                                if (parts.size == 2) {
                                        // The title becomes the visible text, and the span covers
                                        // exactly tagStart to tagStart plus its length;
                                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                                        // edge out of the link.
                                        val movieTitle = parts[0]
                                        val jsonString = parts[1]

                                        // Invalid JSON throws here, before the replace, so the
                                        // catch can still delete the original marker range.
                                        val movie = Gson().fromJson(jsonString, MovieItem::class.java)

                                        // Sostituisci il placeholder con il titolo del film
                                        spannable.replace(tagStart, tagEnd, movieTitle)

                                        // Applica la ClickableSpan al titolo
                                        spannable.setSpan(
                                                object : ClickableSpan() {
                                                        // The MovieItem is parsed once while the text is
                                                        // built and captured by this span, and each click
                                                        // sends that same object under the "movie" extra.
                                                        override fun onClick(widget: View) {
                                                                val context = widget.context
                                                                val intent =
                                                                        Intent(
                                                                                widget.context,
                                                                                MovieDetailActivity::class
                                                                                        .java
                                                                        )
                                                                intent.putExtra("movie", movie)
                                                                context.startActivity(intent)
                                                        }
                                                },
                                                tagStart,
                                                tagStart + movieTitle.length,
                                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                                        )
                                } else {
                                        // Dropping the whole range, markers included, keeps marker
                                        // characters out of the displayed text.
                                        spannable.delete(tagStart, tagEnd)
                                }
                        } catch (e: Exception) {
                                // Any failure, such as a Gson parse error, removes the segment and
                                // leaves the surrounding text unchanged.
                                spannable.delete(tagStart, tagEnd)
                        }
                }
        }
}
