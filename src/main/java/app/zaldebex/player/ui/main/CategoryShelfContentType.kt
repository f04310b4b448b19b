/*
 * Gives every category shelf index a null content type; an out-of-range index throws.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

private class CategoryShelfContentType(
    private val items: List<Category>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
