/*
 * Supplies the body of a lazy list as a function object. For each entry in items it emits a
 * LiveChannelOverlayItem and marks as focused only the entry whose position equals index. The
 * shared lists, onSelect, enabled, card sizes and color values are passed to every row unchanged.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed

class PlayerScreenItemsContent(
    private val items: List<*>,
    private val index: Int,
    private val channels: List<*>,
    private val favorites: List<*>,
    private val onSelect: (Any?) -> Unit,
    private val enabled: Boolean,
    private val cardWidth: Float,
    private val cardHeight: Float,
    private val background: Long,
    private val highlight: Long,
    private val textColor: Long,
) : (LazyListScope) -> Unit {
    override fun invoke(content: LazyListScope) {
        content.itemsIndexed(this.items) { itemIndex, item ->
            val isFocused = (itemIndex == this.index)
            LiveChannelOverlayItem(
                item,
                isFocused,
                this.channels,
                this.favorites,
                this.onSelect,
                this.enabled,
                this.cardWidth,
                this.cardHeight,
                this.background,
                this.highlight,
                this.textColor,
            )
        }
    }
}
