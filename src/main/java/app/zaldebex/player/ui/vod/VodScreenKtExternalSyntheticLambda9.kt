/*
 * Renders a movie item, a series item or a series preview by casting the four untyped arguments
 * and calling the matching composable, with classId picking which. The lookup function maps the
 * streamId or seriesId to an extra value: a Float? for movies and a String? for series. The last
 * argument carries Compose change bits, which each branch repacks before the call.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import app.zaldebex.player.ui.series.SeriesItem
import app.zaldebex.player.ui.series.SeriesPreviewPanel

class VodScreenKtExternalSyntheticLambda9(
    private val classId: Int,
    private val lookup: Function1<Any?, Any?>,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?): Any {
        when (classId) {
            0 -> {
                val movie = p0 as Movie
                val flag = p1 as Boolean
                val composer = p2 as Composer
                val intValue = p3 as Int
                // Compose change flags for the movie and the boolean parameter
                var typeBits = if ((intValue and 6) == 0) {
                    (if (composer.changed(movie)) 4 else 2) or intValue
                } else {
                    intValue
                }
                if ((intValue and 0x30) == 0) {
                    typeBits = typeBits or (if (composer.changed(flag)) 32 else 16)
                }
                // Only the pattern 128+16+2 skips; for example, intValue 0x80 with movie and flag
                // both unchanged gives 0x80|2|16 = 146, and the composer may then skip.
                if ((typeBits and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Bits 1-3 are kept, and bits 4-6 move up six places into bits 10-12; for
                    // example, 18 becomes 2 | 0x400 = 0x402.
                    val entry = lookup.invoke(movie.streamId) as Float?
                    VodItem(movie, null, entry, flag, composer, (typeBits and 0xe) or ((typeBits shl 6) and 0x1c00))
                }
                return Unit
            }

            1 -> {
                val series = p0 as Series
                val flag = p1 as Boolean
                val composer = p2 as Composer
                val intValue = p3 as Int
                // Unlike the movie branch, this branch computes no change bits and never skips;
                // intValue is repacked as it is.
                val entry = lookup.invoke(series.seriesId) as String?
                SeriesItem(series, null, entry, flag, composer, (intValue and 0xe) or ((intValue shl 6) and 0x1c00))
                return Unit
            }

            else -> {
                val series = p0 as Series?
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                val intValue = p3 as Int
                // A null series skips the lookup and passes a null entry; below, bits 4-6 shift up
                // three places into bits 7-9.
                val entry = if (series != null) lookup.invoke(series.seriesId) as String? else null
                SeriesPreviewPanel(series, entry, modifier, composer, ((intValue shl 3) and 0x380) or (intValue and 0xe))
                return Unit
            }
        }
    }
}
