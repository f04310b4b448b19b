package app.zaldebex.player.ui.epg

import app.zaldebex.player.data.model.EpgProgram
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Length of [program] in whole minutes, rounded up, for the timeshift URL. Null when a timestamp
 * is missing or unparseable, or when the programme does not end after it starts.
 */
fun catchupDurationMinutes(program: EpgProgram): Int? {
    val start = program.startTimestamp?.toLongOrNull() ?: return null
    val stop = program.stopTimestamp?.toLongOrNull() ?: return null
    if (stop <= start) return null
    return ((stop - start + 59L) / 60L).toInt()
}

/**
 * Start of [program] as the panel's timeshift expects it, "yyyy-MM-dd:HH-mm" in the server's
 * [timeZone]. Null when the start timestamp is missing or unparseable.
 */
fun catchupStartTimestamp(program: EpgProgram, timeZone: TimeZone): String? {
    val start = program.startTimestamp?.toLongOrNull() ?: return null
    val format = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US)
    format.timeZone = timeZone
    return format.format(Date(start * 1000L))
}
