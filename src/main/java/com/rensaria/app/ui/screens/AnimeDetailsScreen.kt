/*
 * Loads one anime by id and renders its details page. Local state drives two extras: a character
 * strip for a chosen dubber and a full-screen screenshot viewer. The fetch runs in a
 * LaunchedEffect keyed by the id. Until it finishes, the column shows a spinner, or a failure text
 * if the request threw. Click handlers come from action classes that are handed the state holders
 * they belong to. The Watch button's action receives the loaded anime and the caller's
 * onWatchClick.
 */
package com.rensaria.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.rensaria.app.R
import com.rensaria.app.api.FumoApiService
import com.rensaria.app.models.Anime
import com.rensaria.app.models.Dubber
import com.rensaria.app.ui.util.ImageHelper

/** One anime: poster, titles, facts, description, screenshots, dubbers and the Watch button. */
@Composable
fun AnimeDetailsScreen(animeId: Int, onBack: () -> Unit, onWatchClick: (Int?, String, String) -> Unit) {
    // remember keeps one client for the life of this page rather than rebuilding it on every
    // recomposition.
    val api = remember { FumoApiService.create() }
    var anime by remember { mutableStateOf<Anime?>(null) }
    var failed by remember { mutableStateOf(false) }
    // This and fullScreenImage are kept as MutableState objects, not delegated properties, because
    // the holders themselves are passed to the action classes.
    val selectedDubber = remember { mutableStateOf<Dubber?>(null) }
    val fullScreenImage = remember { mutableStateOf<String?>(null) }
    // Keyed on animeId, so opening a different id cancels and restarts the fetch.
    LaunchedEffect(animeId) {
        try {
            // Any exception, including an HTTP error raised by Retrofit, ends in the catch. This
            // page has no retry, so failed is never cleared here.
            anime = api.getAnimeById(animeId).data
        } catch (e: Exception) {
            e.printStackTrace()
            failed = true
        }
    }
    // This handler is registered before the overlay's own handler. Compose gives back presses to
    // the most recently composed enabled handler, so an open screenshot closes before the page
    // does.
    BackHandler(onBack = onBack)

    Box(Modifier.fillMaxSize()) {
        // Padding comes after verticalScroll, so the padding scrolls along with the content.
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), Arrangement.spacedBy(8.dp)) {
            BackButton(onBack)
            val a = anime
            // return@Column leaves only the Column lambda. Nothing below is composed until data
            // arrives, but the overlay code after the Column still runs.
            if (a == null) {
                if (failed) Text("Не удалось загрузить", color = Color.Gray) else CircularProgressIndicator()
                return@Column
            }
            // The crop box is 180 dp wide, and 180 / 0.6923077 gives a height of 260 dp. The
            // 300×450 image is cropped into that box.
            AsyncImage(
                model = ImageHelper.getResizedUrl(a.poster, 300, 450),
                contentDescription = a.title_ru,
                modifier = Modifier.width(180.dp).aspectRatio(0.6923077f).clip(RoundedCornerShape(12.dp)),
                contentScale = ContentScale.Crop
            )
            Text(a.title_ru, color = Color.White, style = MaterialTheme.typography.titleLarge)
            a.title_romaji?.let { Text(it, color = Color.Gray) }
            // listOfNotNull skips missing facts. The episode line appears only when episodes_aired
            // is known; for example, 5 aired with no total reads "Серии: 5 / ?".
            listOfNotNull(a.type, a.year, a.status, a.age, a.genres, a.episodes_aired?.let { "Серии: $it / ${a.episodes_total ?: "?"}" })
                .forEach { Text(it, color = Color.LightGray) }
            Button(onClick = WatchEpisodeAction(a, onWatchClick)) { Text("Смотреть") }
            a.description?.let { Text(it, color = Color.White) }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // orEmpty lets a null list render as an empty row instead of failing.
                items(a.screenshots.orEmpty()) { shot ->
                    AsyncImage(
                        model = ImageHelper.getResizedUrl(shot.path, 320, 180),
                        contentDescription = "Кадр",
                        modifier = Modifier.size(160.dp, 90.dp).clickable(onClick = OpenScreenshotAction(shot, fullScreenImage)),
                        contentScale = ContentScale.Crop
                    )
                }
            }
            LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                items(a.dubbers.orEmpty()) { dubber ->
                    Text(dubber.name, color = Color.White, modifier = Modifier.clickable(onClick = SelectDubberAction(dubber, selectedDubber)).padding(8.dp))
                }
            }
            // The strip and its Close button exist only while selectedDubber holds a dubber.
            selectedDubber.value?.let { dubber ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text("Персонажи: ${dubber.name}", color = Color.White)
                    TextButton(onClick = ClearDubberAction(selectedDubber)) { Text("Закрыть") }
                }
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // A selected dubber with a null character list gives an empty strip.
                    items(dubber.characters.orEmpty()) { character ->
                        AsyncImage(
                            model = ImageHelper.getResizedUrl(character.charImg, 120, 180),
                            contentDescription = "Персонаж ${character.id}",
                            modifier = Modifier.size(80.dp, 120.dp),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }
        }
        // The overlay is composed after the Column inside the same Box, so it is drawn on top and
        // covers the whole page.
        fullScreenImage.value?.let { image ->
            BackHandler(onBack = CloseFullScreenAltAction(fullScreenImage))
            // The image below has no click handler of its own, so a tap anywhere, including on the
            // image, reaches this clickable.
            Box(
                Modifier.fillMaxSize().background(Color.Black).clickable(onClick = CloseFullScreenAction(fullScreenImage)),
                contentAlignment = Alignment.Center
            ) {
                // The stored string is used as the model directly, without passing it through
                // ImageHelper.
                AsyncImage(model = image, contentDescription = "Кадр целиком", modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/** The back control of the details page and the player: the ic_back icon with its word. */
@Composable
fun BackButton(onBack: () -> Unit) {
    // The details page and the player both use this, so both show the same back control.
    TextButton(onClick = onBack) {
        Icon(painterResource(R.drawable.ic_back), null, Modifier.size(24.dp))
        Text("Назад")
    }
}
