package it.renvivik.filmer.utils

import android.content.Context
import android.util.Log
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.SearchFilters
import it.renvivik.filmer.network.RetrofitClient
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A helper class to handle different search scenarios
 */
object SearchManager {
    
    /**
     * Execute a search with the given filters
     */
    suspend fun searchWithFilters(
        context: Context,
        filters: SearchFilters
    ): List<MovieItem> {
        return withContext(Dispatchers.IO) {
            // First check cache
            val cacheKey = generateCacheKey(filters)
            // A cache hit is filtered again by query, years, genres and countries.
            val cachedResults = CacheUtils.loadSearchResultFromCache(context, cacheKey)
            if (cachedResults != null) {
                return@withContext FuzzySearchUtils.filterMovies(
                    cachedResults,
                    filters.query,
                    filters.yearFrom,
                    filters.yearTo,
                    filters.genres,
                    filters.countries
                )
            }
            
            // If text search is included, use the search endpoint
            if (!filters.query.isNullOrBlank()) {
                // Two entries are written: the raw API list under the bare query string, which the
                // catch below falls back to, and the filtered list under the combined filter key.
                try {
                    // Get from API
                    val results = RetrofitClient.api.searchMovies(filters.query)
                    
                    // Save to cache
                    CacheUtils.saveSearchResultToCache(context, filters.query, results)
                    
                    // Apply additional filters
                    val filteredResults = FuzzySearchUtils.filterMovies(
                        results,
                        filters.query,
                        filters.yearFrom,
                        filters.yearTo,
                        filters.genres,
                        filters.countries
                    )
                    
                    // Cache the filtered results
                    CacheUtils.saveSearchResultToCache(context, cacheKey, filteredResults)
                    
                    return@withContext filteredResults
                } catch (e: Exception) {
                    // Handle API error - try to use any cached results for just the query
                    val baseResults = CacheUtils.loadSearchResultFromCache(context, filters.query ?: "")
                    // Only the raw entry for the query is tried here, because the combined key
                    // already missed at the top. With neither entry present the API error is
                    // rethrown.
                    if (baseResults != null) {
                        return@withContext FuzzySearchUtils.filterMovies(
                            baseResults,
                            filters.query,
                            filters.yearFrom,
                            filters.yearTo,
                            filters.genres,
                            filters.countries
                        )
                    }
                    
                    // If all else fails, throw the exception
                    throw e
                }
            }
            
            // If only filters (no text query), fetch all movies matching these filters
            else {
                // This branch runs when the query is null or blank. The API applies the filters
                // itself, so its results are returned and cached without local filtering.
                try {
                    // Get from API with filters
                    val results = RetrofitClient.api.searchMovies(
                        query = filters.query,
                        genre = if (!filters.genres.isNullOrEmpty()) filters.genres?.joinToString(",") else null,
                        yearFrom = filters.yearFrom,
                        yearTo = filters.yearTo,
                        country = if (!filters.countries.isNullOrEmpty()) filters.countries?.joinToString(",") else null
                    )
                    
                    // Cache the raw results
                    if (filters.query != null) {
                        // A blank but non-null query still stores the raw list under that blank
                        // string.
                        CacheUtils.saveSearchResultToCache(context, filters.query, results)
                    }
                    
                    // Cache this specific filtered result
                    CacheUtils.saveSearchResultToCache(context, cacheKey, results)
                    
                    return@withContext results
                } catch (e: Exception) {
                    // Try to use any full cached movie list
                    Log.e("SearchManager", "Error fetching movies with filters", e)
                    // A null query falls back to the full movie cache. A blank one reads only the
                    // entry stored under that blank string.
                    val allMovies = if (filters.query != null) {
                        CacheUtils.loadSearchResultFromCache(context, filters.query)
                    } else {
                        CacheUtils.loadMoviesFromCache(context)
                    }
                    
                    if (allMovies != null) {
                        return@withContext FuzzySearchUtils.filterMovies(
                            allMovies,
                            filters.query,
                            filters.yearFrom,
                            filters.yearTo,
                            filters.genres,
                            filters.countries
                        )
                    }
                    
                    // If all else fails, throw the exception
                    throw e
                }
            }
        }
    }
    
    /**
     * Execute a fuzzy search for the given query
     */
    suspend fun fuzzySearch(
        context: Context,
        query: String,
        fuzzyThreshold: Double = 0.6
    ): List<MovieItem> {
        return withContext(Dispatchers.IO) {
            // An API failure with no cached entry gives an empty list instead of an error. That
            // empty result is then cached under the fuzzy key too.
            val results = try {
                // Try to get from API
                val apiResults = RetrofitClient.api.searchMovies(query)
                
                // Save to cache
                CacheUtils.saveSearchResultToCache(context, query, apiResults)
                
                apiResults
            } catch (e: Exception) {
                // Try to use cached results
                CacheUtils.loadSearchResultFromCache(context, query) ?: emptyList()
            }
            
            // Filter by fuzzy matching
            val filteredResults = results.filter { movie ->
                FuzzySearchUtils.advancedFuzzyMatch(
                    movie,
                    query,
                    fuzzyThreshold
                )
            }
            
            // Cache the filtered results
            CacheUtils.saveSearchResultToCache(context, "${query}_fuzzy_$fuzzyThreshold", filteredResults)
            
            return@withContext filteredResults
        }
    }

    
    /**
     * Generate a cache key based on search filters
     */
    private fun generateCacheKey(filters: SearchFilters): String {
        // The key joins only the fields that are set, always in the order query, yearFrom, yearTo,
        // genres, countries. Query "star", yearFrom 1990 and genres [drama, comedy] give
        // "q_star_yf_1990_g_drama,comedy". An empty list adds "g_" or "c_", unlike null, and list
        // order changes the key. With no field set the key is empty.
        val components = mutableListOf<String>()
        
        if (filters.query != null) {
            components.add("q_${filters.query}")
        }
        
        if (filters.yearFrom != null) {
            components.add("yf_${filters.yearFrom}")
        }
        
        if (filters.yearTo != null) {
            components.add("yt_${filters.yearTo}")
        }

        if (filters.genres != null) {
            components.add("g_${filters.genres.joinToString(",")}")
        }

        if (filters.countries != null) {
            components.add("c_${filters.countries.joinToString(",")}")
        }
        
        return components.joinToString("_")
    }
    
    /**
     * Clear the search cache
     */
    fun clearSearchCache(context: Context) {
        // Only direct entries of search_cache are deleted. File.delete fails on a non-empty
        // subdirectory, so it stays.
        val cacheDir = File(context.cacheDir, "search_cache")
        if (cacheDir.exists() && cacheDir.isDirectory) {
            cacheDir.listFiles()?.forEach { file ->
                file.delete()
            }
        }
    }

    /**
     * Execute a simple search with just a query string
     */
    suspend fun legacySearch(
        context: Context,
        query: String
    ): List<MovieItem> {
        return withContext(Dispatchers.IO) {
            // Any failure falls back to the cache for this exact query, else an empty list, so
            // this never rethrows.
            try {
                val results = RetrofitClient.api.searchMovies(query)
                CacheUtils.saveSearchResultToCache(context, query, results)
                return@withContext results
            } catch (e: Exception) {
                val cachedResults = CacheUtils.loadSearchResultFromCache(context, query)
                return@withContext cachedResults ?: emptyList()
            }
        }
    }
}
