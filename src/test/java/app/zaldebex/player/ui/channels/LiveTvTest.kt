/*
 * Runs the whole app through BehindTheGate on a television-sized screen: start, log in against the
 * panel, open the Live route, then use categories, favourites and remote keys. Compose frames only
 * come as its clock moves, so every wait goes through until, which advances that clock on each
 * poll. Results are read from app.model, the nav back stack and the panel's recorded requests. The
 * DataStore is cleared after each test because it lives for the whole process.
 */
package app.zaldebex.player.ui.channels

import android.content.Context
import android.view.KeyEvent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.dataStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
// Tall enough for the whole category panel to be on screen.
@Config(qualifiers = "w960dp-h720dp-land-television")
class LiveTvTest {
    @get:Rule
    val app = BehindTheGate()

    /** Waits for [condition], letting frames come as well as the main looper run. */
    private fun until(condition: () -> Boolean) = app.waitFor(15_000) {
        // Moves the compose clock 32 ms on each poll, letting frames and delayed effects run while
        // app.waitFor drives the looper, for up to 15 s.
        app.compose.mainClock.advanceTimeBy(32)
        condition()
    }

    private fun openLive() {
        app.start()
        // Reading navController fails until the nav host exists, so this waits for it to stop
        // throwing.
        until { runCatching { app.navController }.isSuccess }
        assertTrue(app.login())
        // runOnIdle runs the navigation on the UI thread once pending work is done.
        app.compose.runOnIdle { app.navController.navigate(Screen.Live.route) }
        // This category's name shows that the panel's categories have loaded.
        until { shown("FR | Généralistes") }
    }

    private fun shown(text: String) = app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    private fun pick(category: String) {
        app.compose.onNodeWithText(category).performClick()
        // A click returns before the streams are fetched, so pick waits for the loading id to
        // clear and the list to fill.
        until { app.model.loadingLiveCategoryId == null && app.model.streams.isNotEmpty() }
    }

    private fun press(keyCode: Int) {
        // Moving the clock 32 ms between down and up lets a frame run after the down event before
        // the up arrives.
        app.compose.runOnIdle { app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) }
        app.compose.mainClock.advanceTimeBy(32)
        app.compose.runOnIdle { app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode)) }
    }

    /** The url the player route was opened with. */
    private fun playerUrl(): String? {
        // Waits until navigation reaches a player route; the result is null if that entry has no
        // url argument.
        until { app.navController.currentDestination?.route?.startsWith("player") == true }
        return app.navController.currentBackStackEntry?.arguments?.getString("url")
    }


    // The settings store lives on in this process: the channel usage counted here goes with the test.
    @After
    fun clearSettings() {
        // runBlocking makes the clear finish before the next test starts.
        runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() } }
    }

    @Test
    fun categoriesComeFromThePanelLessHiddenAndParentalOnesAndFavouritesFollow() {
        openLive()
        // Before any favourite exists, the favourites category is absent, while recents and the
        // adult category are listed.
        assertTrue(shown("🕒 RÉCENTS") && shown("Adultes XXX") && !shown("★ FAVORIS"))

        pick("FR | Généralistes")
        assertTrue(app.panel.requests().any { "action=get_live_streams&category_id=1" in it })
        // Quality sort (on by default): FHD before HD.
        assertEquals(listOf("FR | Deux FHD", "FR | Canal Un HD"), app.model.streams.map { it.name })
        until { shown("FR | Canal Un HD") }

        // A hidden category and, with parental control on, an adult one leave the panel.
        val playlistId = app.model.currentPlaylistId.value!!
        // Category id 2 is hidden for this playlist's live section; the wait below expects FR |
        // Sport to leave the panel.
        runBlocking { app.model.playlistDao!!.insertHiddenCategory(HiddenCategory("2", playlistId, "live")) }
        // There is no public setter, so the private flow is switched on by reflection.
        @Suppress("UNCHECKED_CAST")
        val parental = app.model.javaClass.getDeclaredField("_parentalControlEnabled")
            .apply { isAccessible = true }.get(app.model) as MutableStateFlow<Boolean>
        parental.value = true
        until { !shown("FR | Sport") }
        assertTrue(shown("FR | Info") && !shown("Adultes XXX"))

        // The first channel becomes a favourite, then the favourites hold it alone.
        app.compose.onNodeWithText("Favori").performClick()
        until { shown("★ FAVORIS") }
        pick("★ FAVORIS")
        // Stream 102, FR | Deux FHD, was first in the sorted list and so got the favourite.
        assertEquals(listOf(102), app.model.streams.map { it.streamId })
        app.compose.onNodeWithText("Retirer").performClick()
        // Removing the only favourite makes the favourites category disappear and empties the
        // stream list.
        until { !shown("★ FAVORIS") && app.model.streams.isEmpty() }
        // Also checks the DAO, so the removal reached storage and not only the screen state.
        assertTrue(runBlocking { app.model.playlistDao!!.getFavorites(playlistId).first() }.isEmpty())
    }

    @Test
    fun menuOpensTheFocusedChannelsContextMenu() {
        openLive()
        pick("FR | Généralistes")
        until { shown("FR | Deux FHD") }
        press(KeyEvent.KEYCODE_MENU)
        until { shown("Ajouter aux favoris") }
        app.compose.onNodeWithText("Ajouter aux favoris").performClick()
        // The menu acts on the focused first row, stream 102.
        until { app.model.favorites.value.map { it.streamId } == listOf(102) }
    }

    @Test
    fun okPlaysTheSelectedChannelAndDigitsPlayByPosition() {
        openLive()
        pick("FR | Généralistes")
        until { shown("FR | Deux FHD") }

        press(KeyEvent.KEYCODE_DPAD_CENTER)
        val base = app.panel.baseUrl()
        // Centre plays the selected row: the player route gets base/live/demo/demo123/102.ts.
        assertEquals("$base/live/demo/demo123/102.ts", playerUrl())
        assertEquals("FR | Deux FHD", app.model.playbackTitle)

        app.compose.runOnIdle { app.navController.popBackStack() }
        until { shown("FR | Canal Un HD") }
        // Digits pick by position in the sorted list: with [102, 101], key 2 plays 101, FR | Canal
        // Un HD.
        press(KeyEvent.KEYCODE_2)
        assertEquals("$base/live/demo/demo123/101.ts", playerUrl())
        assertEquals(101, app.model.playingLiveStreamId)
    }
}
