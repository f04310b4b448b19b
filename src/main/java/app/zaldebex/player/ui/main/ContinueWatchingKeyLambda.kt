/*
 * Gives each index a key computed from that index and its item.
 */
package app.zaldebex.player.ui.main

internal class ContinueWatchingKeyLambda(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(i, items[i])
}
