/*
 * Shows a full-screen global search for a remote-driven TV interface: a text field whose value
 * belongs to the caller, a status line, and up to three result columns for channels, films and
 * series. Each of the caller's result lists is mapped into SearchResult rows, and each column's
 * first row carries its own FocusRequester, so Down or the keyboard's Search action can jump from
 * the field into the leftmost non-empty column. Choosing a row sends back the caller's original
 * model at that row's index, so each mapped list must keep the order and length of its source
 * list. Focus starts in the field on first composition.
 */
package app.zaldebex.player.ui.search

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.vod.SearchResult
import app.zaldebex.player.ui.vod.SearchResultRow
import app.zaldebex.player.ui.vod.WindowCyan
import app.zaldebex.player.ui.vod.WindowMuted
import app.zaldebex.player.ui.vod.mediaQualityTag
import app.zaldebex.player.ui.vod.mediaRatingLabel
import app.zaldebex.player.ui.vod.mediaYear

/**
 * Recherche globale : un champ, puis les chaînes, les films et les séries trouvés, en trois
 * colonnes. Le choix d'un résultat est laissé à l'appelant.
 */
@Composable
fun SearchScreen(
    query: String,
    onQueryChange: (String) -> Unit,
    channelResults: List<LiveStream>,
    movieResults: List<Movie>,
    seriesResults: List<Series>,
    isIndexing: Boolean,
    onChannelSelected: (LiveStream) -> Unit,
    onMovieSelected: (Movie) -> Unit,
    onSeriesSelected: (Series) -> Unit,
) {
    // textFocus belongs to the field; each of the other three is attached to the first row of its
    // column, and only while that column is drawn.
    val textFocus = remember { FocusRequester() }
    val channelFocus = remember { FocusRequester() }
    val movieFocus = remember { FocusRequester() }
    val seriesFocus = remember { FocusRequester() }
    // Keyed on the list instance, so a new list from the caller rebuilds the rows while
    // recompositions with the same list reuse them; channels get only a quality tag from their
    // name, with no year and no rating.
    val channels = remember(channelResults) {
        channelResults.map { SearchResult(it.name, it.streamIcon, null, mediaQualityTag(it.name), null) }
    }
    // A null movie name becomes an empty title, but the year, quality and rating helpers still
    // receive the raw name.
    val movies = remember(movieResults) {
        movieResults.map { SearchResult(it.name ?: "", it.poster, mediaYear(it.name), mediaQualityTag(it.name), mediaRatingLabel(it.rating)) }
    }
    // The year comes from the name first and otherwise from the first four characters of
    // releaseDate, so "2019-05-01" gives "2019", while a shorter date such as "99" is passed on
    // unchanged.
    val series = remember(seriesResults) {
        seriesResults.map {
            SearchResult(it.name ?: "", it.cover, mediaYear(it.name) ?: it.releaseDate?.take(4), mediaQualityTag(it.name), mediaRatingLabel(it.rating))
        }
    }
    // Down, or the Search key, goes from the field to the first row of the first column shown.
    val firstResults = when {
        // The order channels, films, series matches the left-to-right column order below; a null
        // result disables the Down jump and selects the no-result message.
        channels.isNotEmpty() -> channelFocus
        movies.isNotEmpty() -> movieFocus
        series.isNotEmpty() -> seriesFocus
        else -> null
    }

    // Typing can start right away.
    LaunchedEffect(Unit) { textFocus.requestFocus() }

    // The result row further down takes the remaining height through weight(1f), which keeps the
    // key hint pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.linearGradient(listOf(Color(0xFF0B1F3F), Color(0xFF040E1C))))
            .padding(horizontal = 32.dp, vertical = 24.dp),
    ) {
        Text(
            text = "RECHERCHE",
            color = WindowCyan,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 3.sp,
        )
        Text(
            text = "Chaînes, films et séries",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.height(10.dp))

        // Champ de saisie.
        var inputFocused by remember { mutableStateOf(false) }
        // The border grows to 2 dp and turns cyan while the text field has focus; inputFocused is
        // set by the field's own onFocusChanged, not by this row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(14.dp))
                .background(Color(0x1FFFFFFF), RectangleShape)
                .border(
                    if (inputFocused) 2.dp else 1.dp,
                    if (inputFocused) WindowCyan else Color(0x335B7BA6),
                    RoundedCornerShape(14.dp),
                )
                .padding(horizontal = 16.dp, vertical = 9.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Default.Search, contentDescription = null, tint = WindowCyan)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the field the width left over by the icon and the clear label; the
            // placeholder sits under the field in the same Box and disappears with the first
            // character.
            Box(modifier = Modifier.weight(1f)) {
                if (query.isEmpty()) {
                    Text(text = "Titre, mot du titre…", color = WindowMuted, fontSize = 17.sp)
                }
                // The field is fully controlled: it shows query and reports edits through
                // onQueryChange, so the text on screen changes only when the caller passes a new
                // query.
                BasicTextField(
                    value = query,
                    onValueChange = onQueryChange,
                    singleLine = true,
                    textStyle = TextStyle(color = Color.White, fontSize = 17.sp),
                    cursorBrush = SolidColor(WindowCyan),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { firstResults?.requestFocus() }),
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(textFocus)
                        .onFocusChanged { inputFocused = it.isFocused }
                        .onPreviewKeyEvent { event ->
                            // Flèche bas : passe du champ aux résultats.
                            if (event.type == KeyEventType.KeyDown && event.key == Key.DirectionDown && firstResults != null) {
                                // Returning true consumes the key, so the field's default focus
                                // move does not also act on it.
                                firstResults.requestFocus()
                                true
                            } else {
                                // Any other key, any key-up, or Down with nothing found is left to
                                // normal handling.
                                false
                            }
                        },
                )
            }
            // The clear label empties the query through the caller and is drawn only when there is
            // something to clear.
            if (query.isNotEmpty()) {
                Text(
                    text = "Effacer",
                    color = WindowCyan,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable { onQueryChange("") }
                        .padding(6.dp),
                )
            }
        }

        Spacer(Modifier.height(10.dp))

        // État de la recherche.
        when {
            // The branches are tested in order: a blank query, spaces included, shows the tip even
            // if old results are still passed in; while indexing, the spinner is shown, above any
            // results already found; only after that does an empty result set show the message
            // with the trimmed query.
            query.isBlank() -> Text(
                text = "Tapez un titre : accents, majuscules et ponctuation n’ont pas d’importance.",
                color = WindowMuted,
                fontSize = 15.sp,
            )
            isIndexing -> Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(18.dp), color = WindowCyan, strokeWidth = 2.dp)
                Spacer(Modifier.width(10.dp))
                Text(text = "Recherche dans les chaînes, les films et les séries…", color = WindowMuted, fontSize = 15.sp)
            }
            firstResults == null -> Text(
                text = "Aucun résultat pour « ${query.trim()} »",
                color = WindowMuted,
                fontSize = 15.sp,
            )
        }

        // Les résultats, une colonne par genre trouvé.
        if (query.isNotBlank() && firstResults != null) {
            Spacer(Modifier.height(6.dp))
            // Each non-empty column gets weight 1, so one, two or three columns share the width
            // evenly.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                if (channels.isNotEmpty()) {
                    // The column reports a row index that is looked up directly in channelResults;
                    // this works because channels was mapped one-to-one from that list in the same
                    // order.
                    SearchResultColumn("CHAÎNES", channels, channelFocus, { onChannelSelected(channelResults[it]) }, Modifier.weight(1f))
                }
                if (movies.isNotEmpty()) {
                    SearchResultColumn("FILMS", movies, movieFocus, { onMovieSelected(movieResults[it]) }, Modifier.weight(1f))
                }
                if (series.isNotEmpty()) {
                    SearchResultColumn("SÉRIES", series, seriesFocus, { onSeriesSelected(seriesResults[it]) }, Modifier.weight(1f))
                }
            }
        }

        Spacer(Modifier.height(8.dp))
        Text(text = "▲▼◀▶ parcourir   OK ouvrir   RETOUR fermer", color = WindowMuted, fontSize = 13.sp)
    }
}

