/*
 * Bundles many small UI callbacks behind one no-argument function type: classId selects the
 * behavior, and arg0 to arg2 carry its inputs, which invoke casts back to their real types. The
 * cases start catch-up or live playback and open the player route, refresh data or check
 * activation with a toast, select categories, playlists and episodes, close menus, retry after an
 * error, and clear learned remote color keys. Only case 0 returns a meaningful Boolean; every
 * other case returns Unit.
 */
package app.zaldebex.player

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.Episode
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.CatchupPlayback
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.utils.ActivationManager
import kotlinx.coroutines.launch

internal class NavigationAction : () -> Any {
    private var classId: Int = 0

    private var arg0: Any? = null

    private var arg1: Any? = null

    private var arg2: Any? = null

    /**
     * Shortcut for the live playback case; note that the stream goes to arg2, not arg0.
     */
    constructor(stream: LiveStream?, viewModel: MainViewModel, navController: NavHostController) {
        this.classId = 1
        this.arg2 = stream
        this.arg0 = viewModel
        this.arg1 = navController
    }

    /**
     * The arguments must match the casts for the chosen classId or invoke throws
     * ClassCastException; any id above 8 reaches the color key reset branch.
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, classId: Int) {
        this.classId = classId
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any {
        when (this.classId) {
            // Returns true only when a catch-up program is found, has ended, and
            // startCatchupPlayback returns a playback to open; false means nothing happened.
            0 -> {
                val viewModel = this.arg0 as MainViewModel
                val navController = this.arg1 as NavHostController
                val routeToPop = this.arg2 as String
                var handled = false
                val catchupStream = viewModel.activeCatchupStream
                val catchupProgram = viewModel.activeCatchupProgram
                var catchupPlayback: CatchupPlayback? = null
                if (catchupStream != null && catchupProgram != null) {
                    val programs =
                        viewModel.epgPrograms
                    // A start timestamp that does not parse gives null and skips the lookup
                    // entirely.
                    val targetStart = catchupProgram.startTimestamp?.toLongOrNull()
                    // Picks a guide program whose start parses to the same second as the active
                    // catch-up program, e.g. a start of 1000 matches only entries that also start
                    // at 1000.
                    val selectedProgram = targetStart
                        ?.let { start -> programs.filter { it.startTimestamp?.toLongOrNull() == start }.minByOrNull { it.startTimestamp?.toLongOrNull() ?: Long.MAX_VALUE } }
                    if (selectedProgram != null) {
                        // Guide timestamps are compared as epoch seconds, so the millisecond clock
                        // is divided down.
                        val nowEpochSeconds = System.currentTimeMillis() / 1000L
                        // A missing or unparsable stop time counts as not ended.
                        val ended =
                            selectedProgram.stopTimestamp?.toLongOrNull()?.let { it < nowEpochSeconds } == true
                        // Only programs that have already ended can be played back as catch-up
                        if (ended) {
                            catchupPlayback = viewModel.startCatchupPlayback(catchupStream, selectedProgram)
                        }
                    }
                }
                if (catchupPlayback != null) {
                    // Encoding keeps the whole URL as one query parameter value in the route.
                    val encodedPlayerUrl = Uri.encode(catchupPlayback.url)
                    // Removes the route named routeToPop and everything above it, so going back from the
                    // player skips that screen.
                    navController.navigate("player?url=$encodedPlayerUrl") { popUpTo(routeToPop) { inclusive = true } }
                    handled = true
                }
                return handled
            }
            1 -> {
                val stream = this.arg2 as LiveStream?
                val viewModel = this.arg0 as MainViewModel
                val navController = this.arg1 as NavHostController
                // A null stream does nothing at all.
                if (stream != null) {
                    viewModel.prepareLivePlayback(stream)
                    val encodedPlayerUrl = Uri.encode(
                        viewModel.liveUrlFor(
                            stream.streamId,
                            stream.directSource
                        )
                    )
                    navController.navigate("player?url=$encodedPlayerUrl")
                }
            }
            2 -> {
                val viewModel = this.arg0 as MainViewModel
                val onComplete = this.arg1 as () -> Unit
                val context = this.arg2 as Context
                // The toast and onComplete run only when refreshData calls back with its message.
                val onFinished = { message: String ->
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    onComplete()
                }
                // The refresh runs in viewModelScope, so invoke returns at once and the work is
                // cancelled along with the view model.
                viewModel.viewModelScope.launch {
                    viewModel.refreshData(onFinished)
                }
            }
            3 -> {
                val viewModel = this.arg0 as MainViewModel
                val activationManager = this.arg1 as ActivationManager
                val context = this.arg2 as Context
                val onActivationResult = { message: String ->
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                }
                viewModel.viewModelScope.launch {
                    // A null message from the activation check falls back to the fixed text.
                    onActivationResult(activationManager.checkActivated().message ?: "Licence active")
                }
            }
            4 -> {
                val categories = this.arg0 as List<Category>
                val onCategorySelected = this.arg1 as (Category) -> Unit
                val focusedIndex = this.arg2 as MutableIntState
                // getOrNull turns an out-of-range focused index, such as 5 with three categories,
                // into no selection.
                val category = categories.getOrNull(focusedIndex.intValue)
                if (category != null) {
                    onCategorySelected(category)
                }
            }
            5 -> {
                val onDismiss = this.arg0 as () -> Unit
                val menuVisible = this.arg1 as MutableState<Boolean>
                val overlayVisible = this.arg2 as MutableState<Boolean>
                // Both flags are cleared before onDismiss runs, so the callback sees the menu and
                // overlay closed.
                menuVisible.value = false
                overlayVisible.value = false
                onDismiss()
            }
            6 -> {
                val errorState = this.arg0 as MutableState<Any?>
                val errorDetailState = this.arg1 as MutableState<Any?>
                val reloadKey = this.arg2 as MutableIntState
                // Clearing the error and raising reloadKey, e.g. from 2 to 3, gives anything
                // reading the key a changed value to react to.
                errorState.value = null
                errorDetailState.value = null
                reloadKey.intValue = reloadKey.intValue + 1
            }
            7 -> {
                val onPlaylistSelected = this.arg0 as (Playlist) -> Unit
                val playlist = this.arg1 as Playlist
                val pendingPlaylist = this.arg2 as MutableState<Playlist?>
                // The pending playlist is cleared only after the selection callback has run.
                onPlaylistSelected(playlist)
                pendingPlaylist.value = null
            }
            8 -> {
                val onEpisodeSelected = this.arg0 as (Episode) -> Unit
                val episode = this.arg1 as Episode
                val historyItem = this.arg2 as WatchHistoryItem
                val season = episode.season
                // Falls back to the season stored in the watch history
                onEpisodeSelected(episode.copy(season = season ?: historyItem.seasonNumber))
            }
            else -> {
                // Reached for any classId outside 0 to 8.
                val activity = this.arg0 as MainActivity
                val colorKeys = this.arg1 as MutableState<List<Int>>
                val learningSlot = this.arg2 as MutableIntState
                // Forgets all learned color button key codes
                val learnedColorKeys = activity.learnedColorKeys
                // Clears the in-memory codes; the stored copies are removed from preferences just
                // below.
                learnedColorKeys.fill(0)
                val editor = activity.getSharedPreferences("remote_controls", Context.MODE_PRIVATE).edit()
                // Four slots, removing keys color_key_0 to color_key_3.
                for (index in 0 until 4) {
                    editor.remove("color_key_$index")
                }
                // apply writes the removals in the background.
                editor.apply()
                // Publishes four zero slots and returns learning to the first slot.
                colorKeys.value = MutableList(4) { 0 }
                learningSlot.intValue = 0
            }
        }
        return Unit
    }
}
