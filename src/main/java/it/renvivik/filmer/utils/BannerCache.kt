/*
 * Keeps one banner list as JSON in the private "banner_cache" preferences file, next to the time
 * it was saved. A read older than 24 hours wipes the file and returns null, and every method logs
 * its own exceptions and swallows them.
 */
package it.renvivik.filmer.utils

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.renvivik.filmer.model.Banner

object BannerCache {
    private const val BANNER_CACHE_KEY = "cached_banners"
    private const val BANNER_CACHE_TIME_KEY = "banner_cache_time"
    
    /**
     * Returns null when nothing was ever saved: the missing timestamp reads as 0, so the age
     * equals the whole epoch time and the stale branch clears the file first.
     */
    fun getBannersFromCache(context: Context): List<Banner>? {
        try {
            val prefs = context.getSharedPreferences("banner_cache", Context.MODE_PRIVATE)
            val cacheTime = prefs.getLong(BANNER_CACHE_TIME_KEY, 0)
            
            // Кэш действителен в течение 24 часов
            if (System.currentTimeMillis() - cacheTime > 24 * 60 * 60 * 1000) {
                clearCache(context)
                return null
            }
            
            val cachedData = prefs.getString(BANNER_CACHE_KEY, null) ?: return null
            val type = object : TypeToken<List<Banner>>() {}.type
            return Gson().fromJson(cachedData, type)
        } catch (e: Exception) {
            Log.e("BannerCache", "Error reading banner cache: ${e.message}")
            return null
        }
    }
    
    /**
     * Writes the JSON and the timestamp in one asynchronous edit, so each save restarts the
     * 24-hour window.
     */
    fun saveBannersToCache(context: Context, banners: List<Banner>) {
        try {
            val prefs = context.getSharedPreferences("banner_cache", Context.MODE_PRIVATE)
            val json = Gson().toJson(banners)
            
            prefs.edit()
                .putString(BANNER_CACHE_KEY, json)
                .putLong(BANNER_CACHE_TIME_KEY, System.currentTimeMillis())
                .apply()
        } catch (e: Exception) {
            Log.e("BannerCache", "Error saving banner cache: ${e.message}")
        }
    }
    
    fun clearCache(context: Context) {
        try {
            val prefs = context.getSharedPreferences("banner_cache", Context.MODE_PRIVATE)
            // Removes every key in this preferences file, not only the two banner keys.
            prefs.edit().clear().apply()
        } catch (e: Exception) {
            Log.e("BannerCache", "Error clearing banner cache: ${e.message}")
        }
    }
}
