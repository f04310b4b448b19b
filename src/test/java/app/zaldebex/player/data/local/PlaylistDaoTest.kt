/*
 * Exercises PlaylistDao on the Room database from PlaylistDatabase.getDatabase: playlists, channel
 * and media favourites, hidden and cached categories, and the EPG cache. open takes the shared
 * instance before each test and close tears it down after. In between, each test runs its suspend
 * calls in runBlocking and reads a Flow's current rows with first(). Rows hang off a playlist
 * through its generated id, which addPlaylist returns.
 */
package app.zaldebex.player.data.local

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** The Room database as the app opens it, through the hand-written PlaylistDao_Impl. */
@RunWith(AndroidJUnit4::class)
class PlaylistDaoTest {
    private lateinit var db: PlaylistDatabase
    private lateinit var dao: PlaylistDao

    @Before
    fun open() {
        db = PlaylistDatabase.getDatabase(ApplicationProvider.getApplicationContext())
        dao = db.playlistDao()
    }

    /** Each test gets a new app and database file, so the process-wide singleton is dropped too. */
    @After
    fun close() {
        db.close()
        // The instance field is set to null by reflection on a null receiver, so the next
        // getDatabase call in open builds a new database.
        PlaylistDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private suspend fun addPlaylist(name: String): Int =
        dao.insertPlaylist(Playlist(name = name, host = "http://$name.test", user = "u", pass = "p")).toInt()

    @Test
    fun playlistsAreStoredListedAndFound() = runBlocking {
        val first = addPlaylist("one")
        val second = dao.insertPlaylist(
            Playlist(name = "two", host = "http://two.test", user = "u2", pass = "p2", expiresAtMillis = 99L)
        ).toInt()

        // Sorting by id puts the rows in insert order, whatever order the query emits.
        assertEquals(listOf("one", "two"), dao.getAllPlaylists().first().sortedBy { it.id }.map { it.name })
        assertEquals(second, dao.getPlaylistByCredentials("http://two.test", "u2", "p2")?.id)
        // Credentials match only when host, user and password all agree, so a wrong password finds
        // nothing.
        assertNull(dao.getPlaylistByCredentials("http://two.test", "u2", "wrong"))
        val found = dao.getPlaylistById(second)!!
        assertEquals(99L, found.expiresAtMillis)
        assertNull(dao.getPlaylistById(first)!!.expiresAtMillis)
        assertNull(dao.getPlaylistById(second + 100))

        // The copy keeps the same id, so the update renames the stored row rather than adding one.
        dao.updatePlaylist(found.copy(name = "renamed"))
        assertEquals("renamed", dao.getPlaylistById(second)?.name)
    }

    @Test
    fun favouritesToggleOnAndOff() = runBlocking {
        val pid = addPlaylist("one")
        val channel = FavoriteChannel(streamId = 7, playlistId = pid, name = "Chaîne 7", icon = null, categoryId = "3")

        // The toggle answers true when it adds and false when it removes; isFavoriteNow is the
        // one-shot read and isFavorite the Flow.
        assertTrue(dao.toggleChannelFavorite(channel))
        assertTrue(dao.isFavoriteNow(7, pid))
        assertTrue(dao.isFavorite(7, pid).first())
        assertEquals(listOf(channel), dao.getFavorites(pid).first())
        assertFalse(dao.toggleChannelFavorite(channel))
        assertFalse(dao.isFavoriteNow(7, pid))
        assertTrue(dao.getFavorites(pid).first().isEmpty())

        val film = FavoriteMedia(contentId = 42, playlistId = pid, mediaType = "movie", title = "Film", imageUrl = "http://img")
        dao.toggleMediaFavorite(film)
        assertTrue(dao.isFavoriteMediaNow(42, pid, "movie"))
        // Media favourites are also keyed by type, so content 42 saved as a movie is not a
        // favourite series.
        assertFalse(dao.isFavoriteMediaNow(42, pid, "series"))
        assertEquals(listOf(film), dao.getFavoriteMedia(pid, "movie").first())
        dao.toggleMediaFavorite(film)
        assertFalse(dao.isFavoriteMediaNow(42, pid, "movie"))
        assertTrue(dao.getFavoriteMedia(pid, "movie").first().isEmpty())
    }

    @Test
    fun categoriesHiddenAndCached() = runBlocking {
        val pid = addPlaylist("one")
        dao.insertHiddenCategories(listOf(HiddenCategory("1", pid, "live"), HiddenCategory("2", pid, "live")))
        dao.insertHiddenCategory(HiddenCategory("9", pid, "vod"))
        // Deleting by category id and playlist removes "1" alone, leaving "2" and the vod row "9".
        dao.deleteHiddenCategory("1", pid)
        assertEquals(setOf("2", "9"), dao.getHiddenCategories(pid).first().map { it.categoryId }.toSet())
        dao.deleteAllHiddenByType(pid, "live")
        assertEquals(listOf("9"), dao.getHiddenCategories(pid).first().map { it.categoryId })

        dao.replaceCachedCategories(pid, "live", listOf(CategoryEntity("old", pid, "live", "Old", order = 0)))
        dao.insertCategories(listOf(CategoryEntity("v", pid, "vod", "Films", order = 0)))
        // Replacing the live cache drops "old" and writes a and b, while the vod row inserted in
        // between stays, as checked below.
        dao.replaceCachedCategories(
            pid, "live",
            listOf(CategoryEntity("a", pid, "live", "A", order = 0), CategoryEntity("b", pid, "live", "B", order = 1))
        )
        assertEquals(listOf("a", "b"), dao.getCachedCategories(pid, "live").first().map { it.categoryId })
        // Raising a's order to 5 puts it after b's 1, since cached categories come back sorted by
        // order.
        dao.updateCategoryOrder("a", pid, "live", 5)
        assertEquals(listOf("b", "a"), dao.getCachedCategories(pid, "live").first().map { it.categoryId })
        assertEquals(listOf("v"), dao.getCachedCategories(pid, "vod").first().map { it.categoryId })
    }

    @Test
    fun oldEpgRowsAndOrphanFavouritesAreDropped() = runBlocking {
        val kept = addPlaylist("kept")
        val gone = addPlaylist("gone")
        fun epg(start: Long, stop: Long, pid: Int = kept) =
            EpgCacheEntity("ch", pid, "P$start", null, start, stop, null, null)
        // Three rows for kept, given out of start order, and one for gone with the same channel
        // id.
        dao.insertEpgCache(listOf(epg(300, 400), epg(0, 100), epg(100, 200), epg(0, 100, gone)))

        // With a cutoff of 150, kept's 0–100 row is removed, its 100–200 and 300–400 rows stay,
        // and gone's rows are untouched.
        dao.clearOldEpgCache(kept, 150)
        assertEquals(listOf(100L, 300L), dao.getEpgCache("ch", kept, 0).first().map { it.startTimestamp })
        // Asked from 200, the read leaves out the programme ending at 200 and returns only the one
        // starting at 300.
        assertEquals(listOf(300L), dao.getEpgCache("ch", kept, 200).first().map { it.startTimestamp })
        assertEquals(1, dao.getEpgCache("ch", gone, 0).first().size)

        for (pid in listOf(kept, gone)) {
            dao.insertFavorite(FavoriteChannel(1, pid, "C"))
            dao.insertFavoriteMedia(FavoriteMedia(2, pid, "series", "S"))
        }
        dao.deletePlaylist(dao.getPlaylistById(gone)!!)
        // Once gone is deleted, its channel and media favourites have no playlist and are removed,
        // while kept's stay.
        dao.deleteOrphanFavorites()
        assertEquals(1, dao.getFavorites(kept).first().size)
        assertTrue(dao.getFavorites(gone).first().isEmpty())
        assertEquals(1, dao.getFavoriteMedia(kept, "series").first().size)
        assertTrue(dao.getFavoriteMedia(gone, "series").first().isEmpty())
    }
}
