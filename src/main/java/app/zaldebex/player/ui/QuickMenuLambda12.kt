/*
 * Draws one horizontal Compose row, and classId picks among three layouts. A menu setting row (0)
 * shows an icon, a title, left and right arrows and the label of the current value. A labelled
 * entry (1) shows a coloured symbol followed by its text. A settings section (2) shows a tinted
 * icon and its title. Each branch builds the same Row layout node directly through the composer,
 * emits its children and then closes the opened groups in reverse order. The selected and
 * highlighted flags change colours, padding, font weight and whether the arrows appear.
 */
package app.zaldebex.player.ui

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.core.app.NavUtils
import app.zaldebex.player.ui.settings.SettingSection
import app.zaldebex.player.ui.theme.FireRed
import app.zaldebex.player.ui.theme.OnAccent

/**
 * Holds one item and two display flags. classId is fixed at construction and decides both which
 * layout invoke draws and which type item is cast to.
 */
class QuickMenuLambda12 : Function2<Any?, Any?, Unit> {
    val classId: Int

    /**
     * This constructor always yields classId 2, the else branch, so item is read as a
     * SettingSection.
     */
    constructor(selected: Boolean, section: SettingSection, highlighted: Boolean) {
        this.classId = 2
        this.selected = selected
        this.item = section
        this.highlighted = highlighted
    }

    /**
     * invoke reads item as a MenuRow for classId 0 and as a String for classId 1. Any other
     * classId falls to the SettingSection branch.
     */
    constructor(item: Any?, selected: Boolean, highlighted: Boolean, classId: Int) {
        this.classId = classId
        this.item = item
        this.selected = selected
        this.highlighted = highlighted
    }
    /**
     * Typed Any? because its real type depends on classId; a mismatch fails at the cast inside
     * invoke.
     */
    val item: Any?
    val selected: Boolean
    val highlighted: Boolean

