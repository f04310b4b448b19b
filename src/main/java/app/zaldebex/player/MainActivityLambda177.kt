/*
 * Packs the arguments for one of five composable calls into a single two-argument function object;
 * invoke casts them back and renders that target with the composer it receives. Each of the five
 * constructors fixes classId and spreads its arguments over the shared fields, so a field's type
 * depends on classId. Ids 0, 1 and 2, and every other id, forward straight to TvNavigationItem,
 * LoginScreen, ShelfCard and SearchResultRow. Id 3 builds a settings row inline, holding back and
 * reset buttons and the recall setting.
 */
package app.zaldebex.player

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.core.app.NavUtils
import app.zaldebex.player.ui.login.LoginScreenKt
import app.zaldebex.player.ui.main.ShelfItem
import app.zaldebex.player.ui.settings.RecallRemoteSettingKt
import app.zaldebex.player.ui.settings.SettingsScreenKt
import app.zaldebex.player.ui.vod.MediaSearchWindowKt
import app.zaldebex.player.ui.vod.SearchResult
import com.bumptech.glide.RegistryFactory
import kotlin.math.MathKt
import okhttp3.Headers

/** Composable content callbacks, the one to run is chosen by [classId]. */
class MainActivityLambda177 : Function2<Any?, Any?, Any?> {
    /**
     * Set only by a constructor, to a value from 0 to 4, and never changed. Invoke's else branch
     * catches every value outside 0-3, which the constructors only produce as 4.
     */
    val classId: Int
    /**
     * Holds the Screen, Function4 content, ShelfItem, selected Int or SearchResult for classId 0
     * to 4 in turn. Invoke casts it back on that assumption.
     */
    val subject: Any?
    val flag: Boolean
    val action: Function0<*>?
    val extra: Any?
    val callback: Function<*>?

    constructor(screen: Screen?, flag: Boolean, action: Function0<*>?, requester: FocusRequester?,
                callback: Function0<*>?, marker: Int) {
        // This is route 0: extra carries the FocusRequester and callback carries the focus
        // handler.
        classId = 0
        subject = screen
        this.flag = flag
        this.action = action
        extra = requester
        this.callback = callback
    }

