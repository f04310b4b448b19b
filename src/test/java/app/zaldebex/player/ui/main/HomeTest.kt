/*
 * Starts the app through BehindTheGate and checks Home. The tests cover the most-watched row and
 * its pills, the side navigation, Back, the colour keys, resuming from continue watching, and
 * dismissing the update offer. Every wait goes through waitFor, which moves both the compose clock
 * and the main looper's clock, so frames and view model work both progress. key dispatches only a
 * down event and returns whether the activity handled it, which the colour key checks rely on.
 * Channel counts written to the shared DataStore are removed in a finally block, so later tests do
 * not see them.
 */
package app.zaldebex.player.ui.main

import android.os.Looper
import android.view.KeyEvent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.utils.ZaldebexRelease
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Home, its row and pills, the side navigation, continue watching, the update offer and the remote shortcuts. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class HomeTest {
    @get:Rule
    val app = BehindTheGate()

    /**
     * Null until the nav graph has a destination.
     */
    private val route get() = app.navController.currentDestination?.route

    // Frames come only as the compose clock moves, which waitUntil does; each round lets the main
    // looper's clock move too, for the view model's work.
    private fun waitFor(condition: () -> Boolean) = app.compose.waitUntil(10_000) {
        // Idles the main looper 10 ms on each poll; waitUntil moves only the compose clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        condition()
    }

    private fun shows(text: String, substring: Boolean = false) =
        app.compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    private fun start() {
        app.start()
        waitFor { runCatching { app.navController }.isSuccess }
    }

    /**
     * Sends only ACTION_DOWN; the returned flag is what dispatchKeyEvent reported, true when
     * something consumed it.
     */
    private fun key(code: Int): Boolean {
        var handled = false
        app.compose.runOnIdle { handled = app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code)) }
        app.compose.waitForIdle()
        return handled
    }

    private fun startLoggedIn() {
        start()
        assertTrue(app.login())
        // A filled topChannels shows that the logged-in data reached Home.
        waitFor { app.model.topChannels.isNotEmpty() }
    }

    @Test
    fun homeRowFollowsUsageAndPillsAndColourKeysOpenTheirSections() {
        startLoggedIn()
        // Nothing played yet: the first channels of the panel that have an icon.
        assertEquals(101, app.model.topChannels.first().streamId)
        waitFor { shows("Les plus regardées") && shows("FR | Info Continue") }
        // While 101 leads the row, FR | Info Continue appears only once, in the row; further down
        // it appears twice once it leads and the hero names it.
        app.compose.onAllNodesWithText("FR | Info Continue").assertCountEquals(1)

        // Played channels take the row, the most played first.
        val playlistId = app.model.currentPlaylistId.value!!
        runBlocking {
            // Counts: 103 once and 105 twice, so the row expected below is [105, 103], most played
            // first.
            app.model.appSettings!!.recordChannelUsage(playlistId, 103)
            app.model.appSettings!!.recordChannelUsage(playlistId, 105)
            app.model.appSettings!!.recordChannelUsage(playlistId, 105)
        }
        // try/finally removes the counts even when a wait times out.
        try {
            waitFor { app.model.topChannels.map { it.streamId } == listOf(105, 103) }
            // The hero names the focused (first) channel, the row lists it too.
            waitFor { app.compose.onAllNodesWithText("FR | Info Continue").fetchSemanticsNodes().size == 2 }
        } finally {
            // The process keeps one DataStore: the counts would outlive this test.
            runBlocking {
                // Removes the two usage entries by the keys named here, for this playlist and
                // streams 103 and 105.
                app.activity.dataStore.edit { prefs ->
                    prefs.remove(intPreferencesKey("channel_usage_$playlistId:103"))
                    prefs.remove(intPreferencesKey("channel_usage_$playlistId:105"))
                }
            }
        }

        app.compose.onNodeWithText("Guide TV").performClick()
        waitFor { route == Screen.Guide.route }

        // Favoris opens Live TV on the favourites.
        app.compose.runOnIdle { app.navController.popBackStack() }
        waitFor { route == Screen.Home.route }
        val favourite = app.model.topChannels.first()
        // Runs on the UI thread after pending work; the wait below is for the favourites flow to
        // show the change.
        app.compose.runOnIdle { app.model.toggleFavorite(favourite) }
        waitFor { app.model.favorites.value.isNotEmpty() }
        app.compose.onNodeWithText("Favoris").performClick()
        waitFor { route == Screen.Live.route && app.model.streams.map { it.streamId } == listOf(favourite.streamId) }
        // The Favoris pill opens Live with category id "-1" selected and only the favourite
        // listed.
        assertEquals("-1", app.model.selectedLiveCategoryId)

        // Colour keys act on Home only.
        app.compose.runOnIdle { app.navController.popBackStack() }
        waitFor { route == Screen.Home.route }
        // Yellow is handled on Home and leads to Playlists; blue on Playlists returns false and
        // the route stays the same.
        assertTrue(key(KeyEvent.KEYCODE_PROG_YELLOW))
        waitFor { route == Screen.Playlists.route }
        assertFalse(key(KeyEvent.KEYCODE_PROG_BLUE))
        assertEquals(Screen.Playlists.route, route)
    }

    @Test
    fun sideNavigationMovesBetweenSectionsAndContinueWatchingResumes() {
        startLoggedIn()
        app.compose.onNodeWithText("Catégories").performClick()
        // "Expire : " is matched as a substring, so the wait only needs that text to appear
        // somewhere on the Live screen.
        waitFor { route == Screen.Live.route && shows("Expire : ", substring = true) }
        app.compose.onAllNodesWithText("Films").onFirst().performClick()
        waitFor { route == Screen.Films.route }
        // The first Back on a main section returns to Home, the next one leaves the app.
        assertTrue(key(KeyEvent.KEYCODE_BACK))
        waitFor { route == Screen.Home.route }
        // The second Back also gets its ACTION_UP; the wait is for the task moving to back, while
        // the route stays Home.
        key(KeyEvent.KEYCODE_BACK)
        app.compose.runOnIdle { app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)) }
        waitFor { shadowOf(app.activity).isTaskMovedToBack }
        assertEquals(Screen.Home.route, route)

        val url = app.panel.baseUrl() + "/movie/demo/demo123/201.mp4"
        app.compose.runOnIdle {
            // The last argument, 90_000, comes back as playbackStartPositionMs once the entry is
            // chosen.
            app.model.saveWatchProgress(url, "Film repris", app.panel.baseUrl() + "/images/icon.png", 600_000, 90_000)
        }
        waitFor { app.model.watchHistory.value.isNotEmpty() }
        // The TV key opens Live, where the continue-watching entry is found by its content
        // description.
        assertTrue(key(KeyEvent.KEYCODE_TV))
        waitFor { route == Screen.Live.route && app.compose.onAllNodesWithContentDescription("Continuer à regarder").fetchSemanticsNodes().isNotEmpty() }
        app.compose.onNodeWithContentDescription("Continuer à regarder").performClick()
        waitFor { shows("Film repris") }
        app.compose.onNodeWithText("Film repris").performClick()
        waitFor { route == "player?url={url}" }
        assertEquals(url, app.navController.currentBackStackEntry?.arguments?.getString("url"))
        assertEquals(90_000L, app.model.playbackStartPositionMs)
    }

    @Test
    fun updateOfferIsDismissedByLater() {
        start()
        // Setting updateAvailable directly shows the offer without contacting any server.
        app.compose.runOnIdle { app.model.updateAvailable = ZaldebexRelease("http://127.0.0.1/uhd.apk", 21) }
        waitFor { shows("Mise à jour disponible") }
        app.compose.onNodeWithText("Plus tard").performClick()
        waitFor { !shows("Mise à jour disponible") }
        // Plus tard both hides the dialog and clears the pending release in the model.
        assertNull(app.model.updateAvailable)
    }
}
