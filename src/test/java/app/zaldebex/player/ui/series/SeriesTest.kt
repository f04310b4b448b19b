/*
 * Walks the series section on the compact layout: pick a category, open a series, switch season,
 * play an episode, resume it from the watch history, and toggle the favourite. Each step waits
 * through until before asserting, since series lists and info reach the model asynchronously. The
 * request log of app.panel confirms which category was fetched. The playback assertions check that
 * the series, season and episode triple is set both on a direct play and when the same entry is
 * reopened from history.
 */
package app.zaldebex.player.ui.series

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import app.zaldebex.player.ui.vod.back
import app.zaldebex.player.ui.vod.openSection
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
@Config(qualifiers = "w560dp-h900dp")
class SeriesTest {
    @get:Rule
    val app = BehindTheGate()

    @Test
    fun browseOpenSwitchSeasonPlayAndFavourite() {
        app.openSection(Screen.Series.route)
        app.tap("Séries | Drame")
        app.until { app.model.seriesList.map { it.seriesId } == listOf(301) }
        // The list must have come from a get_series request filtered by the tapped category's id.
        assertTrue(app.panel.requests().any { "action=get_series" in it && "category_id=20" in it })

        app.tap("La Maison du Lac")
        app.until { app.model.seriesInfo != null }
        assertEquals("series_detail", app.navController.currentDestination?.route)
        app.compose.onNodeWithText("La Maison du Lac - S01E01 - L'arrivée").assertExists()
        app.tap("Saison 2")
        app.compose.onNodeWithText("La Maison du Lac - S02E01 - Le retour").assertExists()
        app.compose.onNodeWithText("La Maison du Lac - S01E01 - L'arrivée").assertDoesNotExist()

        // Playing an episode keeps the series, season and episode for the watch history.
        app.tap("La Maison du Lac - S02E01 - Le retour")
        assertEquals("${app.model.host}/series/demo/demo123/3021.mp4", app.playedUrl())
        assertEquals(listOf(301, 2, 1), listOf(app.model.playbackSeriesId, app.model.playbackSeasonNumber, app.model.playbackEpisodeNumber))
        val url = app.playedUrl()!!
        // Recorded on the UI thread for the URL just played. Going by FilmsTest, where 300 000 of
        // 600 000 gives a progress of 0.5, this marks 90 000 of 600 000 (15 %) watched, after
        // which the resume label is expected to read S02E01.
        app.compose.runOnIdle { app.model.saveWatchProgress(url, "Le retour", null, 600_000, 90_000) }
        app.until { app.model.seriesResumeLabel(app.model.selectedSeries!!) == "S02E01" }
        app.back()
        // Resumed from the watch history, the episode stays under its series.
        app.compose.runOnIdle { app.model.openFromHistory(app.model.watchHistory.value.first(), app.navController, mutableStateOf(true)) }
        assertEquals(listOf(301, 2, 1), listOf(app.model.playbackSeriesId, app.model.playbackSeasonNumber, app.model.playbackEpisodeNumber))
        app.back()

        app.tap("Ajouter aux favoris")
        app.until { app.model.favoriteSeries.value.map { it.contentId } == listOf(301) }
        app.tap("Retirer des favoris")
        app.until { app.model.favoriteSeries.value.isEmpty() }
        app.compose.onNodeWithText("Ajouter aux favoris").assertExists()
    }
}
