/*
 * Lays out the live overlay's channel side as a row: an optional fixed-width groups column on the
 * left, and a channel column that fills the rest. Every input is captured at construction and read
 * only when the instance is invoked as a composable, so a caller builds a new instance to change
 * what is shown. The item content of each list comes from GroupListItems or ChannelListItems. That
 * content is cached with remember on the same values it is built from, and rendered into a
 * LazyColumn whose scroll position lives in the LazyListState the caller supplies.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** Groups panel (optional) next to the channel list of the live overlay. */
class ChannelListContent(
    private val padding: Dp,
    private val showGroups: Boolean,
    private val groupsPanelWidth: Dp,
    private val overlayFontSize: TextUnit,
    private val groupsListState: LazyListState,
    private val groups: List<*>,
    private val selectedGroupIndex: Int,
    private val onGroupSelected: (Int) -> Unit,
    private val tvMode: Boolean,
    private val tvItemHeight: Dp,
    private val tvItemPadding: Dp,
    private val tvItemColor: Color,
    private val isLoading: Boolean,
    private val channels: List<*>,
    private val channelsListState: LazyListState,
    private val tvChannelSpacing: Dp,
    private val selectedChannelIndex: Int,
    private val favorites: List<*>,
    private val recent: List<*>,
    private val onChannelSelected: (Int) -> Unit,
    private val channelItemColor: Color,
    private val favoriteItemColor: Color,
    private val recentItemColor: Color,
) {
    /**
     * Must be called from a composable context; invoking it emits the whole row into the caller's
     * layout.
     */
    @Composable
    operator fun invoke() {
        Row(modifier = Modifier.padding(padding).fillMaxSize()) {
            // When showGroups is false, the groups column and its 10 dp gap are skipped entirely,
            // so the channel column takes the full width.
            if (showGroups) {
                Column(modifier = Modifier.width(groupsPanelWidth).fillMaxHeight()) {
                    Text(
                        text = "GROUPES",
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium.copy(fontSize = overlayFontSize),
                    )
                    Spacer(Modifier.height(8.dp))
                    // Keyed on every value passed to GroupListItems, so the item block is rebuilt
                    // only when one of them changes. A new onGroupSelected lambda instance on each
                    // recomposition also counts as a change and rebuilds it.
                    val groupItems = remember(
                        groups, selectedGroupIndex, onGroupSelected, tvMode, tvItemHeight, tvItemPadding, tvItemColor,
                    ) {
                        GroupListItems(
                            groups, selectedGroupIndex, onGroupSelected, tvMode, tvItemHeight, tvItemPadding, tvItemColor,
                        )
                    }
                    // weight(1f) gives the list whatever height remains under the header and
                    // spacer, so it scrolls instead of making the column taller.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = groupsListState,
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(5.dp),
                        content = groupItems,
                    )
                }
                Spacer(Modifier.width(10.dp))
            }
            // Weighted inside the Row, this column takes the width left after the padding, the
            // groups panel and its spacer.
            Column(modifier = Modifier.weight(1f).fillMaxHeight()) {
                Text(
                    text = "CHA\u00ceNES",
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleMedium.copy(fontSize = overlayFontSize),
                )
                Spacer(Modifier.height(8.dp))
                // There are three outcomes. The list shows only when not loading and there is at
                // least one channel. The spinner shows whenever loading, even if channels is
                // already non-empty. The empty message shows when loading is done and channels is
                // empty.
                if (!isLoading && channels.isNotEmpty()) {
                    // As with the groups, every argument is also a key, so changing the selection,
                    // the favorites, the recent list or a color rebuilds the item block.
                    val channelItems = remember(
                        channels, selectedChannelIndex, favorites, recent, onChannelSelected, tvMode,
                        tvItemHeight, tvItemPadding, channelItemColor, favoriteItemColor, recentItemColor,
                    ) {
                        ChannelListItems(
                            channels, selectedChannelIndex, favorites, recent, onChannelSelected, tvMode,
                            tvItemHeight, tvItemPadding, recentItemColor, channelItemColor, favoriteItemColor,
                        )
                    }
                    // Spacing between channel rows comes from tvChannelSpacing rather than the
                    // fixed 5 dp used for groups.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        state = channelsListState,
                        contentPadding = PaddingValues(vertical = 8.dp),
                        verticalArrangement = Arrangement.spacedBy(tvChannelSpacing),
                        content = channelItems,
                    )
                } else if (isLoading) {
                    Row(
                        modifier = Modifier.padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        Text(
                            text = "Chargement des cha\u00eenes\u2026",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                } else {
                    Text(
                        text = "Aucune cha\u00eene disponible",
                        modifier = Modifier.padding(12.dp),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
