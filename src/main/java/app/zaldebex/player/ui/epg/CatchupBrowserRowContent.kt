/*
 * Handles arrow keys on the day selector, taking a key code and repeat count and returning whether
 * the key is consumed. Down and Right are always consumed, Left passes through only at the first
 * day with no program selection, and Up passes through only on the first press while programs are
 * shown. Other keys are never consumed.
 */
package app.zaldebex.player.ui.epg

import android.view.KeyEvent

import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

/**
 * Handles D-pad keys on the day selector; returns true when the key was consumed.
 */
internal class CatchupBrowserRowContent(
    private val focusRequester: FocusRequester,
    private val showPrograms: Boolean,
    private val selectedIndex: MutableIntState,
    private val onSelectedIndexChanged: (Int) -> Unit,
    private val hasProgramSelection: Boolean,
    private val programFocusRequester: FocusRequester,
) : (Int, Int) -> Boolean {
    override operator fun invoke(
        keyCode: Int,
        repeatCount: Int
    ): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            // A first Up press with programs shown is released so the default focus movement can
            // act; held repeats are always swallowed.
            return !(showPrograms && repeatCount == 0)
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (repeatCount == 0) {
                focusRequester.requestFocusSafely()
            }
            return true
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // Index 0 is the first day, so Left cannot step back further and instead moves focus
            // to the program list when a program is selected.
            if (selectedIndex.intValue > 0) {
                val newIdx = selectedIndex.intValue - 1
                selectedIndex.intValue = newIdx
                onSelectedIndexChanged(newIdx)
                return true
            } else if (hasProgramSelection) {
                if (repeatCount == 0) {
                    programFocusRequester.requestFocusSafely()
                }
                return true
            } else {
                return false
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Right stops at TvDayOffsets.lastIndex but is still consumed there, so focus does not
            // leave the row past the last day.
            if (selectedIndex.intValue < TvDayOffsets.lastIndex) {
                val newIdx = selectedIndex.intValue + 1
                selectedIndex.intValue = newIdx
                onSelectedIndexChanged(newIdx)
            }
            return true
        }
        return false
    }
}
