package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A series of get_series, and the info part of get_series_info. */
data class Series(
    @SerializedName("series_id") val seriesId: Int,
    val name: String?,
    val cover: String?,
    val plot: String?,
    val genre: String?,
    @SerializedName("releaseDate", alternate = ["release_date", "releasedate"]) val releaseDate: String?,
    val rating: String?,
    @SerializedName("last_modified") val lastModified: String?,
    @SerializedName("category_id") val categoryId: String?
)
