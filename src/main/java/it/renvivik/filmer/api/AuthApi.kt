package it.renvivik.filmer.api

import it.renvivik.filmer.model.UpdateFavoriteRequest
import it.renvivik.filmer.model.UpdateFavoriteResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {

    /**
     * Обновляет избранное у пользователя
     */
    @POST("update_favorites.php")
    fun updateFavorite(@Body request: UpdateFavoriteRequest): Call<UpdateFavoriteResponse>
}
