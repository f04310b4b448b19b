package app.zaldebex.player.ui

/** A catch-up ready to play: the panel's timeshift URL of one programme. */
data class CatchupPlayback(val url: String)
