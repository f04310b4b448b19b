/*
 * Stores a full VodScreen argument list and replays it each time Compose invokes it with a
 * composer. p2 is ignored, changed gets bit 0 set, and defaults pass through unchanged.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusRequester

// Recomposes VodScreen with the captured arguments.
class VodScreenRecomposeLambda(
    val classes: List<kotlin.Any>,
    val categories: List<kotlin.Any>,
    val onClassSelected: (kotlin.Any) -> Unit,
    val showClassesPanel: Boolean,
    val selectedIndex: Int?,
    val onOpenClassesPanel: () -> Unit,
    val classFocusRequester: FocusRequester,
    val onPaletteToggle: () -> Unit,
    val onToggleFavoritesFilter: () -> Unit,
    val onMovieClick: (kotlin.Any) -> Unit,
    val onMovieFavoriteToggle: (kotlin.Any) -> Unit,
    val onSeriesClick: (kotlin.Any) -> Unit,
    val series: List<kotlin.Any>,
    val onSeriesFavoriteToggle: (kotlin.Any) -> Unit,
    val onClosePreview: (kotlin.Any) -> Unit,
    val changed: Int,
    val defaults: Int
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // The order must follow VodScreen's parameters exactly. Several arguments share the type
        // (Any) -> Unit, so swapping two callbacks still compiles but wires the wrong handler. A
        // null or non-ComposerImpl p1 fails the cast.
        VodScreen(
            classes,
            categories,
            onClassSelected,
            showClassesPanel,
            selectedIndex,
            onOpenClassesPanel,
            classFocusRequester,
            onPaletteToggle,
            onToggleFavoritesFilter,
            onMovieClick,
            onMovieFavoriteToggle,
            onSeriesClick,
            series,
            onSeriesFavoriteToggle,
            onClosePreview,
            p1 as ComposerImpl,
            updateChangedFlags(changed or 1),
            defaults
        )
    }
}
