/*
 * Maps each index to key(index, items[index]); an index outside items throws.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.LiveStream

internal class TvItemKey(
    private val key: (Int, LiveStream) -> Any,
    private val items: List<LiveStream>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
