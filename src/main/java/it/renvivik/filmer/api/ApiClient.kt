/*
 * Builds one shared Retrofit setup and exposes the AuthApi and CommentsApi services built from it.
 * Every call goes through an OkHttp client that puts a browser User-Agent on each request.
 */
package it.renvivik.filmer.api

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * The "filmer.server" system property overrides the host; "/api/" ends in a slash, which
     * Retrofit needs in a base URL.
     */
    private val BASE_URL = (System.getProperty("filmer.server") ?: "https://api-host.example") + "/api/"

    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .addInterceptor { chain ->
                val original = chain.request()
                // Rebuilds each request with only the header changed, keeping its method and body.
                val request = original.newBuilder()
                    .header("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36")
                    .method(original.method, original.body)
                    .build()
                chain.proceed(request)
            }
            .build()
    }

    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client) // Использует клиент с User-Agent
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val authApi: AuthApi by lazy {
        retrofit.create(AuthApi::class.java)
    }

    /**
     * This is built eagerly, so first touching ApiClient also sets up the lazy retrofit and
     * client.
     */
    val commentsApi: CommentsApi = retrofit.create(CommentsApi::class.java)
}
