/*
 * Caches movie lists as Gson JSON in three places: one list in the "movie_cache" preferences file,
 * lists keyed by id or by search query as files under the app cache directory, and raw strings in
 * a "cache" preferences file. Preference entries store their save time beside the data, while the
 * files use their last-modified time, which each rewrite refreshes. Loads check age first, delete
 * stale data and return null, so callers treat null as a miss. Apart from save and load, every
 * method logs and swallows exceptions.
 */
package it.renvivik.filmer.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.renvivik.filmer.model.MovieItem
import java.io.File

object CacheUtils {
    private const val PREF_NAME = "movie_cache"
    private const val KEY_MOVIES = "cached_movies"
    private const val KEY_CACHE_TIME = "cache_time"
    /**
     * Shared by the main list and the by-id files: 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private const val CACHE_VALIDITY = 24 * 60 * 60 * 1000L // 24 часа в мс

    fun saveMoviesToCache(context: Context, movies: List<MovieItem>) {
        try {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val gson = Gson()
            val jsonString = gson.toJson(movies)
            
            prefs.edit()
                .putString(KEY_MOVIES, jsonString)
                .putLong(KEY_CACHE_TIME, System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка сохранения кэша: ${e.message}")
        }
    }

    /**
     * A missing timestamp reads as 0, so an empty cache counts as stale and goes through
     * clearCache before returning null.
     */
    fun loadMoviesFromCache(context: Context): List<MovieItem>? {
        try {
            val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val cacheTime = prefs.getLong(KEY_CACHE_TIME, 0)
            val currentTime = System.currentTimeMillis()

            if (currentTime - cacheTime > CACHE_VALIDITY) {
                clearCache(context)
                return null
            }

            val jsonString = prefs.getString(KEY_MOVIES, null) ?: return null
            val gson = Gson()
            val type = object : TypeToken<List<MovieItem>>() {}.type
            return gson.fromJson(jsonString, type)
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка чтения кэша: ${e.message}")
            return null
        }
    }

    fun clearCache(context: Context) {
        try {
            // Clears every key in "movie_cache"; the file caches and the "cache" preferences are
            // left as they are.
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .edit()
                .clear()
                .apply()
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка очистки кэша: ${e.message}")
        }
    }

    private const val MOVIES_BY_ID_CACHE_DIR = "movies_by_id_cache"
    
    /**
     * The key goes into the file name unchanged, so each key maps to one file and a later save
     * overwrites it.
     */
    fun saveMoviesByIdToCache(context: Context, key: String, movies: List<MovieItem>) {
        try {
            val cacheDir = File(context.cacheDir, MOVIES_BY_ID_CACHE_DIR)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            val file = File(cacheDir, "$key.json")
            file.writeText(Gson().toJson(movies))
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка сохранения кэша по ID: ${e.message}")
        }
    }
    
    /**
     * Builds the same path as saveMoviesByIdToCache; a missing file, or one older than
     * CACHE_VALIDITY (deleted here), gives null.
     */
    fun loadMoviesByIdFromCache(context: Context, key: String): List<MovieItem>? {
        try {
            val file = File(context.cacheDir, "$MOVIES_BY_ID_CACHE_DIR/$key.json")
            if (!file.exists()) return null
            
            // Проверяем время последнего изменения файла
            val cacheTime = file.lastModified()
            val currentTime = System.currentTimeMillis()
            
            // Если кэш старше 24 часов, считаем его устаревшим
            if (currentTime - cacheTime > CACHE_VALIDITY) {
                file.delete()
                return null
            }
            
            val json = file.readText()
            val type = object : TypeToken<List<MovieItem>>() {}.type
            return Gson().fromJson(json, type)
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка чтения кэша по ID: ${e.message}")
            return null
        }
    }

    /**
     * Plain string store with no timestamp or expiry; clearCache leaves it alone, and exceptions
     * are not caught here.
     */
    fun save(context: Context, key: String, value: String) {
        val prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE)
        prefs.edit().putString(key, value).apply()
    }

    fun load(context: Context, key: String): String? {
        val prefs = context.getSharedPreferences("cache", Context.MODE_PRIVATE)
        return prefs.getString(key, null)
    }

    private const val SEARCH_CACHE_DIR = "search_cache"
    /**
     * Search results expire sooner than the other caches: 2 × 60 × 60 × 1000 = 7,200,000 ms.
     */
    private const val SEARCH_CACHE_VALIDITY = 2 * 60 * 60 * 1000L // 2 часа в мс

    fun saveSearchResultToCache(context: Context, query: String, results: List<MovieItem>) {
        try {
            val cacheDir = File(context.cacheDir, SEARCH_CACHE_DIR)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }

            // Loading sanitizes the query the same way, so equal query strings resolve to the same
            // file.
            val fileName = sanitizeFileName(query)
            val file = File(cacheDir, "$fileName.json")
            file.writeText(Gson().toJson(results))
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка сохранения результата поиска в кэш: ${e.message}")
        }
    }

    fun loadSearchResultFromCache(context: Context, query: String): List<MovieItem>? {
        try {
            val fileName = sanitizeFileName(query)
            val file = File(context.cacheDir, "$SEARCH_CACHE_DIR/$fileName.json")
            if (!file.exists()) return null

            val cacheTime = file.lastModified()
            val currentTime = System.currentTimeMillis()

            // Example: a file written 3 hours ago is 10,800,000 ms old, which is above 7,200,000,
            // so it is deleted and the query misses.
            if (currentTime - cacheTime > SEARCH_CACHE_VALIDITY) {
                file.delete()
                return null
            }

            val json = file.readText()
            val type = object : TypeToken<List<MovieItem>>() {}.type
            return Gson().fromJson(json, type)
        } catch (e: Exception) {
            Log.e("CacheUtils", "Ошибка чтения результата поиска из кэша: ${e.message}")
            return null
        }
    }

    /**
     * Escapes each UTF-16 char, so a non-letter, non-digit character outside the Basic
     * Multilingual Plane becomes two escapes, while a space becomes %0020.
     */
    private fun sanitizeFileName(input: String): String {
        // Letters and digits of any script, '.', '_' and '-' stay. Every other char, including
        // '/', becomes '%' and its four hex digits, so different queries get different files.
        return input.replace("[^\\p{L}\\p{N}._-]".toRegex()) { m -> m.value.map { "%%%04x".format(it.code) }.joinToString("") }
    }
}
