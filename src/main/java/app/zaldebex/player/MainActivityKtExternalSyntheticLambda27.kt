package app.zaldebex.player

import androidx.compose.runtime.MutableState

// Merged state-setting callbacks; classId selects which one runs.
class `MainActivityKt$$ExternalSyntheticLambda27`(
    @JvmField val state: MutableState<Boolean?>,
    @JvmField val classId: Int
) : Function0<Unit> {
    /**
     * Each id maps to a fixed action on the shared state. Only the values true, false and null are
     * ever written, so callers must treat null as a third state distinct from false.
     */
    override fun invoke(): Unit {
        return when (classId) {
            0 -> {
                state.value = true
                Unit
            }
            1 -> {
                // Ids 1–3 and 5–10 go through AppNavigation$lambda$33 instead of assigning
                // directly, so any extra work that helper does runs only for these ids.
                MainActivityKt.`AppNavigation$lambda$33`(state, false)
                Unit
            }
            2 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            3 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            4 -> {
                state.value = false
                Unit
            }
            5 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, false)
                Unit
            }
            6 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            7 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            8 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, false)
                Unit
            }
            9 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            10 -> {
                MainActivityKt.`AppNavigation$lambda$33`(state, true)
                Unit
            }
            11 -> {
                state.value = false
                Unit
            }
            12 -> {
                state.value = false
                Unit
            }
            13 -> {
                state.value = false
                Unit
            }
            14 -> {
                state.value = false
                Unit
            }
            15 -> {
                state.value = true
                Unit
            }
            16 -> {
                state.value = false
                Unit
            }
            17 -> {
                state.value = true
                Unit
            }
            18 -> {
                state.value = true
                Unit
            }
            19 -> {
                state.value = true
                Unit
            }
            20 -> {
                state.value = true
                Unit
            }
            21 -> {
                state.value = false
                Unit
            }
            22 -> {
                state.value = false
                Unit
            }
            23 -> {
                // Ids 23, 24, 26, 27 and 28 clear the state to null rather than false.
                state.value = null
                Unit
            }
            24 -> {
                state.value = null
                Unit
            }
            25 -> {
                state.value = false
                Unit
            }
            26 -> {
                state.value = null
                Unit
            }
            27 -> {
                state.value = null
                Unit
            }
            28 -> {
                state.value = null
                Unit
            }
            else -> {
                // Any id not listed, including negative ones, writes false.
                state.value = false
                Unit
            }
        }
    }
}
