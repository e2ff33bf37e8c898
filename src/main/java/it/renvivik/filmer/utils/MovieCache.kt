/*
 * Serves movie lists cache-first: each read asks CacheUtils for stored data and calls the Retrofit
 * API only when that returns null or an empty list, then saves the fetched result. forceRefresh
 * skips the cache read but still overwrites the stored list.
 */
package it.renvivik.filmer.utils

import android.content.Context
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.network.RetrofitClient

object MovieCache {

    suspend fun getMovies(context: Context): List<MovieItem> {
        val cachedMovies = CacheUtils.loadMoviesFromCache(context)

        // An empty cached list counts as a miss, so an empty API response is fetched again on
        // every call.
        if (!cachedMovies.isNullOrEmpty()) {
            // Se esiste cache → la uso subito
            return cachedMovies
        }

        // Se cache vuota → chiamo le API
        val movies = RetrofitClient.api.getMovies()

        // Salvo i film su cache per il futuro
        CacheUtils.saveMoviesToCache(context, movies)

        return movies
    }

    suspend fun getMoviesByIdCached(context: Context, ids: List<String>): List<MovieItem> {
        // Sorting makes the cache key independent of order, e.g. ["b","a"] and ["a","b"] both give
        // "a,b", while the API still receives the ids in the caller's order.
        val key = ids.sorted().joinToString(",")

        val cachedMovies = CacheUtils.loadMoviesByIdFromCache(context, key)
        if (!cachedMovies.isNullOrEmpty()) return cachedMovies

        val movies = RetrofitClient.api.getMoviesById(ids.joinToString(","))
        CacheUtils.saveMoviesByIdToCache(context, key, movies)

        return movies
    }

    suspend fun forceRefresh(context: Context): List<MovieItem> {
        val movies = RetrofitClient.api.getMovies()
        CacheUtils.saveMoviesToCache(context, movies)
        return movies
    }
}
