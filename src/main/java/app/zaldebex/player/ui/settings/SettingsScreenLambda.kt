/*
 * Builds the settings screen as a restartable Compose lambda with two modes, chosen by classId. In
 * body mode it reads screen size and density, lays out a vertically scrolling column with a bold
 * title, a spacer and the row content, and provides the TvSettingsRows holder to that content
 * through LocalTvSettingsRows. A remembered suspend block, relaunched when the cursor key or focus
 * flag changes, scrolls so that the row under the cursor stays inside the viewport. In restart
 * mode it only forwards the stored values to SettingsScreen. Both modes share the same fields,
 * which the two constructors fill in different argument orders.
 */
package app.zaldebex.player.ui.settings

import android.content.res.Configuration
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.CoroutineScope

// classId 1 draws the settings screen body, classId 0 restarts SettingsScreen
class SettingsScreenLambda : Function2<ComposerImpl, Int, Unit> {
    // TvSettingsRows for the screen body, a Function0 for the restart call
    val rowsOrAction: Any?
    // String for the screen body, a Function0 for the restart call
    val textOrNull: Any?
    val title: String
    /**
     * Both constructors fill these fields, but a name can sit at a different argument position in
     * each. For example, onFirst follows subtitle0 in the body constructor but follows title in
     * the restart constructor, so what a field holds depends on which constructor ran.
     */
    val subtitle0: String
    val onFirst: Function1<String?, Unit>
    val subtitle1: String
    val onSecond: Function1<String?, Unit>
    val subtitle2: String
    val onThird: Function1<String?, Unit>
    val subtitle3: String
    val onFourth: Function1<String?, Unit>
    val onAction0: Function0<Unit>
    val flag0: Boolean
    val onFifth: Function1<Int, Unit>
    val flag1: Boolean
    val onSixth: Function1<Int, Unit>
    val subtitle4: String
    val onSeventh: Function1<Int, Unit>
    val flag2: Boolean
    val onEighth: Function1<Boolean, Unit>
    val flag3: Boolean
    val onNinth: Function1<Boolean, Unit>
    val flag4: Boolean
    val onTenth: Function1<Boolean, Unit>
    val size: Float
    val onEleventh: Function1<Int, Unit>
    val flag5: Boolean
    val onTwelfth: Function1<Boolean, Unit>
    val onThirteenth: Function1<String?, Unit>
    val onAction1: Function0<Unit>
    /**
     * Set once to 1 or 0 by whichever constructor ran, and read only at the top of invoke to pick
     * the branch.
     */
    val classId: Int

    /**
     * Argument order mirrors the SettingsScreenContentLambda call in invoke, with rows added first
     * and textOrNull, the nullable subtitle for that content, near the end.
     */
    constructor(
        rows: TvSettingsRows?,
        title: String,
        subtitle0: String,
        onFirst: Function1<String?, Unit>,
        subtitle1: String,
        onSecond: Function1<String?, Unit>,
        subtitle2: String,
        onThird: Function1<String?, Unit>,
        subtitle3: String,
        onFourth: Function1<String?, Unit>,
        onAction0: Function0<Unit>,
        flag0: Boolean,
        onFifth: Function1<Int, Unit>,
        flag1: Boolean,
        onSixth: Function1<Int, Unit>,
        subtitle4: String,
        onSeventh: Function1<Int, Unit>,
        flag2: Boolean,
        onEighth: Function1<Boolean, Unit>,
        flag3: Boolean,
        onNinth: Function1<Boolean, Unit>,
        flag4: Boolean,
        onTenth: Function1<Boolean, Unit>,
        size: Float,
        onEleventh: Function1<Int, Unit>,
        flag5: Boolean,
        onTwelfth: Function1<Boolean, Unit>,
        textOrNull: String?,
        onThirteenth: Function1<String?, Unit>,
        onAction1: Function0<Unit>,
    ) {
        this.classId = 1
        this.rowsOrAction = rows
        this.title = title
        this.subtitle0 = subtitle0
        this.onFirst = onFirst
        this.subtitle1 = subtitle1
        this.onSecond = onSecond
        this.subtitle2 = subtitle2
        this.onThird = onThird
        this.subtitle3 = subtitle3
        this.onFourth = onFourth
        this.onAction0 = onAction0
        this.flag0 = flag0
        this.onFifth = onFifth
        this.flag1 = flag1
        this.onSixth = onSixth
        this.subtitle4 = subtitle4
        this.onSeventh = onSeventh
        this.flag2 = flag2
        this.onEighth = onEighth
        this.flag3 = flag3
        this.onNinth = onNinth
        this.flag4 = flag4
        this.onTenth = onTenth
        this.size = size
        this.onEleventh = onEleventh
        this.flag5 = flag5
        this.onTwelfth = onTwelfth
        this.textOrNull = textOrNull
        this.onThirteenth = onThirteenth
        this.onAction1 = onAction1
    }

