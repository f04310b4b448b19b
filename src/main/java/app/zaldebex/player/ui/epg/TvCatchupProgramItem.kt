/*
 * Draws one row of a lazy program list from the index it is given. The class holds the program
 * list, the flags and the shared state holders, and Item reads them again on each composition. The
 * row's focused and selected looks come from the shared selected index and active flag. Clicks go
 * to a PlayCatchupAction built from the same values.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.EpgProgram

internal class TvCatchupProgramItem(
    private val programs: List<EpgProgram>,
    private val isCatchup: Boolean,
    private val hasArchive: Boolean,
    private val timeMillis: Long,
    private val onSelectProgram: (EpgProgram, Int) -> Unit,
    private val onPlayProgram: (EpgProgram) -> Unit,
    private val isActive: MutableState<Boolean>,
    private val selectedIndex: MutableIntState,
    private val dayIndex: MutableIntState,
    private val cleanText: (String?) -> String,
) {

    @Composable
    fun LazyItemScope.Item(index: Int) {
        // Indexing throws if index is out of range, so Item must only be called for indices within
        // programs.
        val program = programs[index]
        // Focus highlighting needs the list to be active, but isCurrent does not. With isActive
        // false and selectedIndex 3, row 3 is drawn selected but not focused.
        val isSelected = isActive.value && index == selectedIndex.intValue
        val isCurrent = index == selectedIndex.intValue
        // The click handler is rebuilt only when one of these keys changes. selectedIndex and
        // dayIndex are state holders, so they do not need to be keys.
        val handleSelect = remember(index, program, isCatchup, hasArchive, timeMillis, onSelectProgram, onPlayProgram) { PlayCatchupAction(index, program, selectedIndex, onSelectProgram, onPlayProgram, isCatchup, hasArchive, timeMillis, dayIndex) }
        app.zaldebex.player.ui.epg.CursorRow(
            focused = isSelected,
            selected = isCurrent,
            verticalPadding = 14.dp,
            onClick = handleSelect,
            content = { ProgramRowContent(program, cleanText, isCatchup, hasArchive, timeMillis)(this) }
        )
    }
}
