/*
 * Reads the selected index from a MutableIntState at click time, not at construction, and reports
 * it to onSelect. Id 0 sends the raw index, and any other id maps it through SortOptions.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableIntState

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class TvMediaBrowserNestedLambda0(private val classId: Int, private val state: MutableIntState, private val onSelect: Function1<Any?, Any?>) : Function0<Any?> {

    override fun invoke(): Any? {
        when(classId) {
            0 -> {
                onSelect.invoke(state.intValue)
                return Unit
            }
            else -> {
                // Passes the key of the currently selected sort option.
                onSelect.invoke(SortOptions[state.intValue].first)
                return Unit
            }
        }
    }
}
