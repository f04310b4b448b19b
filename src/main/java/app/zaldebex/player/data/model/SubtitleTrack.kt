package app.zaldebex.player.data.model

/** A subtitle track SeriesScreen offers; no caller reads a member of it yet. */
class SubtitleTrack
