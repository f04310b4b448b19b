package app.zaldebex.player.ui

/** The two kinds of favourite media; FavoriteMedia stores them as "movie" and "series". */
enum class MediaType {
    MOVIE,
    SERIES
}
