/*
 * Renders one of three composables, chosen by lambdaId: a TV navigation icon through
 * MainActivityKt.TvNavIcon, the playback info dialog through PlayerScreenKt.PlaybackInfoDialog, or
 * an outlined search text field. Each public constructor fixes the id and packs its arguments into
 * the shared slots first, second, callback, flag and extra. invoke then unpacks those slots with
 * casts that match that constructor. Compose calls invoke with the composer and the change bits,
 * and every branch returns Unit.
 */
package app.zaldebex.player

import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CardKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.media3.common.VideoSize
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda7`
import app.zaldebex.player.ui.player.PlayerScreenKt
import app.zaldebex.player.ui.player.PlayerScreenLambda8
import app.zaldebex.player.ui.settings.ListManagementScreenLambda16

/**
 * Composable content for the TV nav icon, the playback info dialog and the search field;
 * [lambdaId] selects which one is rendered.
 */
class MainActivityLambda181 private constructor(
    @JvmField val lambdaId: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val callback: () -> Unit,
    @JvmField val flag: Boolean,
    @JvmField val extra: Any?,
    @JvmField val changedFlags: Int,
) : (Any?, Any?) -> Any? {

    /**
     * Maps to id 0: icon goes to first, label to second, onClick to callback, selected to flag and
     * onNavigateNext to extra, with changed kept as changedFlags.
     */
    constructor(
        icon: ImageVector,
        label: String,
        onClick: () -> Unit,
        selected: Boolean,
        onNavigateNext: () -> Unit,
        dirty: Int,
        changed: Int,
    ) : this(0, icon, label, onClick, selected, onNavigateNext, changed)

    /**
     * Maps to id 1 in a different order: videoSize goes to first and info to second, onDismiss
     * becomes callback, visible becomes flag and details becomes extra.
     */
    constructor(
        info: String,
        visible: Boolean,
        videoSize: VideoSize?,
        details: String?,
        onDismiss: () -> Unit,
        changed: Int,
    ) : this(1, videoSize, info, onDismiss, visible, details, changed)

    /**
     * Maps to id 2: the focus requester is first, the query state is second, onSearch is callback,
     * the searching flag is flag and the suggestions are extra.
     */
    constructor(
        onSearch: () -> Unit,
        searching: Boolean,
        requester: FocusRequester,
        query: MutableState<String>,
        suggestions: List<*>?,
        changed: Int,
    ) : this(2, requester, query, onSearch, searching, suggestions, changed)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        val unit = Unit
        // The casts in each branch mirror the slot order of the matching constructor, so the slots
        // only make sense together with the id their constructor sets.
        return when (lambdaId) {
            0 -> {
                val icon = first as ImageVector?
                val label = second as String?
                val onNavigateNext = extra as (() -> Unit)?
                val composer = composerArg as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(49)
                MainActivityKt.TvNavIcon(icon, label, callback, flag, onNavigateNext, composer, updateChangedFlags, changedFlags)
                unit
            }
            1 -> {
                val info = second as String?
                val videoSize = first as VideoSize?
                val details = extra as String?
                val composer = composerArg as ComposerImpl
                // The stored change bits get their lowest bit set before they are passed on,
                // unlike the icon branch, which passes a fixed value and the stored bits as
                // separate arguments.
                val updateChangedFlags = Updater.updateChangedFlags(changedFlags or 1)
                PlayerScreenKt.PlaybackInfoDialog(info, flag, videoSize, details, callback, composer, updateChangedFlags)
                unit
            }
            else -> {
                val requester = first as FocusRequester?
                val query = second as MutableState<String>
                val suggestions = extra as List<*>?
                val composer = composerArg as ComposerImpl
                // When the two lowest change bits equal 2 and the composer allows skipping, this
                // is the usual Compose test for nothing having changed, so the previous output is
                // kept and the whole body is skipped.
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val value = query.value
                    val options = KeyboardOptions(7, 19)
                    composer.startReplaceableGroup(5004770)
                    val onSearch = callback
                    // The Done handler is rebuilt only when onSearch differs from the last
                    // composition or nothing was remembered yet (Composer.Empty), so the keyboard
                    // actions keep the same handler across recompositions.
                    val searchChanged = composer.changed(onSearch)
                    var doneAction = composer.rememberedValue()
                    val empty = Composer.Empty
                    if (searchChanged || doneAction === empty) {
                        doneAction = `RoomDatabase$$ExternalSyntheticLambda7`(1, onSearch)
                        composer.updateRememberedValue(doneAction)
                    }
                    val onDone = doneAction as (Any?) -> Any?
                    composer.end(false)
                    val actions = KeyboardActions(onDone, null, null, 62)
                    // True only with a non-empty query and no search in progress: query "tv" with
                    // flag false gives true, while an empty query or flag true gives false.
                    val canSubmit = query.value.length > 0 && !flag
                    val modifier = FocusTraversalKt.focusRequester(Modifier, requester)
                    composer.startReplaceableGroup(5004770)
                    // This remembered value has no key, so it is created from query once, on first
                    // composition, and reused afterwards.
                    var valueChange = composer.rememberedValue()
                    if (valueChange === empty) {
                        valueChange = MainActivityLambda6(query, 27)
                        composer.updateRememberedValue(valueChange)
                    }
                    val onValueChange = valueChange as (Any?) -> Any?
                    composer.end(false)
                    // Both composable slots are wrapped with fixed keys, so their lambdas keep
                    // their identity between recompositions; one slot gets the suggestions and the
                    // other the stored change bits.
                    CardKt.OutlinedTextField(
                        value, onValueChange, modifier, false, null,
                        ThreadMap_jvmKt.composableLambda(composer, -212198236, PlayerScreenLambda8(suggestions)),
                        ThreadMap_jvmKt.composableLambda(composer, -1048993179, ListManagementScreenLambda16(changedFlags)),
                        canSubmit, null, options, actions,
                        true, 0, 0, null, null, null, composer, 14155824, 12779520, 8150840
                    )
                }
                unit
            }
        }
    }
}
