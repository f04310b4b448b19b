/*
 * Holds one MutableState and a case number, and when invoked writes a constant chosen by that case
 * into the state: true, false or null. Cases 23, 24 and 26 to 28 write null, and any case outside
 * 0 to 28 writes false. Both fields are fixed at construction, so an instance always performs the
 * same write and can be passed wherever a no-argument callback is expected.
 */
package app.zaldebex.player

import androidx.compose.runtime.MutableState

// Merged state-setting callbacks; classId selects which one runs.
class `MainActivityKt$$ExternalSyntheticLambda27`(
    @JvmField val state: MutableState<Boolean?>,
    @JvmField val classId: Int
) : Function0<Unit> {
    /**
     * Returns Unit after exactly one assignment to state.value. The current value is never read,
     * so the result does not depend on what the state held before.
     */
    override fun invoke(): Unit {
        // For example, an instance built with case 9 sets true, and one built with case 25 sets
        // false.
        return when (classId) {
            0 -> {
                state.value = true
                Unit
            }
            1 -> {
                state.value = false
                Unit
            }
            2 -> {
                state.value = true
                Unit
            }
            3 -> {
                state.value = true
                Unit
            }
            4 -> {
                state.value = false
                Unit
            }
            5 -> {
                state.value = false
                Unit
            }
            6 -> {
                state.value = true
                Unit
            }
            7 -> {
                state.value = true
                Unit
            }
            8 -> {
                state.value = false
                Unit
            }
            9 -> {
                state.value = true
                Unit
            }
            10 -> {
                state.value = true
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
                // The state type is nullable, so null is a third outcome distinct from false, and
                // readers of the state must handle it separately.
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
                // This is the fallback for every other case number, negative ones included; for
                // example, 29 and -1 both set false.
                state.value = false
                Unit
            }
        }
    }
}
