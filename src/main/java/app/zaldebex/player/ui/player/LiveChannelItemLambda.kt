/*
 * Draws one row of the live overlay's channel list from three parallel lists indexed by the row:
 * the channel name from items, a favorite flag from favoriteStates and a program title from
 * programTitles. The row is a clickable, focus-configured Surface whose background and border
 * depend on whether it is selected and whether the category column is active. Its text is drawn by
 * a composable lambda that receives the name, title, favorite flag, paddings and font sizes. A
 * click reports the row index, not the name, through onChannelSelected.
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
import app.zaldebex.player.ui.theme.ColorKt
import kotlin.collections.CollectionsKt
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import kotlin.text.StringsKt

@Suppress("UNCHECKED_CAST")
class `PlayerScreenKt$LiveChannelOverlay$lambda$324$lambda$323$lambda$322$lambda$321$lambda$320$$inlined$itemsIndexed$default$3`(
    @JvmField val items: List<String>,
    @JvmField val selectedIndex: Int,
    @JvmField val favoriteStates: List<Boolean>,
    @JvmField val programTitles: List<String?>,
    @JvmField val onChannelSelected: (Int) -> Unit,
    @JvmField val categoryColumnActive: Boolean,
    @JvmField val itemPaddingH: Float,
    @JvmField val itemPaddingV: Float,
    @JvmField val starFontSize: Long,
    @JvmField val channelFontSize: Long,
    @JvmField val programFontSize: Long
) : Lambda<Unit>(4), Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {
    override fun invoke(
        items: LazyItemScopeImpl,
        index: Int,
        composer: ComposerImpl,
        `$dirty`: Int
    ) {
        var `$dirty` = `$dirty`
        if (`$dirty` and 14 == 0) `$dirty` = `$dirty` or (if (composer.changed(items)) 4 else 2)
        if (`$dirty` and 112 == 0) `$dirty` = `$dirty` or (if (composer.changed(index)) 32 else 16)
        // Nothing changed since the last composition: skip this item.
        if (`$dirty` and 731 == 146) {
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        // Only items is read without a bounds check; the two side lists may be shorter than it.
        val channelName: String = this.items.get(index)
        composer.startReplaceableGroup(-235851465)
        val isSelected: Boolean = (index == this.selectedIndex)
        // Rows past the end of favoriteStates count as not favorite; for example, with three
        // flags, row 5 gets false.
        val isFavorite: Boolean = ((CollectionsKt.getOrNull(
            this.favoriteStates,
            index
        ) as Boolean?) ?: false) as Boolean
        // A missing or null title becomes an empty string and surrounding whitespace is removed,
        // so "  News " is passed on as "News".
        val programTitle: String = StringsKt.trim(
            (CollectionsKt.getOrNull(
                this.programTitles,
                index
            ) as String?) ?: ""
        ).toString()
        val modifier: Modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
        val empty: Any = Composer.Empty

        // Remembered focus properties of the row.
        composer.startReplaceableGroup(5004770)
        val focusChanged: Boolean = composer.changed(false)
        var focusScope: Any? = composer.rememberedValue()
        if (focusChanged || focusScope === empty) {
            focusScope = `RecallChannelDialogKt$RecallChannelDialog$3$3$1$1`(2)
            composer.updateRememberedValue(focusScope)
        }
        val focusBlock = focusScope as (FocusProperties) -> Unit
        composer.endReplaceableGroup()
        val focusModifier: Modifier = FocusTraversalKt.focusProperties(modifier, focusBlock)

        // Remembered click handler, renewed when the callback or the index changes.
        composer.startReplaceableGroup(-1633490746)
        val onChannelSelectedLocal = this.onChannelSelected
        // The index test uses the change bits when they are known. With 32 (changed) the right
        // side is true; with 16 (unchanged) it is false without asking the composer. Only other
        // patterns, such as 0, where (0 xor 48) = 48 > 32, fall back to composer.changed(index).
        val clickChanged: Boolean = composer.changed(onChannelSelectedLocal) or
            ((((`$dirty` and 112) xor 48) > 32 && composer.changed(index)) || (`$dirty` and 48) == 32)
        var onClick: Any? = composer.rememberedValue()
        if (clickChanged || onClick === empty) {
            // The handler captures the index and the callback, so a reused handler keeps reporting
            // the index it was built for until one of them changes.
            onClick = `PlayerScreenKt$LiveChannelOverlay$3$1$2$2$1$1$2$1`(index, onChannelSelectedLocal)
            composer.updateRememberedValue(onClick)
        }
        val onClickBlock = onClick as () -> Unit
        composer.endReplaceableGroup()
        val clickModifier: Modifier = ImageKt.`clickable_XHw0xAI$default`(focusModifier, onClickBlock)

        val categoryColumnActiveLocal: Boolean = this.categoryColumnActive
        val rowBg: Long
        if (isSelected) {
            composer.startReplaceableGroup(-235424410)
            // These alphas run opposite to the category row. A selected channel is dimmer (0.42)
            // while the category column is active and brighter (0.76) otherwise; unselected rows
            // use SurfaceDark at 0.45.
            val alpha: Float = if (categoryColumnActiveLocal) 0.42f else 0.76f
            rowBg = Color.`copy_wmQWz5c$default`(
                alpha,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
            )
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-234984985)
            composer.endReplaceableGroup()
            rowBg = Color.`copy_wmQWz5c$default`(0.45f, ColorKt.SurfaceDark)
        }
        val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(10.0f)
        // Starts as null, so any row that misses the border condition is drawn without a border.
        var rowBorder: BorderStroke? = null
        // The border goes only to the selected row, and only while the category column is not
        // active. The inner group wraps the color lookup, and both groups close before the Surface
        // call.
        if (isSelected && !categoryColumnActiveLocal) {
            composer.startReplaceableGroup(-234747401)
            composer.startReplaceableGroup(-146116015)
            rowBorder = ImageKt.BorderStroke_cXLIe8U(
                1.0f,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
            )
            composer.endReplaceableGroup()
            composer.endReplaceableGroup()
        } else {
            composer.startReplaceableGroup(-234540414)
            composer.endReplaceableGroup()
        }
        // Only the name, title, favorite flag and selection vary per row; the paddings and the
        // three font sizes come from the constructor and are shared by every row.
        SurfaceKt.Surface_T9BRK9s(
            clickModifier,
            shape,
            rowBg,
            0L,
            0.0f,
            0.0f,
            rowBorder,
            ThreadMap_jvmKt.composableLambda(
                composer,
                -486193855,
                `PlayerScreenKt$LiveChannelOverlay$3$1$2$2$1$1$3`(
                    itemPaddingH,
                    itemPaddingV,
                    isFavorite,
                    starFontSize,
                    isSelected,
                    channelFontSize,
                    channelName,
                    programTitle,
                    programFontSize
                )
            ),
            composer,
            12582912,
            56
        )
        // Closes the group opened right after the channel name was read.
        composer.endReplaceableGroup()
    }
}
