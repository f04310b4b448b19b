/*
 * Wraps a callback with a state update. Branches 0 to 3 run the callback and then set state to
 * true; any other classId first flips the Boolean in state and then runs the callback.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableState

class PlayerScreenLambda15(
    val function: Function0<Any?>,
    val state: MutableState<Any?>,
    val classId: Int
) : Function0<Any?> {
    override operator fun invoke(): Any? {
        when (classId) {
            0 -> {
                function.invoke()
                state.value = true
                return Unit
            }

            1 -> {
                function.invoke()
                state.value = true
                return Unit
            }

            2 -> {
                function.invoke()
                state.value = true
                return Unit
            }

            3 -> {
                function.invoke()
                state.value = true
                return Unit
            }

            else -> {
                // Because the toggle happens first, the callback already sees the flipped value.
                // State must hold a Boolean here or the cast fails.
                state.value = !(state.value as Boolean)
                function.invoke()
                return Unit
            }
        }
    }
}
