/*
 * Renders the movie catalogue: VodScreen holds the browse state (category, sort mode, search text,
 * selected index) and hands it, with callbacks and three renderers for tiles, preview and search
 * rows, to TvMediaBrowser. The top-level helpers read a movie name for its year and quality tag,
 * strip them for display, and turn a rating string into a number or a one-decimal French label.
 * VodItem and MoviePreviewPanel use these helpers to draw a poster tile and a side panel.
 * VodDetailScreen shows a spinner until a MovieInfo arrives, then the poster, metadata, play and
 * favourite buttons, with focus moved to Play.
 */
package app.zaldebex.player.ui.vod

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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.MovieInfo
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import com.bumptech.glide.Glide
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.glide.GlideImage
import java.util.Locale
import java.util.regex.Pattern

/**
 * Builds the list shown from movies, sortMode and search, keeps selectedIndex inside that list,
 * and reports the highlighted movie through onMovieFocused. Category changes and the saved
 * category are pushed out through onCategorySelected; the caller is expected to answer with a new
 * movies list.
 */
@Composable
fun VodScreen(
    movies: List<Movie>,
    categories: List<Category>,
    onCategorySelected: (String) -> Unit,
    hasPlaybackSession: Boolean = false,
    totalCount: Int? = null,
    onReturnToPlayer: () -> Unit = {},
    firstMovieFocusRequester: FocusRequester? = null,
    onScrollMovieFocusTop: () -> Unit = {},
    onBack: () -> Unit = {},
    progressFor: (Movie) -> Float? = { null },
    resumeLabelFor: (Movie) -> String? = { null },
    onMovieFocused: (Movie) -> Unit = {},
    searchResults: List<Movie>? = null,
    onSearchQueryChange: (String) -> Unit = {},
    onMovieSelected: (Movie) -> Unit,
) {
    val configuration = LocalConfiguration.current
    val context = LocalContext.current
    // Small screens get the compact browser layout
    val isCompact = configuration.screenWidthDp < 600 || configuration.screenHeightDp < 480

    // Saved across configuration changes; the categories effect below resends it once categories
    // arrive, and it is skipped while still empty because no category has been chosen yet.
    var selectedCategory by rememberSaveable { mutableStateOf("") }
    val movieOpened = remember { mutableStateOf(false) }
    // Only "title" and "rating" are named; any other value falls through to newest-first by
    // streamId.
    var sortMode by rememberSaveable { mutableStateOf("title") }
    var search by rememberSaveable { mutableStateOf("") }
    val fallbackFocusRequester = remember { FocusRequester() }
    val effectiveFirstMovieFocus = firstMovieFocusRequester ?: fallbackFocusRequester

    // Keyed on movies and sortMode so the list is resorted only when one of them changes. In
    // rating order, unparsable ratings give null, which compareByDescending puts last: ratings
    // "8", "7,5" and null sort as 8, 7.5, then the null one, with equal ratings ordered by name.
    val sorted = remember(movies, sortMode) {
        when (sortMode) {
            "title" -> movies.sortedBy { it.name }
            "rating" -> movies.sortedWith(compareByDescending<Movie> { mediaRating(it.rating) }.thenBy { it.name })
            else -> movies.sortedWith(compareByDescending<Movie> { it.streamId }.thenBy { it.name })
        }
    }

    // Restarts on every keystroke, so the caller sees each intermediate query and must fill
    // searchResults for it.
    LaunchedEffect(search) { onSearchQueryChange(search) }

    // A non-blank query shows the global search results instead of the category list
    val filtered = if (search.isNotBlank()) searchResults ?: emptyList() else sorted

    // Queues every poster of the visible list into Glide's cache whenever the category or the list
    // changes, so scrolling tiles don't wait on the network.
    LaunchedEffect(selectedCategory, filtered) {
        filtered.forEach { Glide.with(context).load(it.poster).preload() }
    }

    // Active only with categories loaded and no playback session; otherwise back presses go to the
    // next enabled handler.
    BackHandler(enabled = categories.isNotEmpty() && !hasPlaybackSession) { onBack() }

    // Runs again each time the categories list changes, re-requesting the saved category's movies
    // after they reload.
    LaunchedEffect(categories) {
        if (categories.isNotEmpty() && selectedCategory.isNotEmpty()) onCategorySelected(selectedCategory)
    }

    // Keyed on selectedCategory, so picking another category starts a fresh saved state at index
    // 0.
    var selectedIndex by rememberSaveable(selectedCategory) { mutableIntStateOf(0) }
    // Null when the list is empty or the index is past its end, which can happen for one
    // composition before the clamp below runs.
    val previewMovie = filtered.getOrNull(selectedIndex)
    // Pulls a stale index back into range, e.g. 12 with five movies becomes 4; an empty list gives
    // 0.
    LaunchedEffect(filtered) {
        selectedIndex = selectedIndex.coerceIn(0, maxOf(0, filtered.lastIndex))
    }
    // Keyed on streamId so the callback fires once per distinct highlighted movie, not on every
    // recomposition.
    LaunchedEffect(previewMovie?.streamId) {
        previewMovie?.let(onMovieFocused)
    }

    // A non-blank query with no results yet means the global search is still running; once results
    // exist the browser shows the no-match text.
    val searchHint = when {
        search.isNotBlank() && searchResults == null -> "Recherche dans tous les films :"
        else -> "Aucun film ne correspond à"
    }
    val isSearchPending = search.isNotBlank() && searchResults == null

    // Arguments are positional, so their order must match TvMediaBrowser's parameter list exactly;
    // inserting or swapping one silently passes values to the wrong slot when types line up.
    TvMediaBrowser(
        "FILMS",
        "Rechercher un film",
        searchHint,
        categories,
        selectedCategory,
        { category: String ->
            selectedCategory = category
            onCategorySelected(category)
        },
        filtered,
        totalCount,
        selectedIndex,
        { index: Int -> selectedIndex = index },
        search,
        { query: String ->
            search = query
            // A new query resets the highlight to the first result, since the old index refers to
            // the previous list.
            selectedIndex = 0
        },
        sortMode,
        { mode: String ->
            sortMode = mode
            // Resorting also resets the highlight; the same index would now point at a different
            // movie.
            selectedIndex = 0
        },
        effectiveFirstMovieFocus,
        isCompact,
        onReturnToPlayer,
        onScrollMovieFocusTop,
        { movie: Movie ->
            movieOpened.value = true
            onMovieSelected(movie)
        },
        { movie: Movie, focused: Boolean ->
            VodItem(movie = movie, progress = progressFor(movie), isFocused = focused)
        },
        { movie: Movie?, modifier: Modifier ->
            movie?.let { MoviePreviewPanel(it, resumeLabelFor(it), progressFor(it), modifier) }
        },
        { movie: Movie ->
            SearchResult(movie.name ?: "", movie.poster, mediaYear(movie.name), mediaQualityTag(movie.name), mediaRatingLabel(movie.rating))
        },
        isSearchPending,
    )
}

