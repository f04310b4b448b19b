/*
 * Sets two states to a fixed pair of values chosen by classId, for use as a click callback.
 */
package app.zaldebex.player.ui.playlist

import androidx.compose.runtime.MutableState

class PlaylistScreenStateAction(
    private val textState: MutableState<Any?>,
    private val flagState: MutableState<Any?>,
    private val classId: Int
) : () -> Unit {

    override fun invoke() {
        when (classId) {
            0 -> {
                textState.value = ""
                flagState.value = true
                return Unit
            }

            1 -> {
                textState.value = null
                flagState.value = 2
                return Unit
            }

            2 -> {
                textState.value = null
                flagState.value = 4
                return Unit
            }

            // Unlike the other branches, this one writes a Boolean into the text state.
            3 -> {
                textState.value = true
                flagState.value = false
                return Unit
            }

            else -> {
                // Any classId other than 0 to 3 behaves like 0, clearing the text and setting the
                // flag to true.
                textState.value = ""
                flagState.value = true
                return Unit
            }
        }
    }
}
