/*
 * Seeds one crash exit record in Robolectric's ActivityManager and two player events in
 * DiagnosticReporter, then runs the runnables built with 2 and 3. The server at
 * DiagnosticReporter's configured URL must then hold exactly one upload. Each upload line is
 * compared after dropping everything up to its first space, so only the engine, event and values
 * are checked. Running the same pair again must add no upload.
 */
package app.zaldebex.player.utils

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.ui.`QuickMenu$$ExternalSyntheticLambda0`
import app.zaldebex.stubs.DiagnosticsStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivityManager

/** Diagnostics kept by the players and the previous exit, uploaded by the start-up runnables. */
@RunWith(AndroidJUnit4::class)
class DiagnosticReporterTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val server = DiagnosticsStandIn().also {
        context.getSharedPreferences(DiagnosticReporter.PREFS, Context.MODE_PRIVATE).edit()
            .putString(DiagnosticReporter.SERVER_URL_KEY, it.url()).commit()
    }

    @After
    fun stop() = server.close()

    @Test
    fun eventsAndThePreviousExitAreUploadedOnceThenDropped() {
        val manager = context.getSystemService(ActivityManager::class.java)
        shadowOf(manager).addApplicationExitInfo(
            ShadowActivityManager.ApplicationExitInfoBuilder.newBuilder()
                .setProcessName(context.packageName).setReason(ApplicationExitInfo.REASON_CRASH).setTimestamp(1_000L).build()
        )
        DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.PREPARED)
        DiagnosticReporter.playbackError(DiagnosticReporter.Engine.SYSTEM, code = 1, extra = -1004)

        `QuickMenu$$ExternalSyntheticLambda0`(2).run()
        `QuickMenu$$ExternalSyntheticLambda0`(3).run()
        // single() fails if the first pair of runs produced no upload or more than one, and blank
        // lines are dropped before comparing.
        val lines = server.uploads().single().lines().filter { it.isNotBlank() }.map { it.substringAfter(' ') }
        assertEquals(listOf("SYSTEM PREPARED", "SYSTEM ERROR 1 -1004", "EXIT ${ApplicationExitInfo.REASON_CRASH}"), lines)

        // Sent once: nothing is left, and the same exit is not kept again.
        `QuickMenu$$ExternalSyntheticLambda0`(2).run()
        `QuickMenu$$ExternalSyntheticLambda0`(3).run()
        assertTrue(server.uploads().size == 1)
    }
}
