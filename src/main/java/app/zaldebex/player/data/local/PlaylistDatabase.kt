package app.zaldebex.player.data.local

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The app's Room database; Room builds PlaylistDatabase_Impl, found by its name. */
@Database(
    entities = [
        Playlist::class,
        FavoriteChannel::class,
        FavoriteMedia::class,
        HiddenCategory::class,
        CategoryEntity::class,
        EpgCacheEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class PlaylistDatabase : RoomDatabase() {

    abstract fun playlistDao(): PlaylistDao

    companion object {
        @Volatile
        private var instance: PlaylistDatabase? = null

        /** One database per process; a schema of another version is dropped and created anew. */
        fun getDatabase(context: Context): PlaylistDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    PlaylistDatabase::class.java,
                    "playlist_database"
                )
                    .fallbackToDestructiveMigration(true)
                    .fallbackToDestructiveMigrationOnDowngrade(true)
                    .build()
                    .also { instance = it }
            }
    }
}
