package app.zaldebex.player.ui.vod

// Several small callbacks merged into one class; classId selects the argument passed on.
internal class TvMediaBrowserKtLambda3(
    private val classId: Int,
    private val onSelect: Function1<*, *>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Unchecked: the callback must accept this id's argument type (String for 0 and others,
        // Long for 1–2, null for 3), or the call throws ClassCastException.
        val callback = onSelect as (Any?) -> Any?
        when (classId) {
            0 -> callback("")
            1 -> callback(-10000L)
            2 -> callback(10000L)
            3 -> callback(null)
            else -> callback("")
        }
    }
}