    /**
     * Argument order mirrors the SettingsScreen call in invoke, so each parameter lands at the
     * same position there. The two trailing Function0 values go into the Any? fields and are cast
     * back just before that call.
     */
    constructor(
        title: String,
        onFirst: Function1<String?, Unit>,
        flag0: Boolean,
        onSecond: Function1<String?, Unit>,
        flag1: Boolean,
        onThird: Function1<String?, Unit>,
        flag2: Boolean,
        onFourth: Function1<String?, Unit>,
        flag3: Boolean,
        onFifth: Function1<Int, Unit>,
        flag4: Boolean,
        onSixth: Function1<Int, Unit>,
        size: Float,
        onSeventh: Function1<Int, Unit>,
        subtitle0: String,
        onEighth: Function1<Boolean, Unit>,
        subtitle1: String,
        onNinth: Function1<Boolean, Unit>,
        subtitle2: String,
        onTenth: Function1<Boolean, Unit>,
        subtitle3: String,
        onEleventh: Function1<Int, Unit>,
        flag5: Boolean,
        onTwelfth: Function1<Boolean, Unit>,
        subtitle4: String,
        onThirteenth: Function1<String?, Unit>,
        onAction0: Function0<Unit>,
        onAction1: Function0<Unit>,
        rowsOrAction: Function0<Unit>,
        textOrNull: Function0<Unit>,
        changed: Int,
    ) {
        this.classId = 0
        this.title = title
        this.onFirst = onFirst
        this.flag0 = flag0
        this.onSecond = onSecond
        this.flag1 = flag1
        this.onThird = onThird
        this.flag2 = flag2
        this.onFourth = onFourth
        this.flag3 = flag3
        this.onFifth = onFifth
        this.flag4 = flag4
        this.onSixth = onSixth
        this.size = size
        this.onSeventh = onSeventh
        this.subtitle0 = subtitle0
        this.onEighth = onEighth
        this.subtitle1 = subtitle1
        this.onNinth = onNinth
        this.subtitle2 = subtitle2
        this.onTenth = onTenth
        this.subtitle3 = subtitle3
        this.onEleventh = onEleventh
        this.flag5 = flag5
        this.onTwelfth = onTwelfth
        this.subtitle4 = subtitle4
        this.onThirteenth = onThirteenth
        this.onAction0 = onAction0
        this.onAction1 = onAction1
        this.rowsOrAction = rowsOrAction
        this.textOrNull = textOrNull
    }

