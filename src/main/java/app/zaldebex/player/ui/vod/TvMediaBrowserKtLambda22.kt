/*
 * Draws the category rail as a column: a bold label, a search entry that takes rail index 0, then
 * a lazy list of categories scrolled through the passed LazyListState. Focus and expansion are
 * held in the shared expandedState, focusedIndexState and focusState objects. The search entry's
 * callbacks and the list's item content both receive these objects. Callback objects are wrapped
 * in remember, so recomposition reuses them instead of building new ones on each pass.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category

// Category rail: title, search entry (index 0) and the list of categories.
internal class TvMediaBrowserKtLambda22(
    private val query: String,
    private val onQueryChange: (String) -> Unit,
    private val listState: LazyListState,
    private val categories: List<Category>,
    private val selectedCategory: String,
    private val channels: List<Category>,
    private val onChannelSelected: (Category) -> Unit,
    private val expandedState: MutableState<Boolean>,
    private val focusedIndexState: MutableIntState,
    private val focusState: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = "CATÉGORIES",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Bold,
            )
            Spacer(modifier = Modifier.height(8.dp))

            // The search entry counts as focused only while the rail is expanded and the focused
            // index is 0. A collapsed rail shows no focus even if the index is still 0.
            val focused = expandedState.value && focusedIndexState.intValue == 0
            val requestFocus = remember { TvMediaBrowserKtLambda2(focusState, 0) }
            // Keyed on onQueryChange, so a new handler replaces the old one. With classId 0, a
            // click calls the handler with an empty string, which clears the query.
            val onClick = remember(onQueryChange) { TvMediaBrowserKtLambda3(0, onQueryChange) }
            RailSearchEntry(query, focused, requestFocus, onClick)

            Spacer(modifier = Modifier.height(8.dp))

            // Rebuilt only when the list data or the handler changes. The two state objects need
            // no key because the content reads their current values when it runs.
            val categoryContent = remember(categories, selectedCategory, channels, onChannelSelected) {
                TvMediaBrowserKtLambda4(
                    categories,
                    selectedCategory,
                    channels,
                    onChannelSelected,
                    expandedState,
                    focusedIndexState,
                )
            }
            LazyColumn(
                state = listState,
                verticalArrangement = Arrangement.spacedBy(5.dp),
            ) {
                categoryContent(this)
            }
        }
    }
}
