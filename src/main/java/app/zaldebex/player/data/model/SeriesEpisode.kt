package app.zaldebex.player.data.model

/** An episode as SeriesScreen lists it; no caller reads a member of it yet. */
class SeriesEpisode
