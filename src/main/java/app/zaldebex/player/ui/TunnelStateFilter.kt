package app.zaldebex.player.ui

/**
 * Predicates on tunnel state values: [classId] 0 = not a CONNECTED pair for [wanted],
 * 1 and 2 = equal to [wanted], else a CONNECTED pair for [wanted].
 */
class TunnelStateFilter(private val classId: Int, private val wanted: String) {
    /**
     * Unchecked casts: a value of the wrong type throws ClassCastException.
     */
    fun test(value: Any?): Boolean = when (classId) {
        // True for every non-CONNECTED state and for a connection to a different target.
        0 -> { val state = value as Pair<*, *>; !(state.first == "CONNECTED" && state.second == wanted) }
        1 -> { val current = value as String?; current == wanted }
        2 -> { val current = value as String?; current == wanted }
        else -> { val state = value as Pair<*, *>; state.first == "CONNECTED" && state.second == wanted }
    }
}
