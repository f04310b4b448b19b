/*
 * Routes a UI event to one of fifteen handlers, chosen by classId, each casting the two captured
 * values to the types it expects. Depending on the branch, a handler starts the update download,
 * opens a movie in the player, toggles or persists remote-control settings, writes Compose state,
 * or forwards a value to a callback. Nothing is shared between branches; each touches only its own
 * pair of values.
 */
package app.zaldebex.player

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.view.KeyEvent
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.navigation.NavHostController
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Season
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.main.Tv5Quick
import app.zaldebex.player.ui.player.SystemTrack
import app.zaldebex.player.utils.ZaldebexRelease
import kotlinx.coroutines.launch

/**
 * The meaning of first and second depends entirely on classId, so a pair of the wrong types can
 * throw ClassCastException when invoked.
 */
class MainActivityKtLambda35(
    private val first: Any?,
    private val classId: Int,
    private val second: Any?
) : () -> Any? {
    /**
     * Every branch returns Unit, so the Any result carries no data.
     */
    override fun invoke(): Any {
        when (classId) {
            0 -> {
                val vm = first as MainViewModel
                val release = second as ZaldebexRelease
                // The old update error is cleared first, then the download runs in viewModelScope;
                // invoke returns before it finishes, and the job is cancelled if the view model is
                // cleared.
                vm.updateManager?.clearUpdateError()
                vm.viewModelScope.launch {
                    vm.downloadUpdateAndInstall(
                        downloadUrl = release.downloadUrl,
                        versionCode = release.versionCode
                    )
                }
                return Unit
            }
            1 -> {
                val onDone = first as () -> Unit
                val context = second as Context
                // The callback runs before the short toast is shown.
                onDone()
                Toast.makeText(
                    context,
                    "Playlist désactivée",
                    Toast.LENGTH_SHORT
                ).show()
                return Unit
            }
            2 -> {
                val vm = first as MainViewModel
                val navController = second as NavHostController
                val movie = vm.movieInfo?.movieData
                // Nothing happens when movieInfo or its movieData is null.
                if (movie != null) {
                    // Uses mediaId 0 and falls back to the title "Film".
                    vm.preparePlayback(mediaId = 0L, channelTitle = movie.name ?: "Film", iconUrl = movie.streamIcon)
                    // Missing extensions default to mp4, so streamId 42 with none gives
                    // host/movie/user/pass/42.mp4.
                    val url = "${vm.host}/movie/${vm.username}/${vm.password}/${movie.streamId}.${movie.containerExtension ?: "mp4"}"
                    // Encoding keeps the URL's slashes and symbols intact as the route's url
                    // argument.
                    navController.navigate("player?url=${Uri.encode(url)}")
                }
                return Unit
            }
            3 -> {
                val ch = first as LiveStream?
                val onSelect = second as (LiveStream) -> Unit
                // A null channel is ignored.
                if (ch != null) {
                    onSelect(ch)
                }
                return Unit
            }
            4 -> {
                val text = first as String
                (second as MutableState<String>).value = text
                return Unit
            }
            5 -> {
                (first as (Any?) -> Unit)((second as Tv5Quick).key)
                return Unit
            }
            6 -> {
                (first as (Boolean) -> Unit)(true)
                (second as () -> Unit)()
                return Unit
            }
            7 -> {
                val onChanged = first as () -> Unit
                val state = second as MutableIntState
                // Cycles 0 to 4 to 3 and back to 0; any other value resets to 0, and onChanged
                // fires after the update.
                state.intValue = when (state.intValue) {
                    0 -> 4
                    4 -> 3
                    else -> 0
                }
                onChanged()
                return Unit
            }
            8 -> {
                val value = first as Long?
                val onValue = second as (Long) -> Unit
                if (value != null) {
                    onValue(value)
                }
                return Unit
            }
            9 -> {
                (first as () -> Unit)()
                val player = second as ExoPlayer
                // Playback toggles only after the callback has run.
                if (player.isPlaying) player.pause() else player.play()
                return Unit
            }
            10 -> {
                (first as (Any?) -> Unit)((second as SystemTrack).index)
                return Unit
            }
            11 -> {
                val season = first as Season
                val state = second as MutableState<Int>
                // A season without a number selects season 1.
                state.value = season.seasonNumber ?: 1
                return Unit
            }
            12 -> {
                val activity = first as MainActivity
                val recallCaptureMode = second as MutableState<Boolean>
                // Key code 229 (KEYCODE_LAST_CHANNEL) becomes the recall key
                val code = KeyEvent.KEYCODE_LAST_CHANNEL
                // Kept in memory and saved under recall_key_code, then capture mode ends.
                activity.learnedRecallKeyCode = code
                activity.getSharedPreferences("remote_controls", Context.MODE_PRIVATE)
                    .edit().putInt("recall_key_code", code).apply()
                recallCaptureMode.value = false
                return Unit
            }
            13 -> {
                val recallPrefs = first as SharedPreferences
                val recallDirect = second as MutableState<Boolean>
                // The flipped value is what gets saved; apply writes it asynchronously.
                recallDirect.value = !recallDirect.value
                recallPrefs.edit().putBoolean("recall_direct", recallDirect.value).apply()
                return Unit
            }
            else -> {
                (first as (Category) -> Unit)(second as Category)
                return Unit
            }
        }
    }
}
