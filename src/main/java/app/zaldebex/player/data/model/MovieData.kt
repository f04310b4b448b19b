package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** The info part of an episode. */
data class MovieData(
    @SerializedName("movie_image") val movieImage: String?
)
