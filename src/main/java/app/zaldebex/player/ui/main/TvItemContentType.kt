package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.LiveStream

internal class TvItemContentType(
    private val items: List<LiveStream>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Item lookup keeps the index check; no content type is used.
        items[index]
        // Returns null for every valid index, so all items share one content type.
        return null
    }
}
