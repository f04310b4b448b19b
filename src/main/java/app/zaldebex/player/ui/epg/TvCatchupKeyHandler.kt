/*
 * Two D-pad handlers, each called with a key code and repeat count and returning true when the key
 * is consumed. The first moves a shared index up and down a vertical list, and the second moves
 * one left and right along a row. Both keep the index within 0..count-1 and still consume the key
 * at either end. Each hands focus away on a single direction, but only on the first event of a
 * press.
 */
package app.zaldebex.player.ui.epg

import android.view.KeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

/**
 * D-pad handling for a vertical list: up/down move [index], left hands focus to [requester].
 */
internal class TvCatchupKeyHandler(
    private val count: Int,
    private val requester: FocusRequester,
    private val index: MutableIntState,
) : (Int, Int) -> Boolean {

    /**
     * All four D-pad directions return true, even when nothing moves, while any other key returns
     * false so the caller can handle it.
     */
    override fun invoke(
        keyCode: Int,
        repeatCount: Int,
    ): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> {
                // The index is clamped at the top: at 0, a press of up is consumed and changes
                // nothing.
                if (index.intValue > 0) index.intValue--
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                // With count 5 and index 4, down leaves the index at 4; with count 0 the test is
                // index < -1, so the index never grows.
                if (index.intValue < count - 1) index.intValue++
                return true
            }
            KeyEvent.KEYCODE_DPAD_LEFT ->
                    {
                        // A held key sends events with repeatCount above 0, and those are consumed
                        // without asking for focus again.
                        if (repeatCount == 0) {
                            // runCatching throws away any exception from requestFocus, so a failed
                            // focus request still returns true.
                            runCatching {
                                requester.requestFocus()
                            }
                        }
                        return true
                    }
            // Right is consumed with no action.
            KeyEvent.KEYCODE_DPAD_RIGHT -> return true
        }
        return false
    }
}

/** D-pad handling for a horizontal row: left/right move [focusedIndex], up moves focus to the held requester. */
internal class TvCatchupPlayerKeyHandler(
    private val count: Int,
    private val focusedIndex: MutableIntState,
    private val focusRequester: MutableState<FocusRequester>,
) : (Int, Int) -> Boolean {

    override fun invoke(keyCode: Int, repeatCount: Int): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (focusedIndex.intValue > 0) focusedIndex.intValue--
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (focusedIndex.intValue < count - 1) focusedIndex.intValue++
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                // The requester is read from the holder at key time, so changing the holder's
                // value changes where focus goes.
                if (repeatCount == 0) focusRequester.value.requestFocusSafely()
                return true
            }
            KeyEvent.KEYCODE_DPAD_DOWN -> return true
        }
        return false
    }
}
