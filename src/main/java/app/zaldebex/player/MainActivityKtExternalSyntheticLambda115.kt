/*
 * Implements one two-argument function whose behavior is picked by classId: 0 saves playback
 * progress, 1 draws the continue-watching panel, 2 the recent-channels recall panel, 3 the
 * playlist name/URL/login form, 4 a settings action button, and any other value a save button. The
 * four arg slots hold the captured values, whose types depend on classId, and invoke casts them
 * back before use. For branch 0 the call's two arguments are a duration and a position. For the
 * other branches they are a ComposerImpl and a changed-flags Int. Those branches emit Compose
 * layout nodes by opening and closing composer groups directly, so each start must be paired with
 * an end in the same order.
 */
package app.zaldebex.player

import android.view.View
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.SkippableUpdater
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.key.Key_androidKt
import androidx.compose.ui.layout.LayoutKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.ViewModelKt
import androidx.room.`RoomDatabase$$ExternalSyntheticLambda4`
import androidx.room.TransactorKt
import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.`MainViewModel$saveWatchProgress$1`
import app.zaldebex.player.ui.`QuickMenuKt$QuickMenuPanel$1$1`
import app.zaldebex.player.ui.login.`LoginScreenKt$$ExternalSyntheticLambda6`
import app.zaldebex.player.ui.main.`MainMenuScreenKt$$ExternalSyntheticLambda17`
import app.zaldebex.player.ui.player.`RecallChannelDialogKt$RecallChannelDialog$3$3$1$1`
import app.zaldebex.player.ui.player.RemoteSeekKt
import app.zaldebex.player.ui.player.`SystemTrackDialogKt$$ExternalSyntheticLambda5`
import app.zaldebex.player.ui.playlist.PlaylistScreenKt
import app.zaldebex.player.ui.settings.SettingsScreenKt
import app.zaldebex.player.ui.vod.`MediaSearchWindowKt$$ExternalSyntheticLambda9`
import kotlinx.coroutines.DelayKt

