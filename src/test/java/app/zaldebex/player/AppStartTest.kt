package app.zaldebex.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import app.zaldebex.stubs.ActivationStandIn
import java.io.File
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, as the README's start command runs it: MainActivity against the activation
 * stand-in. It prints the texts on screen and writes target/start.png.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-television")
class AppStartTest {
    // Effects run on a test dispatcher driven from the main thread, as the app's run on its main
    // dispatcher; the default unconfined one would resume them on the thread that answered.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule
    val composeRule = createEmptyComposeRule(StandardTestDispatcher())

    private val standIn = ActivationStandIn().also {
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(ActivationManager.SERVER_URL_KEY, it.url()).commit()
        // The update check at start asks this machine too: the stand-in refuses, so no update.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(UpdateManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(UpdateManager.SERVER_URL_KEY, it.url()).commit()
    }

    @After
    fun stop() = standIn.close()

    @Test
    fun startupScreenThenActivationBecauseTheServerRefuses() {
        standIn.hold()
        val scenario = ActivityScenario.launch(MainActivity::class.java)
        composeRule.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).assertExists()

        standIn.release()
        composeRule.waitUntil(10_000) { composeRule.onAllNodesWithText("Activer").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(listOf("/license/check", "/trial"), standIn.requests().map { it.path() }.filter { it != "/latest" })

        println("Texts on screen:")
        texts(composeRule.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("  $it") }
        scenario.onActivity { activity ->
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("Screenshot: target/start.png")
    }

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.config.getOrNull(SemanticsProperties.EditableText)?.text.let { listOfNotNull(it) } +
            node.children.flatMap { texts(it) }
}
