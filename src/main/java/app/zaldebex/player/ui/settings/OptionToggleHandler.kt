package app.zaldebex.player.ui.settings

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class OptionToggleHandler(
    private val maxIndex: Int,
    private val indexState: MutableIntState,
    private val checkedState: MutableState<Boolean>,
) : Function1<Boolean, Unit> {
    override fun invoke(value: Boolean) {
        // maxIndex is an exclusive bound, so maxIndex 3 turns index 5 into 2. maxIndex must be at
        // least 1 here, or coerceIn throws.
        if (value) {
            // Keep the selected index within range when the option is turned on
            indexState.intValue = indexState.intValue.coerceIn(0, maxIndex - 1)
        }
        // The index is fixed first, so a checked option never exposes an out-of-range index.
        checkedState.value = value
    }
}
