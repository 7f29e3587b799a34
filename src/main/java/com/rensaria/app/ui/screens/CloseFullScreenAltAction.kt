/*
 * Does the same as CloseFullScreenAction: nulls the shared full-screen image state.
 */
package com.rensaria.app.ui.screens

import androidx.compose.runtime.MutableState

class CloseFullScreenAltAction(private val fullScreenImage: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        fullScreenImage.value = null
    }
}
