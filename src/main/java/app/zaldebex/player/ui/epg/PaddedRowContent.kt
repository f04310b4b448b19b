/*
 * Lays out a composable row with fixed horizontal padding, a caller-chosen vertical padding, and
 * 8dp gaps between children. The content lambda is emitted inside that row. Groups are opened in a
 * fixed order and closed in reverse. The whole body is skipped when the flags show no change and
 * the composer allows skipping.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

class PaddedRowContent(
    val verticalPadding: Float,
    val content: ComposableLambdaImpl,
) : Function2<Composer, Int, Unit> {
    override fun invoke(
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        val composer = `$composer` as ComposerImpl
        // The body runs unless the low two bits equal 0b10 (inputs unchanged) and the composer is
        // currently skipping; in that case the previous output is kept.
        if ((`$changed` and 0b11) != 0b10 || !composer.skipping) {
            // For example, a verticalPadding of 4f gives 4.dp above and below and 12.dp on each
            // side.
            val modifier = Modifier.padding(horizontal = 12.dp, vertical = verticalPadding.dp)
            val verticalAlignment = Alignment.CenterVertically
            val horizontalArrangement = Arrangement.spacedBy(8.dp)
            // Row laid out inline: a reusable layout node is created or reused and the content is emitted into it.
            composer.startReplaceableGroup(693286680)
            val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer)
            composer.startReplaceableGroup(-1323940314)
            val compoundKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalScope()
            val constructor = ComposeUiNode.Constructor
            val materializer = modifierMaterializerOf(modifier)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is stored and pushed to the node only on first insert or when it
            // differs from the remembered value, which avoids redundant node updates on
            // recomposition.
            if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                composer.updateRememberedValue(compoundKeyHash)
                composer.apply(compoundKeyHash, setCompositeKeyHash)
            }
            // The materializer applies the padding modifier to the node created or reused above.
            materializer.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
            composer.startReplaceableGroup(2058660585)
            // The content receives the shared RowScopeInstance as its scope, with flag 6.
            content.invoke(RowScopeInstance, composer, 6)
            // The four ends close, in reverse order, the content group, the reusable node, and the
            // two replaceable groups opened above; a wrong count or order would unbalance the
            // composition.
            composer.end(false)
            composer.end(true)
            composer.end(false)
            composer.end(false)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
