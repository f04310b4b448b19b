package app.zaldebex.player

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.player.LiveTimelineEntry
import app.zaldebex.player.ui.player.PlayerScreen
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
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
        // Films, episodes, catch-up and live channels (MainActivityLambda45 #0).
        composable(
            "player?url={url}",
            arguments = listOf(navArgument("url") { type = NavType.StringType; defaultValue = "" }),
        ) { entry ->
            val url = entry.arguments?.getString("url") ?: ""
            // Live: a /live/ URL, or an .m3u8 that is no film, episode or catch-up. Case is ignored.
            val isLive = url.contains("/live/", true) ||
                (url.contains(".m3u8", true) &&
                    !url.contains("/movie/", true) &&
                    !url.contains("/series/", true) &&
                    !url.contains("/timeshift/", true))
            val watchHistory by model.watchHistory.collectAsState()
            val parentalFilter by model.parentalControlEnabled.collectAsState()
            val networkBuffer by model.networkBuffer.collectAsState()
            val playerEngine by model.playerEngine.collectAsState()
            val preferredSubtitleLang by model.preferredSubtitleLang.collectAsState()

            // Once per URL: a requested start wins, else the watch-history position, else 0.
            val startPositionMs = remember(url) {
                val requested = model.playbackStartPositionMs
                if (requested > 0L) requested else watchHistory.firstOrNull { it.url == url }?.positionMs ?: 0L
            }
            // The progress handler keeps the title and image playback began with.
            val initialTitle = remember(url) { model.playbackTitle }
            val initialImageUrl = remember(url) { model.playbackImageUrl }

            val hiddenCategories by model.hiddenCategories.collectAsState()
            val favorites by model.favorites.collectAsState()
            val favoriteIds = remember(favorites) { favorites.mapTo(LinkedHashSet()) { it.streamId } }
            val textScale by model.liveOverlayTextScale.collectAsState()
            val settings = remember(context) { AppSettings(context.applicationContext) }
            val recentEnabled by settings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
            val categories by model.categories.collectAsState()
            val currentPlaylistId by model.currentPlaylistId.collectAsState()

            // Favourites ("-1", when there are some) and recents ("-2", with its setting) first,
            // then the panel's categories less the hidden ones and, with parental control on, the
            // adult ones.
            val visibleCategories = remember(categories, hiddenCategories, favorites, parentalFilter, recentEnabled) {
                buildList {
                    if (favorites.isNotEmpty()) add(Category("-1", "\u2b50 FAVORIS", 0))
                    if (recentEnabled) add(Category("-2", "\ud83d\udd52 R\u00c9CENTS", 0))
                    addAll(categories.filter { category ->
                        hiddenCategories.none { it.categoryId == category.categoryId } &&
                            (!parentalFilter || !isParentalCategory(category.categoryName))
                    })
                }
            }

            // The recall list counts only for the playlist it was made in.
            val recallTitles = if (model.recallPlaylistId == currentPlaylistId) model.recallHistory.map { it.title } else emptyList()
            val streams = model.streams
            val channelNames = if (isLive) streams.map { it.name } else emptyList()

            // One programme before the current one and two after it; none when nothing airs now.
            val timeline: List<LiveTimelineEntry> = if (isLive) {
                val now = System.currentTimeMillis() / 1000L
                val format: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                val programs = model.epgPrograms.mapNotNull { program ->
                    val start = program.startTimestamp?.toLongOrNull() ?: return@mapNotNull null
                    val stop = program.stopTimestamp?.toLongOrNull()
                    if (stop != null && stop > start) Triple(program, start, stop) else null
                }
                val sorted = programs.distinctBy { it.second }.sortedBy { it.second }
                val currentIndex = sorted.indexOfFirst { now < it.third && it.second <= now }
                if (currentIndex < 0) {
                    emptyList()
                } else {
                    sorted.subList((currentIndex - 1).coerceAtLeast(0), (currentIndex + 3).coerceAtMost(sorted.size))
                        .map { (program, start, stop) ->
                            val status = if (stop <= now) -1 else if (start > now) 1 else 0
                            val title = MainViewModel.decodeEpgText(program.title).ifBlank { "Programme" }
                            val progress = if (status == 0) ((now - start).toFloat() / (stop - start)).coerceIn(0.0f, 1.0f) else 0.0f
                            // The width counts half hours: 30 minutes give 1.0.
                            LiveTimelineEntry(title, format.format(Date(start * 1000L)), status, progress, (stop - start) / 1800.0f)
                        }
                }
            } else {
                emptyList()
            }

            val nowPlayingTitles = if (isLive) {
                streams.map { stream -> MainViewModel.decodeEpgText(model.currentEpgMap[stream.streamId]?.title).ifBlank { null } }
            } else {
                emptyList()
            }
            val favoriteFlags = if (isLive) streams.map { favoriteIds.contains(it.streamId) } else emptyList()
            val playingIndex = if (isLive) streams.indexOfFirst { model.liveUrlFor(it.streamId, it.directSource) == url } else -1
            val playingId = if (isLive) model.playingLiveStreamId else null
            val playingFavorite = playingId != null && favoriteIds.contains(playingId)

            // Watch progress (MainActivityKtExternalSyntheticLambda115 #0): kept once both values are known.
            val onProgress: (Long, Long) -> Unit = remember(model, url, initialTitle, initialImageUrl) {
                { duration, position ->
                    if (duration > 0L && position > 0L) {
                        val title = initialTitle.orEmpty().ifBlank { "Contenu en cours" }
                        model.saveWatchProgress(url, title, initialImageUrl, position, duration)
                    }
                }
            }
            // Toggles the favourite of the channel at an index, or of the one playing (MainActivityLambda19 #2).
            val onToggleFavorite: (Int) -> Unit = remember(model, favoriteIds, context) {
                { index ->
                    var wasFavorite: Boolean? = null
                    val stream = model.streams.getOrNull(index)
                    if (stream != null) {
                        wasFavorite = favoriteIds.contains(stream.streamId)
                        model.toggleFavorite(stream)
                    } else {
                        val playing = model.playingLiveStreamId
                        if (playing != null) {
                            val isFavorite = model.favorites.value.any { it.streamId == playing }
                            val current = model.streams.firstOrNull { it.streamId == playing }
                                ?: model.favoriteLiveCache[playing]
                                ?: LiveStream(0, model.playbackTitle, "live", playing, model.playbackImageUrl, null, null, null, null, 0, null, 0)
                            model.toggleFavorite(current)
                            wasFavorite = isFavorite
                        }
                    }
                    if (wasFavorite != null) {
                        Toast.makeText(context, if (wasFavorite) "Retir\u00e9e des favoris" else "Ajout\u00e9e aux favoris", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            PlayerScreen(
                url,
                isLive,
                networkBuffer,
                playerEngine,
                preferredSubtitleLang,
                startPositionMs,
                model.playbackTitle,
                onProgress,
                // NavigationAction #0 would first replay an active catch-up programme; that part
                // joins with the guide's catch-up (issue 12).
                remember(navHostController) { { navHostController.popBackStack() } },
                remember(model) { { current: String? -> model.liveUrlAfter(current) } },
                remember(model) { { current: String? -> model.liveUrlBefore(current) } },
                recallTitles,
                remember(model) { { index: Int -> model.recallUrlAt(index) } },
                channelNames,
                nowPlayingTitles,
                favoriteFlags,
                if (isLive) visibleCategories else emptyList(),
                model.selectedLiveCategoryId,
                isLive && model.isLoading,
                textScale,
                playingIndex,
                playingFavorite,
                null,
                remember(model) { { categoryId: String -> model.fetchStreams(categoryId) } },
                remember(model) { { index: Int -> model.liveUrlAt(index) } },
                onToggleFavorite,
                remember(navHostController) { { navHostController.popBackStack() } },
                remember(model) { { playing: String -> model.onLivePlaybackChanged(playing) } },
                timeline,
                // The live format (MainActivityLambda18 #3): probed once per playlist.
                remember(model) {
                    {
                        val account = model.liveFormatAccount()
                        if (account != null && model.liveFormatProbedFor != account.first) {
                            model.viewModelScope.launch { model.probeLiveFormat(account) }
                        }
                    }
                },
                // A live TS stream the player can't read (MainActivityLambda18 #4): HLS for this playlist.
                remember(model) {
                    {
                        val playlistId = model.currentPlaylistId.value
                        if (playlistId != null) {
                            val account = model.liveFormatAccount()
                            if (account != null) {
                                model.liveFormatProbedFor = playlistId
                                model.setDetectedLiveHlsFor(playlistId)
                                model.viewModelScope.launch { model.probeLiveFormat(account) }
                            }
                        }
                    }
                },
            )
        }

        // --- Films (issue 9) ---

        // --- Series (issue 10) ---

        // --- Search (issue 11) ---

        // --- Guide (issue 12) ---

        // --- Settings (issue 13) ---
    }
}
