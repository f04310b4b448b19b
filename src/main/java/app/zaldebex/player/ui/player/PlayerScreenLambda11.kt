/*
 * Holds one small Compose callback whose behaviour is chosen by classId. Branch 0 stores a
 * text-and-number pair into the shared state, and every other branch draws one dialog piece that
 * reads or writes that same state. The drawing branches share one pattern: skip when the change
 * flags and composer allow it; otherwise fetch or create a remembered click or edit handler built
 * around the state, then hand it to a TextButton or a single-line OutlinedTextField whose content
 * or label comes from a lambda declared elsewhere. Because the handler lives in the composer's
 * remember slot, each call site keeps one handler instance across recompositions.
 */
package app.zaldebex.player.ui.player

import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import app.zaldebex.player.MainActivityLambda27
import app.zaldebex.player.MainActivityLambda6
import app.zaldebex.player.ui.playlist.lambda1240538197
import app.zaldebex.player.ui.playlist.lambda1640334453
import app.zaldebex.player.ui.playlist.lambda1888133078
import app.zaldebex.player.ui.settings._lambda_1857423164
import app.zaldebex.player.ui.settings._lambda_402644768
import app.zaldebex.player.ui.settings._lambda_1869075264
import app.zaldebex.player.ui.settings.lambda2002408727
import app.zaldebex.player.ui.settings.lambda1511975159
import app.zaldebex.player.ui.vod.MediaSearchWindowLambda3
import app.zaldebex.player.ui.vod.TvMediaBrowserLambda2

/**
 * Each instance captures a single MutableState and a classId. The kind of value stored must match
 * the branch that reads it: a Pair for 0, a String for 2, 7 and the fallback, and a Boolean for 5.
 */
