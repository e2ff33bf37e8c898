/*
 * Retrofit description of the film backend's HTTP endpoints, each path relative to the base URL
 * set in RetrofitClient. Suspend functions return the decoded body directly and throw when the
 * call fails or the status is not 2xx. getPmMessages returns the whole Response so the caller can
 * inspect the status, and sendOrder returns a Call that the caller must enqueue or execute.
 */
package it.renvivik.filmer.network

import it.renvivik.filmer.model.Banner
import it.renvivik.filmer.model.FilmOrderRequest
import it.renvivik.filmer.model.FilmOrderResponse
import it.renvivik.filmer.model.MovieItem
import it.renvivik.filmer.model.OrdersResponse
import it.renvivik.filmer.model.PmDialog
import it.renvivik.filmer.model.PmMessage
import it.renvivik.filmer.model.PmSendIdRequest
import it.renvivik.filmer.model.PmSendMessageRequest
import it.renvivik.filmer.model.PmSendResponse
import it.renvivik.filmer.model.PmUserIdRequest
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("get_movies.php")
    suspend fun getMovies(): List<MovieItem>

    /** ids: comma-separated film ids. */
    @GET("get_movies_by_id.php")
    suspend fun getMoviesById(@Query("ids") ids: String): List<MovieItem>

    /** Null parameters are left out of the request; the server applies those that are given. */
    @GET("search.php")
    suspend fun searchMovies(
        @Query("query") query: String?,
        @Query("genre") genre: String? = null,
        @Query("year_from") yearFrom: String? = null,
        @Query("year_to") yearTo: String? = null,
        @Query("country") country: String? = null
    ): List<MovieItem>

    @GET("get_banners.php")
    suspend fun getBanners(): List<Banner>

    @POST("pm_dialogs.php")
    suspend fun getPmDialogs(@Body request: PmUserIdRequest): List<PmDialog>

    @POST("pm_messages.php")
    suspend fun getPmMessages(@Body request: PmSendIdRequest): Response<List<PmMessage>>

    @POST("pm_send.php")
    suspend fun sendPmMessage(@Body request: PmSendMessageRequest): PmSendResponse

    @POST("add_order.php")
    fun sendOrder(@Body request: FilmOrderRequest): Call<FilmOrderResponse>

    /**
     * user_id goes in the query string; the answer carries its own success flag alongside the
     * orders.
     */
    @GET("my_orders.php")
    suspend fun getMyOrders(@Query("user_id") userId: Int): OrdersResponse
}