    override fun invoke(composerArg: Any?, changedArg: Any?) {
        // Horizontal arrangement shared by all three rows.
        val start = OffsetKt.Start
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                val row = item as MenuRow
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                val menuCyan = MenuCyan
                // Content is emitted unless the low two bits of changed equal 2 and the composer
                // may skip; in that case skipToGroupEnd keeps the earlier output.
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    // Padding is 16 horizontally and 6 vertically around the whole menu row.
                    val modifier = OffsetKt.padding_VpY3zN4(companion, 16.0f, 6.0f)
                    val centerVertically = Alignment.CenterVertically
                    // Row layout node setup
                    composer.startReplaceableGroup(693286680)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(start, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val nodeFactory = ComposeUiNode.Companion.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    // A new layout node is created on the first composition; on later
                    // recompositions the existing node is reused.
                    if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
                    Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The compound key hash is written to the node only when the node is new or
                    // the remembered hash differs, which avoids repeated updates.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    // Applies the padding modifier to the node before its children are emitted.
                    materializer.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // A selected row tints its icon MenuCyan; other rows use a fixed colour.
                    IconKt.Icon_ww6aTOc_2(
                        row.icon,
                        null,
                        null,
                        if (selected) menuCyan else ColorKt.Color(4288656593L),
                        composer,
                        48,
                        4,
                    )
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 12.0f))
                    // A weight of 1 lets the title fill the remaining width, which pushes the
                    // value and arrows to the end of the row. The require check always passes for
                    // 1.
                    val weight = 1.0f
                    require(weight > 0.0) { "invalid weight $weight; must be greater than zero" }
                    TextKt.Text__4IGK_g(
                        row.title,
                        LayoutWeightElement(if (weight > Float.MAX_VALUE) Float.MAX_VALUE else weight, true),
                        Color.White,
                        NavUtils.getSp(17),
                        FontWeight.SemiBold,
                        null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 200064, 0, 131024,
                    )
                    // The left arrow appears only when the row is selected. Otherwise an empty
                    // Text is still emitted, so the row has the same number of children either
                    // way.
                    TextKt.Text__4IGK_g(
                        if (selected) "◀" else "",
                        null,
                        menuCyan,
                        NavUtils.getSp(14),
                        null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 3456, 0, 131058,
                    )
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0f))
                    // Display label of the current value, falling back to the raw value
                    val androidCommandFacade = row.values.firstOrNull { it.first == row.value }?.second ?: row.value
                    // The value text is at most 200 wide and uses a separate fixed colour when
                    // highlighted. For example, values [("1","On")] with value "1" shows On, and
                    // value "2" shows 2.
                    TextKt.Text__4IGK_g(
                        androidCommandFacade,
                        SizeKt.`widthIn_VpY3zN4$default`(companion, 0.0f, 200.0f, 1),
                        if (highlighted) ColorKt.Color(4294951465L) else menuCyan,
                        NavUtils.getSp(15),
                        FontWeight.Bold,
                        null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 199728, 3120, 120784,
                    )
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0f))
                    // The right arrow mirrors the left one, so a selected row shows the value
                    // between arrows.
                    TextKt.Text__4IGK_g(
                        if (selected) "▶" else "",
                        null,
                        MenuCyan,
                        NavUtils.getSp(14),
                        null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 3456, 0, 131058,
                    )
                    // Closes, in order, the content group, the layout node (end(true)) and the two
                    // outer replaceable groups. The ends must match the starts one for one, or the
                    // composer's group structure goes out of step.
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)

                } else composer.skipToGroupEnd()
            }
            1 -> {
                // In this branch item is a plain String label.
                val label = item as String
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    // Tighter padding than the menu row: 6 horizontally and 4 vertically.
                    val modifier = OffsetKt.padding_VpY3zN4(companion, 6.0f, 4.0f)
                    val centerVertically = Alignment.CenterVertically
                    // Row layout node setup
                    composer.startReplaceableGroup(693286680)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(start, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val nodeFactory = ComposeUiNode.Companion.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
                    Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    // Only the label "Détails" shows the text INFO; every other label shows a dot.
                    val symbol = if (label == "Détails") "INFO" else "●"
                    val color: Long
                    // Each case opens and closes its own group with a distinct key, so the
                    // composer can tell apart which branch ran. Favoris, Rattrapage, Guide and
                    // Filtrer get fixed colours. Any other label reads the theme primary colour
                    // inside its group.
                    when (label) {
                        "Favoris" -> {
                            composer.startReplaceableGroup(1721034801)
                            composer.end(false)
                            color = ColorKt.Color(4279793650L)
                        }
                        "Rattrapage" -> {
                            composer.startReplaceableGroup(1721032465)
                            composer.end(false)
                            color = ColorKt.Color(4294951465L)
                        }
                        "Guide" -> {
                            composer.startReplaceableGroup(1721030161)
                            composer.end(false)
                            color = ColorKt.Color(4279945059L)
                        }
                        "Filtrer" -> {
                            composer.startReplaceableGroup(1721028231)
                            composer.end(false)
                            color = FireRed
                        }
                        else -> {
                            composer.startReplaceableGroup(1721037607)
                            color = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                            composer.end(false)
                        }
                    }
                    val style: TextStyle
                    // A selected entry uses titleMedium for the symbol; otherwise it uses
                    // titleLarge. Each choice has its own group key.
                    if (selected) {
                        composer.startReplaceableGroup(1721041419)
                        style = (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                    } else {
                        composer.startReplaceableGroup(1721042762)
                        style = (composer.consume(TypographyKt.LocalTypography) as Typography).titleLarge
                    }
                    // One end call closes whichever of the two style groups was opened.
                    composer.end(false)
                    TextKt.Text__4IGK_g(
                        symbol,
                        null,
                        color,
                        0L, null, null, 0L, null, 0L, 0, false, 0, 0,
                        style,
                        composer, 0, 0, 65530,
                    )
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 6.0f))
                    val labelColor: Long
                    // A highlighted label uses OnAccent; otherwise it uses the theme's
                    // onSurfaceVariant colour.
                    if (highlighted) {
                        composer.startReplaceableGroup(1721047880)
                        composer.end(false)
                        labelColor = OnAccent
                    } else {
                        composer.startReplaceableGroup(1721049168)
                        labelColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant
                        composer.end(false)
                    }
                    TextKt.Text__4IGK_g(
                        label,
                        null,
                        labelColor,
                        0L, null, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 131066,
                    )
                    // Same closing sequence as the menu row: content group, node, then the two
                    // outer groups.
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)

                } else composer.skipToGroupEnd()
            }
            else -> {
                // Reached for classId 2 and for any value other than 0 or 1.
                val section = item as SettingSection
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    // Horizontal padding is 14; vertical padding shrinks from 14 to 8 when the
                    // section is selected.
                    val modifier = OffsetKt.padding_VpY3zN4(companion, 14.0f, if (selected) 8.0f else 14.0f)
                    val centerVertically = Alignment.CenterVertically
                    // Row layout node setup
                    composer.startReplaceableGroup(693286680)
                    val rowMeasurePolicy = RowKt.rowMeasurePolicy(start, centerVertically, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val nodeFactory = ComposeUiNode.Companion.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    if (composer.inserting) composer.createNode(nodeFactory) else composer.useNode()
                    Updater.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        composer.updateRememberedValue(compoundKeyHash)
                        composer.apply(compoundKeyHash, setCompositeKeyHash)
                    }
                    materializer.invoke(SkippableUpdater(composer), composer, 0)
                    composer.startReplaceableGroup(2058660585)
                    val icon = section.icon
                    val local = ColorSchemeKt.LocalColorScheme
                    val iconTint: Long
                    // A highlighted section tints its icon with the theme primary colour;
                    // otherwise it uses onSurfaceVariant.
                    if (highlighted) {
                        composer.startReplaceableGroup(-139752968)
                        iconTint = (composer.consume(local) as ColorScheme).primary
                    } else {
                        composer.startReplaceableGroup(-139751711)
                        iconTint = (composer.consume(local) as ColorScheme).onSurfaceVariant
                    }
                    composer.end(false)
                    IconKt.Icon_ww6aTOc_2(icon, null, null, iconTint, composer, 48, 4)
                    OffsetKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 14.0f))
                    // The group key depends on highlighted, but both paths read the same onSurface
                    // colour, so the title differs only in font weight.
                    composer.startReplaceableGroup(if (highlighted) -139746182 else -139744870)
                    val onSurface = (composer.consume(local) as ColorScheme).onSurface
                    composer.end(false)
                    // The title is bold when highlighted and normal otherwise.
                    TextKt.Text__4IGK_g(
                        section.title,
                        null,
                        onSurface,
                        0L,
                        if (highlighted) FontWeight.Bold else FontWeight.Normal,
                        null, 0L, null, 0L, 2, false, 1, 0, null,
                        composer, 0, 3120, 120794,
                    )
                    // Closes the content group, the node and the two outer groups, as in the other
                    // branches.
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)

                } else composer.skipToGroupEnd()
            }
        }
    }
}
