/*
 * Renders the catch-up browsing column as a two-level list: channel categories first, then the
 * programs of the chosen category, with the shared showPrograms flag deciding which level is
 * shown. Tapping a category records its index and id, clears any program selection and switches to
 * programs. Tapping the back header finds that category again by id, restores its index when found
 * and returns to the category list. All selection values are MutableState holders passed in by the
 * caller, so writes made here reach the caller's state. The one selectedIndex highlights a row in
 * whichever list is currently shown.
 */
package app.zaldebex.player.ui.epg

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.vod.onTap

/**
 * categories drives the empty check and the header name lookup, while categoryItems is the list
 * actually rendered, so indices written from a category click are positions in categoryItems.
 */
internal class CatchupBrowserColumnContent(
    private val categories: List<Category>,
    private val categoryListState: LazyListState,
    private val categoryItems: List<Category>,
    private val selectedIndex: Int?,
    private val programListState: LazyListState,
    private val programs: List<TvProgram>,
    private val onProgramSelected: (TvProgram) -> Unit,
    private val showPrograms: MutableState<Boolean>,
    private val selectedProgramState: MutableState<TvProgram?>,
    private val selectedCategoryIndex: MutableIntState,
    private val selectedCategoryId: MutableState<String?>,
    private val selectedProgramIndex: MutableIntState,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(14.dp)
        ) {
            Text(
                text = "RATTRAPAGE",
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(12.dp))
            // An empty categories list shows only the notice, even when showPrograms is true.
            if (categories.isEmpty()) {
                Text(
                    text = "Aucune chaîne avec rattrapage détectée.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            } else if (showPrograms.value) {
                // The header name comes from matching selectedCategoryId against categories; with
                // no match the header shows only the arrow and spaces.
                Text(
                    text = "‹  " + (categories.find { it.categoryId == selectedCategoryId.value }?.categoryName
                        ?: ""),
                    color = MaterialTheme.colorScheme.primary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = Modifier
                        .onTap {
                            // indexOfFirst yields -1 when no category has the selected id.
                            val idx =
                                categories.indexOfFirst { it.categoryId == selectedCategoryId.value }
                            // On -1 the previous selectedCategoryIndex is kept rather than being
                            // set to an invalid position.
                            if (idx >= 0) {
                                selectedCategoryIndex.intValue = idx
                            }
                            // This runs whether or not the id was found, so the back header always
                            // returns to the category list.
                            showPrograms.value = false
                        }
                )
                Spacer(Modifier.height(6.dp))
                LazyColumn(
                    state = programListState,
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Rows are keyed by program id, and Compose requires keys in one LazyColumn to
                    // be unique, so a program list with repeated ids would fail here.
                    items(
                        count = programs.size,
                        key = { programs.get(it).id }) { index ->
                        CatchupProgramRow(
                            program = programs.get(index),
                            isSelected = selectedIndex == index,
                            compact = true,
                            onClick = { onProgramSelected(programs.get(index)) }
                        )
                    }
                }
            } else {
                Text(
                    text = "CATÉGORIES",
                    style = MaterialTheme.typography.labelMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
                Spacer(Modifier.height(6.dp))
                LazyColumn(
                    state = categoryListState,
                    verticalArrangement = Arrangement.spacedBy(5.dp)
                ) {
                    // Category rows are keyed by categoryId and follow the same uniqueness
                    // requirement as the program rows.
                    items(
                        count = categoryItems.size,
                        key = { categoryItems.get(it).categoryId }) { index ->
                        val category = categoryItems.get(index)
                        // The dot marks the category whose programs were last opened, separately
                        // from the row highlighted by selectedIndex.
                        val isCurrentCategory = category.categoryId == selectedCategoryId.value
                        // The click clears the selected program and sets its index to -1, so no
                        // program from the previous category stays selected once the new
                        // category's programs are shown.
                        RowBrowserItem(
                            imageUrl = null,
                            name = category.categoryName,
                            isSelected = selectedIndex == index,
                            onClick = {
                                selectedCategoryIndex.intValue = index
                                selectedCategoryId.value = category.categoryId
                                selectedProgramState.value = null
                                selectedProgramIndex.intValue = -1
                                showPrograms.value = true
                            },
                            imageWidth = 64.dp,
                            imageHeight = 40.dp,
                            subtitle = if (isCurrentCategory) "●" else null
                        )
                    }
                }
            }
        }
    }
}
