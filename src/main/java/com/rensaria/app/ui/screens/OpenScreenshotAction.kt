/*
 * Shows a screenshot full screen by writing a URL built from its path into the shared state that
 * both close actions reset to null.
 */
package com.rensaria.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rensaria.app.models.Screenshot
import com.rensaria.app.ui.util.ImageHelper

class OpenScreenshotAction(private val screenshot: Screenshot, private val fullScreenImage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        fullScreenImage.value = ImageHelper.getOriginalUrl(ImageHelper.getResizedUrl(screenshot.path))
    }
}
