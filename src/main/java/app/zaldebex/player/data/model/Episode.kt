package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** An episode of get_series_info; it plays from /series/user/pass/id.containerExtension. */
data class Episode(
    val id: String,
    val title: String?,
    val season: Int?,
    @SerializedName("episode_num") val episodeNum: Int?,
    @SerializedName("container_extension") val containerExtension: String?,
    val info: MovieData?
)
