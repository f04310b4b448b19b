/*
 * Holds the body of three navigation destinations and one dialog callback in a single
 * four-argument function, picking the body by classId. The three composable bodies (activation,
 * EPG/catch-up and series detail) take the animation scope, the back-stack entry, the Composer and
 * an Int. Each reads its captures and caches its callbacks in remembered slots, which are rebuilt
 * only when their key inputs change, then hands everything to one screen composable. The remaining
 * body takes four Strings, forwards them with the captured playlist to a save function and then
 * clears a dialog state. The casts applied to the captured fields depend on classId, so each
 * instance must be built with captures that match its branch.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.FavoriteMedia
import app.zaldebex.player.data.local.LIVE_PREVIEW_DEFAULT
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.data.model.SeriesInfo
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.MainViewModelFetchEpg
import app.zaldebex.player.ui.MainViewModelSuspendBlock
import app.zaldebex.player.ui.TvZoneLambda0
import app.zaldebex.player.ui.activation.ActivationScreen
import app.zaldebex.player.ui.epg.EPGScreen
import app.zaldebex.player.ui.series.SeriesDetailScreen
import app.zaldebex.player.utils.ActivationManager
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda0`

// Shared body for several navigation destinations and a dialog callback, selected by classId.
class MainActivityLambda41 : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * Selects the body: 0, 1 and 2 are the composable destinations, and every other value runs the
     * dialog save callback.
     */
    @JvmField val classId: Int
    /**
     * What each capture holds depends on classId: here an ActivationManager for 0, a MainViewModel
     * for 1 and 2, and the save function for the default branch.
     */
    @JvmField val firstCapture: Any?
    @JvmField val thirdCapture: Any?
    @JvmField val secondCapture: Any?

    constructor(model: MainViewModel, context: Context, controller: NavHostController) {
        classId = 1
        firstCapture = model
        thirdCapture = context
        secondCapture = controller
    }

    /**
     * General constructor used by branches 0, 2 and the default branch, which read thirdCapture as
     * MutableState or State; the state argument comes third here but is stored as thirdCapture.
     */
    constructor(firstCapture: Any?, secondCapture: Any?, state: State<*>, classId: Int) {
        this.classId = classId
        this.firstCapture = firstCapture
        this.secondCapture = secondCapture
        this.thirdCapture = state
    }

    /**
     * The generic function types and state payloads can only be cast unchecked, so a mismatched
     * capture fails at call time rather than at construction.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        when (classId) {
            0 -> {
                // Activation screen
                val activationManager = firstCapture as ActivationManager
                val navController = secondCapture as NavHostController
                val isActivatedState = thirdCapture as MutableState<*>
                // The scope, back-stack entry and Int are only cast and never used; the casts
                // still throw ClassCastException if a caller passes other types.
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // On first composition rememberedValue returns Composer.Empty, so the success
                // callback is built once and reused afterwards; it is rebuilt only when a
                // different navController instance arrives, which keeps the lambda stable across
                // recompositions.
                composer.startReplaceableGroup(-1633490746)
                var invalid = composer.changedInstance(navController)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = TvZoneLambda0(navController, 3, isActivatedState)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val onActivateSuccess = remembered as Function1<Any?, Unit>
                composer.startReplaceableGroup(5004770)
                invalid = composer.changedInstance(navController)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    // The second callback is keyed on navController alone and captures nothing
                    // else.
                    remembered = MainActivityLambda26(navController, 11)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                ActivationScreen(activationManager, onActivateSuccess, remembered as Function0<Unit>, null, composer, 0, 8)
                return
            }
            1 -> {
                // EPG / catch-up screen
                val viewModel = firstCapture as MainViewModel
                val navController = secondCapture as NavHostController
                val context = thirdCapture as Context
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // Keyed on viewModel, this suspend block is what the following LaunchedEffect
                // runs.
                composer.startReplaceableGroup(5004770)
                var invalid = composer.changedInstance(viewModel)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainViewModelSuspendBlock(1, viewModel, null)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                // With Unit as the key, the effect starts once when the destination enters
                // composition and is not restarted on recomposition, even if a rebuilt block is
                // remembered later.
                Updater.LaunchedEffect(composer, Unit, remembered as Function2<Any?, Any?, Any?>)
                val selectedStream: LiveStream? = viewModel.selectedCatchupStream
                composer.startReplaceableGroup(5004770)
                // The settings object is keyed with changed, an equality check, instead of
                // changedInstance, and is built from the application context rather than the
                // captured one.
                invalid = composer.changed(context)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = AppSettings(context.applicationContext)
                    composer.updateRememberedValue(remembered)
                }
                val appSettings = remembered as AppSettings
                composer.endReplaceableGroup()
                // Shows LIVE_PREVIEW_DEFAULT until the livePreviewEnabled flow emits its first
                // value.
                val livePreviewEnabledState = Updater.collectAsState(appSettings.livePreviewEnabled, LIVE_PREVIEW_DEFAULT, composer, 2)
                // Takes the first source that is not empty: catchupStreams, then streams with
                // streamId > 0, then topChannels. For example, with no catch-up streams and stream
                // ids [0, 5, 9], archiveStreams becomes the streams with ids 5 and 9.
                var archiveStreams: List<LiveStream> = viewModel.catchupStreams
                if (archiveStreams.isEmpty()) {
                    val streams = viewModel.streams
                    val filtered = ArrayList<LiveStream>()
                    for (element in streams) {
                        if (element.streamId > 0) {
                            filtered.add(element)
                        }
                    }
                    archiveStreams = filtered
                }
                if (archiveStreams.isEmpty()) {
                    archiveStreams = viewModel.topChannels
                }
                // Keeps each category at most once, in viewModel.categories order, and only if
                // some archive stream has its categoryId. With categories A(1) and B(2) and
                // streams in category 2 only, the result is [B]. An empty archive list gives an
                // empty result.
                val archiveCategories = ArrayList<Category>()
                for (cat in viewModel.categories) {
                    if (!archiveStreams.isEmpty()) {
                        for (stream in archiveStreams) {
                            if (stream.categoryId == cat.categoryId) {
                                archiveCategories.add(cat)
                                break
                            }
                        }
                    }
                }
                composer.startReplaceableGroup(-1633490746)
                // The fetch block is rebuilt when the viewModel or the archive-list instance
                // changes, and the filtered list is a new ArrayList on every composition.
                invalid = composer.changedInstance(viewModel) or composer.changedInstance(archiveStreams)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainViewModelFetchEpg(viewModel, archiveStreams, null, 1)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                // Keyed on archiveStreams, the EPG fetch restarts, and the running one is
                // cancelled, whenever the key list no longer compares equal to the previous one.
                Updater.LaunchedEffect(composer, archiveStreams, remembered as Function2<Any?, Any?, Any?>)
                // Name and icon come from the selected catch-up stream when it has them, and
                // otherwise fall back to the view model's selected channel values.
                val displayedChannelName = selectedStream?.name ?: viewModel.selectedChannelName
                val displayedChannelIcon = selectedStream?.streamIcon ?: viewModel.selectedChannelIcon
                val epgPrograms = viewModel.epgPrograms
                val hasCatchupAvailable: Boolean = viewModel.hasCatchupAvailable
                // isCatchup is true only when a stream is selected and its tvArchive is above
                // zero; no stream or a tvArchive of 0 gives false.
                val tvArchive = selectedStream?.tvArchive ?: 0
                val isCatchup = tvArchive > 0
                composer.startReplaceableGroup(5004770)
                invalid = composer.changedInstance(viewModel)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = `TransactorKt$$ExternalSyntheticLambda0`(viewModel, 2)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val getEpgForStream = remembered as Function1<Any?, Unit>
                // Null when no catch-up stream is selected.
                val selectedStreamId: Int? = selectedStream?.streamId
                composer.startReplaceableGroup(5004770)
                invalid = composer.changedInstance(viewModel)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainActivityLambda56(viewModel, 7)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val onCatchupProgramSelected = remembered as Function1<Any?, Unit>
                val activeCatchupProgramStart: String? = viewModel.selectedCatchupProgramStart
                val selectedCatchupDay: Int = viewModel.selectedCatchupDay
                composer.startReplaceableGroup(5004770)
                invalid = composer.changedInstance(viewModel)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = `StringsKt__StringsKt$$ExternalSyntheticLambda0`(1, viewModel)
                    composer.updateRememberedValue(remembered)
                }
                val onCatchupDaySelected = remembered as Function2<Any?, Any?, Unit>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                invalid = composer.changedInstance(viewModel)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainActivityLambda56(viewModel, 8)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val onCatchupResolve = remembered as Function1<Any?, Unit>
                composer.startReplaceableGroup(-1746271574)
                // This callback captures the preview State holder, not its current value, together
                // with the selected stream and the view model, and is rebuilt when any of those
                // three changes.
                invalid = composer.changed(livePreviewEnabledState) or composer.changed(selectedStream) or composer.changedInstance(viewModel)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainActivityLambda19(selectedStream, livePreviewEnabledState, viewModel)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val canPlayChannel = remembered as Function1<Any?, Unit>
                composer.startReplaceableGroup(-1746271574)
                // playChannel and playCatchup share the same three keys, so switching the selected
                // stream or the navController replaces both together.
                invalid = composer.changed(selectedStream) or composer.changedInstance(viewModel) or composer.changedInstance(navController)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainActivityLambda19(selectedStream, viewModel, navController, 4)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val playChannel = remembered as Function1<Any?, Unit>
                composer.startReplaceableGroup(-1746271574)
                invalid = composer.changed(selectedStream) or composer.changedInstance(viewModel) or composer.changedInstance(navController)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    remembered = MainActivityLambda118(selectedStream, viewModel, navController)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val playCatchup = remembered as Function0<Unit>
                // The screen gets plain values read from the view model plus the remembered
                // callbacks, so a recomposition updates the values without replacing the callbacks
                // unless their keys changed.
                EPGScreen(displayedChannelName, displayedChannelIcon, epgPrograms, hasCatchupAvailable, isCatchup, getEpgForStream, archiveCategories, archiveStreams, selectedStreamId, onCatchupProgramSelected, activeCatchupProgramStart, selectedCatchupDay, onCatchupDaySelected, onCatchupResolve, canPlayChannel, playChannel, playCatchup, composer, 0)
                return
            }
            2 -> {
                // Series detail screen
                val viewModel = firstCapture as MainViewModel
                val navController = secondCapture as NavHostController
                val listState = thirdCapture as State<*>
                p1 as AnimatedContentScope
                p2 as NavBackStackEntry
                val composer = p3 as Composer
                p4 as Int
                // Each flow is collected into State, so every emission of favourites or of the
                // active playlist id recomposes this destination.
                val favoriteSeriesState = Updater.collectAsState(viewModel.favoriteSeries, composer)
                val activePlaylistIdState = Updater.collectAsState(viewModel.activePlaylistId, composer)
                val seriesInfo: SeriesInfo? = viewModel.seriesInfo
                val series: Series? = viewModel.selectedSeries
                val seriesId: Int? = series?.seriesId
                // Null when no playlist is active.
                val activePlaylistId = activePlaylistIdState.value as Int?
                val list = listState.value as List<*>
                // isFavorite is true when any favourite's contentId equals the selected series id.
                // For series 42 and favourite ids [7, 42] it is true, and it is false when no
                // series is selected or the list is empty.
                val currentSeries: Series? = viewModel.selectedSeries
                var isFavorite = false
                if (currentSeries != null) {
                    val favorites = favoriteSeriesState.value as List<FavoriteMedia>
                    if (!favorites.isEmpty()) {
                        for (favorite in favorites) {
                            if (favorite.contentId == currentSeries.seriesId) {
                                isFavorite = true
                                break
                            }
                        }
                    }
                }
                composer.startReplaceableGroup(5004770)
                var invalid = composer.changedInstance(viewModel)
                var remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    // The season-change callback is keyed on the view model only.
                    remembered = MainActivityLambda18(viewModel, 2)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                val onSeasonChange = remembered as Function0<Unit>
                composer.startReplaceableGroup(-1633490746)
                invalid = composer.changedInstance(viewModel) or composer.changedInstance(navController)
                remembered = composer.rememberedValue()
                if (invalid || remembered === Composer.Empty) {
                    // The second callback is also keyed on navController, so it is rebuilt if the
                    // destination gets a new controller.
                    remembered = MainActivityLambda57(viewModel, navController, 6)
                    composer.updateRememberedValue(remembered)
                }
                composer.endReplaceableGroup()
                // seriesId comes from the selected series, while isFavorite is computed from a
                // second read of the same property.
                SeriesDetailScreen(seriesInfo, seriesId, activePlaylistId, list, isFavorite, onSeasonChange, remembered as Function1<Any?, Unit>, composer, 0)
                return
            }
            else -> {
                // Dialog save callback: forwards the entered values, then closes the dialog
                val onSave = firstCapture as Function5<Playlist, String, String, String, String, *>
                val activePlaylist = secondCapture as Playlist
                val addFavoriteDialogFormState = thirdCapture as MutableState<Any?>
                val name = p1 as String
                val streamUrl = p2 as String
                val categoryPath = p3 as String
                val genre = p4 as String
                // The playlist is passed first, followed by the four strings in the order
                // received, and the result of onSave is ignored.
                onSave.invoke(activePlaylist, name, streamUrl, categoryPath, genre)
                // Runs only after onSave returns, so if the save throws, the state stays set and
                // the dialog stays open.
                addFavoriteDialogFormState.value = null
                return
            }
        }
    }
}
