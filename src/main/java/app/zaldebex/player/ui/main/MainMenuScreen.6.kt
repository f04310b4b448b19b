package app.zaldebex.player.ui.main

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.LiveStream

/**
 * Shows the hero for the clamped focused channel, a "most watched" row and quick-access pills. The
 * index is clamped into the list: with 5 channels, 9 gives 4 and -1 gives 0. coerceAtLeast(0)
 * keeps the upper bound from dropping below the lower one when the list is empty, because coerceIn
 * would throw on 0..-1. The empty case then resolves to getOrNull(0), which is null.
 */
@Composable
fun TvTopHome(
    channels: List<LiveStream>,
    focusedIndex: Int,
    onFocusedIndexChange: (Int) -> Unit,
    requester: FocusRequester?,
    onChannelClick: (LiveStream) -> Unit,
    onQuickAccess: (String) -> Unit,
) {
    // Chaîne dont on montre le nom dynamiquement (la piste focalisée).
    val current = channels.getOrNull(focusedIndex.coerceIn(0, (channels.size - 1).coerceAtLeast(0)))
    // Built once, with no keys, so the pills keep the same order and labels on every
    // recomposition.
    val quicks = remember {
        listOf(
            Tv5Quick("films", "Films récents", Icons.Filled.Movie),
            Tv5Quick("series", "Séries", Icons.Filled.VideoLibrary),
            Tv5Quick("guide", "Guide TV", Icons.Filled.CalendarMonth),
            Tv5Quick("live", "Catégories", Icons.Filled.Apps),
            Tv5Quick("favorites", "Favoris", Icons.Filled.Star),
        )
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(bottom = 6.dp),
        verticalArrangement = Arrangement.Bottom,
        horizontalAlignment = Alignment.Start,
    ) {
        // Bloc héro — scoped au header, au-dessus des pistes.
        Column(
            modifier = Modifier.widthIn(max = 560.dp).padding(bottom = 22.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // current is null only when channels is empty, because the index is always clamped
            // into range otherwise.
            if (current != null) {
                LiveBadge()
                Text(current.name, color = Color.White, maxLines = 2, style = MaterialTheme.typography.displayMedium)
                Text("Une des chaînes que vous regardez le plus", color = Color(0xFFCBD6EE), style = MaterialTheme.typography.bodyLarge)
                Text(
                    "▶  Regarder (OK)",
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(MaterialTheme.colorScheme.primary)
                        .padding(horizontal = 22.dp, vertical = 8.dp),
                    color = Color(0xFF04121F),
                    style = MaterialTheme.typography.titleSmall,
                )
            } else {
                Text("Bienvenue sur UHD+", color = Color.White, style = MaterialTheme.typography.displayMedium)
                Text("Vos chaînes les plus regardées apparaîtront ici.", color = Color(0xFFCBD6EE), style = MaterialTheme.typography.bodyLarge)
            }
        }

        // Piste horizontale : les chaînes les plus regardées — au-dessus du menu.
        if (channels.isNotEmpty()) {
            Text(
                "Les plus regardées",
                modifier = Modifier.padding(start = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleMedium,
            )
            LazyRow(
                contentPadding = PaddingValues(horizontal = 6.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                channelItems(channels, requester, onFocusedIndexChange, onChannelClick)
            }
        }

        // Shortcuts: vraies pastilles contrastées — CIRCULAIRES même focalisée.
        Row(
            modifier = Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Top,
        ) {
            quicks.forEach { quick ->
                var focused by remember { mutableStateOf(false) }
                // Alpha 0x26 makes the unfocused fill a faint translucent white.
                val container = if (focused) MaterialTheme.colorScheme.primary else Color(0x26FFFFFF)
                // Modifier order matters here. clip comes before background and border so both are
                // drawn rounded. onFocusChanged sits above clickable so it sees the focus of
                // clickable's focus target. padding comes last so the whole pill stays clickable.
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(99.dp))
                        .background(container)
                        .border(2.dp, if (focused) Color.White else Color.Transparent, RoundedCornerShape(99.dp))
                        .onFocusChanged { focused = it.isFocused }
                        .clickable { onQuickAccess(quick.key) }
                        .padding(horizontal = 18.dp, vertical = 9.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Dark content on the primary fill when focused, white on the translucent fill
                    // otherwise.
                    val content = if (focused) Color(0xFF04121F) else Color.White
                    Icon(quick.icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = content)
                    Text(quick.label, color = content, maxLines = 1, style = MaterialTheme.typography.titleSmall)
                }
            }
        }
    }
}

/**
 * key is what onQuickAccess receives; label is only displayed.
 */
private data class Tv5Quick(
    val key: String,
    val label: String,
    val icon: ImageVector,
)
