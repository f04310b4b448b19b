/*
 * Two DisposableEffect bodies for the player screen. One registers a PlayerScreenLifecycleObserver
 * on the owner's lifecycle and returns a dispose result holding that owner and observer. The other
 * logs an ExoPlayer opening event and returns a PlayerDisposeEffect built from the player,
 * callback and long state.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.compose.`NavHostKt$NavHost$16$1$invoke$$inlined$onDispose$1`
import app.zaldebex.player.utils.DiagnosticReporter
import kotlin.jvm.internal.Ref

class LifecycleDisposeLambda(
    private val owner: LifecycleOwner,
    private val enabled: Boolean,
    private val callback: Function2<Long, Boolean, Unit>,
    private val player: ExoPlayer,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(DisposableEffect: DisposableEffectScope): DisposableEffectResult {
        // Each run of the effect gets its own flag, starting at false, and the observer holds it
        // by reference rather than as a copied value.
        val endReason = Ref.BooleanRef()
        val observer = PlayerScreenLifecycleObserver(enabled, callback, player, endReason)
        owner.lifecycle.addObserver(observer)
        // The observer added above is passed, with its owner, into the returned dispose result, so
        // disposal can reach that exact observer instance.
        return `NavHostKt$NavHost$16$1$invoke$$inlined$onDispose$1`(owner, 10, observer)
    }
}

class PlayerDisposeLambda(
    private val enabled: Boolean,
    private val player: ExoPlayer,
    private val callback: Function2<Long, Boolean, Unit>,
    private val state: ParcelableSnapshotMutableLongState,
) : Function1<DisposableEffectScope, DisposableEffectResult> {
    override fun invoke(DisposableEffect: DisposableEffectScope): DisposableEffectResult {
        // Sent when the effect starts, before any dispose result exists, so the event repeats each
        // time the effect is re-run.
        DiagnosticReporter.event(
            DiagnosticReporter.Engine.EXO,
            DiagnosticReporter.Event.OPENING
        )
        return PlayerDisposeEffect(enabled, player, callback, state)
    }
}
