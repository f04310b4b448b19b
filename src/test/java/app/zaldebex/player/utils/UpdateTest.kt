/*
 * Runs the app's start-up update check against a local update server, whose URL is committed to
 * the update preferences before any test calls app.start(), and drives the offer through its
 * French labels. One test follows a release from the offer through the download to an install
 * intent. One has the server offer a release that must not be offered. One closes the server
 * before the download, so the error shows and is then dismissed.
 */
package app.zaldebex.player.utils

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.stubs.UpdateStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The update check at start, the offer and its download, against the update stand-in. */
@RunWith(AndroidJUnit4::class)
class UpdateTest {
    @get:Rule
    val app = BehindTheGate()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * The preference is written with commit(), which writes synchronously, in a field initializer.
     * JUnit builds a new instance for each test, so each test gets its own server and URL.
     */
    private val server = UpdateStandIn().also {
        context.getSharedPreferences(UpdateManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(UpdateManager.SERVER_URL_KEY, it.url()).commit()
    }

    @After
    fun stop() = server.close()

    /**
     * Uses fetchSemanticsNodes instead of an assertion, so waitFor can poll for text that
     * disappears as well as text that appears. The match is by substring.
     */
    private fun shows(text: String) = app.compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun aNewerReleaseIsOfferedDownloadedAndHandedToTheInstaller() {
        app.start()
        app.waitFor { shows("Mise à jour disponible") }
        app.compose.onNodeWithText("Mettre à jour").performClick()
        // Waits for both the progress and a queued activity start, since they may arrive at
        // different times. The peek leaves the intent in place for the next line to take.
        app.waitFor { app.model.downloadProgress.value == 100 && shadowOf(app.activity.application).peekNextStartedActivity() != null }
        val install = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Exactly two requests, in this order: the release check, then the package download.
        assertEquals(listOf("latest", "update.apk"), server.requests())
    }

    @Test
    fun anOlderReleaseIsNotOffered() {
        server.offer(19)
        app.start()
        // Waiting for a request first shows that the check has run. Without it, the absence
        // checked next could only mean the check had not happened yet.
        app.waitFor { server.requests().isNotEmpty() }
        app.waitFor { app.model.updateAvailable == null && !shows("Mise à jour disponible") }
        assertNull(app.model.updateAvailable)
    }

    @Test
    fun aFailedDownloadShowsItsErrorUntilDismissed() {
        app.start()
        app.waitFor { shows("Mise à jour disponible") }
        // Closing the server after the offer shows makes the download request fail.
        server.close()
        app.compose.onNodeWithText("Mettre à jour").performClick()
        app.waitFor { shows("Échec de la mise à jour") }
        app.compose.onNodeWithText("Plus tard").performClick()
        app.waitFor { !shows("Mise à jour disponible") }
        assertNull(app.model.updateError.value)
    }
}
