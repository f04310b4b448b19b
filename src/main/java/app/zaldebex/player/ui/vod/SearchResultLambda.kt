/*
 * Turns one argument into a value chosen by classId. Movies and series become SearchResults, bytes
 * become two hex digits, and network interfaces become a usability flag or a hardware address,
 * while many ids return Unit. Branches that don't return Unit cast p1 and throw on any other type.
 */
package app.zaldebex.player.ui.vod

import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.settings.SettingSection

import java.net.NetworkInterface

class SearchResultLambda(
    val classId: Int
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? = when (classId) {
        0 -> {
            val movie = p1 as Movie
            SearchResult(
                movie.name ?: "",
                movie.streamIcon,
                mediaYear(movie.name),
                mediaQualityTag(movie.name),
                mediaRatingLabel(movie.rating)
            )
        }

        // Callbacks that do nothing.
        1, 2, 3, 4, 5, 7, 8, 9, 11, 12, 13, 14, 15, 17, 18, 19, 20, 21, 22, 23 -> Unit
        // Masking to 0..255 keeps negative bytes at two digits, so -1 gives ff rather than a
        // sign-extended value.
        6 -> String.format("%02x", (p1 as Byte).toInt() and 0xff)
        10 -> {
            val series = p1 as Series
            // The year falls back to the first four characters of releaseDate when the name yields
            // none.
            SearchResult(
                series.name ?: "",
                series.cover,
                mediaYear(series.name) ?: series.releaseDate?.take(4),
                mediaQualityTag(series.name),
                mediaRatingLabel(series.rating)
            )
        }

        16 -> (p1 as SettingSection).title
        24 -> (p1 as Throwable).cause
        25 -> String.format("%02x", p1 as Byte)
        26 -> {
            val networkInterface = p1 as NetworkInterface
            // True only for an interface that is up, not loopback and not virtual.
            networkInterface.isUp && !networkInterface.isLoopback && !networkInterface.isVirtual
        }
        // Hardware address as "AA:BB:..."; missing, non-6-byte and all-zero addresses give null.
        27 -> (p1 as NetworkInterface).hardwareAddress
            ?.takeIf { it.size == 6 && !it.all { byte -> byte == 0.toByte() } }
            ?.joinToString(":") { "%02X".format(it.toInt() and 0xff) }

        // Ids below 0 or above 28 fall to the same uppercase format as 28.
        28 -> String.format("%02X", (p1 as Byte).toInt() and 0xff)
        else -> String.format("%02X", (p1 as Byte).toInt() and 0xff)
    }
}