// Several lambdas of the main screens merged into one class; classId selects which one runs.
class MainActivityKtExternalSyntheticLambda115(
    val arg0: Any?,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * Builds a settings action button lambda; the last parameter is ignored and classId is always
     * 4, so icon, label, onClick and selected land in arg0 to arg3 in that order.
     */
    constructor(icon: ImageVector?, label: String?, onClick: Function0<*>?, selected: Boolean?, ignoredId: Int) :
        this(icon, label, onClick, selected, 4)

    /**
     * Builds the save-button lambda with classId 5; onSave is stored in arg0 and value in arg1,
     * the reverse of the parameter order, and the else branch reads them back that way.
     */
    constructor(value: String?, onSave: Function1<*, *>?, statusState: MutableState<*>?, savingState: MutableState<*>?) :
        this(onSave, value, statusState, savingState, 5)

    // The Function0 argument is not kept.
    constructor(
        items: List<*>?,
        onItemSelected: Function1<*, *>?,
        ignoredCallback: Function0<*>?,
        firstItemFocusRequester: FocusRequester?,
        focusedIndex: MutableIntState?,
    ) : this(items, onItemSelected, firstItemFocusRequester, focusedIndex, 1)

    /**
     * Dispatches on classId and always returns Unit; a classId outside 0 to 4 falls through to the
     * save-button branch. Each branch casts the arg slots and both arguments to the types that
     * branch expects, so a mismatched call throws ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        // Top arrangement, the empty Modifier and the Composer.Empty marker are shared by several
        // branches; rememberedValue returns that marker when a slot has not been filled yet, which
        // is how each remember block knows to build its value on first composition.
        val top = OffsetKt.Top
        val companion = Modifier.Companion
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                // Saves watch progress once both values are known.
                val viewModel = arg0 as MainViewModel
                val categoryId = arg1 as String?
                val baseTitle = arg2 as String
                val sourceRef = arg3 as String?
                val duration = first as Long
                val currentPosition = second as Long
                // Nothing is saved unless both values are strictly positive. For example, duration
                // 120000 with position 45000 saves, while position 0 (not started) or duration 0
                // (unknown length) does nothing.
                if (duration > 0L && currentPosition > 0L) {
                    // A blank title such as "   " is replaced by the fixed label, so the stored
                    // entry always has a readable name.
                    val title = if (baseTitle.isBlank()) "Contenu en cours" else baseTitle
                    // Starts the save in the view model's coroutine scope and returns at once, so
                    // invoke never waits for the save to finish and the job ends with the view
                    // model's scope.
                    DelayKt.`launch$default`(
                        ViewModelKt.getViewModelScope(viewModel), null, null,
                        `MainViewModel$saveWatchProgress$1`(duration, currentPosition, viewModel, categoryId, title, sourceRef, null), 3
                    )
                }
            }
            1 -> {
                // "Continue watching" panel.
                val items = arg0 as List<*>
                val onItemSelected = arg1 as Function1<*, *>
                val firstItemFocusRequester = arg2 as FocusRequester
                val focusedIndex = arg3 as MutableIntState
                val composer = first as ComposerImpl
                // Skips the whole panel when the low two bits of the changed flags equal 2 and the
                // composer allows skipping, meaning the previous output can be reused unchanged.
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column has 24 dp of padding on all sides; everything from here to the
                    // closing ends builds one Column node by hand.
                    val modifier = OffsetKt.padding_3ABfNKs(companion, 24.0f)
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = ColumnKt.columnMeasurePolicy(top, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(modifier)
                    composer.startReusableNode()
                    // A new node is created only while inserting; on recomposition the existing
                    // node is reused so its state survives.
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The composite key hash is written only on first insert or when the stored
                    // value differs, which avoids redundant node updates.
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(composer), composer, 2058660585)
                    // Typography and color scheme are read from composition locals, so the title
                    // follows the current Material theme.
                    val titleStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).titleLarge
                    val bold = FontWeight.Bold
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    TextKt.Text__4IGK_g(
                        "Continuer à regarder", null,
                        (composer.consume(colorSchemeLocal) as ColorScheme).primary, 0L, bold, null, 0L, null, 0L, 0, false,
                        0, 0, titleStyle, composer, 196614, 0, 65498
                    )
                    OffsetKt.Spacer(composer, SizeKt.height_3ABfNKs(companion, 18.0f))
                    // With an empty list a single placeholder line is shown instead of the row.
                    // Each branch opens its own group, so the slot table stays consistent when the
                    // list switches between empty and non-empty.
                    if (items.isEmpty()) {
                        composer.startReplaceableGroup(1801865006)
                        TextKt.Text__4IGK_g(
                            "Aucun film ou épisode à reprendre.", null,
                            (composer.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L, null, null, 0L, null, 0L,
                            0, false, 0, 0, null, composer, 6, 0, 131066
                        )
                        composer.end(false)
                    } else {
                        composer.startReplaceableGroup(1802027477)
                        val spacing = Arrangement.SpacedAligned(16.0f)
                        composer.startReplaceableGroup(-1224400529)
                        // The row content is rebuilt only when the items list instance or the
                        // selection callback changes; a new list object with the same contents
                        // still counts as changed, because changedInstance compares references.
                        val contentChanged = composer.changedInstance(items) or composer.changed(onItemSelected)
                        var rememberedContent = composer.rememberedValue()
                        if (contentChanged || rememberedContent === empty) {
                            val content = `MainMenuScreenKt$$ExternalSyntheticLambda17`(
                                items, firstItemFocusRequester, onItemSelected, focusedIndex, 0
                            )
                            composer.updateRememberedValue(content)
                            rememberedContent = content
                        }
                        val rowContent = rememberedContent as Function1<*, *>
                        composer.end(false)
                        // The row spaces its items 16 dp apart and takes the remembered content
                        // lambda, which receives the items, the first-item focus requester, the
                        // callback and the focused-index state.
                        TransactorKt.LazyRow(null, null, null, spacing, null, null, false, rowContent, composer, 24576, 239)
                        composer.end(false)
                    }
                    // Opens and closes an empty group, then closes, innermost first, the content
                    // group, the node and the two layout groups opened before the node; changing
                    // this order corrupts the composition.
                    composer.startReplaceableGroup(1761580692)
                    composer.end(false)
                    composer.end(false)
                    composer.end(true)
                    composer.end(false)
                    composer.end(false)
                }
            }
            2 -> {
                // Recall panel listing the most recent channels.
                val firstItemFocusRequester = arg0 as FocusRequester
                val onDismiss = arg1 as Function0<*>
                val recentChannels = arg2 as List<*>
                val onChannelSelected = arg3 as Function1<*, *>
                val composer = first as ComposerImpl
                val changed = second as Int
                // Skips the recall panel under the same rule as the other branches: flag bits
                // equal to 2 while the composer is skipping.
                if ((changed and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The current Android View is read here so the side effect below can be
                    // rebuilt when the view instance changes.
                    val view = composer.consume(AndroidCompositionLocals_androidKt.LocalView) as View
                    composer.startReplaceableGroup(5004770)
                    var rememberedFocusEffect = composer.rememberedValue()
                    // The focus effect has no keys, so it is built once. LaunchedEffect keyed on
                    // Unit runs it only when the panel enters composition, not on every
                    // recomposition.
                    if (rememberedFocusEffect === empty) {
                        rememberedFocusEffect = `QuickMenuKt$QuickMenuPanel$1$1`(firstItemFocusRequester, null, 2)
                        composer.updateRememberedValue(rememberedFocusEffect)
                    }
                    val focusEffect = rememberedFocusEffect as Function2<*, *, *>
                    composer.end(false)
                    Updater.LaunchedEffect(composer, Unit, focusEffect)
                    composer.startReplaceableGroup(5004770)
                    val viewChanged = composer.changedInstance(view)
                    var rememberedViewEffect = composer.rememberedValue()
                    // The view effect is rebuilt when the View instance changes, and SideEffect
                    // runs it after every successful composition of this panel.
                    if (viewChanged || rememberedViewEffect === empty) {
                        rememberedViewEffect = `RoomDatabase$$ExternalSyntheticLambda4`(11, view)
                        composer.updateRememberedValue(rememberedViewEffect)
                    }
                    val viewEffect = rememberedViewEffect as Function0<*>
                    composer.end(false)
                    Updater.SideEffect(viewEffect, composer)
                    // The outer box fills the whole screen with 24 dp padding and aligns its child
                    // to the center-end, placing the panel at the right edge.
                    val boxModifier = OffsetKt.padding_3ABfNKs(SizeKt.FillWholeMaxSize, 24.0f)
                    val alignment = Alignment.CenterEnd
                    composer.startReplaceableGroup(733328855)
                    val boxPolicy = BoxKt.rememberBoxMeasurePolicy(alignment, false, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val boxKeyHash = composer.compoundKeyHash
                    val boxLocals = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Constructor
                    val boxMaterializer = LayoutKt.modifierMaterializerOf(boxModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater.set_impl(composer, boxLocals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != boxKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(boxKeyHash, composer, boxKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, boxMaterializer, composer, 0, 2058660585)
                    // The panel is 360 dp wide with a rounded background at 0.78 alpha. Padding is
                    // applied after the background, so the 18 dp inset shrinks the content while
                    // the background stays full size.
                    val panelModifier = OffsetKt.padding_3ABfNKs(
                        ImageKt.background_bw27NRU(
                            SizeKt.width_3ABfNKs(companion, 360.0f),
                            Color.`copy_wmQWz5c$default`(0.78f, ColorKt.Color(4278655529L)),
                            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(18.0f)
                        ), 18.0f
                    )
                    composer.startReplaceableGroup(1849434622)
                    var rememberedKeyHandler = composer.rememberedValue()
                    // The key handler is a single shared instance, so it is remembered once and
                    // never rebuilt.
                    if (rememberedKeyHandler === empty) {
                        rememberedKeyHandler = `RecallChannelDialogKt$RecallChannelDialog$3$3$1$1`.INSTANCE
                        composer.updateRememberedValue(rememberedKeyHandler)
                    }
                    val keyHandler = rememberedKeyHandler as Function1<*, *>
                    composer.end(false)
                    // onPreviewKeyEvent lets the handler see key events before any button inside
                    // the column does.
                    val columnModifier = Key_androidKt.onPreviewKeyEvent(panelModifier, keyHandler)
                    composer.startReplaceableGroup(-483455358)
                    val start = Alignment.Start
                    val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val columnKeyHash = composer.compoundKeyHash
                    val columnLocals = composer.currentCompositionLocalScope()
                    val columnMaterializer = LayoutKt.modifierMaterializerOf(columnModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, columnLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != columnKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(columnKeyHash, composer, columnKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, columnMaterializer, composer, 0, 2058660585)
                    TextKt.Text__4IGK_g(
                        "RECALL · DERNIÈRES CHAÎNES", null, Color.Cyan, 0L, null,
                        null, 0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066
                    )
                    composer.startReplaceableGroup(-483455358)
                    val listPolicy = ColumnKt.columnMeasurePolicy(top, start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val listKeyHash = composer.compoundKeyHash
                    val listLocals = composer.currentCompositionLocalScope()
                    val listMaterializer = LayoutKt.modifierMaterializerOf(companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, listPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, listLocals, setLocals)
                    if (composer.inserting || composer.rememberedValue() != listKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(listKeyHash, composer, listKeyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, listMaterializer, composer, 0, 2058660585)
                    // An empty list shows a placeholder. Either path opens exactly one group and
                    // both are closed together just after, so the group structure matches in both
                    // cases.
                    if (recentChannels.isEmpty()) {
                        composer.startReplaceableGroup(-1661530882)
                        TextKt.Text__4IGK_g(
                            "Aucune chaîne récente.", null, Color.White, 0L, null, null,
                            0L, null, 0L, 0, false, 0, 0, null, composer, 390, 0, 131066
                        )
                    } else {
                        composer.startReplaceableGroup(28551639)
                    }
                    composer.end(false)
                    composer.startReplaceableGroup(-1661527495)
                    // At most the first six channels are shown; a list of ten shows items 0 to 5
                    // and an empty list shows none.
                    recentChannels.take(6).forEachIndexed { index, item ->
                        val channelName = item as String
                        composer.startReplaceableGroup(5004770)
                        val indexChanged = composer.changed(index)
                        var rememberedFocused = composer.rememberedValue()
                        // The per-item focus flag is reset when the item's index changes.
                        // NeverEqualPolicy makes every write notify readers, even when it writes
                        // the same value again.
                        if (indexChanged || rememberedFocused === empty) {
                            rememberedFocused = Updater.mutableStateOf(false, NeverEqualPolicy.`INSTANCE$2`)
                            composer.updateRememberedValue(rememberedFocused)
                        }
                        val focused = rememberedFocused as MutableState<*>
                        composer.end(false)
                        composer.startReplaceableGroup(-1633490746)
                        // The click lambda captures the selection callback and the index, so it is
                        // rebuilt if either changes; the index, not the channel name, identifies
                        // the choice.
                        val clickChanged = composer.changed(onChannelSelected) or composer.changed(index)
                        var rememberedClick = composer.rememberedValue()
                        if (clickChanged || rememberedClick === empty) {
                            rememberedClick = `MediaSearchWindowKt$$ExternalSyntheticLambda9`(onChannelSelected, index, 1)
                            composer.updateRememberedValue(rememberedClick)
                        }
                        val onClick = rememberedClick as Function0<*>
                        composer.end(false)
                        var borderWidth = 1.0f
                        val itemModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                            .then(if (index == 0) FocusTraversalKt.focusRequester(companion, firstItemFocusRequester) else companion)
                        composer.startReplaceableGroup(5004770)
                        val focusedChanged = composer.changed(focused)
                        var rememberedFocusHandler = composer.rememberedValue()
                        // The focus-change handler is rebuilt only when a different state object
                        // is passed; it receives the focused state for this item.
                        if (focusedChanged || rememberedFocusHandler === empty) {
                            rememberedFocusHandler = `MainActivityKt$$ExternalSyntheticLambda6`(focused, 20)
                            composer.updateRememberedValue(rememberedFocusHandler)
                        }
                        val onFocusChanged = rememberedFocusHandler as Function1<*, *>
                        composer.end(false)
                        val buttonModifier = FocusTraversalKt.onFocusChanged(itemModifier, onFocusChanged)
                        // A focused button gets a 3 dp cyan border and an unfocused one a 1 dp
                        // gray border; reading focused.value here makes focus changes recompose
                        // the button.
                        if (focused.value as Boolean) {
                            borderWidth = 3.0f
                        }
                        CardKt.OutlinedButton(
                            onClick, buttonModifier, false, null, null,
                            ImageKt.BorderStroke_cXLIe8U(
                                borderWidth,
                                if (focused.value as Boolean) Color.Cyan else Color.Gray
                            ), null, null,
                            ThreadMap_jvmKt.composableLambda(
                                composer, 653457155,
                                `SystemTrackDialogKt$$ExternalSyntheticLambda5`(index, 1, channelName)
                            ), composer, 805306368, 444
                        )
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, false, true, false)
                    composer.end(false)
                    // The dismiss button takes the focus requester only when the list is empty, so
                    // the requester is attached to exactly one node in both cases: the first
                    // channel button, or this button.
                    CardKt.TextButton(
                        onDismiss,
                        if (recentChannels.isEmpty()) FocusTraversalKt.focusRequester(companion, firstItemFocusRequester) else companion,
                        false, null, null, null, null, RemoteSeekKt.`_lambda$_517159246`, composer, 805306368, 508
                    )
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
            }
            3 -> {
                // Playlist form fields.
                val nameState = arg0 as MutableState<*>
                val urlState = arg1 as MutableState<*>
                val usernameState = arg2 as MutableState<*>
                val passwordState = arg3 as MutableState<*>
                val composer = first as ComposerImpl
                // Skips the form under the same changed-flags and skipping rule.
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The column spaces the four fields 12 dp apart, with start alignment.
                    val spacing = Arrangement.SpacedAligned(12.0f)
                    composer.startReplaceableGroup(-483455358)
                    val measurePolicy = ColumnKt.columnMeasurePolicy(spacing, Alignment.Start, composer)
                    composer.startReplaceableGroup(-1323940314)
                    val keyHash = composer.compoundKeyHash
                    val locals = composer.currentCompositionLocalScope()
                    val constructor = ComposeUiNode.Constructor
                    val materializer = LayoutKt.modifierMaterializerOf(companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater.set_impl(composer, locals, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != keyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(keyHash, composer, keyHash, setKeyHash)
                    }
                    `Scale$$ExternalSyntheticOutline0`.m(0, materializer, SkippableUpdater(composer), composer, 2058660585)
                    // Reading each MutableState value during composition subscribes this block, so
                    // any state change recomposes the form with the new text.
                    val name = nameState.value as String?
                    composer.startReplaceableGroup(5004770)
                    var rememberedNameChange = composer.rememberedValue()
                    // The name handler has no keys and is built once; later recompositions keep
                    // the handler made with the state object from the first composition.
                    if (rememberedNameChange === empty) {
                        rememberedNameChange = `MainActivityKt$$ExternalSyntheticLambda6`(nameState, 22)
                        composer.updateRememberedValue(rememberedNameChange)
                    }
                    val onNameChange = rememberedNameChange as Function1<*, *>
                    composer.end(false)
                    val nameShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    CardKt.OutlinedTextField(
                        name, onNameChange, null, false, null,
                        PlaylistScreenKt.`_lambda$_481067745`, null, false, null, null, null, false, 0, 0, null,
                        nameShape, null, composer, 1572912, 0, 6291388
                    )
                    val url = urlState.value as String?
                    composer.startReplaceableGroup(-1746271574)
                    var rememberedUrlChange = composer.rememberedValue()
                    if (rememberedUrlChange === empty) {
                        // The URL handler is built once with the username, password and URL states
                        // together, so an edit to the URL field can reach all three fields.
                        rememberedUrlChange = `LoginScreenKt$$ExternalSyntheticLambda6`(usernameState, passwordState, urlState, 1)
                        composer.updateRememberedValue(rememberedUrlChange)
                    }
                    val onUrlChange = rememberedUrlChange as Function1<*, *>
                    composer.end(false)
                    val urlShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    CardKt.OutlinedTextField(
                        url, onUrlChange, null, false, null,
                        PlaylistScreenKt.`_lambda$_819999338`, null, false, null, null, null, false, 0, 0, null,
                        urlShape, null, composer, 1572912, 0, 6291388
                    )
                    // The username field follows the same pattern as the name field: value read
                    // from its state, and a handler built once for that state.
                    val username = usernameState.value as String?
                    composer.startReplaceableGroup(5004770)
                    var rememberedUsernameChange = composer.rememberedValue()
                    if (rememberedUsernameChange === empty) {
                        rememberedUsernameChange = `MainActivityKt$$ExternalSyntheticLambda6`(usernameState, 23)
                        composer.updateRememberedValue(rememberedUsernameChange)
                    }
                    val onUsernameChange = rememberedUsernameChange as Function1<*, *>
                    composer.end(false)
                    val usernameShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    CardKt.OutlinedTextField(
                        username, onUsernameChange, null, false, null,
                        PlaylistScreenKt.`lambda$1715608087`, null, false, null, null, null, false, 0, 0, null,
                        usernameShape, null, composer, 1572912, 0, 6291388
                    )
                    // The password field is built the same way, with its own state and label.
                    val password = passwordState.value as String?
                    composer.startReplaceableGroup(5004770)
                    var rememberedPasswordChange = composer.rememberedValue()
                    if (rememberedPasswordChange === empty) {
                        rememberedPasswordChange = `MainActivityKt$$ExternalSyntheticLambda6`(passwordState, 24)
                        composer.updateRememberedValue(rememberedPasswordChange)
                    }
                    val onPasswordChange = rememberedPasswordChange as Function1<*, *>
                    composer.end(false)
                    val passwordShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12.0f)
                    CardKt.OutlinedTextField(
                        password, onPasswordChange, null, false, null,
                        PlaylistScreenKt.`_lambda$_43751784`, null, false, null, null, null, false, 0, 0, null,
                        passwordShape, null, composer, 1572912, 0, 6291388
                    )
                    `Scale$$ExternalSyntheticOutline0`.m(composer, false, true, false, false)
                }
            }
            4 -> {
                // Recomposes a settings action button.
                val icon = arg0 as ImageVector?
                val label = arg1 as String?
                val onClick = arg2 as Function0<*>?
                val selected = arg3 as Boolean?
                val composer = first as ComposerImpl
                // No skip check is made here; ActionButton is always called with the captured
                // values and adjusted changed flags, and it decides for itself whether to skip.
                SettingsScreenKt.ActionButton(icon, label, onClick, selected, composer, Updater.updateChangedFlags(49))
            }
            else -> {
                // Save button.
                val value = arg1 as String?
                val onSave = arg0 as Function1<*, *>?
                val statusState = arg2 as MutableState<*>?
                val savingState = arg3 as MutableState<*>?
                val composer = first as ComposerImpl
                // Skips the save button under the same changed-flags and skipping rule.
                if (((second as Int) and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(-1224400529)
                    // The click handler is rebuilt when the value or onSave changes. The status
                    // and saving states are captured but are not keys, so the first instances
                    // passed are kept.
                    val clickChanged = composer.changed(value) or composer.changed(onSave)
                    var rememberedClick = composer.rememberedValue()
                    if (clickChanged || rememberedClick === empty) {
                        rememberedClick = `MainActivityKt$$ExternalSyntheticLambda9`(value, onSave, statusState, savingState, 7)
                        composer.updateRememberedValue(rememberedClick)
                    }
                    val onClick = rememberedClick as Function0<*>
                    composer.end(false)
                    // The button uses a fixed content lambda from the settings screen; only the
                    // click handler varies with the captured values.
                    CardKt.TextButton(
                        onClick, null, false, null, null, null, null,
                        SettingsScreenKt.`lambda$1021453913`, composer, 805306368, 510
                    )
                }
            }
        }
        // Every branch returns Unit, including the progress save, whose work continues in the
        // launched coroutine after this returns.
        return Unit
    }
}
