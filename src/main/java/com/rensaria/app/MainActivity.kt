package com.rensaria.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // RensaRiaApp is the whole UI; the activity passes it no state or arguments.
        setContent {
            RensaRiaApp()
        }
    }
}
