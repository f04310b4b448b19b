/*
 * Reacts to lifecycle events of the player screen. For on-demand content it reports duration and
 * position on pause and stop. For live content, while ManagedVpnService.running is true, it stops
 * the player on ON_STOP and prepares and resumes it on the next ON_START. wasStopped links the two
 * events, so ON_START resumes only a player this observer stopped.
 */
package app.zaldebex.player.ui.player

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.utils.ManagedVpnService
import app.zaldebex.player.utils.SecureConnection
import kotlin.jvm.internal.Ref

class PlayerScreenLifecycleObserver(
    private val isLive: Boolean,
    private val onPositionChanged: (Long, Long) -> Unit,
    private val player: ExoPlayer,
    private val wasStopped: Ref.BooleanRef,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (!isLive && (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_STOP)) {
            // The position is clamped to at least 0. It is reported on both ON_PAUSE and ON_STOP,
            // so a stop that follows a pause reports twice.
            onPositionChanged(player.duration, player.currentPosition.coerceAtLeast(0L))
        }
        if (!isLive) return
        SecureConnection.getAvailable()
        if (!ManagedVpnService.running) return
        if (event == Lifecycle.Event.ON_STOP) {
            wasStopped.element = true
            player.stop()
        } else if (event == Lifecycle.Event.ON_START && wasStopped.element) {
            wasStopped.element = false
            player.prepare()
            player.playWhenReady = true
        }
    }
}
