package app.zaldebex.player.ui.vod

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.navigation.compose.ComposeNavigator
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

// The compact layout (no preview pane), on a screen the grid fits.
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w560dp-h900dp")
@OptIn(ExperimentalTestApi::class)
class FilmsTest {
    @get:Rule
    val app = BehindTheGate()

    @Test
    fun browseSortSearchOpenPlayAndFavourite() {
        app.openSection(Screen.Films.route)
        // A live category hidden under a film category's id leaves the film category listed.
        app.compose.runOnIdle { app.model.hideCategory("10", "live") }
        app.until { app.model.hiddenCategories.value.isNotEmpty() }
        app.compose.onNodeWithText("Films | Action").assertExists()
        app.tap("Films | Action")
        app.until { app.model.vodStreams.size == 2 }
        assertTrue(app.panel.requests().any { "action=get_vod_streams" in it && "category_id=10" in it })
        app.compose.onNodeWithText("Nuit Blanche").assertExists()
        app.compose.onNodeWithText("2019 · FHD").assertExists()
        // A film half watched shows its share from the watch history.
        app.compose.runOnIdle {
            app.model.saveWatchProgress("${app.panel.baseUrl()}/movie/demo/demo123/201.mp4", "Le Voyage", null, 600_000, 300_000)
        }
        app.until { app.model.vodStreams.firstOrNull { it.streamId == 201 }?.let(app.model::movieProgress) == 0.5f }

        // The newest films, sorted by title, then by rating.
        app.tap("🕒 RÉCENTS")
        app.until { app.model.vodStreams.size == 4 }
        assertEquals("Le Voyage", app.firstOf("Le Voyage", "Océans Profonds"))
        app.tap("Note")
        assertEquals("Océans Profonds", app.firstOf("Le Voyage", "Océans Profonds"))
        app.tap("A–Z")
        assertEquals("Le Voyage", app.firstOf("Le Voyage", "Océans Profonds"))

        // Search the whole catalogue, clear it, then open a result.
        app.tap("Rechercher…")
        app.compose.onNode(hasSetTextAction()).performTextInput("LEON")
        app.until { app.model.vodCatalogueSearch != null }
        app.compose.onNodeWithText("1 RÉSULTAT").assertExists()
        // Its row, and its title beside the poster preview.
        app.compose.onAllNodesWithText("Les Vacances de Léon (2018) HD").assertCountEquals(2)
        app.tap("Effacer")
        app.compose.onNodeWithText("RÉSULTAT", substring = true).assertDoesNotExist()
        app.compose.onNode(hasSetTextAction()).performTextInput("voyage")
        app.until { app.model.vodCatalogueSearch?.size == 1 }
        app.tap("Le Voyage (2019) FHD")

        // The detail shows the panel's plot; Play opens the player on the film's URL.
        app.until { app.model.movieInfo != null }
        assertEquals("movie_detail", app.navController.currentDestination?.route)
        app.compose.onNodeWithText("Deux frères traversent les Alpes pour retrouver leur père.").assertExists()
        app.tap("Play")
        assertEquals("${app.model.host}/movie/demo/demo123/201.mp4", app.playedUrl())
        app.back()

        // Favourite: it shows under ★ FAVORIS, and leaves it when removed.
        app.tap("Ajouter aux favoris")
        app.until { app.model.favoriteMovies.value.map { it.contentId } == listOf(201) }
        app.compose.onNodeWithText("Retirer des favoris").assertExists()
        app.back()
        app.tap("★ FAVORIS")
        app.until { app.model.vodStreams.map { it.streamId } == listOf(201) }
        app.tap("Le Voyage")
        app.until { app.model.movieInfo != null }
        app.tap("Retirer des favoris")
        app.until { app.model.favoriteMovies.value.isEmpty() }
        app.back()
        app.until { app.model.vodStreams.isEmpty() }
    }

    /** The remote on the TV layout: the rail, then the grid; OK acts on its release. */
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television")
    fun remoteKeysOnTheTvLayout() {
        app.openSection(Screen.Films.route)
        // The rail has focus, its cursor on ★ FAVORIS: two rows down is "Films | Action".
        app.press(listOf(Key.DirectionDown, Key.DirectionDown))
        app.press(listOf(Key.DirectionCenter))
        app.until { app.model.vodStreams.size == 2 }
        // Into the grid, one card right: Nuit Blanche, shown in the preview pane too.
        app.press(listOf(Key.DirectionRight, Key.DirectionRight))
        app.compose.onAllNodesWithText("Nuit Blanche").assertCountEquals(2)
        app.compose.onRoot().performKeyInput { keyDown(Key.DirectionCenter) }
        app.until { true }
        assertEquals(Screen.Films.route, app.navController.currentDestination?.route)
        app.compose.onRoot().performKeyInput { keyUp(Key.DirectionCenter) }
        app.until { app.model.movieInfo != null }
        assertEquals(202, app.model.selectedMovie?.streamId)
        assertEquals("movie_detail", app.navController.currentDestination?.route)
    }
}

@OptIn(ExperimentalTestApi::class)
internal fun BehindTheGate.press(keys: List<Key>) {
    for (key in keys) {
        compose.onRoot().performKeyInput { pressKey(key) }
        until { true }
    }
}

/** Logs in and opens a main section. */
internal fun BehindTheGate.openSection(route: String) {
    start()
    until { runCatching { navController }.isSuccess }
    assertTrue(login())
    compose.runOnIdle { navController.navigate(route) }
    until { compose.onAllNodes(hasText("★ FAVORIS")).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * [BehindTheGate.waitFor], with a frame at each turn: the compose rule's own waits don't run the
 * frames that recompose the main UI (nor compose it at first in the gate's place).
 */
internal fun BehindTheGate.until(condition: () -> Boolean) {
    waitFor {
        compose.mainClock.advanceTimeByFrame()
        condition()
    }
    // And what follows from it is on screen.
    repeat(2) { waitFor { compose.mainClock.advanceTimeByFrame(); true } }
}

/** Taps the first node showing [text]. */
internal fun BehindTheGate.tap(text: String) {
    compose.onAllNodesWithText(text).onFirst().performClick()
    until { true }
}

internal fun BehindTheGate.back() {
    compose.runOnIdle { navController.popBackStack() }
    until { true }
}

/** Of these texts on screen, the one drawn first (top, then left). */
internal fun BehindTheGate.firstOf(vararg texts: String): String = texts.minBy { text ->
    val position = compose.onNodeWithText(text).fetchSemanticsNode().positionInRoot
    position.y * 10_000 + position.x
}

/** The URL the player route was opened with. */
internal fun BehindTheGate.playedUrl(): String? {
    var url: String? = null
    compose.runOnIdle {
        assertEquals("player?url={url}", navController.currentDestination?.route)
        url = navController.currentBackStackEntry?.arguments?.getString("url")
    }
    return url
}
