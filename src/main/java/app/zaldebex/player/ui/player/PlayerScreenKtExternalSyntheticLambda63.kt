/*
 * Renders one of three composable pieces, and the constructor used decides which through
 * switching_field. Case 0 draws a full-width column with a text button for every track of every
 * group in the stored list. It highlights selected tracks, shows a gray message when the list is
 * empty, and adds a button running the stored callback when f$1 is 3. Case 1 shows the
 * add-playlist dialog for a playlist, and case 2 draws a series preview panel. Fields f$0, f$2 and
 * f$3 hold different types per case, so each case casts them back to what its constructor stored.
 */
package app.zaldebex.player.ui.player

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.media3.common.Tracks
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda184`
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.series.SeriesScreenKt

public final class PlayerScreenKtExternalSyntheticLambda63 : Function2<Any?, Any?, Any?> {
    @JvmField
    public val switching_field: Int

    @JvmField
    public val `f$0`: Any?

    @JvmField
    public val `f$2`: Any?

    @JvmField
    public val `f$3`: Any?

    @JvmField
    public val `f$1`: Int

    /**
     * Selects case 2. The changed value is kept in f$1 and later gets its low bit set before it
     * reaches the preview panel.
     */
    public constructor(series: Series, text: String, modifier: Modifier, changed: Int) {
        switching_field = 2
        `f$0` = series
        `f$2` = text
        `f$3` = modifier
        `f$1` = changed
    }

    /**
     * Selects case 0. trackType goes into f$1, which decides whether the extra button appears and
     * is also passed to every track button's label.
     */
    public constructor(list: ArrayList<*>, trackType: Int, function: Function0<*>, function1: Function2<*, *, *>) {
        switching_field = 0
        `f$0` = list
        `f$1` = trackType
        `f$2` = function
        `f$3` = function1
    }

    // The changed flags argument is not stored; the dialog is always invoked with fixed flags
    public constructor(
        function: Function0<*>,
        function1: Function4<*, *, *, *>,
        playlist: Playlist,
        changed: Int,
        defaults: Int
    ) {
        // Selects case 1. defaults is kept in f$1 and becomes the dialog's last argument.
        switching_field = 1
        `f$2` = function
        `f$0` = function1
        `f$3` = playlist
        `f$1` = defaults
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val classId = switching_field
        val intValue = `f$1`
        val unit = Unit
        val third = `f$3`
        val second = `f$2`
        val first = `f$0`
        when (classId) {
            0 -> {
                val list = first as ArrayList<*>
                val function = second as Function0<Unit>
                val function1 = third as Function2<*, *, *>
                val impl = composer as ComposerImpl
                // The body runs unless the low two bits of changed equal 2 while the composer is
                // skipping. Otherwise control falls through to skipToGroupEnd below.
                if (((changed as Int) and 3) != 2 || !impl.skipping) {
                    val companion = Modifier.Companion
                    val modifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    // Column layout node emitted inline
                    impl.startReplaceableGroup(-483455358)
                    // The column stacks children from the top and aligns them to the start edge.
                    val policy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Start, impl)
                    impl.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = impl.compoundKeyHash
                    val map = impl.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(modifier)
                    impl.startReusableNode()
                    // A node is created only while inserting. On recomposition the existing node
                    // is reused, and its measure policy and composition locals are set again.
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, policy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(impl), impl, 2058660585)
                    impl.startReplaceableGroup(1368389933)
                    val size = list.size
                    val empty = Composer.Empty
                    // The outer loop walks the groups and the inner loop their tracks. Two groups
                    // with three and one tracks give four buttons, in group order and then track
                    // order.
                    for (index in 0 until size) {
                        val group = list[index] as Tracks.Group
                        impl.startReplaceableGroup(1368391124)
                        val length = group.length
                        for (trackIndex in 0 until length) {
                            val format = group.getTrackFormat(trackIndex)
                            val selected = group.isTrackSelected(trackIndex)
                            impl.startReplaceableGroup(-1746271574)
                            // The non-short-circuit or runs all three changed calls. The click
                            // handler is rebuilt only when function1, the group instance or the
                            // track index changed, or when nothing was remembered yet. Otherwise
                            // the remembered handler is reused.
                            val invalid = impl.changed(function1) or impl.changedInstance(group) or
                                impl.changed(trackIndex)
                            var onSelect = impl.rememberedValue()
                            if (invalid || onSelect === empty) {
                                onSelect = `PlayerScreenKt$$ExternalSyntheticLambda3`(function1, group, trackIndex)
                                impl.updateRememberedValue(onSelect)
                            }
                            val function2 = onSelect as Function0<Unit>
                            // Closes the group opened for the remembered handler before the button
                            // is drawn.
                            impl.end(false)
                            val modifier1 = SizeKt.fillMaxWidth(companion, 1.0f)
                            // A selected track gets the theme's primaryContainer as its container
                            // color, and others are transparent. Each branch opens its own group,
                            // so the two paths keep separate slots.
                            val containerColor = if (selected) {
                                impl.startReplaceableGroup(-445763268)
                                val color = (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primaryContainer
                                impl.end(false)
                                color
                            } else {
                                impl.startReplaceableGroup(-445762377)
                                impl.end(false)
                                Color.Transparent
                            }
                            // Each button spans the full width and shows a label built from the
                            // track format, the index, the selection flag and f$1.
                            CardKt.TextButton(
                                function2, modifier1, false, null,
                                CardKt.textButtonColors_ro_MJ88(containerColor, 0L, impl, 14), null, null,
                                ThreadMap_jvmKt.composableLambda(
                                    impl, 2146702059,
                                    `PlayerScreenKt$$ExternalSyntheticLambda4`(format, trackIndex, selected, intValue)
                                ),
                                impl, 805306416, 492
                            )
                        }
                        impl.end(false)
                    }
                    impl.end(false)
                    // The message depends only on the list having no groups. A group with zero
                    // tracks adds no buttons and does not show the message.
                    if (list.isEmpty()) {
                        impl.startReplaceableGroup(-527897085)
                        TextKt.Text__4IGK_g(
                            "Aucune piste disponible", null, Color.Gray, 0L, null, null, 0L, null,
                            0L, 0, false, 0, 0, null, impl, 390, 0, 131066
                        )
                    } else {
                        // An empty group is opened here so that the end call that follows closes a
                        // group on both paths. The same key is used again further down.
                        impl.startReplaceableGroup(-630979618)
                    }
                    impl.end(false)
                    // Track type 3 is text: offer a button to turn subtitles off
                    if (intValue == 3) {
                        impl.startReplaceableGroup(-527729716)
                        // The handler for the extra button is remembered and rebuilt only when
                        // function changes or nothing was stored yet.
                        impl.startReplaceableGroup(5004770)
                        val functionChanged = impl.changed(function)
                        var onDisable = impl.rememberedValue()
                        if (functionChanged || onDisable === empty) {
                            onDisable = `MainActivityKt$$ExternalSyntheticLambda184`(4, function)
                            impl.updateRememberedValue(onDisable)
                        }
                        val function2 = onDisable as Function0<Unit>
                        impl.end(false)
                        CardKt.TextButton(
                            function2, SizeKt.fillMaxWidth(companion, 1.0f), false, null, null, null,
                            null, RemoteSeekKt.`lambda$997902323`, impl, 805306416, 508
                        )
                    } else {
                        impl.startReplaceableGroup(-630979618)
                    }
                    impl.end(false)
                    `Scale$$ExternalSyntheticOutline0`.m(impl, false, true, false, false)
                    return unit
                }
                // Reached only on the skip path, which leaves the earlier column output in place.
                impl.skipToGroupEnd()
                return unit
            }
            1 -> {
                val function = second as Function0<Unit>
                val function1 = first as Function4<*, *, *, *>
                val playlist = third as Playlist
                val impl = composer as ComposerImpl
                // The Function0 from f$2 goes first and the Function4 from f$0 second, matching
                // the constructor's parameter order rather than the field order. Then come the
                // playlist, the composer, fixed flags and the stored defaults.
                PlaylistScreenKt.AddPlaylistModernDialog(
                    function, function1, playlist, impl,
                    Updater.updateChangedFlags(7), `f$1`
                )
                return unit
            }
            else -> {
                val series = first as Series
                val text = second as String
                val modifier = third as Modifier
                val impl = composer as ComposerImpl
                // intValue or 1 sets the low bit of the stored changed value. For example, 4
                // becomes 5 and 5 stays 5.
                SeriesScreenKt.SeriesPreviewPanel(series, text, modifier, impl, Updater.updateChangedFlags(intValue or 1))
                return unit
            }
        }
    }
}
