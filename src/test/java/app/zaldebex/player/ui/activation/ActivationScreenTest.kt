/*
 * Drives ActivationScreen with a real ActivationManager whose server URL points at an
 * ActivationStandIn, written into the manager's preferences when the test instance is built. Each
 * test uses submit to compose the screen, type a code and press the button. It then checks two
 * things: whether a request reached the server, through the requests ActivationStandIn records,
 * and whether the success callback ran, through the activated flag.
 */
package app.zaldebex.player.ui.activation

import android.content.Context

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.stubs.ActivationStandIn

import kotlinx.coroutines.test.StandardTestDispatcher

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ActivationScreenTest {
    // Effects resume on the main thread, as in the app (see AppStartTest).
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val composeRule = createComposeRule(StandardTestDispatcher())

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Runs in the field initialiser, so the URL is stored before submit builds its
     * ActivationManager. commit() writes synchronously.
     */
    private val standIn = ActivationStandIn().also {
        context.getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(ActivationManager.SERVER_URL_KEY, it.url()).commit()
    }
    /**
     * Set only by the success callback handed to ActivationScreen; it stays false while activation
     * is refused.
     */
    private var activated = false

    /**
     * JUnit builds a new instance for each test, so each test has its own ActivationStandIn to
     * close.
     */
    @After
    fun stop() = standIn.close()

    private fun submit(code: String) {
        composeRule.setContent { ActivationScreen(ActivationManager(context), { activated = true }) }
        composeRule.onNodeWithText("Code d’activation").performTextInput(code)
        composeRule.onNodeWithText("Activer").performClick()
    }

    @Test
    fun aCodeOfTheWrongLengthIsRefusedWithoutAsking() {
        submit("1234")

        composeRule.onNodeWithText("Le code doit contenir 6 chiffres").assertExists()
        // No recorded request proves that the four-digit code was stopped before any network call.
        assertTrue(standIn.requests().isEmpty())
    }

    @Test
    fun aSixDigitCodeReachesTheServerAndItsRefusalIsShown() {
        submit("123456")

        // The request and its answer run asynchronously, so this polls for the refusal text for up
        // to 10 s.
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText(ActivationStandIn.REFUSAL).fetchSemanticsNodes().isNotEmpty() }
        // single() fails if the code was sent twice or not at all.
        val request = standIn.requests().single()
        assertEquals("/license/activate", request.path())
        assertEquals("123456", JSONObject(request.body()).getString("code"))
        assertFalse(activated)
    }
}
