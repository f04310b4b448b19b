package app.zaldebex.player.ui.player

import androidx.compose.runtime.Composable

/** Recomposes [LiveChannelOverlay] with the captured arguments. */
class LiveChannelOverlayContent(
    private val groups: List<*>,
    private val channels: List<*>,
    private val favorites: List<*>,
    private val selectedGroupIndex: Int,
    private val recent: List<*>,
    private val selectedChannelIndex: Int,
    private val showGroups: Boolean,
    private val tvMode: Boolean,
    private val padding: Float,
    private val onGroupSelected: (Int) -> Unit,
    private val onChannelSelected: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position. Swapping two of the same type, such as the two indices
        // or the two callbacks, still compiles.
        LiveChannelOverlay(
            groups, channels, favorites, selectedGroupIndex, recent, selectedChannelIndex,
            showGroups, tvMode, padding, onGroupSelected, onChannelSelected,
        )
    }
}
