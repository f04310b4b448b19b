/*
 * Packs three different player-screen actions into one no-argument function object, picked by an
 * integer tag that the chosen public constructor sets. Each constructor drops its arguments into
 * the same six generic slots in its own order, and invoke casts them back according to the tag.
 * One action reloads the current stream and resumes from the best known position. Another marks
 * activation as loading and retries it in a coroutine. The third hides the channel list and opens
 * the live browser for a stream.
 */
package app.zaldebex.player.ui.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.channels.TvLiveBrowserOpen
import app.zaldebex.player.utils.ActivationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Action shared by the player screen. [classId] selects what it does:
 * 0 restarts playback, 1 retries the activation, anything else opens a live stream in the browser.
 */
class PlayerScreenAction private constructor(
    private val classId: Int,
    private val subject: Any?,
    private val firstState: MutableState<*>,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val secondState: MutableState<*>,
) : () -> Unit {

    constructor(
        retryCount: MutableIntState,
        isRetrying: MutableState<*>,
        currentStream: MutableState<*>,
        retryDelay: MutableLongState,
        savedStreamPosition: MutableLongState,
        player: ExoPlayer,
    ) : this(0, player, isRetrying, retryCount, retryDelay, savedStreamPosition, currentStream)

    constructor(
        stream: LiveStream,
        showChannels: MutableState<*>,
        onNavigateToSeries: Function1<*, *>,
        onNavigateToMovies: Function1<*, *>,
        showLiveBrowser: MutableState<*>,
        callbacks: MutableState<*>,
    ) : this(2, stream, showChannels, onNavigateToSeries, onNavigateToMovies, callbacks, showLiveBrowser)

    constructor(
        scope: CoroutineScope,
        isLoading: MutableState<*>,
        error: MutableState<*>,
        activationManager: ActivationManager,
        onShowSnackBar: Function1<*, *>,
        onNavigateBack: Function1<*, *>,
    ) : this(1, scope, isLoading, activationManager, onShowSnackBar, onNavigateBack, error)

    /**
     * The casts depend on each public constructor's slot order. The constructor that fills all
     * slots is private, so no other pairing of tag and slot types can be built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (classId) {
            0 -> {
                val player = subject as ExoPlayer
                val isRetrying = firstState as MutableState<Any?>
                val retryCount = firstArg as MutableIntState
                val retryDelay = secondArg as MutableLongState
                val savedStreamPosition = thirdArg as MutableLongState
                val currentStream = secondState
                isRetrying.value = null
                retryCount.intValue = 0
                retryDelay.longValue = 0L
                // Prefers the player's own position and falls back to the saved one. A current
                // position of 15000 ms seeks there; 0 with a saved 42000 ms seeks to 42000; 0 with
                // nothing saved starts from the beginning without a seek.
                val currentPosition = player.currentPosition
                val capturedPosition = if (currentPosition > 0L) currentPosition else null
                val startPosition = capturedPosition ?: savedStreamPosition.longValue
                // currentStream must hold a String URI, or the cast throws; the new item is set
                // and prepared before seeking to the chosen position.
                player.setMediaItem(MediaItem.fromUri(currentStream.value as String))
                player.prepare()
                if (startPosition > 0L) {
                    player.seekTo(startPosition)
                }
                player.playWhenReady = true
            }
            1 -> {
                val scope = subject as CoroutineScope
                val activationManager = firstArg as ActivationManager
                val onShowSnackBar = secondArg as Function1<*, *>
                val onNavigateBack = thirdArg as Function1<*, *>
                val isLoading = firstState as MutableState<Any?>
                // Loading is shown and the old error cleared at once, before the coroutine starts,
                // and retryActivation receives the same two states.
                isLoading.value = true
                val error = secondState as MutableState<Any?>
                error.value = null
                scope.launch {
                    retryActivation(activationManager, onShowSnackBar, onNavigateBack, error, isLoading)
                }
            }
            else -> {
                val stream = subject as LiveStream
                val onNavigateToSeries = firstArg as Function1<*, *>
                val onNavigateToMovies = secondArg as Function1<*, *>
                val callbacks = thirdArg as MutableState<*>
                val showChannels = firstState as MutableState<Any?>
                // Hides the channel list, then passes the showLiveBrowser state to
                // TvLiveBrowserOpen along with the stream and the navigation callbacks.
                showChannels.value = null
                TvLiveBrowserOpen(secondState, callbacks, stream, onNavigateToSeries, onNavigateToMovies)
            }
        }
    }
}
