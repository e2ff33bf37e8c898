/*
 * Shows the user's favourite films in a three-column poster grid. The id list is read from the
 * "favorites" preference every time the screen resumes, so changes made elsewhere appear on
 * return. The films are fetched through MovieCache, and showMovies installs a fresh adapter and
 * switches between the grid and the empty text.
 */
package it.renvivik.filmer.ui.profile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import it.renvivik.filmer.R
import it.renvivik.filmer.databinding.ActivityFavoriteBinding
import it.renvivik.filmer.databinding.ItemPosterBinding
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.ui.details.MovieDetailActivity
import it.renvivik.filmer.utils.MovieCache
import kotlinx.coroutines.launch

/**
 * The films whose ids are in the "favorites" preference; a tap opens the film page.
 */
class FavoriteActivity : AppCompatActivity() {

    private lateinit var binding: ActivityFavoriteBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.recyclerView.layoutManager = GridLayoutManager(this, 3)
    }

    override fun onResume() {
        super.onResume()
        // Blank pieces are dropped, so a stored value " 12, ,7," yields ids 12 and 7, and an empty
        // string yields none.
        val ids = (getSharedPreferences("user", Context.MODE_PRIVATE).getString("favorites", "") ?: "")
            .split(",").map { it.trim() }.filter { it.isNotEmpty() }
        if (ids.isEmpty()) {
            showMovies(emptyList())
            // With no ids, no request is made and the empty text shows at once.
            return
        }
        // The launch is tied to the activity's lifecycle, so the load is cancelled if the activity
        // is destroyed first.
        lifecycleScope.launch {
            try {
                showMovies(MovieCache.getMoviesByIdCached(this@FavoriteActivity, ids))
            } catch (e: Exception) {
                // Any failure of the load leaves an empty grid with the empty text showing.
                Toast.makeText(this@FavoriteActivity, "Ошибка загрузки избранного", Toast.LENGTH_SHORT).show()
                showMovies(emptyList())
            }
        }
    }

    private fun showMovies(movies: List<MovieItem>) {
        binding.emptyText.visibility = if (movies.isEmpty()) View.VISIBLE else View.GONE
        binding.recyclerView.visibility = if (movies.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter on each call captures this movies list; the grid is rebuilt rather than
        // updated in place.
        binding.recyclerView.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val item = ItemPosterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return object : RecyclerView.ViewHolder(item.root) {}
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val movie = movies[position]
                // Binds the row's views again on every bind, because the anonymous holder keeps no
                // binding.
                val item = ItemPosterBinding.bind(holder.itemView)
                item.movieTitle.text = movie.title
                Glide.with(holder.itemView.context)
                    .load(movie.poster_url)
                    .placeholder(R.drawable.poster_placeholder)
                    .error(R.drawable.poster_placeholder)
                    .into(item.moviePoster)
                holder.itemView.setOnClickListener {
                    startActivity(MovieDetailActivity.newIntent(this@FavoriteActivity, movie))
                }
            }

            override fun getItemCount(): Int = movies.size
        }
    }
}
