package it.renvivik.filmer.model

/**
 * Request model for film order submission
 */
data class FilmOrderRequest(
    val user_id: Int,
    val film_name: String,
    val year: Int = 0,
    val kinopoisk_link: String = "",
    val extra_info: String = ""
)
