package app.zaldebex.player

import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.PlaylistDatabase
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelFactory
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.ui.theme.ZaldeBexTheme
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.UpdateManager
import app.zaldebex.stubs.ActivationStandIn
import app.zaldebex.stubs.PanelStandIn
import java.time.Duration
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf

/**
 * Tests begin behind the licence gate: MainActivity starts as usual (its gate against the
 * activation stand-in, which refuses), then the test's own call puts the main UI in its place.
 * The panel stand-in runs for the test's whole length.
 */
class BehindTheGate : TestRule {
    // Effects resume on the main thread, as in the app (see AppStartTest).
    @OptIn(ExperimentalTestApi::class)
    val compose = createEmptyComposeRule(StandardTestDispatcher())
    val panel = PanelStandIn()
    private val activation = ActivationStandIn()
    private var scenario: ActivityScenario<MainActivity>? = null
    lateinit var activity: MainActivity
    lateinit var model: MainViewModel
    lateinit var navController: NavHostController

    override fun apply(base: Statement, description: Description): Statement = compose.apply(object : Statement() {
        override fun evaluate() {
            panel.start()
            ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ActivationManager.SERVER_URL_KEY, activation.url()).commit()
            try {
                base.evaluate()
            } finally {
                scenario?.close()
                panel.stop()
                activation.close()
                QuickMenu.close("test")
                QuickMenu.screens.intValue = 0
                QuickMenu.players.intValue = 0
                PlaylistDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            }
        }
    }, description)

    /** Launches MainActivity, then shows the main UI in place of the gate. */
    fun start() {
        scenario = ActivityScenario.launch(MainActivity::class.java).onActivity { a ->
            activity = a
            model = ViewModelProvider(a, MainViewModelFactory(PlaylistDatabase.getDatabase(a), AppSettings(a), UpdateManager(a), a))[MainViewModel::class.java]
            val view = a.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView
            view.setContent {
                ZaldeBexTheme {
                    val nav = rememberNavController()
                    navController = nav
                    // The licence as the stand-in answers it: inactive (the app gets here on a trial).
                    AppMainUi(model, nav, LicenseAccess(isActive = false))
                }
            }
        }
        waitFor { this::navController.isInitialized }
    }

    /** Logs in to one of the stand-in's accounts through the view model, as the login screen does. */
    fun login(user: String = "demo", pass: String = "demo123"): Boolean {
        var result: Boolean? = null
        compose.runOnIdle { model.login(panel.baseUrl(), user, pass, "Démo", null, null) { result = it } }
        waitFor { result != null }
        return result!!
    }

    /**
     * Waits for [condition], letting the main looper and the compose clock run: the view model's
     * work resumes on the app's main dispatcher, and state written outside composition reaches
     * it through the looper, neither of which the compose rule's own waits drive.
     */
    fun waitFor(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition still not met after $timeoutMillis ms" }
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // Recompositions wait for a frame of the compose rule's clock.
            compose.mainClock.advanceTimeBy(10)
        }
        compose.waitForIdle()
    }
}
