package it.renvivik.filmer.model

/**
 * action is "added" or "removed"; favorites is the user's new comma-separated id list.
 */
data class UpdateFavoriteResponse(
    val success: Boolean,
    val action: String?,
    val favorites: String?
)
