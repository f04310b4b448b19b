/*
 * Moves focus to the held FocusRequester. Ids 0 to 4 catch any exception from requestFocus and
 * return true on success or false on failure. Any other id hands the requester to
 * requestFocusSafely and returns Unit, so callers get a Boolean only from the first five ids.
 */
package app.zaldebex.player

import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.requestFocusSafely

class MainActivityKtExternalSyntheticLambda87(
    val focusRequester: FocusRequester,
    val classId: Int
) : () -> Any {

    override fun invoke(): Any {
        when (classId) {
            // Report whether the focus request went through without throwing
            0 -> return runCatching { focusRequester.requestFocus() }.isSuccess
            1 -> return runCatching { focusRequester.requestFocus() }.isSuccess
            2 -> return runCatching { focusRequester.requestFocus() }.isSuccess
            3 -> return runCatching { focusRequester.requestFocus() }.isSuccess
            4 -> return runCatching { focusRequester.requestFocus() }.isSuccess
            else -> {
                requestFocusSafely(focusRequester)
                return Unit
            }
        }
    }
}
