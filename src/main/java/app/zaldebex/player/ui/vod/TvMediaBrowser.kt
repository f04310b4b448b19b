package app.zaldebex.player.ui.vod

import android.view.KeyEvent as NativeKeyEvent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.theme.OnAccent
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark

/** Color of text drawn on top of a primary-filled (cursor) background. */
val CursorInk = OnAccent

/** Sort key → French label, in menu order. */
val SortOptions = listOf(
    "recent" to "Récent",
    "title" to "A–Z",
    "rating" to "Note",
)

/**
 * One category row of the rail. Focused = bright fill; selected (not
 * focused) = container fill with an accent border.
 */
@Composable
fun RailCategoryRow(
    name: String,
    count: Int?,
    selected: Boolean,
    focused: Boolean,
    onClick: () -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxWidth().onTap(onClick),
        shape = RoundedCornerShape(9.dp),
        color = when {
            focused -> MaterialTheme.colorScheme.primary
            selected -> MaterialTheme.colorScheme.primaryContainer
            else -> Color.Transparent
        },
        border = if (selected && !focused) {
            BorderStroke(1.dp, MaterialTheme.colorScheme.primary)
        } else {
            null
        },
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = name,
                color = if (focused) CursorInk else MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            // A null count hides the number entirely.
            if (count != null) {
                Text(
                    text = count.toString(),
                    color = if (focused) CursorInk else MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelSmall,
                    maxLines = 1,
                )
            }
        }
    }
}

