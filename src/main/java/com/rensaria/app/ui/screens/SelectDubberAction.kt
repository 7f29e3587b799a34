/*
 * Makes a dubber the shared selection, which ClearDubberAction resets to null.
 */
package com.rensaria.app.ui.screens

import androidx.compose.runtime.MutableState
import com.rensaria.app.models.Dubber

class SelectDubberAction(private val dubber: Dubber, private val selectedDubber: MutableState<Dubber?>) : () -> Unit {
    override fun invoke() {
        // Null or empty characters leave the current selection unchanged.
        if (dubber.characters?.isNotEmpty() == true) {
            selectedDubber.value = dubber
        }
    }
}
