/*
 * Both calls post to the same comments.php, and the action field in the body selects adding or
 * fetching.
 */
package it.renvivik.filmer.api

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface CommentsApi {
    @POST("comments.php")
    fun addComment(@Body body: AddCommentRequest): Call<AddCommentResponse>
    @POST("comments.php")
    fun getComments(@Body body: GetCommentsRequest): Call<GetCommentsResponse>
}
