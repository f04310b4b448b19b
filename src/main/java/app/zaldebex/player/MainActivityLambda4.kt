/*
 * Builds the main screen as a composable that receives the scaffold's inner padding and reads the
 * view model's flows as Compose state on each composition. Layers are drawn in order: an update
 * dialog when a release is pending, a channel backdrop on the home route, then a column holding
 * the side navigation on wide layouts, the continue-watching dialog and the navigation host, and
 * finally the quick menu over everything. The MutableState holders come from the caller and are
 * shared with the navigation graph and callbacks. For example, the side navigation sets
 * overlayVisible to true, which opens the dialog, and the dialog's dismiss sets it back to false.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.QuickMenuHost
import app.zaldebex.player.utils.ActivationManager

/**
 * Holds the state, focus requesters and callbacks captured from the activity so that invoke can
 * hand them to the screen's composables.
 */
class MainActivityLambda4(
    private val model: MainViewModel,
    private val isWide: Boolean,
    private val sideItems: List<LiveStream>,
    private val onSelect: (Int) -> Unit,
    private val currentRoute: String,
    private val backStackEntry: MutableState<NavBackStackEntry?>,
    private val selectedIndex: MutableState<Int>,
    private val recentItems: List<Playlist>,
    private val hasFocusItem: Boolean,
    private val focusFirst: FocusRequester,
    private val focusSecond: FocusRequester,
    private val focusThird: FocusRequester,
    private val focusFourth: FocusRequester,
    private val focusFifth: FocusRequester,
    private val activity: MainActivity,
    private val controller: NavHostController,
    private val overlayVisible: MutableState<Boolean>,
    private val watchHistoryState: MutableState<List<String>>,
    private val context: Context,
    private val homeBannerState: MutableState<Boolean>,
    private val activationManager: ActivationManager,
    private val continueState: MutableState<Boolean>,
    private val topDocState: MutableState<Boolean>,
) {

    @Composable
    operator fun invoke(inner: PaddingValues) {
        // Until the first emission the list is empty, so activePlaylist and its expiry stay null.
        val playlists = model.playlists.collectAsState(initial = emptyList())
        val activePlaylistId by model.activePlaylistId.collectAsState()
        // This yields null when no playlist has the active id, including when that id is null.
        val activePlaylist = playlists.value.firstOrNull { it.id == activePlaylistId }
        val activeExpiresAtMillis = activePlaylist?.expiresAtMillis

        val watchHistory = model.watchHistory.collectAsState()
        val showHomeBanner = model.showHomeBanner.collectAsState()
        val showContinueWatching = model.showContinueWatching.collectAsState()
        val showTopDocumentaries = model.showTopDocumentaries.collectAsState()
        val preferredSubtitleLang = model.preferredSubtitleLang.collectAsState()
        val networkBufferSelection = model.networkBuffer.collectAsState()
        val liveStreamFormatPref = model.liveStreamFormat.collectAsState()
        val playerEngineSelection = model.playerEngine.collectAsState()
        val selectedDns = model.currentDns.collectAsState()

        // The value is copied to a local so the null check smart-casts it for the dialog lambdas.
        val updateRelease = model.updateAvailable
        if (updateRelease != null) {
            // Because it is remembered inside the conditional, this requester is forgotten when
            // the dialog closes and created again when it reappears.
            val updateFocus = remember { FocusRequester() }
            val updateProgress = model.downloadProgress.collectAsState()
            val updateError = model.updateError.collectAsState()
            AlertDialog(
                onDismissRequest = { model.dismissUpdate() },
                confirmButton = {
                    UpdateConfirmButton(updateRelease, model, updateFocus, updateProgress, updateError)
                },
                dismissButton = { UpdateDismissButton(model, updateProgress) },
                title = { UpdateDialogTitle(updateProgress) },
                text = { UpdateDialogText(updateRelease, updateProgress, updateError) }
            )
        }

        if (currentRoute == Screen.Home.route) {
            val topChannels = model.topChannels
            // The index is clamped to the list. With 3 channels and selectedIndex 7, coerceIn(0,
            // 2) gives 2. With no channels the upper bound becomes 0, getOrNull(0) returns null,
            // and the backdrop gets a null URL.
            val channel = topChannels.getOrNull(selectedIndex.value.coerceIn(0, (topChannels.size - 1).coerceAtLeast(0)))
            // This is drawn before the Column, so it sits behind the screen content.
            TvTopBackdrop(channel?.let { model.liveUrlFor(it.streamId, it.directSource) })
        }

        Column(
            modifier = Modifier.fillMaxSize().padding(inner)
                .then(if (isWide) Modifier.padding(horizontal = 44.dp, vertical = 26.dp) else Modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (isWide) {
                val destination = backStackEntry.value?.destination
                // Focus target of the first content row for the current screen, if it has any content
                val initialNavFocus = when {
                    // Home always gets a target, while the other routes need a non-empty category
                    // list first. The else branch yields null for any other route or an empty
                    // list.
                    currentRoute == Screen.Home.route -> focusSecond
                    currentRoute == Screen.Live.route && model.categories.isNotEmpty() -> focusThird
                    currentRoute == Screen.Films.route && model.vodCategories.isNotEmpty() -> focusFourth
                    currentRoute == Screen.Series.route && model.seriesCategories.isNotEmpty() -> focusFifth
                    else -> null
                }
                // The banner flag passed here is true only when hasFocusItem and homeBannerState
                // are both true. The callbacks close the activity, pop the back stack, open the
                // continue-watching overlay and toggle loading.
                TvSideNavigation(
                    destination,
                    sideItems,
                    recentItems,
                    onSelect,
                    hasFocusItem && homeBannerState.value,
                    focusFirst,
                    initialNavFocus,
                    activeExpiresAtMillis,
                    { activity.finish() },
                    { controller.popBackStack() },
                    { overlayVisible.value = true },
                    { model.toggleLoading() },
                    model.isLoading
                )
            }

            if (overlayVisible.value) {
                // This keeps entries with a positive position and only the first one seen for each
                // streamId, up to 5. For example, [A at 0, B at 10, B at 20, C at 5] gives [B at
                // 10, C at 5].
                val recentHistory = watchHistory.value.asSequence()
                    .filter { it.positionMs > 0 }
                    .distinctBy { it.streamId }
                    .take(5)
                    .toList()
                ContinueWatchingDialog(
                    recentHistory,
                    { overlayVisible.value = false },
                    { entry -> model.openFromHistory(entry, controller, overlayVisible) }
                )
            }

            // Given weight 1, the host fills the column height left below the side navigation.
            NavHost(
                navController = controller,
                startDestination = Screen.Home.route,
                modifier = Modifier.weight(1f)
            ) {
                // The graph receives both the caller's watch history holder and the state
                // collected from the view model.
                mainNavGraph(
                    model,
                    controller,
                    continueState,
                    topDocState,
                    focusSecond,
                    isWide,
                    selectedIndex,
                    onSelect,
                    watchHistoryState,
                    watchHistory,
                    showHomeBanner,
                    showContinueWatching,
                    showTopDocumentaries,
                    focusFirst,
                    context,
                    homeBannerState,
                    focusThird,
                    focusFourth,
                    focusFifth,
                    activationManager,
                    playlists,
                    selectedDns,
                    networkBufferSelection,
                    liveStreamFormatPref,
                    playerEngineSelection,
                    preferredSubtitleLang
                )
            }
        }

        // Drawn last and full size, the quick menu layers over both the backdrop and the column.
        Box(modifier = Modifier.fillMaxSize()) {
            QuickMenuHost(model, controller)
        }
    }
}
