/*
 * Shows the panel login form, whose four text fields are remembered only inside this composable,
 * and hands the trimmed values to onLogin. The server address field does not write its state
 * directly. It goes through onServerAddressChange, which can split a pasted playlist link across
 * the address, user and password fields in one change. The caller owns loading and errors: it
 * passes isLoading and errorMessage back in, and this form only reflects them.
 */
package app.zaldebex.player.ui.login

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * The panel login form: playlist name, server address, user and password. [onLogin] gets the
 * address, user, password and name (in that order) once the address starts with "http" and user
 * and password are filled in. [errorMessage] is the last refusal to show; [isLoading] while the
 * login runs. The trial line shows only for an unlicensed app on a running trial.
 */
@Composable
fun LoginScreen(
    onLogin: (String, String, String, String) -> Unit,
    onOpenPlaylists: () -> Unit,
    onOpenSettings: () -> Unit,
    isUnlicensed: Boolean,
    remainingTrialDays: Int?,
    errorMessage: String? = null,
    isLoading: Boolean = false,
) {
    // Kept as MutableState objects rather than delegated properties, so that onServerAddressChange
    // can write the address, user and password states together.
    val name = remember { mutableStateOf("") }
    val url = remember { mutableStateOf("") }
    val username = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    // The same check as the playlist dialog: the name may stay blank.
    val isValid = url.value.trim().startsWith("http") && username.value.isNotBlank() && password.value.isNotBlank()

    // Puts focus on the playlist name field once on entry; runCatching covers a requester not yet
    // attached.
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
            modifier = Modifier.width(520.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = "Connexion",
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineMedium,
            )
            // Both conditions are needed. A licensed app with trial days left shows nothing here,
            // and so does an unlicensed app with no trial running.
            if (isUnlicensed && remainingTrialDays != null) {
                Text(
                    text = "Version d’essai : $remainingTrialDays jour(s) restant(s)",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            OutlinedTextField(
                value = name.value,
                onValueChange = { name.value = it },
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                label = { Text("Nom de la playlist") },
                placeholder = { Text("MA PLAYLIST") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            // A plain typed address passes through unchanged and untrimmed, so the field shows
            // exactly what was typed. Only a full link with both credentials is rewritten.
            OutlinedTextField(
                value = url.value,
                onValueChange = { onServerAddressChange(it, url, username, password) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Adresse du serveur") },
                placeholder = { Text("http://example.com:8080") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            OutlinedTextField(
                value = username.value,
                onValueChange = { username.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Identifiant") },
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )
            OutlinedTextField(
                value = password.value,
                onValueChange = { password.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Mot de passe") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                shape = RoundedCornerShape(12.dp),
            )
            // Address, user and name are trimmed before onLogin, but the password is sent as
            // typed, so its leading and trailing spaces are kept.
            Button(
                onClick = { onLogin(url.value.trim(), username.value.trim(), password.value, name.value.trim()) },
                enabled = isValid && !isLoading,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(if (isLoading) "Connexion en cours…" else "Se connecter")
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                TextButton(onClick = onOpenPlaylists) { Text("Mes playlists") }
                TextButton(onClick = onOpenSettings) { Text("Paramètres") }
            }
            // Hidden while loading, so a stale refusal disappears as soon as a new attempt starts
            // and comes back only if the caller still passes one.
            if (!isLoading && errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Change handler of a server address field (login form and playlist dialog). A pasted Xtream link
 * (".../get.php?username=...&password=...") fills the user and password fields and leaves only the
 * server address; any other text is taken as typed.
 */
fun onServerAddressChange(
    text: String,
    urlState: MutableState<String>,
    usernameState: MutableState<String>,
    passwordState: MutableState<String>,
) {
    val link = text.trim().toHttpUrlOrNull()
    val user = link?.queryParameter("username")
    val pass = link?.queryParameter("password")
    // Both parameters must be present and non-empty. A link carrying only a username is kept as
    // typed and fills nothing.
    if (link != null && !user.isNullOrEmpty() && !pass.isNullOrEmpty()) {
        usernameState.value = user
        passwordState.value = pass
        urlState.value = link.scheme + "://" + link.host + ":" + link.port
    } else {
        // The untrimmed text is stored so typing is not disturbed; trimming happens only when the
        // form submits.
        urlState.value = text
    }
}
