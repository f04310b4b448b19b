/*
 * Decides what a press on a program's action row does. When play is allowed and the action index
 * is 0, it forwards the program and the shared selection state to play. Otherwise it runs
 * onToggle.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState

import app.zaldebex.player.data.model.EpgProgram

/** Plays [program] when the first action is active, otherwise runs [onToggle]. */
class TvCatchupBrowserPlayOrToggle(
    val canPlay: Boolean,
    val program: EpgProgram?,
    val onToggle: () -> Unit,
    val actionIndex: MutableIntState,
    val onPlay: (EpgProgram, Int) -> Unit,
    val onSelect: (EpgProgram) -> Unit,
    val isLive: Boolean,
    val isCatchup: Boolean,
    val nowMs: Long,
    val selectionState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        // For example, canPlay true with action index 1, or canPlay false with any index, runs
        // onToggle.
        if (canPlay && actionIndex.intValue == 0) {
            val program = this.program
            // A null program on the play path does nothing, and onToggle is not run either.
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
        } else {
            onToggle.invoke()
        }
    }
}
