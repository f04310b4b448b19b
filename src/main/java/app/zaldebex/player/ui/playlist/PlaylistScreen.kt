package app.zaldebex.player.ui.playlist

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.FocusableKt
import androidx.compose.foundation.`ImageKt$Image$1$1`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyListStateKt
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.ScaffoldKt
import androidx.compose.runtime.`Composer$Companion`
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.RecomposeScopeImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.ThreadMap_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.`Modifier$Companion`
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.`FocusTargetNode$FocusTargetElement`
import androidx.compose.ui.focus.FocusTraversalKt
import androidx.compose.ui.graphics.Color
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda115`
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda3`
import app.zaldebex.player.`MainActivityKt$$ExternalSyntheticLambda6`
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.ui.epg.`ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`
import app.zaldebex.player.ui.epg.`TvCatchupBrowserKt$$ExternalSyntheticLambda20`
import app.zaldebex.player.ui.epg.`TvCatchupBrowserKt$$ExternalSyntheticLambda24`
import app.zaldebex.player.ui.player.`PlayerScreenKt$$ExternalSyntheticLambda57`
import app.zaldebex.player.ui.player.`PlayerScreenKt$$ExternalSyntheticLambda63`
import app.zaldebex.player.ui.theme.ThemeKt
import kotlinx.coroutines.flow.internal.`CombineKt$combineInternal$2$1`

// Built but never read.
private val unusedLambda = ComposableLambdaImpl(-1863495755, `MainActivityKt$$ExternalSyntheticLambda3`(13), false)

/**
 * Each is created once and shared, so passing one on never counts as a new lambda instance.
 */
@JvmField
val lambda738373595 = ComposableLambdaImpl(738373595, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(20), false)
@JvmField
val lambda1114334413 = ComposableLambdaImpl(1114334413, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(21), false)
@JvmField
val lambdaMinus1062638465 = ComposableLambdaImpl(-1062638465, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(22), false)
@JvmField
val lambdaMinus217940456 = ComposableLambdaImpl(-217940456, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(23), false)
@JvmField
val lambda1888133078 = ComposableLambdaImpl(1888133078, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(24), false)
@JvmField
val lambda844003249 = ComposableLambdaImpl(844003249, `MainActivityKt$$ExternalSyntheticLambda3`(15), false)
@JvmField
val lambda1084296019 = ComposableLambdaImpl(1084296019, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(25), false)
@JvmField
val lambda1240538197 = ComposableLambdaImpl(1240538197, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(26), false)
@JvmField
val lambdaMinus1448414374 = ComposableLambdaImpl(-1448414374, `MainActivityKt$$ExternalSyntheticLambda3`(16), false)
@JvmField
val lambda1640334453 = ComposableLambdaImpl(1640334453, `MainActivityKt$$ExternalSyntheticLambda3`(17), false)
@JvmField
val lambda2026760705 = ComposableLambdaImpl(2026760705, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(27), false)
@JvmField
val lambda1899010055 = ComposableLambdaImpl(1899010055, `MainActivityKt$$ExternalSyntheticLambda3`(18), false)
@JvmField
val lambdaMinus2002794114 = ComposableLambdaImpl(-2002794114, `MainActivityKt$$ExternalSyntheticLambda3`(19), false)
@JvmField
val lambda1456833018 = ComposableLambdaImpl(1456833018, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(28), false)
@JvmField
val lambda96107273 = ComposableLambdaImpl(96107273, `ComposableSingletons$EPGScreenKt$$ExternalSyntheticLambda0`(29), false)
@JvmField
val lambdaMinus481067745 = ComposableLambdaImpl(-481067745, `MainActivityKt$$ExternalSyntheticLambda3`(20), false)
@JvmField
val lambdaMinus819999338 = ComposableLambdaImpl(-819999338, `MainActivityKt$$ExternalSyntheticLambda3`(21), false)
@JvmField
val lambda1715608087 = ComposableLambdaImpl(1715608087, `MainActivityKt$$ExternalSyntheticLambda3`(22), false)
@JvmField
val lambdaMinus43751784 = ComposableLambdaImpl(-43751784, `MainActivityKt$$ExternalSyntheticLambda3`(14), false)

