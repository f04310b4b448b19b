/*
 * Composes one lazy-grid tile as a Box layout node whose modifier carries a remembered tap
 * handler, then invokes the supplied item content inside it. The tap handler is cached in the
 * composition and rebuilt only when the index, a callback or the item changes. The focused flag
 * handed to the content combines the grid-wide hasFocus state with a comparison against
 * selectedIndex.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.layout.rememberBoxMeasurePolicy
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode

/**
 * Builds one grid tile: wires the per-item tap handler and passes whether this tile is the
 * selected one while the grid has focus.
 */
class TvMediaBrowserGridItem(
    private val items: List<Any?>,
    private val onClick: (Any?) -> Unit,
    private val onFocus: (Any?) -> Unit,
    private val itemContent: ComposableLambda,
    private val selectedIndex: Int,
    private val hasFocus: MutableState<Boolean>,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        // When the caller's flags carry no information about index, the composer is asked
        // directly: the flags are marked 32 if index changed and 16 if not.
        var dirty = changed
        if ((dirty and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Recomposition is skipped only when the masked flags equal 144, which requires index to
        // be reported unchanged, and the composer allows skipping.
        if ((dirty and 0x91) == 144 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val item = items[index]
            composer.startReplaceableGroup(-1224400529)
            // The tap action is rebuilt if the dirty flags report a changed index, or if either
            // callback or the item instance differs from the last composition.
            val invalid = ((dirty and 0x70) == 32) or composer.changed(onClick) or
                composer.changed(onFocus) or composer.changedInstance(item)
            var tapAction = composer.rememberedValue()
            // Composer.Empty means nothing has been remembered yet in this slot, as on first
            // composition.
            if (invalid || tapAction === Composer.Empty) {
                tapAction = TvMediaBrowserTapAction(onClick, index, onFocus, item)
                composer.updateRememberedValue(tapAction)
            }
            composer.endReplaceableGroup()
            // The remembered action is attached through onTap, and the resulting Modifier becomes
            // the Box node's modifier below.
            val tap = onTap(Modifier, tapAction as () -> Unit, composer, 6)

            // Box layout node with top-start alignment wrapping the tile content.
            composer.startReplaceableGroup(733328855)
            val measurePolicy = rememberBoxMeasurePolicy(Alignment.TopStart, false, composer)
            composer.startReplaceableGroup(-1323940314)
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val factory = ComposeUiNode.Constructor
            val materializer = modifierMaterializerOf(tap) as ComposableLambda
            // The node is created on first insertion and reused on recomposition. Its measure
            // policy and composition locals are set on every pass.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only on insert or when it differs from the
            // remembered one, which avoids a redundant apply.
            if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
                composer.updateRememberedValue(compositeKeyHash)
                composer.apply(compositeKeyHash, setCompositeKeyHash)
            }
            materializer.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // Example: with selectedIndex 3 and hasFocus true, only the tile at index 3 gets true.
            // Once hasFocus is false, every tile gets false.
            val isFocused = hasFocus.value && index == selectedIndex
            itemContent.invoke(item, isFocused, composer, 0)
            composer.endReplaceableGroup()
            // These calls close the node and then the two outer groups in reverse order of
            // opening. Dropping one would unbalance the composition's group structure.
            composer.endNode()
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        }
    }
}
