package app.zaldebex.player.ui.player

import android.content.Context
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.VideoView
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.local.dataStore
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView

@RunWith(AndroidJUnit4::class)
class PlayerScreenTest {
    @get:Rule
    val app = BehindTheGate()

    @Before
    fun decoders() = HostDecoders.register()

    // The live format the player probed is kept per host in the process-wide DataStore: it
    // goes, so later tests of the same host start without it.
    @After
    fun forgetSettings() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().dataStore.edit { it.clear() }
        Unit
    }

    private fun views(view: View): Sequence<View> =
        sequenceOf(view) + if (view is ViewGroup) (0 until view.childCount).asSequence().flatMap { views(view.getChildAt(it)) } else emptySequence()

    private inline fun <reified T : View> find(view: View): T? = views(view).filterIsInstance<T>().firstOrNull()

    private fun player(): ExoPlayer? = find<PlayerView>(app.activity.window.decorView)?.player as ExoPlayer?

    private fun playing(file: String): Boolean = player()?.let {
        it.isPlaying && it.currentMediaItem?.localConfiguration?.uri?.toString()?.endsWith(file) == true
    } == true

    private fun audioLanguage(): String? = player()?.currentTracks?.groups
        ?.firstOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }?.getTrackFormat(0)?.language

    private fun shown(text: String, substring: Boolean = false) =
        app.compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Waits for [condition], running the main looper (the view model, ExoPlayer's events) and the
     * compose clock: the main UI BehindTheGate sets composes only on the rule's frames.
     */
    private fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "Condition still not met after $timeoutMillis ms" }
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            app.compose.mainClock.advanceTimeByFrame()
        }
    }

    private fun key(code: Int) {
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        app.activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            app.compose.mainClock.advanceTimeByFrame()
        }
    }

    private fun click(text: String, substring: Boolean = false) {
        waitUntil { shown(text, substring) }
        app.compose.onNodeWithText(text, substring).performClick()
    }

    private fun open(url: String) {
        waitUntil { runCatching { app.navController }.isSuccess }
        app.navController.navigate("player?url=" + Uri.encode(url))
    }

    /** Logs in, loads the channels of category 1 and plays the first one, as Live does. */
    private fun playFirstLiveChannel(settings: () -> Unit = {}) {
        app.start()
        settings()
        // The panel's order (101 then 102), not the quality sort.
        runBlocking { app.model.appSettings!!.setLiveQualitySort(false) }
        assertTrue(app.login())
        app.model.fetchStreams("1")
        waitUntil { app.model.streams.isNotEmpty() }
        val stream = app.model.streams.first()
        app.model.prepareLivePlayback(stream)
        open(app.model.liveUrlFor(stream.streamId, stream.directSource))
    }

    @Test
    fun liveChannelPlaysZapsPicksFromTheOverlayAndRecalls() {
        playFirstLiveChannel()
        waitUntil { playing("/101.ts") }
        assertTrue("/live/demo/demo123/101.ts" in app.panel.requests())

        // Channel up zaps to the next channel of the list.
        key(KeyEvent.KEYCODE_CHANNEL_UP)
        waitUntil { playing("/102.ts") && app.model.playbackTitle == "FR | Deux FHD" }

        // The overlay: another category, then one of its channels.
        if (!shown("Chaînes")) key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Chaînes")
        click("FR | Sport")
        waitUntil { app.model.streams.map { it.streamId } == listOf(103, 104) }
        click("2. FR | Stade HD")
        waitUntil { playing("/104.ts") && app.model.playbackTitle == "FR | Stade HD" }

        // LAST_CHANNEL lists the channels played before, the last one first.
        assertEquals(listOf("FR | Deux FHD", "FR | Canal Un HD"), app.model.recallHistory.map { it.title })
        key(KeyEvent.KEYCODE_LAST_CHANNEL)
        click("1. FR | Deux FHD")
        waitUntil { playing("/102.ts") && app.model.playbackTitle == "FR | Deux FHD" }
    }

    @Test
    fun refusedStreamShowsTheErrorAndRetries() {
        app.start()
        assertTrue(app.login())
        open("${app.panel.baseUrl()}/live/demo/demo123/999.ts")
        waitUntil { shown("Le serveur refuse ce flux (HTTP 404).") }
        val asked = app.panel.requests().count { it == "/live/demo/demo123/999.ts" }

        click("Réessayer")
        waitUntil { app.panel.requests().count { it == "/live/demo/demo123/999.ts" } > asked && shown("Réessayer") }
    }

    @Test
    fun filmResumesFromHistorySwitchesAudioAndSavesProgress() {
        app.start()
        assertTrue(app.login())
        val url = "${app.panel.baseUrl()}/movie/demo/demo123/201.mp4"
        // The history as the view model holds it, set directly so the test knows where it starts.
        val history = app.model.watchHistory as MutableStateFlow<List<WatchHistoryItem>>
        history.value = listOf(WatchHistoryItem(url = url, title = "Le Voyage", positionMs = 1_200L))
        app.model.playbackTitle = "Le Voyage"
        open(url)
        waitUntil { playing("/201.mp4") }
        assertTrue(player()!!.currentPosition >= 1_200L)

        // Two audio tracks, French and English: the other one is chosen in the audio dialog.
        assertEquals(2, player()!!.currentTracks.groups.count { it.type == C.TRACK_TYPE_AUDIO })
        val (label, language) = if (audioLanguage() == "fr") "Anglais" to "en" else "Français" to "fr"
        if (!shown("Audio")) key(KeyEvent.KEYCODE_DPAD_CENTER)
        click("Audio")
        click(label, substring = true)
        waitUntil { audioLanguage() == language }

        // Leaving the player keeps where the film stopped.
        history.value = emptyList()
        app.navController.popBackStack()
        waitUntil { app.model.watchHistory.value.isNotEmpty() }
        val saved = app.model.watchHistory.value.first()
        assertEquals(url, saved.url)
        assertEquals("Le Voyage", saved.title)
        assertTrue(saved.positionMs >= 1_200L)
    }

    @Test
    fun systemEngineOpensTheLiveChannelInTheVideoView() {
        playFirstLiveChannel { runBlocking { app.model.setXmltvEngine("system") } }
        waitUntil { find<VideoView>(app.activity.window.decorView)?.let { shadowOf(it).videoURIString } != null }
        val video = shadowOf(find<VideoView>(app.activity.window.decorView)!!)
        assertTrue(video.videoURIString.endsWith("/live/demo/demo123/101.ts"))
        assertEquals(ShadowVideoView.START, video.currentVideoState)
        // The system player asks the panel itself before handing the URL to the VideoView.
        assertTrue("/live/demo/demo123/101.ts" in app.panel.requests())
        assertTrue(find<PlayerView>(app.activity.window.decorView) == null)

        // INFO, once the controls hide, shows the channel's programmes, as on ExoPlayer (the
        // shadow never starts the stream, so the model is told of it, which loads them).
        app.model.onLivePlaybackChanged(app.model.liveUrlFor(101, null))
        waitUntil { app.model.epgPrograms.isNotEmpty() && find<VideoView>(app.activity.window.decorView)!!.hasFocus() }
        key(KeyEvent.KEYCODE_INFO)
        waitUntil { shown("· En cours", substring = true) }
    }
}
