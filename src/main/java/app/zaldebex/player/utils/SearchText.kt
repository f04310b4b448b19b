package app.zaldebex.player.utils

import java.text.Normalizer
import java.util.Locale

/**
 * Recherche plein texte dans un index en mémoire. Accents, majuscules et ponctuation ne comptent
 * pas : la requête "leon" trouve "Les Vacances de Léon (2018) HD".
 */
object SearchText {
    private val marks = Regex("\\p{M}+")
    private val separators = Regex("[^\\p{L}\\p{N}]+")

    /**
     * The items of [index] of which every word of [query] is part of a token, at most [limit].
     * [entry] gives an item's label and its tokens, already folded (lower case, no accents). Items
     * whose tokens start with the query's words come first, then by label.
     */
    fun <T> search(index: List<T>, query: String, limit: Int, entry: (Int, T) -> Pair<String, List<String>>): List<T> {
        val words = fold(query).split(' ').filter { it.isNotEmpty() }
        if (words.isEmpty()) return emptyList()
        val found = ArrayList<Triple<Int, String, T>>()
        index.forEachIndexed { position, item ->
            val (label, tokens) = entry(position, item)
            if (words.all { word -> tokens.any { it.contains(word) } }) {
                val rank = if (words.all { word -> tokens.any { it.startsWith(word) } }) 0 else 1
                found.add(Triple(rank, fold(label), item))
            }
        }
        return found.sortedWith(compareBy({ it.first }, { it.second })).take(limit).map { it.third }
    }

    /** "Léon (2018)!" gives "leon 2018". */
    fun fold(text: String): String =
        Normalizer.normalize(text, Normalizer.Form.NFD)
            .replace(marks, "")
            .lowercase(Locale.ROOT)
            .replace(separators, " ")
            .trim()
}
