/*
 * Keeps the current comment list for the RecyclerView, inflating item_comment rows and binding
 * each through CommentViewHolder. submitList replaces the list with no diffing, so every update
 * redraws all rows and replays their fade-in.
 */
package it.renvivik.filmer.ui.details

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import it.renvivik.filmer.R
import it.renvivik.filmer.model.CommentItem

class CommentsAdapter : RecyclerView.Adapter<CommentViewHolder>() {

    private var comments: List<CommentItem> = emptyList()

    fun submitList(newComments: List<CommentItem>) {
        comments = newComments
        // A full refresh is needed because no per-item changes are computed.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommentViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_comment, parent, false)
        return CommentViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CommentViewHolder, position: Int) {
        holder.bind(comments[position])
        // Fade each row in, staggered by its position; rows past the tenth wait no longer than it
        holder.itemView.alpha = 0f
        // Position 3 waits 150 ms, and position 25 is capped at 10, so it waits 500 ms.
        holder.itemView.animate()
            .alpha(1f)
            .setStartDelay(minOf(position, 10) * 50L)
            .setDuration(300)
            .start()
    }

    override fun getItemCount(): Int = comments.size
}
