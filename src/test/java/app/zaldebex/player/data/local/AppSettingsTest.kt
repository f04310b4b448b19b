/*
 * Checks AppSettings on the application context: its flows start at their defaults, then follow
 * each setter, and channel usage is counted per key. The second test serves streams from a local
 * HttpServer to show that detectedLiveFormat reads one stream per host and answers later calls for
 * that host without a request.
 */
package app.zaldebex.player.data.local

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import com.sun.net.httpserver.HttpServer

import java.net.InetSocketAddress

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppSettingsTest {
    private val settings = AppSettings(ApplicationProvider.getApplicationContext())

    @Test
    fun flowsStartAtTheirDefaultsAndFollowTheSetters() = runBlocking {
        assertTrue(settings.livePlayerListEnabled.first())
        assertTrue(settings.liveRecentGroupEnabled.first())
        assertTrue(settings.livePreviewEnabled.first())
        assertNull(settings.activationLicense.first())

        settings.setLivePlayerListEnabled(false)
        settings.setLiveRecentGroupEnabled(false)
        settings.setLiveQualitySort(false)
        settings.setActivationLicense(ActivationLicense("123456", 5_000L))
        // Usage is counted under a "1:7" style key, one per pair of numbers; two calls for (1, 7)
        // and one for (2, 7) give counts 2 and 1.
        settings.recordChannelUsage(1, 7)
        settings.recordChannelUsage(1, 7)
        settings.recordChannelUsage(2, 7)

        assertFalse(settings.livePlayerListEnabled.first())
        assertFalse(settings.liveRecentGroupEnabled.first())
        assertFalse(settings.liveQualitySort.first())
        assertEquals(5_000L, settings.activationLicense.first()?.expiresAtMillis)
        assertEquals(mapOf("1:7" to 2, "2:7" to 1), settings.channelUsage.first())
    }

    @Test
    fun liveFormatIsReadFromTheStreamOncePerHost() = runBlocking {
        var requests = 0
        // Port 0 lets the system pick a free port, which is read back through server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            requests++
            val body = if (exchange.requestURI.path.endsWith(".m3u8")) "#EXTM3U\n" else "\u0047binary"
            exchange.sendResponseHeaders(200, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            assertEquals("hls", settings.detectedLiveFormat("$base/live/u/p/1.m3u8"))
            // Kept for the host: the second call asks nothing.
            assertEquals("hls", settings.detectedLiveFormat("$base/live/u/p/2.ts"))
            assertEquals(1, requests)
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0)
        }
    }
}
