/*
 * Returns a result chosen by classId. With 0, it reports whether the Int argument equals the
 * streamId of any FavoriteChannel in state. With any other id, it casts the argument to Offset and
 * runs the function held in state.
 */
package app.zaldebex.player

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.ui.vod.ConfirmKeys
import kotlin.jvm.functions.Function1

class MainActivityFavoriteLambda(
    val state: State<Any?>,
    val classId: Int
) : Function1<Any?,Any?> {

    override fun invoke(p1: Any?): Any? {
        when (classId) {
            0 -> {
                val streamId = p1 as Int
                @Suppress("UNCHECKED_CAST")
                val favorites = state.value as List<FavoriteChannel>
                // State is read on every call, so the answer tracks the latest favourites list,
                // and an empty list gives false.
                return favorites.any { it.streamId == streamId }
            }
        }
        val offset = p1 as Offset
        val confirmKeys = ConfirmKeys
        @Suppress("UNCHECKED_CAST")
        val callback = state.value as () -> Unit
        callback.invoke()
        return  Unit
    }
}
