package app.zaldebex.player

/** Category ids that parental control blocks, shared with the code that serves category lists. */
object StalkerJs {
    @Volatile
    var blocked: Set<String> = emptySet()
        private set

    fun setBlockedCategoryIds(ids: Set<String>) {
        blocked = ids
    }
}
