package app.zaldebex.player.utils

/** A release of the app on the update server: where to download it and its version code. */
data class ZaldebexRelease(
    val downloadUrl: String,
    val versionCode: Int,
)
