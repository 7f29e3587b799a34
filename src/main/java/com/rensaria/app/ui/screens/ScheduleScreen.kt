/*
 * Shows a weekly schedule of ongoing anime, with one tab per weekday and a two-column grid of the
 * titles whose next episode falls on the chosen day. ScheduleScreen fetches the list in a
 * LaunchedEffect keyed on a retry counter. It then shows a spinner, an error with a retry, or the
 * filtered grid. Each ScheduleAnimeCard runs its own coroutine that redraws a countdown to that
 * title's next_episode once a second.
 */
package com.rensaria.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.rensaria.app.api.FumoApiService
import com.rensaria.app.models.Anime
import com.rensaria.app.ui.util.ImageHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.delay

@Composable
fun ScheduleScreen(onAnimeClick: (Int) -> Unit) {
    // remember keeps one service instance across recompositions, so a network client is not built
    // on every redraw.
    val api = remember { FumoApiService.create() }
    var ongoingAnime by remember { mutableStateOf<List<Anime>>(emptyList()) }
    var isLoading by remember { mutableStateOf(true) }
    var loadFailed by remember { mutableStateOf(false) }
    var attempt by remember { mutableIntStateOf(0) }

    // Выбор дня недели (сегодня по умолчанию)
    val dayLabels = listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")
    // Calendar.DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and (d + 5) % 7 shifts it to a
    // Monday-first index into dayLabels. Monday 2 gives 0, Saturday 7 gives 12 % 7 = 5 and Sunday
    // 1 gives 6. The value is recomputed on each recomposition, but remember keeps only the first
    // one.
    val todayDay = (Calendar.getInstance(Locale("ru")).get(Calendar.DAY_OF_WEEK) + 5) % 7
    var selectedDay by remember { mutableIntStateOf(todayDay) }

    // Loads once while the screen stays in composition, and again on each retry. On failure
    // finally still clears the spinner, and an error with a retry shows instead of an endless load.
    LaunchedEffect(attempt) {
        try {
            // Загружаем только онгоинги, не больше 100.
            val response = api.getAnime(status = "ongoing", limit = 100)
            // A response without data becomes an empty list, so the screen shows the "no episodes"
            // message rather than the error view.
            ongoingAnime = response.data ?: emptyList()
            loadFailed = false
        } catch (e: Exception) {
            e.printStackTrace()
            loadFailed = true
        } finally {
            isLoading = false
        }
    }

    Column(Modifier.fillMaxSize()) {

        // Таб с неделей
        ScrollableTabRow(
            selectedTabIndex = selectedDay,
            containerColor = MaterialTheme.colorScheme.background,
            contentColor = MaterialTheme.colorScheme.tertiary,
            edgePadding = 16.dp,
            divider = {}
        ) {
            dayLabels.forEachIndexed { i, label ->
                Tab(
                    selected = selectedDay == i,
                    onClick = { selectedDay = i },
                    text = { Text(label, fontWeight = if (selectedDay == i) FontWeight.Bold else FontWeight.Normal) }
                )
            }
        }

        if (isLoading) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = MaterialTheme.colorScheme.tertiary)
            }
        } else if (loadFailed) {
            // Setting isLoading first brings the spinner back, and bumping attempt changes the
            // effect key, so LaunchedEffect cancels nothing and runs the fetch again.
            LoadError { isLoading = true; attempt++ }
        } else {
            // Фильтруем аниме для выбранного дня недели
            val filteredAnime = ongoingAnime.filter { anime ->
                if (anime.next_episode.isNullOrEmpty()) return@filter false
                // Any title whose date is missing or does not match the pattern is dropped
                // silently instead of failing the whole list.
                try {
                    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    // The parser and Calendar.getInstance both use the device's default time zone,
                    // so the weekday is taken straight from the wall-clock text. For example,
                    // "2024-05-06 23:30:00" gives Monday. A ParseException lands in the catch.
                    val date = format.parse(anime.next_episode)
                    // Берем день недели из даты
                    val calendar = Calendar.getInstance()
                    calendar.time = date!!
                    // This uses the same Monday-first shift as todayDay, so it can be compared
                    // directly with the tab index.
                    val day = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 // 0 для Пн, 1 для Вт...
                    day == selectedDay
                } catch (e: Exception) { false }
            }

            // The list is empty both when no title airs that day and when every date failed to
            // parse.
            if (filteredAnime.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("В этот день серий нет", color = Color.Gray)
                }
            } else {
                LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    modifier = Modifier.fillMaxSize()
                ) {
                    items(filteredAnime) { anime ->
                        ScheduleAnimeCard(anime, onAnimeClick)
                    }
                }
            }
        }
    }
}