/**
 * Small bold label on a dark, mostly opaque rounded chip so it stays readable over any poster.
 */
@Composable
fun MediaBadge(text: String, color: Color) {
    Surface(
        shape = RoundedCornerShape(4.dp),
        color = Color(0xFF04101C).copy(alpha = 0.82f),
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
            color = color,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}

/**
 * A non-null isFocused from the caller wins; with null the tile falls back to its own remembered
 * flag, which starts false.
 */
@Composable
fun VodItem(movie: Movie, modifier: Modifier = Modifier, progress: Float?, isFocused: Boolean?) {
    var isFocusedState by remember { mutableStateOf(false) }
    val focused = isFocused ?: isFocusedState
    // Keyed on the name so the regex parsing runs only when the name changes, not on each focus
    // change.
    val qualityLabel = remember(movie.name) { mediaQualityTag(movie.name) }
    val yearLabel = remember(movie.name) { mediaYear(movie.name) }
    val ratingLabel = remember(movie.rating) { mediaRatingLabel(movie.rating) }
    val mediaShape = RoundedCornerShape(12.dp)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .then(Modifier.focusGlow(focused)),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Poster box at 2:3 width to height; the image, badges and progress bar are stacked inside
        // it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(2f / 3f)
                .clip(mediaShape)
                .border(if (focused) 2.dp else 1.dp, if (focused) MaterialTheme.colorScheme.primary else PanelBorder, mediaShape)
                .background(MaterialTheme.colorScheme.surfaceVariant),
        ) {
            GlideImage(
                imageModel = { movie.poster },
                modifier = Modifier.fillMaxSize(),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop)
            )

            // The weighted spacer pushes the rating badge to the right edge even when there is no
            // quality badge.
            Row(
                modifier = Modifier.fillMaxWidth().padding(5.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                qualityLabel?.let { MediaBadge(text = it, color = MaterialTheme.colorScheme.primary) }
                Spacer(modifier = Modifier.weight(1f))
                ratingLabel?.let { MediaBadge(text = "★ $it", color = Color(0xFFFFC229)) }
            }

            // Progress at or below 1% is hidden, e.g. 0.005 shows no bar, so barely started movies
            // look unwatched.
            if (progress != null && progress > 0.01f) {
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .fillMaxWidth()
                        .height(4.dp)
                        .background(Color.Black.copy(alpha = 0.55f)),
                ) {
                    // The fill fraction is clamped, so a value of 1.3 draws a full-width bar
                    // rather than overflowing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(progress.coerceIn(0f, 1f))
                            .fillMaxHeight()
                            .background(MaterialTheme.colorScheme.primary),
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        Text(
            mediaCleanTitle(movie.name),
            color = if (focused) MaterialTheme.colorScheme.primary else Color.White,
            fontWeight = if (focused) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.bodyMedium
        )
        // Joins what exists, e.g. "2019 · FHD"; with neither, a single space keeps the line's
        // height so tiles stay aligned.
        val meta = listOfNotNull(yearLabel, qualityLabel).joinToString(" · ").ifBlank { " " }
        Text(text = meta, color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, style = MaterialTheme.typography.labelSmall)
    }
}

/**
 * Takes the first parenthesised year from 1900 to 2099: "Film (2019) FHD" gives "2019"; a bare
 * 2019 without parentheses gives null.
 */
fun mediaYear(name: String?): String? {
    val matcher = Pattern.compile("\\((19|20)\\d{2}\\)").matcher(name.orEmpty())
    return if (matcher.find()) matcher.group().trim('(', ')') else null
}

/**
 * Checked from best to worst, so "Film 4K FHD" yields "4K". 4K, UHD and FHD match anywhere in the
 * uppercased name; HD and SD need word boundaries, so "HDR" or "SDTV" give nothing.
 */
fun mediaQualityTag(name: String?): String? {
    val upperName = name.orEmpty().uppercase(Locale.ROOT)
    return when {
        "4K" in upperName || "UHD" in upperName -> "4K"
        "FHD" in upperName -> "FHD"
        Pattern.compile("\\bHD\\b").matcher(upperName).find() -> "HD"
        Pattern.compile("\\bSD\\b").matcher(upperName).find() -> "SD"
        else -> null
    }
}

/**
 * Trace for "Dune (2021) 4K": the year is removed, giving "Dune  4K", then the tag, giving "Dune
 * ", then the spaces collapse and trim to "Dune". If nothing is left, as with a name of just "HD",
 * the raw name is returned instead.
 */
fun mediaCleanTitle(name: String?): String =
    Pattern.compile("\\((19|20)\\d{2}\\)").matcher(name.orEmpty()).replaceAll("")
        .let { Pattern.compile("\\b(4K|UHD|FHD|HD|SD)\\b", Pattern.CASE_INSENSITIVE or Pattern.UNICODE_CASE).matcher(it).replaceAll("") }
        .let { Pattern.compile("\\s{2,}").matcher(it).replaceAll(" ") }
        .trim()
        .ifBlank { name.orEmpty() }

/**
 * Unparsable, zero or negative ratings give null so no badge is drawn; "7.8" becomes "7,8" because
 * the French locale uses a comma.
 */
fun mediaRatingLabel(rating: String?): String? =
    mediaRating(rating)?.takeIf { it > 0.0 }?.let { "%.1f".format(Locale.FRANCE, it) }

/** A catalogue rating as a number, with a comma or a dot as the decimal mark; null when it doesn't parse. */
fun mediaRating(rating: String?): Double? = rating?.replace(',', '.')?.toDoubleOrNull()

/**
 * Each optional line and its spacer appear only when its value is non-null, so the panel shrinks
 * to the title alone.
 */
@Composable
fun MoviePreviewPanel(movie: Movie, resumeLabel: String?, resumeProgress: Float?, modifier: Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        color = SurfaceDark,
        border = BorderStroke(1.dp, PanelBorder),
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = mediaCleanTitle(movie.name),
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
            resumeLabel?.let {
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }
            resumeProgress?.let {
                Spacer(modifier = Modifier.height(6.dp))
                // Clamped like the tile bar, but with no 1% threshold, so a zero progress still
                // draws an empty bar.
                LinearProgressIndicator(progress = { it.coerceIn(0f, 1f) }, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * Shows a spinner while info is null and the full detail layout once it is set; onPlay and
 * onToggleFavorite are passed straight to the two buttons.
 */
@Composable
fun VodDetailScreen(info: MovieInfo?, isFavorite: Boolean, onToggleFavorite: () -> Unit, onPlay: () -> Unit) {
    val playFocusRequester = remember { FocusRequester() }

    // Effects run after composition, so when info turns non-null the Play button is already
    // attached to its requester.
    LaunchedEffect(info) {
        // The play button only exists once the details are loaded
        if (info != null) {
            playFocusRequester.requestFocus()
        }
    }

    // Returning early means the requester is never attached while loading, which is why the effect
    // above checks info first.
    if (info == null) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    // The inner record is nullable too, so each field below reads it with a safe call and a
    // fallback text.
    val movieInfo = info.info

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Row with poster and details
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            GlideImage(
                imageModel = { movieInfo?.poster },
                modifier = Modifier
                    .size(200.dp, 300.dp)
                    .clip(RoundedCornerShape(16.dp)),
                imageOptions = ImageOptions(contentScale = ContentScale.Crop)
            )

            Spacer(modifier = Modifier.width(32.dp))

            // Right Column: Content
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = movieInfo?.name ?: "Unknown",
                    style = MaterialTheme.typography.headlineLarge,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )

                Spacer(modifier = Modifier.height(8.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = "⭐ ${movieInfo?.rating ?: "N/A"}",
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    Text(
                        text = movieInfo?.releaseDate ?: "",
                        color = Color.White.copy(alpha = 0.6f)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                Text(
                    text = movieInfo?.genre ?: "",
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodyMedium
                )

                Spacer(modifier = Modifier.height(24.dp))

                // Carries the requester that the effect above focuses, so a remote starts on Play.
                Button(
                    onClick = onPlay,
                    modifier = Modifier
                        .height(56.dp)
                        .width(240.dp)
                        .focusRequester(playFocusRequester),
                    shape = RoundedCornerShape(12.dp)
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Default.PlayArrow, null, modifier = Modifier.size(24.dp))
                        Spacer(modifier = Modifier.width(8.dp))
                        Text("Play", fontWeight = FontWeight.Black, fontSize = 16.sp)
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))

                OutlinedButton(
                    onClick = onToggleFavorite,
                    modifier = Modifier
                        .width(240.dp),
                ) {
                    // Horizontal wrapper for Icon and Text
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Start,
                        modifier = Modifier.padding(vertical = 8.dp) // Adds height
                    ) {
                        // The filled heart and the label below both follow isFavorite, so the
                        // button always names the action it will take.
                        Icon(
                            imageVector = if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(12.dp))
                        Text(
                            text = if (isFavorite) "Retirer des favoris" else "Ajouter aux favoris",
                            fontWeight = FontWeight.Bold,
                            fontSize = 16.sp
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(32.dp))

        Text("Synopsis", color = Color.White.copy(alpha = 0.7f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
        Spacer(modifier = Modifier.height(12.dp))
        // Shows a fixed French fallback when there is no plot.
        Text(
            text = movieInfo?.plot ?: "Aucun résumé disponible.",
            color = Color.White.copy(alpha = 0.9f),
            lineHeight = 24.sp,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}
