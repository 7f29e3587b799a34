/*
 * Closes the full-screen image by setting its shared state to null.
 */
package com.rensaria.app.ui.screens

import androidx.compose.runtime.MutableState

class CloseFullScreenAction(private val fullScreenImage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        fullScreenImage.value = null
    }
}
