package app.zaldebex.player.ui.epg

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

/**
 * Key handler for the vertical program list: up/down move the selection,
 * page and channel keys jump six rows, left/right move focus out of the list.
 */
class TvCatchupBrowserActions(
    val programs: List<*>,
    val upFocus: FocusRequester,
    val canMoveRight: Boolean,
    val rightFocus: FocusRequester,
    val selectedIndex: MutableIntState,
    val canMoveLeft: Boolean,
    val leftFocus: FocusRequester,
    val actionIndex: MutableIntState,
) : (Int, Int) -> Boolean {
    override fun invoke(keyCode: Int, action: Int): Boolean {
        // lastIndex is -1 for an empty list. The guards below keep the selection from being set to
        // -1.
        val lastIndex = programs.size - 1
        return when (keyCode) {
            // Page up / channel up
            92, 166 -> {
                if (lastIndex >= 0) {
                    // Six-row jump clamped to the ends. From row 3 it goes to 0. With lastIndex
                    // 10, row 8 goes to 10.
                    val target = selectedIndex.intValue - 6
                    selectedIndex.intValue = if (target >= 0) target else 0
                }
                true
            }

            // Page down / channel down
            93, 167 -> {
                if (lastIndex >= 0) {
                    val target = selectedIndex.intValue + 6
                    selectedIndex.intValue = if (target <= lastIndex) target else lastIndex
                }
                true
            }

            // D-pad up: previous row, otherwise leave the list upwards
            19 -> {
                // At the first row, or with no programs, Up moves focus out of the list instead.
                if (selectedIndex.intValue > 0 && lastIndex >= 0) {
                    selectedIndex.intValue = selectedIndex.intValue - 1
                } else if (action == 0) {
                    try {
                        upFocus.requestFocus()
                    } catch (_: Throwable) {
                    }
                }
                true
            }

            // D-pad down: next row
            20 -> {
                // With an empty list lastIndex is -1, so this never advances.
                if (selectedIndex.intValue < lastIndex) {
                    selectedIndex.intValue = selectedIndex.intValue + 1
                }
                true
            }

            // D-pad left
            21 -> if (!canMoveLeft) {
                false
            } else {
                if (action == 0) {
                    leftFocus.requestFocusSafely()
                }
                true
            }

            // D-pad right
            22 -> {
                // Focus moving right always starts on the first action, index 0, which is the play
                // action in TvCatchupBrowserPlayOrToggle.
                if (action == 0 && canMoveRight) {
                    actionIndex.intValue = 0
                    rightFocus.requestFocusSafely()
                }
                // Right is consumed even when it is not allowed, so focus stays in the list.
                true
            }

            else -> false
        }
    }
}
