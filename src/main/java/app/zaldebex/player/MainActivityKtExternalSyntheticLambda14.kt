/*
 * Bundles ten numbered callbacks plus a fallback behind one Function1, and classId picks which one
 * invoke runs. Each constructor stores up to four captured values in first, second, third and
 * fourth, and either fixes classId or takes it as an argument. The callbacks cover screen
 * navigation, remote-key handling, filling a live-stream cache, building lazy lists, player seek
 * and picker input, live-player key handling, and tracking focus on a grid and a sort control.
 * Constructors put the captured values into the four fields in differing orders, so a branch's
 * casts only hold when the object came from the matching constructor. Every branch returns Unit
 * except branch 1, which returns whether the key was handled.
 */
package app.zaldebex.player

import androidx.compose.foundation.lazy.LazyListIntervalContent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.ParcelableSnapshotMutableLongState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.snapshots.`GlobalSnapshot$1$1$1`
import androidx.compose.ui.focus.FocusStateImpl
import androidx.datastore.core.`SimpleActor$1`
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.ExoPlayerImpl
import androidx.navigation.NavHostController
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.QuickMenu
import app.zaldebex.player.ui.player.PlayerScreenKt
import app.zaldebex.player.ui.player.SystemLivePlayerScreenKt
import app.zaldebex.player.ui.settings.ListManagementScreenKtListManagementScreenLambda38Lambda37Inlined3
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.ui.vod.TvMediaBrowserKt
import app.zaldebex.player.ui.vod.VodScreenKtExternalSyntheticLambda11
import com.android.tools.r8.RecordTag
import com.google.android.material.sidesheet.LeftSheetDelegate

/**
 * Shared body of several one-argument lambdas; [classId] selects which lambda runs
 * and how the captured values are read.
 */
