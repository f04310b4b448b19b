/*
 * Serves two roles chosen by classId. Id 0 draws MoviePreviewPanel for a possibly null movie and
 * looks up a string and a float from its streamId through the two stored functions. Any other id
 * forwards four strings to a callback and then clears a Boolean state. The stored fields change
 * type with the role, so arguments that don't match the classId fail the casts in invoke.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import app.zaldebex.player.data.model.Movie

// classId 0 renders the preview panel of a movie; any other value passes four strings
// to the callback and then sets the state flag to false.
class MoviePreviewLambda(
    val classId: Int,
    val backdropUrlBuilder: Any?,
    val previewUrl: Function<*>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val urlForStream = previewUrl as (Int) -> Any?
                @Suppress("UNCHECKED_CAST")
                val valueForStream = backdropUrlBuilder as (Int) -> Any?
                val movie = p1 as Movie?
                val modifier = p2 as Modifier
                val composer = p3 as ComposerImpl
                val changed = p4 as Int
                // Compose change tracking: mark which arguments differ from the last composition.
                var dirty = if ((changed and 6) == 0) {
                    (if (composer.changed(movie)) 4 else 2) or changed
                } else changed
                // Bits 4-6 belong to the modifier: 32 if it differs from the last composition, 16
                // if not, unless the caller already supplied them.
                if ((changed and 0x30) == 0) {
                    dirty = dirty or if (composer.changed(modifier)) 32 else 16
                }
                if ((dirty and 0x93) == 146 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // A null movie passes null for both looked-up values. Movie flags keep bits
                    // 1-3, and the modifier's bits 4-6 shift left by 6 into bits 10-12, so dirty
                    // 0x24 gives 0x804.
                    MoviePreviewPanel(
                        movie,
                        if (movie != null) urlForStream(movie.streamId) as String? else null,
                        if (movie != null) valueForStream(movie.streamId) as Float? else null,
                        modifier,
                        composer,
                        (dirty and 0xe) or ((dirty shl 6) and 0x1c00)
                    )
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val callback = previewUrl as (String, String, String, String) -> Any?
                @Suppress("UNCHECKED_CAST")
                val visible = backdropUrlBuilder as MutableState<Boolean>
                val first = p1 as String
                val second = p2 as String
                val third = p3 as String
                val fourth = p4 as String
                // The state is cleared only after the callback returns, so a callback that throws
                // leaves it unchanged.
                callback(first, second, third, fourth)
                visible.value = false
            }
        }
        return Unit
    }
}
