/*
 * One Function1 type serves two roles selected by classId: a focus-change listener for the
 * category rail (id 0) and a LazyList content builder for indexed items (id 1). Both public
 * constructors funnel into the private one, which stores role-specific values in shared untyped
 * fields that invoke casts back. The rail listener writes hasFocus, focusIndex and focusZone, and
 * the same state objects are handed to the list items.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState

import app.zaldebex.player.MainActivityLambda
import app.zaldebex.player.ui.playlist.PlaylistScreenIndexedItem

/**
 * What each field holds depends on classId. For id 0, queryOrSelected is the query,
 * callbackOrRequester the query callback and latchOrAction the ConfirmLatch. For id 1 they are the
 * selected index, the FocusRequester and the item action.
 */
class TvMediaBrowserFocusAction private constructor(
    private val classId: Int,
    private val items: List<Any?>,
    private val index: Int,
    private val onFocus: () -> Unit,
    private val queryOrSelected: Any?,
    private val callbackOrRequester: Any?,
    private val latchOrAction: Any?,
    private val hasFocus: MutableState<Boolean>,
    private val focusIndex: MutableState<*>,
    private val focusZone: MutableState<String>,
) : Function1<Any?, Unit> {

    /** Focus-change handler for the category rail. */
    constructor(
        items: List<Any?>,
        index: Int,
        onFocus: () -> Unit,
        query: String,
        onQueryChange: (String) -> Unit,
        latch: ConfirmLatch,
        hasFocus: MutableState<Boolean>,
        focusIndex: MutableIntState,
        focusZone: MutableState<String>,
    ) : this(0, items, index, onFocus, query, onQueryChange, latch, hasFocus, focusIndex, focusZone)

    /** Content builder for the indexed list items. */
    constructor(
        items: List<Any?>,
        selected: Int?,
        index: Int,
        requester: FocusRequester,
        onFocus: () -> Unit,
        onItemAction: Function2<*, *, *>,
        hasFocus: MutableState<Boolean>,
        focusZone: MutableState<String>,
        focusIndex: MutableState<*>,
    ) : this(1, items, index, onFocus, selected, requester, onItemAction, hasFocus, focusIndex, focusZone)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?) {
        // Any id other than 0 takes the list-builder branch, so the casts in each branch hold only
        // for values set by the matching constructor; a mismatch raises ClassCastException.
        when (classId) {
            0 -> {
                val query = queryOrSelected as String
                val onQueryChange = callbackOrRequester as (String) -> Unit
                val latch = latchOrAction as ConfirmLatch
                val focusIndexState = focusIndex as MutableIntState
                val focusState = arg as FocusState
                val focused = focusState.isFocused
                if (focused && !hasFocus.value) {
                    // Worked example: with items present and index 4, the focus index becomes 5.
                    // With an empty list it becomes 0 whatever index is.
                    val target = if (items.isEmpty()) 0 else index + 1
                    focusIndexState.intValue = target
                    focusZone.value = "rail"
                    onFocus.invoke()
                    // A non-blank search query is cleared when the rail gains focus; a blank one
                    // leaves onQueryChange uncalled.
                    if (!query.isBlank()) {
                        onQueryChange.invoke("")
                    }
                }
                // Losing focus disarms the latch, so an armed confirmation does not survive
                // leaving the rail.
                if (!focusState.isFocused) {
                    latch.armed = false
                }
                hasFocus.value = focusState.isFocused
            }

            else -> {
                val selected = queryOrSelected as Int?
                val requester = callbackOrRequester as FocusRequester
                val onItemAction = latchOrAction as Function2<*, *, *>
                // In this role the argument is the LazyListScope in which the list is being built.
                val scope = arg as LazyListScope
                val itemKey = MainActivityLambda(24)
                val list = items
                val count = list.size
                val itemContent = PlaylistScreenIndexedItem(list, selected, index, requester, onFocus, onItemAction, hasFocus, focusZone, focusIndex)
                // Each row's key comes from itemKey applied to its position and item, so keys
                // follow the list contents, and contentType is null for every row. The row content
                // is PlaylistScreenIndexedItem wrapped as a composable lambda.
                scope.items(
                    count = count,
                    key = { position -> itemKey.invoke(position, list[position]) },
                    contentType = { null },
                    itemContent = composableLambdaInstance(-1091073711, true, itemContent)
                        as (@Composable LazyItemScope.(Int) -> Unit),
                )
            }
        }
    }
}
