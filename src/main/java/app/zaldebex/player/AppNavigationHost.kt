/*
 * Builds the app's navigation graph: each route collects state from the one shared MainViewModel
 * and passes values and callbacks to its screen. Screen callbacks call back into the view model
 * for fetching, favourites and playback setup, then move through navHostController to other
 * routes. The player route receives its stream in the "url" argument. Lambdas are wrapped in
 * remember, keyed on the model, controller or context they capture, so screens keep the same
 * callback instances across recompositions. Some routes read state that an earlier route left on
 * the model, such as the selected movie or series, the playback title and the requested start
 * position. Private helpers at the end build the category lists for the film, series and live
 * browsers, and adapt untyped callback objects into the typed callbacks the screens take.
 */
package app.zaldebex.player

import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelToggleFavorite
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.channels.ChannelScreen
import app.zaldebex.player.ui.epg.EPGScreen
import app.zaldebex.player.ui.epg.catchupDurationMinutes
import app.zaldebex.player.ui.epg.catchupStartTimestamp
import app.zaldebex.player.ui.login.LoginScreen
import app.zaldebex.player.ui.player.LiveTimelineEntry
import app.zaldebex.player.ui.player.PlayerScreen
import app.zaldebex.player.ui.playlist.PlaylistScreen
import app.zaldebex.player.ui.search.SearchScreen
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.ui.series.SeriesScreen
import app.zaldebex.player.ui.vod.VodDetailScreen
import app.zaldebex.player.ui.vod.VodScreen
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.readTrialAccess
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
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
    // Home: the focused channel of the Home row, which the backdrop behind Home
    // previews, and the scaffold's navigation, which the section pills use.
    homeFocusedIndex: MutableState<Int>,
    onNavigateTo: (Screen) -> Unit,
) {
    // The instance AppNavigation created with its factory.
    val model = viewModel<MainViewModel>()
    // The composition's context is used for toasts, the activation manager and the trial lookup.
    // The settings store takes its application context instead.
    val context = LocalContext.current
    // Read through a state, so a new callback (one per route) doesn't make NavHost build its graph
    // again.
    val currentOnNavigateTo by rememberUpdatedState(onNavigateTo)
    // Every route shares the same model. State a route sets on it before navigating, such as the
    // selected movie or the playback title, is what the next route reads.
    NavHost(navController = navHostController, startDestination = startDestination) {
        // --- Home ---
        composable(Screen.Home.route) { entry ->
            val parentalLock = model.parentalControlEnabled.collectAsState()
            // Both values are passed on as State objects, not read here. Only the code that reads
            // their value recomposes when they change, not this whole block.
            val watchHistory = model.watchHistory.collectAsState()
            // The section pills. Favourites opens Live on its "-1" category.
            val onSection: (String) -> Unit = remember(model, navHostController) {
                { section ->
                    when (section) {
                        "favorites" -> {
                            // The favourites load first (Live TV).
                            model.fetchStreams("-1")
                            // launchSingleTop reuses Live when it is already on top instead of
                            // pushing a second copy. Unlike the other pills, this one goes
                            // straight to the controller rather than through onNavigateTo.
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
            // MainScreenContent returns a destination function, which is called right away with
            // this route's animated scope and back-stack entry.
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

        // --- Login and playlists ---
        // MainActivityLambda38 #0
        composable(Screen.Login.route) {
            // The licence as last stored and the trial as last answered: a missing or inactive
            // licence counts as unlicensed, and trial days show only for a running trial.
            val license by remember(model) { model.appSettings?.activationLicense ?: flowOf(null) }.collectAsState(null)
            // Licensed only when a licence exists and its expiry is null or still ahead. For
            // example, an expiry of now plus 1000 ms gives false here, while a past expiry or a
            // null licence gives true. The check runs on each recomposition, so an expiry passing
            // while the screen is open shows at the next recomposition.
            val isUnlicensed = !(license != null && license!!.expiresAtMillis.let { it == null || it > System.currentTimeMillis() })
            // Remembered without keys, so the trial is read once, when Login first composes, and
            // not again while it stays.
            val trial = remember { readTrialAccess(context) }
            // An inactive trial passes null rather than its remaining days.
            val remainingTrialDays = if (trial.isActive) trial.remainingDays else null
            // MainActivityLambda39 #else: on success, MainActivityLambda178 #0 makes Home the only
            // entry of the stack.
            val onLoggedIn = remember(navHostController) { MainActivityLambda178(navHostController, 0) }
            // login's fifth and sixth arguments are left null. Whatever login hands its completion
            // callback goes unchanged to onLoggedIn.
            val onLogin: (String, String, String, String) -> Unit = remember(model, onLoggedIn) {
                { url, user, pass, name -> model.login(url, user, pass, name, null, null) { onLoggedIn(it) } }
            }
            // These are plain pushes without launchSingleTop, so Back from Playlists or Settings
            // returns to Login.
            val onOpenPlaylists: () -> Unit = remember(navHostController) { { navHostController.navigate(Screen.Playlists.route) } }
            val onOpenSettings: () -> Unit = remember(navHostController) { { navHostController.navigate(Screen.Settings.route) } }
            LoginScreen(onLogin, onOpenPlaylists, onOpenSettings, isUnlicensed, remainingTrialDays, model.loginError, model.isLoading)
        }

        // MainActivityLambda40 #0
        composable(Screen.Playlists.route) {
            // Remembered per context, so one ActivationManager serves both the activation check
            // and code entry while this route stays composed.
            val manager = remember(context) { ActivationManager(context) }
            // Back to the screen the list was opened from, after a refresh or once the playlist in
            // use is deleted.
            val controllerAction: () -> Unit = remember(navHostController) { { navHostController.popBackStack() } }
            val playlists by model.playlists.collectAsState()
            val lockedCount = model.managedLockedPlaylistCount
            val activePlaylistId by model.activePlaylistId.collectAsState()
            // Kept per model and wrapped just below into the four-string callback PlaylistScreen
            // takes.
            val add = remember(model) { MainActivityCallbacks(1, model) }
            val onPlaylistAdd: (String, String, String, String) -> Unit = remember(add) {
                { name, url, user, pass -> add(name, url, user, pass) }
            }
            val edit = remember(model, context) { MainActivityKtExternalSyntheticLambda159(model, context) }
            val onPlaylistEdit: (Playlist, String, String, String, String) -> Unit = remember(edit) {
                { playlist, name, url, user, pass -> edit(playlist, name, url, user, pass) }
            }
            val onPlaylistDelete: (Playlist) -> Unit = remember(model, controllerAction) {
                { playlist ->
                    val wasCurrent = playlist.id == model.currentPlaylistId.value
                    model.deletePlaylist(playlist)
                    // Only deleting the playlist in use leaves the screen. Deleting any other one
                    // keeps the list open.
                    if (wasCurrent) controllerAction()
                }
            }
            // Logs in to the playlist; on success Home shows its content, a refusal is shown.
            val onPlaylistSelect: (Playlist, (Boolean) -> Unit) -> Unit = remember(model, navHostController, context) {
                { playlist, onDone ->
                    model.selectPlaylist(playlist) { ok ->
                        onDone(ok)
                        // Navigation happens only on success. The completion callback is told the
                        // result first, whichever way it goes.
                        if (ok) {
                            // When Home is already on the back stack, popUpTo clears every entry
                            // above it. launchSingleTop then reuses that Home rather than adding
                            // another, so Back from Home does not return to Playlists.
                            navHostController.navigate(Screen.Home.route) {
                                popUpTo(Screen.Home.route)
                                launchSingleTop = true
                            }
                        }
                        // A refusal is shown, and so are lists that failed to load.
                        if (!ok || model.loginError != null) {
                            // The view model's error text wins, and the fixed message shows only
                            // when login failed without one. With ok true and loginError set, Home
                            // still opens and the error is still shown.
                            Toast.makeText(context, model.loginError ?: "Connexion impossible avec ces identifiants", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
            // Both callbacks go through action, which drops their results. Each is remembered
            // against the objects it captures.
            val onRefresh = remember(model, controllerAction, context) { action(NavigationAction(model, controllerAction, context, 2)) }
            val onCheckActivation = remember(model, manager, context) { action(NavigationAction(model, manager, context, 3)) }
            // MainActivityLambda19 #5
            val onCodeEntered: (String) -> Unit = remember(model, manager, context) {
                { code ->
                    val onResult = MainActivityLambda179(context, 1)
                    // Launched in the view model's scope, not the composition's, so activation
                    // carries on even if the user leaves Playlists before it completes.
                    model.viewModelScope.launch {
                        val access = manager.activate(code)
                        // A null message is reported with the fixed success text.
                        onResult(access.message ?: "Activation réussie")
                    }
                }
            }
            PlaylistScreen(
                playlists, lockedCount, activePlaylistId, onPlaylistAdd, onPlaylistEdit, onPlaylistDelete,
                onPlaylistSelect, onRefresh, onCheckActivation, onCodeEntered,
            )
        }

        // --- Live TV ---
        composable(Screen.Live.route) {
            // Null while the count is unknown. The same value is passed to the screen as
            // totalChannels.
            val liveCount = model.catalogCounts["live"]
            // Keyed on the live count, so it runs on entry and again whenever the count changes.
            LaunchedEffect(liveCount) { model.loadLiveCategories() }
            val hiddenLive by model.hiddenCategories.collectAsState()
            val favoritesState = model.favorites.collectAsState()
            // Both the State and the unwrapped list are kept: isFavoriteOf reads the State on each
            // call, while the list only feeds the category memo below.
            val favorites by favoritesState
            // The remembered settings hold the application context rather than the given one.
            val settings = remember(context) { AppSettings(context.applicationContext) }
            // The defaults are shown until the settings flows emit their first value.
            val recentEnabled by settings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
            val livePreviewEnabled by settings.livePreviewEnabled.collectAsState(LIVE_PREVIEW_DEFAULT)
            val parentalEnabled by model.parentalControlEnabled.collectAsState()
            val categories by model.categories.collectAsState()
            // Left or Back hand the screen over (true); using it takes it back (false).
            val handedOver = rememberSaveable { mutableStateOf<Boolean?>(false) }
            // Rebuilt only when one of its keys changes. Example: with favourites present, recents
            // on, and categories A and B where B is hidden for "live", the list is FAVORIS,
            // RÉCENTS, A.
            val displayedCategories = remember(categories, hiddenLive, favorites, parentalEnabled, recentEnabled) {
                liveCategoriesShown(model, categories, hiddenLive, favorites.isNotEmpty(), recentEnabled, parentalEnabled)
            }
            val selectCategory = remember(model) { MainActivityKtExternalSyntheticLambda73(model, 1) }
            // onCategorySelected passes the matching Category object, not its id, to
            // selectCategory; an id missing from displayedCategories is ignored. embedded is true
            // only when handedOver holds true, so null counts as not handed over.
            ChannelScreen(
                channels = model.streams,
                categories = displayedCategories,
                selectedCategoryId = model.selectedLiveCategoryId,
                selectedChannelId = model.selectedLiveStreamId,
                epgPrograms = model.epgPrograms,
                isFavorite = isFavoriteOf(favoritesState),
                onToggleFavorite = branch(MainActivityKtExternalSyntheticLambda73(model, 0)),
                onCategorySelected = { categoryId -> displayedCategories.firstOrNull { it.categoryId == categoryId }?.let(selectCategory) },
                onPlay = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 0)),
                onStreamFocused = branch(MainActivityKtExternalSyntheticLambda73(model, 2)),
                embedded = handedOver.value == true,
                onUserInteraction = `MainActivityKt$$ExternalSyntheticLambda27`(handedOver, 8),
                totalChannels = liveCount,
                focusRequester = firstMainContentFocusRequester,
                onNavigateLeft = `MainActivityKt$$ExternalSyntheticLambda27`(handedOver, 9),
                onBack = `MainActivityKt$$ExternalSyntheticLambda27`(handedOver, 10),
                // The guide opens without using the stream.
                onGuide = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 16)),
                onCatchup = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 13)),
                epgNow = model.currentEpgMap,
                previewUrl = { stream -> if (livePreviewEnabled) model.liveUrlFor(stream.streamId, stream.directSource) else null },
                decodeEpgText = { MainViewModel.decodeEpgText(it) },
            )
        }

        // The channels of one category, without the category panel.
        composable("categories") {
            // Passed on as a State, which the favourite check reads every time it is called.
            val favorites = model.favorites.collectAsState()
            // Lists whatever model.streams holds when it composes. No fetch starts here, and no
            // category list, preview or embedded flag is passed.
            ChannelScreen(
                channels = model.streams,
                selectedChannelId = model.selectedLiveStreamId,
                isFavorite = isFavoriteOf(favorites),
                onToggleFavorite = branch(MainActivityKtExternalSyntheticLambda73(model, 0)),
                onPlay = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 15)),
                onStreamFocused = branch(MainActivityKtExternalSyntheticLambda73(model, 2)),
                onBack = { navHostController.popBackStack() },
                onGuide = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 12)),
                onCatchup = branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 17)),
                epgNow = model.currentEpgMap,
            )
        }

        // --- Player ---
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
            // The watch history is used only for the start position below, which is remembered per
            // URL, so later history changes do not move it.
            val watchHistory by model.watchHistory.collectAsState()
            val parentalFilter by model.parentalControlEnabled.collectAsState()
            val networkBuffer by model.networkBuffer.collectAsState()
            val playerEngine by model.playerEngine.collectAsState()
            val preferredSubtitleLang by model.preferredSubtitleLang.collectAsState()

            // Once per URL: a requested start wins, else the watch-history position, else 0.
            val startPositionMs = remember(url) {
                // Read once per URL, so a later change to playbackStartPositionMs or to the
                // history leaves the start unchanged.
                val requested = model.playbackStartPositionMs
                // Example: a request of 90000 gives 90000. With no request and a history entry at
                // 45000 for this URL, the start is 45000. With neither, it is 0.
                if (requested > 0L) requested else watchHistory.firstOrNull { it.url == url }?.positionMs ?: 0L
            }
            // The progress handler keeps the title and image playback began with.
            val initialTitle = remember(url) { model.playbackTitle }
            val initialImageUrl = remember(url) { model.playbackImageUrl }

            val hiddenCategories by model.hiddenCategories.collectAsState()
            val favorites by model.favorites.collectAsState()
            // A LinkedHashSet of ids makes the per-stream favourite checks below set lookups. It
            // is rebuilt only when the favourites list changes.
            val favoriteIds = remember(favorites) { favorites.mapTo(LinkedHashSet()) { it.streamId } }
            val textScale by model.liveOverlayTextScale.collectAsState()
            // The same settings store as Live TV, so both category lists follow the same recents
            // switch.
            val settings = remember(context) { AppSettings(context.applicationContext) }
            val recentEnabled by settings.liveRecentGroupEnabled.collectAsState(LIVE_RECENT_GROUP_DEFAULT)
            val categories by model.categories.collectAsState()
            val currentPlaylistId by model.currentPlaylistId.collectAsState()

            // The same categories as Live TV's list.
            val visibleCategories = remember(categories, hiddenCategories, favorites, parentalFilter, recentEnabled) {
                liveCategoriesShown(model, categories, hiddenCategories, favorites.isNotEmpty(), recentEnabled, parentalFilter)
            }

            // The recall list counts only for the playlist it was made in.
            val recallTitles = if (model.recallPlaylistId == currentPlaylistId) model.recallHistory.map { it.title } else emptyList()
            val streams = model.streams
            // Only live playback fills the per-channel lists. Their indexes match model.streams,
            // which playingIndex and onToggleFavorite index into as well.
            val channelNames = if (isLive) streams.map { it.name } else emptyList()

            // One programme before the current one and two after it; none when nothing airs now.
            val timeline: List<LiveTimelineEntry> = if (isLive) {
                // EPG timestamps are compared in seconds, so the clock is divided by 1000.
                val now = System.currentTimeMillis() / 1000L
                val format: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                // Programmes without a numeric start are dropped. So are those with a missing stop
                // or a stop that is not after the start.
                val programs = model.epgPrograms.mapNotNull { program ->
                    val start = program.startTimestamp?.toLongOrNull() ?: return@mapNotNull null
                    val stop = program.stopTimestamp?.toLongOrNull()
                    if (stop != null && stop > start) Triple(program, start, stop) else null
                }
                // For duplicate starts, the first programme with that start is kept. Sorting by
                // start makes the index arithmetic below pick neighbours in time.
                val sorted = programs.distinctBy { it.second }.sortedBy { it.second }
                // A programme is current when start <= now < stop, so one that ends exactly now is
                // not current.
                val currentIndex = sorted.indexOfFirst { now < it.third && it.second <= now }
                if (currentIndex < 0) {
                    emptyList()
                } else {
                    // Example: current index 0 of 5 gives subList(0, 3), the current programme
                    // plus the two after it. Index 4 of 5 gives subList(3, 5), the one before plus
                    // the current one.
                    sorted.subList((currentIndex - 1).coerceAtLeast(0), (currentIndex + 3).coerceAtMost(sorted.size))
                        .map { (program, start, stop) ->
                            val status = if (stop <= now) -1 else if (start > now) 1 else 0
                            val title = MainViewModel.decodeEpgText(program.title).ifBlank { "Programme" }
                            // Example: start 1000, stop 2800 and now 1900 give a progress of 0.5.
                            // Programmes not airing get 0.
                            val progress = if (status == 0) ((now - start).toFloat() / (stop - start)).coerceIn(0.0f, 1.0f) else 0.0f
                            // The width counts half hours: 30 minutes give 1.0.
                            LiveTimelineEntry(title, format.format(Date(start * 1000L)), status, progress, (stop - start) / 1800.0f)
                        }
                }
            } else {
                emptyList()
            }

            val nowPlayingTitles = if (isLive) {
                // There is one entry per stream, and a blank or missing now-playing title becomes
                // null.
                streams.map { stream -> MainViewModel.decodeEpgText(model.currentEpgMap[stream.streamId]?.title).ifBlank { null } }
            } else {
                emptyList()
            }
            val favoriteFlags = if (isLive) streams.map { favoriteIds.contains(it.streamId) } else emptyList()
            // The playing channel is found by rebuilding each stream's live URL and comparing it
            // with this route's URL. The result is -1 when nothing matches or when playback is not
            // live.
            val playingIndex = if (isLive) streams.indexOfFirst { model.liveUrlFor(it.streamId, it.directSource) == url } else -1
            val playingId = if (isLive) model.playingLiveStreamId else null
            // This does not depend on playingIndex, so it still holds when the playing channel is
            // not in model.streams.
            val playingFavorite = playingId != null && favoriteIds.contains(playingId)

            // Watch progress (MainActivityKtExternalSyntheticLambda115 #0): kept once both values are known.
            val onProgress: (Long, Long) -> Unit = remember(model, url, initialTitle, initialImageUrl) {
                { duration, position ->
                    if (duration > 0L && position > 0L) {
                        // Uses the title and image remembered when the URL opened, not the model's
                        // current ones. A blank title falls back to a fixed label.
                        val title = initialTitle.orEmpty().ifBlank { "Contenu en cours" }
                        // Nothing is saved until duration and position are both positive, so a
                        // report at position 0, before playback moves, is skipped.
                        model.saveWatchProgress(url, title, initialImageUrl, duration, position)
                    }
                }
            }
            // Toggles the favourite of the channel at an index, or of the one playing (MainActivityLambda19 #2).
            val onToggleFavorite: (Int) -> Unit = remember(model, favoriteIds, context) {
                { index ->
                    var wasFavorite: Boolean? = null
                    // An index outside model.streams, such as -1, falls through to the playing
                    // channel.
                    val stream = model.streams.getOrNull(index)
                    if (stream != null) {
                        // Captured before the toggle, so the toast describes the state before the
                        // change.
                        wasFavorite = favoriteIds.contains(stream.streamId)
                        model.toggleFavorite(stream)
                    } else {
                        val playing = model.playingLiveStreamId
                        if (playing != null) {
                            // Checked against the favourites flow's value at the moment of the
                            // tap.
                            val isFavorite = model.favorites.value.any { it.streamId == playing }
                            // Looks for the channel in the current list, then in the favourite
                            // cache. Failing both, it builds a minimal LiveStream from the
                            // playback title and image, so toggleFavorite always receives an
                            // object.
                            val current = model.streams.firstOrNull { it.streamId == playing }
                                ?: model.favoriteLiveCache[playing]
                                ?: LiveStream(0, model.playbackTitle, "live", playing, model.playbackImageUrl, null, null, null, null, 0, null, 0)
                            model.toggleFavorite(current)
                            wasFavorite = isFavorite
                        }
                    }
                    // No toast is shown when there was neither a stream at the index nor a playing
                    // channel.
                    if (wasFavorite != null) {
                        Toast.makeText(context, if (wasFavorite) "Retir\u00e9e des favoris" else "Ajout\u00e9e aux favoris", Toast.LENGTH_SHORT).show()
                    }
                }
            }

            // The arguments are positional, so their order must match PlayerScreen's parameters.
            // Lambdas are remembered per model or controller, so recompositions do not hand the
            // player new callbacks.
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
                // joins with the guide's catch-up.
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
                        // The first part of the returned pair is compared with
                        // liveFormatProbedFor, and the probe is launched only when they differ. It
                        // runs in the view model's scope, so it is not cancelled when the player
                        // leaves the composition.
                        val account = model.liveFormatAccount()
                        if (account != null && model.liveFormatProbedFor != account.first) {
                            model.viewModelScope.launch { model.probeLiveFormat(account) }
                        }
                    }
                },
                // A live TS stream the player can't read (MainActivityLambda18 #4): HLS for this playlist.
                remember(model) {
                    {
                        // Nothing happens without both a current playlist and an account.
                        // Otherwise the playlist is marked as probed and switched to HLS before a
                        // new probe is launched.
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

        // --- Films ---
        composable(Screen.Films.route) {
            // Set while the browser holds focus; Back in its rail clears it.
            val fullscreen = remember { mutableStateOf(false) }
            // Keyed on the vod count, so categories load on entry and again whenever that count
            // changes.
            LaunchedEffect(model.catalogCounts["vod"]) { model.loadVodCategories() }
            val hidden by model.hiddenCategories.collectAsState()
            val vodCategories by model.vodCategories.collectAsState()
            val parentalLocked by model.parentalControlEnabled.collectAsState()
            // Example: with categories A and B, where B is hidden for "vod", the browser lists
            // FAVORIS, RÉCENTS, A.
            val categories = remember(vodCategories, hidden, parentalLocked) { browsableCategories(vodCategories, hidden, parentalLocked, "vod") }
            // All three fullscreen lambdas write to the same flag: one toggles it, one sets it and
            // one clears it. Each is remembered per flag.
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
                remember(model) { model::movieProgress },
                remember(model) { model::movieResumeLabel },
                remember(model) { { movie: Movie -> model.selectedMovie = movie } },
                model.vodCatalogueSearch,
                remember(model) { model::searchVodCatalogue },
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 4)) },
            )
        }
        // Shows the movie that an earlier screen stored in model.selectedMovie.
        composable("movie_detail") {
            val favoriteMovies by model.favoriteMovies.collectAsState()
            val movieInfo = model.movieInfo
            val movie = model.selectedMovie
            // Favourites are matched by contentId against the movie's streamId. With no movie
            // selected, the result is false.
            val isFavorite = movie != null && favoriteMovies.any { it.contentId == movie.streamId }
            VodDetailScreen(
                movieInfo,
                isFavorite,
                remember(model) {
                    {
                        // The selection and the playlist are read when the favourite is pressed,
                        // not when the screen composed.
                        val selected = model.selectedMovie
                        val playlistId = model.currentPlaylistId.value
                        if (selected != null && playlistId != null) {
                            // The toggle runs on the IO dispatcher in the view model's scope, and
                            // only when both a selection and a playlist exist.
                            model.viewModelScope.launch(Dispatchers.IO) {
                                with(MainViewModelToggleFavorite) { model.toggleMovie(selected, playlistId) }
                            }
                        }
                    }
                },
                remember(model, navHostController) { action(MainActivityKtLambda35(model, 2, navHostController)) },
            )
        }

        // --- Series ---
        composable(Screen.Series.route) {
            // Wired like Films, but with series categories, list and resume label. The fullscreen
            // callbacks come in a different positional order.
            val fullscreen = remember { mutableStateOf(false) }
            LaunchedEffect(model.catalogCounts["series"]) { model.loadSeriesCategories() }
            val hidden by model.hiddenCategories.collectAsState()
            val seriesCategories by model.seriesCategories.collectAsState()
            val parentalLocked by model.parentalControlEnabled.collectAsState()
            val categories = remember(seriesCategories, hidden, parentalLocked) { browsableCategories(seriesCategories, hidden, parentalLocked, "series") }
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
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 7)) },
            )
        }
        composable("series_detail") {
            val favoriteSeries by model.favoriteSeries.collectAsState()
            val activePlaylistId by model.activePlaylistId.collectAsState()
            // The whole watch history goes to the detail screen along with the active playlist id.
            val history by model.watchHistory.collectAsState()
            val series = model.selectedSeries
            // Favourites are matched by contentId against the series id. With no series selected,
            // the result is false.
            val isFavorite = series != null && favoriteSeries.any { it.contentId == series.seriesId }
            SeriesDetailScreen(
                model.seriesInfo,
                series?.seriesId,
                activePlaylistId,
                history,
                isFavorite,
                remember(model) {
                    {
                        // Read at press time, as in the movie detail. The toggle runs on the IO
                        // dispatcher only when both values exist.
                        val selected = model.selectedSeries
                        val playlistId = model.currentPlaylistId.value
                        if (selected != null && playlistId != null) {
                            model.viewModelScope.launch(Dispatchers.IO) {
                                with(MainViewModelToggleFavorite) { model.toggleSeries(selected, playlistId) }
                            }
                        }
                    }
                },
                // The series, season and episode are kept for the watch history the player writes.
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 6)) },
            )
        }

        // --- Search ---
        composable("search") {
            // Each of the three result lists gets its own open callback, built from one callback
            // class with a different selector each.
            SearchScreen(
                model.searchQuery,
                remember(model) { model::updateSearchQuery },
                model.searchResultsChannels,
                model.searchResultsMovies,
                model.searchResultsSeries,
                model.isSearchIndexing,
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 3)) },
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 10)) },
                remember(model, navHostController) { branch(MainActivityKtExternalSyntheticLambda57(model, navHostController, 11)) },
            )
        }

        // --- Guide ---
        composable(Screen.Guide.route) {
            // The panel's channels with catch-up, loaded once per playlist.
            LaunchedEffect(Unit) { model.loadCatchupStreams() }
            // Read directly from the model. The preview and play callbacks below capture the
            // stream from this composition.
            val selectedStream: LiveStream? = model.selectedCatchupStream
            // The application context, so the remembered settings don't hold the activity.
            val appSettings = remember(context) { AppSettings(context.applicationContext) }
            // Kept as a State, so the preview callback reads the current switch at the time it
            // runs.
            val livePreviewEnabledState = appSettings.livePreviewEnabled.collectAsState(LIVE_PREVIEW_DEFAULT)
            val liveCategories by model.categories.collectAsState()
            // Falls back in order: catch-up streams, then streams with a positive id, then top
            // channels.
            var archiveStreams: List<LiveStream> = model.catchupStreams
            // Example: with no catch-up streams, a list with ids 0, 12 and 40 keeps 12 and 40.
            if (archiveStreams.isEmpty()) {
                archiveStreams = model.streams.filter { it.streamId > 0 }
            }
            // The top channels are used only when both earlier sources are empty.
            if (archiveStreams.isEmpty()) {
                archiveStreams = model.topChannels
            }
            // The categories holding at least one of those channels, in the panel's order.
            val archiveCategories = liveCategories.filter { category -> archiveStreams.any { it.categoryId == category.categoryId } }
            // Restarts whenever archiveStreams changes, passing the new list to
            // adoptCatchupStream.
            LaunchedEffect(archiveStreams) { model.adoptCatchupStream(archiveStreams) }
            // Without a catch-up channel, the name and icon are those of the channel the guide
            // was opened for.
            val displayedChannelName = selectedStream?.name ?: model.selectedChannelName
            val displayedChannelIcon = selectedStream?.streamIcon ?: model.selectedChannelIcon
            // Catch-up counts only when the selected stream has a positive tvArchive. No selection
            // counts as 0.
            val isCatchup = (selectedStream?.tvArchive ?: 0) > 0
            EPGScreen(
                displayedChannelName,
                displayedChannelIcon,
                model.epgPrograms,
                model.hasCatchupAvailable,
                isCatchup,
                { MainViewModel.decodeEpgText(it) },
                archiveCategories,
                archiveStreams,
                selectedStream?.streamId,
                { model.selectCatchupStream(it) },
                model.selectedCatchupProgramStart,
                model.selectedCatchupDay,
                { program, day -> model.selectCatchupProgram(program, day) },
                { model.selectedCatchupDay = it },
                { program ->
                    // The preview: the programme's catch-up once it has ended, the channel live
                    // otherwise; none with the preview off or no channel.
                    var result: String? = null
                    // Both the preview switch and a selected stream are required, otherwise the
                    // result stays null.
                    if (livePreviewEnabledState.value && selectedStream != null) {
                        val start = program.startTimestamp?.toLongOrNull()
                        val stop = program.stopTimestamp?.toLongOrNull()
                        // Ended means the stop is before now, in seconds. A programme lacking
                        // either timestamp, still running or still ahead previews the channel live
                        // instead.
                        if (start != null && stop != null && stop < System.currentTimeMillis() / 1000L) {
                            val durationMinutes = catchupDurationMinutes(program)
                            // Without a known server time zone, the start parameter is built in
                            // UTC.
                            val startParam = catchupStartTimestamp(program, model.catchupServerTimeZone ?: TimeZone.getTimeZone("UTC"))
                            if (durationMinutes != null && startParam != null) {
                                // A missing repository, or a blank URL, leaves no preview.
                                result = model.repository
                                    ?.getCatchupUrl(model.username, model.password, selectedStream.streamId, durationMinutes, startParam)
                                    ?.takeIf { it.isNotBlank() }
                            }
                        } else {
                            result = model.liveUrlFor(selectedStream.streamId, selectedStream.directSource)
                        }
                    }
                    result
                },
                { program ->
                    if (selectedStream != null) {
                        // Navigation happens only when a playback is returned. The URL is encoded
                        // so its slashes and query characters fit inside the url argument.
                        val playback = model.startCatchupPlayback(selectedStream, program)
                        if (playback != null) {
                            navHostController.navigate("player?url=" + Uri.encode(playback.url))
                        }
                    }
                },
                action(NavigationAction(selectedStream, model, navHostController)),
            )
        }

        // --- Settings ---
        composable(Screen.Settings.route) { entry ->
            // The five cycled settings reach the destination as State objects, as MainActivityLambda4 collects them.
            val dnsServer = model.currentDns.collectAsState()
            val networkBuffer = model.networkBuffer.collectAsState()
            val liveStreamFormat = model.liveStreamFormat.collectAsState()
            val playerEngine = model.playerEngine.collectAsState()
            val preferredSubtitleLang = model.preferredSubtitleLang.collectAsState()
            // Built once per model and controller. It holds State objects rather than values, so
            // it still sees each setting's new value.
            val destination = remember(model, navHostController) {
                SettingsDestination(model, navHostController, dnsServer, networkBuffer, liveStreamFormat, playerEngine, preferredSubtitleLang)
            }
            // Called with this route's scope and entry, as Home does with its content.
            destination(this, entry)
        }

        // The activation screen the settings' "Activation" row opens (MainActivityLambda41 #0):
        // back where it was opened from, activated or not.
        composable("activation") {
            // A separate ActivationManager from the Playlists route's, kept while this route stays
            // composed.
            val manager = remember(context) { ActivationManager(context) }
            ActivationScreen(manager, { navHostController.popBackStack() }, { navHostController.popBackStack() })
        }

        // The category lists of the current playlist, a tab per type.
        composable("playlist_management") { entry ->
            val destination = remember(model) { ListManagementDestination(model) }
            // Built once per model and called with this route's scope and entry.
            destination(this, entry)
        }
    }
}

