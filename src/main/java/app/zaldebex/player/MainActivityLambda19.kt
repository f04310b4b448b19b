/*
 * Implements single-argument callbacks for watch history, menu navigation, favourites, EPG
 * playback, activation, library sorting, brightness, settings focus and VPN consent, with lambdaId
 * choosing the branch in invoke. Every instance carries three captured values in first, second and
 * third, and invoke casts them and the call argument to the types its branch expects. The
 * convenience constructors reorder their parameters into those slots, so the same slot holds
 * different things for different ids. Most branches return Unit. Id 3 returns a playback URL or
 * null, id 7 returns the DAO result, and id 13 and the else branch return an object built from
 * their captures.
 */
package app.zaldebex.player

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.WindowManager
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableFloatState
import androidx.compose.runtime.`Recomposer$recompositionRunner$2`
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester
import app.zaldebex.player.ui.epg.catchupDurationMinutes
import app.zaldebex.player.ui.epg.catchupStartTimestamp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelKt
import androidx.navigation.NavHostController
import androidx.navigation.compose.`NavHostKt$NavHost$16$1$invoke$$inlined$onDispose$1`
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import androidx.sqlite.SQLiteConnection
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.PlaylistDao_Impl
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.EpgProgram
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelKt
import app.zaldebex.player.ui.player.PlayerScreenLambda37
import app.zaldebex.player.ui.settings.TvSettingsRows
import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.ManagedVpnConsentOnDispose
import app.zaldebex.player.utils.ManagedVpnLambda3
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.DelayKt
import java.util.TimeZone

