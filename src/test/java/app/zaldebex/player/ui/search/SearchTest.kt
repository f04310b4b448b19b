/*
 * Drives the search screen end to end on a TV-sized landscape configuration. The test logs in
 * through the BehindTheGate rule, navigates to the search route, types queries, and checks both
 * the model's result lists and the section headers drawn from them. The private type helper
 * replaces the text field's content and then waits until the model has taken the query and
 * finished indexing, so every assertion after a type call reads settled results. The test ends by
 * opening one result of each kind and checking the route or the played URL it leads to.
 */
package app.zaldebex.player.ui.search

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.ui.vod.back
import app.zaldebex.player.ui.vod.playedUrl
import app.zaldebex.player.ui.vod.tap
import app.zaldebex.player.ui.vod.until
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h720dp-land-television")
@OptIn(ExperimentalTestApi::class)
class SearchTest {
    @get:Rule
    val app = BehindTheGate()

    /**
     * performTextReplacement swaps the whole field content rather than appending, so "LÉON" typed
     * after "On" searches only the new text. Both conditions are needed, because searchQuery can
     * already match while the results are still being rebuilt.
     */
    private fun type(query: String) {
        app.compose.onNode(hasSetTextAction()).performTextReplacement(query)
        app.until { app.model.searchQuery == query && !app.model.isSearchIndexing }
    }

    @Test
    fun findsChannelsFilmsAndSeriesAndOpensEach() {
        app.start()
        assertTrue(app.login())
        app.compose.runOnIdle { app.navController.navigate("search") }
        // Waits for the empty-query prompt, which shows that the search screen has composed before
        // its text field is looked up.
        app.until { app.compose.onAllNodes(hasText("Tapez un titre", substring = true)).fetchSemanticsNodes().isNotEmpty() }

        // "On" is part of Léon, Océans Profonds, La Maison du Lac and Info Continue.
        type("On")
        assertEquals(listOf(105), app.model.searchResultsChannels.map { it.streamId })
        assertEquals(setOf(203, 204), app.model.searchResultsMovies.map { it.streamId }.toSet())
        assertEquals(listOf(301), app.model.searchResultsSeries.map { it.seriesId })
        app.compose.onNodeWithText("CHAÎNES (1)").assertExists()
        app.compose.onNodeWithText("FILMS (2)").assertExists()
        app.compose.onNodeWithText("SÉRIES (1)").assertExists()

        // Accents and case don't count; a query matching nothing shows no results.
        type("LÉON")
        assertEquals(listOf(203), app.model.searchResultsMovies.map { it.streamId })
        assertTrue(app.model.searchResultsChannels.isEmpty() && app.model.searchResultsSeries.isEmpty())
        type("zzz")
        app.compose.onNodeWithText("Aucun résultat pour « zzz »").assertExists()
        app.compose.onNodeWithText("FILMS", substring = true).assertDoesNotExist()

        // A film opens its detail, a series its own, a channel plays.
        type("on")
        app.tap("Les Vacances de Léon (2018) HD")
        assertEquals("movie_detail", app.navController.currentDestination?.route)
        assertEquals(203, app.model.selectedMovie?.streamId)
        app.back()
        app.tap("La Maison du Lac (2022)")
        assertEquals("series_detail", app.navController.currentDestination?.route)
        assertEquals(301, app.model.selectedSeries?.seriesId)
        app.back()
        app.tap("FR | Info Continue")
        // The expected URL comes from liveUrlFor(105, null) rather than a literal, so the check
        // follows whatever live URL format the model builds.
        assertEquals(app.model.liveUrlFor(105, null), app.playedUrl())
    }
}
