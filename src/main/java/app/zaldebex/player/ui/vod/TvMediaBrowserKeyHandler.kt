/*
 * Handles keys for three roles in one class. Each secondary constructor fixes classId and stores
 * its arguments in shared, loosely typed fields, and invoke casts them back for that mode. Modes 0
 * and 1 drive a vertical rail: the confirm key goes to railLatch, up and down move railCursor,
 * right opens the category under the cursor if it is not already selected and then moves focus,
 * and left calls onRevealNavigation. Mode 2 forwards INFO and the colour keys of one LiveStream to
 * runAction, each under a fixed label, and records digit keys. The field contents must match the
 * mode its constructor set.
 */
package app.zaldebex.player.ui.vod

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.ui.channels.runAction

/**
 * Trois gestionnaires de touches regroupés dans une même classe ; [classId] choisit le comportement :
 * - 0 : rail dont l'entrée 0 précède les catégories ; OK active l'entrée sous le curseur,
 *       → ouvre la catégorie focalisée puis donne le focus à la grille ;
 * - 1 : rail de catégories ; OK ouvre la catégorie sous le curseur, ↓ depuis la dernière entrée
 *       donne le focus à [gridFocusRequester], → ouvre la catégorie puis donne le focus à [activateRail] ;
 * - 2 : touches INFO, couleurs et chiffres d'une chaîne de [TvLiveBrowser], transmises à [runAction] ;
 *       les chiffres tapés ne gardent que les 4 derniers.
 */
