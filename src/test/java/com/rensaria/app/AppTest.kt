/*
 * Drives the real app from MainActivity under Robolectric against a MockWebServer. The dispatcher
 * answers "/anime/1" with a details body and every other path with a two-item list, and it returns
 * HTTP 500 for everything while failing is true. The server starts and sets rensaria.api.url while
 * the test instance is built, before the rule launches the activity, so every client the screens
 * create points at it. The list's dates are computed from the current time, so the schedule always
 * has one episode ahead and one already out.
 */
package com.rensaria.app

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.test.espresso.Espresso.pressBack
import com.rensaria.app.ui.util.ImageHelper
import java.net.InetAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Runs the app from MainActivity against a MockWebServer. */
@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Formats now shifted by the given days. For example, inDays(-7) gives the same weekday and
     * time one week earlier.
     */
    private fun inDays(days: Int) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DATE, days) }.time)
    /**
     * Both dates fall on today's weekday, one a week ahead and one a week back, so the schedule
     * puts both on today's tab.
     */
    private val list = """{"data":[{"id":1,"title_ru":"Скоро выйдет","next_episode":"${inDays(7)}"},
        {"id":2,"title_ru":"Уже вышла","next_episode":"${inDays(-7)}"}],"total_pages":1}"""
    /**
     * The episodes are listed with 10 before 2, so the Watch test can tell the earliest episode
     * from the first one listed. One dubber has no characters and the other has character 7.
     */
    private val details = """{"data":{"id":1,"title_ru":"Скоро выйдет","screenshots":[{"path":"s.png"}],
        "dubbers":[{"id":1,"name":"Без ролей"},{"id":2,"name":"С ролями","characters":[{"id":7}]}],
        "episodes":[{"season":"1","episode":"10","iframe":"http://v/10"},{"season":"1","episode":"2","iframe":"http://v/2"}]}}"""
    /**
     * The dispatcher reads this on every request, so flipping it changes the very next responses.
     */
    private var failing = false
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when {
                failing -> MockResponse().setResponseCode(500)
                request.path == "/anime/1" -> MockResponse().setBody(details)
                else -> MockResponse().setBody(list)
            }
        }
        // Port 0 takes any free port. The property is set right after start, so the URL carries
        // the real port.
        start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("rensaria.api.url", url("/").toString())
    }

    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    @After
    fun stop() = server.shutdown()

    /**
     * Loading is asynchronous, so this polls the semantics tree for up to ten seconds.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        app.waitUntil(10_000) { app.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun gone(text: String) = app.onNodeWithText(text).assertDoesNotExist()

    private fun click(text: String) = app.onNodeWithText(text).performClick()

    @Test
    fun homeShowsGridAndBottomBarSwitchesToSchedule() {
        waitFor("Скоро выйдет")
        app.onNodeWithText("Уже вышла").assertExists()
        click("Расписание")
        waitFor("Вышла!")
        // Today's tab: the future episode counts down ("6д 23:59:59"), the past one has come out.
        app.onNode(hasText("д ", substring = true)).assertExists()
        // takeRequest returns requests in arrival order: first Home's bare catalogue request, then
        // Schedule's ongoing list.
        assertEquals("/anime", server.takeRequest().path)
        assertEquals("/anime?status=ongoing&limit=100", server.takeRequest().path)

        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and the list starts on Monday. On a
        // Sunday, (1 + 6) % 7 = 0 gives "Пн"; on a Monday, (2 + 6) % 7 = 1 gives "Вт". Either way
        // the result is tomorrow.
        val tomorrow = listOf("Пн", "Вт", "Ср", "Чт", "Пт", "Сб", "Вс")[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7]
        click(tomorrow)
        // Both episodes are on today's weekday, so tomorrow's tab must be empty and must not list
        // them.
        waitFor("В этот день серий нет")
        gone("Скоро выйдет")

        // Switching tabs recomposes each screen from scratch, so both refetch and both hit the 500
        // response.
        failing = true
        click("Главная")
        waitFor("Не удалось загрузить")
        click("Расписание")
        waitFor("Не удалось загрузить")
        gone("В этот день серий нет")
        failing = false
        // After failing is cleared, the retry's fresh request succeeds and the list comes back.
        click("Повторить")
        waitFor("Уже вышла")
    }

    @Test
    fun detailsSelectDubberAndOpenScreenshot() {
        waitFor("Скоро выйдет")
        click("Скоро выйдет")
        waitFor("Смотреть")
        // A dubber without characters is expected to open no character strip.
        click("Без ролей")
        gone("Персонажи: Без ролей")
        click("С ролями")
        app.onNodeWithContentDescription("Персонаж 7").assertExists()
        click("Закрыть")
        app.onNodeWithContentDescription("Персонаж 7").assertDoesNotExist()

        // A tap on the full-size image closes the viewer. The second opening is closed with back
        // instead, which must leave the details page in place.
        app.onNodeWithContentDescription("Кадр").performClick()
        app.onNodeWithContentDescription("Кадр целиком").performClick()
        app.onNodeWithContentDescription("Кадр целиком").assertDoesNotExist()
        app.onNodeWithContentDescription("Кадр").performClick()
        app.onNodeWithContentDescription("Кадр целиком").assertExists()
        pressBack()
        app.onNodeWithContentDescription("Кадр целиком").assertDoesNotExist()
        app.onNodeWithText("Смотреть").assertExists()
        // With no overlay open, back now reaches the page's handler and returns to Home.
        pressBack()
        waitFor("Уже вышла")
    }

    @Test
    fun watchPlaysEarliestEpisode() {
        waitFor("Скоро выйдет")
        click("Скоро выйдет")
        waitFor("Смотреть")
        click("Смотреть")
        app.onNodeWithText("Сезон 1, серия 2").assertExists()
        // Walks the view tree depth-first to find the WebView that AndroidView created.
        fun find(view: View): WebView? = view as? WebView ?: (view as? ViewGroup)?.children?.firstNotNullOfOrNull(::find)
        app.waitUntil(10_000) { find(app.activity.window.decorView) != null }
        // Robolectric's WebView shadow records the last loadUrl argument, which shows which iframe
        // was picked.
        assertEquals("http://v/2", shadowOf(find(app.activity.window.decorView)).lastLoadedUrl)
        // Only one "Назад" exists here, because the details page is not composed while the player
        // is shown.
        click("Назад")
        waitFor("Смотреть")
    }
}

class ImageHelperTest {
    @Test
    fun urlRules() {
        // The base ends in a slash, so "img/p.png" resolves under "api/". Without the slash,
        // resolution would replace the "api" segment.
        System.setProperty("rensaria.api.url", "http://host/api/")
        val resized = ImageHelper.getResizedUrl("img/p.png", 300, 450)
        assertEquals("http://host/api/img/p.png?w=300&h=450", resized)
        assertEquals("http://host/api/img/p.png", ImageHelper.getOriginalUrl(resized))
        assertNull(ImageHelper.getResizedUrl(" "))
        assertNull(ImageHelper.getOriginalUrl(null))
    }
}
