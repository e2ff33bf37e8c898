package it.renvivik.filmer.model

/**
 * Response model for film order submission
 */
data class FilmOrderResponse(
    val success: Boolean,
    val message: String
)
