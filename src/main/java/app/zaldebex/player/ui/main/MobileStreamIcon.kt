/*
 * Returns the stream's icon value, read fresh on every call.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.LiveStream

private class MobileStreamIcon(
    private val stream: LiveStream,
) : () -> Any? {
    override fun invoke(): Any? = stream.streamIcon
}
