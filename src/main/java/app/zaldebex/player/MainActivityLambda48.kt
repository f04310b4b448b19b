/*
 * Renders two pieces of Compose UI behind one four-argument function, choosing between them by the
 * classId that the chosen constructor sets. Variant 0 reads the live catalog state from
 * MainViewModel and AppSettings, then builds the displayed category list: pseudo-categories first,
 * then the visible real ones. It remembers each callback in the composer slot table and hands
 * everything to ChannelScreen. Variant 1 draws one RailCategoryRow for the index passed as p2,
 * with a remembered click handler. Each constructor fills only its own fields, and invoke
 * force-unwraps the ones its branch needs, so the constructor used and the branch taken must
 * match.
 */
package app.zaldebex.player

import android.content.Context
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.focus.FocusRequester
import androidx.navigation.NavHostController
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.AppSettingsKt
import app.zaldebex.player.data.local.HiddenCategory
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`MainViewModel$1`
import app.zaldebex.player.ui.`TvZoneKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.ui.channels.ChannelScreenKt
import app.zaldebex.player.ui.vod.TvMediaBrowserKt
import com.android.tools.r8.RecordTag
import kotlin.jvm.functions.Function4

class `MainActivityKt$$ExternalSyntheticLambda48` : Function4<Any?, Any?, Any?, Any?, Unit> {
    /**
     * 0 from the first constructor and 1 from the second; invoke sends every value other than 0 to
     * the rail-row branch.
     */
    private val classId: Int
    private var model: MainViewModel? = null
    private var context: Context? = null
    private var controller: NavHostController? = null
    private var requester: FocusRequester? = null
    /**
     * Read by both variants: branch 0 passes it to ChannelScreen as isFullscreen, and branch 1
     * uses it to gate the pending-category visual.
     */
    private var state: MutableState<Boolean>? = null
    /**
     * Only branch 0 reads it; when true, categories whose names MainActivityKt.isParentalCategory
     * matches are left out of the displayed list.
     */
    private var state1: MutableState<Boolean>? = null
    private var categories: List<Category>? = null
    private var selectedId: String? = null
    private var hiddenList: List<*>? = null
    /**
     * Compared with index + 1 in branch 1, so a value of 1 matches row 0 and a value of 0 matches
     * no row.
     */
    private var selectedIntState: MutableIntState? = null
    private var onSelect: Function1<Category, Unit>? = null

    constructor(
        model: MainViewModel?,
        context: Context?,
        controller: NavHostController?,
        state: MutableState<Boolean>?,
        requester: FocusRequester?,
        state1: MutableState<Boolean>?
    ) {
        this.classId = 0
        this.model = model
        this.context = context
        this.controller = controller
        this.state = state
        this.requester = requester
        this.state1 = state1
    }

    constructor(
        categories: List<Category>?,
        selectedId: String?,
        hiddenList: List<*>?,
        onSelect: Function1<Category, Unit>?,
        state: MutableState<Boolean>?,
        selectedIntState: MutableIntState?
    ) {
        this.classId = 1
        this.categories = categories
        this.selectedId = selectedId
        this.hiddenList = hiddenList
        this.onSelect = onSelect
        this.state = state
        this.selectedIntState = selectedIntState
    }

    override fun invoke(
        p1: Any?,
        p2: Any?,
        p3: Any?,
        p4: Any?
    ) {
        // rememberedValue returns this sentinel while a slot is still empty, so every cache check
        // below treats it as "compute now", just like a changed key.
        val policy = `Composer$Companion`.Empty
        when (this.classId) {
        // Live channels destination content
        0 -> {
            val model = this.model!!
            val context = this.context
            val controller = this.controller
            val requester = this.requester
            val state1 = this.state1!!
            val state = this.state!!
            // p3 must be the composer; any other type throws ClassCastException before anything is
            // drawn.
            val composer = p3 as ComposerImpl
            val liveCount = model.catalogCounts["live"]
            // Each startReplaceableGroup must be balanced by a composer.end(false) in the same
            // order on every composition, or the slot table gets out of step.
            composer.startReplaceableGroup(5004770)
            val modelChanged = composer.changedInstance(model)
            var liveCountEffectValue = composer.rememberedValue()
            if (modelChanged || liveCountEffectValue === policy) {
                // Kept until the model instance changes, so the effect below restarts only when
                // its key, the live count, changes and not on every recomposition.
                liveCountEffectValue = `MainViewModel$1`(2, model, null)
                composer.updateRememberedValue(liveCountEffectValue)
            }
            val liveCountEffect = liveCountEffectValue as Function2<*, *, *>
            composer.end(false)
            Updater.LaunchedEffect(composer, liveCount, liveCountEffect)
            val hiddenLive = Updater.collectAsState(model.hiddenCategories, composer)
            val favorites = Updater.collectAsState(model.favorites, composer)
            composer.startReplaceableGroup(5004770)
            val contextChanged = composer.changed(context)
            var settingsValue = composer.rememberedValue()
            if (contextChanged || settingsValue === policy) {
                // Built from the application context and cached per context; if context is null
                // when this slot is recomputed, the !! throws.
                settingsValue = AppSettings(context!!.applicationContext)
                composer.updateRememberedValue(settingsValue)
            }
            val settings = settingsValue as AppSettings
            composer.end(false)
            // Collected with the library defaults as initial values, so the first frame shows the
            // default before the stored setting arrives.
            val recentEnabled = Updater.collectAsState(
                settings.liveRecentGroupEnabled,
                AppSettingsKt.getLIVE_RECENT_GROUP_DEFAULT(),
                composer,
                2
            )
            val livePreviewEnabled = Updater.collectAsState(
                settings.livePreviewEnabled,
                AppSettingsKt.getLIVE_PREVIEW_DEFAULT(),
                composer,
                2
            )
            val categories = model.categories
            val hiddenValue = hiddenLive.value as List<*>?
            val favoritesValue = favorites.value as List<*>?
            val parentalEnabled = state1.value
            val recentValue = recentEnabled.value as Boolean
            composer.startReplaceableGroup(-1224400529)
            // All five keys are checked with non-short-circuit or, so each changed() call runs and
            // the slot reads stay in step even when an earlier key already changed.
            val invalid = composer.changed(categories) or
                    composer.changed(hiddenValue) or
                    composer.changed(favoritesValue) or
                    composer.changed(parentalEnabled)
            val invalidAll = composer.changed(recentValue) or invalid
            var categoryListValue = composer.rememberedValue()
            // Example: categories A, B and C, a hidden entry of type "live" for B, parental on
            // with C matching, favorites non-empty and recents enabled give [FAVORIS "-1", RÉCENTS
            // "-2", A].
            if (invalidAll || categoryListValue === policy) {
                val result = ArrayList<Any?>()
                categoryListValue = result
                val visible = ArrayList<Any?>()
                for (item in model.categories) {
                    val category = item as Category
                    val hidden = hiddenLive.value as List<*>
                    // Skip categories the user has hidden
                    if (hidden.any { (it as HiddenCategory).type == "live" && it.categoryId == category.categoryId }) {
                        continue
                    }
                    // With the parental flag off, every non-hidden category is kept, whatever its
                    // name.
                    if (!state1.value || !MainActivityKt.isParentalCategory(category.categoryName)) {
                        visible.add(category)
                    }
                }
                // The favorites entry with id "-1" appears only when at least one favorite exists;
                // the recents entry with id "-2" depends only on the setting.
                if ((favorites.value as List<*>).isNotEmpty()) {
                    result.add(Category("-1", "⭐ FAVORIS", 0))
                }
                if (recentEnabled.value as Boolean) {
                    result.add(Category("-2", "🕒 RÉCENTS", 0))
                }
                // Pseudo-categories always come before the real ones, so a real category's
                // position in this list is shifted by the number of pseudo entries added.
                result.addAll(visible)
                composer.updateRememberedValue(categoryListValue)
            }
            val displayedCategories = categoryListValue as List<*>
            composer.end(false)
            val streams = model.streams
            // Null when the catalog counts have no "live" key.
            val liveTotal = model.catalogCounts["live"] as Int?
            val selectedCategoryId = model.selectedLiveCategoryId
            val channelId = model.`selectedLiveStreamId$delegate`.value as Int?
            val epgPrograms = model.`epgPrograms$delegate`.value as List<*>?
            val isFullscreen = state.value
            val epgByChannelId = model.`currentEpgMap$delegate`.value as Map<*, *>?
            composer.startReplaceableGroup(5004770)
            val favoritesChanged = composer.changed(favorites)
            var favoritesProviderValue = composer.rememberedValue()
            if (favoritesChanged || favoritesProviderValue === policy) {
                // Keyed on the favorites State object rather than its value, so this provider is
                // kept across favorites updates and is rebuilt only if that State instance
                // changes.
                favoritesProviderValue = `MainActivityKt$$ExternalSyntheticLambda6`(favorites, 5)
                composer.updateRememberedValue(favoritesProviderValue)
            }
            val favoritesProvider = favoritesProviderValue as Function1<*, *>
            // Each model-keyed callback below is rebuilt only when this check returns true or the
            // slot is empty; the trailing integer differs per callback, so each slot holds its own
            // function.
            val selectCategoryChanged = RecordTag.m(composer, false, 5004770, model)
            var onSelectCategoryValue = composer.rememberedValue()
            if (selectCategoryChanged || onSelectCategoryValue === policy) {
                onSelectCategoryValue = `MainActivityKt$$ExternalSyntheticLambda73`(model, 0)
                composer.updateRememberedValue(onSelectCategoryValue)
            }
            val onSelectCategory = onSelectCategoryValue as Function1<*, *>
            val selectChannelChanged = RecordTag.m(composer, false, 5004770, model)
            var onSelectChannelValue = composer.rememberedValue()
            if (selectChannelChanged || onSelectChannelValue === policy) {
                onSelectChannelValue = `MainActivityKt$$ExternalSyntheticLambda73`(model, 1)
                composer.updateRememberedValue(onSelectChannelValue)
            }
            val onSelectChannel = onSelectChannelValue as Function1<*, *>
            val openChannelModelChanged = RecordTag.m(composer, false, -1633490746, model)
            // Navigation callbacks capture both model and controller, so a change to either
            // instance rebuilds them.
            val openChannelChanged = composer.changedInstance(controller) or openChannelModelChanged
            var onOpenChannelValue = composer.rememberedValue()
            if (openChannelChanged || onOpenChannelValue === policy) {
                onOpenChannelValue = `MainActivityKt$$ExternalSyntheticLambda57`(model, controller, 15)
                composer.updateRememberedValue(onOpenChannelValue)
            }
            val onOpenChannel = onOpenChannelValue as Function1<*, *>
            val toggleFavoriteChanged = RecordTag.m(composer, false, 5004770, model)
            var onToggleFavoriteValue = composer.rememberedValue()
            if (toggleFavoriteChanged || onToggleFavoriteValue === policy) {
                onToggleFavoriteValue = `MainActivityKt$$ExternalSyntheticLambda73`(model, 2)
                composer.updateRememberedValue(onToggleFavoriteValue)
            }
            val onToggleFavorite = onToggleFavoriteValue as Function1<*, *>
            composer.end(false)
            composer.startReplaceableGroup(5004770)
            val enterChanged = composer.changed(state)
            var onEnterFullscreenValue = composer.rememberedValue()
            if (enterChanged || onEnterFullscreenValue === policy) {
                // The three fullscreen handlers all capture the same state, each with a distinct
                // integer argument, and each is rebuilt only if that State instance changes.
                onEnterFullscreenValue = `MainActivityKt$$ExternalSyntheticLambda27`(state, 8)
                composer.updateRememberedValue(onEnterFullscreenValue)
            }
            val onEnterFullscreen = onEnterFullscreenValue as Function0<*>
            composer.end(false)
            composer.startReplaceableGroup(5004770)
            val exitChanged = composer.changed(state)
            var onExitFullscreenValue = composer.rememberedValue()
            if (exitChanged || onExitFullscreenValue === policy) {
                onExitFullscreenValue = `MainActivityKt$$ExternalSyntheticLambda27`(state, 9)
                composer.updateRememberedValue(onExitFullscreenValue)
            }
            val onExitFullscreen = onExitFullscreenValue as Function0<*>
            composer.end(false)
            composer.startReplaceableGroup(5004770)
            val toggleChanged = composer.changed(state)
            var onToggleFullscreenValue = composer.rememberedValue()
            if (toggleChanged || onToggleFullscreenValue === policy) {
                onToggleFullscreenValue = `MainActivityKt$$ExternalSyntheticLambda27`(state, 10)
                composer.updateRememberedValue(onToggleFullscreenValue)
            }
            val onToggleFullscreen = onToggleFullscreenValue as Function0<*>
            val openRecordingsModelChanged = RecordTag.m(composer, false, -1633490746, model)
            val openRecordingsChanged = composer.changedInstance(controller) or openRecordingsModelChanged
            var onOpenRecordingsValue = composer.rememberedValue()
            if (openRecordingsChanged || onOpenRecordingsValue === policy) {
                onOpenRecordingsValue = `MainActivityKt$$ExternalSyntheticLambda57`(model, controller, 16)
                composer.updateRememberedValue(onOpenRecordingsValue)
            }
            val onOpenRecordings = onOpenRecordingsValue as Function1<*, *>
            val openProgramModelChanged = RecordTag.m(composer, false, -1633490746, model)
            val openProgramChanged = composer.changedInstance(controller) or openProgramModelChanged
            var onOpenProgramValue = composer.rememberedValue()
            if (openProgramChanged || onOpenProgramValue === policy) {
                onOpenProgramValue = `MainActivityKt$$ExternalSyntheticLambda57`(model, controller, 17)
                composer.updateRememberedValue(onOpenProgramValue)
            }
            val onOpenProgram = onOpenProgramValue as Function1<*, *>
            composer.end(false)
            composer.startReplaceableGroup(-1633490746)
            // Keyed on the collected preview State object and the model, so the callback keeps the
            // same State reference across value updates.
            val previewChanged = composer.changed(livePreviewEnabled) or composer.changedInstance(model)
            var onLivePreviewChangedValue = composer.rememberedValue()
            if (previewChanged || onLivePreviewChangedValue === policy) {
                onLivePreviewChangedValue = `TvZoneKt$$ExternalSyntheticLambda0`(model, 2, livePreviewEnabled)
                composer.updateRememberedValue(onLivePreviewChangedValue)
            }
            val onLivePreviewChanged = onLivePreviewChangedValue as Function1<*, *>
            val reloadChanged = RecordTag.m(composer, false, 5004770, model)
            var onReloadCategoryValue = composer.rememberedValue()
            if (reloadChanged || onReloadCategoryValue === policy) {
                onReloadCategoryValue = `TransactorKt$$ExternalSyntheticLambda0`(model, 14)
                composer.updateRememberedValue(onReloadCategoryValue)
            }
            val onReloadCategory = onReloadCategoryValue as Function1<*, *>
            composer.end(false)
            // The last three integers are passed through as given to ChannelScreen with the
            // composer.
            ChannelScreenKt.ChannelScreen(
                streams,
                displayedCategories,
                selectedCategoryId,
                channelId,
                epgPrograms,
                favoritesProvider,
                onSelectCategory,
                onSelectChannel,
                onOpenChannel,
                onToggleFavorite,
                isFullscreen,
                onEnterFullscreen,
                liveTotal,
                requester,
                onExitFullscreen,
                onToggleFullscreen,
                onOpenRecordings,
                onOpenProgram,
                epgByChannelId,
                onLivePreviewChanged,
                onReloadCategory,
                composer,
                0,
                3072,
                0
            )
        }
        // One row of the category rail
        else -> {
            val categories = this.categories!!
            val selectedId = this.selectedId
            val onSelect = this.onSelect
            val selectedIntState = this.selectedIntState
            val state = this.state!!
            // Here p2 is the row index and p4 carries the caller's change bits for this row.
            val index = p2 as Int
            val composer = p3 as ComposerImpl
            val changed = p4 as Int
            // When the caller has set neither bit 16 nor bit 32, the index is checked directly: 32
            // if it changed, 16 if not.
            val dirty = if ((changed and 0x30) == 0) {
                changed or (if (composer.changed(index)) 32 else 16)
            } else {
                changed
            }
            // Skipping needs bits 16 and 128 set, bit 1 clear and a skipping composer. Example:
            // changed = 0x80 and an unchanged index give dirty = 0x90 = 144, and 144 and 0x91 =
            // 144, so the row is skipped. With changed = 0, dirty = 16 and the row is always
            // redrawn.
            if ((dirty and 0x91) == 144 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Throws IndexOutOfBoundsException if the index lies outside the category list.
                val category = categories[index]
                val isSelectedCategory = category.categoryId == selectedId
                val categoryLabel = category.categoryName
                // Only the selected row shows a number, the size of hiddenList; other rows get
                // null, and a null hiddenList throws only when the selected row is drawn.
                val hiddenNumber: Int? =
                    if (isSelectedCategory) this.hiddenList!!.size else null
                // Example: with state true and an int value of 3, only the row at index 2 shows
                // the pending visual.
                val hasPendingCategoryVisual =
                    state.value && selectedIntState!!.intValue == index + 1
                composer.startReplaceableGroup(-1633490746)
                // Keyed on both onSelect and category, so a row slot reused for another category
                // gets a handler for that category rather than the old one.
                val invalid = composer.changed(onSelect) or composer.changed(category)
                var onClickValue = composer.rememberedValue()
                if (invalid || onClickValue === policy) {
                    // The !! runs at click time, so a null onSelect fails only when the row is
                    // clicked, not when it is drawn.
                    onClickValue = { onSelect!!.invoke(category) }
                    composer.updateRememberedValue(onClickValue)
                }
                val onClick = onClickValue as Function0<*>
                composer.end(false)
                TvMediaBrowserKt.RailCategoryRow(
                    categoryLabel,
                    hiddenNumber,
                    isSelectedCategory,
                    hasPendingCategoryVisual,
                    onClick,
                    composer,
                    0
                )
            }
        }
        }
    }
}
