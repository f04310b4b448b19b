package app.zaldebex.player.ui

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavOptionsBuilder

/**
 * Navigation options that pop up to [entry]'s destination inclusively without saving state;
 * [classId] 0 also launches single-top.
 */
class PopUpToLambda(private val classId: Int, private val entry: NavBackStackEntry) :
    Function1<NavOptionsBuilder, Unit> {
    override fun invoke(builder: NavOptionsBuilder) {
        when (classId) {
            0 -> {
                // Inclusive also removes entry itself. With saveState false, the popped screens'
                // state is not kept for a later restore.
                builder.popUpTo(entry.destination.id) { inclusive = true; saveState = false }
                // Avoids stacking a second copy when the destination is already on top.
                builder.launchSingleTop = true
            }
            else -> builder.popUpTo(entry.destination.id) { inclusive = true; saveState = false }
        }
    }
}
