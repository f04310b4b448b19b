package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/**
 * A programme of get_short_epg or get_simple_data_table. The panel sends title and description
 * base64-encoded, start and end as server-local "yyyy-MM-dd HH:mm:ss", the timestamps as epoch
 * seconds; they are kept as sent.
 */
data class EpgProgram(
    val title: String?,
    val description: String?,
    val start: String?,
    @SerializedName("end", alternate = ["stop"]) val end: String?,
    @SerializedName("start_timestamp") val startTimestamp: String?,
    @SerializedName("stop_timestamp") val stopTimestamp: String?
)
