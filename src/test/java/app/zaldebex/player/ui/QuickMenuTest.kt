/*
 * Drives the quick menu on a television-sized configuration by dispatching raw key events to the
 * activity through the BehindTheGate rule. It then checks QuickMenu's shared state, the view model
 * and stored preferences. Screens register with QuickMenu while shown, and holding INFO opens the
 * menu only over a registered one. D-pad keys pick rows and values, and the centre key applies,
 * which raises appliedCount. The relay and tunnel cases use RelayStandIn and TunnelStandIn.
 * directAgain resets the process-wide proxy properties, RelayAccess flows, tunnel and settings
 * store after each test.
 */
package app.zaldebex.player.ui

import android.app.Application
import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.dataStore
import app.zaldebex.player.utils.ManagedVpnService
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.stubs.RelayStandIn
import app.zaldebex.stubs.TunnelStandIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The quick menu: INFO held over a registered screen, its rows, APPLIQUER and what applying does. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w960dp-h540dp-land-television")
class QuickMenuTest {
    @get:Rule
    val app = BehindTheGate()

    @After
    fun directAgain() {
        // System properties are JVM-wide, so a proxy left set would carry over to later tests'
        // connections.
        for (property in listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort", "http.nonProxyHosts")) {
            System.clearProperty(property)
        }
        // RelayAccess is a process-wide object whose flows outlive the test, so they are emptied
        // by hand.
        RelayAccess.modes.value = emptyList()
        RelayAccess.servers.value = emptyList()
        RelayAccess.serverLabels.value = emptyMap()
        RelayAccess.tunnelGranted.value = null
        TunnelStandIn.down()
        // Applying MPEG-TS keeps it for the stand-in's host in the process-wide settings store.
        runBlocking { ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() } }
    }

    private val open get() = QuickMenu.isOpen.value

    private fun shows(text: String) = app.compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    private fun goTo(route: String) {
        // The first waitFor lets pending UI work settle before navigating, and the last one waits
        // until the new screen is the only one registered.
        app.waitFor { true }
        app.compose.runOnIdle { app.navController.navigate(route) }
        app.waitFor { QuickMenu.screens.intValue == 1 }
    }

    private fun send(action: Int, code: Int, repeat: Int = 0): Boolean {
        var handled = false
        // The event is built with down and event times of 0 and dispatched on the UI thread; the
        // result says whether the activity handled it.
        app.compose.runOnIdle { handled = app.activity.dispatchKeyEvent(KeyEvent(0, 0, action, code, repeat)) }
        app.waitFor { true }
        return handled
    }

    private fun press(code: Int) {
        send(KeyEvent.ACTION_DOWN, code)
        send(KeyEvent.ACTION_UP, code)
    }

    private fun holdInfo() {
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO)
        // The repeat count of 1 marks INFO as held down.
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_INFO, repeat = 1)
        send(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_INFO)
    }

    /** Opens the menu and waits until its panel has the focus. */
    private fun openMenu() {
        holdInfo()
        app.waitFor { shows("MENU RAPIDE") }
        // The panel asks for the focus two frames after it is laid out.
        app.compose.mainClock.advanceTimeBy(100)
        app.waitFor { true }
    }

    private fun applyAndWait() {
        // The count read before the press lets the wait tell this apply apart from earlier ones.
        val before = QuickMenu.appliedCount.intValue
        press(KeyEvent.KEYCODE_DPAD_CENTER)
        app.waitFor { QuickMenu.appliedCount.intValue > before }
    }

    @Test
    fun infoHeldOpensTheMenuOnLiveNotOnHomeAndBackClosesIt() {
        app.start()
        // Home does not register.
        holdInfo()
        assertFalse(open)

        goTo(Screen.Live.route)
        openMenu()
        assertTrue(open)
        assertTrue(shows("Lecteur") && shows("Mode du flux") && shows("APPLIQUER") && shows("QUITTER"))

        // Back closes the menu on its release, and only the menu: Live stays.
        send(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        assertTrue(open)
        send(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)
        assertFalse(open)
        assertEquals(Screen.Live.route, app.navController.currentDestination?.route)

        // Leaving Live unregisters it.
        app.compose.runOnIdle { app.navController.popBackStack() }
        app.waitFor { QuickMenu.screens.intValue == 0 }
    }

    @Test
    fun engineAndStreamFormatApply() {
        app.start()
        assertTrue(app.login())
        goTo(Screen.Live.route)
        openMenu()
        // Rows: Lecteur, Mode du flux, then APPLIQUER and QUITTER.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        press(KeyEvent.KEYCODE_DPAD_DOWN)
        // Right on Lecteur switches the engine to SYSTÈME, Down moves to Mode du flux, and Right
        // switches that to HLS.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(shows("SYSTÈME") && shows("HLS"))
        applyAndWait()
        assertEquals("system", app.model.playerEngine.value)
        assertEquals("hls", app.model.liveStreamFormat.value)
        // With HLS applied, the live URL for stream 1 ends in .m3u8 instead of .ts.
        assertTrue(app.model.liveUrlFor(1, null).endsWith("/live/demo/demo123/1.m3u8"))

        // Back to MPEG-TS: the menu stays open on the same row.
        press(KeyEvent.KEYCODE_DPAD_RIGHT)
        applyAndWait()
        // A second Right on the format row brings it back to ts.
        assertEquals("ts", app.model.liveStreamFormat.value)
        assertTrue(app.model.liveUrlFor(1, null).endsWith("/live/demo/demo123/1.ts"))
        val prefs = app.activity.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
        assertEquals("system", prefs.getString("player_engine", null))
        assertEquals("ts", prefs.getString("live_stream_format", null))
        assertTrue(open)
    }

    @Test
    fun playlistRowLogsInToTheOtherPlaylist() {
        app.start()
        assertTrue(app.login("salon", "tele2024"))
        assertTrue(app.login())
        // Two logins leave two stored playlists with the second one current, so the playlist row
        // has another to go to.
        app.waitFor { app.model.playlists.value.size == 2 }
        val salon = app.model.playlists.value.single { it.user == "salon" }
        goTo(Screen.Live.route)
        openMenu()
        app.panel.clearRequests()
        // The playlist row comes first; ◀ and ▶ go round the two.
        press(KeyEvent.KEYCODE_DPAD_LEFT)
        applyAndWait()
        // Applying the playlist row logs in with the other account, whose request reaches the
        // panel.
        app.waitFor { app.model.currentPlaylistId.value == salon.id }
        assertTrue(app.panel.requests().any { "username=salon" in it && "password=tele2024" in it })
    }

    @Test
    fun relayModeAndServerAreSavedAndUsed() {
        RelayStandIn().use { relays ->
            // This JVM would send loopback addresses past the relay.
            System.setProperty("http.nonProxyHosts", "")
            val context = ApplicationProvider.getApplicationContext<Context>()
            val prefs = context.getSharedPreferences(RelayAccess.PREFS, Context.MODE_PRIVATE)
            // The relay list URL is stored before start, so the app fetches two servers at launch.
            prefs.edit().putString(RelayAccess.LIST_URL_KEY, relays.listUrl()).commit()
            app.start()
            app.waitFor { RelayAccess.servers.value.size == 2 }
            assertEquals(listOf("relay", "off"), RelayAccess.modes.value)
            assertTrue(app.login())
            // Nothing passes through either relay while relay mode is off.
            assertTrue(relays.relayed(0).isEmpty() && relays.relayed(1).isEmpty())

            goTo(Screen.Live.route)
            openMenu()
            // Mode UHD+ DÉSACTIVÉ -> RELAIS shows the relay row, on the first relay; ▶ takes the second.
            press(KeyEvent.KEYCODE_DPAD_RIGHT)
            app.waitFor { shows(RelayStandIn.LABELS[0]) }
            press(KeyEvent.KEYCODE_DPAD_DOWN)
            press(KeyEvent.KEYCODE_DPAD_RIGHT)
            assertTrue(shows(RelayStandIn.LABELS[1]))
            applyAndWait()
            // Applying saves the mode and the chosen server's address in RelayAccess.PREFS.
            assertEquals("relay", prefs.getString("mode", null))
            assertEquals(relays.server(1), prefs.getString("relay_server", null))

            // The panel is now reached through the second relay.
            assertTrue(app.login())
            assertTrue(relays.relayed(1).any { "/player_api.php" in it && "username=demo" in it })
            assertTrue(relays.relayed(0).isEmpty())
        }
    }

    @Test
    fun inThePlayerTheApplyWaitsForTheTunnelThenReopensTheChannel() {
        RelayStandIn().use { relays ->
            relays.tunnel = true
            val context = ApplicationProvider.getApplicationContext<Context>()
            context.getSharedPreferences(RelayAccess.PREFS, Context.MODE_PRIVATE).edit()
                .putString(RelayAccess.LIST_URL_KEY, relays.listUrl()).commit()
            TunnelStandIn.authorize(context)
            app.start()
            assertTrue(app.login())
            // Setting tunnel on the relays before start puts vpn in the modes list ahead of relay
            // and off.
            app.waitFor { RelayAccess.modes.value == listOf("vpn", "relay", "off") }
            // The player comes with its issue: a registered player stands for it.
            val playing = app.model.liveUrlFor(1, null)
            // The recall fields name the playlist and channel 1 with its URL, the channel the
            // player is expected to reopen.
            app.model.recallPlaylistId = app.model.currentPlaylistId.value
            app.model.recallHistory = listOf(MainViewModel.RecallEntry(1, "Chaîne 1", playing))
            // The URL is encoded so that it survives as one query argument of the player route.
            goTo("player?url=" + Uri.encode(playing))
            assertEquals(1, QuickMenu.players.intValue)

            openMenu()
            // Mode UHD+ DÉSACTIVÉ -> TUNNEL; Mode du flux -> HLS (two rows down: Lecteur, Mode du flux).
            press(KeyEvent.KEYCODE_DPAD_RIGHT)
            press(KeyEvent.KEYCODE_DPAD_DOWN)
            press(KeyEvent.KEYCODE_DPAD_DOWN)
            press(KeyEvent.KEYCODE_DPAD_RIGHT)
            // The centre press applies, but with vpn chosen the menu waits on the tunnel and shows
            // its connecting message.
            press(KeyEvent.KEYCODE_DPAD_CENTER)
            app.waitFor { QuickMenu.restarting.value == "Connexion du tunnel…" }
            assertTrue(shows("Connexion du tunnel…"))
            // The vpn mode is already saved while the tunnel is still down.
            assertEquals("vpn", RelayAccess.mode(context))

            // Bringing the tunnel up lets the apply finish, and appliedCount reaches 1.
            TunnelStandIn.up("WIREGUARD")
            app.waitFor { QuickMenu.appliedCount.intValue == 1 }
            val entry = app.navController.currentBackStackEntry!!
            // The player reopens on the same channel, now as .m3u8 since HLS was picked, and
            // replaces the old entry instead of stacking a second one.
            assertEquals("player?url={url}", entry.destination.route)
            assertTrue(entry.arguments!!.getString("url")!!.endsWith("/live/demo/demo123/1.m3u8"))
            assertEquals(null, QuickMenu.restarting.value)
            assertEquals(1, app.navController.currentBackStack.value.count { it.destination.route == "player?url={url}" })
        }
    }

    @Test
    fun theVpnModeStartsItsServiceInTheForeground() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // The intent that setMode started is taken from the application shadow and run through
        // Robolectric's service create and start steps.
        RelayAccess.setMode(context, "vpn")
        val vpn = Robolectric.buildService(ManagedVpnService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        // A foreground notification shows the service moved itself to the foreground.
        assertTrue(shadowOf(vpn.get()).lastForegroundNotification != null)
        vpn.destroy()
    }
}
