package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** The info part of get_vod_info. */
data class MovieDetails(
    @SerializedName("movie_image", alternate = ["cover_big"]) val poster: String?,
    val name: String?,
    val rating: String?,
    @SerializedName("releasedate", alternate = ["release_date", "releaseDate"]) val releaseDate: String?,
    val genre: String?,
    val plot: String?
)
