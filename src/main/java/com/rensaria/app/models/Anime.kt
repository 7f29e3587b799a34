/*
 * Holds one anime record as Gson reads it from JSON, with each property bound to the key named in
 * its SerializedName annotation.
 */
package com.rensaria.app.models

import com.google.gson.annotations.SerializedName

/**
 * Only id and title_ru are declared non-null. Counts such as year, episodes_aired and
 * episodes_total are strings, so they must be parsed before any arithmetic. Nested screenshots,
 * episodes and dubbers default to null when these are left out in Kotlin code.
 */
data class Anime(
    @SerializedName("id") val id: Int,
    @SerializedName("title_ru") val title_ru: String,
    @SerializedName("title_romaji") val title_romaji: String?,
    @SerializedName("poster") val poster: String?,
    @SerializedName("kadr") val kadr: String?,
    @SerializedName("status") val status: String?,
    @SerializedName("year") val year: String?,
    @SerializedName("age") val age: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("genres") val genres: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("episodes_aired") val episodes_aired: String?,
    @SerializedName("episodes_total") val episodes_total: String?,
    @SerializedName("trailer_id") val trailer_id: String?,
    @SerializedName("next_episode") val next_episode: String?,
    @SerializedName("screenshots") val screenshots: List<Screenshot>? = null,
    @SerializedName("episodes") val episodes: List<Episode>? = null,
    @SerializedName("dubbers") val dubbers: List<Dubber>? = null
)
