package app.zaldebex.player.data.model

import com.google.gson.annotations.SerializedName

/** player_api.php without an action: the account and the server. A refusal has userInfo.auth 0. */
data class LoginResponse(
    @SerializedName("user_info") val userInfo: UserInfo?,
    @SerializedName("server_info") val serverInfo: ServerInfo?
)
