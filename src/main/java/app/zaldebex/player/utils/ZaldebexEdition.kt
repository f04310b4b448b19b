package app.zaldebex.player.utils

/** The edition of the app; its callers only touch it so that it is initialised. */
object ZaldebexEdition
