/*
 * Captures one stream, so invoking it with no arguments passes that stream to the click callback.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.LiveStream

internal class MobileTopChannelsRowItemClick(
    private val onChannelClick: (LiveStream) -> Unit,
    private val stream: LiveStream,
) : () -> Unit {
    override fun invoke() {
        onChannelClick(stream)
    }
}
