package app.zaldebex.player.ui.vod

import app.zaldebex.player.data.model.Movie

// Supplies the stream icon of the movie; every classId yields the same value.
class MovieStreamIconLambda(
    val movie: Movie,
    val classId: Int
) : Function0<kotlin.String?> {
    /**
     * Reads movie.streamIcon on every call, so the result may be null.
     */
    override fun invoke(): kotlin.String? = when (classId) {
        0 -> movie.streamIcon
        else -> movie.streamIcon
    }
}
