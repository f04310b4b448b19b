package app.zaldebex.player.ui

import app.zaldebex.player.utils.SecureConnection

import kotlinx.coroutines.flow.first

/**
 * Waits for the first tunnel state that is not connected to [wanted] ([classId] 0),
 * else for the first one connected to it.
 */
class TunnelStateWaiter(private val classId: Int, private val wanted: String) {
    /**
     * Suspends until a match arrives and never returns if none does.
     */
    suspend fun await(): Any? = SecureConnection.tunnelState.first(
        (if (classId == 0) TunnelStateFilter(0, wanted) else TunnelStateFilter(3, wanted))::test
    )
}
