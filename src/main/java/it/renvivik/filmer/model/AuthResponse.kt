package it.renvivik.filmer.model

/**
 * Answer of login.php and register.php; the user fields are set only when success is true.
 * favorites is a comma-separated list of film ids.
 */
data class AuthResponse(
    val success: Boolean,
    val message: String?,
    val user_id: Int = -1,
    val login: String? = null,
    val fullname: String? = null,
    val user_group: Int = -1,
    val foto: String? = null,
    val favorites: String? = null
)
