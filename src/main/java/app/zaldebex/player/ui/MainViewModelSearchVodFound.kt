package app.zaldebex.player.ui

import app.zaldebex.player.utils.SearchText

object MainViewModelSearchVodFound {

    /** Recherche dans l'index des films (300 résultats au plus). */
    suspend fun MainViewModel.searchMovies(query: String) = SearchText.search(loadMovieIndex(), query, 300) { _, entry ->
        val label = entry.movie.name ?: "Film"
        label to contentTokens(label)
    }

    /** Recherche dans l'index des séries (300 résultats au plus). */
    suspend fun MainViewModel.searchSeries(query: String) = SearchText.search(loadSeriesIndex(), query, 300) { _, entry ->
        val label = entry.series.name ?: "Série"
        label to contentTokens(label)
    }
}
