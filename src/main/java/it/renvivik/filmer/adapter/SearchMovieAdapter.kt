/*
 * Adapter for search result rows that show the title, a year-and-genres line, a short description,
 * an optional rating and the poster; taps go to onItemClick. updateList swaps the whole list and
 * redraws every row.
 */
package it.renvivik.filmer.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.renvivik.filmer.R
import it.renvivik.filmer.databinding.ItemSearchMovieBinding
import it.renvivik.filmer.model.MovieItem

/**
 * Search result rows; updateList replaces the whole list.
 */
class SearchMovieAdapter(
    private var movies: List<MovieItem>,
    private val onItemClick: (MovieItem) -> Unit
) : RecyclerView.Adapter<SearchMovieAdapter.SearchViewHolder>() {

    fun updateList(newMovies: List<MovieItem>) {
        movies = newMovies
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        return SearchViewHolder(ItemSearchMovieBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        holder.bind(movies[position])
    }

    override fun getItemCount(): Int = movies.size

    inner class SearchViewHolder(private val binding: ItemSearchMovieBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(movie: MovieItem) {
            binding.textTitle.text = movie.title
            // Nulls are dropped and blank parts filtered out. For example, year "2010" with genres
            // "drama" gives "2010 • drama", the year alone gives "2010", and neither gives an
            // empty line.
            binding.textYearGenres.text = listOfNotNull(movie.year, movie.genres)
                .filter { it.isNotBlank() }.joinToString(" • ")
            binding.textDescription.text = movie.short_story.orEmpty()
            val rating = movie.rating_kinopoisk
            // Both the text and the visibility are set on every bind, so a recycled row never
            // keeps the previous film's rating; a null or blank rating hides the view.
            binding.textRating.text = rating.orEmpty()
            binding.textRating.visibility = if (rating.isNullOrBlank()) View.GONE else View.VISIBLE
            Glide.with(binding.root.context)
                .load(movie.poster_url)
                .placeholder(R.drawable.poster_placeholder)
                .error(R.drawable.poster_placeholder)
                .into(binding.imagePoster)
            binding.root.setOnClickListener { onItemClick(movie) }
        }
    }
}
