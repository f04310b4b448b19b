package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** get_vod_info: the film's details and the stream to play. */
data class MovieInfo(
    val info: MovieDetails?,
    @SerializedName("movie_data") val movieData: Movie?
)
