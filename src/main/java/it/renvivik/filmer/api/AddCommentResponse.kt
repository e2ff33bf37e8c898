/*
 * Server reply to adding a comment: a success flag and a message.
 */
package it.renvivik.filmer.api

data class AddCommentResponse(
    val success: Boolean,
    val message: String
)
