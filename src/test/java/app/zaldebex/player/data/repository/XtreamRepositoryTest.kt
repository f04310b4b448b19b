/*
 * Runs XtreamRepository against a local panel served by PanelStandIn, which is started before and
 * stopped after each test, with the repository pointed at its base URL. The panel records each
 * request path and query, so the tests check both the parsed answers and the exact calls made. The
 * tests cover login, category and stream lists, film and series details, and EPG and catch-up
 * URLs. status fetches file and image URLs to show the panel serves them.
 */
package app.zaldebex.player.data.repository

import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.stubs.PanelStandIn

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient
import okhttp3.Request

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Base64

/** XtreamRepository against the stand-in panel (stubs/data/panel.json). */
class XtreamRepositoryTest {
    private val panel = PanelStandIn()
    private lateinit var repository: XtreamRepository

    @Before
    fun start() {
        panel.start()
        repository = XtreamRepository(panel.baseUrl() + "/")
    }

    @After
    fun stop() = panel.stop()

    /**
     * EPG titles come base64 encoded; a null title decodes from an empty string to an empty
     * result.
     */
    private fun decode(text: String?) = String(Base64.getDecoder().decode(text.orEmpty()), Charsets.UTF_8)

    /**
     * use closes the response once its status code is read.
     */
    private fun status(url: String) =
        OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code }

    @Test
    fun loginAcceptsTheAccountAndRefusesAWrongPassword() = runBlocking {
        val answer = repository.login("demo", "demo123")
        assertEquals(1, answer.userInfo?.auth)
        assertEquals("Active", answer.userInfo?.status)
        // expDate is a string of epoch seconds, so it is compared against now in seconds.
        assertTrue(answer.userInfo!!.expDate!!.toLong() > System.currentTimeMillis() / 1000L)
        assertEquals("Europe/Paris", answer.serverInfo?.timezone)

        assertEquals(0, repository.login("demo", "wrong").userInfo?.auth)
        // The recorded query shows the wrong password reached the panel as given.
        assertTrue(panel.requests().contains("/player_api.php?username=demo&password=wrong"))
    }

    @Test
    fun categoriesAndStreamsAreFilteredByCategory() = runBlocking {
        assertTrue(repository.getLiveCategories("demo", "demo123").any { it.categoryName == "Adultes XXX" })
        // Clearing here leaves only the stream request for the exact-list check below.
        panel.clearRequests()

        val streams = repository.getStreams("demo", "demo123", "1")
        assertEquals(listOf(101, 102), streams.map { it.streamId })
        assertEquals("FR | Canal Un HD", streams[0].name)
        assertEquals(7, streams[0].tvArchiveDuration)
        // The category filter travels as category_id in the query.
        assertEquals(listOf("/player_api.php?username=demo&password=demo123&action=get_live_streams&category_id=1"), panel.requests())

        val scanned = mutableListOf<LiveStream>()
        // The callback receives each live stream across all categories, giving all six ids in
        // order.
        repository.scanLiveStreams("demo", "demo123") { scanned.add(it) }
        assertEquals(listOf(101, 102, 103, 104, 105, 106), scanned.map { it.streamId })
        assertEquals(listOf(201, 202), repository.getMovies("demo", "demo123", "10").map { it.streamId })
        assertEquals(listOf(302), repository.getSeries("salon", "tele2024", "21").map { it.seriesId })
    }

    @Test
    fun filmAndSeriesDetailsAreRead() = runBlocking {
        val film = repository.getMovieInfo("demo", "demo123", 201)
        assertEquals("Le Voyage", film.info?.name)
        assertEquals("2019-05-14", film.info?.releaseDate)
        assertTrue(film.info?.plot!!.startsWith("Deux frères"))
        assertEquals("mp4", film.movieData?.containerExtension)

        val series = repository.getSeriesInfo("demo", "demo123", 301)
        assertEquals(listOf(1, 2), series.seasons?.map { it.seasonNumber })
        val episode = series.episodes!!.getValue("1").first()
        assertEquals("3011", episode.id)
        assertEquals(1, episode.episodeNum)
        assertEquals(1, episode.season)
        assertTrue(episode.info?.movieImage!!.endsWith("/images/maison-lac.png"))
        // Episode files are fetched from host/series/user/pass/id.extension.
        assertEquals(200, status("${repository.host}/series/demo/demo123/${episode.id}.${episode.containerExtension}"))
        assertEquals(200, status(episode.info!!.movieImage!!))
    }

    @Test
    fun epgTableAndCatchupUrlServeAPastProgramme() = runBlocking {
        val now = System.currentTimeMillis() / 1000L
        val table = repository.getEpgTable("demo", "demo123", 101)
        assertTrue(table.any { decode(it.title) == "Magazine Découverte" })
        // The last programme already finished by now is the past one to replay.
        val past = table.last { it.stopTimestamp!!.toLong() <= now }
        assertEquals("Série : Les Voisins", decode(past.title))
        val short = repository.getShortEpg("demo", "demo123", 101, 2)
        assertEquals(listOf("Magazine Découverte", "Film : Le Voyage"), short.map { decode(it.title) })

        val startSeconds = past.startTimestamp!!.toLong()
        // The catch-up start is written in the panel's Europe/Paris zone as yyyy-MM-dd:HH-mm.
        val start = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm")
            .format(Instant.ofEpochSecond(startSeconds).atZone(ZoneId.of("Europe/Paris")))
        // The duration is in whole minutes: a 3600-second programme gives 60, which the expected
        // URL below carries.
        val minutes = ((past.stopTimestamp!!.toLong() - startSeconds) / 60).toInt()
        val url = repository.getCatchupUrl("demo", "demo123", 101, minutes, start)
        assertNotNull(url)
        assertEquals("${panel.baseUrl()}/timeshift/demo/demo123/60/$start/101.ts", url)
        assertEquals(200, status(url!!))
    }
}
