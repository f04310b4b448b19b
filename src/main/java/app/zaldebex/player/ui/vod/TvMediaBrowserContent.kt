/*
 * Captures the full argument list of a TvMediaBrowser call, including its change and default bit
 * masks, so the same call can be replayed later against a Composer. Each invoke passes the stored
 * values unchanged, and only the Composer comes from the caller.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

class TvMediaBrowserContent(
    private val title: String,
    private val selectedCategory: String,
    private val selectedItem: String,
    private val categories: List<Any>,
    private val searchQuery: String,
    private val onSearchChange: (String) -> Unit,
    private val items: List<Any>,
    private val initialIndex: Int?,
    private val focusedIndex: Int,
    private val onItemClick: (Any) -> Unit,
    private val errorMessage: String,
    private val onCategorySelected: (String) -> Unit,
    private val message: String,
    private val onLoadMore: (Int) -> Unit,
    private val focusRequester: FocusRequester,
    private val loading: Boolean,
    private val onBack: () -> Unit,
    private val onRetry: () -> Unit,
    private val onMenuAction: ((Any) -> Unit)?,
    private val header: (@Composable () -> Unit)?,
    private val footer: (@Composable () -> Unit)?,
    private val onFocusChange: (Boolean) -> Unit,
    private val expanded: Boolean,
    private val changedBits: Int,
    private val defaultBits: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The changed parameter of invoke is not read. The flags come from the bits captured at
        // construction, with the lowest bit OR-ed in before updateChangedFlags adjusts them for
        // the nested call.
        val changedFlags = updateChangedFlags(changedBits or 1)
        val defaultFlags = defaultBits
        // The Composer goes after the last UI argument and is followed by the two flag masks, so
        // this argument order must match TvMediaBrowser's parameter order exactly.
        TvMediaBrowser(title, selectedCategory, selectedItem, categories, searchQuery, onSearchChange, items, initialIndex, focusedIndex, onItemClick, errorMessage, onCategorySelected, message, onLoadMore, focusRequester, loading, onBack, onRetry, onMenuAction, header, footer, onFocusChange, expanded, composer, changedFlags, defaultFlags)
    }
}
