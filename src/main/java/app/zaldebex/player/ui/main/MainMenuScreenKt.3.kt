package app.zaldebex.player.ui.main

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.SportsSoccer
import androidx.compose.material.icons.filled.Tv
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
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Card
import androidx.tv.material3.CardDefaults
import androidx.tv.material3.ExperimentalTvMaterial3Api
import app.zaldebex.player.data.model.Category

/** Horizontally scrolling shelf of cards — used for live categories. */
@OptIn(ExperimentalTvMaterial3Api::class)
@Composable
fun CategoryShelf(
    categories: List<Category>,
    /** Optional category → channel count. Categories missing from the map show no badge. */
    counts: Map<String, Int> = emptyMap(),
    title: String = "Catégories live",
    onCategoryClick: (String) -> Unit,
) {
    Column {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.primary,
            modifier = Modifier.padding(start = 24.dp, top = 8.dp),
        )
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(20.dp),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 16.dp),
        ) {
            itemsIndexed(categories) { _, category ->
                val channelCount = counts[category.id]
                // Focus state is remembered per item slot. It only drives borderColor and flips on
                // the card's focus callback.
                var isFocused by remember { mutableStateOf(false) }

                val borderColor by animateColorAsState(
                    targetValue = if (isFocused) MaterialTheme.colorScheme.primary else Color.Transparent,
                    label = "snc",
                )
                // All cards use 20dp corners. The same shape is passed to CardDefaults.shape so
                // focus and press states keep it.
                val cardShape = RoundedCornerShape(20.dp)
                // The click reports the category id, never the name. Focus scales the card by 5%
                // and changes only its container colour.
                Card(
                    onClick = { onCategoryClick(category.id) },
                    shape = CardDefaults.shape(cardShape),
                    colors = CardDefaults.colors(
                        containerColor = Color(0xFF1A1B1A),
                        focusedContainerColor = Color(0xFF1C1C1C),
                    ),
                    scale = CardDefaults.scale(focusedScale = 1.05f),
                    modifier = Modifier
                        .width(140.dp)
                        .onFocusChanged { isFocused = it.isFocused },
                ) {
                    // The 180dp thumbnail sits above a single-line name inside the 140dp-wide
                    // card. Long names are ellipsised rather than wrapped, so every card keeps the
                    // same height.
                    Column {
                        // Thumbnail area — coloured gradient with icon
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(180.dp)
                                .background(
                                    Brush.linearGradient(
                                        listOf(
                                            liveCategoryIconColor(category.name).copy(alpha = 0.35f),
                                            liveCategoryIconColor(category.name).copy(alpha = 0.15f),
                                        ),
                                    ),
                                ),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The icon, the live dot and the count badge are stacked in one Box.
                            // The dot is pinned top-right and the badge bottom-right, so they
                            // never overlap the centred icon.
                            Icon(
                                imageVector = liveCategoryIcon(category.name),
                                contentDescription = category.name,
                                modifier = Modifier.size(48.dp),
                                tint = liveCategoryIconColor(category.name).copy(alpha = 0.8f),
                            )
                            // Live indicator dot
                            Box(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .padding(8.dp)
                                    .size(8.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFFEF4444)),
                            )
                            // Channel-count badge — bottom-right, only when known.
                            if (channelCount != null && channelCount > 0) {
                                // The badge sits on a dark translucent pill so its text stays
                                // readable over any of the gradient colours.
                                Box(
                                    modifier = Modifier
                                        .align(Alignment.BottomEnd)
                                        .padding(6.dp)
                                        .clip(RoundedCornerShape(6.dp))
                                        .background(Color.Black.copy(alpha = 0.65f))
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                ) {
                                    // Counts of 1000 and over are cut down by integer division,
                                    // not rounded. For example 1000 and 1999 both show "1K", and
                                    // 25400 shows "25K". The outer check already hides the badge
                                    // for a missing, zero or negative count.
                                    Text(
                                        text = if (channelCount >= 1000) {
                                            "${channelCount / 1000}K"
                                        } else {
                                            channelCount.toString()
                                        },
                                        style = MaterialTheme.typography.labelSmall,
                                        fontWeight = FontWeight.Bold,
                                        color = MaterialTheme.colorScheme.primary,
                                    )
                                }
                            }
                        }

                        // Category name
                        Text(
                            text = category.name,
                            style = MaterialTheme.typography.bodyMedium,
                            fontWeight = FontWeight.Medium,
                            color = Color(0xFFEEEEEE),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                        )
                    }
                }
            }
        }
    }
}

/** Maps category/channel name keywords to a relevant Material icon. */
private fun liveCategoryIcon(name: String): ImageVector {
    // lowercase() ignores the device locale, so keyword matching is case-insensitive. "actualité"
    // matches only when the name spells é as a single character.
    val lower = name.lowercase()
    // Branches are tested in order and the first match wins. "Sport Info" therefore gets the
    // soccer icon and "Kids Info" gets ChildCare. Matching is by substring, so "football",
    // "information" and "documentaire" also hit their groups.
    return when {
        // "foot" matches any name containing it, not only football channels.
        lower.contains("sport") || lower.contains("foot") -> Icons.Default.SportsSoccer
        lower.contains("cinema") || lower.contains("film") || lower.contains("movie") -> Icons.Default.Movie
        lower.contains("enfant") || lower.contains("kids") || lower.contains("jeunesse") -> Icons.Default.ChildCare
        lower.contains("info") || lower.contains("news") || lower.contains("actualité") -> Icons.Default.Newspaper
        lower.contains("music") || lower.contains("musique") -> Icons.Default.MusicNote
        lower.contains("document") || lower.contains("culture") -> Icons.Default.Public
        else -> Icons.Default.Tv
    }
}

/** Accent colour for the same keyword groups as [liveCategoryIcon]. */
private fun liveCategoryIconColor(name: String): Color {
    // This must stay in the same branch order and keyword lists as liveCategoryIcon. Otherwise a
    // category's icon and its gradient colour would come from different groups.
    val lower = name.lowercase()
    return when {
        lower.contains("sport") || lower.contains("foot") -> Color(0xFF55D96A)
        lower.contains("cinema") || lower.contains("film") || lower.contains("movie") -> Color(0xFFFFB52D)
        lower.contains("enfant") || lower.contains("kids") || lower.contains("jeunesse") -> Color(0xFFBF7CFF)
        lower.contains("info") || lower.contains("news") || lower.contains("actualité") -> Color(0xFF3EB6FF)
        lower.contains("music") || lower.contains("musique") -> Color(0xFFFF5D95)
        lower.contains("document") || lower.contains("culture") -> Color(0xFF44D6C1)
        else -> Color(0xFF21D4FD)
    }
}
