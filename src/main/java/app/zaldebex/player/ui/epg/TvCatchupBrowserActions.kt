/*
 * Turns remote key presses into moves of a shared row index and focus jumps for a vertical program
 * list. An instance is used as a (keyCode, action) -> Boolean function, where true means the key
 * was consumed. The row index and the action index are MutableIntState objects owned by the
 * caller, so each write here is seen by whatever composable reads them. Focus requests happen only
 * on ACTION_DOWN. Keys outside the handled set return false.
 */
package app.zaldebex.player.ui.epg

import android.view.KeyEvent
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
        // For an empty list this is -1, which stops the moves on the page and up keys and makes
        // the down check fail.
        val lastIndex = programs.size - 1
        return when (keyCode) {
            // Page up / channel up
            KeyEvent.KEYCODE_PAGE_UP, KeyEvent.KEYCODE_CHANNEL_UP -> {
                if (lastIndex >= 0) {
                    // Moves up by six rows and clamps at row 0; for example, row 4 gives a target
                    // of -2, which becomes 0.
                    val target = selectedIndex.intValue - 6
                    selectedIndex.intValue = if (target >= 0) target else 0
                }
                // The key is consumed even when the list is empty and nothing moved.
                true
            }

            // Page down / channel down
            KeyEvent.KEYCODE_PAGE_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                if (lastIndex >= 0) {
                    val target = selectedIndex.intValue + 6
                    // Clamps to the last row; with 10 programs (lastIndex 9), row 7 gives a target
                    // of 13, which becomes 9.
                    selectedIndex.intValue = if (target <= lastIndex) target else lastIndex
                }
                true
            }

            // D-pad up: previous row, otherwise leave the list upwards
            KeyEvent.KEYCODE_DPAD_UP -> {
                // Only at row 0, or with an empty list, does up hand focus to upFocus instead of
                // changing the row.
                if (selectedIndex.intValue > 0 && lastIndex >= 0) {
                    selectedIndex.intValue = selectedIndex.intValue - 1
                } else if (action == KeyEvent.ACTION_DOWN) {
                    // Any exception from requestFocus is swallowed, and the key still counts as
                    // handled.
                    try {
                        upFocus.requestFocus()
                    } catch (_: Throwable) {
                    }
                }
                true
            }

            // D-pad down: next row
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                if (selectedIndex.intValue < lastIndex) {
                    selectedIndex.intValue = selectedIndex.intValue + 1
                }
                true
            }

            // D-pad left
            KeyEvent.KEYCODE_DPAD_LEFT -> if (!canMoveLeft) {
                // Returning false leaves the left key unhandled, so another handler can take it.
                false
            } else {
                if (action == KeyEvent.ACTION_DOWN) {
                    leftFocus.requestFocusSafely()
                }
                true
            }

            // D-pad right
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (action == KeyEvent.ACTION_DOWN && canMoveRight) {
                    // The action index is reset to 0 before focus moves right, so the action row
                    // starts at index 0, which TvCatchupBrowserPlayOrToggle treats as play.
                    actionIndex.intValue = 0
                    rightFocus.requestFocusSafely()
                }
                // Unlike left, right is consumed even when canMoveRight is false.
                true
            }

            else -> false
        }
    }
}
