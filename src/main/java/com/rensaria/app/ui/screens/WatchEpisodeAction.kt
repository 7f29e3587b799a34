package com.rensaria.app.ui.screens

import com.rensaria.app.models.Anime
import com.rensaria.app.models.Episode

class WatchEpisodeAction(private val currentAnime: Anime, private val onWatchClick: (Int?, String, String) -> Unit) : () -> Unit {
    override fun invoke() {
        // Earliest episode by the numeric part of season, then episode; "1" when none is known
        val firstEp = currentAnime.episodes?.sortedWith(compareBy<Episode> { it.season.filter { c -> c.isDigit() }.toIntOrNull() ?: 0 }.thenBy { it.episode.filter { c -> c.isDigit() }.toIntOrNull() ?: 0 })?.firstOrNull()
        // Raw season and episode text is passed on, not the numeric sort keys, so a season sorted
        // as 2 may still be sent as "S02".
        onWatchClick(currentAnime.id, firstEp?.season ?: "1", firstEp?.episode ?: "1")
    }
}
