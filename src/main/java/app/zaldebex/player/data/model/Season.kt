package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A season of get_series_info. */
data class Season(
    @SerializedName("season_number") val seasonNumber: Int?
)
