/*
 * Reads the channel's imageUrl at each call, and the result may be null.
 */
package app.zaldebex.player.ui.main

internal class DirectChannelImageUrl(private val channel: DirectChannel) : () -> String? {
    override fun invoke(): String? = channel.imageUrl
}
