/*
 * Turns a key function of index and category into an index-only key lookup over the list.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

private class CategoryShelfItemKey(
    private val key: (Int, Category) -> Any,
    private val items: List<Category>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
