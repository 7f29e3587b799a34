/*
 * Draws one anime as a clickable tile, with the poster image above a bold title of at most two
 * lines. Tapping anywhere on the tile passes the anime's id to the caller's callback, so what
 * happens on a tap is decided outside this component.
 */
package com.rensaria.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.rensaria.app.models.Anime
import com.rensaria.app.ui.util.ImageHelper

/**
 * Width fills whatever the parent allows, and height follows from the poster's aspect ratio plus
 * the spacer and text.
 */
@Composable
fun AnimeCard(
    anime: Anime,
    onAnimeClick: (Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onAnimeClick(anime.id) }
    ) {
        // Coil loads the image asynchronously, but the box is sized from the width before the
        // image arrives, so the layout does not shift. Crop fills the box and trims any overflow
        // instead of letterboxing.
        AsyncImage(
            model = ImageHelper.getResizedUrl(anime.poster, 300, 450),
            contentDescription = anime.title_ru,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(0.6923077f, false)
                .clip(RoundedCornerShape(12.dp)),
            contentScale = ContentScale.Crop
        )
        Spacer(modifier = Modifier.height(6.dp))

        // Titles longer than two lines end in an ellipsis, which keeps tile heights bounded.
        Text(
            text = anime.title_ru,
            color = Color.White,
            style = MaterialTheme.typography.bodyLarge.copy(
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}
