/*
 * Plays one live stream at a time in a platform VideoView embedded in Compose, and adds remote-key
 * channel zapping, a channel list overlay, audio and subtitle track choice, picture modes and
 * automatic retry. Setting currentStream starts the playback effect. That effect follows redirects
 * with a GET request, passes the final URL to the VideoView, and installs listeners that store the
 * prepared MediaPlayer and report errors. An error sets errorText, and the retry effect then bumps
 * playbackGeneration to run playback again. lifecycleGeneration is bumped on stop and dispose, so
 * a redirect lookup that finishes afterwards is dropped. readTracks fills the track and selection
 * state read by the track dialog.
 */
package app.zaldebex.player.ui.player

import android.app.Activity
import android.media.MediaFormat
import android.media.MediaPlayer
import android.net.ConnectivityManager
import android.net.Network
import android.net.Uri
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.VideoView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.utils.DiagnosticReporter
import app.zaldebex.player.utils.withLegacyZaldebexTrust
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Channels, favorites and recents are parallel lists indexed by channel position; channelUrlAt
 * maps a position to a URL or null, and channelIndexOf maps a URL back to a position, with a
 * negative result meaning not found. initialIndex only seeds currentIndex once.
 */
@Composable
fun SystemLivePlayerScreen(
    streamUrl: String,
    channelName: String,
    channels: List<String>,
    favorites: List<Boolean>,
    recents: List<String?>,
    categories: List<Category>,
    categoryId: String?,
    livePlayerListEnabled: Boolean,
    zoom: Float,
    initialIndex: Int,
    showCloseButton: Boolean,
    onBack: () -> Unit,
    channelUrlAt: (Int) -> String?,
    onCategoryChange: (String?) -> Unit,
    onMenu: (Boolean) -> Unit,
    onToggleFavorite: (Int) -> Unit,
    onChannelInfo: (Int) -> Unit,
    recallChannels: List<String>,
    recallUrl: (Int) -> String?,
    onExit: () -> Unit,
    channelIndexOf: (String) -> Int,
    onStreamChanged: (String, Int) -> Unit,
    onPlaybackFailed: () -> Unit,
) {
    val context = LocalContext.current
    val activity = context as? Activity
    // The settings object is rebuilt only when the context changes; the list flag reads as true
    // until the flow emits.
    val settings = remember(context) { AppSettings(context.applicationContext) }
    val listEnabledSetting by settings.livePlayerListEnabled.collectAsState(initial = true)
    // Wrapped in State because the VideoView key listener is created once in the factory and must
    // still see later values of the flag.
    val listEnabled = rememberUpdatedState(listEnabledSetting)

    var showRecall by remember { mutableStateOf(false) }
    // Clears the recall dialog flag when the activity changes or the screen leaves composition.
    DisposableEffect(activity, false) {
        onDispose { showRecall = false }
    }

    // Zapping changes currentStream without touching streamUrl, so this resets to the caller's URL
    // only when the caller passes a new one.
    var currentStream by remember(streamUrl) { mutableStateOf(streamUrl) }
    val latestOnPlaybackFailed by rememberUpdatedState(onPlaybackFailed)
    // Keyed on currentStream, so each new stream starts unstarted and unresolved; a null
    // resolvedUrl makes the playback effect do a fresh redirect lookup.
    var playbackStarted by remember(currentStream) { mutableStateOf(false) }
    var resolvedUrl by remember(currentStream) { mutableStateOf<String?>(null) }
    val latestOnStreamChanged by rememberUpdatedState(onStreamChanged)
    // These are keyed on streamUrl, so they survive internal zaps; playUrl resets error, play and
    // retry state itself when it switches streams.
    var errorText by remember(streamUrl) { mutableStateOf<String?>(null) }
    var playWhenReady by remember(streamUrl) { mutableStateOf(true) }
    var isLoading by remember(streamUrl) { mutableStateOf(true) }
    var keyDownAt by remember(streamUrl) { mutableLongStateOf(0L) }
    // favoriteHeld, favoriteHandled, keyDownAt and heldIndex together track a long press of centre
    // or enter that toggles a favourite.
    var favoriteHeld by remember { mutableStateOf(false) }
    val latestChannelIndexOf by rememberUpdatedState(channelIndexOf)
    var favoriteHandled by remember { mutableStateOf(false) }
    var retryCount by remember(streamUrl) { mutableIntStateOf(0) }
    var showChannelList by remember { mutableStateOf(false) }
    // -1 means no press is in progress.
    var heldIndex by remember { mutableIntStateOf(-1) }
    var showControls by remember { mutableStateOf(true) }
    // Bumped on each user action; the auto-hide effect is keyed on it, so every bump restarts the
    // five-second timer.
    var interactionTick by remember { mutableIntStateOf(0) }
    var categoriesFocused by remember { mutableStateOf(false) }
    // Platform objects are kept in State so that effects keyed on their values run again once the
    // view exists or the player is prepared.
    val videoView = remember { mutableStateOf<VideoView?>(null) }
    val videoFrame = remember { mutableStateOf<FrameLayout?>(null) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    // Holds the in-flight redirect lookup so that stop and dispose can cancel it.
    val pendingCall = remember { mutableStateOf<Call?>(null) }

    // Used only to resolve redirects and read the HTTP status before playback; the 15-second
    // timeouts bound how long the lookup can delay the fallback to the unresolved URL.
    val httpClient = remember(context) {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .withLegacyZaldebexTrust(context.applicationContext)
            .build()
    }

    var videoWidth by remember { mutableIntStateOf(0) }
    var videoHeight by remember { mutableIntStateOf(0) }
    var pictureMode by remember { mutableStateOf(SystemPictureMode.FIT) }
    val tracksState = remember { mutableStateOf<List<SystemTrack>>(emptyList()) }
    var tracks by tracksState
    // 2 = audio, otherwise subtitles
    var trackDialogType by remember { mutableStateOf<Int?>(null) }
    var trackMessage by remember { mutableStateOf<String?>(null) }
    var showInfoDialog by remember { mutableStateOf(false) }
    var subtitleText by remember { mutableStateOf<String?>(null) }
    val selectedAudioState = remember { mutableIntStateOf(-1) }
    var selectedAudioTrack by selectedAudioState
    val selectedSubtitleState = remember { mutableIntStateOf(-1) }
    var selectedSubtitleTrack by selectedSubtitleState
    // Bumping playbackGeneration re-runs the playback effect for the same stream, as in retries
    // and restarts after ON_START.
    var playbackGeneration by remember { mutableIntStateOf(0) }
    // Bumped on ON_STOP and on dispose; the playback effect compares it after its suspend point
    // and stops if it changed.
    var lifecycleGeneration by remember { mutableIntStateOf(0) }
    var autoRetry by remember { mutableStateOf(true) }
    var networkAvailable by remember { mutableStateOf(true) }
    var statusText by remember { mutableStateOf("Connexion\u2026") }
    // -1 means no HTTP response was received, and the info dialog then omits the status line.
    var httpStatus by remember { mutableIntStateOf(-1) }
    // While pinned, the controls do not auto-hide and focus is not handed back to the video.
    var pinnedControls by remember { mutableStateOf(false) }
    var controlsFocused by remember { mutableStateOf(false) }
    val audioFocus = remember { FocusRequester() }
    val subtitleFocus = remember { FocusRequester() }
    val infoFocus = remember { FocusRequester() }
    val modeFocus = remember { FocusRequester() }

    // resizePicture is also called from a layout listener installed once in the factory, so it
    // reads these State holders to get current values instead of captured ones.
    val latestPictureMode = rememberUpdatedState(pictureMode)
    val latestVideoWidth = rememberUpdatedState(videoWidth)
    val latestVideoHeight = rememberUpdatedState(videoHeight)
    // QuickMenu counts as open only when its value equals true. An open dialog blocks video key
    // handling and pauses auto-hide.
    val dialogOpen = showRecall || showInfoDialog || trackDialogType != null || QuickMenu.isOpen.value == true
    val latestDialogOpen = rememberUpdatedState(dialogOpen)

    // Sizes the VideoView inside its frame from the video size and the mode. Example: for a
    // 1920×1080 frame and 640×480 video, scaleX is 3.0 and scaleY is 2.25. FIT gives 1440×1080,
    // FILL gives 1920×1440 centred, and CROP gives 2.8125, which is 1800×1350.
    fun resizePicture(frame: FrameLayout) {
        val containerWidth = frame.width
        val containerHeight = frame.height
        val width = latestVideoWidth.value
        val height = latestVideoHeight.value
        val mode = latestPictureMode.value
        val childWidth: Int
        val childHeight: Int
        // Before the video size is known (0 until prepared) the child fills the frame; maxOf(1,
        // ...) keeps the layout params from being zero.
        if (containerWidth > 0 && containerHeight > 0 && width > 0 && height > 0) {
            val scaleX = containerWidth / width.toDouble()
            val scaleY = containerHeight / height.toDouble()
            val scale = when (mode) {
                SystemPictureMode.FIT -> minOf(scaleX, scaleY)
                SystemPictureMode.FILL -> maxOf(scaleX, scaleY)
                SystemPictureMode.CROP -> minOf(scaleX, scaleY) * 1.25
            }
            childWidth = maxOf(1, (width * scale).toInt())
            childHeight = maxOf(1, (height * scale).toInt())
        } else {
            childWidth = maxOf(1, containerWidth)
            childHeight = maxOf(1, containerHeight)
        }
        val child = frame.getChildAt(0) ?: return
        val existing = child.layoutParams as? FrameLayout.LayoutParams
        // Each layout of the frame calls this function again through its listener, so new params,
        // and the layout they request, are set only when the size actually differs.
        if (existing == null || existing.width != childWidth || existing.height != childHeight) {
            child.layoutParams = FrameLayout.LayoutParams(childWidth, childHeight, Gravity.CENTER)
        }
    }

    // Tracks the default network so retries wait while it is lost. awaitCancellation keeps the
    // callback registered until the effect leaves, and finally unregisters it.
    LaunchedEffect(context) {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return@LaunchedEffect
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkAvailable = true
            }

            override fun onLost(network: Network) {
                networkAvailable = false
            }
        }
        manager.registerDefaultNetworkCallback(callback)
        try {
            awaitCancellation()
        } finally {
            manager.unregisterNetworkCallback(callback)
        }
    }
    // The layout listener fires only on layout, so mode and video size changes need this explicit
    // resize.
    LaunchedEffect(pictureMode, videoWidth, videoHeight, videoFrame.value) {
        videoFrame.value?.let { resizePicture(it) }
    }

    val spareFocus = remember { FocusRequester() }
    val mainFocus = remember { FocusRequester() }
    val previousFocus = remember { FocusRequester() }
    val nextFocus = remember { FocusRequester() }

    // Moves focus to the main control when the bar appears. controlsFocused stops a repeat request
    // while it stays shown, and clearing it on hide lets the next show refocus.
    LaunchedEffect(showControls, controlsFocused, dialogOpen) {
        if (showControls && !dialogOpen && !controlsFocused) {
            runCatching { mainFocus.requestFocus() }
            controlsFocused = true
        } else if (!showControls) {
            controlsFocused = false
        }
    }

    var currentIndex by remember { mutableIntStateOf(initialIndex) }

    // playbackStarted resets to false with each new stream and becomes true in the prepared
    // listener, so the caller hears of a stream only once it has prepared. The redirected URL is
    // used when known.
    LaunchedEffect(currentStream, playbackStarted) {
        if (playbackStarted) latestOnStreamChanged(resolvedUrl ?: currentStream, currentIndex)
    }
    // A failed stream is still reported to the caller while the network is up, using the
    // unresolved URL.
    LaunchedEffect(errorText, currentStream) {
        if (errorText != null && networkAvailable) latestOnStreamChanged(currentStream, currentIndex)
    }

    // An unknown or null categoryId falls back to the first category, because indexOfFirst's -1 is
    // raised to 0.
    var categoryIndex by remember {
        mutableIntStateOf(categories.indexOfFirst { it.categoryId == categoryId }.coerceAtLeast(0))
    }
    val latestChannels = rememberUpdatedState(channels)
    val latestCategories = rememberUpdatedState(categories)
    val latestChannelUrlAt = rememberUpdatedState(channelUrlAt)
    val latestOnCategoryChange = rememberUpdatedState(onCategoryChange)
    val latestOnMenu = rememberUpdatedState(onMenu)
    val latestOnExit = rememberUpdatedState(onExit)
    val latestOnToggleFavorite = rememberUpdatedState(onToggleFavorite)
    val latestOnChannelInfo = rememberUpdatedState(onChannelInfo)
    val latestRecallUrl = rememberUpdatedState(recallUrl)

    LaunchedEffect(categoryId, categories) {
        categoryIndex = categories.indexOfFirst { it.categoryId == categoryId }.coerceAtLeast(0)
    }
    // On opening the list, the highlighted row is synced to the playing stream; a negative lookup
    // leaves currentIndex as it was.
    LaunchedEffect(showChannelList) {
        if (showChannelList) {
            val index = latestChannelIndexOf(currentStream)
            if (index >= 0) currentIndex = index
        }
    }
    // Keeps currentIndex inside a changed list: for 5 channels, index 7 becomes 4, and an empty
    // list gives 0.
    LaunchedEffect(channels) {
        if (currentIndex !in channels.indices) {
            currentIndex = currentIndex.coerceIn(0, (channels.size - 1).coerceAtLeast(0))
        }
    }
    // Resyncs on closing the list too, since browsing it may have moved currentIndex away from the
    // playing stream.
    LaunchedEffect(showChannelList) {
        if (!showChannelList) {
            val index = latestChannelIndexOf(currentStream)
            if (index >= 0) currentIndex = index
        }
    }
    // Hides the controls after five seconds without interaction. pinnedControls is not a key, but
    // toggling the pin bumps interactionTick, which re-checks it.
    LaunchedEffect(interactionTick, showChannelList, dialogOpen) {
        if (showControls && !showChannelList && !dialogOpen && !pinnedControls) {
            delay(5_000L)
            showControls = false
        }
    }
    // Pausing also clears the spinner, since no buffering end will arrive while paused.
    LaunchedEffect(playWhenReady, currentStream) {
        val view = videoView.value ?: return@LaunchedEffect
        if (playWhenReady) {
            view.start()
        } else {
            view.pause()
            isLoading = false
        }
    }
    // Returns focus to the VideoView when nothing else is shown, so its key listener receives the
    // remote's D-pad keys.
    LaunchedEffect(showChannelList, showControls, currentStream, videoView.value, dialogOpen) {
        if (!showChannelList && !showControls && !dialogOpen && !pinnedControls) {
            videoView.value?.requestFocus()
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // ON_STOP invalidates any pending lookup, cancels it and stops playback. ON_START, if no
    // player is held, bumps playbackGeneration to start the stream again.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> if (mediaPlayer.value == null) playbackGeneration++
                Lifecycle.Event.ON_STOP -> {
                    lifecycleGeneration++
                    pendingCall.value?.cancel()
                    pendingCall.value = null
                    videoView.value?.stopPlayback()
                    mediaPlayer.value = null
                }
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // Keeps the screen on while shown. On dispose it does the same teardown as ON_STOP and also
    // cancels every call queued on the HTTP client.
    DisposableEffect(activity) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.CLOSED)
            lifecycleGeneration++
            pendingCall.value?.cancel()
            pendingCall.value = null
            httpClient.dispatcher.cancelAll()
            videoView.value?.stopPlayback()
            mediaPlayer.value = null
        }
    }

    // Switching currentStream also resets resolvedUrl and playbackStarted through their keyed
    // remember calls, so the playback effect re-runs with a fresh redirect lookup.
    val playUrl: (String) -> Unit = remember(streamUrl) {
        { url ->
            currentStream = url
            errorText = null
            playWhenReady = true
            retryCount = 0
            autoRetry = true
            pinnedControls = false
            interactionTick++
        }
    }

    // Two seconds after an error, when auto-retry, the network and playWhenReady all allow it,
    // this counts one more attempt and re-runs playback. Because networkAvailable is a key, an
    // error that waited for the network retries once it returns.
    LaunchedEffect(errorText, retryCount, currentStream, networkAvailable, autoRetry) {
        if (errorText != null && autoRetry && networkAvailable && playWhenReady) {
            delay(2_000L)
            retryCount++
            errorText = null
            playbackGeneration++
        }
    }
    // Runs for each new stream, each generation bump and the first VideoView. It resets per-stream
    // state, resolves the URL, installs the listeners and starts playback.
    LaunchedEffect(currentStream, playbackGeneration, videoView.value) {
        val view = videoView.value ?: return@LaunchedEffect
        val url = currentStream
        // Captured before the suspend so that a stop or dispose during the lookup can be detected
        // afterwards.
        val generation = lifecycleGeneration
        isLoading = true
        errorText = null
        statusText = "Connexion\u2026"
        tracks = emptyList()
        subtitleText = null
        selectedAudioTrack = -1
        selectedSubtitleTrack = -1
        videoWidth = 0
        videoHeight = 0
        httpStatus = -1
        // A stream already resolved reuses its URL, so retries skip the lookup. Otherwise a GET
        // follows redirects and takes the final request URL without reading the body. Any failure
        // yields null, and playback falls back to the original URL.
        val target = resolvedUrl ?: withContext(Dispatchers.IO) {
            runCatching {
                val call = httpClient.newCall(Request.Builder().url(url).get().build())
                pendingCall.value = call
                call.execute().use { response ->
                    httpStatus = response.code
                    response.request.url.toString()
                }
            }.getOrNull()
        } ?: url
        pendingCall.value = null
        // A stop or dispose happened during the lookup, so the result belongs to a torn-down
        // session and is discarded.
        if (generation != lifecycleGeneration) return@LaunchedEffect
        resolvedUrl = target
        // On prepare, the listener stores the player, takes its size and tracks, and follows later
        // size changes and timed text.
        view.setOnPreparedListener { player ->
            DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.PREPARED)
            mediaPlayer.value = player
            videoWidth = player.videoWidth
            videoHeight = player.videoHeight
            readTracks(tracksState, selectedAudioState, selectedSubtitleState, player)
            player.setOnVideoSizeChangedListener { _, width, height ->
                videoWidth = width
                videoHeight = height
            }
            player.setOnTimedTextListener { _, text -> subtitleText = text?.text }
            isLoading = false
            playbackStarted = true
            if (playWhenReady) player.start()
        }
        // Shows the spinner during buffering. Returning false leaves the info event to default
        // handling.
        view.setOnInfoListener { _, what, _ ->
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                DiagnosticReporter.event(DiagnosticReporter.Engine.SYSTEM, DiagnosticReporter.Event.BUFFERING)
                isLoading = true
            }
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) isLoading = false
            false
        }
        // Logs the error, drops the player and sets errorText, which starts the retry effect.
        // Returning true stops VideoView from showing its own error dialog.
        view.setOnErrorListener { _, what, extra ->
            DiagnosticReporter.playbackError(engine = DiagnosticReporter.Engine.SYSTEM, code = what, extra = extra)
            isLoading = false
            mediaPlayer.value = null
            errorText = "Impossible d'ouvrir ce flux."
            latestOnPlaybackFailed()
            true
        }
        view.setVideoURI(Uri.parse(target))
        if (playWhenReady) view.start()
    }
    // Polls the player once a second. isPlaying is wrapped in runCatching because it can throw on
    // a stopped player. Steady playback without an error clears the retry count and re-enables
    // auto-retry.
    LaunchedEffect(mediaPlayer.value, currentStream) {
        val player = mediaPlayer.value ?: return@LaunchedEffect
        while (isActive) {
            val playing = runCatching { player.isPlaying }.getOrDefault(false)
            if (playing) {
                runCatching {
                    videoWidth = player.videoWidth
                    videoHeight = player.videoHeight
                }
                statusText = "Lecture"
                if (errorText == null) {
                    retryCount = 0
                    autoRetry = true
                }
            } else if (!playWhenReady) {
                statusText = "Pause"
            }
            delay(1_000L)
        }
    }

    var lastBackAt by remember { mutableLongStateOf(0L) }
    // Back first leaves the category column, then closes the list, and only then exits, recording
    // when the exit happened.
    val handleBack: () -> Unit = remember {
        {
            when {
                showChannelList && categoriesFocused -> {
                    categoriesFocused = false
                    interactionTick++
                }
                showChannelList -> {
                    showChannelList = false
                    interactionTick++
                }
                else -> {
                    lastBackAt = android.os.SystemClock.uptimeMillis()
                    latestOnExit.value()
                }
            }
        }
    }
    BackHandler { handleBack() }

    // Returns the channel pressed at key-down, at most once per press and only while it is in
    // range; otherwise -1.
    fun heldFavoriteTarget(): Int {
        if (favoriteHeld && !favoriteHandled) {
            val size = latestChannels.value.size
            if (heldIndex in 0 until size) return heldIndex
        }
        return -1
    }

    // Only updates currentIndex; playing is left to the caller. A null, blank or current target,
    // or an empty list, changes nothing. A known target takes its own position; otherwise the
    // index steps with wraparound, e.g. 10 channels, index 9, step +1 gives 0, and index 0, step
    // -1 gives 9.
    fun zap(step: Int, target: String?) {
        if (target == null || target.isBlank() || target == currentStream || latestChannels.value.isEmpty()) return
        val index = latestChannelIndexOf(target)
        if (index >= 0) {
            currentIndex = index
            return
        }
        if (currentIndex >= 0) {
            currentIndex = (currentIndex + step).mod(latestChannels.value.size)
        }
    }
    // Held in State so the key listener, created once, calls the current zap.
    val latestZap = rememberUpdatedState(::zap)
    val latestPlayUrl = rememberUpdatedState(playUrl)

    if (showRecall) {
        RecallChannelDialog(
            recallChannels,
            { showRecall = false },
            { index ->
                showRecall = false
                // A recall position without a URL closes the dialog and plays nothing.
                latestRecallUrl.value(index)?.let(playUrl)
            },
        )
    }

    trackDialogType?.let { type ->
        val isAudio = type == 2
        // The subtitle dialog offers both subtitle and timed-text tracks.
        val options = tracks.filter { track ->
            if (isAudio) {
                track.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
            } else {
                track.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE ||
                    track.type == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT
            }
        }
        SystemTrackDialog(
            if (isAudio) "AUDIO" else "SOUS-TITRES",
            options,
            if (isAudio) selectedAudioTrack else selectedSubtitleTrack,
            !isAudio,
            trackMessage,
            { track: SystemTrack? ->
                val player = mediaPlayer.value
                // With no prepared player, the choice fails. A null track deselects the current
                // subtitle, and audio has no "none" choice. The list is then re-read so the
                // selection shows what the player now reports.
                val result = if (player == null) {
                    Result.failure(IllegalStateException())
                } else {
                    runCatching {
                        if (track != null) {
                            player.selectTrack(track.index)
                        } else if (!isAudio && selectedSubtitleTrack >= 0) {
                            player.deselectTrack(selectedSubtitleTrack)
                            subtitleText = null
                        }
                        readTracks(tracksState, selectedAudioState, selectedSubtitleState, player)
                    }
                }
                // Success closes the dialog; failure keeps it open with a message.
                if (result.isSuccess) {
                    trackMessage = null
                    trackDialogType = null
                    interactionTick++
                } else {
                    trackMessage = "Piste indisponible sur cet appareil."
                }
            },
            {
                trackDialogType = null
                trackMessage = null
                interactionTick++
            },
        )
    }

    if (showInfoDialog) {
        AlertDialog(
            onDismissRequest = {
                interactionTick++
                showInfoDialog = false
            },
            confirmButton = {
                TextButton(onClick = {
                    showInfoDialog = false
                    interactionTick++
                }) {
                    Text("Fermer")
                }
            },
            title = { Text("Informations") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(statusText)
                    Text(if (networkAvailable) "R\u00e9seau disponible" else "R\u00e9seau indisponible")
                    Text("$videoWidth \u00d7 $videoHeight")
                    Text(pictureMode.label)
                    if (retryCount > 0) Text("Tentatives : $retryCount")
                    if (httpStatus >= 0) Text("HTTP $httpStatus")
                }
            },
        )
    }

    // The preview handler sees the last-channel key before any child and opens the recall dialog
    // on key up.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .onPreviewKeyEvent { event ->
                if (event.type == KeyEventType.KeyUp && event.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_LAST_CHANNEL) {
                    showRecall = true
                    true
                } else {
                    false
                }
            },
    ) {
        // The factory runs once: it stores the frame, fills it with a focusable VideoView, and
        // resizes the picture on every frame layout.
        AndroidView(
            factory = { ctx ->
                FrameLayout(ctx).apply {
                    videoFrame.value = this
                    val view = VideoView(ctx).apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                    }
                    addView(
                        view,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            Gravity.CENTER,
                        ),
                    )
                    videoView.value = view
                    addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> resizePicture(this) }
                    // While a dialog or the list is shown, keys are not consumed and go to that UI
                    // instead. Most actions fire on key up, and their key-down events are consumed
                    // so they do nothing else.
                    view.setOnKeyListener { _, keyCode, event ->
                        if (latestDialogOpen.value || showChannelList) return@setOnKeyListener false
                        when (keyCode) {
                            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP,
                            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN -> {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    // Up and channel-up move +1, down and channel-down move -1.
                                    // The neighbour's URL is looked up first; zap moves the index,
                                    // then playUrl switches the stream.
                                    val step = if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) 1 else -1
                                    val size = latestChannels.value.size
                                    if (size > 0) {
                                        val target = latestChannelUrlAt.value((currentIndex + step).mod(size))
                                        latestZap.value(step, target)
                                        target?.let(latestPlayUrl.value)
                                    }
                                }
                                true
                            }
                            // The first key-down starts a press. A repeat at or past the
                            // long-press timeout toggles the held channel's favourite once. Key up
                            // shows the controls unless that long press already acted.
                            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                                when (event.action) {
                                    KeyEvent.ACTION_DOWN -> {
                                        if (event.repeatCount == 0) {
                                            keyDownAt = event.eventTime
                                            favoriteHeld = true
                                            favoriteHandled = false
                                            heldIndex = currentIndex
                                        } else if (event.eventTime - keyDownAt >= ViewConfiguration.getLongPressTimeout()) {
                                            val target = heldFavoriteTarget()
                                            if (target >= 0) {
                                                favoriteHandled = true
                                                latestOnToggleFavorite.value(target)
                                            }
                                        }
                                    }
                                    KeyEvent.ACTION_UP -> {
                                        if (!favoriteHandled) {
                                            showControls = true
                                            interactionTick++
                                        }
                                        favoriteHeld = false
                                        heldIndex = -1
                                    }
                                }
                                true
                            }
                            // Left opens the channel list only when the setting allows it;
                            // otherwise the key is not consumed.
                            KeyEvent.KEYCODE_DPAD_LEFT -> {
                                if (listEnabled.value) {
                                    if (event.action == KeyEvent.ACTION_UP) {
                                        showChannelList = true
                                        showControls = false
                                        heldIndex = -1
                                    }
                                    true
                                } else {
                                    false
                                }
                            }
                            KeyEvent.KEYCODE_MENU -> {
                                if (event.action == KeyEvent.ACTION_UP) latestOnMenu.value(true)
                                true
                            }
                            KeyEvent.KEYCODE_INFO -> {
                                if (event.action == KeyEvent.ACTION_UP) latestOnChannelInfo.value(currentIndex)
                                true
                            }
                            KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK -> {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    trackMessage = null
                                    trackDialogType = 2
                                }
                                true
                            }
                            KeyEvent.KEYCODE_CAPTIONS -> {
                                if (event.action == KeyEvent.ACTION_UP) {
                                    trackMessage = null
                                    trackDialogType = 3
                                }
                                true
                            }
                            else -> false
                        }
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
        )

        // The spinner is hidden while an error card is shown.
        if (isLoading && errorText == null) {
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.primary,
            )
        }
        errorText?.let { message ->
            Surface(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(24.dp),
                shape = RoundedCornerShape(14.dp),
                color = Color.Black.copy(alpha = 0.85f),
            ) {
                Column(
                    modifier = Modifier.padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(text = message, color = Color.White)
                    // A lost network takes precedence over the retry counter in the card.
                    if (!networkAvailable) {
                        Text(text = "R\u00e9seau indisponible", color = Color.White)
                    } else if (autoRetry && retryCount > 0) {
                        Text(text = "Nouvelle tentative ($retryCount)", color = Color.White)
                    }
                }
            }
        }

        // Subtitles are raised while the control bar is shown so the bar does not cover them.
        subtitleText?.takeIf { it.isNotBlank() }?.let { text ->
            Text(
                text = text,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = if (showControls) 200.dp else 32.dp)
                    .background(Color.Black.copy(alpha = 0.7f), RoundedCornerShape(6.dp))
                    .padding(8.dp),
                color = Color.White,
                fontSize = 22.sp,
            )
        }

        if (showChannelList) {
            // Picking a row plays that channel and closes the list. Picking a category notifies
            // the caller, restarts at row 0 and hands focus back to the rows.
            LiveChannelOverlay(
                channels,
                favorites,
                recents,
                currentIndex,
                categories,
                categoryIndex,
                categoriesFocused,
                livePlayerListEnabled,
                zoom,
                { index: Int ->
                    currentIndex = index
                    latestChannelUrlAt.value(index)?.let(playUrl)
                    showChannelList = false
                    heldIndex = -1
                },
                { index: Int ->
                    categoryIndex = index
                    latestCategories.value.getOrNull(index)?.let { latestOnCategoryChange.value(it.categoryId) }
                    currentIndex = 0
                    heldIndex = -1
                    categoriesFocused = false
                },
                rowsFocusable = true,
            )
        } else if (showControls) {
            // Arguments are positional. The first action opens the list, or exits when the list is
            // disabled, and the mode action cycles the picture mode.
            ModernPlayerBar(
                Modifier
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 22.dp, vertical = 18.dp),
                if (channelName.isBlank()) "Cha\u00eene en direct" else channelName,
                true,
                true,
                0L,
                0L,
                null,
                "AUTO",
                pictureMode.label,
                null,
                LivePlayerInfo(showCloseButton),
                true,
                true,
                false,
                0f,
                0f,
                {
                    if (listEnabled.value) {
                        showChannelList = true
                        showControls = false
                        heldIndex = -1
                    } else {
                        latestOnExit.value()
                    }
                },
                { latestOnMenu.value(true) },
                onBack,
                {},
                {
                    trackMessage = null
                    trackDialogType = 2
                },
                {
                    trackMessage = null
                    trackDialogType = 3
                },
                { showInfoDialog = true },
                {},
                {},
                { _ -> },
                { _ -> },
                { _ -> },
                null,
                {
                    val modes = SystemPictureMode.values()
                    // Steps to the next mode in declaration order; the modulo wraps the last back
                    // to the first.
                    pictureMode = modes[(pictureMode.ordinal + 1) % modes.size]
                    interactionTick++
                },
                {},
                { _ -> },
                { _ -> },
                spareFocus,
                spareFocus,
                spareFocus,
                audioFocus,
                subtitleFocus,
                infoFocus,
                modeFocus,
                spareFocus,
                mainFocus,
                previousFocus,
                nextFocus,
                {
                    // The pin toggle bumps interactionTick so the auto-hide effect re-reads
                    // pinnedControls.
                    pinnedControls = !pinnedControls
                    interactionTick++
                },
            )
        }
    }
}

/**
 * Rebuilds the track list from the player and stores which audio and subtitle tracks are selected.
 * Each track keeps its position in trackInfo, the index selectTrack and deselectTrack expect. A
 * blank language becomes "Langue inconnue", and a missing MIME type becomes empty. Any failure
 * yields an empty list or -1.
 */
internal fun readTracks(
    tracks: MutableState<List<SystemTrack>>,
    selectedAudio: MutableIntState,
    selectedText: MutableIntState,
    player: MediaPlayer,
) {
    tracks.value = runCatching {
        player.trackInfo.mapIndexed { index, info ->
            val mimeType = runCatching { info.format?.getString(MediaFormat.KEY_MIME) }.getOrNull().orEmpty()
            SystemTrack(index, info.trackType, info.language.orEmpty().ifBlank { "Langue inconnue" }, mimeType)
        }
    }.getOrElse { emptyList() }
    selectedAudio.intValue = runCatching {
        player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
    }.getOrDefault(-1)
    // A subtitle selection is preferred; only when it is negative or fails is the timed-text
    // selection used.
    selectedText.intValue = runCatching { player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE) }
        .getOrDefault(-1)
        .takeIf { it >= 0 }
        ?: runCatching { player.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT) }.getOrDefault(-1)
}