class PlayerScreenLambda11(
    val state: MutableState<Any?>,
    val classId: Int
) : Function2<Any?, Any?, Any?> {
    /**
     * Called with (String, Int) for branch 0 or with (composer, change flags) for the rest; the
     * argument casts throw ClassCastException if a caller passes the other shape. Every path
     * returns Unit.
     */
    override fun invoke(firstArg: Any?, secondArg: Any?): Any? {
        when (classId) {
            0 -> {
                // Not a composable body: the two arguments are joined into one Pair and published
                // as a single snapshot write, so observers get the text and the number in one
                // update.
                val updated = firstArg as String
                val triggered = secondArg as Int
                state.value = updated to triggered
                return Unit
            }

            1 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                // Skip test shared by all drawing branches; only the low two bits of the change
                // flags are checked. With changed = 6, 6 and 3 = 2, so if the composer is also
                // skipping, the previous output is kept via skipToGroupEnd. With changed = 1 the
                // result is 1 and the body always runs.
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The group opened around the remember lookup is closed by composer.end(false)
                    // before the button is emitted, keeping the start and end calls on the
                    // composer balanced.
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    // On first composition the slot holds Composer.Empty, so a new handler bound
                    // to state is created and stored. Later passes reuse the stored object, so the
                    // button's onClick keeps the same identity between recompositions.
                    val obj = if (element == Composer.Empty) {
                        MainActivityLambda27(state, 25).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    // The slot value is cast back without a check, which relies on this slot
                    // having held only the handler created above.
                    val f = obj as Function0<Unit>
                    composer.end(false)
                    // The button label comes from the content lambda; clicks invoke the remembered
                    // handler that captured state.
                    TextButton(
                        onClick = f,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = null,
                        elevation = null,
                        border = null,
                        content = lambda1240538197,
                        composer,
                        805306374,
                        510
                    )
                }
                return Unit
            }

            2 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Reading state.value during composition registers a snapshot read, so any
                    // later write to state recomposes this field with the new text.
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        // The edit handler is remembered the same way as the button handlers in
                        // branch 1, so every keystroke goes through one instance built around
                        // state.
                        MainActivityLambda6(state, 25).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function1<String, Unit>
                    composer.end(false)
                    // A controlled field: it displays the String from state and reports edits only
                    // through the handler, so the shown text follows whatever state holds.
                    OutlinedTextField(
                        value = value,
                        onValueChange = f,
                        modifier = null,
                        enabled = false,
                        textStyle = null,
                        label = lambda1640334453,
                        placeholder = null,
                        isError = false,
                        leadingIcon = null,
                        trailingIcon = null,
                        prefix = null,
                        singleLine = true,
                        maxLines = 0,
                        minLines = 0,
                        visualTransformation = null,
                        keyboardOptions = null,
                        keyboardActions = null,
                        composer,
                        1572912,
                        12582912,
                        8257468
                    )
                }
                return Unit
            }

            3 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        // Same as branch 1, but the handler gets the second argument 26 and the
                        // button uses a different label.
                        MainActivityLambda27(state, 26).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function0<Unit>
                    composer.end(false)
                    TextButton(
                        onClick = f,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = null,
                        elevation = null,
                        border = null,
                        content = lambda1888133078,
                        composer,
                        805306374,
                        510
                    )
                }
                return Unit
            }

            4 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(5004770)
                    // Unlike the other button branches, the cached handler is rebuilt whenever
                    // composer.changed reports that state differs from the previous composition. A
                    // new state instance therefore never stays wired to a handler built for the
                    // old one.
                    val needsUpdate = composer.changed(state)
                    val element = composer.rememberedValue()
                    // composer.changed runs before rememberedValue on every pass, so the composer
                    // visits its slots in the same order each composition.
                    val obj = if (needsUpdate || element == Composer.Empty) {
                        MainActivityLambda27(state, 27).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function0<Unit>
                    composer.end(false)
                    TextButton(
                        onClick = f,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = null,
                        elevation = null,
                        border = null,
                        content = _lambda_1857423164,
                        composer,
                        805306368,
                        510
                    )
                }
                return Unit
            }

            5 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Here state must hold a Boolean, where true means a remote key has been
                    // recorded. Reading it subscribes this text to changes.
                    val isCaptured = state.value as Boolean
                    // Picks one of two French help messages. With true, it confirms the key was
                    // recorded and names the keys for leaving the player if the key clashes with
                    // Back. With false, it asks the user to press RECALL and notes that a long
                    // Back press also opens Recall when nothing is mapped.
                    Text(
                        text = if (isCaptured) {
                            "Touche enregistr\u00e9e. Elle utilisera le mode RECALL choisi : cha\u00eene pr\u00e9c\u00e9dente ou liste. Si cette touche correspond \u00e0 Retour, utilisez MENU ou EXIT pour quitter le lecteur."
                        } else {
                            "Appuyez sur la touche RECALL de votre t\u00e9l\u00e9commande. Son association ne s\u2019applique qu\u2019au lecteur TV. Sans association, un appui long sur Retour ouvre aussi Recall."
                        },
                        modifier = null,
                        color = 0L,
                        fontSize = 0L,
                        fontStyle = null,
                        fontWeight = null,
                        letterSpacing = 0L,
                        textDecoration = null,
                        lineHeight = 0L,
                        overflow = 0,
                        softWrap = false,
                        maxLines = 0,
                        minLines = 0,
                        style = null,
                        composer,
                        0,
                        0,
                        131070
                    )
                }
                return Unit
            }

            6 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        // The button handler comes from another screen's callback class, built
                        // around the same state with second argument 6. It is remembered once per
                        // call site, as in branch 1.
                        TvMediaBrowserLambda2(state, 6).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function0<Unit>
                    composer.end(false)
                    TextButton(
                        onClick = f,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = null,
                        elevation = null,
                        border = null,
                        content = _lambda_402644768,
                        composer,
                        805306374,
                        510
                    )
                }
                return Unit
            }

            7 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        // Same controlled text field as branch 2, with a different label and an
                        // edit handler from the media search code built with second argument 4.
                        MediaSearchWindowLambda3(state, 4).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function1<String, Unit>
                    composer.end(false)
                    OutlinedTextField(
                        value = value,
                        onValueChange = f,
                        modifier = null,
                        enabled = false,
                        textStyle = null,
                        label = _lambda_1869075264,
                        placeholder = null,
                        isError = false,
                        leadingIcon = null,
                        trailingIcon = null,
                        prefix = null,
                        singleLine = true,
                        maxLines = 0,
                        minLines = 0,
                        visualTransformation = null,
                        keyboardOptions = null,
                        keyboardActions = null,
                        composer,
                        1572912,
                        12582912,
                        8257468
                    )
                }
                return Unit
            }

            8 -> {
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        // Same as branch 6 apart from the handler's second argument 7 and the
                        // label lambda.
                        TvMediaBrowserLambda2(state, 7).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function0<Unit>
                    composer.end(false)
                    TextButton(
                        onClick = f,
                        modifier = null,
                        enabled = false,
                        shape = null,
                        colors = null,
                        elevation = null,
                        border = null,
                        content = lambda2002408727,
                        composer,
                        805306374,
                        510
                    )
                }
                return Unit
            }

            else -> {
                // Any classId other than 0 to 8, including negative values, lands here and draws a
                // third text field. It differs from branch 7 only in the handler's second argument
                // 3 and in its label.
                val composer = firstArg as ComposerImpl
                val changed = secondArg as Int
                if ((changed and 0x3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val value = state.value as String
                    composer.startReplaceableGroup(5004770)
                    val element = composer.rememberedValue()
                    val obj = if (element == Composer.Empty) {
                        MediaSearchWindowLambda3(state, 3).also { composer.updateRememberedValue(it) }
                    } else {
                        element
                    }
                    val f = obj as Function1<String, Unit>
                    composer.end(false)
                    OutlinedTextField(
                        value = value,
                        onValueChange = f,
                        modifier = null,
                        enabled = false,
                        textStyle = null,
                        label = lambda1511975159,
                        placeholder = null,
                        isError = false,
                        leadingIcon = null,
                        trailingIcon = null,
                        prefix = null,
                        singleLine = true,
                        maxLines = 0,
                        minLines = 0,
                        visualTransformation = null,
                        keyboardOptions = null,
                        keyboardActions = null,
                        composer,
                        1572912,
                        12582912,
                        8257468
                    )
                }
                return Unit
            }
        }
    }
}
