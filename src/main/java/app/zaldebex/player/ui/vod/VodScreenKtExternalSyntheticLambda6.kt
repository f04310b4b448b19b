/*
 * Stores new text into textState and resets indexState to 0, the same way in all four classId
 * branches, so every text change starts the index over.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

class VodScreenKtExternalSyntheticLambda6(
    private val classId: Int,
    private val indexState: MutableIntState,
    private val textState: MutableState<Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any {
        when (classId) {
            0 -> {
                textState.value = p0 as String
                // For example, with indexState at 7, typing "ab" leaves textState as "ab" and
                // indexState as 0; the text is written first, then the index.
                indexState.intValue = 0
                return Unit
            }

            1 -> {
                textState.value = p0 as String
                indexState.intValue = 0
                return Unit
            }

            2 -> {
                textState.value = p0 as String
                indexState.intValue = 0
                return Unit
            }

            else -> {
                textState.value = p0 as String
                indexState.intValue = 0
                return Unit
            }
        }
    }
}
