/*
 * One shared Retrofit setup whose OkHttpClient and ApiService are each built on first use and then
 * reused. The base URL ends in "/api/" with a trailing slash, so Retrofit resolves every relative
 * endpoint path beneath it.
 */
package it.renvivik.filmer.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {
    // The system property filmer.server (scheme://host:port) points the app at another backend.
    private val BASE_URL = (System.getProperty("filmer.server") ?: "https://api-host.example") + "/api/"

    val client: OkHttpClient by lazy {
        OkHttpClient.Builder().build()
    }

    val api: ApiService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
