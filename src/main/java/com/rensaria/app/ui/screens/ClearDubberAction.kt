/*
 * Resets the shared selected-dubber state to null, for use as a no-argument callback.
 */
package com.rensaria.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rensaria.app.models.Dubber

class ClearDubberAction(private val selectedDubber: MutableState<Dubber?>) : () -> Unit {
    override fun invoke() {
        selectedDubber.value = null
    }
}
