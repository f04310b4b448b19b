package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** A live channel of get_live_streams. tvArchive > 0 means the panel keeps catch-up for tvArchiveDuration days. */
data class LiveStream(
    val num: Int?,
    @SerializedName("name") val rawName: String?,
    @SerializedName("stream_type") val streamType: String?,
    @SerializedName("stream_id") val streamId: Int,
    @SerializedName("stream_icon") val streamIcon: String?,
    @SerializedName("epg_channel_id") val epgChannelId: String?,
    val added: String?,
    @SerializedName("category_id") val categoryId: String?,
    @SerializedName("custom_sid") val customSid: String?,
    @SerializedName("tv_archive") val tvArchive: Int?,
    @SerializedName("direct_source") val directSource: String?,
    @SerializedName("tv_archive_duration") val tvArchiveDuration: Int?
) {
    /** The channel's name; "" when the panel sends none. */
    val name: String
        get() = rawName.orEmpty()
}
