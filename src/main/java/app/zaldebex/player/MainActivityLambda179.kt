/*
 * Turns one argument into user feedback or a service start, chosen by classId. Ids 0 and 1 show
 * the String as a long or short toast, and id 2 maps a Boolean to a success or failure toast. Any
 * other id reads an ActivityResult and starts ManagedVpnService.
 */
package app.zaldebex.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import app.zaldebex.player.utils.ManagedVpnService

class MainActivityLambda179(val context: Context, val classId: Int) : Function1<Any?, Any?> {

    override fun invoke(argument: Any?): Any? {
        when (classId) {
            0 -> {
                // The argument must be a String; null or any other type makes the cast throw.
                val message = argument as String
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                return Unit
            }
            1 -> {
                val message = argument as String
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                return Unit
            }
            2 -> {
                val success = argument as Boolean
                // True shows the changed-playlist message; false shows the failed-credentials one.
                Toast.makeText(context, if (success) "Playlist modifiée" else "Connexion impossible avec ces identifiants", Toast.LENGTH_SHORT).show()
                return Unit
            }
            else -> {
                val result = argument as ActivityResult
                // Starts the service only when the launched activity returned RESULT_OK.
                if (result.resultCode == Activity.RESULT_OK) {
                    try {
                        val svcIntent = Intent(context, ManagedVpnService::class.java)
                        // From API 26, startForegroundService is used, and the service is then
                        // expected to call startForeground soon after.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ContextCompat.startForegroundService(context, svcIntent)
                        } else {
                            context.startService(svcIntent)
                        }
                    } catch (e: Throwable) {
                        // A failure to start the service is ignored.
                    }
                }
                return Unit
            }
        }
    }
}
