package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** The server part of the login answer; timezone is the zone of its EPG times and catch-up starts. */
data class ServerInfo(
    val timezone: String?,
    @SerializedName("timestamp_now") val timestampNow: Long?
)
