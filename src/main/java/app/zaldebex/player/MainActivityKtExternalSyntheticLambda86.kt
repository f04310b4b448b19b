/*
 * Passes the stored screen to the stored function when called; both classId values take the same
 * path, and the result is always Unit.
 */
package app.zaldebex.player

class MainActivityKtExternalSyntheticLambda86(
    val function: (Screen) -> Unit,
    val screen: Screen,
    val classId: Int
) : () -> Any {

    override fun invoke(): Any {
        when (classId) {
            0 -> {
                function.invoke(screen)
                return Unit
            }
            else -> {
                function.invoke(screen)
                return Unit
            }
        }
    }
}
