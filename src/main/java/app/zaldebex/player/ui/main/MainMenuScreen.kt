package app.zaldebex.player.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie

/**
 * Renders only TvTopHome, so the screen depends on just tvTopStreams, selectedTabIndex,
 * onTabSelected, initialFocus, onTvTopStreamClick and onTvTopQuery. These are passed by position,
 * so reordering TvTopHome's parameters means updating this call. The other parameters keep their
 * defaults, so callers can pass only what they need.
 */
@Composable
fun MainMenuScreen(
    categories: List<Category>,
    favorites: List<FavoriteChannel>,
    watchHistory: List<WatchHistoryItem>,
    topDocumentaries: List<Movie>,
    latestMovies: List<Movie>,
    showLive:   Boolean = true,
    showVod:    Boolean = true,
    showSeries: Boolean = true,
    categoryCounts: Map<String, Int>    = emptyMap(),
    onCategoryClick: (String) -> Unit,
    directChannels: List<DirectChannel> = emptyList(),
    onLiveClick:    () -> Unit       = {},
    onMoviesClick:  () -> Unit       = {},
    onSeriesClick:  () -> Unit       = {},
    onSearchClick:  () -> Unit       = {},
    onSettingsClick: () -> Unit      = {},
    showBanner: Boolean = false,
    onDirectChannelClick: (DirectChannel) -> Unit = {},
    onLiveStreamClick: (LiveStream) -> Unit = {},
    onMovieClick: (Movie) -> Unit = {},
    onFavoriteClick: (FavoriteChannel) -> Unit = {},
    onHistoryClick: (WatchHistoryItem) -> Unit = {},
    initialFocus: FocusRequester? = null,
    onBack: (() -> Unit)? = null,
    selectedTabIndex: Int = 0,
    onTabSelected: (Int) -> Unit = {},
    // TV Top Home
    onTvTopQuery: (String) -> Unit = {},
    tvTopStreams: List<LiveStream> = emptyList(),
    onTvTopStreamClick: (LiveStream) -> Unit = {}
) {
    // Siempre se muestra el layout TV top nav.
    TvTopHome(
        tvTopStreams,
        selectedTabIndex,
        onTabSelected,
        initialFocus,
        onTvTopStreamClick,
        onTvTopQuery
    )
}
