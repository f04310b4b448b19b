/*
 * Binds one stream to the click callback, so calling it reports that stream.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.LiveStream

internal class TvTopHomeChannelClick(
    private val onChannelClick: (LiveStream) -> Unit,
    private val stream: LiveStream,
) : () -> Unit {
    override fun invoke() {
        onChannelClick(stream)
    }
}
