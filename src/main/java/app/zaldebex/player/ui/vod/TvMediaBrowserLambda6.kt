/*
 * Renders one of three small composable rows from one stored query, two flags and a callback slot.
 * Each time invoke runs with a Composer and a changed-flags integer, classId picks the body. Body
 * 0 draws a search bar with an optional clear icon, and body 1 hands everything to Pill. Any other
 * id draws a label with an optional count. The callback slot is cast per body: a click handler for
 * 0 and 1, and a nullable Int for the rest.
 */
package app.zaldebex.player.ui.vod

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.ui.epg.Pill
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function2

// classId selects which composable body this instance runs.
class TvMediaBrowserLambda6(private val disabled: Boolean, private val hasText: Boolean, private val query: String, private val callback: Any?, private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Builds the Pill form. The variant argument is ignored and classId is fixed at 1, so the
     * callback must be a Function0 here.
     */
    public constructor(query: String, disabled: Boolean, hasText: Boolean, callback: Function0<*>, variant: Int) : this(query = query, disabled = disabled, hasText = hasText, callback = callback, classId = 1)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when(classId) {
            0 -> {
                val onClear = this.callback as Function0<Unit>

                val composer = p1 as Composer
                val changed = p2 as Int
                // The body runs unless the low two flag bits equal 2 and the composer allows
                // skipping. For example, changed = 2 with skipping true jumps to skipToGroupEnd,
                // while changed = 3 or 0 always redraws.
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 9.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Every colour in this body is replaced by CursorInk when disabled,
                        // overriding the theme colour.
                        Icon(imageVector = Icons.Default.Search, contentDescription = null, modifier = Modifier.size(16.dp), tint = if (disabled) CursorInk else MaterialTheme.colorScheme.primary)
                        Spacer(modifier = Modifier.width(8.dp))
                        // Without text the placeholder is shown; a present query is trimmed, so "
                        // film " is drawn as "film". The weighted slot cuts long text to one
                        // ellipsized line and leaves room for the clear icon.
                        Text(text = if (hasText) query.trim() else "Rechercher", modifier = Modifier.weight(1.0F), color = if (disabled) CursorInk else MaterialTheme.colorScheme.onSurface, overflow = TextOverflow.Ellipsis, maxLines = 1, style = MaterialTheme.typography.labelLarge)
                        // The clear icon exists only while there is text, so onClear cannot fire
                        // on an empty field.
                        if (hasText) {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = "Effacer la recherche", modifier = Modifier.size(15.dp).onTap(onClear), tint = if (disabled) CursorInk else MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val onTap = this.callback as Function0<Unit>

                val composer = p1 as Composer
                // The incoming flags in p2 are not read; a fresh value from updateChangedFlags(1)
                // is passed to Pill instead.
                Pill(query, disabled, hasText, onTap, composer, updateChangedFlags(1))
                return Unit
            }
            else -> {
                // Any classId other than 0 or 1 lands here and treats the callback slot as an
                // optional count rather than a handler.
                val count = this.callback as Int?

                val composer = p1 as Composer
                val changed = p2 as Int
                if ((changed and 0x3) != 2 || !composer.skipping) {
                    Row(modifier = Modifier.padding(horizontal = 11.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                        // Colour priority is disabled, then hasText, then normal: disabled gives
                        // CursorInk, otherwise hasText gives primary. Either flag makes the label
                        // bold.
                        Text(text = query, modifier = Modifier.weight(1.0F), color = if (disabled) CursorInk else if (hasText) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface, fontWeight = if (hasText || disabled) FontWeight.Bold else FontWeight.Normal, overflow = TextOverflow.Ellipsis, maxLines = 1)
                        // A null count leaves out both the spacer and the number, so the label
                        // takes the whole row width.
                        if (count != null) {
                            val countValue = count.toInt()
                            Spacer(modifier = Modifier.width(6.dp))
                            Text(text = countValue.toString(), color = if (disabled) CursorInk else MaterialTheme.colorScheme.primary.copy(alpha = 0.75F), style = MaterialTheme.typography.labelSmall)
                        }
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
