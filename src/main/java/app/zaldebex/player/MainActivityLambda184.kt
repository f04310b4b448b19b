/*
 * Wraps a no-argument callback so it can be stored as a function returning Any?; invoking it runs
 * the callback once and returns Unit.
 */
package app.zaldebex.player

/** Runs the wrapped callback and returns [Unit]; every [lambdaId] behaves the same. */
class MainActivityLambda184(
    @JvmField val lambdaId: Int,
    @JvmField val action: () -> Unit,
) : () -> Any? {

    override fun invoke(): Any? {
        val unit = Unit
        // Nine numbered branches and the else branch are identical, so an id outside 0 to 8 still
        // just runs action.
        return when (lambdaId) {
            0 -> {
                action()
                unit
            }
            1 -> {
                action()
                unit
            }
            2 -> {
                action()
                unit
            }
            3 -> {
                action()
                unit
            }
            4 -> {
                action()
                unit
            }
            5 -> {
                action()
                unit
            }
            6 -> {
                action()
                unit
            }
            7 -> {
                action()
                unit
            }
            8 -> {
                action()
                unit
            }
            else -> {
                action()
                unit
            }
        }
    }
}
