package app.zaldebex.player.utils

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** The secure connection's curfew: players stop their streams when it closes. */
object VpnCurfew {
    private val closingEvents = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    /** Emits each time the curfew closes the streams. */
    val closing: SharedFlow<Unit> = closingEvents.asSharedFlow()
}
