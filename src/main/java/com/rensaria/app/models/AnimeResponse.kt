/*
 * Wraps a list of Anime records with a total_pages count, both nullable.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

data class AnimeResponse(
    @SerializedName("data") val data: List<Anime>?,
    @SerializedName("total_pages") val total_pages: Int?
)