/**
 * Dialog for adding or editing a playlist. When existing is given, it seeds the four fields.
 */
fun AddPlaylistModernDialog(onDismiss: () -> Unit, onConfirm: (String, String, String, String) -> Unit, existing: Playlist?, composer: ComposerImpl, changed: Int, defaults: Int) {
    val policy = NeverEqualPolicy.`INSTANCE$2`
    composer.startRestartGroup(-1430283326)
    val dirtyWithConfirm = changed or (if (composer.changedInstance(onConfirm)) 32 else 16)
    val existingDefaulted = defaults and 4
    var dirty: Int
    var playlist: Playlist?
    if (existingDefaulted != 0) {
        // A defaulted existing is marked unchanged, so it never blocks skipping.
        dirty = dirtyWithConfirm or 0x180
        playlist = existing
    } else {
        playlist = existing
        dirty = dirtyWithConfirm or (if (composer.changed(existing)) 256 else 128)
    }
    // 0x93 keeps the force bit and the "same" bit of each of the three argument slots. 146 means
    // all three report unchanged and nothing is forced. onDismiss contributes only what the caller
    // passed in changed.
    if ((dirty and 0x93) == 146 && composer.getSkipping()) {
        composer.skipToGroupEnd()
    } else {
        // The playlist argument defaults to null
        if (existingDefaulted != 0) {
            playlist = null
        }
        composer.startReplaceableGroup(1849434622)
        var nameValue = composer.rememberedValue()
        val empty = `Composer$Companion`.Empty
        if (nameValue === empty) {
            // Seeded from the playlist only on first composition. The state is remembered without
            // a key, so a different existing playlist passed later does not refill the fields.
            nameValue = Updater.mutableStateOf(playlist?.name ?: "", policy)
            composer.updateRememberedValue(nameValue)
        }
        val name = nameValue as MutableState<String>
        var hostValue = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (hostValue === empty) {
            hostValue = Updater.mutableStateOf(playlist?.host ?: "", policy)
            composer.updateRememberedValue(hostValue)
        }
        val host = hostValue as MutableState<String>
        var userValue = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (userValue === empty) {
            userValue = Updater.mutableStateOf(playlist?.user ?: "", policy)
            composer.updateRememberedValue(userValue)
        }
        val user = userValue as MutableState<String>
        var passValue = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (passValue === empty) {
            passValue = Updater.mutableStateOf(playlist?.pass ?: "", policy)
            composer.updateRememberedValue(passValue)
        }
        val pass = passValue as MutableState<String>
        composer.end(false)
        // isValid, handed to the confirm button, checks only host, user and pass, so name may be
        // blank. The host is trimmed first and needs only the "http" prefix, so "  https…" passes.
        val isValid = host.value.trim().startsWith("http") && !user.value.isBlank() && !pass.value.isBlank()
        val shape: RoundedCornerShape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(24.0f)
        val surface = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surface
        CardKt.AlertDialog_Oix01E0(
            onDismiss,
            // Confirm button
            ThreadMap_jvmKt.composableLambda(composer, -1796923894, `TvCatchupBrowserKt$$ExternalSyntheticLambda20`(onConfirm, isValid, name, host, user, pass)),
            null,
            // Dismiss button
            ThreadMap_jvmKt.composableLambda(composer, -1952904436, `PlayerScreenKt$$ExternalSyntheticLambda57`(onDismiss, 3, 0.toByte())),
            // Title
            ThreadMap_jvmKt.composableLambda(composer, -2108884978, `PlaylistScreenKt$$ExternalSyntheticLambda8`(playlist, 0)),
            // Input fields
            ThreadMap_jvmKt.composableLambda(composer, 2108092047, `MainActivityKt$$ExternalSyntheticLambda115`(name, host, user, pass, 3)),
            shape,
            surface,
            0L,
            0L,
            0L,
            0.0f,
            null,
            composer,
            1772598,
            15892
        )
    }
    // endRestartGroup gives null when nothing read here can trigger a restart. Otherwise the
    // restart replays the original changed and defaults, so a defaulted playlist is set to null
    // again.
    val scope: RecomposeScopeImpl? = composer.endRestartGroup()
    if (scope != null) {
        scope.block = `PlayerScreenKt$$ExternalSyntheticLambda63`(onDismiss, onConfirm, playlist, changed, defaults)
    }
}

