/*
 * Runs one of three coroutine bodies chosen by classId. invoke calls create to build a fresh
 * instance from the stored fields and then runs invokeSuspend on that copy. Body 0 loads a URL
 * into the player and starts playback, body 1 launches two child coroutines in the scope it
 * receives, and body 2 sets the selected index in a stream list. Each body rethrows a failed
 * result before changing any state. create must copy every field its body reads, because the
 * instance that runs is the copy.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.datastore.core.`DataStoreImpl$updateData$2`
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.`MainViewModel$3`
import app.zaldebex.player.ui.channels.ChannelScreenKt
import com.google.android.material.sidesheet.LeftSheetDelegate
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelayKt
import okhttp3.internal.connection.`RealConnection$connectTls$1`

// One class backs three coroutine bodies; classId picks the body. The field names fit the
// playback body (classId 0), the other bodies reuse the same fields for their own values.
@Suppress("UNCHECKED_CAST")
class `PlayerScreenKt$PlayerScreen$26$1` : SuspendLambda, Function2<CoroutineScope, Continuation<*>, Any?> {
    @JvmField val classId: Int
    @JvmField val exoPlayer: Any?
    @JvmField val playbackUrlDelegate: Any?
    @JvmField val playbackErrorDelegate: Any?
    @JvmField val resumePositionMsDelegate: Any?
    @JvmField var url: Any? = null

    constructor(
        url: String,
        exoPlayer: ExoPlayer,
        playbackUrlDelegate: MutableState<*>,
        resumePositionMsDelegate: ParcelableSnapshotMutableLongState,
        playbackErrorDelegate: MutableState<*>,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        classId = 0
        this.url = url
        this.exoPlayer = exoPlayer
        this.playbackUrlDelegate = playbackUrlDelegate
        this.resumePositionMsDelegate = resumePositionMsDelegate
        this.playbackErrorDelegate = playbackErrorDelegate
    }

    constructor(
        node: BringIntoViewResponderNode,
        coordinates: LayoutCoordinates,
        function: Function0<*>,
        callback: `RealConnection$connectTls$1`,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        classId = 1
        this.exoPlayer = node
        this.playbackUrlDelegate = coordinates
        this.playbackErrorDelegate = function
        this.resumePositionMsDelegate = callback
    }

    constructor(
        streams: List<*>,
        key: String,
        lastKeyState: MutableState<*>,
        currentStreamId: Int?,
        selectedIndexState: MutableIntState,
        completion: Continuation<Any?>?
    ) : super(2, completion) {
        classId = 2
        this.exoPlayer = streams
        this.url = key
        this.playbackUrlDelegate = lastKeyState
        // The current stream id, which may be null, is kept in the error-delegate field.
        this.playbackErrorDelegate = currentStreamId
        this.resumePositionMsDelegate = selectedIndexState
    }

    /**
     * Each branch builds a new instance from this one's fields. Only body 1 uses value, storing it
     * in url as the scope that invokeSuspend later reads.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val continuation = completion as Continuation<Any?>
        return when (classId) {
            0 -> `PlayerScreenKt$PlayerScreen$26$1`(
                url as String,
                exoPlayer as ExoPlayer,
                playbackUrlDelegate as MutableState<*>,
                resumePositionMsDelegate as ParcelableSnapshotMutableLongState,
                playbackErrorDelegate as MutableState<*>,
                continuation
            )
            1 -> {
                val copy = `PlayerScreenKt$PlayerScreen$26$1`(
                    exoPlayer as BringIntoViewResponderNode,
                    playbackUrlDelegate as LayoutCoordinates,
                    playbackErrorDelegate as Function0<*>,
                    resumePositionMsDelegate as `RealConnection$connectTls$1`,
                    continuation
                )
                copy.url = value
                copy
            }
            else -> `PlayerScreenKt$PlayerScreen$26$1`(
                exoPlayer as List<*>,
                url as String,
                playbackUrlDelegate as MutableState<*>,
                playbackErrorDelegate as Int?,
                resumePositionMsDelegate as MutableIntState,
                continuation
            )
        } as Continuation<Unit>
    }

    /**
     * Bodies 0 and 2 return Unit; body 1 returns whatever its invokeSuspend returns, which is the
     * second launch's result.
     */
    override fun invoke(scope: CoroutineScope, continuation: Continuation<*>): Any? {
        val unit = Unit
        return when (classId) {
            0 -> {
                (create(scope, continuation) as `PlayerScreenKt$PlayerScreen$26$1`).invokeSuspend(Result.success(unit))
                unit
            }
            1 -> (create(scope, continuation) as `PlayerScreenKt$PlayerScreen$26$1`).invokeSuspend(Result.success(unit))
            else -> {
                (create(scope, continuation) as `PlayerScreenKt$PlayerScreen$26$1`).invokeSuspend(Result.success(unit))
                unit
            }
        }
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        val unit = Unit
        when (classId) {
            0 -> {
                // A failed result is thrown here before any player state changes.
                result.getOrThrow()
                val playbackUrl = playbackUrlDelegate as MutableState<String?>
                // The state is written first and the media item is built from the state's value,
                // so the state and the player hold the same URL.
                playbackUrl.value = url as String
                val item = MediaItem.fromUri(playbackUrl.value as String)
                val player = exoPlayer as ExoPlayerImpl
                player.setMediaItem(item)
                // prepare runs before the seek and before playWhenReady. A resume position of 0 or
                // less skips the seek, so 0 starts at the default position while 15000 resumes 15
                // seconds in.
                player.prepare()
                val resumePositionMs = resumePositionMsDelegate as ParcelableSnapshotMutableLongState
                if (resumePositionMs.longValue > 0L) {
                    player.seekToCurrentItem(resumePositionMs.longValue)
                }
                player.setPlayWhenReady(true)
                (playbackErrorDelegate as MutableState<Any?>).value = null
                return unit
            }
            1 -> {
                result.getOrThrow()
                // This scope came from invoke's scope argument by way of create, and both child
                // coroutines are launched in it.
                val scope = url as CoroutineScope
                val node = exoPlayer as BringIntoViewResponderNode
                DelayKt.`launch$default`(
                    scope, null, null,
                    `DataStoreImpl$updateData$2`(
                        node,
                        playbackUrlDelegate as LayoutCoordinates,
                        playbackErrorDelegate as Function0<*>,
                        null,
                        8
                    ),
                    3
                )
                // The first launch's result is dropped; only the second one's is returned.
                return DelayKt.`launch$default`(
                    scope, null, null,
                    `MainViewModel$3`(node, resumePositionMsDelegate as `RealConnection$connectTls$1`, null, 8),
                    3
                )
            }
            else -> {
                val selectedIndexState = resumePositionMsDelegate as MutableIntState
                val key = url as String
                val lastKeyState = playbackUrlDelegate as MutableState<String?>
                result.getOrThrow()
                val streams = exoPlayer as List<*>
                // An empty list changes nothing, neither the selection nor lastKeyState, so a new
                // key is handled on a later run once streams arrive.
                if (!streams.isEmpty()) {
                    // lastKeyState is updated before the search, so the next run with the same key
                    // takes the clamping path instead. There, with three streams, a stored 5
                    // becomes 2 and -1 becomes 0.
                    if (lastKeyState.value != key) {
                        // New key: select the current stream, or the first one if it is not listed.
                        lastKeyState.value = key
                        val currentStreamId = playbackErrorDelegate as Int?
                        val iterator = streams.iterator()
                        // found counts the positions scanned. With stream ids 7, 12 and 30 and
                        // currentStreamId 12 it stops at 1; a null or absent id runs to the end
                        // and sets -1.
                        var found = 0
                        while (true) {
                            if (!iterator.hasNext()) {
                                found = -1
                                break
                            }
                            val streamId = (iterator.next() as LiveStream).streamId
                            if (currentStreamId != null && streamId == currentStreamId) {
                                break
                            }
                            found++
                        }
                        // When the current stream is not found, the index falls back to 0.
                        ChannelScreenKt.`TvLiveBrowser$lambda$24`(if (found >= 0) found else 0, selectedIndexState)
                        return unit
                    }
                    // Same key: keep the selection inside the list bounds.
                    ChannelScreenKt.`TvLiveBrowser$lambda$24`(
                        LeftSheetDelegate.coerceIn(
                            (selectedIndexState as ParcelableSnapshotMutableIntState).intValue,
                            0,
                            streams.size - 1
                        ),
                        selectedIndexState
                    )
                }
                return unit
            }
        }
    }
}
