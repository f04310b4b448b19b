/*
 * Routes each incoming value into one MutableState, with classId choosing how the value is cast
 * and filtered before it is written. Most branches store the value as is or store a focus flag.
 * Two branches clean text down to upper-case letters, digits and whitespace, two accept at most
 * six digits and drop anything else, and one logs focus changes. Branch 5 only reads the state,
 * treating it as a list of favorites, and returns a Boolean; every other branch returns Unit.
 */
package app.zaldebex.player

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import app.zaldebex.player.data.local.FavoriteChannel
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess
import java.util.Locale

class MainActivityKtExternalSyntheticLambda6(
    state: MutableState<*>,
    val classId: Int
) : (Any?) -> Any? {

    /**
     * The unchecked cast lets any branch write any type; a mismatch shows only where a branch
     * reads the state back, as branch 5 does with List and branch 7 with Boolean, and throws
     * ClassCastException there.
     */
    @Suppress("UNCHECKED_CAST")
    val state: MutableState<Any?> = state as MutableState<Any?>

    override fun invoke(o: Any?): Any? {
        when (classId) {
            0 -> {
                val access = o as LicenseAccess
                state.value = access
                return Unit
            }
            1 -> {
                val value = o as Int
                state.value = value
                return Unit
            }
            2 -> {
                val text = o as String
                state.value = text
                return Unit
            }
            3 -> {
                val focusState = o as FocusState
                // isFocused is true only when this node itself holds focus, unlike hasFocus in
                // branch 21.
                state.value = focusState.isFocused
                return Unit
            }
            4 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            5 -> {
                val streamId = o as Int
                // True when the favorites list holds this stream
                val list = state.value as List<*>
                // An empty list returns false; otherwise each item must be a FavoriteChannel, and
                // the first matching streamId returns true.
                if (!list.isEmpty()) {
                    for (item in list) {
                        if ((item as FavoriteChannel).streamId == streamId) {
                            return true
                        }
                    }
                }
                return false
            }
            6 -> {
                val access = o as TrialAccess
                state.value = access
                return Unit
            }
            7 -> {
                val focusState = o as FocusState
                val focused = focusState.isFocused
                // The state must already hold a Boolean; a log line is written only on a change,
                // e.g. false to true logs "focus true", while a repeated event just rewrites the
                // same value.
                if ((state.value as Boolean) != focused) {
                    Log.i("ZaldebexMenu", "focus " + focused)
                }
                state.value = focused
                return Unit
            }
            8 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            9 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            10 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            11 -> {
                state.value = o as Boolean
                return Unit
            }
            12 -> {
                state.value = o as Boolean
                return Unit
            }
            13 -> {
                state.value = o as Boolean
                return Unit
            }
            14 -> {
                state.value = o as Boolean
                return Unit
            }
            15 -> {
                state.value = o as Boolean
                return Unit
            }
            16 -> {
                val text = o as String
                // Keep letters, digits and whitespace, then upper-case
                val sb = StringBuilder()
                // Example: "ab-12 c!" drops "-" and "!" and becomes "AB12 C"; letters outside
                // ASCII such as "é" are kept, and Locale.ROOT keeps the case mapping independent
                // of the device language.
                for (i in 0 until text.length) {
                    val character = text[i]
                    if (Character.isLetterOrDigit(character) || character.isWhitespace()) {
                        sb.append(character)
                    }
                }
                state.value = sb.toString().uppercase(Locale.ROOT)
                return Unit
            }
            17 -> {
                val text = o as String
                state.value = text
                return Unit
            }
            18 -> {
                val text = o as String
                state.value = text
                return Unit
            }
            19 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            20 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            21 -> {
                val focusState = o as FocusState
                // True while this node or one of its children holds focus
                state.value = focusState.hasFocus
                return Unit
            }
            22 -> {
                val text = o as String
                // Same cleaning as branch 16, so "x_y" is stored as "XY".
                val sb = StringBuilder()
                for (i in 0 until text.length) {
                    val character = text[i]
                    if (Character.isLetterOrDigit(character) || character.isWhitespace()) {
                        sb.append(character)
                    }
                }
                state.value = sb.toString().uppercase(Locale.ROOT)
                return Unit
            }
            23 -> {
                val text = o as String
                state.value = text
                return Unit
            }
            24 -> {
                val text = o as String
                state.value = text
                return Unit
            }
            25 -> {
                val text = o as String
                // Accept at most six digits
                if (text.length <= 6) {
                    // Any non-digit returns without writing, so the previous value stays; "1234"
                    // is stored, "12a" and "1234567" are ignored, and an empty string passes and
                    // is stored.
                    for (i in 0 until text.length) {
                        if (!Character.isDigit(text[i])) {
                            return Unit
                        }
                    }
                    state.value = text
                }
                return Unit
            }
            26 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            27 -> {
                val text = o as String
                // Same rule as branch 25: at most six digits, otherwise the old value stays.
                if (text.length <= 6) {
                    for (i in 0 until text.length) {
                        if (!Character.isDigit(text[i])) {
                            return Unit
                        }
                    }
                    state.value = text
                }
                return Unit
            }
            28 -> {
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
            else -> {
                // Every id above 28 lands here and stores the focus flag.
                val focusState = o as FocusState
                state.value = focusState.isFocused
                return Unit
            }
        }
    }
}
