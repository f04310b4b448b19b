/*
 * Tears down a system-player playback session when its DisposableEffect leaves composition. It
 * logs the close, bumps the shared request generation, stops the view and relay, then clears the
 * native player and the keep-screen-on flag.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import android.view.WindowManager
import android.widget.VideoView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.zaldebex.player.utils.DiagnosticReporter
import okhttp3.OkHttpClient

class SystemLivePlayerDisposeEffect(
    scope: DisposableEffectScope,
    val activity: Activity?,
    val requestGeneration: MutableIntState,
    val videoView: MutableState<VideoView?>,
    val playbackRelay: MutableState<SystemPlaybackRelay?>,
    val relayClient: OkHttpClient,
    val nativePlayer: MutableState<Any?>,
) : DisposableEffectResult {
    override fun dispose() {
        DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.CLOSED)
        requestGeneration.intValue += 1
        // runCatching keeps a failing stopPlayback from aborting the remaining teardown steps.
        runCatching { videoView.value?.stopPlayback() }
        playbackRelay.value?.close()
        // Release the relay client's network resources on the cleanup executor.
        playbackNetworkCleanup.execute {
            // Each release step runs in its own runCatching, so a failure in one still lets the
            // later ones run, and a client without a cache skips the close.
            listOf<() -> Unit>(
                { relayClient.dispatcher.cancelAll() },
                { relayClient.connectionPool.evictAll() },
                { relayClient.cache?.close() },
            ).forEach { releaseResource ->
                runCatching { releaseResource() }
            }
        }
        nativePlayer.value = null
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
