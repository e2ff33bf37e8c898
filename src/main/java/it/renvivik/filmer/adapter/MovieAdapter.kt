/*
 * RecyclerView adapter that shows each MovieItem as a titled poster card and reports taps through
 * the onItemClick callback given at construction. The list lives in a replaceable field that both
 * getItemCount and onBindViewHolder read.
 */
package it.renvivik.filmer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.renvivik.filmer.R
import it.renvivik.filmer.databinding.ItemMovieBinding
import it.renvivik.filmer.model.MovieItem

/**
 * Poster grid of the home tab; submitList replaces the whole list.
 */
class MovieAdapter(
    private var movies: List<MovieItem>,
    private val onItemClick: (MovieItem) -> Unit
) : RecyclerView.Adapter<MovieAdapter.MovieViewHolder>() {

    fun submitList(newMovies: List<MovieItem>) {
        movies = newMovies
        // Redraws every row without item animations, because no diff of the old and new lists is
        // made.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MovieViewHolder {
        return MovieViewHolder(ItemMovieBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: MovieViewHolder, position: Int) {
        holder.bind(movies[position])
    }

    override fun getItemCount(): Int = movies.size

    inner class MovieViewHolder(private val binding: ItemMovieBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(movie: MovieItem) {
            binding.titleText.text = movie.title
            // Glide shows the same placeholder while the poster loads and when loading fails.
            Glide.with(binding.root.context)
                .load(movie.poster_url)
                .placeholder(R.drawable.poster_placeholder)
                .error(R.drawable.poster_placeholder)
                .into(binding.posterImage)
            // Set again on every bind so that a recycled card opens its current film; the listener
            // sits on the card view, not on the row root.
            binding.movieCardView.setOnClickListener { onItemClick(movie) }
        }
    }
}
