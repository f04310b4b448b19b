/*
 * Declares the Room queries over the six tables. One-shot suspend reads serve the default methods
 * and callers; Flow queries emit again whenever Room sees their table change. Every table other
 * than playlists holds rows tied to a playlist through playlistId, so callers pass the id that
 * insertPlaylist returned or that a playlist lookup found. Favourites are toggled by checking
 * existence before writing, cached categories are replaced one type at a time, and EPG rows are
 * read from a moment onward and pruned before one.
 */
package app.zaldebex.player.data.local

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import kotlinx.coroutines.flow.Flow

/**
 * Playlists, favourites, hidden and cached categories, and cached EPG rows. PlaylistDao_Impl runs
 * the default methods below inside one transaction each (it calls them as PlaylistDao.super).
 */
@Dao
interface PlaylistDao {

    /**
     * With REPLACE, a playlist whose id is already stored overwrites that row, and an id of 0 gets
     * a new key. The returned Long is the new row's rowid, which for this INTEGER PRIMARY KEY
     * table equals the playlist id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaylist(playlist: Playlist): Long

    /**
     * Matches on the primary key, so a playlist whose id is not stored changes no row and raises
     * no error.
     */
    @Update
    suspend fun updatePlaylist(playlist: Playlist)

    @Query("SELECT * FROM playlists")
    fun getAllPlaylists(): Flow<List<Playlist>>

    /**
     * All three values must match exactly; if several rows match, LIMIT 1 returns one of them in
     * no defined order.
     */
    @Query("SELECT * FROM playlists WHERE host = :host AND user = :user AND pass = :pass LIMIT 1")
    suspend fun getPlaylistByCredentials(host: String, user: String, pass: String): Playlist?

    @Query("SELECT * FROM playlists WHERE id = :id")
    suspend fun getPlaylistById(id: Int): Playlist?

    @Query("SELECT * FROM playlists WHERE managedPlaylistId = :managedPlaylistId LIMIT 1")
    suspend fun getPlaylistByManagedId(managedPlaylistId: String): Playlist?

    @Query("SELECT managedPlaylistId FROM playlists WHERE managedPlaylistId IS NOT NULL")
    suspend fun getManagedPlaylistIds(): List<String>

    /**
     * Removes only the playlists row; its favourites stay until deleteOrphanFavorites runs.
     */
    @Delete
    suspend fun deletePlaylist(playlist: Playlist)

    @Query("DELETE FROM playlists WHERE managedPlaylistId = :managedPlaylistId")
    suspend fun deletePlaylistByManagedId(managedPlaylistId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: FavoriteChannel)

    @Query("DELETE FROM favorite_channels WHERE streamId = :streamId AND playlistId = :playlistId")
    suspend fun deleteFavorite(streamId: Int, playlistId: Int)

    /**
     * The one-shot form that the toggle needs; isFavorite below runs the same query as a Flow.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorite_channels WHERE streamId = :streamId AND playlistId = :playlistId)")
    suspend fun isFavoriteNow(streamId: Int, playlistId: Int): Boolean

    @Query("SELECT * FROM favorite_channels WHERE playlistId = :playlistId")
    fun getFavorites(playlistId: Int): Flow<List<FavoriteChannel>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavoriteMedia(favorite: FavoriteMedia)

    @Query("DELETE FROM favorite_media WHERE contentId = :contentId AND playlistId = :playlistId AND mediaType = :mediaType")
    suspend fun deleteFavoriteMedia(contentId: Int, playlistId: Int, mediaType: String)

    @Query("SELECT EXISTS(SELECT 1 FROM favorite_media WHERE contentId = :contentId AND playlistId = :playlistId AND mediaType = :mediaType)")
    suspend fun isFavoriteMediaNow(contentId: Int, playlistId: Int, mediaType: String): Boolean

    /**
     * NOCASE ignores ASCII case, so "alien" sorts before "Batman".
     */
    @Query("SELECT * FROM favorite_media WHERE playlistId = :playlistId AND mediaType = :mediaType ORDER BY title COLLATE NOCASE")
    fun getFavoriteMedia(playlistId: Int, mediaType: String): Flow<List<FavoriteMedia>>

    @Query("SELECT EXISTS(SELECT 1 FROM favorite_channels WHERE streamId = :streamId AND playlistId = :playlistId)")
    fun isFavorite(streamId: Int, playlistId: Int): Flow<Boolean>

