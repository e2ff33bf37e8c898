/*
 * Server reply to a comment fetch: a success flag and the comment list.
 */
package it.renvivik.filmer.api

import it.renvivik.filmer.model.CommentItem

data class GetCommentsResponse(
    val success: Boolean,
    val comments: List<CommentItem>
)
