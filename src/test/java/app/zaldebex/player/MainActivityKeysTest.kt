package app.zaldebex.player

import android.content.Context
import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.UpdateManager
import app.zaldebex.stubs.ActivationStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** MainActivity.dispatchKeyEvent: learned keys, recall, INFO held and ESC. */
@RunWith(AndroidJUnit4::class)
class MainActivityKeysTest {
    /**
     * Local server whose url() is stored as both server URLs and which is closed after each test.
     */
    private val standIn = ActivationStandIn()
    private lateinit var activity: MainActivity
    /**
     * Key codes that reached keyHandler, in order; the handler returns true for each one.
     */
    private val handled = mutableListOf<Int>()

    @Before
    fun start() {
        // The preferences are written with commit(), which is synchronous, so they are in place
        // before the activity is built below.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(ActivationManager.SERVER_URL_KEY, standIn.url()).commit()
        // The update check at start asks this machine too: the stand-in refuses, so no update.
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(UpdateManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(UpdateManager.SERVER_URL_KEY, standIn.url()).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Set after setup, so from here every key the activity passes on is recorded in handled.
        activity.keyHandler = { code -> handled += code; true }
    }

    @After
    fun stop() {
        QuickMenu.close("test")
        // QuickMenu is an object shared by all tests, so screens goes back to 0, the state the
        // INFO test starts from.
        QuickMenu.screens.intValue = 0
        standIn.close()
    }

    /**
     * The long-press cases vary at and repeat to imitate a held key, with down fixed at 0.
     */
    private fun key(action: Int, code: Int, down: Long = 0, at: Long = 0, repeat: Int = 0) =
        activity.dispatchKeyEvent(KeyEvent(down, at, action, code, repeat))

    @Test
    fun learnedColourKeyIsResentAsItsStandardCode() {
        // Code 300 is learned in slot 2, so pressing 300 reaches the handler as
        // COLOR_KEY_CODES[2].
        activity.learnedColorKeys[2] = 300
        assertTrue(key(KeyEvent.ACTION_DOWN, 300))
        assertEquals(listOf(COLOR_KEY_CODES[2]), handled)

        // While learning, the raw key passes untranslated.
        handled.clear()
        activity.colorKeysLearning = true
        key(KeyEvent.ACTION_DOWN, 300)
        assertEquals(listOf(300), handled)
    }

    @Test
    fun recallKeysAndLongBackOnlyWhileARecallHandlerIsSet() {
        var recalls = 0
        // With no recall handler set, 229 goes on as an ordinary key.
        assertTrue(key(KeyEvent.ACTION_DOWN, 229))
        assertEquals(listOf(229), handled)
        assertEquals(0, recalls)

        activity.liveRecallHandler = { recalls++; Unit }
        handled.clear()
        // With a handler set, the down and up of 229 give exactly one recall, and neither event
        // reaches keyHandler.
        assertTrue(key(KeyEvent.ACTION_DOWN, 229))
        assertTrue(key(KeyEvent.ACTION_UP, 229))
        assertEquals(1, recalls)
        assertTrue(handled.isEmpty())

        // Back held: fires once at 500 ms, the rest of the press is swallowed.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0)
        assertEquals(1, recalls)
        // The repeat 500 ms after the down gives the second recall; the repeat at 700 ms and the
        // up add no more.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 500, repeat = 10))
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 700, repeat = 14))
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 800))
        assertEquals(2, recalls)
    }

    @Test
    fun infoHeldOpensTheQuickMenuOnlyWhenEligible() {
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO)
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO, repeat = 1)
        // With screens at 0, holding INFO (the repeat) leaves the menu closed.
        assertFalse(QuickMenu.isOpen.value as Boolean)

        // One screen makes the menu eligible.
        QuickMenu.screens.intValue = 1
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO)
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO, repeat = 1))
        assertTrue(QuickMenu.isOpen.value as Boolean)
        // The up that ends the hold is consumed as well.
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INFO))
    }

    @Test
    fun escapeActsAsBack() {
        var backs = 0
        // Registered with the activity as its owner and enabled, so it receives the back press.
        activity.onBackPressedDispatcher.addCallback(activity, object : androidx.activity.OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { backs++ }
        })
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ESCAPE)
        // Runs any work posted to the main looper before the count is checked.
        ShadowLooper.idleMainLooper()
        assertEquals(1, backs)
    }
}
