/*
 * Serves a PNG from an HttpServer and loads it with Glide, then judges by the User-Agent header
 * the server records whether the request went out through OkHttp. The handler appends each
 * request's agent to agents and answers with the file's bytes. Disk caching is off, so the image
 * comes from the server rather than a cached copy. Because Glide delivers through the main looper,
 * the blocking get runs on a second thread while this thread idles the main looper until that
 * thread ends.
 */
package app.zaldebex.player.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The application installs GlideOkHttp at start: Glide's URL loads go out through OkHttp. */
@RunWith(AndroidJUnit4::class)
class GlideOkHttpTest {
    @Test
    fun imagesLoadThroughOkHttp() {
        val agents = mutableListOf<String>()
        val png = java.io.File("stubs/data/icon.png").readBytes()
        // Port 0 lets the system pick a free port, read back from server.address.port when the URL
        // is built.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            agents += exchange.requestHeaders.getFirst("User-Agent").orEmpty()
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        server.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val target = Glide.with(context).asBitmap()
                .load("http://127.0.0.1:${server.address.port}/images/icon.png")
                .diskCacheStrategy(DiskCacheStrategy.NONE).submit()
            // Glide answers through the main looper, which this test thread drives.
            var bitmap: Bitmap? = null
            val loader = Thread { bitmap = target.get() }.apply { start() }
            while (loader.isAlive) {
                shadowOf(Looper.getMainLooper()).idle()
                loader.join(10)
            }
            assertEquals(true, bitmap!!.width > 0)
            assertEquals(listOf(true), agents.map { it.startsWith("okhttp/") })
        } finally {
            server.stop(0)
        }
    }
}