/** Shown in place of a list that failed to load. */
@Composable
fun LoadError(onRetry: () -> Unit) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Не удалось загрузить", color = Color.Gray)
        TextButton(onClick = onRetry) { Text("Повторить") }
    }
}

@Composable
fun ScheduleAnimeCard(anime: Anime, onClick: (Int) -> Unit) {
    // timeLeft starts empty, so the badge is blank until the effect's first pass sets it.
    var timeLeft by remember { mutableStateOf("") }

    // Keyed on next_episode, the loop restarts if the card is reused for a different date. It is
    // cancelled inside delay when the card leaves composition.
    LaunchedEffect(anime.next_episode) {
        while (true) {
            if (anime.next_episode.isNullOrEmpty()) {
                timeLeft = "Скоро"
                break
            }
            try {
                // Парсим дату вручную в формате "yyyy-MM-dd HH:mm:ss"
                val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                val targetDate = format.parse(anime.next_episode)
                // A null parse result turns into 0L, which makes diff negative and shows the
                // released label.
                val diff = (targetDate?.time ?: 0L) - System.currentTimeMillis()

                // Once the time has passed, the loop ends, so a released card stops ticking.
                if (diff <= 0) {
                    timeLeft = "Вышла!"
                    break
                }

                // For example, diff = 90,061,000 ms gives days 1, hours 25 % 24 = 1, mins 1501 %
                // 60 = 1 and secs 90061 % 60 = 1, shown as "1д 01:01:01". With days 0, only
                // "01:01:01" would be shown.
                val days = diff / (1000 * 60 * 60 * 24)
                val hours = (diff / (1000 * 60 * 60)) % 24
                val mins = (diff / (1000 * 60)) % 60
                val secs = (diff / 1000) % 60

                timeLeft = if (days > 0) {
                    // String.format uses the default locale here, so digits follow the device's
                    // locale.
                    String.format("%dд %02d:%02d:%02d", days, hours, mins, secs)
                } else {
                    String.format("%02d:%02d:%02d", hours, mins, secs)
                }
            } catch (_: Exception) {
                // A parse failure stops the loop with a neutral label instead of ticking on bad
                // data.
                timeLeft = "Скоро"
                break
            }
            // Waiting one second between passes keeps the seconds field current without busy
            // looping.
            delay(1000)
        }
    }

    Column(
        Modifier.fillMaxWidth().clickable { onClick(anime.id) }
    ) {
        Box {
            // The poster is requested resized to 300×450 and cropped to fill the fixed-ratio box.
            // Clipping to rounded corners matches the badge's bottom corners.
            AsyncImage(
                model = ImageHelper.getResizedUrl(anime.poster, 300, 450),
                contentDescription = anime.title_ru,
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(0.6923077f)
                    .clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )

            // Плашка с таймером
            Surface(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(bottomStart = 12.dp, bottomEnd = 12.dp)),
                color = Color.Black.copy(alpha = 0.75f)
            ) {
                Text(
                    text = timeLeft,
                    color = if (timeLeft == "Вышла!") MaterialTheme.colorScheme.tertiary else Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(vertical = 4.dp)
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        // The title is capped at two lines with an ellipsis, which keeps card heights in a row
        // from growing without limit.
        Text(
            text = anime.title_ru,
            color = Color.White,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyLarge.copy(fontSize = 14.sp, fontWeight = FontWeight.Bold)
        )
    }
}
