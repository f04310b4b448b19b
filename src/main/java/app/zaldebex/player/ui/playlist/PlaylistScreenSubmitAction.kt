/*
 * Click action for a code entry dialog. It reads the current text from a state and passes it to
 * the confirm callback only when its length matches. It then hides the dialog through the
 * visibility state.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Submits the entered code once it has the expected length
 * (6 characters for [classId] 0, 4 otherwise) and hides the dialog.
 */
class PlaylistScreenSubmitAction(
    private val onConfirm: (String) -> Unit,
    private val textState: State<Any?>,
    private val visibleState: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                // An entry of any other length does nothing and leaves the dialog open; for
                // example, a 5-character code is ignored.
                if ((textState.value as String).length == 6) {
                    onConfirm(textState.value as String)
                    visibleState.value = false
                }
                return Unit
            }

            else -> {
                if ((textState.value as String).length == 4) {
                    onConfirm(textState.value as String)
                    visibleState.value = false
                }
                return Unit
            }
        }
    }
}
