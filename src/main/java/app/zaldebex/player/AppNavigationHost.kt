package app.zaldebex.player

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.epg.EPGScreen
import app.zaldebex.player.ui.epg.catchupDurationMinutes
import app.zaldebex.player.ui.epg.catchupStartTimestamp
import java.util.TimeZone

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

        // --- Series (issue 10) ---

        // --- Search (issue 11) ---

        // --- Guide (issue 12) ---
        composable(Screen.Guide.route) {
            // The panel's channels with catch-up, loaded once per playlist.
            LaunchedEffect(Unit) { model.loadCatchupStreams() }
            val selectedStream: LiveStream? = model.selectedCatchupStream
            // The application context, so the remembered settings don't hold the activity.
            val appSettings = remember(context) { AppSettings(context.applicationContext) }
            val livePreviewEnabledState = appSettings.livePreviewEnabled.collectAsState(LIVE_PREVIEW_DEFAULT)
            val liveCategories by model.categories.collectAsState()
            // Falls back in order: catch-up streams, then streams with a positive id, then top
            // channels.
            var archiveStreams: List<LiveStream> = model.catchupStreams
            if (archiveStreams.isEmpty()) {
                archiveStreams = model.streams.filter { it.streamId > 0 }
            }
            if (archiveStreams.isEmpty()) {
                archiveStreams = model.topChannels
            }
            // The categories holding at least one of those channels, in the panel's order.
            val archiveCategories = liveCategories.filter { category -> archiveStreams.any { it.categoryId == category.categoryId } }
            LaunchedEffect(archiveStreams) { model.adoptCatchupStream(archiveStreams) }
            // Without a catch-up channel, the name and icon are those of the channel the guide
            // was opened for.
            val displayedChannelName = selectedStream?.name ?: model.selectedChannelName
            val displayedChannelIcon = selectedStream?.streamIcon ?: model.selectedChannelIcon
            // A null stream or a tvArchive of 0 or less means no catch-up.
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
                    if (livePreviewEnabledState.value && selectedStream != null) {
                        val start = program.startTimestamp?.toLongOrNull()
                        val stop = program.stopTimestamp?.toLongOrNull()
                        if (start != null && stop != null && stop < System.currentTimeMillis() / 1000L) {
                            val durationMinutes = catchupDurationMinutes(program)
                            // UTC is used when the server time zone is unknown.
                            val startParam = catchupStartTimestamp(program, model.catchupServerTimeZone ?: TimeZone.getTimeZone("UTC"))
                            if (durationMinutes != null && startParam != null) {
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
                        // Nothing happens when the model returns no playback.
                        val playback = model.startCatchupPlayback(selectedStream, program)
                        if (playback != null) {
                            navHostController.navigate("player?url=" + Uri.encode(playback.url))
                        }
                    }
                },
                {
                    if (selectedStream != null) {
                        model.prepareLivePlayback(selectedStream)
                        navHostController.navigate("player?url=" + Uri.encode(model.liveUrlFor(selectedStream.streamId, selectedStream.directSource)))
                    }
                },
            )
        }

        // --- Settings (issue 13) ---
    }
}
