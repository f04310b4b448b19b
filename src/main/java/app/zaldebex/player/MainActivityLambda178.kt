package app.zaldebex.player

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.room.`TransactorKt$$ExternalSyntheticLambda0`
import okhttp3.internal.`Util$$ExternalSyntheticLambda3`

/**
 * classId 0 handles a Boolean result. Any other classId configures a NavOptionsBuilder.
 */
class MainActivityLambda178(val navController: NavHostController, val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        var unit: Unit? = Unit
        when (classId) {
            0 -> {
                // A false argument leaves navigation unchanged.
                if (argument as Boolean) {
                    navController.navigate("main_menu", `TransactorKt$$ExternalSyntheticLambda0`(9))
                }
                return unit
            }
            else -> {
                val builder = argument as NavOptionsBuilder
                // Pops the whole graph so the new destination becomes the only entry.
                val destination = navController._graph
                if (destination != null) {
                    builder.`setPopUpToId$navigation_common_release`(destination.id)
                    // inclusive also removes the graph's own entry, so the back stack ends up
                    // empty below the new destination.
                    builder.inclusive = true
                    builder.saveState = false
                    builder.launchSingleTop = true
                } else {
                    `Util$$ExternalSyntheticLambda3`.`m$4`("You must call setGraph() before calling getGraph()")
                    // The missing-graph path returns null instead of Unit.
                    unit = null
                }
                return unit
            }
        }
    }
}
