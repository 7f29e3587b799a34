/*
 * Holds one character entry, with an id and optional link and image strings.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

data class AnimeCharacter(
    @SerializedName("id") val id: Int,
    @SerializedName("char_url") val charUrl: String?,
    @SerializedName("char_img") val charImg: String?
)
