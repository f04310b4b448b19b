/*
 * A click handler that forwards a program, its callbacks, the live and catch-up flags, the current
 * time and the shared selection state to play. It does nothing when no program is set.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState

import app.zaldebex.player.data.model.EpgProgram

/** Plays [program] when there is one. */
class TvCatchupBrowserPlayProgram(
    val program: EpgProgram?,
    val onPlay: (EpgProgram, Int) -> Unit,
    val onSelect: (EpgProgram) -> Unit,
    val isLive: Boolean,
    val isCatchup: Boolean,
    val nowMs: Long,
    val selectionState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        val program = this.program
        // With a null program neither onPlay nor onSelect is called.
        if (program != null) {
            play(
                onPlay,
                onSelect,
                isLive,
                isCatchup,
                nowMs,
                selectionState,
                program,
            )
        }
    }
}