internal class TvMediaBrowserKeyHandler private constructor(
    private val classId: Int,
    private val railLatch: Any?,
    private val categories: List<*>,
    private val gridFocusRequester: FocusRequester,
    private val openCategory: Function1<*, *>,
    private val activateRail: Any?,
    private val onRevealNavigation: Function<*>,
    private val railCursor: MutableState<*>,
    private val selectedCategoryId: Any?,
) : (KeyEvent) -> Boolean {

    /** Rail dont l'entrée 0 précède les catégories. */
    constructor(
        railLatch: ConfirmLatch,
        categories: List<Category>,
        openCategory: (Category) -> Unit,
        gridFocusRequester: FocusRequester,
        onRevealNavigation: () -> Unit,
        activateRail: (Int) -> Unit,
        railCursor: MutableIntState,
        selectedCategoryId: String?,
    ) : this(
        classId = 0, railLatch = railLatch, categories = categories,
        gridFocusRequester = gridFocusRequester, openCategory = openCategory,
        activateRail = activateRail, onRevealNavigation = onRevealNavigation,
        railCursor = railCursor, selectedCategoryId = selectedCategoryId,
    )

    /** Rail de catégories. */
    constructor(
        railLatch: ConfirmLatch,
        categories: List<Category>,
        downFocusRequester: FocusRequester,
        openCategory: (Category) -> Unit,
        rightFocusRequester: FocusRequester,
        onRevealNavigation: () -> Unit,
        railCursor: MutableIntState,
        selectedCategoryId: String?,
    ) : this(
        classId = 1, railLatch = railLatch, categories = categories,
        gridFocusRequester = downFocusRequester, openCategory = openCategory,
        activateRail = rightFocusRequester, onRevealNavigation = onRevealNavigation,
        railCursor = railCursor, selectedCategoryId = selectedCategoryId,
    )

    /** Touches d'action d'une chaîne. */
    constructor(
        categories: List<*>,
        gridFocusRequester: FocusRequester,
        stream: LiveStream,
        openCategory: Function1<*, *>,
        activateRail: Function1<*, *>,
        onRevealNavigation: Function1<*, *>,
        railCursor: MutableState<*>,
        typedDigits: MutableState<String>,
    ) : this(
        classId = 2, railLatch = stream, categories = categories,
        gridFocusRequester = gridFocusRequester, openCategory = openCategory,
        activateRail = activateRail, onRevealNavigation = onRevealNavigation,
        railCursor = railCursor, selectedCategoryId = typedDigits,
    )

    /**
     * Casts to function types are checked only against Function1 or Function0, because the
     * parameter types are erased. A mismatched lambda would therefore fail only when it is called.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(event: KeyEvent): Boolean {
        val native = event.nativeKeyEvent
        return when (classId) {
            0 -> {
                val latch = railLatch as ConfirmLatch
                val railCursor = railCursor as MutableIntState
                val onActivate = activateRail as (Int) -> Unit
                val onCategoryChange = openCategory as (Category) -> Unit
                // The activate action receives the raw rail index, including 0 for the leading
                // entry. Right, by contrast, subtracts one.
                if (latch.handle(native, null) { onActivate(railCursor.intValue) }) {
                    return true
                }
                if (native.action != AndroidKeyEvent.ACTION_DOWN) return false
                when (native.keyCode) {
                    AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                        railCursor.intValue = (railCursor.intValue - 1).coerceAtLeast(0)
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                        // The cursor may reach categories.size rather than lastIndex because of
                        // the leading entry. With 3 categories, the cursor runs from 0 to 3 and
                        // maps to categories 0 to 2.
                        railCursor.intValue = (railCursor.intValue + 1).coerceAtMost(categories.size)
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                        // The repeatCount check means holding right opens and moves focus only
                        // once.
                        if (native.repeatCount == 0) {
                            // L'entrée 0 du rail ne correspond à aucune catégorie.
                            (categories.getOrNull(railCursor.intValue - 1) as Category?)
                                ?.takeIf { it.categoryId != selectedCategoryId }
                                ?.let(onCategoryChange)
                            // Focus moves to the grid even when nothing was opened, for example on
                            // entry 0 or on the category that is already selected.
                            gridFocusRequester.requestFocusSafely()
                        }
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (native.repeatCount == 0) (onRevealNavigation as () -> Unit)()
                    }
                    else -> return false
                }
                // Every handled direction consumes the key, even when the cursor was already at a
                // bound.
                true
            }
            1 -> {
                // In this mode activateRail holds the FocusRequester for right, and
                // gridFocusRequester holds the one for down.
                val latch = railLatch as ConfirmLatch
                val entryCursor = railCursor as MutableIntState
                val onEntryClick = openCategory as (Category) -> Unit
                val rightFocusRequester = activateRail as FocusRequester
                // Confirm opens the category at the cursor with no offset, and without the
                // selectedCategoryId check that right applies.
                if (latch.handle(native, null) {
                        (categories.getOrNull(entryCursor.intValue) as Category?)?.let(onEntryClick)
                    }) {
                    return true
                }
                if (native.action != AndroidKeyEvent.ACTION_DOWN) return false
                when (native.keyCode) {
                    AndroidKeyEvent.KEYCODE_DPAD_UP -> {
                        // Up stops at the first entry and does not leave the rail.
                        if (entryCursor.intValue > 0) entryCursor.intValue = entryCursor.intValue - 1
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_DOWN -> {
                        // Down from the last entry hands focus downward. With an empty list,
                        // lastIndex is -1, so the first press moves focus straight away.
                        if (entryCursor.intValue < categories.lastIndex) {
                            entryCursor.intValue = entryCursor.intValue + 1
                        } else if (native.repeatCount == 0) {
                            gridFocusRequester.requestFocusSafely()
                        }
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                        if (native.repeatCount == 0) {
                            (categories.getOrNull(entryCursor.intValue) as Category?)
                                ?.takeIf { it.categoryId != selectedCategoryId }
                                ?.let(onEntryClick)
                            // Focus moves right whether or not a category was opened.
                            rightFocusRequester.requestFocusSafely()
                        }
                    }
                    AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                        if (native.repeatCount == 0) (onRevealNavigation as () -> Unit)()
                    }
                    else -> return false
                }
                true
            }
            else -> {
                // In this mode railLatch holds the stream, activateRail and onRevealNavigation
                // hold the two callbacks passed to runAction, and selectedCategoryId holds the
                // typed digits.
                val stream = railLatch as LiveStream
                val onAction = activateRail as Function1<*, *>
                val onSecondary = onRevealNavigation as Function1<*, *>
                // INFO is checked before the action test. It runs on ACTION_UP only but consumes
                // both down and up, so neither reaches another handler.
                if (native.keyCode == AndroidKeyEvent.KEYCODE_INFO) {
                    if (native.action == AndroidKeyEvent.ACTION_UP) {
                        runAction(railCursor, gridFocusRequester, stream, "Détails", categories, openCategory, onAction, onSecondary)
                    }
                    true
                } else if (native.action != AndroidKeyEvent.ACTION_DOWN || native.repeatCount != 0) {
                    false
                } else when (native.keyCode) {
                    AndroidKeyEvent.KEYCODE_PROG_RED -> {
                        runAction(railCursor, gridFocusRequester, stream, "Filtrer", categories, openCategory, onAction, onSecondary); true
                    }
                    AndroidKeyEvent.KEYCODE_PROG_GREEN -> {
                        runAction(railCursor, gridFocusRequester, stream, "Guide", categories, openCategory, onAction, onSecondary); true
                    }
                    AndroidKeyEvent.KEYCODE_PROG_YELLOW -> {
                        runAction(railCursor, gridFocusRequester, stream, "Rattrapage", categories, openCategory, onAction, onSecondary); true
                    }
                    AndroidKeyEvent.KEYCODE_PROG_BLUE -> {
                        runAction(railCursor, gridFocusRequester, stream, "Favoris", categories, openCategory, onAction, onSecondary); true
                    }
                    in AndroidKeyEvent.KEYCODE_0..AndroidKeyEvent.KEYCODE_9 -> {
                        val typed = selectedCategoryId as MutableState<String>
                        // KEYCODE_0 to KEYCODE_9 are consecutive, so the subtraction gives the
                        // digit. For example, "1234" plus 5 becomes "12345", and takeLast(4) keeps
                        // "2345".
                        typed.value = (typed.value + (native.keyCode - AndroidKeyEvent.KEYCODE_0)).takeLast(4)
                        true
                    }
                    else -> false
                }
            }
        }
    }
}
