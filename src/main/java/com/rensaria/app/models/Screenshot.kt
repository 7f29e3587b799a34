/*
 * Maps a JSON object's "path" field to one screenshot via Gson.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

data class Screenshot(
    @SerializedName("path") val path: String
)
