/*
 * Declares the account endpoints as POST calls whose request objects are sent as JSON by the Gson
 * converter.
 */
package it.renvivik.filmer.api

import it.renvivik.filmer.model.AuthResponse
import it.renvivik.filmer.model.LoginRequest
import it.renvivik.filmer.model.RegisterRequest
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

    /**
     * Login and registration both return an AuthResponse, so callers can read either reply the
     * same way.
     */
    @POST("login.php")
    fun login(@Body request: LoginRequest): Call<AuthResponse>

    @POST("register.php")
    fun register(@Body request: RegisterRequest): Call<AuthResponse>
}
