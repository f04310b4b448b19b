package app.zaldebex.player.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Movie

private fun heroFocused(state: MutableState<Boolean>): Boolean = state.value

private fun setHeroFocused(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Mirrors focus into state, so it is true only while the hero holds focus.
 */
fun onHeroFocusChanged(state: MutableState<Boolean>, focusState: FocusState) {
    setHeroFocused(state, focusState.isFocused)
}

fun heroStreamIcon(movie: Movie): Any? = movie.streamIcon

@Composable
fun ShelfSection(
    title: String,
    items: List<ShelfItem>,
    featured: Boolean = false,
    compact: Boolean = false,
    focusable: Boolean = false,
    onSelect: (Int) -> Unit = {}
) {
    // Index of the card that currently holds focus, or -1 when none does
    var selectedIndex by remember { mutableStateOf(-1) }

    Column(modifier = Modifier) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.primary,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = if (compact) 4.dp else 8.dp)
        )
        // Compact mode adds 4dp vertical padding but narrows the gap between cards from 16dp to
        // 10dp.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = if (compact) 4.dp else 0.dp),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 16.dp)
        ) {
            // selectedIndex is a position, not an item. If items changes, the same position stays
            // highlighted until focus moves again, and onSelect reports positions in the current
            // list.
            items.forEachIndexed { index, item ->
                item {
                    val isItemSelected = index == selectedIndex
                    // Clearing only when this card still holds the index means a lost-focus event
                    // from one card never wipes a newer selection made by another, whichever order
                    // the two events arrive in.
                    ShelfCard(
                        item = item,
                        selected = isItemSelected,
                        featured = featured,
                        compact = compact,
                        focusable = focusable,
                        onFocusChange = { focused ->
                            if (focused) selectedIndex = index
                            else if (selectedIndex == index) selectedIndex = -1
                        },
                        onClick = { onSelect(index) }
                    )
                }
            }
        }
    }
}
