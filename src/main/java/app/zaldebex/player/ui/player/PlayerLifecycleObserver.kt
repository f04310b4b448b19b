/*
 * Reacts to lifecycle events while the managed VPN runs. ON_STOP tears down playback: it bumps the
 * token, stops the view, closes the relay, clears loaded state and queues HTTP client cleanup. A
 * later ON_START bumps a resume token. The wasStopped flag pairs the two, so only a start that
 * follows a stop counts.
 */
package app.zaldebex.player.ui.player

import android.widget.VideoView

import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import app.zaldebex.player.utils.ManagedVpnService
import app.zaldebex.player.utils.SecureConnection

import kotlin.jvm.internal.Ref

import okhttp3.OkHttpClient

internal class PlayerLifecycleObserver(
    private val wasStopped: Ref.BooleanRef,
    scope: DisposableEffectScope,
    private val playbackToken: MutableIntState,
    private val videoViewState: MutableState<VideoView?>,
    private val relayState: MutableState<SystemPlaybackRelay?>,
    private val loadedState: MutableState<Any?>,
    private val client: OkHttpClient,
    private val resumeToken: MutableIntState,
): LifecycleEventObserver {
    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        val state = videoViewState
        SecureConnection.available
        // Les événements ne sont traités que lorsque le VPN géré est actif.
        if (!ManagedVpnService.running) return
        if (event == Lifecycle.Event.ON_STOP) {
            // Without this flag, the first ON_START after launch would also bump resumeToken.
            wasStopped.element = true
            playbackToken.intValue += 1
            // Exceptions from stopPlayback are swallowed so the relay and client cleanup still
            // run.
            runCatching { state.value?.stopPlayback() }
            relayState.value?.close()
            relayState.value = null
            loadedState.value = null
            // These run in array order: in-flight calls are cancelled first, then pooled
            // connections are evicted.
            val cleanupActions = arrayOf<() -> kotlin.Unit>(
                ClientCleanupAction(client, 0),
                ClientCleanupAction(client, 1)
            )
            // The cleanup is handed to playbackNetworkCleanup rather than run inline in the
            // lifecycle callback.
            playbackNetworkCleanup.execute { cleanupActions.forEach { it() } }
        } else if (event == Lifecycle.Event.ON_START && wasStopped.element) {
            wasStopped.element = false
            resumeToken.intValue += 1
        }
    }
}
