/*
 * RecyclerView adapter for one horizontal row of untitled posters. The list is fixed at
 * construction, since there is no update method. A tap starts MovieDetailActivity directly through
 * the tapped view's context, with no callback to the caller.
 */
package it.renvivik.filmer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.renvivik.filmer.R
import it.renvivik.filmer.databinding.ItemMovieHorizontalBinding
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.details.MovieDetailActivity

/**
 * One category row of posters; a tap opens the film page.
 */
class MovieHorizontalAdapter(
    private val movies: List<MovieItem>
) : RecyclerView.Adapter<MovieHorizontalAdapter.PosterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        return PosterViewHolder(ItemMovieHorizontalBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        holder.bind(movies[position])
    }

    override fun getItemCount(): Int = movies.size

    inner class PosterViewHolder(private val binding: ItemMovieHorizontalBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(movie: MovieItem) {
            // The same placeholder shows during loading and on failure.
            Glide.with(binding.root.context)
                .load(movie.poster_url)
                .placeholder(R.drawable.poster_placeholder)
                .error(R.drawable.poster_placeholder)
                .into(binding.posterImage)
            // Set again on every bind so that a recycled poster opens its current film; the view's
            // own context is used because the adapter holds no context.
            binding.root.setOnClickListener {
                val context = it.context
                context.startActivity(MovieDetailActivity.newIntent(context, movie))
            }
        }
    }
}
