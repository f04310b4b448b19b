/*
 * Renders one of three composable bodies chosen by classId: the login screen, one group pill in a
 * list, or one media search result row. Every branch takes the Composer from p3. The two list
 * branches also take the item index from p2 and the change flags from p4, while the login branch
 * ignores p1, p2 and p4. The constructor slots first, second, third and state are cast differently
 * in each branch, so a classId paired with the wrong objects fails at the cast. Callbacks passed
 * down are cached with rememberedValue and rebuilt only when a value they capture changes.
 */
package app.zaldebex.player

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.navigation.NavHostController

import app.zaldebex.player.ui.MainViewModel
import app.zaldebex.player.ui.epg.Pill
import app.zaldebex.player.ui.login.LoginScreen
import app.zaldebex.player.ui.player.PlayerScreenLambda3
import app.zaldebex.player.ui.vod.MediaSearchWindowLambda9
import app.zaldebex.player.ui.vod.SearchResult
import app.zaldebex.player.ui.vod.SearchResultRow
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess

/**
 * Shared body of several composable lambdas; [classId] selects the one that runs.
 */
class MainActivityLambda38(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val state: MutableState<*>,
    val classId: Int
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?) {
        // Composer.Empty is the marker for a slot with nothing remembered yet. Each cache check
        // compares against it by identity, so a callback is built on first composition even when
        // no key reports a change.
        val empty = Composer.Empty
        when (classId) {
            0 -> {
                val model = first as MainViewModel
                val controller = second as NavHostController
                val licenseState = third as MutableState<*>
                val trialState = state
                val composer = p3 as Composer
                // The groups must open in the same order on every composition, because remembered
                // values are matched by position. Adding, removing or conditionally skipping a
                // group here would hand a cached callback to the wrong slot.
                composer.startReplaceableGroup(-1633490746)
                val loginChanged = composer.changedInstance(model) or composer.changedInstance(controller)
                var onLogin = composer.rememberedValue()
                if (loginChanged || onLogin === empty) {
                    // With classId 5, MainActivityLambda39 reaches its final branch. That branch
                    // casts the four arguments this callback receives to strings and passes them
                    // to model.login.
                    onLogin = MainActivityLambda39(model, controller, 5)
                    composer.updateRememberedValue(onLogin)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                val primaryChanged = composer.changedInstance(controller)
                var primaryNavigation = composer.rememberedValue()
                if (primaryChanged || primaryNavigation === empty) {
                    // Both navigation callbacks capture only the controller, so a new view model
                    // instance does not rebuild them.
                    primaryNavigation = MainActivityLambda26(controller, 12)
                    composer.updateRememberedValue(primaryNavigation)
                }
                composer.endReplaceableGroup()
                composer.startReplaceableGroup(5004770)
                val secondaryChanged = composer.changedInstance(controller)
                var secondaryNavigation = composer.rememberedValue()
                if (secondaryChanged || secondaryNavigation === empty) {
                    secondaryNavigation = MainActivityLambda26(controller, 13)
                    composer.updateRememberedValue(secondaryNavigation)
                }
                composer.endReplaceableGroup()
                // isUnlicensed is true when no license is stored, including a null state value, or
                // when the stored license is inactive.
                val license = licenseState.value as LicenseAccess?
                val isUnlicensed = !(license != null && license.isActive)
                // Remaining days are only shown for a trial that is still active.
                var trial = trialState.value as TrialAccess?
                var remainingTrialDays: Int? = null
                // For example, an active trial with remainingDays 4 passes 4, while an inactive
                // trial or a missing one passes null.
                if (trial != null) {
                    if (!trial.isActive) {
                        trial = null
                    }
                    if (trial != null) {
                        remainingTrialDays = trial.remainingDays
                    }
                }
                // The licence flag and the trial days are recomputed from the two states on every
                // call. Only the three callbacks come from remembered slots.
                LoginScreen(
                    onLogin as Function4<Any?, Any?, Any?, Any?, Unit>,
                    primaryNavigation as Function0<Unit>,
                    secondaryNavigation as Function0<Unit>,
                    isUnlicensed,
                    remainingTrialDays,
                    composer,
                    0
                )
            }
            // Renders one group pill. p2 is the index into groups, and state holds the index of
            // the selected group.
            1 -> {
                val groups = first as List<*>
                val onGroupSelected = second as Function1<Any?, Unit>
                val expandedState = third as MutableState<*>
                val selectedIndexState = state as MutableIntState
                val index = p2 as Int
                val composer = p3 as Composer
                var changedFlags = p4 as Int
                // Bits 0x30 carry whether the item index changed since the last composition.
                if ((changedFlags and 0x30) == 0) {
                    // For example, p4 = 0 with an unchanged index gives 16, and with a changed
                    // index gives 32.
                    changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
                }
                // The mask 0x91 leaves 144 only when bits 0x80 and 0x10 are set and bit 0x01 is
                // clear. For example, p4 = 0x80 with an unchanged index gives 0x90 and the pill is
                // skipped if the composer allows skipping. p4 = 0 gives 0x10, so the pill is
                // always drawn.
                if ((changedFlags and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // An index outside groups throws, as does an element that is not a String.
                    val groupName = groups[index] as String
                    // Highlighting also needs expandedState to be true. Selection alone only
                    // compares the index, so a collapsed list can show a selected but
                    // unhighlighted pill.
                    val isHighlighted = (expandedState.value as Boolean) && index == selectedIndexState.intValue
                    val isSelected = index == selectedIndexState.intValue
                    composer.startReplaceableGroup(-1746271574)
                    // A value of 32 in bits 0x70 means the index changed. The click callback
                    // captures the index, so it is rebuilt then, or when a new onGroupSelected
                    // instance arrives.
                    val clickChanged = composer.changed(onGroupSelected) or ((changedFlags and 0x70) == 32)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === empty) {
                        onClick = PlayerScreenLambda3(index, selectedIndexState, onGroupSelected)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    Pill(groupName, isHighlighted, isSelected, onClick as Function0<Unit>, composer, 0)
                }
            }
            else -> {
                // Any classId other than 0 and 1 lands here and renders one search result row,
                // using p2 as the index into results.
                val results = first as List<*>
                val focusRequester = second as FocusRequester
                val onResultSelected = third as Function1<Any?, Unit>
                val selectedIndexState = state as MutableIntState
                val index = p2 as Int
                val composer = p3 as Composer
                var changedFlags = p4 as Int
                if ((changedFlags and 0x30) == 0) {
                    changedFlags = changedFlags or (if (composer.changed(index)) 32 else 16)
                }
                if ((changedFlags and 0x91) == 144 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The element at index must be a SearchResult, and an index past the end of
                    // the list throws.
                    val result = results[index] as SearchResult
                    val isSelected = index == selectedIndexState.intValue
                    val modifier: Modifier = Modifier
                    // The first row receives the initial focus.
                    val rowModifier = if (index == 0) modifier.focusRequester(focusRequester) else modifier
                    composer.startReplaceableGroup(-1633490746)
                    // indexFlags is 32 only when the index was found to have changed; 16 means it
                    // is unchanged.
                    val indexFlags = changedFlags and 0x70
                    val indexChanged = indexFlags == 32
                    var onFocus = composer.rememberedValue()
                    // onFocus is keyed on the index alone. The selectedIndexState captured when it
                    // was first built is kept for as long as the index stays the same.
                    if (indexChanged || onFocus === empty) {
                        onFocus = MediaSearchWindowLambda9(index, selectedIndexState)
                        composer.updateRememberedValue(onFocus)
                    }
                    composer.endReplaceableGroup()
                    composer.startReplaceableGroup(-1633490746)
                    // The click callback captures both onResultSelected and the index, so a change
                    // to either one rebuilds it.
                    val clickChanged = composer.changed(onResultSelected) or (indexFlags == 32)
                    var onClick = composer.rememberedValue()
                    if (clickChanged || onClick === empty) {
                        onClick = MediaSearchWindowLambda9(onResultSelected, index, 0)
                        composer.updateRememberedValue(onClick)
                    }
                    composer.endReplaceableGroup()
                    SearchResultRow(
                        result,
                        isSelected,
                        rowModifier,
                        onFocus as Function0<Unit>,
                        onClick as Function0<Unit>,
                        composer,
                        0
                    )
                }
            }
        }
    }
}
