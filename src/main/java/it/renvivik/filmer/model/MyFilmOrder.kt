/*
 * One film order: name, optional year and link, status and added date.
 */
package it.renvivik.filmer.model

data class MyFilmOrder(
    val id: Int,
    val film_name: String,
    val year: Int?,
    val kinopoisk_link: String?,
    val extra_info: String,
    val status: String,
    val date_added: String
)
