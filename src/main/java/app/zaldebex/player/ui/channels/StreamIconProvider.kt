/*
 * Hands out a live stream's icon on demand through a no-argument function; every classId returns
 * streamIcon.
 */
package app.zaldebex.player.ui.channels

import app.zaldebex.player.data.model.LiveStream

internal class StreamIconProvider(private val stream: LiveStream, private val classId: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (classId) {
            0 -> stream.streamIcon
            else -> stream.streamIcon
        }
    }
}
