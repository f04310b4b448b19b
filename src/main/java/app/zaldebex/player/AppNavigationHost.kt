package app.zaldebex.player

import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelToggleFavorite
import app.zaldebex.player.ui.channels.ChannelScreen
import app.zaldebex.player.ui.login.LoginScreen
import app.zaldebex.player.ui.playlist.PlaylistScreen
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodDetailScreen
import app.zaldebex.player.ui.vod.VodScreen
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.readTrialAccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOf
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
    // Home (issue 5): the focused channel of the Home row, which the backdrop behind Home
    // previews, and the scaffold's navigation, which the section pills use.
    homeFocusedIndex: MutableState<Int>,
    onNavigateTo: (Screen) -> Unit,
) {
    // The instance AppNavigation created with its factory.
    val model = viewModel<MainViewModel>()
    val context = LocalContext.current
    // Read through a state, so a new callback (one per route) doesn't make NavHost build its graph
    // again.
    val currentOnNavigateTo by rememberUpdatedState(onNavigateTo)
    NavHost(navController = navHostController, startDestination = startDestination) {
        // --- Home (issue 5) ---
        composable(Screen.Home.route) { entry ->
            val parentalLock = model.parentalControlEnabled.collectAsState()
            val watchHistory = model.watchHistory.collectAsState()
            // The section pills. Favourites opens Live on its "-1" category.
            val onSection: (String) -> Unit = remember(model, navHostController) {
                { section ->
                    when (section) {
                        "favorites" -> {
                            // The favourites load first: model.fetchStreams("-1") (Live TV, issue 6).
                            navHostController.navigate(Screen.Live.route) { launchSingleTop = true }
                        }
                        "series" -> currentOnNavigateTo(Screen.Series)
                        "live" -> currentOnNavigateTo(Screen.Live)
                        "films" -> currentOnNavigateTo(Screen.Films)
                        "guide" -> currentOnNavigateTo(Screen.Guide)
                        else -> {}
                    }
                }
            }
            MainScreenContent(
                model,
                navHostController,
                firstMainContentFocusRequester,
                // The TV layout: Back on Home leaves the focus where it is.
                true,
                homeFocusedIndex,
                onSection,
                parentalLock,
                watchHistory,
                initialSearchFocusRequester,
            )(this, entry)
        }

        // --- Login and playlists (issue 4) ---
        // MainActivityLambda38 #0
        composable(Screen.Login.route) {
            // The licence as last stored and the trial as last answered: a missing or inactive
            // licence counts as unlicensed, and trial days show only for a running trial.
            val license by remember(model) { model.appSettings?.activationLicense ?: flowOf(null) }.collectAsState(null)
            val isUnlicensed = !(license != null && license!!.expiresAtMillis.let { it == null || it > System.currentTimeMillis() })
            val trial = remember { readTrialAccess(context) }
            val remainingTrialDays = if (trial.isActive) trial.remainingDays else null
            // MainActivityLambda39 #else: on success, MainActivityLambda178 #0 makes Home the only
            // entry of the stack.
            val onLogin: (String, String, String, String) -> Unit = remember(model, navHostController) {
                { url, user, pass, name ->
                    model.login(url, user, pass, name, null, null) { loggedIn ->
                        if (loggedIn) {
                            navHostController.navigate(Screen.Home.route) {
                                popUpTo(navHostController.graph.id) { inclusive = true }
                                launchSingleTop = true
                            }
                        }
                    }
                }
            }
            val onOpenPlaylists: () -> Unit = remember(navHostController) { { navHostController.navigate(Screen.Playlists.route) } }
            val onOpenSettings: () -> Unit = remember(navHostController) { { navHostController.navigate(Screen.Settings.route) } }
            LoginScreen(onLogin, onOpenPlaylists, onOpenSettings, isUnlicensed, remainingTrialDays, model.loginError, model.isLoading)
        }

        // MainActivityLambda40 #0
        composable(Screen.Playlists.route) {
            val manager = remember(context) { ActivationManager(context) }
            // Back to the screen the list was opened from, after a refresh or once the playlist in
            // use is deleted.
            val controllerAction: () -> Unit = remember(navHostController) { { navHostController.popBackStack() } }
            val playlists by model.playlists.collectAsState()
            val lockedCount = model.managedLockedPlaylistCount
            // May be null when no playlist is active; PlaylistScreen receives it as is.
            val activePlaylistId by model.activePlaylistId.collectAsState()
            // MainActivityCallbacks kind 1
            val onPlaylistAdd: (String, String, String, String) -> Unit = remember(model) {
                { name, url, user, pass -> model.addPlaylist(name, url, user, pass) }
            }
            val edit = remember(model, context) { MainActivityKtExternalSyntheticLambda159(model, context) }
            val onPlaylistEdit: (Playlist, String, String, String, String) -> Unit = remember(edit) {
                { playlist, name, url, user, pass -> edit(playlist, name, url, user, pass) }
            }
            val onPlaylistDelete: (Playlist) -> Unit = remember(model, controllerAction) {
                { playlist ->
                    val wasCurrent = playlist.id == model.currentPlaylistId.value
                    model.deletePlaylist(playlist)
                    if (wasCurrent) controllerAction()
                }
            }
            // Logs in to the playlist; on success Home shows its content, a refusal is shown.
            val onPlaylistSelect: (Playlist, (Boolean) -> Unit) -> Unit = remember(model, navHostController, context) {
                { playlist, onDone ->
                    model.selectPlaylist(playlist) { ok ->
                        onDone(ok)
                        if (ok) {
                            navHostController.navigate(Screen.Home.route) {
                                popUpTo(Screen.Home.route)
                                launchSingleTop = true
                            }
                        } else {
                            Toast.makeText(context, model.loginError ?: "Connexion impossible avec ces identifiants", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // NavigationAction #2
            val onRefresh: () -> Unit = remember(model, controllerAction, context) {
                {
                    model.viewModelScope.launch {
                        model.refreshData { message ->
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                            controllerAction()
                        }
                    }
                }
            }
            // NavigationAction #3
            val onCheckActivation: () -> Unit = remember(model, manager, context) {
                {
                    model.viewModelScope.launch {
                        val access = manager.checkActivated()
                        Toast.makeText(context, access.message ?: "Licence active", Toast.LENGTH_LONG).show()
                    }
                }
            }
            // MainActivityLambda19 #5
            val onCodeEntered: (String) -> Unit = remember(model, manager, context) {
                { code ->
                    val onResult = MainActivityLambda179(context, 1)
                    // Activation runs in the view model's scope, so it is tied to the model rather
                    // than to the composition.
                    model.viewModelScope.launch {
                        val access = manager.activate(code)
                        onResult(access.message ?: "Activation réussie")
                    }
                }
            }
            PlaylistScreen(
                playlists, lockedCount, activePlaylistId, onPlaylistAdd, onPlaylistEdit, onPlaylistDelete,
                onPlaylistSelect, onRefresh, onCheckActivation, onCodeEntered,
            )
        }

        // --- Live TV (issue 6) ---
        composable(Screen.Live.route) {
            val liveCount = model.catalogCounts["live"]
            // Keyed on the live count, so it runs on entry and again whenever the count changes.
            LaunchedEffect(liveCount) { model.loadLiveCategories() }
            val hiddenLive by model.hiddenCategories.collectAsState()
            val favorites by model.favorites.collectAsState()
            // The remembered settings hold the application context rather than the given one.
            val settings = remember(context) { AppSettings(context.applicationContext) }
            // The defaults are shown until the settings flows emit their first value.
            val recentEnabled by settings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
            val livePreviewEnabled by settings.livePreviewEnabled.collectAsState(LIVE_PREVIEW_DEFAULT)
            val parentalEnabled by model.parentalControlEnabled.collectAsState()
            val categories by model.categories.collectAsState()
            // Left or Back hand the screen over (true); using it takes it back (false).
            val handedOver = rememberSaveable { mutableStateOf(false) }
            // Order is fixed: favourites "-1" first, only when there is at least one favourite,
            // then recents "-2" when enabled, then the panel's categories less the hidden ones and,
            // with parental control on, the adult ones.
            val displayedCategories = remember(categories, hiddenLive, favorites, parentalEnabled, recentEnabled) {
                val blocked = model.blockedCategoryIdsForParentalControl(categories, parentalEnabled, isVodCategoryList = false)
                buildList {
                    if (favorites.isNotEmpty()) add(Category("-1", "★ FAVORIS", 0))
                    if (recentEnabled) add(Category("-2", "🕒 RÉCENTS", 0))
                    categories.filterTo(this) { category ->
                        hiddenLive.none { it.type == "live" && it.categoryId == category.categoryId } &&
                            category.categoryId !in blocked
                    }
                }
            }
            ChannelScreen(
                channels = model.streams,
                categories = displayedCategories,
                selectedCategoryId = model.selectedLiveCategoryId,
                selectedChannelId = model.selectedLiveStreamId,
                epgPrograms = model.epgPrograms,
                isFavorite = { streamId -> favorites.any { it.streamId == streamId } },
                onToggleFavorite = { stream -> model.toggleFavorite(stream) },
                onCategorySelected = { categoryId ->
                    // Usage is recorded before the category's streams are fetched.
                    model.recordLiveCategoryUsage(categoryId)
                    model.fetchStreams(categoryId)
                },
                onPlay = { stream -> playLiveStream(model, navHostController, stream) },
                onStreamFocused = { stream -> showLiveGuideOf(model, stream) },
                embedded = handedOver.value,
                onUserInteraction = { handedOver.value = false },
                totalChannels = liveCount,
                focusRequester = firstMainContentFocusRequester,
                onNavigateLeft = { handedOver.value = true },
                onBack = { handedOver.value = true },
                onGuide = {
                    // The guide opens without using the stream.
                    model.openCatchupGuide()
                    navHostController.navigate("epg")
                },
                onCatchup = { stream -> openCatchupOf(model, navHostController, stream) },
                epgNow = model.currentEpgMap,
                previewUrl = { stream -> if (livePreviewEnabled) model.liveUrlFor(stream.streamId, stream.directSource) else null },
                decodeEpgText = { MainViewModel.decodeEpgText(it) },
            )
        }

        // The channels of one category, without the category panel.
        composable("categories") {
            val favorites by model.favorites.collectAsState()
            ChannelScreen(
                channels = model.streams,
                selectedChannelId = model.selectedLiveStreamId,
                isFavorite = { streamId -> favorites.any { it.streamId == streamId } },
                onToggleFavorite = { stream -> model.toggleFavorite(stream) },
                onPlay = { stream -> playLiveStream(model, navHostController, stream) },
                onStreamFocused = { stream -> showLiveGuideOf(model, stream) },
                onBack = { navHostController.popBackStack() },
                onGuide = { stream ->
                    showLiveGuideOf(model, stream)
                    navHostController.navigate("epg")
                },
                onCatchup = { stream -> openCatchupOf(model, navHostController, stream) },
                epgNow = model.currentEpgMap,
            )
        }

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

// --- Live TV (issue 6) ---

/** Opens the player on a live channel. */
private fun playLiveStream(model: MainViewModel, navController: NavHostController, stream: LiveStream) {
    model.prepareLivePlayback(stream)
    // The URL is URI-encoded so its own slashes, colons and query characters stay inside the url
    // parameter of the player route.
    navController.navigate("player?url=" + Uri.encode(model.liveUrlFor(stream.streamId, stream.directSource)))
}

/** Loads the guide of a channel without navigating anywhere. */
private fun showLiveGuideOf(model: MainViewModel, stream: LiveStream) {
    model.selectedChannelIcon = stream.streamIcon
    model.selectedChannelName = stream.name
    model.fetchEpg(stream.epgChannelId, false, stream.streamId)
}

/** Opens the guide on a channel's catch-up; a channel without archive does nothing. */
private fun openCatchupOf(model: MainViewModel, navController: NavHostController, stream: LiveStream) {
    if ((stream.tvArchive ?: 0) > 0) {
        model.selectCatchupStream(stream)
        navController.navigate("epg")
    }
}
