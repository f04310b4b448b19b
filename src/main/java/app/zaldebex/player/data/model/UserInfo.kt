package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** The account part of the login answer; expDate is epoch seconds, null when the account never expires. */
data class UserInfo(
    val auth: Int?,
    val status: String?,
    @SerializedName("exp_date") val expDate: String?,
    @SerializedName("max_connections") val maxConnections: String?
)
