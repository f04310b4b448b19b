/*
 * Click handler for one program row, usable as a plain () -> Unit: it keeps the row's index,
 * program and playback flags, and each call moves the cursor to that index before passing them to
 * play.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState

import app.zaldebex.player.data.model.EpgProgram

/** Programsor `onClick`-je: kurzor beállítása, majd play(). */
internal class PlayCatchupAction(
    private val index: Int,
    private val program: EpgProgram,
    private val cursor: MutableIntState,
    private val onSelectProgram: (EpgProgram, Int) -> Unit,
    private val onPlayProgram: (EpgProgram) -> Unit,
    private val isCatchup: Boolean,
    private val hasArchive: Boolean,
    private val nowMillis: Long,
    private val dayIndex: MutableIntState,
) : () -> Unit {
    public override operator fun invoke() {
        // The cursor is set first, so it already marks the clicked row when play runs.
        cursor.intValue = index
        play(onSelectProgram, onPlayProgram, isCatchup, hasArchive, nowMillis, dayIndex, program)
    }
}
