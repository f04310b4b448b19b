package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A film of get_vod_streams, and the movie_data of get_vod_info. */
data class Movie(
    @SerializedName("stream_id") val streamId: Int,
    val name: String?,
    @SerializedName("stream_icon") val streamIcon: String?,
    val rating: String?,
    val added: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("container_extension") val containerExtension: String?
) {
    /** The panel's list gives a film one image, its icon. */
    val poster: String?
        get() = streamIcon
}

/** The panel's name for a film entry. */
typealias VodStream = Movie