/** One kind of result: its title and count, then its rows; the first row takes [focusRequester]. */
@Composable
private fun SearchResultColumn(
    title: String,
    results: List<SearchResult>,
    focusRequester: FocusRequester,
    onResultSelected: (Int) -> Unit,
    modifier: Modifier,
) {
    // selectedIndex holds the highlighted row; it returns to 0 whenever a new results list
    // arrives, so the highlight does not point past a shorter list.
    var selectedIndex by remember { mutableIntStateOf(0) }
    LaunchedEffect(results) { selectedIndex = 0 }
    Column(modifier = modifier.fillMaxSize()) {
        // The header shows the count of rows, for example "FILMS (12)".
        Text(
            text = "$title (${results.size})",
            color = WindowCyan,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp,
        )
        Spacer(Modifier.height(6.dp))
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(4.dp),
            modifier = Modifier.fillMaxWidth().weight(1f),
        ) {
            // Only row 0 carries the column's FocusRequester, so a jump from the field always
            // lands on the top row; a row's focus callback moves the highlight onto it.
            itemsIndexed(results) { index, result ->
                SearchResultRow(
                    result = result,
                    selected = index == selectedIndex,
                    modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                    onFocusChanged = { selectedIndex = index },
                    onClick = { onResultSelected(index) },
                )
            }
        }
    }
}
