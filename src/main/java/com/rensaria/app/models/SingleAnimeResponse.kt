/*
 * Wraps one Anime found under the JSON "data" key for Gson.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

data class SingleAnimeResponse(
    @SerializedName("data") val data: Anime
)
