package it.renvivik.filmer.model

// Request body for update_favorites.php: toggles movieid in the user's favourites
data class UpdateFavoriteRequest(
    val login: String,
    val movieid: Int
)
