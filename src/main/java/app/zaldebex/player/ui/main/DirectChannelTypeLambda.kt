package app.zaldebex.player.ui.main

internal class DirectChannelTypeLambda(private val items: List<Any?>) : (Int) -> Any? {
    // All items share the same (null) content type.
    override fun invoke(i: Int): Any? {
        // Indexing still throws for an out-of-range i, even though the value is discarded.
        items[i]
        return null
    }
}
