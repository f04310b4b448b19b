package app.zaldebex.player.ui.main

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark

// Panel shown inside the continue-watching dialog: title, a row of resumable items
// (or an empty message) and, on compact layouts, a close button.
@Composable
private fun ContinueWatchingDialogContent(
    compact: Boolean,
    items: List<WatchHistoryItem>,
    focusRequester: FocusRequester,
    selectedIndex: MutableIntState,
    onResumeItem: (WatchHistoryItem) -> Unit,
    onDismiss: () -> Unit,
) {
    // Width is a share of the available space, capped at 1000dp. For example, 1280dp × 0.9 =
    // 1152dp, which is clamped to 1000dp.
    Surface(
        modifier = Modifier.fillMaxWidth(if (compact) 0.92f else 0.9f).widthIn(max = 1000.dp),
        shape = RoundedCornerShape(18.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder),
    ) {
        Column(modifier = Modifier.padding(if (compact) 18.dp else 24.dp)) {
            Text(
                text = "Continuer à regarder",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.primary,
            )
            Spacer(modifier = Modifier.height(if (compact) 14.dp else 18.dp))

            // With no items the row is not built, so no item here uses focusRequester or
            // selectedIndex.
            if (items.isEmpty()) {
                Text(
                    text = "Aucun film ou épisode à reprendre.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    // Items are keyed by url so each card keeps its identity across
                    // recompositions. Two items with the same url would throw, because LazyRow
                    // requires unique keys.
                    itemsIndexed(items, key = { _, item -> item.url }) { index, item ->
                        ContinueWatchingItem(
                            index = index,
                            item = item,
                            items = items,
                            focusRequester = focusRequester,
                            selectedIndex = selectedIndex,
                            onResumeItem = onResumeItem,
                            compact = compact,
                        )
                    }
                }
            }

            // Only compact layouts get a visible close button. Otherwise onDismiss is not used
            // inside this panel.
            if (compact) {
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.align(Alignment.End),
                    content = { Text("Fermer") },
                )
            }
        }
    }
}

/**
 * Stacked icon-over-label button for the header on mobile layouts. The caller's modifier sets its
 * width.
 */
@Composable
private fun HeaderMobileAction(
    modifier: Modifier,
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = 56.dp),
        contentPadding = PaddingValues(horizontal = 2.dp, vertical = 6.dp),
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The icon has no content description because the label text inside the same button
            // already names the action.
            Icon(icon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = label,
                textAlign = androidx.compose.ui.text.style.TextAlign.Center,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
