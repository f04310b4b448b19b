package app.zaldebex.player.ui.epg

import android.view.KeyEvent
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.NavArgument
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.ui.MainViewModel
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The guide and catch-up ("epg") against the panel stand-in: channel 101 Canal Un has 7 days of archive. */
@RunWith(AndroidJUnit4::class)
// A screen tall enough for a whole day's programmes in the list (it composes only the rows in view).
@Config(qualifiers = "w1280dp-h800dp-land-television")
class GuideTest {
    @get:Rule
    val app = BehindTheGate()

    // Canal Un's programmes in stubs/data/panel.json: minutes from the start of the panel's hour, length.
    private class Programme(val offset: Long, val length: Long, val title: String)

    private val canalUn = listOf(
        Programme(-1500, 60, "Le Journal de la veille"),
        Programme(-180, 60, "Jeu : Les Chiffres"),
        Programme(-120, 60, "Météo & Journal"),
        Programme(-60, 60, "Série : Les Voisins"),
        Programme(0, 60, "Magazine Découverte"),
        Programme(60, 90, "Film : Le Voyage"),
        Programme(150, 60, "Le Journal du soir"),
    )
    private val hour = ZonedDateTime.now(ZoneId.of("Europe/Paris")).truncatedTo(ChronoUnit.HOURS)

    private fun start(p: Programme) = hour.plusMinutes(p.offset)
    private fun ended(p: Programme) = start(p).plusMinutes(p.length).toEpochSecond() < System.currentTimeMillis() / 1000

    /** Days from the device's today to the programme's start. */
    private fun day(p: Programme) =
        ChronoUnit.DAYS.between(LocalDate.now(), start(p).withZoneSameInstant(ZoneId.systemDefault()).toLocalDate())

    /** Opens the guide for Canal Un as the channel list does for a channel with an archive. */
    private fun openGuide() {
        app.start()
        assertTrue(app.login())
        waitFor { runCatching { app.navController }.isSuccess }
        val canalUn = runBlocking { app.model.repository!!.getStreams("demo", "demo123", null) }.single { it.streamId == 101 }
        app.compose.runOnIdle {
            app.model.selectCatchupStream(canalUn)
            app.navController.navigate("epg")
        }
        waitFor { app.model.hasCatchupAvailable && app.model.epgPrograms.isNotEmpty() && shown("RATTRAPAGE") }
    }

    /** Waits for [condition], the compose clock running (effects, delays) as well as the main looper. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition still not met after 10 s" }
            app.compose.mainClock.advanceTimeBy(50)
            app.waitFor { true }
        }
    }

    /** Lets the screen settle: focus moves, the 300 and 250 ms selection delays. */
    private fun settle() {
        repeat(10) {
            app.compose.mainClock.advanceTimeBy(50)
            app.waitFor { true }
        }
    }

    private fun shown(text: String) = app.compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) {
        app.compose.onAllNodesWithText(text, substring = true).onFirst().performTouchInput { click() }
        settle()
    }

    private fun key(code: Int) {
        app.compose.runOnIdle {
            app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        }
        settle()
    }

    private fun playerUrl(): String? = app.navController.currentBackStackEntry
        ?.takeIf { it.destination.route == "player?url={url}" }?.arguments?.getString("url")

    @Test
    fun todaysProgrammesThenYesterdaysArchive() {
        openGuide()
        // Today, every programme: the panel's base64 titles, decoded.
        tap("Tout")
        for (p in canalUn) assertEquals(p.title, day(p) == 0L, shown(p.title))
        // Yesterday, the archived ones.
        tap("Hier")
        tap("Enregistrées")
        for (p in canalUn) assertEquals(p.title, day(p) == -1L && ended(p), shown(p.title))
        // The programmes not yet ended went to the EPG cache.
        val now = System.currentTimeMillis() / 1000
        val cached = runBlocking { app.model.playlistDao!!.getEpgCache("canalun.fr", app.model.currentPlaylistId.value!!, now).first() }
        assertEquals(canalUn.filterNot { ended(it) }.map { it.title }, cached.map { MainViewModel.decodeEpgText(it.title) })
        // GUIDE opens the guide on today again.
        key(KeyEvent.KEYCODE_GUIDE)
        assertEquals(MainViewModel.CATCHUP_TODAY_INDEX, app.model.selectedCatchupDay)
    }

    @Test
    fun okOnAnEndedProgrammePlaysItsTimeshift() {
        openGuide()
        // Today, or yesterday just after midnight, when nothing of today has ended yet.
        val yesterday = canalUn.none { day(it) == 0L && ended(it) }
        val first = canalUn.filter { day(it) == (if (yesterday) -1L else 0L) && ended(it) }.minBy { it.offset }
        // The focus starts on Canal Un in the left panel; Right goes to the programmes (archived
        // ones, the cursor on the first).
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        if (yesterday) {
            for (code in listOf(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)) key(code)
        }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        waitFor { playerUrl() != null }
        val shift = start(first).format(DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm"))
        assertEquals("${app.panel.baseUrl().trimEnd('/')}/timeshift/demo/demo123/${first.length}/$shift/101.ts", playerUrl())
        assertEquals(first.title, MainViewModel.decodeEpgText(app.model.activeCatchupProgram?.title))
        assertEquals("${first.title} - FR | Canal Un HD", app.model.playbackTitle)
        OkHttpClient().newCall(Request.Builder().url(playerUrl()!!).build()).execute().use { assertEquals(200, it.code) }
    }

    @Test
    fun aScheduledProgrammeDoesNotPlayTheLiveButtonPlaysTheChannel() {
        openGuide()
        val evening = canalUn.last()
        tap(if (day(evening) == 0L) "Aujourd’hui" else "Demain")
        tap("À venir")
        tap(evening.title)
        assertNull(playerUrl())
        app.compose.onNodeWithText("Lecture disponible pour les émissions enregistrées.").assertExists()
        tap("Retour")
        waitFor { playerUrl() != null }
        assertEquals("${app.panel.baseUrl().trimEnd('/')}/live/demo/demo123/101.ts", playerUrl())
    }
}
