/*
 * Stores the values captured for one of two composable bodies and runs the chosen body when
 * Compose calls it with four arguments. Each constructor fixes classId and fills the four untyped
 * slots and one MutableState, and invoke casts those slots back to the types that classId implies.
 * Branch 0 builds a chain of remembered callbacks, rebuilding each one only when its inputs change
 * or its slot is empty, and passes them with the playlist data to PlaylistScreen. Branch 1 reads a
 * row index and change flags from its arguments, then either skips the group or draws one
 * CursorRow for the stream at that index.
 */
package app.zaldebex.player

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.navigation.NavHostController

import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`QuickMenuKt$$ExternalSyntheticLambda7`
import app.zaldebex.player.ui.`TvUpdateButtonKt$$ExternalSyntheticLambda1`
import app.zaldebex.player.ui.`TvZoneKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.ui.epg.TvCatchupBrowserKt
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.vod.`TvMediaBrowserKt$$ExternalSyntheticLambda8`
import app.zaldebex.player.utils.ActivationManager

import com.android.tools.r8.RecordTag

/**
 * Composable content shared by two call sites: classId 0 renders the playlist destination,
 * classId 1 renders one row of the live stream cursor list.
 */
class MainActivityLambda40 : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Set once by the constructor to 0 or 1; invoke branches on it, and it decides how first to
     * fifth are cast.
     */
    val classId: Int
    /**
     * The slot types differ by classId. For 0 they are controller, model, context and manager; for
     * 1 they are the stream list, the selected id, the select callback and the cursor index state.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val fifth: MutableState<*>

    /**
     * Playlist variant: stores its five arguments in order into first to fifth and sets classId 0.
     */
    constructor(
        controller: NavHostController, model: MainViewModel, context: Context,
        manager: ActivationManager, state: MutableState<*>
    ) {
        classId = 0
        first = controller
        second = model
        third = context
        fourth = manager
        fifth = state
    }

    /**
     * Branch 0 uses only o2, as the composer, and ignores the other arguments. Branch 1 takes o1
     * as the row index, o2 as the composer and o3 as the incoming change flags. Both branches
     * return Unit.
     */
    override fun invoke(o: Any?, o1: Any?, o2: Any?, o3: Any?): Any? {
        val unit = Unit
        // rememberedValue returns Composer.Empty for a slot that has never been written, so
        // comparing against policy forces each callback to be built on the first pass.
        val policy = Composer.Empty
        // For classId 0, fifth holds the playlist list; for classId 1 it holds the Boolean that
        // gates focus.
        val state = fifth
        when (classId) {
            0 -> {
                val controller = first as NavHostController
                val model = second as MainViewModel
                val context = third as Context
                val manager = fourth as ActivationManager
                val composer = o2 as ComposerImpl
                // Each remember below follows the same steps: test its inputs, read the next slot,
                // then rebuild and store when something changed or the slot is empty.
                // rememberedValue hands out slots by position, so these reads must keep the same
                // order on every pass.
                composer.startReplaceableGroup(5004770)
                val controllerChanged = composer.changedInstance(controller)
                var rememberedControllerAction = composer.rememberedValue()
                if (controllerChanged || rememberedControllerAction === policy) {
                    rememberedControllerAction = `MainActivityKt$$ExternalSyntheticLambda26`(controller, 9)
                    composer.updateRememberedValue(rememberedControllerAction)
                }
                val controllerAction = rememberedControllerAction as Function0<*>
                composer.end(false)
                // The list is read from the captured state inside composition, so writing a new
                // list to that state recomposes this body.
                val playlists = state.value as List<*>
                // The delegate's value is cast to Number and narrowed with toInt before it reaches
                // the screen.
                val lockedCount = (model.`managedLockedPlaylistCount$delegate`.value as Number).toInt()
                // The collected value is cast to Int?, so PlaylistScreen can receive null here.
                val activePlaylistId = Updater.collectAsState(model.activePlaylistId, composer).value as Int?
                composer.startReplaceableGroup(5004770)
                val modelChanged = composer.changedInstance(model)
                var rememberedModelAction = composer.rememberedValue()
                if (modelChanged || rememberedModelAction === policy) {
                    rememberedModelAction = `MainActivityKt$$ExternalSyntheticLambda43`(1, model)
                    composer.updateRememberedValue(rememberedModelAction)
                }
                val modelAction = rememberedModelAction as Function4<*, *, *, *, *>
                // The non-short-circuit or evaluates both operands, so every changed check runs on
                // every pass and the slot reads stay in a fixed sequence.
                val contextInvalid = RecordTag.m(composer, false, -1633490746, model) or composer.changedInstance(context)
                var rememberedContextAction = composer.rememberedValue()
                if (contextInvalid || rememberedContextAction === policy) {
                    rememberedContextAction = `MainActivityKt$$ExternalSyntheticLambda159`(model, context)
                    composer.updateRememberedValue(rememberedContextAction)
                }
                val contextAction = rememberedContextAction as Function5<*, *, *, *, *, *>
                // The zone callback captures controllerAction, so a replaced controller callback
                // also rebuilds it.
                val zoneInvalid = RecordTag.m(composer, false, -1633490746, model) or composer.changed(controllerAction)
                var rememberedZoneAction = composer.rememberedValue()
                if (zoneInvalid || rememberedZoneAction === policy) {
                    rememberedZoneAction = `TvZoneKt$$ExternalSyntheticLambda0`(model, 1, controllerAction)
                    composer.updateRememberedValue(rememberedZoneAction)
                }
                val zoneAction = rememberedZoneAction as Function1<*, *>
                val quickMenuInvalid = RecordTag.m(composer, false, -1746271574, model) or
                    composer.changedInstance(controller) or composer.changedInstance(context)
                var rememberedQuickMenuAction = composer.rememberedValue()
                if (quickMenuInvalid || rememberedQuickMenuAction === policy) {
                    rememberedQuickMenuAction = `QuickMenuKt$$ExternalSyntheticLambda7`(model, controller, context, 1)
                    composer.updateRememberedValue(rememberedQuickMenuAction)
                }
                val quickMenuAction = rememberedQuickMenuAction as Function2<*, *, *>
                val modelGroupChanged = RecordTag.m(composer, false, -1746271574, model)
                // Like the zone callback, this depends on controllerAction as well as on the model
                // and the context.
                val navigationInvalid = composer.changed(controllerAction) or modelGroupChanged or
                    composer.changedInstance(context)
                var rememberedNavigationAction = composer.rememberedValue()
                if (navigationInvalid || rememberedNavigationAction === policy) {
                    rememberedNavigationAction = `MainActivityKt$$ExternalSyntheticLambda118`(model, controllerAction, context, 2)
                    composer.updateRememberedValue(rememberedNavigationAction)
                }
                val navigationAction = rememberedNavigationAction as Function0<*>
                val activationGroupChanged = RecordTag.m(composer, false, -1746271574, model)
                val activationInvalid = composer.changedInstance(manager) or activationGroupChanged or
                    composer.changedInstance(context)
                var rememberedActivationAction = composer.rememberedValue()
                if (activationInvalid || rememberedActivationAction === policy) {
                    rememberedActivationAction = `MainActivityKt$$ExternalSyntheticLambda118`(model, manager, context, 3)
                    composer.updateRememberedValue(rememberedActivationAction)
                }
                val activationAction = rememberedActivationAction as Function0<*>
                val activationCallbackInvalid = RecordTag.m(composer, false, -1746271574, model) or
                    composer.changedInstance(manager) or composer.changedInstance(context)
                var rememberedActivationCallback = composer.rememberedValue()
                if (activationCallbackInvalid || rememberedActivationCallback === policy) {
                    rememberedActivationCallback = `MainActivityKt$$ExternalSyntheticLambda19`(model, manager, context, 5)
                    composer.updateRememberedValue(rememberedActivationCallback)
                }
                val activationCallback = rememberedActivationCallback as Function1<*, *>
                // Closes the group opened just after controllerAction was remembered; the earlier
                // group held only that one callback.
                composer.end(false)
                // The trailing 0 is passed as the changed mask.
                PlaylistScreenKt.PlaylistScreen(
                    playlists, lockedCount, activePlaylistId, modelAction, contextAction, zoneAction,
                    quickMenuAction, navigationAction, activationAction, activationCallback, composer, 0
                )
                return unit
            }
            else -> {
                // For classId 1 the slots hold the stream list, the nullable selected id, the
                // select callback and the cursor state.
                val streams = first as List<*>
                val selectedStreamId = second as Int?
                val onSelect = third as Function1<*, *>
                // This state is also captured by the click callback built below.
                val cursorIndex = fourth as MutableIntState
                val index = o1 as Int
                val composer = o2 as ComposerImpl
                var changedFlags = o3 as Int
                // When both bits of 0x30 are clear, the flags are completed from
                // composer.changed(index). For example, 0 becomes 32 if the index differs from the
                // last pass and 16 if it matches.
                if ((changedFlags and 0x30) == 0) {
                    changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
                }
                // 0x91 masks out to 144 only when bits 0x80 and 0x10 are set and bit 0x1 is clear.
                // For example, flags 0x90 with skipping true skip the row, while 0xA0 gives 0x80
                // and the row is redrawn.
                if ((changedFlags and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Indexing throws if index is outside the list, and the element must be a
                    // LiveStream.
                    val stream = streams[index] as LiveStream
                    // With cursor value 3, only row 3 is focused, and only while the Boolean in
                    // fifth is true. When that Boolean is false, the && stops before the cursor is
                    // read.
                    val focused = (state.value as Boolean) &&
                        index == (cursorIndex as ParcelableSnapshotMutableIntState).intValue
                    val streamId = stream.streamId
                    // A null selected id marks no row as selected.
                    val selected = selectedStreamId != null && streamId == selectedStreamId
                    composer.startReplaceableGroup(-1224400529)
                    // The first term is true when the index bits equal 32, which means changed. A
                    // new onSelect or stream also rebuilds the click callback.
                    val invalid = ((changedFlags and 0x70) == 32) or composer.changed(onSelect) or composer.changed(stream)
                    var rememberedOnClick = composer.rememberedValue()
                    if (invalid || rememberedOnClick === policy) {
                        val lambda = `TvMediaBrowserKt$$ExternalSyntheticLambda8`(index, onSelect, stream, cursorIndex, 2)
                        composer.updateRememberedValue(lambda)
                        rememberedOnClick = lambda
                    }
                    val onClick = rememberedOnClick as Function0<*>
                    composer.end(false)
                    // The row content is a composable lambda, keyed 1028038063, that captures the
                    // stream. The masks 24576 and 4 are passed through as given.
                    TvCatchupBrowserKt.CursorRow_TN_CM5M(
                        focused, selected, 0.0f, onClick,
                        ThreadMap_jvmKt.composableLambda(
                            composer, 1028038063,
                            `TvUpdateButtonKt$$ExternalSyntheticLambda1`(1, stream)
                        ),
                        composer, 24576, 4
                    )
                }
                // Both paths, skipped or drawn, return Unit.
                return unit
            }
        }
    }

    /**
     * Cursor-row variant. It stores state in fifth and state1 in fourth, so the fields do not
     * follow the parameter order.
     */
    constructor(
        list: List<*>, integer: Int?, function: Function1<*, *>, state: MutableState<*>,
        state1: MutableIntState
    ) {
        classId = 1
        first = list
        second = integer
        third = function
        fifth = state
        fourth = state1
    }
}
