/*
 * Captures the arguments for LiveChannelOverlay so they can be held as an object and emitted later
 * by invoking it from composable code. Each invocation forwards the same stored values, unchanged
 * and in the same order, so changing what the overlay shows means building a new instance.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable
import app.zaldebex.player.data.model.Category

/** Recomposes [LiveChannelOverlay] with the captured arguments. */
class LiveChannelOverlayContent(
    private val channels: List<String>,
    private val favorites: List<Boolean>,
    private val programs: List<String?>,
    private val selectedIndex: Int,
    private val categories: List<Category>,
    private val categoryIndex: Int,
    private val categoriesFocused: Boolean,
    private val showCategories: Boolean,
    private val textScale: Float,
    private val onChannelSelected: (Int) -> Unit,
    private val onCategorySelected: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        LiveChannelOverlay(
            channels, favorites, programs, selectedIndex, categories, categoryIndex,
            categoriesFocused, showCategories, textScale, onChannelSelected, onCategorySelected,
        )
    }
}
