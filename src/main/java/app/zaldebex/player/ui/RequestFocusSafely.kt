package app.zaldebex.player.ui

import androidx.compose.ui.focus.FocusRequester

/**
 * Requests focus for [requester], ignoring the failure of a requester that is not attached to a
 * node yet (for example on the first frame).
 */
fun requestFocusSafely(requester: FocusRequester) {
    runCatching { requester.requestFocus() }
}
