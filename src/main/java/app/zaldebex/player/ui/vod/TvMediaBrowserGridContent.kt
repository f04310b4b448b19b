/*
 * Fills a lazy grid with one tile per element of items. Each tile is built through
 * TvMediaBrowserGridItem with the same callbacks, content lambda, selected index and shared focus
 * state.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

class TvMediaBrowserGridContent(
    private val items: List<Any?>,
    private val onClick: (Any?) -> Unit,
    private val onFocus: (Any?) -> Unit,
    private val itemContent: ComposableLambda,
    private val selectedIndex: Int,
    private val hasFocus: MutableState<Boolean>,
) : Function1<LazyGridScope, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridScope) {
        val count = items.size
        val tile = TvMediaBrowserGridItem(items, onClick, onFocus, itemContent, selectedIndex, hasFocus)
        // No key is supplied, so tiles are identified by position; inserting or removing an item
        // shifts the identity of every following tile.
        scope.items(
            count = count,
            itemContent = composableLambdaInstance(-2026860900, true, tile)
                as (@Composable LazyGridItemScope.(Int) -> Unit),
        )
    }
}