/**
 * One full-width focusable playlist card. hasFocus starts false and changes only through the focus
 * callback.
 */
fun ModernPlaylistEntry(playlist: Playlist, selected: Boolean, focused: Boolean, focusRequester: FocusRequester, onClick: () -> Unit, onLongClick: () -> Unit, onFocus: () -> Unit, onBlur: () -> Unit, composer: ComposerImpl, changed: Int) {
    composer.startRestartGroup(1565365873)
    val dirty = changed or
        (if (composer.changed(playlist)) 4 else 2) or
        (if (composer.changed(selected)) 32 else 16) or
        (if (composer.changed(focused)) 256 else 128) or
        (if (composer.changed(focusRequester)) 2048 else 1024) or
        (if (composer.changedInstance(onClick)) 16384 else 8192) or
        (if (composer.changedInstance(onLongClick)) 131072 else 65536) or
        (if (composer.changedInstance(onFocus)) 1048576 else 524288) or
        (if (composer.changedInstance(onBlur)) 8388608 else 4194304)
    // 0x492493 keeps the force bit and the "same" bit of each of the eight argument slots. The
    // entry skips only when all eight report unchanged and no recomposition is forced. The four
    // callbacks are compared by instance, so new lambdas on every call prevent skipping.
    if ((dirty and 0x492493) == 4793490 && composer.getSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceableGroup(1849434622)
        var hasFocusValue = composer.rememberedValue()
        val empty = `Composer$Companion`.Empty
        if (hasFocusValue === empty) {
            hasFocusValue = Updater.mutableStateOf(false, NeverEqualPolicy.`INSTANCE$2`)
            composer.updateRememberedValue(hasFocusValue)
        }
        val hasFocus = hasFocusValue as MutableState<Boolean>
        composer.end(false)
        val modifier: Modifier = FocusTraversalKt.focusProperties(
            SizeKt.fillMaxWidth(`Modifier$Companion`.`$$INSTANCE`, 1.0f).then(FocusableKt.focusGroupInspectorInfo),
            `ImageKt$Image$1$1`.`INSTANCE$2`
        ).then(`FocusTargetNode$FocusTargetElement`.INSTANCE)
        // Remembered without a key, so the same callback instance reaches onFocusChanged on every
        // pass.
        composer.startReplaceableGroup(5004770)
        var focusCallbackValue = composer.rememberedValue()
        if (focusCallbackValue === empty) {
            // Mirrors the focus state into hasFocus
            focusCallbackValue = `MainActivityKt$$ExternalSyntheticLambda6`(hasFocus, 21)
            composer.updateRememberedValue(focusCallbackValue)
        }
        val focusCallback = focusCallbackValue as Function1<Any?, Unit>
        composer.end(false)
        // The glow follows the entry's own hasFocus state, not the focused argument, which only
        // reaches the card content.
        CardKt.Card(
            ThemeKt.focusGlow(
                FocusTraversalKt.onFocusChanged(modifier, focusCallback),
                hasFocus.value
            ),
            RoundedCornerShapeKt.RoundedCornerShape_0680j_4(16.0f),
            CardKt.cardColors_ro_MJ88((composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceVariant, composer),
            null,
            ThreadMap_jvmKt.composableLambda(composer, 254555619, `PlaylistScreenKt$$ExternalSyntheticLambda12`(playlist, selected, hasFocus, focusRequester, onFocus, focused, onBlur, onLongClick, onClick)),
            composer,
            196608,
            24
        )
    }
    val scope: RecomposeScopeImpl? = composer.endRestartGroup()
    if (scope != null) {
        scope.block = `TvCatchupBrowserKt$$ExternalSyntheticLambda24`(playlist, selected, focused, focusRequester, onClick, onLongClick, onFocus, onBlur, changed, 2)
    }
}

/**
 * Playlist list screen. Its own index is derived from activePlaylistId, not from the selectedIndex
 * parameter.
 */
fun PlaylistScreen(playlists: List<Playlist>, selectedIndex: Int, activePlaylistId: Int?, onPlaylistAdd: (String, String, String, String) -> Unit, onPlaylistEdit: (Int, String, String, String, String) -> Unit, onPlaylistDelete: (Int) -> Unit, onPlaylistSelect: (Int, Int) -> Unit, onRefresh: () -> Unit, onBack: () -> Unit, onSearchChange: (String) -> Unit, composer: ComposerImpl, changed: Int) {
    val policy = NeverEqualPolicy.`INSTANCE$2`
    composer.startRestartGroup(-1950726063)
    val dirty = changed or
        (if (composer.changedInstance(playlists)) 4 else 2) or
        (if (composer.changed(selectedIndex)) 32 else 16) or
        (if (composer.changed(activePlaylistId)) 256 else 128) or
        (if (composer.changedInstance(onPlaylistAdd)) 2048 else 1024) or
        (if (composer.changedInstance(onPlaylistEdit)) 16384 else 8192) or
        (if (composer.changedInstance(onPlaylistDelete)) 131072 else 65536) or
        (if (composer.changedInstance(onPlaylistSelect)) 1048576 else 524288) or
        (if (composer.changedInstance(onRefresh)) 8388608 else 4194304) or
        (if (composer.changedInstance(onBack)) 67108864 else 33554432) or
        (if (composer.changedInstance(onSearchChange)) 536870912 else 268435456)
    // 0x12492493 keeps the force bit and the "same" bit of all ten argument slots. playlists and
    // every callback are compared by instance, so a new list or lambda from the caller prevents
    // skipping.
    if ((dirty and 0x12492493) == 306783378 && composer.getSkipping()) {
        composer.skipToGroupEnd()
    } else {
        composer.startReplaceableGroup(1849434622)
        var rememberedValue = composer.rememberedValue()
        val empty = `Composer$Companion`.Empty
        if (rememberedValue === empty) {
            rememberedValue = Updater.mutableStateOf(false, policy)
            composer.updateRememberedValue(rememberedValue)
        }
        val mutableState = rememberedValue as MutableState<*>
        var rememberedValue2 = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (rememberedValue2 === empty) {
            rememberedValue2 = Updater.mutableStateOf(null, policy)
            composer.updateRememberedValue(rememberedValue2)
        }
        val mutableState2 = rememberedValue2 as MutableState<*>
        var rememberedValue3 = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (rememberedValue3 === empty) {
            rememberedValue3 = Updater.mutableStateOf(null, policy)
            composer.updateRememberedValue(rememberedValue3)
        }
        val mutableState3 = rememberedValue3 as MutableState<*>
        var rememberedValue4 = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (rememberedValue4 === empty) {
            rememberedValue4 = Updater.mutableStateOf(false, policy)
            composer.updateRememberedValue(rememberedValue4)
        }
        val mutableState4 = rememberedValue4 as MutableState<*>
        var rememberedValue5 = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (rememberedValue5 === empty) {
            rememberedValue5 = Updater.mutableStateOf("", policy)
            composer.updateRememberedValue(rememberedValue5)
        }
        val mutableState5 = rememberedValue5 as MutableState<*>
        var rememberedValue6 = `Scale$$ExternalSyntheticOutline0`.m(1849434622, composer, false)
        if (rememberedValue6 === empty) {
            rememberedValue6 = Updater.mutableStateOf(null, policy)
            composer.updateRememberedValue(rememberedValue6)
        }
        val mutableState6 = rememberedValue6 as MutableState<*>
        composer.end(false)
        val rememberLazyListState: LazyListState = LazyListStateKt.rememberLazyListState(composer)
        composer.startReplaceableGroup(1849434622)
        val value7 = composer.rememberedValue()
        // Created once and shared by the list effect and the content, so both use one
        // FocusRequester instance.
        val focusRequester = (if (value7 === empty) `Scale$$ExternalSyntheticOutline0`.m(composer) else value7) as FocusRequester
        composer.end(false)
        composer.startReplaceableGroup(-1633490746)
        // Recomputed when activePlaylistId was reported changed or playlists is unequal to its
        // last value. The non-short-circuit or makes composer.changed(playlists) run on every
        // pass, so the sequence of remembered slots stays the same.
        val indexInvalid = ((dirty and 0x380) == 256) or composer.changed(playlists)
        var rememberedIndex = composer.rememberedValue()
        if (indexInvalid || rememberedIndex === empty) {
            // Position of the active playlist, or 0 when it is not in the list
            val it = playlists.iterator()
            var iVar = 0
            while (true) {
                if (!it.hasNext()) {
                    iVar = -1
                    break
                }
                val id = it.next().id
                // A null activePlaylistId never matches, so the scan runs to the end. When ids
                // repeat, the first match wins. For ids 5, 9 and 12, an active id of 9 gives 1 and
                // an id of 7 gives 0.
                if (activePlaylistId != null && id == activePlaylistId) {
                    break
                }
                iVar++
            }
            val found: Int? = if (iVar < 0) null else iVar
            // An empty list also yields 0.
            rememberedIndex = found ?: 0
            composer.updateRememberedValue(rememberedIndex)
        }
        // This derived index is independent of the selectedIndex parameter, and both are passed to
        // the content.
        val selectedIndex2 = (rememberedIndex as Number).toInt()
        composer.end(false)
        composer.startReplaceableGroup(-1224400529)
        // Here playlists is compared by instance, while the index above compares it by equality.
        // An equal but new list therefore rebuilds the effect block without recomputing the index.
        val changed2 = composer.changedInstance(playlists) or composer.changed(rememberLazyListState) or composer.changed(selectedIndex2)
        var rememberedEffect = composer.rememberedValue()
        if (changed2 || rememberedEffect === empty) {
            rememberedEffect = `CombineKt$combineInternal$2$1`(playlists, rememberLazyListState, selectedIndex2, focusRequester, null)
            composer.updateRememberedValue(rememberedEffect)
        }
        val effect = rememberedEffect as Function2<Any?, Any?, Any?>
        composer.end(false)
        // The effect restarts only when the list size or the derived index changes. A list edited
        // in place with the same size, or a freshly built effect block on its own, does not
        // restart a running effect.
        Updater.LaunchedEffect(playlists.size, selectedIndex2, effect, composer)
        ScaffoldKt.Scaffold_TvnljyQ(
            null,
            null,
            null,
            null,
            ThreadMap_jvmKt.composableLambda(composer, 2025896408, `MainActivityKt$$ExternalSyntheticLambda3`(23)),
            0,
            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).background,
            0L,
            null,
            ThreadMap_jvmKt.composableLambda(composer, -1736746848, `PlaylistScreenKt$$ExternalSyntheticLambda21`(onPlaylistAdd, onBack, selectedIndex, playlists, rememberLazyListState, activePlaylistId, selectedIndex2, onRefresh, onPlaylistSelect, mutableState, mutableState5, mutableState4, focusRequester, mutableState6, mutableState3, mutableState2, onPlaylistDelete, onPlaylistEdit, onSearchChange)),
            composer,
            805330944,
            431
        )
    }
    val scope: RecomposeScopeImpl? = composer.endRestartGroup()
    if (scope != null) {
        scope.block = `PlaylistScreenKt$$ExternalSyntheticLambda22`(playlists, selectedIndex, activePlaylistId, onPlaylistAdd, onPlaylistEdit, onPlaylistDelete, onPlaylistSelect, onRefresh, onBack, onSearchChange, changed)
    }
}

/**
 * Returns a packed Color for an expiry timestamp in epoch milliseconds. No expiry gives onSurface
 * dimmed to alpha 0.55, a reached or past expiry gives error, and a future one gives primary. The
 * clock is read only during composition, so an expiry that passes while shown does not change the
 * color until something else recomposes.
 */
fun playlistExpirationColor(expiresAt: Long?, composer: ComposerImpl): Long {
    composer.startReplaceableGroup(-351585997)
    val j = if (expiresAt == null) {
        // Each branch opens its own group, so switching branches between compositions does not
        // misalign the values read inside.
        composer.startReplaceableGroup(1428278246)
        val result = Color.`copy_wmQWz5c$default`(0.55f, (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurface)
        composer.end(false)
        result
    } else if (expiresAt <= System.currentTimeMillis()) {
        composer.startReplaceableGroup(1428281400)
        val result2 = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error
        composer.end(false)
        result2
    } else {
        composer.startReplaceableGroup(1428282810)
        val result3 = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
        composer.end(false)
        result3
    }
    composer.end(false)
    return j
}