/** The search entry at the top of the category rail; offers a clear action while a query is active. */
@Composable
fun RailSearchEntry(
    query: String,
    focused: Boolean,
    onClick: () -> Unit,
    onClear: () -> Unit,
) {
    // A query made only of whitespace counts as inactive and shows the placeholder.
    val active = query.isNotBlank()
    Surface(
        modifier = Modifier.fillMaxWidth().onTap(onClick),
        shape = RoundedCornerShape(9.dp),
        color = if (focused) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.07f),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            Text(
                text = if (active) query else "Rechercher…",
                color = if (focused) CursorInk else MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
            )
            if (active) {
                Box(Modifier.onTap(onClear)) {
                    Text(
                        text = "Effacer",
                        color = if (focused) CursorInk else MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

@Composable
fun <T> TvMediaBrowser(
    title: String,
    searchTitle: String,
    emptyMessage: String,
    categories: List<Category>,
    selectedCategoryId: String?,
    onCategoryClick: (String) -> Unit,
    items: List<T>,
    /** Library total for the header; null hides the "au total" part. */
    totalCount: Int?,
    selectedIndex: Int,
    onSelectedIndexChange: (Int) -> Unit,
    query: String,
    onQueryChange: (String) -> Unit,
    /** The current sort key, one of the [SortOptions] keys. */
    sort: String,
    onSortSelected: (String) -> Unit,
    /** Focus target of the category rail. */
    railFocus: FocusRequester,
    compact: Boolean,
    onBack: () -> Unit,
    onFocusMoved: () -> Unit,
    onItemClick: (T) -> Unit,
    /** Draws one grid card. */
    itemContent: @Composable (item: T, focused: Boolean) -> Unit,
    /** Draws the detail panel for the hovered item (hidden in compact mode). */
    detailPane: @Composable (item: T?, modifier: Modifier) -> Unit,
    toSearchResult: (T) -> SearchResult,
    hideSearchResults: Boolean,
) {
    val gridFocus = remember { FocusRequester() }
    val sortFocus = remember { FocusRequester() }
    val railListState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    val railLatch = remember { ConfirmLatch() }
    val gridLatch = remember { ConfirmLatch() }
    val sortLatch = remember { ConfirmLatch() }
    // A missing or null selectedCategoryId gives -1 here, which is clamped to the first category.
    val selectedCategoryIndex = categories.indexOfFirst { it.categoryId == selectedCategoryId }.coerceAtLeast(0)
    // This clamps a selection that may be stale from an earlier, longer list. For example, 7 with
    // 5 items becomes 4. An empty list has a lastIndex of -1, so the range collapses to 0..0.
    val safeIndex = selectedIndex.coerceIn(0, items.lastIndex.coerceAtLeast(0))
    // The key navigation below and GridCells.Fixed both read this value, so the two stay in step.
    val gridColumns = 3

    var railFocused by remember { mutableStateOf(false) }
    val gridFocused = remember { mutableStateOf(false) }
    val sortFocused = remember { mutableStateOf(false) }
    // Rail cursor: row 0 is the search entry, row n is categories[n - 1].
    var railCursor by remember { mutableIntStateOf(0) }
    var sortCursor by remember { mutableIntStateOf(0) }
    var searchOpen by remember { mutableStateOf(false) }
    var searchCloses by remember { mutableIntStateOf(0) }
    // Survives recreation so focus returns to the panel that last held it.
    val gridEntered = rememberSaveable { mutableStateOf(false) }

    // This runs once, choosing the initial focus from gridEntered.
    LaunchedEffect(Unit) {
        if (gridEntered.value) gridFocus.requestFocus() else railFocus.requestFocus()
    }
    // The key is a counter rather than a flag so that every close restarts this effect, even when
    // search is opened and closed repeatedly. The initial value of 0 is skipped so that the first
    // composition does not take focus from the initial request.
    LaunchedEffect(searchCloses) {
        if (searchCloses > 0) railFocus.requestFocus()
    }
    // The rail scrolls only while it holds focus.
    LaunchedEffect(railCursor, railFocused) {
        if (railFocused) railListState.keepVisible(railCursor)
    }
    // Sort and query are keys as well, so a reordered or refiltered list is rescrolled even when
    // the index stays the same.
    LaunchedEffect(safeIndex, items.size, sort, query) {
        if (items.isNotEmpty()) gridState.keepVisible(safeIndex)
    }
    var detailIndex by remember { mutableIntStateOf(safeIndex) }
    // The detail pane reads this copy, which is set in an effect, so the pane follows the cursor
    // after the move has been composed.
    LaunchedEffect(safeIndex) { detailIndex = safeIndex }

    if (searchOpen) {
        val closeSearch: () -> Unit = {
            searchOpen = false
            searchCloses++
        }
        // At most the first 30 items are shown. take keeps their order, so a result index maps
        // straight back into items. A null list means results are hidden.
        val results = if (hideSearchResults) null else items.take(30).map(toSearchResult)
        MediaSearchDialog(
            searchTitle,
            query,
            onQueryChange,
            closeSearch,
            results,
            { index: Int ->
                closeSearch()
                // The dialog is closed before the item click is delivered. An index outside items
                // is ignored.
                items.getOrNull(index)?.let { onItemClick(it) }
            },
        )
    }

    // Any active filter is cleared before switching categories.
    val selectCategory: (Category) -> Unit = { category ->
        if (query.isNotBlank()) onQueryChange("")
        onCategoryClick(category.categoryId)
    }
    // Row 0 opens search. Any other row selects categories[row - 1], and a row with no category is
    // ignored.
    val activateRailRow: (Int) -> Unit = { row ->
        if (row == 0) {
            searchOpen = true
        } else {
            categories.getOrNull(row - 1)?.let(selectCategory)
        }
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(if (compact) 12.dp else 20.dp),
        horizontalArrangement = Arrangement.spacedBy(if (compact) 10.dp else 14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Surface(
            modifier = Modifier
                .weight(0.95f)
                .fillMaxHeight()
                .focusRequester(railFocus)
                .onFocusChanged { focusState ->
                    val gained = focusState.isFocused && !railFocused
                    railFocused = focusState.isFocused
                    if (gained) {
                        // With an active query, the cursor starts on the search entry. Otherwise
                        // it starts on the selected category, which sits one row lower because of
                        // the search row.
                        railCursor = if (query.isNotBlank()) 0 else selectedCategoryIndex + 1
                        gridEntered.value = false
                        onFocusMoved()
                    }
                }
                .onKeyEvent { event ->
                    if (railLatch.onKey(event) { activateRailRow(railCursor) }) return@onKeyEvent true
                    if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                    when (event.key) {
                        Key.DirectionUp -> {
                            // The cursor ranges over 0..categories.size. The key is consumed even
                            // at either end, so focus stays in the rail.
                            if (railCursor > 0) railCursor--
                            true
                        }
                        Key.DirectionDown -> {
                            if (railCursor < categories.size) railCursor++
                            true
                        }
                        Key.DirectionRight -> {
                            gridFocus.requestFocus()
                            true
                        }
                        Key.Back -> {
                            onBack()
                            true
                        }
                        else -> false
                    }
                }
                .focusable(),
            shape = RoundedCornerShape(12.dp),
            color = SurfaceDark,
            border = BorderStroke(
                1.dp,
                if (railFocused) MaterialTheme.colorScheme.primary.copy(alpha = 0.55f) else PanelBorder,
            ),
        ) {
            LazyColumn(state = railListState) {
                item {
                    RailSearchEntry(
                        query = query,
                        focused = railFocused && railCursor == 0,
                        onClick = { searchOpen = true },
                        onClear = { onQueryChange("") },
                    )
                }
                itemsIndexed(categories) { index, category ->
                    val selected = category.categoryId == selectedCategoryId
                    RailCategoryRow(
                        name = category.categoryName,
                        count = if (selected) items.size else null,
                        selected = selected,
                        focused = railFocused && railCursor == index + 1,
                        onClick = { selectCategory(category) },
                    )
                }
            }
        }
        Column(
            Modifier.weight(2.05f),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        text = title,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )
                    // Example: "24 ici · 310 au total · filtré sur « abc »".
                    val summary = StringBuilder("${items.size} ici")
                    if (totalCount != null) {
                        summary.append(" · $totalCount au total")
                    }
                    if (query.isNotBlank()) {
                        summary.append(" · filtré sur « ${query.trim()} »")
                    }
                    Text(
                        text = summary.toString(),
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
                Row(
                    Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .border(
                            1.dp,
                            if (sortFocused.value) MaterialTheme.colorScheme.primary else PanelBorder,
                            RoundedCornerShape(8.dp),
                        )
                        .focusRequester(sortFocus)
                        .onFocusChanged { focusState ->
                            val gained = focusState.isFocused && !sortFocused.value
                            sortFocused.value = focusState.isFocused
                            if (gained) {
                                // The cursor starts on the active sort. An unknown sort key falls
                                // back to the first option.
                                sortCursor = SortOptions.indexOfFirst { it.first == sort }.coerceAtLeast(0)
                            }
                        }
                        .onKeyEvent { event ->
                            if (sortLatch.onKey(event) {
                                    SortOptions.getOrNull(sortCursor)?.let { onSortSelected(it.first) }
                                }
                            ) return@onKeyEvent true
                            if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                            when (event.key) {
                                Key.DirectionLeft -> {
                                    // Left from the first option hands focus back to the rail.
                                    if (sortCursor > 0) sortCursor-- else railFocus.requestFocus()
                                    true
                                }
                                Key.DirectionRight -> {
                                    if (sortCursor < SortOptions.lastIndex) sortCursor++
                                    true
                                }
                                Key.DirectionDown -> {
                                    gridFocus.requestFocus()
                                    true
                                }
                                else -> false
                            }
                        }
                        .focusable(),
                ) {
                    SortOptions.forEachIndexed { index, (key, label) ->
                        val cursor = sortFocused.value && sortCursor == index
                        val active = key == sort
                        Box(
                            Modifier
                                .background(
                                    when {
                                        cursor -> MaterialTheme.colorScheme.primary
                                        active -> MaterialTheme.colorScheme.primaryContainer
                                        else -> Color.Transparent
                                    },
                                )
                                .onTap { onSortSelected(key) }
                                .padding(horizontal = 13.dp, vertical = 8.dp),
                        ) {
                            Text(
                                text = label,
                                color = when {
                                    cursor -> CursorInk
                                    active -> MaterialTheme.colorScheme.primary
                                    else -> MaterialTheme.colorScheme.onSurfaceVariant
                                },
                                fontWeight = if (!active && !cursor) FontWeight.Normal else FontWeight.Bold,
                                style = MaterialTheme.typography.labelMedium,
                            )
                        }
                    }
                }
            }
            Spacer(Modifier.height(12.dp))
            Box(
                Modifier
                    .fillMaxSize()
                    .focusRequester(gridFocus)
                    .onFocusChanged { focusState ->
                        gridFocused.value = focusState.isFocused
                        if (focusState.isFocused) {
                            gridEntered.value = true
                            onFocusMoved()
                        }
                    }
                    .onKeyEvent { event ->
                        if (gridLatch.onKey(event) { items.getOrNull(safeIndex)?.let { onItemClick(it) } }) {
                            return@onKeyEvent true
                        }
                        if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                        when (event.key) {
                            Key.DirectionLeft -> {
                                // Left from the first column goes to the rail. For example, index
                                // 3 (3 % 3 == 0) leaves the grid, while index 4 moves to 3.
                                if (safeIndex % gridColumns == 0) {
                                    railFocus.requestFocus()
                                } else {
                                    onSelectedIndexChange(safeIndex - 1)
                                }
                                true
                            }
                            Key.DirectionRight -> {
                                // Right moves linearly, so it wraps from the end of a row to the
                                // start of the next (2 → 3). It stops at the last item.
                                if (safeIndex + 1 < items.size) onSelectedIndexChange(safeIndex + 1)
                                true
                            }
                            Key.DirectionUp -> {
                                // Up from the top row moves focus to the sort selector.
                                if (safeIndex < gridColumns) {
                                    sortFocus.requestFocus()
                                } else {
                                    onSelectedIndexChange(safeIndex - gridColumns)
                                }
                                true
                            }
                            Key.DirectionDown -> {
                                // Down moves only when an item exists directly below. With 10
                                // items, index 7 stays put, because 10 is not less than 10.
                                if (safeIndex + gridColumns < items.size) onSelectedIndexChange(safeIndex + gridColumns)
                                true
                            }
                            else -> false
                        }
                    }
                    .focusable(),
            ) {
                // An empty list shows either the no-match text or a spinner, and no grid is
                // created, so keepVisible is skipped (see the isNotEmpty check in its effect).
                if (items.isEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // A live query means "no matches"; otherwise the list is still loading.
                        if (query.isNotBlank()) {
                            Text(
                                text = "$emptyMessage « ${query.trim()} »",
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        } else {
                            CircularProgressIndicator()
                        }
                    }
                } else {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(gridColumns),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        contentPadding = PaddingValues(4.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        // Scrolling follows the D-pad cursor via keepVisible.
                        userScrollEnabled = false,
                    ) {
                        itemsIndexed(items) { index, item ->
                            Box(
                                Modifier.onTap {
                                    // A tap moves the selection to the tapped card before opening
                                    // it.
                                    onSelectedIndexChange(index)
                                    onItemClick(item)
                                },
                            ) {
                                // A card is drawn as focused only while the grid itself holds
                                // focus.
                                itemContent(item, gridFocused.value && index == safeIndex)
                            }
                        }
                    }
                }
            }
        }
        if (!compact) {
            // An out-of-range detailIndex passes null to the pane.
            detailPane(items.getOrNull(detailIndex), Modifier.weight(1.1f).fillMaxHeight())
        }
    }
}
