/*
 * Result of an orders request; orders and message default to null.
 */
package it.renvivik.filmer.model

data class OrdersResponse(
    val success: Boolean,
    val orders: List<MyFilmOrder>? = null,
    val message: String? = null
)