// --- Films and series ---

/**
 * The categories a film or series browser lists: favourites and recents first, then the
 * categories of [type] ("vod", "series") neither hidden nor blocked by parental control.
 */
private fun browsableCategories(all: List<Category>, hidden: List<HiddenCategory>, parentalLocked: Boolean, type: String): List<Category> {
    // A hidden category must match on both type and id, so hiding a live category that shares an
    // id leaves the film or series one listed.
    val visible = mutableListOf<Category>()
    for (category in all) {
        if (hidden.any { it.type == type && it.categoryId == category.categoryId }) continue
        // Adult filtering here goes by the category name, not by id.
        if (parentalLocked && isParentalCategory(category.categoryName)) continue
        visible.add(category)
    }
    return mutableListOf<Category>().apply {
        // Both entries are always added, even with no favourites, unlike the live list.
        add(Category("-1", "★ FAVORIS", 0))
        add(Category("-2", "🕒 RÉCENTS", 0))
        addAll(visible)
    }
}

// --- Live TV ---

/**
 * The live categories Live TV and the player's panel list. Order is fixed: favourites "-1" first,
 * only when there is at least one favourite, then recents "-2" when enabled, then the panel's
 * categories less the hidden ones and, with parental control on, the adult ones.
 */
private fun liveCategoriesShown(model: MainViewModel, categories: List<Category>, hidden: List<HiddenCategory>, hasFavorites: Boolean, recentEnabled: Boolean, parentalEnabled: Boolean): List<Category> {
    // Live blocking uses ids the view model works out for this list, rather than checking each
    // name here.
    val blocked = model.blockedCategoryIdsForParentalControl(categories, parentalEnabled, isVodCategoryList = false)
    return buildList {
        if (hasFavorites) add(Category("-1", "★ FAVORIS", 0))
        if (recentEnabled) add(Category("-2", "🕒 RÉCENTS", 0))
        // filterTo appends to the list being built, keeping the panel's own order after the two
        // entries at the top.
        categories.filterTo(this) { category ->
            hidden.none { it.type == "live" && it.categoryId == category.categoryId } && category.categoryId !in blocked
        }
    }
}

// --- Callback classes as the screens' typed callbacks ---

/** A one-argument callback class as a screen's callback. */
internal fun <T> branch(callback: (Any?) -> Any?): (T) -> Unit = { callback(it) }

/** A no-argument callback class as a screen's callback. */
internal fun action(callback: () -> Any?): () -> Unit = { callback() }

/** Whether a channel is among the favourites (MainActivityFavoriteLambda #0). */
private fun isFavoriteOf(favorites: State<Any?>): (Int) -> Boolean {
    // The State itself is handed over, not its value, so each call sees the current favourites.
    val isFavorite = MainActivityFavoriteLambda(favorites, 0)
    // The returned function takes a stream id and casts the answer to Boolean.
    return { streamId -> isFavorite(streamId) as Boolean }
}