    /** Removes the favourite if it is stored, else adds it; true when it is a favourite now. */
    @Transaction
    suspend fun toggleChannelFavorite(favorite: FavoriteChannel): Boolean {
        // For example, a stored channel is deleted and false returned; a second call then inserts
        // it and returns true.
        if (isFavoriteNow(favorite.streamId, favorite.playlistId)) {
            deleteFavorite(favorite.streamId, favorite.playlistId)
            return false
        }
        insertFavorite(favorite)
        return true
    }

    /** Removes the film or series favourite if it is stored, else adds it. */
    @Transaction
    suspend fun toggleMediaFavorite(favorite: FavoriteMedia) {
        // Returns nothing; callers see the new state through isFavoriteMediaNow or
        // getFavoriteMedia.
        if (isFavoriteMediaNow(favorite.contentId, favorite.playlistId, favorite.mediaType)) {
            deleteFavoriteMedia(favorite.contentId, favorite.playlistId, favorite.mediaType)
        } else {
            insertFavoriteMedia(favorite)
        }
    }

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHiddenCategories(categories: List<HiddenCategory>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertHiddenCategory(category: HiddenCategory)

    /**
     * Type is not in the WHERE clause, so a categoryId hidden for both live and vod is unhidden
     * for both.
     */
    @Query("DELETE FROM hidden_categories WHERE categoryId = :categoryId AND playlistId = :playlistId")
    suspend fun deleteHiddenCategory(categoryId: String, playlistId: Int)

    @Query("DELETE FROM hidden_categories WHERE playlistId = :playlistId AND type = :type")
    suspend fun deleteAllHiddenByType(playlistId: Int, type: String)

    @Query("SELECT * FROM hidden_categories WHERE playlistId = :playlistId")
    fun getHiddenCategories(playlistId: Int): Flow<List<HiddenCategory>>

    /** Replaces the cached categories of one type in one playlist with the given ones. */
    @Transaction
    suspend fun replaceCachedCategories(playlistId: Int, type: String, categories: List<CategoryEntity>) {
        // Deleting first drops categories the server no longer lists; an empty list leaves this
        // type with no cached rows.
        deleteCategoriesByType(playlistId, type)
        insertCategories(categories)
    }

    @Query("SELECT * FROM cached_categories WHERE playlistId = :playlistId AND type = :type ORDER BY `order` ASC")
    fun getCachedCategories(playlistId: Int, type: String): Flow<List<CategoryEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCategories(categories: List<CategoryEntity>)

    @Query("DELETE FROM cached_categories WHERE playlistId = :playlistId AND type = :type")
    suspend fun deleteCategoriesByType(playlistId: Int, type: String)

    /**
     * Changes no row when the category is not cached for that type.
     */
    @Query("UPDATE cached_categories SET `order` = :order WHERE categoryId = :categoryId AND playlistId = :playlistId AND type = :type")
    suspend fun updateCategoryOrder(categoryId: String, playlistId: Int, type: String, order: Int)

    /**
     * The stop > now test keeps the programme on air and later ones; one ending exactly at
     * currentTimestamp is left out. The timestamp must use the same unit as the stored rows.
     */
    @Query("SELECT * FROM epg_cache WHERE channelId = :channelId AND playlistId = :playlistId AND stopTimestamp > :currentTimestamp ORDER BY startTimestamp ASC")
    fun getEpgCache(channelId: String, playlistId: Int, currentTimestamp: Long): Flow<List<EpgCacheEntity>>

    /**
     * The key is channel, playlist and start time, so fetching a programme again overwrites it
     * rather than adding a copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertEpgCache(epg: List<EpgCacheEntity>)

    /**
     * Strictly less than: a programme ending exactly at the timestamp is kept.
     */
    @Query("DELETE FROM epg_cache WHERE playlistId = :playlistId AND stopTimestamp < :timestamp")
    suspend fun clearOldEpgCache(playlistId: Int, timestamp: Long)

    /**
     * When the playlists table is empty, the subquery is empty and every favourite channel is
     * deleted.
     */
    @Query("DELETE FROM favorite_channels WHERE playlistId NOT IN (SELECT id FROM playlists)")
    suspend fun deleteOrphanFavoriteChannels()

    @Query("DELETE FROM favorite_media WHERE playlistId NOT IN (SELECT id FROM playlists)")
    suspend fun deleteOrphanFavoriteMedia()

    /** Removes the favourite channels and media whose playlist no longer exists. */
    @Transaction
    suspend fun deleteOrphanFavorites() {
        deleteOrphanFavoriteChannels()
        deleteOrphanFavoriteMedia()
    }
}
