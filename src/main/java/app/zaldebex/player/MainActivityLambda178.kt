package app.zaldebex.player

import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder

/**
 * classId 0 handles a Boolean result. Any other classId configures a NavOptionsBuilder.
 */
class MainActivityLambda178(val navController: NavHostController, val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        val unit: Unit? = Unit
        when (classId) {
            0 -> {
                // A false argument leaves navigation unchanged.
                if (argument as Boolean) {
                    // The options of classId 1: Home becomes the only entry of the stack.
                    navController.navigate("main_menu") { MainActivityLambda178(navController, 1).invoke(this) }
                }
                return unit
            }
            else -> {
                val builder = argument as NavOptionsBuilder
                // Pops the whole graph so the new destination becomes the only entry. Without a
                // graph, navController.graph throws "You must call setGraph() before calling getGraph()".
                val destination = navController.graph
                // inclusive also removes the graph's own entry, so the back stack ends up
                // empty below the new destination.
                builder.popUpTo(destination.id) { inclusive = true; saveState = false }
                builder.launchSingleTop = true
                return unit
            }
        }
    }
}
