/*
 * Fetches the first catalogue page and shows it as a two-column grid of cards, or the retry view
 * if the request threw. attempt is the effect's key. The retry callback increments it, which
 * restarts the LaunchedEffect and sends the request again.
 */
package com.rensaria.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import com.rensaria.app.api.FumoApiService
import com.rensaria.app.models.Anime
import com.rensaria.app.ui.components.AnimeCard

/** The first page of the catalogue as a grid of cards. */
@Composable
fun HomeScreen(onAnimeClick: (Int) -> Unit) {
    val api = remember { FumoApiService.create() }
    var anime by remember { mutableStateOf<List<Anime>>(emptyList()) }
    var failed by remember { mutableStateOf(false) }
    var attempt by remember { mutableIntStateOf(0) }
    LaunchedEffect(attempt) {
        try {
            // A null data field becomes an empty grid. Resetting failed lets a successful retry
            // replace the error view with the grid.
            anime = api.getAnime().data ?: emptyList()
            failed = false
        } catch (e: Exception) {
            e.printStackTrace()
            failed = true
        }
    }
    // Each retry bumps attempt, for example from 0 to 1, and the changed key relaunches the fetch.
    if (failed) LoadError { attempt++ } else LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Cards receive the same callback, which the app uses to open that anime's details.
        items(anime) { AnimeCard(it, onAnimeClick) }
    }
}
