package app.zaldebex.player.utils

import android.app.Activity
import android.content.Context
import android.net.VpnService
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import app.zaldebex.player.MainActivityLambda179
import kotlin.jvm.internal.Ref

/**
 * In "vpn" mode, asks once for the system's VPN consent when the screen resumes and the managed
 * VPN is not running; the service starts when the consent comes back granted.
 */
@Composable
fun ManagedVpnConsent(context: Context) {
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        MainActivityLambda179(context, 3)::invoke,
    )
    val launcherState = rememberUpdatedState(launcher)
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle) {
        val handled = Ref.BooleanRef()
        val observer = ManagedVpnLambda3(handled, context, launcherState)
        lifecycle.addObserver(observer)
        ManagedVpnConsentOnDispose(lifecycle, observer)
    }
}

class ManagedVpnLambda3(
    private val handled: Ref.BooleanRef,
    private val context: Context,
    // Any state holding the consent launcher (MainActivityLambda19 passes its MutableState).
    private val launcher: State<*>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_RESUME || handled.element) return
        if (RelayAccess.mode(context) != "vpn" || ManagedVpnService.running) return
        handled.element = true
        val consent = VpnService.prepare(context)
        if (consent != null) {
            @Suppress("UNCHECKED_CAST")
            (launcher.value as ManagedActivityResultLauncher<android.content.Intent, ActivityResult>).launch(consent)
        } else {
            // Consent was given before: start as a granted result would.
            MainActivityLambda179(context, 3).invoke(ActivityResult(Activity.RESULT_OK, null))
        }
    }
}

/** Removes the consent observer when ManagedVpnConsent leaves the composition. */
class ManagedVpnConsentOnDispose(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
