/*
 * For each classId, returns Unit, a new mutable state holding null, "recent" or "", an int state
 * starting at 0, or, for any other id, the result of the DiagnosticReporter call.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.NeverEqualPolicy
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.mutableStateOf

import app.zaldebex.player.utils.DiagnosticReporter

// Produces initial values and state holders, selected by classId.
class StateFactoryLambda(
    val classId: Int
) : Function0<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? = when (classId) {
        0 -> Unit
        1 -> Unit
        // Each invoke builds a new holder, so two calls never share one state.
        2 -> mutableStateOf(null, NeverEqualPolicy.`INSTANCE$2` as SnapshotMutationPolicy<Any?>)

        3 -> mutableStateOf(
            "recent",
            NeverEqualPolicy.`INSTANCE$2` as SnapshotMutationPolicy<Any?>
        )

        4 -> mutableStateOf("", NeverEqualPolicy.`INSTANCE$2` as SnapshotMutationPolicy<Any?>)
        5 -> ParcelableSnapshotMutableIntState(0)
        else -> DiagnosticReporter.`client_delegate$lambda$2`()
    }
}