/** Single-argument callbacks shared by several screens; [lambdaId] selects the behaviour. */
class MainActivityLambda19 private constructor(
    @JvmField val lambdaId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
) : (Any?) -> Any? {

    /**
     * Always id 3: the view model goes to first, the stream to second and the enabled state to
     * third, matching the casts in that branch.
     */
    constructor(stream: LiveStream?, state: MutableState<*>, model: MainViewModel) : this(3, model, stream, state)

    /**
     * The two states are swapped on the way in: otherState becomes second and state becomes third.
     */
    constructor(first: Any?, state: MutableState<*>, otherState: MutableState<*>, lambdaId: Int) :
        this(lambdaId, first, otherState, state)

    /**
     * The view model and controller take first and second, and the leading parameter lands in
     * third.
     */
    constructor(third: Any?, model: MainViewModel, controller: NavHostController, lambdaId: Int) :
        this(lambdaId, model, controller, third)

    constructor(first: Any?, second: Any?, third: Any?, lambdaId: Int) : this(lambdaId, first, second, third)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(argument: Any?): Any? {
        val unit = Unit
        // Each branch casts with as, so an instance whose captures do not fit its id fails with
        // ClassCastException when invoked.
        return when (lambdaId) {
            0 -> {
                val model = first as MainViewModel
                val controller = second as NavHostController
                val state = third as MutableState<Boolean>
                val item = argument as WatchHistoryItem
                // The boolean state is cleared first, and playback is prepared with the saved
                // position, title and image before the player route is opened.
                state.value = false
                val title = item.title
                val imageUrl = item.imageUrl
                model.preparePlayback(item.positionMs, title, imageUrl)
                // Uri.encode escapes the stream URL, so characters such as ? and & inside it do
                // not split the route's own query.
                controller.navigate("player?url=" + Uri.encode(item.url))
                unit
            }
            1 -> {
                val navigate = third as (Any?) -> Any?
                val model = first as MainViewModel
                val controller = second as NavHostController
                val section = argument as String
                // Only these five section names do anything; any other string falls through to the
                // empty branch.
                when (section) {
                    "favorites" -> {
                        // Favourites load the streams for "-1" and open the live route directly,
                        // with their own navigation options, instead of going through navigate.
                        model.fetchStreams("-1")
                        controller.navigate(Screen.Live.route, `TransactorKt$$ExternalSyntheticLambda0`(7))
                    }
                    "series" -> navigate(Screen.Series)
                    "live" -> navigate(Screen.Live)
                    "films" -> navigate(Screen.Films)
                    "guide" -> navigate(Screen.Guide)
                    else -> {}
                }
                unit
            }
            2 -> {
                val model = first as MainViewModel
                val favoriteIds = second as Set<*>
                val context = third as Context
                var wasFavorite: Boolean? = null
                // getOrNull turns an out-of-range index into null: with 5 streams, index 7 gives
                // null, and the code switches to the currently playing stream instead.
                val stream = model.streams.getOrNull(argument as Int) as LiveStream?
                if (stream != null) {
                    // The favourite state is read before toggling, so the toast below reports what
                    // the toggle did: a stream that was a favourite has been removed.
                    wasFavorite = favoriteIds.contains(stream.streamId)
                    model.toggleFavorite(stream)
                } else {
                    val playingId = model.playingLiveStreamId
                    if (playingId != null) {
                        // Membership is checked against the favourites list before the toggle, for
                        // the same reason as in the branch above.
                        val isFavorite = (model.favorites.value as Iterable<FavoriteChannel>)
                            .any { it.streamId == playingId }
                        // Fall back to the cached favourite, then to a stub built from the current playback.
                        val current = (model.streams.firstOrNull { (it as LiveStream).streamId == playingId } as LiveStream?)
                            ?: model.favoriteLiveCache[playingId] as LiveStream?
                            ?: LiveStream(
                                0, model.playbackTitle, "live",
                                playingId, model.playbackImageUrl, null, null,
                                null, null, 0, null, 0
                            )
                        model.toggleFavorite(current)
                        wasFavorite = isFavorite
                    }
                }
                // wasFavorite stays null when the index is out of range and nothing is playing,
                // and then no toast is shown; duration 0 is Toast.LENGTH_SHORT.
                if (wasFavorite != null) {
                    Toast.makeText(
                        context,
                        if (wasFavorite) "Retir\u00e9e des favoris" else "Ajout\u00e9e aux favoris", 0
                    ).show()
                }
                unit
            }
            3 -> {
                val stream = second as LiveStream?
                val state = third as State<Boolean>
                val model = first as MainViewModel
                val program = argument as EpgProgram?
                var result: Any? = null
                // Returns null unless the enabled state is true and a stream is known; the caller
                // receives the URL as the result of invoke.
                if (state.value && stream != null) {
                    // toLongOrNull turns a missing or non-numeric timestamp into null, and then
                    // the else branch plays the live stream instead of catch-up.
                    val start = program?.startTimestamp?.toLongOrNull()
                    // stop is compared with the current time in epoch seconds: a stop of 1000
                    // against currentTimeMillis 2000000 gives a current time of 2000, so the
                    // programme has ended, while a stop in the future means live.
                    val stop = program?.stopTimestamp?.toLongOrNull()
                    // A programme that already ended is played back through catch-up.
                    if (start != null && stop != null && stop < System.currentTimeMillis() / 1000L) {
                        if (program != null) {
                            val durationMinutes = catchupDurationMinutes(program)
                            if (durationMinutes != null) {
                                // Without a known server time zone, the start parameter is built
                                // in UTC.
                                val catchupServerTimeZone = model.catchupServerTimeZone ?: TimeZone.getTimeZone("UTC")
                                val startParam = catchupStartTimestamp(program, catchupServerTimeZone)
                                if (startParam != null) {
                                    val repository = model.repository
                                    if (repository != null) {
                                        val catchupUrl = repository.getCatchupUrl(
                                            model.username,
                                            model.password, stream.streamId, durationMinutes, startParam
                                        )
                                        // A failed step anywhere in the catch-up chain (no
                                        // duration, start, repository or non-blank URL) leaves
                                        // result null rather than falling back to live.
                                        if (catchupUrl != null && !catchupUrl.isBlank()) {
                                            result = catchupUrl
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        result = model.liveUrlFor(stream.streamId, stream.directSource)
                    }
                }
                result
            }
            4 -> {
                val stream = third as LiveStream?
                val model = first as MainViewModel
                val controller = second as NavHostController
                val program = argument as EpgProgram
                if (stream != null) {
                    // Navigation happens only when startCatchupPlayback returns a playback; a null
                    // stream or a null result leaves the screen unchanged.
                    val playback = model.startCatchupPlayback(stream, program)
                    if (playback != null) {
                        controller.navigate("player?url=" + Uri.encode(playback.url))
                    }
                }
                unit
            }
            5 -> {
                val model = first as MainViewModel
                val manager = second as ActivationManager
                val context = third as Context
                val code = argument as String
                // The result callback is built from the context and passed with the manager, code
                // and view model into work launched on the view model's scope, so that work is
                // tied to the view model rather than to this call.
                val onResult = MainActivityLambda179(context, 1)
                DelayKt.`launch$default`(
                    ViewModelKt.getViewModelScope(model), null, null,
                    `Recomposer$recompositionRunner$2`(manager, code, onResult, model, null, 7, false), 3
                )
                unit
            }
            6 -> {
                val onActivated = first as (Any?) -> Any?
                val controller = second as NavHostController
                val context = third as Context
                val activated = argument as Boolean
                // The caller learns the outcome first in both cases. Only success navigates to
                // main_menu with its own navigation options, and failure shows a long toast
                // (duration 1 is Toast.LENGTH_LONG).
                onActivated(activated)
                if (activated) {
                    controller.navigate("main_menu", `TransactorKt$$ExternalSyntheticLambda0`(10))
                } else {
                    Toast.makeText(
                        context,
                        "Activation impossible : v\u00e9rifiez les identifiants ou la connexion", 1
                    ).show()
                }
                unit
            }
            // The three captured strings and the connection are passed straight through, and
            // whatever runWithConnection returns becomes the result.
            7 -> PlaylistDao_Impl.runWithConnection(
                first as String?, second as String?, third as String?,
                argument as SQLiteConnection
            )
            8 -> {
                val fhdNewest = first as MainViewModel.Newest
                val category = second as Category?
                val documentaryNewest = third as MainViewModel.Newest
                val movie = argument as Movie
                val name = movie.name
                // Movies without a name are skipped entirely.
                if (name != null) {
                    // The two checks are independent: a name such as "Film fhd" goes to fhdNewest
                    // regardless of case, and one movie can be offered to both collections.
                    if (name.contains("FHD", ignoreCase = true)) {
                        fhdNewest.offer(movie)
                    }
                    // The documentary match is tried only when no category is captured.
                    if (category == null) {
                        val regex = MainViewModelKt.DOCUMENTARY_TITLE
                        if (regex.containsMatchIn(name)) {
                            documentaryNewest.offer(movie)
                        }
                    }
                }
                unit
            }
            9 -> {
                val activity = first as Activity?
                val onChanged = second as () -> Any?
                val brightness = third as ParcelableSnapshotMutableFloatState
                // Clamped so the screen never goes fully dark: 0.0 becomes 0.05 and 1.3 becomes
                // 1.0.
                val level = (argument as Float).coerceIn(0.05f, 1.0f)
                // The state is updated even when there is no activity or window.
                brightness.floatValue = level
                if (activity != null) {
                    val window = activity.window
                    if (window != null) {
                        var params: WindowManager.LayoutParams? = null
                        val currentWindow = activity.window
                        if (currentWindow != null) {
                            val attributes = currentWindow.attributes
                            if (attributes != null) {
                                attributes.screenBrightness = level
                                params = attributes
                            }
                        }
                        // Assigning the attributes back to the window is what makes it apply the
                        // new brightness; editing the object returned by getAttributes does not do
                        // that on its own.
                        window.attributes = params
                    }
                }
                // onChanged runs in every case, after the state and the window are updated.
                onChanged()
                unit
            }
            10 -> {
                val onSelect = first as (Any?) -> Any?
                val expanded = third as MutableState<Boolean>
                val mapper = second as State<(Any?) -> Any?>
                val index = argument as Int
                // The menu is closed before selection. mapper is read through its State at call
                // time, so the latest mapping turns the index into the selected value.
                expanded.value = false
                onSelect(mapper.value(index))
                unit
            }
            11 -> {
                val requester = first as FocusRequester
                val lastFocused = third as MutableState<Any?>
                val focused = second as MutableState<Any?>
                val hasFocus = argument as Boolean
                // Gaining focus records this requester in lastFocused; losing focus only sets
                // focused to false and leaves lastFocused untouched.
                if (hasFocus) {
                    lastFocused.value = requester
                }
                focused.value = hasFocus
                unit
            }
            12 -> {
                val requester = first as FocusRequester
                val rows = second as TvSettingsRows
                val lastFocused = third as MutableState<Any?>
                val hasFocus = argument as Boolean
                if (hasFocus) {
                    lastFocused.value = requester
                    // When the settings rows gain focus without a cursor, the cursor starts on the
                    // first ordered row, or stays null if there are no rows.
                    if (rows.cursor == null) {
                        rows.cursor = rows.ordered().firstOrNull()
                    }
                }
                rows.focused = hasFocus
                unit
            }
            13 -> {
                val rows = first as TvSettingsRows
                val key = second as String
                val state = third as State<*>
                val action = PlayerScreenLambda37(state, 2)
                // The argument is ignored. An action built from state is stored under key, and the
                // object built from rows and key is returned as the result.
                rows.actions[key] = action
                `NavHostKt$NavHost$16$1$invoke$$inlined$onDispose$1`(rows, 12, key)
            }
            14 -> {
                val items = first as List<*>
                val onBeforeSelect = second as () -> Any?
                val onSelect = third as (Any?) -> Any?
                val item = items.getOrNull(argument as Int)
                // An out-of-range index or a null entry does nothing; otherwise onBeforeSelect
                // runs before onSelect.
                if (item != null) {
                    onBeforeSelect()
                    onSelect(item)
                }
                unit
            }
            15 -> {
                val query = first as String
                val onQueryChange = second as (Any?) -> Any?
                val onCategory = third as (Any?) -> Any?
                val category = argument as Category
                // A non-blank query is reset to an empty string before the category callback runs;
                // a blank query is left as it is.
                if (!query.isBlank()) {
                    onQueryChange("")
                }
                onCategory(category)
                unit
            }
            16 -> {
                val categories = first as List<*>
                val onCategory = second as (Any?) -> Any?
                val showAll = third as MutableState<Boolean>
                val index = argument as Int
                // Index 0 is the "all" entry; the categories follow it.
                if (index == 0) {
                    showAll.value = true
                } else {
                    // Index 3 selects categories[2]; an index past the end gives null, and nothing
                    // is selected.
                    val category = categories.getOrNull(index - 1) as Category?
                    if (category != null) {
                        onCategory(category)
                    }
                }
                unit
            }
            else -> {
                val lifecycle = first as Lifecycle
                val context = second as Context
                val state = third as MutableState<*>
                // handled starts false and is shared with the observer built next; the returned
                // ManagedVpnConsentOnDispose holds the lifecycle and that observer.
                val handled = Ref.BooleanRef()
                val observer = ManagedVpnLambda3(handled, context, state)
                lifecycle.addObserver(observer)
                ManagedVpnConsentOnDispose(lifecycle, observer)
            }
        }
    }
}
