/*
 * Exercises the settings screen on a large TV configuration, with each test starting through open,
 * which logs in, waits for the categories and navigates to a route. Rows are driven mostly by
 * click, which taps a text node, forces a layout of any showing dialog through relayoutDialog, and
 * lets the UI settle. Parts that only the remote reaches go through key, which sends a down and an
 * up event to the activity. After each interaction the test reads values back from the view model,
 * a fresh MainViewModel, the activity's shared preferences or the playlist DAO, so every change is
 * checked where the app keeps it and not only on screen.
 */
package app.zaldebex.player.ui.settings

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.COLOR_KEY_CODES
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.AppDns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The settings screen behind the gate: its rows, parental control, key learning, category lists. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w1920dp-h1080dp-land-television")
@OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
class SettingsTest {
    @get:Rule
    val app = BehindTheGate()

    /**
     * Categories must be loaded first, because the parental-control and list-management tests read
     * model.categories right after open. The screen counts as shown once "Retour" (settings) or
     * "Tout masquer" (any other route) is present.
     */
    private fun open(route: String) {
        app.start()
        assertTrue(app.login())
        app.waitFor { app.model.categories.value.isNotEmpty() }
        app.compose.runOnIdle { app.navController.navigate(route) }
        app.waitFor { app.compose.onAllNodesWithText(if (route == "settings") "Retour" else "Tout masquer").fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * Types into the dialog's field. Robolectric draws no dialog window, and a text change leaves
     * the dialog's layout pending until its window lays it out again: ask it to.
     */
    private fun typeInDialog(text: String) {
        app.compose.onNode(hasSetTextAction()).performTextReplacement(text)
        relayoutDialog()
        app.waitFor { true }
    }

    /**
     * Dispatching through the activity rather than the compose root runs the activity's own key
     * handling, as a remote press would.
     */
    private fun key(code: Int) {
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        app.waitFor { true }
    }

    /** Waits until some node shows [text]. */
    private fun shows(text: String) = app.waitFor { app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) {
        app.compose.onNodeWithText(text).performClick()
        relayoutDialog()
        app.waitFor { true }
    }

    /** Lays out the dialog shown, which Robolectric's frames don't reach. */
    private fun relayoutDialog() {
        // Depth-first walk of the dialog's view tree, returning the first view that implements
        // ViewRootForTest, which can be measured and laid out on demand.
        fun root(view: View): ViewRootForTest? =
            view as? ViewRootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }
        // Returns quietly when there is no dialog or the latest one has been dismissed, so click
        // and typeInDialog can call this after every action.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return
        // Layout must run on the UI thread. The safe call skips a dialog whose tree holds no
        // compose root.
        app.compose.runOnUiThread { root(dialog.window!!.decorView)?.measureAndLayoutForTest() }
    }

    @Test
    fun eachRowChangesItsValueAndTheAppReadsItBack() {
        open("settings")
        val model = app.model
        // Lecture is the section shown first.
        click("Liste du lecteur Live TV")
        click("Moteur de lecture (direct)")
        click("Format des chaînes en direct")
        click("Tampon réseau")
        // One click per row is enough for the model to hold the new engine, format and buffer
        // values.
        assertEquals("system", model.playerEngine.value)
        assertEquals("hls", model.liveStreamFormat.value)
        assertEquals("high", model.networkBuffer.value)
        shows("Élevé")
        // The live player list flag is only in appSettings' flow, so the test polls it until the
        // write lands.
        app.waitFor { !runBlocking { model.appSettings!!.livePlayerListEnabled.first() } }
        // The process keeps one DataStore: later tests find the default again.
        runBlocking { model.appSettings!!.setLivePlayerListEnabled(true) }

        click("Interface")
        // The text size row answers the remote only: from the sections to the content, down to
        // its row (the third), OK.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        repeat(3) { key(KeyEvent.KEYCODE_DPAD_DOWN) }
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Grand bandeau")
        click("DNS réseau")
        // A single OK on the text size row gives 1.15f, drawn as "115 %" (1.15 × 100).
        assertEquals(1.15f, model.liveOverlayTextScale.value)
        shows("115 %")
        assertFalse(model.showHomeBanner.value)
        // The panel's HTTP client resolves through the resolver the choice points at (not queried here).
        assertEquals("8.8.8.8", model.currentDns.value)
        assertEquals("8.8.8.8", AppDns.server)
        // assertSame shows that the client holds the AppDns object itself, so a change to
        // AppDns.server reaches the client through that shared object.
        assertSame(AppDns, model.httpClient.dns)

        click("Sous-titres")
        click("Langue préférée")
        assertEquals("eng", model.preferredSubtitleLang.value)

        click("Compte & listes")
        click("Mises à jour de l’application")
        click("Connexion automatique")
        assertFalse(model.checkUpdatesEnabled.value)
        assertFalse(model.autoLoginEnabled)

        // A new view model (the next start) reads the same values back.
        val next = MainViewModel(null, null, null, app.activity)
        assertEquals(listOf("high", "hls", "system", "eng", "8.8.8.8"), listOf(next.networkBuffer.value, next.liveStreamFormat.value, next.playerEngine.value, next.preferredSubtitleLang.value, next.currentDns.value))
        assertEquals(1.15f, next.liveOverlayTextScale.value)
        assertFalse(next.showHomeBanner.value || next.checkUpdatesEnabled.value || next.autoLoginEnabled)
        // AppDns is process-wide. Setting server back to "System" keeps the chosen resolver from
        // carrying into later tests in the same process.
        AppDns.server = "System"

        // "Activation" opens the activation screen.
        click("À propos")
        click("Activation")
        assertEquals("activation", app.navController.currentDestination?.route)
    }

    @Test
    fun parentalControlHidesAdultCategoriesAndNeedsThePinToTurnOff() {
        open("settings")
        val model = app.model
        // The third argument stays false throughout, so only the toggle changes the result. With
        // protection on, only category "4" is blocked, the one the list test below names "Adultes
        // XXX".
        fun blocked() = model.blockedCategoryIdsForParentalControl(model.categories.value, model.parentalControlEnabled.value, false)
        click("Contrôle parental")
        assertTrue(blocked().isEmpty())
        // Turning it on asks for nothing.
        click("Protection parentale")
        assertTrue(model.parentalControlEnabled.value)
        assertEquals(setOf("4"), blocked())

        click("Code PIN")
        typeInDialog("1234")
        click("Valider")
        assertEquals("1234", model.parentalPin.value)

        // Turning protection off asks for the PIN: the wrong code "0000" leaves it on, and only
        // the "1234" saved above turns it off.
        click("Protection parentale")
        typeInDialog("0000")
        click("Valider")
        assertTrue(model.parentalControlEnabled.value)
        typeInDialog("1234")
        click("Valider")
        assertFalse(model.parentalControlEnabled.value)
        assertTrue(blocked().isEmpty())
    }

    @Test
    fun aLearnedColourKeyIsResentAsItsStandardCode() {
        open("settings")
        val activity = app.activity
        click("ASSOCIER LES TOUCHES DE COULEUR")
        assertTrue(activity.colorKeysLearning)
        val dialog = ShadowDialog.getLatestDialog()
        // Code 300 goes through the learning dialog. The first key pressed is stored as colour 0,
        // both in learnedColorKeys[0] and as color_key_0 in the remote_controls preferences, and
        // the prompt moves on to the next colour.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 300))
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, 300))
        app.waitFor { activity.learnedColorKeys[0] == 300 }
        val prefs = activity.getSharedPreferences("remote_controls", Context.MODE_PRIVATE)
        assertEquals(300, prefs.getInt("color_key_0", 0))
        app.compose.onNodeWithText("Appuyez sur la touche Vert de votre télécommande.").assertExists()

