/*
 * Drives login through the BehindTheGate rule: a refused attempt, then an accepted one that stores
 * a single Démo playlist, makes it current and fetches live categories from the panel.
 */
package app.zaldebex.player.ui

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainViewModelLoginTest {
    @get:Rule
    val app = BehindTheGate()

    @Test
    fun loginStoresThePlaylistAndLoadsItsCategories() {
        app.start()
        // The refused attempt comes first, so the single playlist checked below shows it stored
        // nothing.
        assertFalse(app.login("demo", "wrong"))
        assertTrue(app.login())
        app.waitFor { app.model.categories.value.isNotEmpty() }
        assertEquals(listOf("Démo"), app.model.playlists.value.map { it.name })
        assertEquals(app.model.playlists.value.single().id, app.model.currentPlaylistId.value)
        assertTrue(app.panel.requests().any { "action=get_live_categories" in it })
    }
}
