/*
 * Fills a LazyListScope with one lazily composed row per program. Each row gets a fresh
 * TvCatchupProgramItem built from this object's arguments, and its Item is rendered for that row's
 * index. The expanded, selected-row and action-index states are shared by every row, not kept per
 * row.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.EpgProgram

/** List content: one item per program. */
class TvCatchupBrowserItems(
    val programs: List<EpgProgram>,
    val isLive: Boolean,
    val isCatchup: Boolean,
    val nowMs: Long,
    val onPlay: (EpgProgram, Int) -> Unit,
    val onSelect: (EpgProgram) -> Unit,
    val expandedState: MutableState<Boolean>,
    val selectedIndex: MutableIntState,
    val actionIndex: MutableIntState,
    val cleanText: (String?) -> String,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // Rows are identified only by position, and the count is read each time this scope is
        // filled.
        scope.items(programs.size) { index ->
            with(TvCatchupProgramItem(
                programs,
                isLive,
                isCatchup,
                nowMs,
                onPlay,
                onSelect,
                expandedState,
                selectedIndex,
                actionIndex,
                cleanText,
            )) { Item(index) }
        }
    }
}
