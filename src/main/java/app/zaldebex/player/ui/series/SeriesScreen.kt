/*
 * Series browsing and detail screens. SeriesScreen keeps the category, sort mode, search text and
 * grid position in saveable state, sorts the series it is given, switches to caller-supplied
 * search results while a query is typed, and hands all of this, together with card and preview
 * composables, to TvMediaBrowser. SeriesItem draws one grid card and SeriesPreviewPanel draws the
 * side pane for the focused series. SeriesDetailScreen shows one series with its season tabs and
 * episodes, using the watch history to pick the opening season and to show where each played
 * episode stopped, with EpisodeRow drawing one episode.
 */
package app.zaldebex.player.ui.series

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.MainActivityKtLambda35
import app.zaldebex.player.action
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import app.zaldebex.player.ui.vod.MediaBadge
import app.zaldebex.player.ui.vod.SearchResult
import app.zaldebex.player.ui.vod.TvMediaBrowser
import app.zaldebex.player.ui.vod.mediaCleanTitle
import app.zaldebex.player.ui.vod.mediaQualityTag
import app.zaldebex.player.ui.vod.mediaRating
import app.zaldebex.player.ui.vod.mediaRatingLabel
import app.zaldebex.player.ui.vod.mediaYear
import com.bumptech.glide.Glide
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage

/** Series: the same browser as VodScreen, over series. */
@Composable
fun SeriesScreen(
    series: List<Series>,
    categories: List<Category>,
    onCategorySelected: (String) -> Unit,
    hasPlaybackSession: Boolean = false,
    totalCount: Int? = null,
    onScrollSeriesFocusTop: () -> Unit = {},
    firstSeriesFocusRequester: FocusRequester? = null,
    onBack: () -> Unit = {},
    onReturnToPlayer: () -> Unit = {},
    resumeLabelFor: (Series) -> String? = { null },
    searchResults: List<Series>? = null,
    onSearchQueryChange: (String) -> Unit = {},
    onSeriesSelected: (Series) -> Unit,
) {
    // Compact when either side is small: 960×540 dp is not compact, while 540×960 dp is, because
    // its width is under 600.
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    val isCompact = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480

    // rememberSaveable keeps these values across configuration changes; an empty category means
    // none has been chosen yet, so none is requested again on restore.
    var selectedCategory by rememberSaveable { mutableStateOf("") }
    var sortMode by rememberSaveable { mutableStateOf("title") }
    var search by rememberSaveable { mutableStateOf("") }
    val fallbackFocusRequester = remember { FocusRequester() }

    // Re-sorted only when the list or the mode changes: "title" sorts by name ascending, "rating"
    // sorts by descending mediaRating and then by name, and any other mode sorts by descending
    // seriesId and then by name.
    val sorted = remember(series, sortMode) {
        when (sortMode) {
            "title" -> series.sortedBy { it.name }
            "rating" -> series.sortedWith(compareByDescending<Series> { mediaRating(it.rating) }.thenBy { it.name })
            else -> series.sortedWith(compareByDescending<Series> { it.seriesId }.thenBy { it.name })
        }
    }
    // The caller is told about each distinct search text after composition, and its answer comes
    // back as searchResults.
    LaunchedEffect(search) { onSearchQueryChange(search) }
    // With a non-blank query the grid shows searchResults, or an empty list while they are still
    // null, so sortMode never reorders search results; with a blank query it shows the sorted
    // list.
    val filtered = if (search.isNotBlank()) searchResults ?: emptyList() else sorted
    // Every cover of the shown list is preloaded into Glide whenever the category or the list
    // changes, so scrolling finds most images already loaded.
    LaunchedEffect(selectedCategory, filtered) {
        filtered.forEach { Glide.with(context).load(it.cover).preload() }
    }
    // Back is handled here only when categories exist and no playback session is active; otherwise
    // the press goes to other handlers.
    BackHandler(enabled = categories.isNotEmpty() && !hasPlaybackSession) { onBack() }
    // A category restored by rememberSaveable is asked for again when categories arrive.
    LaunchedEffect(categories) {
        if (categories.isNotEmpty() && selectedCategory.isNotEmpty()) onCategorySelected(selectedCategory)
    }
    // Keyed on the category: a new category starts a fresh index at 0, while the index within one
    // category survives recreation.
    var selectedIndex by rememberSaveable(selectedCategory) { mutableIntStateOf(0) }
    // Clamps the index to the new list: index 30 with a list shrunk to 12 items gives 11, and an
    // empty list gives 0, because maxOf lifts the lastIndex of -1.
    LaunchedEffect(filtered) {
        selectedIndex = selectedIndex.coerceIn(0, maxOf(0, filtered.lastIndex))
    }
    // The "searching all series" hint appears while a query is set and no results have arrived
    // yet; the same condition is passed as the last argument to show the loading state.
    val searchHint = if (search.isNotBlank() && searchResults == null) "Recherche dans toutes les séries :" else "Aucune série ne correspond à"

    // The arguments are positional, so their order must follow TvMediaBrowser's parameter list
    // exactly.
    TvMediaBrowser(
        "SÉRIES",
        "Rechercher une série",
        searchHint,
        categories,
        selectedCategory,
        { category: String ->
            selectedCategory = category
            // The category is stored locally for restoring and also reported, and the caller's
            // matching series arrive as a new series list.
            onCategorySelected(category)
        },
        filtered,
        totalCount,
        selectedIndex,
        { index: Int -> selectedIndex = index },
        search,
        { query: String ->
            search = query
            // A new query, like a new sort mode below, puts the grid back at its top item.
            selectedIndex = 0
        },
        sortMode,
        { mode: String ->
            sortMode = mode
            selectedIndex = 0
        },
        firstSeriesFocusRequester ?: fallbackFocusRequester,
        isCompact,
        onReturnToPlayer,
        onScrollSeriesFocusTop,
        onSeriesSelected,
        { item: Series, focused: Boolean -> SeriesItem(item, resumeLabel = resumeLabelFor(item), isFocused = focused) },
        { item: Series?, modifier: Modifier -> SeriesPreviewPanel(item, item?.let(resumeLabelFor), modifier) },
        { item: Series ->
            SearchResult(item.name ?: "", item.cover, mediaYear(item.name) ?: item.releaseDate?.take(4), mediaQualityTag(item.name), mediaRatingLabel(item.rating))
        },
        search.isNotBlank() && searchResults == null,
    )
}

