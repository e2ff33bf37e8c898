/*
 * Binds one CommentItem into a RecyclerView row: the author as plain text, the comment body parsed
 * from HTML, and the date reformatted for display. The three views are looked up once when the
 * holder is created and reused on every bind.
 */
package it.renvivik.filmer.ui.details

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.renvivik.filmer.R
import it.renvivik.filmer.model.CommentItem
import java.text.SimpleDateFormat
import java.util.Locale

class CommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val authorText: TextView = itemView.findViewById(R.id.authorText)
    private val dateText: TextView = itemView.findViewById(R.id.dateText)
    private val commentText: TextView = itemView.findViewById(R.id.commentText)

    fun bind(comment: CommentItem) {
        authorText.text = comment.autor
        dateText.text = formatDate(comment.date)
        commentText.text = Html.fromHtml(comment.text)
    }

    /**
     * Reads the "yyyy-MM-dd HH:mm:ss" pattern and writes "dd.MM.yyyy HH:mm", dropping the seconds;
     * a parse exception or a null result returns the input unchanged.
     */
    private fun formatDate(dateString: String): String {
        return try {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault())
            val date = inputFormat.parse(dateString)
            outputFormat.format(date ?: return dateString)
        } catch (e: Exception) {
            dateString  // Ritorna la stringa originale se c'è un errore
        }
    }
}
