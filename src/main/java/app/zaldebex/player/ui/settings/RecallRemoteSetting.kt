package app.zaldebex.player.ui.settings

import android.content.Context
import android.view.KeyEvent
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material.icons.filled.SettingsRemote
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.zaldebex.player.MainActivity
import app.zaldebex.player.MainActivityKtLambda35
import app.zaldebex.player.NavigationAction
import app.zaldebex.player.action
import app.zaldebex.player.ui.requestFocusSafely

/** The colour keys in the order of COLOR_KEY_CODES and of the slots color_key_0..3. */
private val colorKeyNames = listOf("Rouge", "Vert", "Jaune", "Bleu")

/**
 * The two learning buttons of the settings action bar, after Retour and Accueil: ASSOCIER RECALL
 * and ASSOCIER LES TOUCHES DE COULEUR. [selectedIndex] highlights one (0 or 1; -1 none, null: real
 * focus); their actions go to [onChange] so the bar's OK can run them.
 */
@Composable
fun RecallRemoteSetting(selectedIndex: Int?, onChange: (List<() -> Unit>) -> Unit) {
    val activity = LocalContext.current as? MainActivity
    var recallCapture by remember { mutableStateOf(false) }
    var colorKeys by remember { mutableStateOf(false) }
    val actions = remember { listOf({ recallCapture = true }, { colorKeys = true }) }
    LaunchedEffect(actions) { onChange(actions) }
    ActionButton(Icons.Filled.SettingsRemote, "ASSOCIER RECALL", actions[0], selectedIndex?.let { it == 0 })
    ActionButton(Icons.Filled.Palette, "ASSOCIER LES TOUCHES DE COULEUR", actions[1], selectedIndex?.let { it == 1 })
    if (activity != null && recallCapture) {
        RecallKeyDialog(activity) { recallCapture = false }
    }
    if (activity != null && colorKeys) {
        ColorKeysDialog(activity) { colorKeys = false }
    }
}

/**
 * Learns the remote's RECALL key: the next key pressed becomes [MainActivity.learnedRecallKeyCode]
 * (prefs remote_controls, recall_key_code). Also chooses what RECALL opens (recall_direct: the
 * previous channel, or the list).
 */
@Composable
fun RecallKeyDialog(activity: MainActivity, onDismiss: () -> Unit) {
    val recallPrefs = remember(activity) { activity.getSharedPreferences("remote_controls", Context.MODE_PRIVATE) }
    val recallCaptureMode = remember { mutableStateOf(true) }
    val recallDirect = remember { mutableStateOf(recallPrefs.getBoolean("recall_direct", true)) }
    val captureFocus = remember { FocusRequester() }
    LaunchedEffect(Unit) { captureFocus.requestFocusSafely() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            // Flips the state first, then persists the new value.
            TextButton(onClick = action(MainActivityKtLambda35(recallPrefs, 13, recallDirect))) { Text(if (recallDirect.value) "Mode RECALL : chaîne précédente" else "Mode RECALL : liste") }
        },
        dismissButton = {
            // Key code 229 (KEYCODE_LAST_CHANNEL) becomes the recall key again.
            TextButton(onClick = action(MainActivityKtLambda35(activity, 12, recallCaptureMode))) { Text("Réinitialiser") }
            TextButton(onClick = onDismiss) { Text("Retour") }
        },
        title = { Text("ASSOCIER RECALL") },
        text = {
            Text(
                if (recallCaptureMode.value) {
                    "Appuyez sur la touche RECALL de votre t\u00e9l\u00e9commande. Son association ne s\u2019applique qu\u2019au lecteur TV. Sans association, un appui long sur Retour ouvre aussi Recall."
                } else {
                    "Touche enregistr\u00e9e. Elle utilisera le mode RECALL choisi : cha\u00eene pr\u00e9c\u00e9dente ou liste. Si cette touche correspond \u00e0 Retour, utilisez MENU ou EXIT pour quitter le lecteur."
                },
                Modifier
                    .focusRequester(captureFocus)
                    .onPreviewKeyEvent { event ->
                        // While capturing, the first key pressed is the one learned, Back included.
                        if (!recallCaptureMode.value) return@onPreviewKeyEvent false
                        if (event.type == KeyEventType.KeyDown) {
                            val code = event.nativeKeyEvent.keyCode
                            // The in-memory value and the stored preference are both set, so the
                            // key works now and after a restart.
                            activity.learnedRecallKeyCode = code
                            recallPrefs.edit().putInt("recall_key_code", code).apply()
                            recallCaptureMode.value = false
                        }
                        true
                    }
                    .focusable(),
            )
        },
    )
}

/**
 * Learns the remote's four colour keys, red to blue: each key pressed in turn is stored in its slot
 * ([MainActivity.learnedColorKeys], prefs remote_controls color_key_0..3), which MainActivity then
 * re-sends as the standard colour key. While the dialog is open [MainActivity.colorKeysLearning]
 * lets keys through untranslated.
 */
@Composable
fun ColorKeysDialog(activity: MainActivity, onDismiss: () -> Unit) {
    val colorKeys = remember { mutableStateOf(activity.learnedColorKeys.toList()) }
    val learningSlot = remember { mutableIntStateOf(0) }
    val captureFocus = remember { FocusRequester() }
    DisposableEffect(activity) {
        activity.colorKeysLearning = true
        onDispose { activity.colorKeysLearning = false }
    }
    LaunchedEffect(Unit) { captureFocus.requestFocusSafely() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Retour") }
        },
        dismissButton = {
            // Forgets all learned colour keys; zero marks a slot as unlearned.
            TextButton(onClick = action(NavigationAction(activity, colorKeys, learningSlot, 9))) { Text("Réinitialiser") }
        },
        title = { Text("ASSOCIER LES TOUCHES DE COULEUR") },
        text = {
            Column(
                Modifier
                    .focusRequester(captureFocus)
                    .onPreviewKeyEvent { event ->
                        val slot = learningSlot.intValue
                        // Once the four keys are learned, keys work the dialog again.
                        if (slot >= 4) return@onPreviewKeyEvent false
                        if (event.type == KeyEventType.KeyDown && event.nativeKeyEvent.keyCode != KeyEvent.KEYCODE_BACK) {
                            val code = event.nativeKeyEvent.keyCode
                            activity.learnedColorKeys[slot] = code
                            activity.getSharedPreferences("remote_controls", Context.MODE_PRIVATE)
                                .edit().putInt("color_key_$slot", code).apply()
                            colorKeys.value = colorKeys.value.toMutableList().also { it[slot] = code }
                            learningSlot.intValue = slot + 1
                        }
                        event.nativeKeyEvent.keyCode != KeyEvent.KEYCODE_BACK
                    }
                    .focusable(),
            ) {
                Text(
                    if (learningSlot.intValue < 4) {
                        "Appuyez sur la touche ${colorKeyNames[learningSlot.intValue]} de votre t\u00e9l\u00e9commande."
                    } else {
                        "Touches enregistr\u00e9es."
                    },
                )
                Spacer(Modifier.height(8.dp))
                colorKeyNames.forEachIndexed { index, name ->
                    val code = colorKeys.value[index]
                    Text(
                        "$name : ${if (code == 0) "—" else code.toString()}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }
        },
    )
}