    /**
     * Always returns Unit. Each branch casts the fields to the types its constructor stored, so a
     * field set under another id makes a cast throw. Only branch 3 reads changedArg; the other
     * branches pass a fixed flag value instead.
     */
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        when (classId) {
            0 -> {
                val screen = subject as Screen?
                val requester = extra as FocusRequester?
                val onFocus = callback as Function0<*>?
                val composer = composerArg as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                MainActivityKt.TvNavigationItem(screen, flag, action, requester, onFocus, composer, updateChangedFlags)
                return Unit
            }
            1 -> {
                val content = subject as Function4<*, *, *, *, *>?
                val onSecondary = callback as Function0<*>?
                val value = extra as Int?
                val composer = composerArg as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                LoginScreenKt.LoginScreen(content, action, onSecondary, flag, value, composer, updateChangedFlags)
                return Unit
            }
            2 -> {
                val item = subject as ShelfItem?
                val requester = extra as FocusRequester?
                val onFocusChange = callback as Function1<*, *>?
                val composer = composerArg as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(28033)
                NavUtils.ShelfCard(item, flag, requester, onFocusChange, action, composer, updateChangedFlags)
                return Unit
            }
            3 -> {
                val selectedIndex = subject as Int?
                val onReset = callback as Function0<*>?
                val onRecallChange = extra as Function1<*, *>?
                val composer = composerArg as ComposerImpl
                // When the low two bits of the changed mask equal 2 and the composer is skipping,
                // the previously emitted row is kept as it is.
                if (((changedArg as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    var modifier: Modifier = Modifier
                    val fullWidth = SizeKt.fillMaxWidth(modifier, 1.0f)
                    val compact = flag
                    // Each branch opens a group with its own key, and the end call below closes
                    // it. This keeps the scroll state remembered in the wide branch apart from the
                    // compact layout.
                    if (compact) {
                        composer.startReplaceableGroup(-1681866746)
                    } else {
                        composer.startReplaceableGroup(-1681865979)
                        // Only the wide layout scrolls horizontally. The compact layout spreads
                        // its children evenly instead.
                        modifier = ImageKt.`horizontalScroll$default`(modifier, ImageKt.rememberScrollState(composer))
                    }
                    composer.end(false)
                    // Full width is applied first, then the optional scroll. For example, compact
                    // on a dense TV gives horizontal padding 12 and vertical padding 3, while wide
                    // elsewhere gives 18 and 10.
                    val rowModifier = OffsetKt.padding_VpY3zN4(fullWidth.then(modifier), if (compact) 12.0f else 18.0f,
                        if (SettingsScreenKt.isDenseTv(composer)) 3.0f else 10.0f)
                    val horizontal: Arrangement.Horizontal =
                        if (compact) OffsetKt.SpaceEvenly else Arrangement.SpacedAligned(26.0f)
                    val vertical: BiasAlignment.Vertical = Alignment.Companion.CenterVertically
                    composer.startReplaceableGroup(693286680)
                    val measurePolicy = RowKt.rowMeasurePolicy(horizontal, vertical, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val compoundKeyHash = composer.compoundKeyHash
                    val localScope = composer.currentCompositionLocalScope()
                    val factory = ComposeUiNode.Companion.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(rowModifier)
                    composer.startReusableNode()
                    // On first composition a new layout node is created from factory; on
                    // recomposition the existing node is reused.
                    if (composer.inserting) {
                        composer.createNode(factory)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, localScope, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on insertion or when the remembered value
                    // differs from compoundKeyHash.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(composer), composer, 2058660585)
                    // The arrow icon is built once and cached.
                    var arrowBack = MathKt._arrowBack
                    // On first use the path is traced in a 24 by 24 viewport. It runs from (20,11)
                    // left to (7.83,11), up to (13.42,5.41) and (12,4), to the tip at (4,12), down
                    // to (12,20) and (13.41,18.59), back to (7.83,13), then right to (20,13) and
                    // up to the start.
                    if (arrowBack == null) {
                        val builder = ImageVector.Builder("Filled.ArrowBack", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96)
                        val solidColor = SolidColor(Color.Black)
                        val pathBuilder = Headers.Builder(4)
                        pathBuilder.moveTo(20.0f, 11.0f)
                        pathBuilder.horizontalLineTo(7.83f)
                        pathBuilder.lineToRelative(5.59f, -5.59f)
                        pathBuilder.lineTo(12.0f, 4.0f)
                        pathBuilder.lineToRelative(-8.0f, 8.0f)
                        pathBuilder.lineToRelative(8.0f, 8.0f)
                        pathBuilder.lineToRelative(1.41f, -1.41f)
                        pathBuilder.lineTo(7.83f, 13.0f)
                        pathBuilder.horizontalLineTo(20.0f)
                        pathBuilder.verticalLineToRelative(-2.0f)
                        pathBuilder.close()
                        // The path gets the black fill, and the built vector is stored so later
                        // compositions skip this branch.
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, solidColor)
                        arrowBack = builder.build()
                        MathKt._arrowBack = arrowBack
                    }
                    var recallIndex: Int? = null
                    // Index 0 is the back button, 1 the reset button, 2 and above the recall setting.
                    val backSelected = if (selectedIndex != null) selectedIndex == 0 else null
                    SettingsScreenKt.ActionButton(arrowBack, "Retour", action, backSelected, composer, 48)
                    SettingsScreenKt.ActionButton(RegistryFactory.getRefresh(), "Réinitialiser", onReset,
                        if (selectedIndex != null) selectedIndex == 1 else null, composer, 48)
                    composer.startReplaceableGroup(1716732470)
                    if (selectedIndex != null) {
                        val intValue = selectedIndex
                        // Shifts the index past the two buttons: selectedIndex 3 gives 1, while 0
                        // or 1 gives -1. A null index leaves recallIndex null.
                        recallIndex = if (intValue >= 2) intValue - 2 else -1
                    }
                    RecallRemoteSettingKt.RecallRemoteSetting(recallIndex, onRecallChange, composer, 0)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, false, true, false)
                    // Every group and node started in this branch must be ended before it returns.
                    // A start without a matching end corrupts the composer's group structure.
                    composer.end(false)
                }
                return Unit
            }
            else -> {
                // Reached for classId 4; extra holds the Modifier that is passed through to
                // SearchResultRow.
                val result = subject as SearchResult?
                val modifier = extra as Modifier?
                val onFocus = callback as Function0<*>?
                val composer = composerArg as ComposerImpl
                val updateChangedFlags = Updater.updateChangedFlags(1)
                MediaSearchWindowKt.SearchResultRow(result, flag, modifier, action, onFocus, composer, updateChangedFlags)
                return Unit
            }
        }
    }

    /**
     * This is route 2. Here the focus-change callback is a Function1, and ShelfCard receives
     * action after it.
     */
    constructor(item: ShelfItem?, flag: Boolean, requester: FocusRequester?,
                callback: Function1<*, *>?, action: Function0<*>?, marker: Int) {
        classId = 2
        subject = item
        this.flag = flag
        extra = requester
        this.callback = callback
        this.action = action
    }

    constructor(result: SearchResult?, flag: Boolean, modifier: Modifier?,
                action: Function0<*>?, callback: Function0<*>?, marker: Int) {
        classId = 4
        subject = result
        this.flag = flag
        extra = modifier
        this.action = action
        this.callback = callback
    }

    /**
     * This is route 1; extra carries an Int that LoginScreen receives after flag.
     */
    constructor(content: Function4<*, *, *, *, *>?, action: Function0<*>?, callback: Function0<*>?,
                flag: Boolean, value: Int?, marker: Int) {
        classId = 1
        subject = content
        this.action = action
        this.callback = callback
        this.flag = flag
        extra = value
    }

    /**
     * This is route 3, the only constructor without marker. Here extra holds the recall callback
     * rather than a requester or modifier, and flag selects the compact layout.
     */
    constructor(flag: Boolean, action: Function0<*>?, selectedIndex: Int?,
                callback: Function0<*>?, onRecallChange: Function1<*, *>?) {
        classId = 3
        this.flag = flag
        this.action = action
        subject = selectedIndex
        this.callback = callback
        extra = onRecallChange
    }
}
