package app.zaldebex.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.channels.ChannelScreen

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

        // --- Series (issue 10) ---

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