class MainActivityKtExternalSyntheticLambda14 : Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke. Four constructors fix it (8, 2, 6 and 7) and three take it as
     * a parameter; any value outside 0..9 falls to the last branch.
     */
    val classId: Int
    val second: Any?
    val fourth: Any?
    val first: Any?
    val third: Any?

    constructor(list: List<*>?, str: String?, function1: Function1<*, *>?, num: Int?) {
        // The list goes to second, the string to first, the function to third and the number to
        // fourth, matching the casts in branch 8.
        this.classId = 8
        this.second = list
        this.first = str
        this.third = function1
        this.fourth = num
    }

    /**
     * Copies the four fields into locals once, then each branch casts them to the types it
     * expects. A mismatched or null value on a non-null cast throws, so the constructor used and
     * classId must agree.
     */
    override fun invoke(obj: Any?): Any? {
        val unit = Unit
        val i = this.classId
        val obj2 = this.second
        val obj3 = this.third
        val obj4 = this.first
        val obj5 = this.fourth
        when (i) {
            0 -> {
                val str = obj4 as String?
                val moreScreens = obj2 as Set<*>
                val navController = obj3 as NavHostController
                val showMoreMenu = obj5 as MutableState<*>?
                val screen = obj as Screen
                val route = screen.route
                // Navigation only happens when the chosen screen's route differs from the current
                // one. If the target route is in moreScreens, the more menu is hidden first.
                if (str != route) {
                    if (moreScreens.contains(route)) {
                        MainActivityKt.AppNavigation_setShowMoreMenu(showMoreMenu, false)
                    }
                    navController.navigate(route, `TransactorKt$$ExternalSyntheticLambda0`(3))
                }
            }
            1 -> {
                val navigateTo = obj2 as Function1<Any?, Any?>
                val viewModel = obj5 as MainViewModel
                val str2 = obj4 as String?
                val navController2 = obj3 as NavHostController
                val intValue = obj as Int
                // Records whether the key was handled. It starts false, so an unlisted key, or a
                // colour key pressed outside Home, is reported as not consumed.
                var z = false
                when (intValue) {
                    // KEYCODE_MENU
                    82 -> {
                        val isOpen = QuickMenu.isOpen
                        // There are three outcomes: a closed menu that is not eligible goes Home,
                        // an open menu closes with reason menu_key, and otherwise the menu opens.
                        // For example, with isOpen false and eligible true, the menu opens.
                        if (!(isOpen.value as Boolean) && !QuickMenu.getEligible()) {
                            navigateTo.invoke(Screen.Home)
                        } else if (isOpen.value as Boolean) {
                            QuickMenu.close("menu_key")
                        } else {
                            QuickMenu.open()
                        }
                        z = true
                    }
                    // KEYCODE_SEARCH
                    84 -> {
                        if (str2 != "search") {
                            navController2.navigate("search", `TransactorKt$$ExternalSyntheticLambda0`(12))
                        }
                        z = true
                    }
                    // KEYCODE_TV
                    170 -> {
                        navigateTo.invoke(Screen.Live)
                        z = true
                    }
                    // KEYCODE_GUIDE
                    172 -> {
                        // The catchup guide is opened on the view model before any navigation.
                        // Navigation is skipped when the guide route is already current, yet the
                        // key still counts as handled.
                        viewModel.openCatchupGuide()
                        val screen: Screen = Screen.Guide
                        if (str2 != screen.route) {
                            navController2.navigate(screen.route, `TransactorKt$$ExternalSyntheticLambda0`(11))
                        }
                        z = true
                    }
                    // KEYCODE_SETTINGS
                    176 -> {
                        navigateTo.invoke(Screen.Settings)
                        z = true
                    }
                    // KEYCODE_PROG_RED .. KEYCODE_PROG_BLUE only act on the home screen
                    183 -> {
                        if (str2 == Screen.Home.route) {
                            viewModel.refreshContent()
                            z = true
                        }
                    }
                    184 -> {
                        if (str2 == Screen.Home.route) {
                            navController2.navigate("search", `TransactorKt$$ExternalSyntheticLambda0`(13))
                            z = true
                        }
                    }
                    185 -> {
                        if (str2 == Screen.Home.route) {
                            navigateTo.invoke(Screen.Playlists)
                            z = true
                        }
                    }
                    186 -> {
                        if (str2 == Screen.Home.route) {
                            navigateTo.invoke(Screen.Settings)
                            z = true
                        }
                    }
                }
                return z
            }
            2 -> {
                val showIds = obj4 as HashSet<*>
                val favoriteLiveCache = (obj3 as MainViewModel).favoriteLiveCache
                val taken = obj5 as ArrayList<Int>
                val selectedCategories = obj2 as Set<*>
                val channel = obj as LiveStream
                // Channels whose streamId is in showIds always enter the cache and do not count
                // toward taken. Other channels need a non-blank icon and a selected category, and
                // they fill at most 12 slots. For example, once taken holds 12 ids, a thirteenth
                // qualifying channel is skipped.
                if (showIds.contains(channel.streamId)) {
                    favoriteLiveCache.put(channel.streamId, channel)
                } else if (taken.size < 12) {
                    val streamIcon = channel.streamIcon
                    if (streamIcon != null && !streamIcon.isBlank()
                            && selectedCategories.contains(channel.categoryId)) {
                        favoriteLiveCache.put(channel.streamId, channel)
                        // taken holds only ids added through this path, so its size is the count
                        // checked against 12.
                        taken.add(channel.streamId)
                    }
                }
            }
            3 -> {
                val items = obj4 as List<*>
                val onItemClick = obj2 as Function1<*, *>?
                val scrollToIndex = obj5 as MutableState<*>?
                val pendingFocus = obj3 as MutableIntState?
                val LazyColumn = obj as LazyListIntervalContent
                // Registers items.size rows. Each row's content comes from
                // MainActivityKtExternalSyntheticLambda38, which captures the list, click handler,
                // scroll target and pending focus state.
                val size = items.size
                val itemContent = MainActivityKtExternalSyntheticLambda38(items, onItemClick, scrollToIndex,
                        pendingFocus, 1)
                LazyListIntervalContent.`items$default`(LazyColumn, size,
                        ComposableLambdaImpl(1447083813, itemContent, true))
            }
            4 -> {
                // Forwards the Long argument to PlayerScreen_seekTo with the player, activity
                // callback, long state and mutable state, passing true as the final flag.
                PlayerScreenKt.PlayerScreen_seekTo(obj4 as ExoPlayer?, obj2 as Function0<*>?,
                        obj3 as ParcelableSnapshotMutableLongState?, obj5 as MutableState<*>?, obj as Long, true)
            }
            5 -> {
                val player = obj4 as ExoPlayer
                val onPlayerActivity = obj2 as Function0<*>
                val pendingSeekMs = obj5 as MutableState<Any?>
                val osdVisible = obj3 as MutableIntState?
                val longValue = obj as Long
                val exoPlayerImpl = player as ExoPlayerImpl
                // A duration that is zero, negative or unset becomes null, so the upper bound
                // below is skipped.
                val duration = exoPlayerImpl.duration
                var knownDuration: Long? = duration
                // -9223372036854775807L is C.TIME_UNSET
                if (duration <= 0L || duration == -9223372036854775807L) {
                    knownDuration = null
                }
                val pending = pendingSeekMs.value as Long?
                val longValue2 = (pending ?: exoPlayerImpl.currentPosition) + longValue
                var l = 0L
                if (longValue2 >= 0L) {
                    l = longValue2
                }
                if (knownDuration != null) {
                    if (l > knownDuration) {
                        l = knownDuration
                    }
                }
                // This branch only stores the pending target; it makes no call on the player
                // itself.
                pendingSeekMs.value = l
                onPlayerActivity.invoke()
                RecordTag.m(osdVisible as ParcelableSnapshotMutableIntState?, 1)
            }
            6 -> {
                val onPlayerActivity2 = obj4 as Function0<*>
                val showPicker = obj5 as MutableState<Any?>
                val totalMs = obj2 as ParcelableSnapshotMutableLongState
                val pickerPositionMs = obj3 as MutableState<Any?>
                val longValue3 = obj as Long
                showPicker.value = true
                onPlayerActivity2.invoke()
                // The position goes to LeftSheetDelegate.coerceIn with lower bound 0 and upper
                // bound the total, and a negative total is replaced by 0.
                val j2 = totalMs.longValue
                pickerPositionMs.value = LeftSheetDelegate.coerceIn(longValue3, 0L, if (j2 < 0L) 0L else j2)
            }
            7 -> {
                val registerKey = obj4 as Function1<Any?, Any?>
                val osdVisible2 = obj2 as MutableIntState?
                val channelLogoLookup = obj3 as State<*>
                val channelInfoVisible = obj5 as MutableIntState?
                val i2 = obj as Int
                // The incoming Int i2 is passed to both visibility setters. In between, the lookup
                // function currently held in channelLogoLookup is read, applied to i2, and its
                // result is handed to registerKey.
                SystemLivePlayerScreenKt.SystemLivePlayerScreen_setOsdVisible(i2, osdVisible2)
                registerKey.invoke((channelLogoLookup.value as Function1<Any?, Any?>).invoke(i2))
                SystemLivePlayerScreenKt.SystemLivePlayerScreen_setChannelInfoVisible(i2, channelInfoVisible)
            }
            8 -> {
                val items2 = obj2 as List<*>
                val accentColor = obj4 as String?
                val onItemClick2 = obj3 as Function1<*, *>?
                val num = obj5 as Int?
                val LazyColumn2 = obj as LazyListIntervalContent
                // Unlike branch 3, this one supplies key and contentType arguments to items, both
                // built over items2. The row content receives items2 twice, along with
                // accentColor, the click handler and num.
                val keyLambda = VodScreenKtExternalSyntheticLambda11(16)
                val size = items2.size
                val key = `SimpleActor$1`(keyLambda, 10, items2)
                val contentType = `GlobalSnapshot$1$1$1`(11, items2)
                val itemContent = ListManagementScreenKtListManagementScreenLambda38Lambda37Inlined3(items2,
                        accentColor, onItemClick2, num, items2)
                LazyColumn2.items(size, key, contentType, ComposableLambdaImpl(-632812321, itemContent, true))
            }
            9 -> {
                val onGridFocused = obj4 as Function0<*>
                val latchFocus = obj2 as ConfirmLatch
                val focused = obj5 as MutableState<Any?>
                val currentFocusedSection = obj3 as MutableState<Any?>
                val focusState = obj as FocusStateImpl
                // focused holds the previous focus value. The section is set to grid and
                // onGridFocused runs only on the change into focus, not on repeated events while
                // already focused.
                if (focusState.isFocused && !(focused.value as Boolean)) {
                    currentFocusedSection.value = "grid"
                    onGridFocused.invoke()
                }
                // Losing focus disarms the latch.
                if (!focusState.isFocused) {
                    latchFocus.armed = false
                }
                // Stored last, so the next event compares against this one.
                focused.value = focusState.isFocused
            }
            else -> {
                val latchFocus2 = obj2 as ConfirmLatch
                val focused2 = obj5 as MutableState<Any?>
                val str4 = obj4 as String?
                val selIdx = obj3 as MutableIntState
                val focusState2 = obj as FocusStateImpl
                // On gaining focus, selIdx is set to the position of the first SortOptions pair
                // whose first equals str4. For example, when str4 matches the third option, selIdx
                // becomes 2.
                if (focusState2.isFocused && !(focused2.value as Boolean)) {
                    val it = TvMediaBrowserKt.SortOptions.iterator()
                    var i3 = 0
                    while (true) {
                        if (!it.hasNext()) {
                            i3 = -1
                            break
                        }
                        if ((it.next() as Pair<*, *>).first == str4) {
                            break
                        }
                        i3++
                    }
                    // The loop leaves -1 when nothing matches, and that becomes 0.
                    val index = if (i3 < 0) 0 else i3
                    (selIdx as ParcelableSnapshotMutableIntState).intValue = index
                }
                if (!focusState2.isFocused) {
                    latchFocus2.armed = false
                }
                focused2.value = focusState2.isFocused
            }
        }
        return unit
    }

    /**
     * obj goes to first and obj2 to second. The first MutableState lands in fourth and the second
     * in third, which fits branch 9 and the fallback.
     */
    constructor(obj: Any?, obj2: Any?, mutableState: MutableState<*>?, mutableState2: MutableState<*>?, i: Int) {
        this.classId = i
        this.first = obj
        this.second = obj2
        this.fourth = mutableState
        this.third = mutableState2
    }

    /**
     * Fills first, second, third and fourth in argument order, which fits branches 4 and 5, where
     * the player sits in first and a MutableState in fourth.
     */
    constructor(obj: Any?, obj2: Any?, obj3: Any?, mutableState: MutableState<*>?, i: Int) {
        this.classId = i
        this.first = obj
        this.second = obj2
        this.third = obj3
        this.fourth = mutableState
    }

    constructor(hashSet: HashSet<*>?, mainViewModel: MainViewModel?, arrayList: ArrayList<*>?, set: Set<*>?) {
        // showIds goes to first, the view model to third, the taken list to fourth and the
        // selected categories to second, matching branch 2.
        this.classId = 2
        this.first = hashSet
        this.third = mainViewModel
        this.fourth = arrayList
        this.second = set
    }

    constructor(i: Int, obj: Any?, obj2: Any?, obj3: Any?, str: String?) {
        // The selector comes first. obj goes to second, obj2 to fourth, obj3 to third and the
        // string to first, which fits branches 0 and 1, where the current route string sits in
        // first.
        this.classId = i
        this.second = obj
        this.fourth = obj2
        this.first = str
        this.third = obj3
    }

    constructor(function0: Function0<*>?, mutableState: MutableState<*>?,
            longState: ParcelableSnapshotMutableLongState?, mutableState2: MutableState<*>?) {
        // The callback goes to first, the picker flag to fourth, the total-duration state to
        // second and the picker position to third, matching branch 6.
        this.classId = 6
        this.first = function0
        this.fourth = mutableState
        this.second = longState
        this.third = mutableState2
    }

    constructor(function1: Function1<*, *>?, intState: MutableIntState?, mutableState: MutableState<*>?,
            mutableState2: MutableState<*>?, intState2: MutableIntState?) {
        // The logo lookup state goes to third and the second int state to fourth, as branch 7
        // reads them.
        this.classId = 7
        this.first = function1
        this.second = intState
        this.third = mutableState
        this.fourth = intState2
    }
}
