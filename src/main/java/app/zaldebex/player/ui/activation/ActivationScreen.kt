/*
 * Collects the 6-digit activation code, sends it through ActivationManager.activate and shows the
 * result; the trial button asks the same manager for trial access. Both requests share three
 * remembered states: the typed code, the message line and a busy flag. The busy flag blocks a
 * second request while one runs, and it also sets the message colour. Only an access whose
 * isActive is true reaches a callback; anything else just updates the message and leaves the
 * screen as it is.
 */
package app.zaldebex.player.ui.activation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import app.zaldebex.player.utils.ActivationManager
import app.zaldebex.player.utils.LicenseAccess
import app.zaldebex.player.utils.TrialAccess
import app.zaldebex.player.utils.readDeviceIdentity

import kotlinx.coroutines.launch

/**
 * Asks for the 6-digit activation code and sends it to the activation server. [onActivated] and
 * [onTrialStarted] get only an active access; a refusal stays on this screen with its message.
 * The back button shows only with [onBack], the trial button only with [onTrialStarted].
 */
@Composable
fun ActivationScreen(
    activationManager: ActivationManager,
    onActivated: (LicenseAccess) -> Unit,
    onBack: (() -> Unit)? = null,
    onTrialStarted: ((TrialAccess) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Read once and kept across recompositions; only its deviceKey is shown, in the instructions
    // text.
    val identity = remember { context.applicationContext.readDeviceIdentity() }
    val scope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }
    var code by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    var busy by remember { mutableStateOf(false) }

    // Called from both the keyboard Done action and the Activer button. The keyboard action fires
    // even while the button is disabled, so the busy and empty checks here are what stop a
    // duplicate or empty submission.
    fun submit() {
        if (busy || code.isEmpty()) return
        // Refused here without asking the server.
        if (code.length != 6) {
            // For example, "123" gets this message and no server call, since the field filter
            // already limits input to digits.
            message = "Le code doit contenir 6 chiffres"
            return
        }
        // Busy is set before the coroutine starts, so a second Done press returns at the first
        // check until the reply arrives.
        busy = true
        message = "Vérification en cours…"
        scope.launch {
            val access = activationManager.activate(code)
            // Busy is cleared on every reply, and the server's message replaces the "checking"
            // text. Once busy is false, that message shows in the error colour.
            busy = false
            message = access.message
            if (access.isActive) onActivated(access)
        }
    }

    // Runs once when the screen enters. runCatching absorbs the failure of a requester that is not
    // yet attached to the text field.
    LaunchedEffect(Unit) {
        runCatching { focusRequester.requestFocus() }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        Column(
            modifier = Modifier.width(480.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Activation",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                text = "Entrez le code d’activation à 6 chiffres. Clé appareil : ${identity.deviceKey}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            // Same filter as the other code fields: digits only, at most 6.
            OutlinedTextField(
                value = code,
                onValueChange = { text -> if (text.length <= 6 && text.all { it.isDigit() }) code = text },
                modifier = Modifier.focusRequester(focusRequester),
                label = { Text("Code d’activation") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword, imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submit() }),
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                if (onBack != null) {
                    TextButton(onClick = onBack, content = backButtonContent)
                }
                if (onTrialStarted != null) {
                    // Follows the same busy and message steps as submit but needs no code. The
                    // string passed to checkTrialAccess identifies this screen as the caller.
                    OutlinedButton(
                        enabled = !busy,
                        onClick = {
                            busy = true
                            message = "Vérification en cours…"
                            scope.launch {
                                val access = activationManager.checkTrialAccess("activation_screen")
                                busy = false
                                message = access.message
                                if (access.isActive) onTrialStarted(access)
                            }
                        },
                    ) { Text("Demander un essai") }
                }
                // A code of 1 to 5 digits still enables the button, so the length message comes
                // from submit rather than from a disabled button.
                Button(onClick = { submit() }, enabled = code.isNotEmpty() && !busy) {
                    Text("Activer")
                }
            }
            message?.let {
                // The colour follows busy: the neutral colour while a request runs, the error
                // colour for whatever message remains afterwards.
                Text(
                    text = it,
                    color = if (busy) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}