        // Index 1 picks the dialog's "Retour", because the settings screen shows its own "Retour"
        // as well (open waits for it).
        app.compose.onAllNodesWithText("Retour")[1].performClick()
        app.waitFor { !activity.colorKeysLearning }
        val handled = mutableListOf<Int>()
        // keyHandler records what the activity passes on: a raw 300 must arrive as
        // COLOR_KEY_CODES[0].
        activity.keyHandler = { handled += it; true }
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 300))
        assertEquals(listOf(COLOR_KEY_CODES[0]), handled)

        // Resetting forgets the learned keys.
        click("ASSOCIER LES TOUCHES DE COULEUR")
        click("Réinitialiser")
        assertEquals(listOf(0, 0, 0, 0), activity.learnedColorKeys.toList())
        assertFalse(prefs.contains("color_key_0"))
    }

    @Test
    fun listManagementHidesAndMovesCategories() {
        open("settings")
        click("Compte & listes")
        click("Gérer les listes")
        shows("Tout masquer")
        val model = app.model
        fun visible() = model.categories.value.filter { c -> model.hiddenCategories.value.none { it.categoryId == c.categoryId } }.map { it.categoryId }
        app.compose.onNodeWithContentDescription("Masquer Adultes XXX").performClick()
        app.waitFor { "4" !in visible() }
        app.compose.onNodeWithText("Masquée").assertExists()

        // "FR | Info" (third) to the first place: the order is kept in cached_categories.
        app.compose.onNodeWithContentDescription("Déplacer FR | Info").performClick()
        // The move dialog takes a position counted from 1. Entering "1" sends "FR | Info" (id 3)
        // from third place to first, giving 3, 1, 2, 4.
        typeInDialog("1")
        click("Déplacer")
        assertEquals(listOf("3", "1", "2", "4"), model.categories.value.map { it.categoryId })
        val playlistId = model.currentPlaylistId.value!!
        // The cached_categories table is checked apart from the in-memory list, and polled because
        // its write may finish later.
        app.waitFor { runBlocking { model.playlistDao!!.getCachedCategories(playlistId, "live").first() }.map { it.categoryId } == listOf("3", "1", "2", "4") }
        // Loading the panel's categories again keeps that order.
        var refreshed = false
        // refresh reports completion through its callback. Waiting on it makes sure the panel's
        // categories have been loaded again before the order is checked.
        app.compose.runOnIdle { model.refresh { refreshed = true } }
        app.waitFor { refreshed }
        assertEquals(listOf("3", "1", "2", "4"), model.categories.value.map { it.categoryId })
    }
}
