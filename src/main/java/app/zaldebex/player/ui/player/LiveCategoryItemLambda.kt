/*
 * Draws one row of the live overlay's category list. It reads the Category at the row index and
 * checks whether that row is the selected one. It then wraps a Material Surface in full-width,
 * focus and click modifiers. Selection and the categoryColumnActive flag set the row's background
 * alpha and decide whether it gets a primary-colored border. The text is drawn by a separate
 * composable lambda that receives the category, paddings, font size and selection flag. The focus
 * block and click handler are each remembered in their own replaceable group, so every composition
 * must open and close those groups in the same order.
 */
package app.zaldebex.player.ui.player

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.theme.ColorKt
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST")
class `PlayerScreenKt$LiveChannelOverlay$lambda$324$lambda$323$lambda$315$lambda$314$lambda$313$$inlined$itemsIndexed$default$3`(
    @JvmField val items: List<Category>,
    @JvmField val selectedCategoryIndex: Int,
    @JvmField val onCategorySelected: (Category) -> Unit,
    @JvmField val categoryColumnActive: Boolean,
    @JvmField val itemPaddingH: Float,
    @JvmField val itemPaddingV: Float,
    @JvmField val categoryFontSize: Long
) : Lambda<Unit>(4), Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {
    override fun invoke(
        items: LazyItemScopeImpl,
        index: Int,
        composer: ComposerImpl,
        `$dirty`: Int
    ) {
        var `$dirty` = `$dirty`
        // Change bits are filled in only for parameters the caller left unknown. An unchanged
        // scope adds 2 and a changed one adds 4; an unchanged index adds 16 and a changed one adds
        // 32.
        if (`$dirty` and 14 == 0) `$dirty` = `$dirty` or (if (composer.changed(items)) 4 else 2)
        if (`$dirty` and 112 == 0) `$dirty` = `$dirty` or (if (composer.changed(index)) 32 else 16)
        // Nothing changed since the last composition: skip this item.
        if (`$dirty` and 731 == 146) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // The index is used without a bounds check, so items must hold at least index + 1 entries.
        val category: Category = this.items.get(index)
        composer.startReplaceableGroup(-445386633)
        // Exactly one row matches when selectedCategoryIndex is in range; a negative or too-large
        // value leaves every row unselected.
        val isSelected: Boolean = (index == this.selectedCategoryIndex)
        val modifier: Modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
        val empty: Any = Composer.Empty

        // Remembered focus properties of the row.
        composer.startReplaceableGroup(5004770)
        // The key is the constant false, so after the first composition the stored block is reused
        // and is only created again while the slot is still empty.
        val focusChanged: Boolean = composer.changed(false)
        var focusScope: Any? = composer.rememberedValue()
        if (focusChanged || focusScope === empty) {
            focusScope = `RecallChannelDialogKt$RecallChannelDialog$3$3$1$1`(1)
            composer.updateRememberedValue(focusScope)
        }
        val focusBlock = focusScope as (FocusProperties) -> Unit
        composer.endReplaceableGroup()
        val focusModifier: Modifier = FocusTraversalKt.focusProperties(modifier, focusBlock)

        // Remembered click handler, renewed when the callback or the category changes.
        composer.startReplaceableGroup(-1633490746)
        val onCategorySelectedLocal = this.onCategorySelected
        val clickChanged: Boolean =
            composer.changed(onCategorySelectedLocal) or composer.changed(category)
        var onClick: Any? = composer.rememberedValue()
        // A new callback from the parent, or a different category at this index, replaces the
        // stored handler; otherwise the same handler instance is handed to clickable.
        if (clickChanged || onClick === empty) {
            onClick = `PlayerScreenKt$LiveChannelOverlay$3$1$1$1$1$1$2$1`(onCategorySelectedLocal, category, 0)
            composer.updateRememberedValue(onClick)
        }
        val onClickBlock = onClick as () -> Unit
        composer.endReplaceableGroup()
        // The modifier chain is fillMaxWidth, then focusProperties, then clickable, and this is
        // the modifier the Surface receives.
        val clickModifier: Modifier = ImageKt.`clickable_XHw0xAI$default`(focusModifier, onClickBlock)

        val categoryColumnActiveLocal: Boolean = this.categoryColumnActive
        val itemBgColor: Long
        if (isSelected) {
            composer.startReplaceableGroup(-445062002)
            // A selected row is primary at 0.76 alpha while the category column is active and 0.46
            // while it is not. Unselected rows use SurfaceDark at 0.35 whatever the flag.
            val alpha: Float = if (categoryColumnActiveLocal) 0.76f else 0.46f
            itemBgColor = Color.`copy_wmQWz5c$default`(
                alpha,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
            )
            composer.endReplaceableGroup()
        } else {
            // This empty group gives the unselected branch a group of its own, matching the one
            // group the selected branch opens, so the slot layout stays consistent when selection
            // moves.
            composer.startReplaceableGroup(-444897175)
            composer.endReplaceableGroup()
            itemBgColor = Color.`copy_wmQWz5c$default`(0.35f, ColorKt.SurfaceDark)
        }
        val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8.0f)
        // Only a row that is both selected and in the active category column gets the 1-wide
        // primary border; every other row passes null and has no border.
        val itemBorder: BorderStroke?
        if (isSelected && categoryColumnActiveLocal) {
            composer.startReplaceableGroup(-1261269561)
            itemBorder = ImageKt.BorderStroke_cXLIe8U(
                1.0f,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
            )
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-444593717)
            composer.endReplaceableGroup()
            itemBorder = null
        }
        // The row content is a composable lambda built from the category, both paddings, the font
        // size and isSelected.
        SurfaceKt.Surface_T9BRK9s(
            clickModifier,
            shape,
            itemBgColor,
            0L,
            0.0f,
            0.0f,
            itemBorder,
            ThreadMap_jvmKt.composableLambda(
                composer,
                1466428119,
                `PlayerScreenKt$LiveChannelOverlay$3$1$1$1$1$1$3`(
                    category,
                    itemPaddingH,
                    itemPaddingV,
                    categoryFontSize,
                    isSelected
                )
            ),
            composer,
            12582912,
            56
        )
        // Closes the group opened right after the category was read, so every path past the skip
        // check ends balanced.
        composer.endReplaceableGroup()
    }
}
