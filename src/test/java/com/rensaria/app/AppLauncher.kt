package com.rensaria.app

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The start: runs MainActivity in Robolectric against the API (the stub server by default) and prints
 * what the screen shows once Home has loaded. Not a test: `mvn -B test -Dtest=AppLauncher`.
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        // The two bottom bar items are clickable; Home's cards add more.
        app.waitUntil(30_000) { app.onAllNodes(hasClickAction()).fetchSemanticsNodes().size > 2 }
        println(app.onRoot().printToString())
    }
}
