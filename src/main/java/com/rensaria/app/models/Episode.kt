/*
 * Holds one episode entry parsed from JSON.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

/**
 * season and episode are non-null strings, not numbers, so sorting them as text puts "10" before
 * "2".
 */
data class Episode(
    @SerializedName("id") val id: String,
    @SerializedName("season") val season: String,
    @SerializedName("episode") val episode: String,
    @SerializedName("title") val title: String?,
    @SerializedName("kadr") val kadr: String?,
    @SerializedName("iframe") val iframe: String?,
    @SerializedName("download") val download: String?
)