/** A series card of the grid: cover, badges, clean title, and the episode to resume. */
@Composable
fun SeriesItem(series: Series, modifier: Modifier = Modifier, resumeLabel: String?, isFocused: Boolean?) {
    // A null isFocused is drawn as unfocused.
    val focused = isFocused ?: false
    // Both labels are recomputed only when the name or the rating changes.
    val qualityLabel = remember(series.name) { mediaQualityTag(series.name) }
    val ratingLabel = remember(series.rating) { mediaRatingLabel(series.rating) }
    val mediaShape = RoundedCornerShape(12.dp)
    Column(modifier = modifier.fillMaxWidth().focusGlow(focused), horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(mediaShape)
                .border(if (focused) 2.dp else 1.dp, if (focused) MaterialTheme.colorScheme.primary else PanelBorder, mediaShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            // The image model is built once per series value, so recompositions do not hand the
            // loader a new model.
            GlideImage(
                imageModel = remember(series) { SeriesCoverProvider(series, 0) },
                modifier = Modifier.fillMaxSize(),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop),
            )
            // The quality badge sits on the left and the rating badge on the right, pushed there
            // by the weighted Spacer; either one may be missing.
            Row(modifier = Modifier.fillMaxWidth().padding(5.dp), verticalAlignment = Alignment.Top) {
                qualityLabel?.let { MediaBadge(text = it, color = MaterialTheme.colorScheme.primary) }
                Spacer(modifier = Modifier.weight(1f))
                ratingLabel?.let { MediaBadge(text = "★ $it", color = Color(0xFFFFC229)) }
            }
        }
        Spacer(modifier = Modifier.height(6.dp))
        Text(
            mediaCleanTitle(series.name),
            color = if (focused) MaterialTheme.colorScheme.primary else Color.White,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The episode to resume takes the place of the year when there is one.
        Text(
            text = resumeLabel ?: mediaYear(series.name) ?: series.releaseDate?.take(4) ?: " ",
            color = if (resumeLabel != null) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            maxLines = 1,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/** The detail pane beside the grid: cover, badges, resume line, genre and synopsis. */
@Composable
fun SeriesPreviewPanel(series: Series?, resumeLabel: String?, modifier: Modifier) {
    // The same Surface frames both states: the prompt while no series is focused, the details
    // otherwise.
    Surface(modifier = modifier, shape = RoundedCornerShape(12.dp), color = SurfaceDark, border = BorderStroke(1.dp, PanelBorder)) {
        if (series == null) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Text(
                    "Parcourez la grille pour voir le détail d'une série",
                    modifier = Modifier.padding(20.dp),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // return@Surface leaves only the content lambda, so the framed prompt stays on screen
            // with no details.
            return@Surface
        }
        // Badge labels are recomputed only when the name or the rating changes.
        val qualityTag = remember(series.name) { mediaQualityTag(series.name) }
        val ratingLabel = remember(series.rating) { mediaRatingLabel(series.rating) }
        // Only a full four-digit year is shown: "2021-03-04" gives "2021", "99" nothing.
        val releaseYear = remember(series.releaseDate) { series.releaseDate?.take(4)?.takeIf { it.length == 4 } }
        Column(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(2f / 3f)
                    .background(MaterialTheme.colorScheme.surfaceVariant),
            ) {
                // Built the same way as the card's image model, once per series value.
                GlideImage(
                    imageModel = remember(series) { SeriesCoverProvider(series, 0) },
                    modifier = Modifier.fillMaxSize(),
                    imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                )
                // The lower part of the cover fades into the panel.
                Box(
                    Modifier
                        .matchParentSize()
                        .background(Brush.verticalGradient(0.55f to Color.Transparent, 1f to SurfaceDark)),
                )
            }
            Column(modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(
                    mediaCleanTitle(series.name),
                    fontWeight = FontWeight.Bold,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Badges appear in the order year, quality, rating, each only when it has a value.
                Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    releaseYear?.let { MediaBadge(it, MaterialTheme.colorScheme.onSurface) }
                    qualityTag?.let { MediaBadge(it, MaterialTheme.colorScheme.primary) }
                    ratingLabel?.let { MediaBadge("★ $it", Color(0xFFFFC229)) }
                }
                // A resume label, when given, is prefixed with "Reprendre".
                resumeLabel?.let {
                    Text("Reprendre $it", color = MaterialTheme.colorScheme.primary, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.labelMedium)
                }
                // A blank or missing genre hides the line entirely.
                series.genre?.takeUnless { it.isBlank() }?.let {
                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.labelMedium)
                }
                // A blank or missing synopsis shows the fixed fallback text.
                Text(
                    series.plot?.takeUnless { it.isBlank() } ?: "Pas de synopsis fourni par le panneau.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 8,
                    overflow = TextOverflow.Ellipsis,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * A series: cover and details, a tab per season, and the episodes of the chosen season. The
 * season last played (from [history]) is chosen first; a played episode shows where it stopped.
 */
@Composable
fun SeriesDetailScreen(
    info: SeriesInfo?,
    seriesId: Int?,
    playlistId: Int?,
    history: List<WatchHistoryItem>,
    isFavorite: Boolean,
    onToggleFavorite: () -> Unit,
    onEpisode: (Episode) -> Unit,
) {
    // The favourite button takes focus once info arrives; the effect restarts on each new info,
    // and the button is composed in that same pass.
    val favoriteFocusRequester = remember { FocusRequester() }
    LaunchedEffect(info) {
        if (info != null) favoriteFocusRequester.requestFocus()
    }
    // While info is null only a spinner is drawn, and the return comes before any season state is
    // remembered.
    if (info == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }
    val series = info.info
    val seasons = info.seasons.orEmpty()
    // The history keeps the series id as the stream id of an episode played.
    val played = remember(history, seriesId) { history.filter { seriesId != null && it.streamId == seriesId } }
    // The opening season is the season of the first history entry for this series, else the first
    // season's number, else 1; keyed on seriesId and playlistId, so later history changes do not
    // move the tab.
    val selectedSeason = rememberSaveable(seriesId, playlistId) {
        mutableStateOf(played.firstOrNull()?.seasonNumber ?: seasons.firstOrNull()?.seasonNumber ?: 1)
    }
    // Episodes are keyed by the season number as text, so season 2 reads key "2"; a missing key
    // gives an empty list.
    val episodes = info.episodes?.get(selectedSeason.value.toString()).orEmpty()

    // The whole page, episodes included, scrolls as one column; episodes are composed in a plain
    // loop, not a lazy list.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // info.info may be null, in which case the loader gets a null model.
            GlideImage(
                imageModel = { series?.cover },
                modifier = Modifier.size(160.dp, 240.dp).clip(RoundedCornerShape(16.dp)),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop),
            )
            Spacer(modifier = Modifier.width(24.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = mediaCleanTitle(series?.name),
                    color = Color.White,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.headlineMedium,
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Present values are joined with three spaces: rating 8.1, date "2020-01-01" and
                // no genre give "⭐ 8.1   2020-01-01".
                Text(
                    text = listOfNotNull(series?.rating?.let { "⭐ $it" }, series?.releaseDate, series?.genre).joinToString("   "),
                    color = Color.White.copy(alpha = 0.7f),
                )
                Spacer(modifier = Modifier.height(16.dp))
                OutlinedButton(onClick = onToggleFavorite, modifier = Modifier.focusRequester(favoriteFocusRequester)) {
                    Icon(if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, contentDescription = null)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(if (isFavorite) "Retirer des favoris" else "Ajouter aux favoris", fontWeight = FontWeight.Bold)
                }
                Spacer(modifier = Modifier.height(16.dp))
                Text(
                    text = series?.plot?.takeUnless { it.isBlank() } ?: "Aucun résumé disponible.",
                    color = Color.White.copy(alpha = 0.9f),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        Spacer(modifier = Modifier.height(24.dp))
        if (seasons.isNotEmpty()) {
            // No season matching the selected number gives -1, which is lifted to 0 so the
            // indicator rests on the first tab.
            ScrollableTabRow(
                selectedTabIndex = seasons.indexOfFirst { it.seasonNumber == selectedSeason.value }.coerceAtLeast(0),
                edgePadding = 0.dp,
            ) {
                // A season with no number is never marked selected.
                for (season in seasons) {
                    val number = season.seasonNumber
                    // A season with no number is labelled "Saison 1".
                    Tab(
                        selected = number != null && number == selectedSeason.value,
                        onClick = action(MainActivityKtLambda35(season, 11, selectedSeason)),
                        text = { Text("Saison ${number ?: 1}") },
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
        for (episode in episodes) {
            // The resume point is the position of the first history entry whose season and episode
            // numbers both match this episode; otherwise it is null.
            val stoppedAt = played.firstOrNull { it.seasonNumber == episode.season && it.episodeNumber == episode.episodeNum }?.positionMs
            EpisodeRow(episode, stoppedAt) { onEpisode(episode) }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * One episode as a clickable row; its colours and border follow its own focus state.
 */
@Composable
private fun EpisodeRow(episode: Episode, stoppedAtMs: Long?, onClick: () -> Unit) {
    var focused by remember { mutableStateOf(false) }
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().onFocusChanged { focused = it.isFocused },
        shape = RoundedCornerShape(10.dp),
        color = if (focused) MaterialTheme.colorScheme.primaryContainer else SurfaceDark,
        border = BorderStroke(1.dp, if (focused) MaterialTheme.colorScheme.primary else PanelBorder),
    ) {
        Row(modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            Spacer(modifier = Modifier.width(10.dp))
            // Without a title the row shows "Épisode" with its number, or with nothing when the
            // number is also missing.
            Text(
                text = episode.title ?: "Épisode ${episode.episodeNum ?: ""}",
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only a positive position is shown, as minutes and seconds with no hour part: 3 725
            // 000 ms is 3725 s, shown as "62:05".
            stoppedAtMs?.takeIf { it > 0L }?.let {
                val seconds = it / 1000
                Text("Reprendre à %d:%02d".format(seconds / 60, seconds % 60), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            }
        }
    }
}
