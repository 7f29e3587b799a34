/*
 * Runs the whole UI from three pieces of remembered state instead of a navigation library: the
 * selected tab, the id of the open anime, and the episode being played. Each composition picks one
 * screen by precedence. A chosen episode wins over an open anime, which wins over the tab. The
 * screens' callbacks only set or clear these values. The bottom bar is hidden whenever an anime is
 * open, including while its episode plays.
 */
package com.rensaria.app

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.rensaria.app.ui.screens.AnimeDetailsScreen
import com.rensaria.app.ui.screens.HomeScreen
import com.rensaria.app.ui.screens.PlayerScreen
import com.rensaria.app.ui.screens.ScheduleScreen

/** The whole UI: Home and Schedule under a bottom bar; an anime's details page; the player. */
@Composable
fun RensaRiaApp() {
    MaterialTheme(colorScheme = darkColorScheme()) {
        // Tab 0 is Home and 1 is Schedule, matching the item order in the bar's list.
        var tab by remember { mutableIntStateOf(0) }
        var animeId by remember { mutableStateOf<Int?>(null) }
        // Holds the anime id to fetch episodes from, then the season, then the episode number, in
        // the order PlayerScreen takes them.
        var episode by remember { mutableStateOf<Triple<Int, String, String>?>(null) }
        // Both tab screens share this callback. It leaves tab untouched, so backing out of details
        // returns to the tab the user came from.
        val openAnime: (Int) -> Unit = { animeId = it }
        Scaffold(
            containerColor = MaterialTheme.colorScheme.background,
            bottomBar = {
                if (animeId == null) NavigationBar {
                    // The index of each pair in this list is the value written to tab.
                    listOf(R.drawable.ic_home to "Главная", R.drawable.ic_schedule to "Расписание").forEachIndexed { i, (icon, label) ->
                        NavigationBarItem(
                            selected = tab == i,
                            onClick = { tab = i },
                            icon = { Icon(painterResource(icon), null, Modifier.size(24.dp)) },
                            label = { Text(label) }
                        )
                    }
                }
            }
        ) { padding ->
            Box(Modifier.padding(padding)) {
                // Delegated state can't be smart-cast, so these local copies let the branches
                // below use the values as non-null.
                val id = animeId
                val ep = episode
                when {
                    // Back clears only the episode. animeId stays set, so the user lands on the
                    // details page again.
                    ep != null -> PlayerScreen(ep.first, ep.second, ep.third, onBack = { episode = null })
                    // A null watchId falls back to the page's own id. For example, watchId null
                    // with id 5 gives Triple(5, season, number).
                    id != null -> AnimeDetailsScreen(id, onBack = { animeId = null }) { watchId, season, number ->
                        episode = Triple(watchId ?: id, season, number)
                    }
                    tab == 0 -> HomeScreen(openAnime)
                    else -> ScheduleScreen(openAnime)
                }
            }
        }
    }
}
