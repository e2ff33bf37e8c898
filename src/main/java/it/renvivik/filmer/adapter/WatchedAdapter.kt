/*
 * Keeps a short watched-movies history in private SharedPreferences as one JSON array under
 * "watched_list". saveMovie reads the array through getWatched, puts a new movie first, trims the
 * tail and writes everything back, so the newest movies come first.
 */
package it.renvivik.filmer.adapter

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import it.renvivik.filmer.model.MovieItem

class WatchedAdapter(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("watched_movies", Context.MODE_PRIVATE)
    private val gson = Gson()

    // Сохраняет новый просмотренный фильм в список
    fun saveMovie(movie: MovieItem) {
        val currentList = getWatched().toMutableList()

        // Логируем текущий список
        Log.d("WatchedAdapter", "mylog Current list: ${currentList.map { it.id }}")

        // Ищем элемент в списке по id
        val existingIndex = currentList.indexOfFirst { it.id == movie.id }

        // Если элемент найден, просто логируем это
        if (existingIndex != -1) {
            // Movies match only by id, and a duplicate keeps its old position and stored data.
            Log.d("WatchedAdapter", "mylog Movie with id ${movie.id} already exists in the list.")
        } else {
            // Если элемент не найден, добавляем в начало списка
            currentList.add(0, movie)
            Log.d("WatchedAdapter", "mylog Added new movie with id ${movie.id}")
        }

        // Ограничиваем размер списка
        if (currentList.size > 10) {
            // Only one item is dropped per call: with 10 stored, a new movie makes 11, and the
            // oldest at the end goes, leaving 10.
            currentList.removeAt(currentList.lastIndex) // Удаляем последний элемент, если в списке больше 10
            Log.d("WatchedAdapter", "mylog Removed last movie to maintain list size of 10")
        }

        // Логируем обновленный список
        Log.d("WatchedAdapter", "mylog Updated list: ${currentList.map { it.id }}")

        prefs.edit().putString("watched_list", gson.toJson(currentList)).apply()
    }

    // Получает список просмотренных фильмов
    fun getWatched(): List<MovieItem> {
        // Before the first save, the default "[]" gives an empty list.
        val json = prefs.getString("watched_list", "[]")
        // The TypeToken keeps the element type, so Gson builds MovieItem objects rather than maps.
        val type = object : TypeToken<List<MovieItem>>() {}.type
        return gson.fromJson(json, type)
    }
}
