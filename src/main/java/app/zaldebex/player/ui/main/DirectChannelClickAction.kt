/*
 * A click callback bound to one channel: invoking it passes that channel to onChannelClick.
 */
package app.zaldebex.player.ui.main

internal class DirectChannelClickAction(
    private val onChannelClick: (DirectChannel) -> Unit,
    private val channel: DirectChannel,
) : () -> Unit {
    override fun invoke() {
        onChannelClick(channel)
    }
}
