package app.zaldebex.player.ui.main

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Releases the preview player when the effect leaves the composition. */
class LiveCardPreviewDisposable(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    /**
     * The player must not be used after release.
     */
    override fun dispose() {
        player.release()
    }
}
