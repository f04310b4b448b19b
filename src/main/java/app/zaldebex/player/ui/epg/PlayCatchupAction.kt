package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState

import app.zaldebex.player.data.model.EpgProgram

/** Programsor `onClick`-je: kurzor beállítása, majd play(). */
internal class PlayCatchupAction(
    private val index: Int,
    private val program: EpgProgram,
    private val cursor: MutableIntState,
    private val onPlay: (EpgProgram, Int) -> Unit,
    private val onFocus: (EpgProgram) -> Unit,
    private val showSources: Boolean,
    private val showPast: Boolean,
    private val nowMillis: Long,
    private val selectedState: MutableIntState,
) : () -> Unit {
    /**
     * The cursor is set before play() runs, so the clicked row's index is already stored when
     * playback starts.
     */
    public override operator fun invoke() {
        cursor.intValue = index
        play(onPlay, onFocus, showSources, showPast, nowMillis, selectedState, program)
    }
}
