/*
 * Writes an Int selection into a MutableIntState; both classId branches do the same thing, and a
 * non-Int argument makes the cast throw.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState

class VodScreenKtExternalSyntheticLambda5(
    private val classId: Int,
    private val state: MutableIntState,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any {
        when (classId) {
            0 -> {
                state.intValue = p0 as Int
                return Unit
            }

            else -> {
                state.intValue = p0 as Int
                return Unit
            }
        }
    }
}
