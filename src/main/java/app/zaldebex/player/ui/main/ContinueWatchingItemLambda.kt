/*
 * Draws one continue-watching shelf card for a lazy-list index. The card is built from the history
 * item at that index, and it is marked focused when the shared focusedIndex state equals that
 * index. The focus handler gets the same index and state, and a click passes the item to
 * onResumeClick.
 */
package app.zaldebex.player.ui.main

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.focus.FocusRequester

import app.zaldebex.player.data.local.WatchHistoryItem

internal class ContinueWatchingItemLambda(
    private val items: List<WatchHistoryItem>,
    private val isMobile: Boolean,
    private val firstFocusRequester: FocusRequester?,
    private val onResumeClick: (WatchHistoryItem) -> Unit,
    private val focusedIndex: MutableIntState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        i: Int,
    ) {
        // Throws if i is out of range, so items must match the item count given to the lazy list.
        val item = items[i]
        // A missing imageUrl is passed on as an empty string.
        ShelfCard(
            ShelfItem(item.title, item.imageUrl ?: ""),
            focusedIndex.intValue == i,
            true,
            false,
            true,
            // Only the first card takes the initial focus on TV.
            if (!isMobile && i == 0) firstFocusRequester else null,
            ContinueWatchingFocusHandler(i, focusedIndex),
            ResumeClickHandler(onResumeClick, item),
        )
    }
}
