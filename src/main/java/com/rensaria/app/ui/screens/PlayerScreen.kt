/*
 * Fetches the whole anime again, picks the iframe link whose season and episode match the request,
 * and loads it in a WebView. loaded ends the spinner whether the request succeeded or threw. After
 * that, a null iframe covers both a failed request and a missing episode, and both show as
 * unavailable.
 */
package com.rensaria.app.ui.screens

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import com.rensaria.app.api.FumoApiService

/** Plays one episode: its iframe link in a WebView. */
@Composable
fun PlayerScreen(animeId: Int, season: String, episode: String, onBack: () -> Unit) {
    val api = remember { FumoApiService.create() }
    var loaded by remember { mutableStateOf(false) }
    var iframe by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(animeId, season, episode) {
        try {
            // Season and episode are compared as exact strings, so "2" does not match "02". When
            // several episodes match, find returns the first in list order.
            iframe = api.getAnimeById(animeId).data.episodes?.find { it.season == season && it.episode == episode }?.iframe
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // finally stops the spinner even after an exception, so a failure becomes the
            // unavailable message rather than endless loading.
            loaded = true
        }
    }
    BackHandler(onBack = onBack)

    Column(Modifier.fillMaxSize()) {
        BackButton(onBack)
        Text("Сезон $season, серия $episode", color = Color.White)
        val url = iframe
        when {
            !loaded -> CircularProgressIndicator()
            url == null -> Text("Серия недоступна", color = Color.Gray)
            else -> AndroidView(
                factory = { context ->
                    WebView(context).apply {
                        settings.javaScriptEnabled = true
                        // Setting a plain WebViewClient keeps page navigation inside this WebView
                        // instead of handing links to another app.
                        webViewClient = WebViewClient()
                    }
                },
                update = { it.loadUrl(url) },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}
