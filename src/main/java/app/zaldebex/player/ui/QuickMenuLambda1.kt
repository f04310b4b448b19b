/*
 * Picks one small single-argument function by classId and applies it to arg. The functions cover
 * integer division by three, reading series, live stream and movie timestamps as Long, returning
 * names, trimming strings to null, turning focus off, and filtering watch history entries.
 */
package app.zaldebex.player.ui

import androidx.compose.ui.focus.FocusProperties
import app.zaldebex.player.data.local.WatchHistoryItem
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.data.model.LiveStream
import app.zaldebex.player.data.model.Movie
import app.zaldebex.player.data.model.Series
import java.util.Locale

class QuickMenuLambda1(
    val classId: Int,
) : Function1<Any?, Any?> {

    override fun invoke(arg: Any?): Any? {
        when (classId) {
            // Integer division truncates, so 7 gives 2 and 2 gives 0.
            0 -> return (arg as Int) / 3

            // A null or non-numeric lastModified becomes 0L, so "abc" and null both give 0.
            1 -> return (arg as Series).lastModified?.toLongOrNull() ?: 0L

            2 -> return (arg as LiveStream).added?.toLongOrNull() ?: 0L

            3 -> return (arg as Movie).added?.toLongOrNull() ?: 0L

            4 -> return (arg as LiveStream).name

            5 -> return (arg as Movie).name

            6, 7 -> return (arg as Series).name

            8 -> return (arg as Movie).name

            // A blank or whitespace-only string gives null, so "  x " gives "x" and "   " gives
            // null.
            9 -> return (arg as String?)?.trim()?.takeIf { it.isNotEmpty() }

            10 -> return (arg as Int) / 3

            // Both ids make the target unfocusable and return Unit.
            14, 20 -> {
                val properties = arg as FocusProperties
                properties.canFocus = false
                return Unit
            }
            15 -> {
                arg as Category
                return Unit
            }
            16 -> return (arg as String?) ?: ""

            24 -> {
                val item = arg as WatchHistoryItem
                // Locale.ROOT keeps the lowercase result the same on every device locale, so
                // "/Movie/" still matches "/movie/".
                val url = item.url.lowercase(Locale.ROOT)
                // Only movie or series entries that have an image
                return ("/movie/" in url || "/series/" in url) && item.imageUrl?.isNotBlank() == true
            }
            25 -> return (arg as WatchHistoryItem).url
            else -> {
                arg as Long
                return Unit
            }
        }
    }
}
