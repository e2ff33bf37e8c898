/*
 * Request body for adding a comment; action defaults to "add".
 */
package it.renvivik.filmer.api

data class AddCommentRequest(
    val action: String = "add",
    val login: String,
    val post_id: Int,
    val text: String
)
