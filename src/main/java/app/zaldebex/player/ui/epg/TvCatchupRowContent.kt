/*
 * Serves as the body for two different rows, chosen by kind, with primary and secondary cast to
 * whatever types that kind needs. Kind 0 shows a category name that fills the spare width,
 * followed by how many streams belong to that category. Any other kind builds a full-width row of
 * three filter chips. Each chip's click handler is remembered per key, and the chip matching the
 * selected type is highlighted. Each branch does its own skip check on the change flags.
 */
package app.zaldebex.player.ui.epg

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.modifierMaterializerOf
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.QuickMenuContent
import app.zaldebex.player.ui.vod.TvMediaBrowserCallback

// kind 0 renders a category row with its stream count; any other kind renders the content-type filter chips.
class TvCatchupRowContent(
    val primary: Any?,
    val kind: Int,
    val secondary: Any?,
) : Function3<Any, Composer, Int, Unit> {
    override fun invoke(
        scope: Any,
        `$composer`: Composer,
        `$changed`: Int,
    ) {
        val composer = `$composer` as ComposerImpl
        when (kind) {
            0 -> {
                // These casts are unchecked; a caller passing the wrong types for kind 0 fails
                // here with ClassCastException.
                val category = primary as Category
                val streams = secondary as List<LiveStream>
                val rowScope = scope as RowScopeInstance
                var dirty = `$changed`
                // When the caller has not settled bits 1-2, the composer compares the scope: 4
                // marks it changed and 2 marks it unchanged.
                if ((`$changed` and 6) == 0) {
                    dirty = dirty or (if (composer.changed(rowScope)) 4 else 2)
                }
                // Skips only when dirty masked by 0x13 equals 18, meaning the scope is unchanged,
                // bit 16 is set and bit 1 is clear, and the composer is skipping.
                if ((dirty and 0x13) != 18 || !composer.skipping) {
                    Text(
                        text = category.categoryName,
                        modifier = with(rowScope) { Modifier.weight(1f) },
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        `$composer` = composer,
                        `$changed` = 0,
                        `$changed1` = 3120,
                    )
                    // The count is rescanned on every recomposition. For example, stream
                    // categoryIds "1", "1", "2" against category "1" give "2", and an empty list
                    // gives "0".
                    val count = streams.count { it.categoryId == category.categoryId }
                    Text(
                        text = count.toString(),
                        `$composer` = composer,
                        `$changed` = 0,
                        `$changed1` = 0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
            }
            else -> {
                val selectedType = primary as String
                val onSelect = secondary as (String) -> Unit
                // Skip check for the chip row: work is skipped only when the flags masked by
                // 0b10001 equal 16 and the composer is skipping.
                if ((`$changed` and 0b10001) != 16 || !composer.skipping) {
                    val modifier = Modifier.fillMaxWidth(1f)
                    val horizontalArrangement = Arrangement.spacedBy(6.dp)
                    // Row laid out inline: a reusable layout node is created or reused and the chips are emitted into it.
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = rowMeasurePolicy(horizontalArrangement, Alignment.Top, composer)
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
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater<ComposeUiNode>(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    composer.startReplaceableGroup(-224304672)
                    // The chips always appear in this order, and each key is compared with
                    // selectedType while each label is shown as chip text.
                    for ((key, label) in listOf(
                        Pair("live", "DIRECT"),
                        Pair("vod", "FILMS"),
                        Pair("series", "S\u00c9RIES"),
                    )) {
                        // A selectedType that matches none of the three keys leaves every chip
                        // unselected.
                        val isSelected = selectedType == key
                        composer.startReplaceableGroup(-1633490746)
                        // The handler is rebuilt only if onSelect or the key changed, or nothing
                        // is remembered yet. Otherwise the same instance is reused across
                        // recompositions.
                        val invalid = composer.changed(onSelect) or composer.changed(key)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick == Composer.Empty) {
                            onClick = TvMediaBrowserCallback(onSelect, key, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        composer.end(false)
                        // For example, a selectedType of "vod" highlights the second chip only.
                        FilterChip(
                            selected = isSelected,
                            onClick = onClick as () -> Unit,
                            label = composableLambda(composer, -1870748155, QuickMenuContent(label, 9)),
                            `$composer` = composer,
                            `$changed` = 384,
                        )
                    }
                    // Closes, in reverse order, the loop group, the content group, the reusable
                    // node, and the two outer replaceable groups.
                    composer.end(false)
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)
                } else {
                    composer.skipToGroupEnd()
                }
            }
        }
    }
}
