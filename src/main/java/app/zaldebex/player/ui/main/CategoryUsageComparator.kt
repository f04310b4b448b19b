package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

import java.util.Comparator

/** Orders categories by usage count, most used first; unknown categories count as 0. */
class CategoryUsageComparator(
    private val liveCategoryUsage: Map<String?, Int>,
) : Comparator<Category> {
    override fun compare(
        first: Category,
        second: Category,
    ): Int {
        // Second comes before first so the most-used categories sort first. Ids absent from the
        // map count as 0.
        return compareValues(liveCategoryUsage[second.categoryId] ?: 0, liveCategoryUsage[first.categoryId] ?: 0)
    }
}
