package app.zaldebex.player.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One Xtream panel account. An id of 0 lets the database choose the key on insert. */
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val host: String,
    val user: String,
    val pass: String,
    val managedPlaylistId: String? = null,
    val liveStreamProxyBaseUrl: String? = null,
    val expiresAtMillis: Long? = null
)
