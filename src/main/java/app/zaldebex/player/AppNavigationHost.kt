package app.zaldebex.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelToggleFavorite
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodDetailScreen
import app.zaldebex.player.ui.vod.VodScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The app's routes. */
@Composable
fun AppNavigationHost(
    navHostController: NavHostController,
    startDestination: String,
    activationGateActive: Boolean,
    initialSearchFocusRequester: FocusRequester,
    firstMainContentFocusRequester: FocusRequester,
    firstSettingsContentFocusRequester: FocusRequester,
) {
    // The instance AppNavigation created with its factory.
    val model = viewModel<MainViewModel>()
    val context = LocalContext.current
    NavHost(navController = navHostController, startDestination = startDestination) {
        // --- Home (issue 5) ---
        composable(Screen.Home.route) {
        }

        // --- Login and playlists (issue 4) ---

        // --- Live TV (issue 6) ---

        // --- Player (issue 7) ---

        // --- Films (issue 9) ---
        composable(Screen.Films.route) {
            // Set while the browser holds focus; Back in its rail clears it.
            val fullscreen = remember { mutableStateOf(false) }
            LaunchedEffect(model.catalogCounts["vod"]) { model.loadVodCategories() }
            val hidden by model.hiddenCategories.collectAsState()
            val vodCategories by model.vodCategories.collectAsState()
            val parentalLocked by model.parentalControlEnabled.collectAsState()
            // Favourites and recents come first, then the categories neither hidden nor blocked by
            // parental control.
            val categories = remember(vodCategories, hidden, parentalLocked) {
                val visible = mutableListOf<Category>()
                for (category in vodCategories) {
                    if (hidden.any { it.categoryId == category.categoryId }) continue
                    if (parentalLocked && isParentalCategory(category.categoryName)) continue
                    visible.add(category)
                }
                mutableListOf<Category>().apply {
                    add(Category("-1", "★ FAVORIS", 0))
                    add(Category("-2", "🕒 RÉCENTS", 0))
                    addAll(visible)
                }
            }
            VodScreen(
                model.vodStreams,
                categories,
                remember(model) { model::fetchVodStreams },
                fullscreen.value,
                model.catalogCounts["vod"],
                remember(fullscreen) { { fullscreen.value = !fullscreen.value } },
                firstMainContentFocusRequester,
                remember(fullscreen) { { fullscreen.value = true } },
                remember(fullscreen) { { fullscreen.value = false } },
                // The watch history keeps no duration, so no share watched is known.
                remember(model) { { _: Movie -> null } },
                remember(model) { model::movieResumeLabel },
                remember(model) { { movie: Movie -> model.selectedMovie = movie } },
                model.vodCatalogueSearch,
                remember(model) { model::searchVodCatalogue },
                remember(model, navHostController) {
                    { movie: Movie ->
                        model.fetchMovieDetail(movie)
                        navHostController.navigate("movie_detail")
                    }
                },
            )
        }
        composable("movie_detail") {
            val favoriteMovies by model.favoriteMovies.collectAsState()
            val movieInfo = model.movieInfo
            val movie = model.selectedMovie
            val isFavorite = movie != null && favoriteMovies.any { it.contentId == movie.streamId }
            VodDetailScreen(
                movieInfo,
                isFavorite,
                remember(model) {
                    {
                        val selected = model.selectedMovie
                        val playlistId = model.currentPlaylistId.value
                        if (selected != null && playlistId != null) {
                            model.viewModelScope.launch(Dispatchers.IO) {
                                with(MainViewModelToggleFavorite) { model.toggleMovie(selected, playlistId) }
                            }
                        }
                    }
                },
                remember(model, navHostController) {
                    {
                        val data = model.movieInfo?.movieData
                        if (data != null) {
                            model.preparePlayback(0L, data.name ?: "Film", data.streamIcon)
                            // Stream 42 with no container extension plays ".../movie/<user>/<pass>/42.mp4".
                            val url = "${model.host}/movie/${model.username}/${model.password}/${data.streamId}.${data.containerExtension ?: "mp4"}"
                            navHostController.navigate("player?url=" + Uri.encode(url))
                        }
                    }
                },
            )
        }

        // --- Series (issue 10) ---
        composable(Screen.Series.route) {
            val fullscreen = remember { mutableStateOf(false) }
            LaunchedEffect(model.catalogCounts["series"]) { model.loadSeriesCategories() }
            val hidden by model.hiddenCategories.collectAsState()
            val seriesCategories by model.seriesCategories.collectAsState()
            val parentalLocked by model.parentalControlEnabled.collectAsState()
            val categories = remember(seriesCategories, hidden, parentalLocked) {
                val visible = mutableListOf<Category>()
                for (category in seriesCategories) {
                    if (hidden.any { it.categoryId == category.categoryId }) continue
                    if (parentalLocked && isParentalCategory(category.categoryName)) continue
                    visible.add(category)
                }
                mutableListOf<Category>().apply {
                    add(Category("-1", "★ FAVORIS", 0))
                    add(Category("-2", "🕒 RÉCENTS", 0))
                    addAll(visible)
                }
            }
            SeriesScreen(
                model.seriesList,
                categories,
                remember(model) { model::fetchSeriesList },
                fullscreen.value,
                model.catalogCounts["series"],
                remember(fullscreen) { { fullscreen.value = true } },
                firstMainContentFocusRequester,
                remember(fullscreen) { { fullscreen.value = false } },
                remember(fullscreen) { { fullscreen.value = !fullscreen.value } },
                remember(model) { model::seriesResumeLabel },
                model.seriesCatalogueSearch,
                remember(model) { model::searchSeriesCatalogue },
                remember(model, navHostController) {
                    { series: Series ->
                        model.fetchSeriesDetail(series)
                        navHostController.navigate("series_detail")
                    }
                },
            )
        }
        composable("series_detail") {
            val favoriteSeries by model.favoriteSeries.collectAsState()
            val activePlaylistId by model.activePlaylistId.collectAsState()
            val history by model.watchHistory.collectAsState()
            val series = model.selectedSeries
            val isFavorite = series != null && favoriteSeries.any { it.contentId == series.seriesId }
            SeriesDetailScreen(
                model.seriesInfo,
                series?.seriesId,
                activePlaylistId,
                history,
                isFavorite,
                remember(model) {
                    {
                        val selected = model.selectedSeries
                        val playlistId = model.currentPlaylistId.value
                        if (selected != null && playlistId != null) {
                            model.viewModelScope.launch(Dispatchers.IO) {
                                with(MainViewModelToggleFavorite) { model.toggleSeries(selected, playlistId) }
                            }
                        }
                    }
                },
                remember(model, navHostController) {
                    { episode: Episode ->
                        model.preparePlayback(0L, episode.title ?: "Épisode", episode.info?.movieImage)
                        // Kept for the watch history the player writes.
                        model.playbackSeriesId = model.selectedSeries?.seriesId
                        model.playbackSeasonNumber = episode.season
                        model.playbackEpisodeNumber = episode.episodeNum
                        val url = "${model.host}/series/${model.username}/${model.password}/${episode.id}.${episode.containerExtension ?: "mp4"}"
                        navHostController.navigate("player?url=" + Uri.encode(url))
                    }
                },
            )
        }

        // --- Search (issue 11) ---

        // --- Guide (issue 12) ---

        // --- Settings (issue 13) ---
    }
}
