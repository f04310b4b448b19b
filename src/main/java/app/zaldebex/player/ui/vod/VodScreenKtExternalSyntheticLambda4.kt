/*
 * Handles a selection by writing to a Compose state and then calling a callback, with classId
 * choosing the branch. Category branches store the categoryId before forwarding something. The
 * Long branch clears a boolean flag. The series and movie branches forward only while that flag is
 * false, and then set it.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.MutableState

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series

class VodScreenKtExternalSyntheticLambda4(
    private val classId: Int,
    private val state: MutableState<Any?>,
    private val callback: Function1<Any?, Any?>,
) : Function1<Any?, Any?> {
    override fun invoke(p0: Any?): Any {
        when (classId) {
            0 -> {
                val category = p0 as Category
                state.value = category.categoryId
                callback.invoke(category.categoryId)
                return Unit
            }

            1 -> {
                val category = p0 as Category
                state.value = category.categoryId
                // Unlike branches 0 and 3, this branch forwards the whole Category, while state
                // still receives only its id.
                callback.invoke(category)
                return Unit
            }

            2 -> {
                val l = p0 as Long
                // False is the value that the series and movie branches test for before they
                // forward anything.
                state.value = false
                callback.invoke(l)
                return Unit
            }

            3 -> {
                val category = p0 as Category
                state.value = category.categoryId
                callback.invoke(category.categoryId)
                return Unit
            }

            4 -> {
                val series = p0 as Series
                // Only the first selection is forwarded until the flag is reset
                if (!(state.value as Boolean)) {
                    state.value = true
                    callback.invoke(series)
                }
                return Unit
            }

            else -> {
                val movie = p0 as Movie
                // This is the same guard as in the series branch; a null or non-Boolean state
                // makes this cast throw.
                if (!(state.value as Boolean)) {
                    state.value = true
                    callback.invoke(movie)
                }
                return Unit
            }
        }
    }
}
