/*
 * Builds the content of two composable lambdas behind one Function4, and classId picks which one
 * runs. For id 0 it reads the url argument of a navigation entry and decides whether playback is
 * live. From the MainViewModel and the held states it works out a start position, a filtered
 * category list, per-stream lists and an EPG timeline, caches callback objects in the composer,
 * and passes everything to PlayerScreen. For id 1 it draws one category row of the catch-up
 * browser at the index given as the second argument, with focus and selection taken from the held
 * states and a remembered click handler. Both branches take the Composer from the third argument,
 * and the remember groups run in a fixed order on each composition.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.epg.TvCatchupBrowserKt
import app.zaldebex.player.ui.epg.TvCatchupBrowserLambda14
import app.zaldebex.player.ui.epg.TvCatchupBrowserLambda15
import app.zaldebex.player.ui.player.LiveTimelineEntry
import app.zaldebex.player.ui.player.PlayerScreenKt
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Shared body of two composable lambdas: the player route content (id 0) and
 * a category row of the catch-up browser list (id 1).
 */
class MainActivityLambda45 private constructor(
    val classId: Int,
    val primary: Any?,
    val secondary: Any?,
    val tertiary: Any?,
    val firstState: State<*>,
    val flagState: MutableState<*>,
    val secondState: State<*>,
    val thirdState: State<*>,
    val fourthState: State<*>
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    /**
     * Player-route form: the view model, context and nav controller go to primary, secondary and
     * tertiary. The watch-history list state goes to firstState, the parental-filter flag to
     * flagState, and three states whose values are later cast to String? go to secondState,
     * thirdState and fourthState.
     */
    constructor(
        model: MainViewModel,
        context: Context,
        controller: NavHostController,
        watchHistory: State<*>,
        parentalFilter: MutableState<*>,
        second: State<*>,
        third: State<*>,
        fourth: State<*>
    ) : this(0, model, context, controller, watchHistory, parentalFilter, second, third, fourth)

    /**
     * Catch-up row form: focusedIndex is stored in firstState and focusFlag in flagState, the
     * reverse of their parameter order, so the row's focus test reads flagState as the Boolean and
     * firstState as the index. selectedCategory, otherIndex and otherState go to secondState,
     * thirdState and fourthState.
     */
    constructor(
        categories: List<*>,
        items: List<*>,
        selectedIndex: Int?,
        focusFlag: MutableState<*>,
        focusedIndex: MutableIntState,
        selectedCategory: MutableState<*>,
        otherIndex: MutableIntState,
        otherState: MutableState<*>
    ) : this(1, categories, items, selectedIndex, focusedIndex, focusFlag, selectedCategory, otherIndex, otherState)

    /**
     * Only p2, p3 and, for id 1, p4 are read, and p1 is ignored. Any classId other than 0 runs the
     * category-row branch, and both branches return Unit.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        return when (classId) {
            0 -> {
                val model = primary as MainViewModel
                val context = secondary as Context
                val controller = tertiary as NavHostController
                val entry = p2 as NavBackStackEntry
                val composer = p3 as Composer

                // A missing bundle or argument gives an empty url, which the test below treats as
                // non-live.
                val url = entry.arguments?.getString("url") ?: ""
                // Matching ignores case. Any url containing /live/ is live, and an .m3u8 url is
                // live only if it has none of /movie/, /series/ or /timeshift/. So .../live/x.ts
                // and .../hls/x.m3u8 are live, but .../movie/x.m3u8 is not.
                val isLive = url.contains("/live/", true) ||
                    (url.contains(".m3u8", true) &&
                        !url.contains("/movie/", true) &&
                        !url.contains("/series/", true) &&
                        !url.contains("/timeshift/", true))

                // Start position: explicit request first, then the saved watch history, else 0
                composer.startReplaceableGroup(5004770)
                // Keyed only on url, so the start position is worked out once per url. Later
                // changes to the watch history or to playbackStartPositionMs do not move it until
                // the url changes.
                val startChanged = composer.changed(url)
                var rememberedStart = composer.rememberedValue()
                if (startChanged || rememberedStart === Composer.Empty) {
                    val requested = model.playbackStartPositionMs
                    // Any positive requested value wins: 120000 starts at two minutes even if
                    // history holds 30000. Zero or a negative value falls through to the first
                    // history item with exactly the same url, then to 0.
                    rememberedStart = if (requested > 0L) {
                        requested
                    } else {
                        (firstState.value as List<WatchHistoryItem>)
                            .firstOrNull { it.url == url }?.positionMs ?: 0L
                    }
                    composer.updateRememberedValue(rememberedStart)
                }
                val startPositionMs = (rememberedStart as Number).toLong()
                composer.endReplaceableGroup()

                // Title and image url are taken the same way, once per url. They feed only the
                // keys and construction of the progress handler below, while the live title is
                // passed separately as currentTitle.
                composer.startReplaceableGroup(5004770)
                val titleChanged = composer.changed(url)
                var rememberedTitle = composer.rememberedValue()
                if (titleChanged || rememberedTitle === Composer.Empty) {
                    rememberedTitle = model.playbackTitle
                    composer.updateRememberedValue(rememberedTitle)
                }
                val initialTitle = rememberedTitle as String?
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(5004770)
                val imageChanged = composer.changed(url)
                var rememberedImage = composer.rememberedValue()
                if (imageChanged || rememberedImage === Composer.Empty) {
                    rememberedImage = model.playbackImageUrl
                    composer.updateRememberedValue(rememberedImage)
                }
                val initialImageUrl = rememberedImage as String?
                composer.endReplaceableGroup()

                // Hidden categories and favorites are read through these State objects, and their
                // values key the category list and the favorite id set below.
                val hiddenCategoriesState = Updater.collectAsState(model.hiddenCategories, composer)
                val favoritesState = Updater.collectAsState(model.favorites, composer)

                val favoritesValue = favoritesState.value
                composer.startReplaceableGroup(5004770)
                // Keyed on the favorites list value, so the id set is rebuilt only when a
                // different list arrives. A LinkedHashSet drops duplicate stream ids and keeps
                // first-seen order, so ids 7, 3, 7 become {7, 3}.
                val favoritesChanged = composer.changed(favoritesValue)
                var rememberedIds = composer.rememberedValue()
                if (favoritesChanged || rememberedIds === Composer.Empty) {
                    val ids = LinkedHashSet<Int>()
                    for (channel in favoritesState.value as List<FavoriteChannel>) {
                        ids.add(channel.streamId)
                    }
                    rememberedIds = ids
                    composer.updateRememberedValue(rememberedIds)
                }
                val favoriteIds = rememberedIds as Set<Int>
                composer.endReplaceableGroup()

                val textScaleState = Updater.collectAsState(model.liveOverlayTextScale, composer)

                composer.startReplaceableGroup(5004770)
                // Keyed on the context, and AppSettings receives the application-level context
                // rather than the one passed in.
                val contextChanged = composer.changed(context)
                var rememberedSettings = composer.rememberedValue()
                if (contextChanged || rememberedSettings === Composer.Empty) {
                    rememberedSettings = AppSettings(context.applicationContext)
                    composer.updateRememberedValue(rememberedSettings)
                }
                val settings = rememberedSettings as AppSettings
                composer.endReplaceableGroup()

                // LIVE_RECENT_GROUP_DEFAULT supplies the recent-group switch value until the
                // setting emits.
                val recentGroupState = Updater.collectAsState(
                    settings.liveRecentGroupEnabled,
                    LIVE_RECENT_GROUP_DEFAULT,
                    composer,
                    2
                )

                val categories = model.categories
                val hiddenValue = hiddenCategoriesState.value
                val favoritesValue2 = favoritesState.value
                val parentalFilter = flagState.value as Boolean
                val recentEnabled = recentGroupState.value as Boolean
                composer.startReplaceableGroup(-1224400529)
                // Non-short-circuit or makes every changed() call run. Each call reads its own
                // slot in order, so all five must be checked on every pass.
                val categoriesChanged = composer.changed(categories) or
                    composer.changed(hiddenValue) or
                    composer.changed(favoritesValue2) or
                    composer.changed(parentalFilter) or
                    composer.changed(recentEnabled)
                var rememberedCategories = composer.rememberedValue()
                if (categoriesChanged || rememberedCategories === Composer.Empty) {
                    // Synthetic entries come first: id -1 when at least one favorite exists, then
                    // id -2 when the recent group is on, both with 0 as the third value. Real
                    // categories follow in model order.
                    rememberedCategories = buildList {
                        if ((favoritesState.value as List<*>).isNotEmpty()) {
                            add(Category("-1", "\u2b50 FAVORIS", 0))
                        }
                        if (recentGroupState.value as Boolean) {
                            add(Category("-2", "\ud83d\udd52 R\u00c9CENTS", 0))
                        }
                        // A model category is kept unless a hidden entry of type live has its id,
                        // and, while the parental flag is true, unless isParentalCategory accepts
                        // its name. With categories A, B and C, B hidden as live and the flag
                        // false, the real part of the list is A, C.
                        addAll(model.categories.filter { category ->
                            val hidden = hiddenCategoriesState.value as List<HiddenCategory>
                            hidden.none { it.type == "live" && it.categoryId == category.categoryId } &&
                                (!(flagState.value as Boolean) || !isParentalCategory(category.categoryName))
                        })
                    }
                    composer.updateRememberedValue(rememberedCategories)
                }
                val visibleCategories = rememberedCategories as List<*>
                composer.endReplaceableGroup()

                // These three held values are passed straight to PlayerScreen.
                val secondText = secondState.value as String?
                val thirdText = thirdState.value as String?
                val fourthText = fourthState.value as String?
                val currentTitle = model.playbackTitle

                // Recall titles are offered only when the recall history belongs to the playlist
                // now selected. Otherwise the list is empty.
                val recallTitles: List<*> = if (model.recallPlaylistId == model.currentPlaylistId.value) {
                    model.recallHistory.map { it.title }
                } else {
                    emptyList<Any?>()
                }

                // channelNames, nowPlayingTitles and favoriteFlags are all built by mapping
                // model.streams, so they share its order and length. All three are empty for
                // non-live playback.
                val channelNames: List<*> = if (isLive) model.streams.map { it.name } else emptyList<Any?>()

                // Timeline around the current program: one before, the current one and two after
                val timeline: List<LiveTimelineEntry> = if (isLive) {
                    // EPG timestamps are treated as seconds, as start * 1000 below shows, so now
                    // is taken in seconds too.
                    val now = System.currentTimeMillis() / 1000L
                    val format: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
                    // A program is dropped when its start does not parse, its stop is missing or
                    // does not parse, or its stop is not after its start.
                    val programs = model.epgPrograms.mapNotNull { program ->
                        val start = program.startTimestamp?.toLongOrNull() ?: return@mapNotNull null
                        val stop = program.stopTimestamp?.toLongOrNull()
                        if (stop != null && stop > start) Triple(program, start, stop) else null
                    }
                    // distinctBy keeps only the first program seen for each start time, and
                    // sorting by start follows.
                    val sorted = programs.distinctBy { it.second }.sortedBy { it.second }
                    // The current program satisfies start <= now < stop. When none does, for
                    // example in a gap in the guide, the timeline is empty.
                    val currentIndex = sorted.indexOfFirst { now < it.third && it.second <= now }
                    if (currentIndex < 0) {
                        emptyList()
                    } else {
                        // The window runs from one before to two after, clipped to the list.
                        // currentIndex 0 of 5 gives entries 0..2, 2 of 5 gives 1..4, and 4 of 5
                        // gives 3..4.
                        sorted.subList(
                            (currentIndex - 1).coerceAtLeast(0),
                            (currentIndex + 3).coerceAtMost(sorted.size)
                        ).map { (program, start, stop) ->
                            val status = if (stop <= now) -1 else if (start > now) 1 else 0
                            // A blank decoded title falls back to Programme.
                            val title = MainViewModel.decodeEpgText(program.title).ifBlank { "Programme" }
                            // The start time is shown as HH:mm in the default locale and time
                            // zone.
                            val time = format.format(Date(start * 1000L))
                            // Status is -1 for ended, 1 for not yet started and 0 for running.
                            // Only the running entry gets a fill fraction: start 1000, stop 2800
                            // and now 1900 give 0.5, clamped to 0..1.
                            val progress = if (status == 0) {
                                ((now - start).toFloat() / (stop - start)).coerceIn(0.0f, 1.0f)
                            } else {
                                0.0f
                            }
                            // The last value is the duration in half-hours: 1800 s gives 1.0, and
                            // a 90-minute program gives 3.0.
                            LiveTimelineEntry(title, time, status, progress, (stop - start) / 1800.0f)
                        }
                    }
                } else {
                    emptyList()
                }

                // Each stream's entry in currentEpgMap is decoded, and a blank result becomes
                // null.
                val nowPlayingTitles: List<*> = if (isLive) {
                    model.streams.map { stream ->
                        val program = model.currentEpgMap[stream.streamId]
                        MainViewModel.decodeEpgText(program?.title).ifBlank { null }
                    }
                } else {
                    emptyList<Any?>()
                }

                val favoriteFlags: List<*> = if (isLive) {
                    // Each stream gets a flag for whether its id is in the remembered favorite
                    // set.
                    model.streams.map { stream -> favoriteIds.contains(stream.streamId) }
                } else {
                    emptyList<Any?>()
                }

                // The filtered category list is handed over only for live playback.
                val liveCategories: List<*> = if (isLive) visibleCategories else emptyList<Any?>()
                val selectedLiveCategoryId = model.selectedLiveCategoryId
                // Loading is reported only for live playback.
                val isLoading = isLive && model.isLoading
                val textScale = (textScaleState.value as Number).toFloat()
                // This is the first stream whose built live url equals the route url exactly. It
                // is -1 when none matches or playback is not live.
                val playingIndex = if (isLive) {
                    model.streams.indexOfFirst { stream ->
                        model.liveUrlFor(stream.streamId, stream.directSource) == url
                    }
                } else {
                    -1
                }
                val playingId = if (isLive) model.playingLiveStreamId else null
                // False when nothing is playing, the id is not a favorite, or playback is not
                // live.
                val playingFavorite = playingId != null && favoriteIds.contains(playingId)

                // From here each callback object lives in its own remember group, so PlayerScreen
                // gets the same instance on each recomposition until its keys change. These groups
                // must stay unconditional and in this order, because the composer matches slots by
                // position.
                composer.startReplaceableGroup(-1224400529)
                // The progress handler is rebuilt when the model instance, the url, or the stored
                // title or image url changes.
                val progressInvalid = composer.changedInstance(model) or
                    composer.changed(url) or
                    composer.changed(initialTitle) or
                    composer.changed(initialImageUrl)
                var rememberedProgress = composer.rememberedValue()
                if (progressInvalid || rememberedProgress === Composer.Empty) {
                    rememberedProgress = MainActivityLambda115(model, url, initialTitle, initialImageUrl, 0)
                    composer.updateRememberedValue(rememberedProgress)
                }
                val progressHandler = rememberedProgress as Function2<*, *, *>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(-1746271574)
                // The close handler is keyed on the model and controller instances and the url.
                val closeInvalid = composer.changedInstance(model) or
                    composer.changedInstance(controller) or
                    composer.changed(url)
                var rememberedClose = composer.rememberedValue()
                if (closeInvalid || rememberedClose === Composer.Empty) {
                    rememberedClose = MainActivityLambda118(model, controller, url, 0)
                    composer.updateRememberedValue(rememberedClose)
                }
                val closeHandler = rememberedClose as Function0<*>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                // changed(false) compares a constant, so after the first pass only a different
                // model instance rebuilds this handler. The second constructor argument tells
                // apart the handlers made from MainActivityLambda56.
                val firstInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedFirst = composer.rememberedValue()
                if (firstInvalid || rememberedFirst === Composer.Empty) {
                    rememberedFirst = MainActivityLambda56(model, 1)
                    composer.updateRememberedValue(rememberedFirst)
                }
                val firstModelHandler = rememberedFirst as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                // Same pattern, with selector 2.
                val secondInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedSecond = composer.rememberedValue()
                if (secondInvalid || rememberedSecond === Composer.Empty) {
                    rememberedSecond = MainActivityLambda56(model, 2)
                    composer.updateRememberedValue(rememberedSecond)
                }
                val secondModelHandler = rememberedSecond as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                // Same pattern, with selector 3.
                val thirdInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedThird = composer.rememberedValue()
                if (thirdInvalid || rememberedThird === Composer.Empty) {
                    rememberedThird = MainActivityLambda56(model, 3)
                    composer.updateRememberedValue(rememberedThird)
                }
                val thirdModelHandler = rememberedThird as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                // Same pattern, with selector 4.
                val fourthInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedFourth = composer.rememberedValue()
                if (fourthInvalid || rememberedFourth === Composer.Empty) {
                    rememberedFourth = MainActivityLambda56(model, 4)
                    composer.updateRememberedValue(rememberedFourth)
                }
                val fourthModelHandler = rememberedFourth as Function1<*, *>
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                // Selector 5 is keyed on the model alone, with no constant key.
                val fifthInvalid = composer.changedInstance(model)
                var rememberedFifth = composer.rememberedValue()
                if (fifthInvalid || rememberedFifth === Composer.Empty) {
                    rememberedFifth = MainActivityLambda56(model, 5)
                    composer.updateRememberedValue(rememberedFifth)
                }
                val fifthModelHandler = rememberedFifth as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1224400529)
                // The favorite toggle also captures the id set and context. Because
                // changedInstance compares identity, it is rebuilt whenever a new favorites list
                // produces a new set.
                val favoriteInvalid = composer.changed(false) or
                    composer.changedInstance(model) or
                    composer.changedInstance(favoriteIds) or
                    composer.changedInstance(context)
                var rememberedFavorite = composer.rememberedValue()
                if (favoriteInvalid || rememberedFavorite === Composer.Empty) {
                    rememberedFavorite = MainActivityLambda19(model, favoriteIds, context, 2)
                    composer.updateRememberedValue(rememberedFavorite)
                }
                val favoriteToggle = rememberedFavorite as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(5004770)
                // This handler depends only on the nav controller.
                val navigationInvalid = composer.changedInstance(controller)
                var rememberedNavigation = composer.rememberedValue()
                if (navigationInvalid || rememberedNavigation === Composer.Empty) {
                    rememberedNavigation = MainActivityLambda26(controller, 5)
                    composer.updateRememberedValue(rememberedNavigation)
                }
                val navigationHandler = rememberedNavigation as Function0<*>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                val sixthInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedSixth = composer.rememberedValue()
                if (sixthInvalid || rememberedSixth === Composer.Empty) {
                    rememberedSixth = MainActivityLambda56(model, 6)
                    composer.updateRememberedValue(rememberedSixth)
                }
                val sixthModelHandler = rememberedSixth as Function1<*, *>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                // Two no-argument actions from MainActivityLambda18, told apart by selectors 3 and
                // 4, are both keyed on the model.
                val firstActionInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedFirstAction = composer.rememberedValue()
                if (firstActionInvalid || rememberedFirstAction === Composer.Empty) {
                    rememberedFirstAction = MainActivityLambda18(model, 3)
                    composer.updateRememberedValue(rememberedFirstAction)
                }
                val firstModelAction = rememberedFirstAction as Function0<*>
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-1633490746)
                val secondActionInvalid = composer.changed(false) or composer.changedInstance(model)
                var rememberedSecondAction = composer.rememberedValue()
                if (secondActionInvalid || rememberedSecondAction === Composer.Empty) {
                    rememberedSecondAction = MainActivityLambda18(model, 4)
                    composer.updateRememberedValue(rememberedSecondAction)
                }
                val secondModelAction = rememberedSecondAction as Function0<*>
                composer.endReplaceableGroup()

                // All arguments are positional, so their order must match PlayerScreen's parameter
                // list. The literal null and the trailing 0 are passed unchanged.
                PlayerScreenKt.PlayerScreen(
                    url,
                    isLive,
                    secondText,
                    thirdText,
                    fourthText,
                    startPositionMs,
                    currentTitle,
                    progressHandler,
                    closeHandler,
                    firstModelHandler,
                    secondModelHandler,
                    recallTitles,
                    thirdModelHandler,
                    channelNames,
                    nowPlayingTitles,
                    favoriteFlags,
                    liveCategories,
                    selectedLiveCategoryId,
                    isLoading,
                    textScale,
                    playingIndex,
                    playingFavorite,
                    null,
                    fourthModelHandler,
                    fifthModelHandler,
                    favoriteToggle,
                    navigationHandler,
                    sixthModelHandler,
                    timeline,
                    firstModelAction,
                    secondModelAction,
                    composer,
                    0
                )

                // The route content produces no value.
                Unit
            }
            else -> {
                // Inputs for one row of the catch-up category list. p1 is not read.
                val categories = primary as List<*>
                val items = secondary as List<*>
                val selectedIndex = tertiary as Int?
                val focusedIndexState = firstState as MutableIntState
                val selectedCategoryState = secondState as MutableState<*>
                val otherIndexState = thirdState as MutableIntState
                val otherState = fourthState as MutableState<*>
                // The row index comes from p2, and p4 carries the caller's change flags for it.
                val index = p2 as Int
                val composer = p3 as Composer
                var changedFlags = p4 as Int

                // When the caller left the index bits (0x30) unset, the composer decides: 32 marks
                // a changed index and 16 an unchanged one.
                if ((changedFlags and 0x30) == 0) {
                    changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
                }

                // A skip needs bit 16 (unchanged index), bit 0x80 and a clear lowest bit, with the
                // composer in skipping mode. From flags 0 and the same index the flags become 16,
                // and 16 and 0x91 is 16, not 144, so the row is still drawn.
                if ((changedFlags and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // index must be within categories, or the lookup throws.
                    val category = categories[index] as Category
                    // Focus needs both the Boolean held in flagState and a match with the index
                    // held in firstState.
                    val focused = (flagState.value as Boolean) && index == focusedIndexState.intValue
                    // The row is selected when its category id equals the stored selected id.
                    val selected = category.categoryId == selectedCategoryState.value as String?
                    composer.startReplaceableGroup(-1224400529)
                    // This is true only when the index bits hold 32, whether set above for a
                    // changed index or passed in by the caller.
                    val indexChanged = (changedFlags and 0x70) == 32
                    // The click handler is rebuilt when the items instance, the index,
                    // selectedIndex or the category changes. The held states are captured but are
                    // not keys.
                    val clickInvalid = composer.changedInstance(items) or
                        indexChanged or
                        composer.changed(selectedIndex) or
                        composer.changed(category)
                    var rememberedClick = composer.rememberedValue()
                    if (clickInvalid || rememberedClick === Composer.Empty) {
                        rememberedClick = TvCatchupBrowserLambda14(
                            index,
                            category,
                            focusedIndexState,
                            items,
                            selectedCategoryState,
                            selectedIndex,
                            otherIndexState,
                            otherState
                        )
                        composer.updateRememberedValue(rememberedClick)
                    }
                    val onClick = rememberedClick as Function0<*>
                    composer.endReplaceableGroup()
                    // Row content is a composable lambda with a fixed key, built from the category
                    // and items. The literal 0.0f, 24576 and 4 are passed unchanged.
                    TvCatchupBrowserKt.CursorRow_TN_CM5M(
                        focused,
                        selected,
                        0.0f,
                        onClick,
                        ThreadMap_jvmKt.composableLambda(
                            composer,
                            502186447,
                            TvCatchupBrowserLambda15(category, 0, items)
                        ),
                        composer,
                        24576,
                        4
                    )
                }
                // Unit is returned after a skip as well.
                Unit
            }
        }
    }
}
