/*
 * Request body for fetching a post's comments; action defaults to "get".
 */
package it.renvivik.filmer.api

data class GetCommentsRequest(
    val action: String = "get",
    val post_id: Int
)
