package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

/**
 * Holds one dubber, with a required id and name and an optional list of voiced AnimeCharacter
 * entries.
 */
data class Dubber(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String,
    @SerializedName("avatar") val avatar: String?,
    @SerializedName("characters") val characters: List<AnimeCharacter>? = null
)
