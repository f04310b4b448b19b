/*
 * Wraps another category comparator and, only when it reports a tie, orders the tied categories
 * alphabetically by name, ignoring case.
 */
package app.zaldebex.player.ui.main

import app.zaldebex.player.data.model.Category

import java.util.Comparator

/** Tie-breaks categories that [previous] rates equal by their lower-cased name. */
class CategoryNameTiebreakComparator(
    private val previous: Comparator<Category>,
) : Comparator<Category> {
    override fun compare(
        first: Category,
        second: Category,
    ): Int {
        val usage = previous.compare(first, second)
        if (usage != 0) {
            return usage
        }
        // Lower-casing both names makes "Sports" and "sports" return 0, so they stay tied.
        return compareValues(first.categoryName.lowercase(), second.categoryName.lowercase())
    }
}
