/*
 * Suspends for a count of Compose frames chosen by variant, then requests focus; run needs a
 * coroutine context with a frame clock, such as a composition's effect scope, for withFrameNanos
 * to resume.
 */
package app.zaldebex.player.ui

import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

/**
 * Waits one or two frames, depending on [variant], then requests [focus].
 */
internal class QuickMenuPanelFocusFrames(
    private val focus: FocusRequester,
    private val variant: Int,
) {
    suspend fun run() {
        // Variants 1, 2, 5 and 6 wait two frames; 0, 3, 4 and any other value wait one.
        when (variant) {
            0 -> withFrameNanos { }
            1 -> {
                withFrameNanos { }
                withFrameNanos { }
            }
            2 -> {
                withFrameNanos { }
                withFrameNanos { }
            }
            3 -> withFrameNanos { }
            4 -> withFrameNanos { }
            5 -> {
                withFrameNanos { }
                withFrameNanos { }
            }
            6 -> {
                withFrameNanos { }
                withFrameNanos { }
            }
            else -> withFrameNanos { }
        }
        // Reached only after the chosen frames have passed.
        requestFocusSafely(focus)
    }
}
