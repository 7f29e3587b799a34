/*
 * A Retrofit interface for the anime API, with Gson turning JSON bodies into the model classes.
 * create() builds a new client on each call and reads baseUrl at that moment. The property must
 * therefore be set before any screen creates its client.
 */
package com.rensaria.app.api

import com.rensaria.app.models.AnimeResponse
import com.rensaria.app.models.SingleAnimeResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface FumoApiService {
    /**
     * Retrofit drops null query arguments, so getAnime() with no arguments requests the bare
     * "anime" path.
     */
    @GET("anime")
    suspend fun getAnime(
        @Query("status") status: String? = null,
        @Query("page") page: Int? = null,
        @Query("limit") limit: Int? = null
    ): AnimeResponse

    @GET("anime/{id}")
    suspend fun getAnimeById(@Path("id") id: Int): SingleAnimeResponse

    companion object {
        /** The API's address: the system property rensaria.api.url, else the local stub server. */
        val baseUrl: String get() = System.getProperty("rensaria.api.url") ?: "http://localhost:8080/"

        fun create(): FumoApiService = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(FumoApiService::class.java)
    }
}