    override fun invoke(composer: ComposerImpl, changed: Int) {
        // The restart branch forwards the fields and returns before any layout work, passing a
        // constant flag value instead of the invoke argument.
        if (classId == 0) {
            SettingsScreen(
                title,
                onFirst,
                flag0,
                onSecond,
                flag1,
                onThird,
                flag2,
                onFourth,
                flag3,
                onFifth,
                flag4,
                onSixth,
                size,
                onSeventh,
                subtitle0,
                onEighth,
                subtitle1,
                onNinth,
                subtitle2,
                onTenth,
                subtitle3,
                onEleventh,
                flag5,
                onTwelfth,
                subtitle4,
                onThirteenth,
                onAction0,
                onAction1,
                rowsOrAction as Function0<Unit>,
                textOrNull as Function0<Unit>,
                composer,
                Updater.updateChangedFlags(1)
            )
            return
        }
        // These casts hold only because the body constructor stored a TvSettingsRows? and a
        // String? in these fields. The restart constructor stores Function0 values there, which
        // would throw a ClassCastException at this point.
        val rows = rowsOrAction as TvSettingsRows?
        val subtitle = textOrNull as String?
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val configuration = composer.consume(AndroidCompositionLocals_androidKt.LocalConfiguration) as Configuration
        // A screen is wide only when both limits are met. A 960 by 540 dp screen is wide, while
        // 1280 by 400 is not, because its height is under 480.
        val wide = configuration.screenWidthDp >= 600 && configuration.screenHeightDp >= 480
        val dense = isDenseTv(composer)
        val scrollState = ImageKt.rememberScrollState(composer)
        // These two values key the LaunchedEffect below, so moving the cursor or toggling focus
        // restarts the scroll block.
        val cursorKey = rows?.cursor
        val focusedKey = rows?.focused
        // This group is closed by end(false) after the remember check; the pair keeps the
        // remembered slot at a stable position.
        composer.startReplaceableGroup(-1633490746)
        val invalid = composer.changedInstance(rows) or composer.changed(scrollState)
        var scrollEffect = composer.rememberedValue()
        // The scroll block is rebuilt when the rows instance or the scroll state changes, or on
        // first composition, when nothing is remembered yet.
        if (invalid || scrollEffect === Composer.Empty) {
            // Keeps the focused row inside the visible part of the scroll area
            val scrollToCursor: suspend CoroutineScope.() -> Unit = scroll@{
                // With no rows holder there is nothing to follow, so the block ends without
                // scrolling.
                if (rows == null) {
                    return@scroll
                }
                val cursor = rows.cursor
                // Without a cursor, the scroll position moves only back to the top, and only while
                // rows.focused is true.
                if (cursor == null) {
                    if (rows.focused) {
                        scrollState.scrollTo(0)
                    }
                } else {
                    // A cursor key with no recorded layout leaves the scroll position unchanged.
                    val itemLayout = rows.layouts[cursor]
                    if (itemLayout != null) {
                        val top = scrollState.value
                        val layoutTop = itemLayout.top
                        // A row counts as visible when its top is at or past the scroll offset and
                        // its bottom is at or before the offset plus the viewport size; only then
                        // is there no scroll.
                        if (layoutTop >= top) {
                            val bottom = scrollState.value + scrollState.viewportSize
                            val layoutBottom = itemLayout.bottom
                            if (layoutBottom <= bottom) {
                                return@scroll
                            }
                        }
                        // Otherwise the row's top is brought 48 units below the top edge, clamped
                        // at 0. With offset 100 and viewport 500, a row spanning 650 to 720 ends
                        // past 600 and scrolls to 602. A row at 30 scrolls to 0, because 30 minus
                        // 48 is negative.
                        scrollState.scrollTo(maxOf(0, layoutTop - 48))
                    }
                }
            }
            scrollEffect = scrollToCursor
            composer.updateRememberedValue(scrollEffect)
        }
        composer.end(false)
        // A new key or a new block cancels the running scroll and starts it again with the latest
        // values.
        Updater.LaunchedEffect(cursorKey, focusedKey, scrollEffect as Function2<*, *, *>, composer)
        // Padding goes by priority: dense gives 14, otherwise wide gives 24, otherwise 16. So a
        // screen that is both dense and wide still gets 14.
        val modifier = OffsetKt.padding_3ABfNKs(
            ImageKt.`verticalScroll$default`(SizeKt.FillWholeMaxSize, scrollState),
            if (dense) 14.0f
            else if (wide) 24.0f
            else 16.0f
        )
        composer.startReplaceableGroup(-483455358)
        val measurePolicy = ColumnKt.columnMeasurePolicy(OffsetKt.Top, Alignment.Companion.Start, composer)
        composer.startReplaceableGroup(-1323940314)
        val compoundKeyHash = composer.compoundKeyHash
        val localMap = composer.currentCompositionLocalScope()
        val constructor = ComposeUiNode.Companion.Constructor
        val content = LayoutKt.modifierMaterializerOf(modifier)
        composer.startReusableNode()
        // A node is created on first insertion and reused on recomposition, so the column keeps
        // its identity across passes.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
        // The key hash is written only on insertion or when it differs from the remembered one,
        // which avoids a repeated write on unchanged recompositions.
        if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
        }
        `Scale$$ExternalSyntheticOutline0`.m(0, content, SkippableUpdater(composer), composer, 2058660585)
        // Each branch opens its own group key, so switching between dense and normal keeps their
        // slot contents apart; the group ends right after the style is read.
        var titleStyle = if (dense) {
            composer.startReplaceableGroup(822059516)
            (composer.consume(TypographyKt.LocalTypography) as Typography).titleLarge
        } else {
            composer.startReplaceableGroup(822060832)
            (composer.consume(TypographyKt.LocalTypography) as Typography).headlineMedium
        }
        composer.end(false)
        TextKt.Text__4IGK_g(
            title,
            null,
            0L,
            0L,
            FontWeight.Bold,
            null,
            0L,
            null,
            0L,
            0,
            false,
            0,
            0,
            titleStyle,
            composer,
            196608,
            0,
            65502
        )
        // The gap below the title is 6 on dense screens and 18 otherwise.
        OffsetKt.Spacer(
            composer,
            SizeKt.height_3ABfNKs(
                Modifier,
                if (dense) 6.0f
                else 18.0f
            )
        )
        // This makes rows readable through LocalTvSettingsRows inside the content lambda; it is
        // the same holder whose cursor and layouts the scroll block reads. The content receives
        // subtitle, the cast textOrNull, as its nullable text argument.
        Updater.CompositionLocalProvider(
            LocalTvSettingsRows provides rows,
            ThreadMap_jvmKt.composableLambda(
                composer,
                -8810254,
                SettingsScreenContentLambda(
                    title,
                    subtitle0,
                    onFirst,
                    subtitle1,
                    onSecond,
                    subtitle2,
                    onThird,
                    subtitle3,
                    onFourth,
                    onAction0,
                    flag0,
                    onFifth,
                    flag1,
                    onSixth,
                    subtitle4,
                    onSeventh,
                    flag2,
                    onEighth,
                    flag3,
                    onNinth,
                    flag4,
                    onTenth,
                    size,
                    onEleventh,
                    flag5,
                    onTwelfth,
                    subtitle,
                    onThirteenth,
                    onAction1,
                )
            ),
            composer,
            48
        )
        // Closes the column body opened above; any new child of the column belongs before this
        // call.
        `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
    }
}
