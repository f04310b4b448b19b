/*
 * Builds a remote-friendly settings screen with Compose: a section list, a content panel showing
 * the rows of the selected section, a help panel on wide screens, and a bottom action bar.
 * SettingsScreen holds the selected section title and splits D-pad handling into three zones built
 * with tvZone (sections, content and actions), each with its own FocusRequester and ConfirmLatch,
 * and moves focus between them. Many settings values arrive as parameters and leave through
 * callbacks. The playback toggles and the about rows read AppSettings directly, and the relay rows
 * read RelayAccess. Rows know whether they are highlighted by comparing their title with the
 * cursor of the TvSettingsRows provided through LocalTvSettingsRows, so each title works as a key.
 * ListManagementScreen is separate: it lists one tab's categories for hiding, showing and moving
 * to a typed 1-based position.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material.icons.filled.SwapVert
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.filled.Tv
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material.icons.filled.VideoSettings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.LIVE_RECENT_GROUP_DEFAULT
import app.zaldebex.player.data.model.Category
import app.zaldebex.player.ui.RestoreTvFocus
import app.zaldebex.player.ui.requestFocusSafely
import app.zaldebex.player.ui.theme.PanelBorder
import app.zaldebex.player.ui.theme.SurfaceDark
import app.zaldebex.player.ui.theme.focusGlow
import app.zaldebex.player.ui.tvZone
import app.zaldebex.player.ui.vod.ConfirmLatch
import app.zaldebex.player.ui.vod.onTap
import app.zaldebex.player.utils.readDeviceIdentity
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.readTrialAccess
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Read-only rows for the app, its licence and the device identity, plus one row that hands control
 * to onActivate. The expiry shown is the activation licence's expiry when a licence has been
 * collected, and the trial's expiry otherwise.
 */
@Composable
fun AboutSettingsRows(onActivate: () -> Unit) {
    val context = LocalContext.current
    val settings = remember { AppSettings(context.applicationContext) }
    // The flow starts from null, so the first frames use the trial wording until the settings
    // store emits a licence.
    val activation by settings.activationLicense.collectAsState(initial = null)
    // The identity is read once and remembered. The MAC and device key rows below both come from
    // this one read.
    val identity = remember { context.applicationContext.readDeviceIdentity() }
    val trial = remember(context) { readTrialAccess(context) }
    // A present licence always wins over the trial. The date text below is formatted again only
    // when this millisecond value changes.
    val expirationMillis = activation?.expiresAtMillis ?: trial.expiresAtMillis
    val grantedAt = remember(expirationMillis) {
        // Gives the day number, the full French month name and the four-digit year.
        SimpleDateFormat("d MMMM yyyy", Locale.FRENCH).format(Date(expirationMillis))
    }
    SettingsRow(
        icon = Icons.Filled.Info,
        title = "Application",
        value = "UHD+",
        checked = null,
        onClick = null,
    )
    SettingsRow(
        icon = Icons.Filled.Info,
        title = "Version",
        value = "V1.18",
        checked = null,
        onClick = null,
    )
    SettingsRow(
        icon = Icons.Filled.CalendarMonth,
        title = "Date de version",
        value = "2026-11-03",
        checked = null,
        onClick = null,
    )
    // Three possible wordings: activated until the date, trial until the date with the remaining
    // days, or trial expired on the date. The activation wording is used even when the trial has
    // already lapsed.
    SettingsRow(
        icon = Icons.Filled.Lock,
        title = "Expiration application",
        value = if (activation != null) "Activée jusqu’au $grantedAt" else if (trial.isActive) "Essai jusqu'au $grantedAt (${trial.remainingDays} j)" else "Essai expiré le $grantedAt",
        checked = null,
        onClick = null,
    )
    // The only row in this group that has a click.
    SettingsRow(
        icon = Icons.Filled.Lock,
        title = "Activation",
        value = "Vérifier l’autorisation de l’appareil",
        checked = null,
        onClick = onActivate,
    )
    SettingsRow(
        icon = Icons.Filled.SettingsEthernet,
        title = "Adresse MAC",
        value = identity.hardwareAddress,
        checked = null,
        onClick = null,
    )
    SettingsRow(
        icon = Icons.Filled.Settings,
        title = "Clé appareil",
        value = identity.deviceKey,
        checked = null,
        onClick = null,
    )
    // The note appears only when the identity reports no physical address. It points the user to
    // the device key instead.
    if (!identity.isPhysicalAddressAvailable) {
        Text(
            text = "Android protège ou change l’adresse MAC selon le réseau. La clé appareil à 12 caractères reste stable pour cette installation.",
            modifier = Modifier.padding(top = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * The list row only forwards its click. The auto-login row shows the caller's flag as a switch
 * and, on click, sends the negated flag to onAutoLoginChange, so the caller stays the owner of the
 * value.
 */
@Composable
fun AccountSettingsRows(
    onManageLists: () -> Unit,
    autoLogin: Boolean,
    onAutoLoginChange: (Boolean) -> Unit,
) {
    SettingsRow(
        icon = Icons.Filled.AccountCircle,
        title = "Listes IPTV",
        value = "Gérer les listes",
        checked = null,
        onClick = onManageLists,
    )
    // The value text and the switch both come from autoLogin, so they change only after the caller
    // passes in a new flag.
    SettingsRow(
        icon = Icons.Filled.CheckCircle,
        title = "Connexion automatique",
        value = if (autoLogin) "Activée" else "Désactivée",
        checked = autoLogin,
        onClick = { onAutoLoginChange(!autoLogin) },
    )
}

/**
 * Action-bar button with two modes. When selected is null it tracks its own focus and uses
 * clickable. When selected is non-null, the highlight follows that flag and presses go through
 * onTap, which leaves focus movement to the enclosing zone.
 */
@Composable
fun ActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    selected: Boolean?,
) {
    // Kept current by onFocusChanged in both modes, but read only when selected is null.
    var manualFocus by remember { mutableStateOf(false) }
    val focused = selected ?: manualFocus
    val shape = RoundedCornerShape(9.dp)
    Row(
        modifier = Modifier
            .clip(shape)
            .onFocusChanged { manualFocus = it.isFocused }
            .border(
                BorderStroke(2.dp, if (focused) MaterialTheme.colorScheme.primary else Color.Transparent),
                shape,
            )
            .then(if (selected == null) Modifier.clickable(onClick = onClick) else Modifier.onTap(onClick))
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
    }
}

/**
 * A single row with no switch and no action.
 */
@Composable
fun EpgSettingsRows() {
    SettingsRow(
        icon = Icons.Filled.CalendarMonth,
        title = "Guide TV",
        value = "Actualisation à la demande",
        checked = null,
        onClick = null,
    )
}

/**
 * A single descriptive row with no switch and no action.
 */
@Composable
fun InformativeRows() {
    SettingsRow(
        icon = Icons.Filled.Info,
        title = "Cache local",
        value = "Les programmes et catégories sont mémorisés pour accélérer le démarrage.",
        checked = null,
        onClick = null,
    )
}

/**
 * Each home-screen toggle sends the negation of its current flag to its callback. The text scale
 * row cycles its own value. The DNS row passes the current server to the caller, which chooses
 * what comes next.
 */
@Composable
fun InterfaceSettingsRows(
    dnsServer: String,
    onDnsServerClick: (String) -> Unit,
    showTopBanner: Boolean,
    onTopBannerChange: (Boolean) -> Unit,
    extraRowEnabled: Boolean,
    onExtraRowChange: (Boolean) -> Unit,
    showTopDocs: Boolean,
    onTopDocsChange: (Boolean) -> Unit,
    textScale: Float,
    onTextScaleChange: (Float) -> Unit,
) {
    SettingsRow(
        icon = Icons.Filled.Tv,
        title = "Grand bandeau",
        value = if (showTopBanner) "Affiché" else "Masqué",
        checked = showTopBanner,
        onClick = { onTopBannerChange(!showTopBanner) },
    )
    SettingsRow(
        icon = Icons.Filled.VideoSettings,
        title = "Top documentaires",
        value = if (showTopDocs) "Affiché" else "Masqué",
        checked = showTopDocs,
        onClick = { onTopDocsChange(!showTopDocs) },
    )
    LiveTextScaleSettingsRow(
        scale = textScale,
        onScaleChange = onTextScaleChange,
    )
    // Only these two exact address strings get a named label. Any other value shows the system DNS
    // label.
    SettingsRow(
        icon = Icons.Filled.Language,
        title = "DNS réseau",
        value = when (dnsServer) {
            "8.8.8.8" -> "Google DNS"
            "1.1.1.1" -> "Cloudflare DNS"
            else -> "DNS système"
        },
        checked = null,
        onClick = { onDnsServerClick(dnsServer) },
    )
}

/**
 * Shows the categories of the selected tab, each with its 1-based position, a hide/show icon and a
 * move icon. Hidden state and order belong to the caller: this composable only reports ids and
 * positions through the callbacks, then redraws from the new categories and hiddenIds. The move
 * icon opens a dialog where the user types the target position.
 */
@Composable
fun ListManagementScreen(
    categories: List<Category>,
    hiddenIds: List<String>,
    selectedTab: String,
    onTabSelect: (String) -> Unit,
    onToggleHidden: (String) -> Unit,
    onMove: (String, Int) -> Unit,
    onHideAll: (List<String>) -> Unit,
    onShowAll: (List<String>) -> Unit,
) {
    // Keyed on selectedTab, so a change of tab closes any open move dialog.
    var selected by remember(selectedTab) { mutableStateOf<String?>(null) }
    // This value is not keyed on the tab. The move icon clears it before opening a dialog, so an
    // earlier entry never carries over.
    var manualPosition by remember { mutableStateOf("") }
    // Is -1 when nothing is selected, or when the selected id has left categories (for example
    // after the list reloads). In both cases the dialog is not shown.
    val activeIndex = categories.indexOfFirst { it.categoryId == selected }
    if (selected != null && activeIndex >= 0) {
        val targetPosition = manualPosition.toIntOrNull()
        // Only whole numbers from 1 up to the list size pass. With 5 categories, "3" is valid,
        // while "0", "6", "" or "abc" keep Déplacer disabled: toIntOrNull turns non-numbers into
        // null, and null is never in the range.
        val positionIsValid = targetPosition in 1..categories.size
        val positionFocus = remember { FocusRequester() }
        // Keyed on the selected id, so the position field takes focus each time the dialog opens
        // for another category.
        LaunchedEffect(selected) { positionFocus.requestFocusSafely() }
        // Shared by the confirm button and the keyboard Done action. Invalid input does nothing
        // and the dialog stays open; a valid move closes it by clearing selected.
        val confirmMove = {
            if (positionIsValid && targetPosition != null) {
                // Positions stay 1-based: typing 3 makes the category the third.
                onMove(categories[activeIndex].categoryId, targetPosition)
                // Clearing selected is what closes the dialog. The move itself has already been
                // reported through onMove.
                selected = null
            }
        }
        AlertDialog(
            onDismissRequest = { selected = null },
            confirmButton = {
                TextButton(onClick = confirmMove, enabled = positionIsValid) { Text("Déplacer") }
            },
            dismissButton = {
                TextButton(onClick = { selected = null }) { Text("Annuler") }
            },
            title = { Text("Déplacer la catégorie") },
            text = {
                Column {
                    // activeIndex is 0-based, so the first category reads as 1 / n.
                    Text("Position actuelle : ${activeIndex + 1} / ${categories.size}")
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = manualPosition,
                        onValueChange = { manualPosition = it },
                        modifier = Modifier.focusRequester(positionFocus),
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        keyboardActions = KeyboardActions(onDone = { confirmMove() }),
                    )
                }
            },
        )
    }
    Column(Modifier.fillMaxSize()) {
    // The three lists, then hide or show every category of the list shown.
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Each tab button reports its key ("live", "vod" or "series"). The button matching
        // selectedTab is drawn in the primary colour.
        listOf("live" to "Live TV", "vod" to "Films", "series" to "Séries").forEach { (tab, label) ->
            TextButton(onClick = { onTabSelect(tab) }) {
                Text(label, color = if (tab == selectedTab) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
        Spacer(Modifier.weight(1f))
        // Both bulk buttons send the ids of every category currently listed, which means only the
        // shown tab's categories.
        TextButton(onClick = { onHideAll(categories.map { it.categoryId }) }) { Text("Tout masquer") }
        TextButton(onClick = { onShowAll(categories.map { it.categoryId }) }) { Text("Tout afficher") }
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Positions come from the index in categories as passed in, so they follow whatever order
        // the caller supplies after a move.
        itemsIndexed(categories) { index, category ->
            ListItem(
                headlineContent = { Text(category.categoryName.ifBlank { "Catégorie" }, maxLines = 1, overflow = TextOverflow.Ellipsis) },
                supportingContent = { Text("Position ${index + 1} / ${categories.size}") },
                trailingContent = {
                    val hidden = category.categoryId in hiddenIds
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // Membership of the id in hiddenIds decides the label, the icon and its
                        // content description. A tap only reports the id, and the icon changes
                        // once the caller updates hiddenIds.
                        if (hidden) Text("Masquée", color = MaterialTheme.colorScheme.primary)
                        Icon(
                            if (hidden) Icons.Filled.VisibilityOff else Icons.Filled.Visibility,
                            if (hidden) "Afficher ${category.categoryName}" else "Masquer ${category.categoryName}",
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable { onToggleHidden(category.categoryId) }.padding(10.dp).size(30.dp),
                        )
                        Icon(
                            Icons.Filled.SwapVert,
                            "Déplacer ${category.categoryName}",
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.clickable {
                                // The field is cleared before selected is set, so every dialog
                                // opens empty.
                                manualPosition = ""
                                selected = category.categoryId
                            }.padding(10.dp).size(30.dp),
                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 2.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .border(BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.35f)), RoundedCornerShape(12.dp)),
            )
        }
    }
    }
}

/**
 * Row for the live TV overlay text size. Activation comes through the tvSettingsRow action, which
 * replaces the scale with nextLiveOverlayTextScale of the current value. The same literal title is
 * used as the row key and as the cursor comparison, so both literals must stay identical.
 */
@Composable
fun LiveTextScaleSettingsRow(
    scale: Float,
    onScaleChange: (Float) -> Unit,
) {
    val rowFocus = LocalTvSettingsRows.current
    // Highlighted only while the content zone has focus and its cursor is on this title. With no
    // TvSettingsRows provided, the row never highlights.
    val focused = rowFocus != null && rowFocus.focused && rowFocus.cursor == "Taille texte TV direct"
    val dense = isDenseTv()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = if (dense) 3.dp else 6.dp)
            .tvSettingsRow("Taille texte TV direct") {
                // The new scale goes back to the caller, and the row shows it only once it is
                // passed in again as scale.
                onScaleChange(nextLiveOverlayTextScale(scale))
            },
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.42f),
        border = if (focused) BorderStroke(2.dp, Color.White) else null,
    ) {
        Row(
            Modifier.padding(horizontal = 14.dp, vertical = if (dense) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    "Taille texte TV direct",
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                // Shown as a rounded percentage: 1.15 gives "115 %".
                Text(
                    "${(scale * 100).roundToInt()} %",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Parental rows with two dialogs: one changes the PIN and one turns protection off. Turning
 * protection on needs no PIN. Turning it off needs the stored PIN, and so does changing the PIN
 * while protection is on and a PIN is stored. The check is an exact string comparison, and on a
 * mismatch the dialog simply stays open with no message.
 */
@Composable
fun ParentalSettingsRows(
    parentalEnabled: Boolean,
    onParentalEnabledChange: (Boolean) -> Unit,
    pin: String,
    onPinChange: (String) -> Unit,
) {
    // editPin and editDisable each open one dialog. pinValue holds the typed entry for both
    // dialogs, which is why each opening clears it.
    var editPin by remember { mutableStateOf(false) }
    var editDisable by remember { mutableStateOf(false) }
    var pinValue by remember { mutableStateOf("") }
    var currentPinValue by remember { mutableStateOf("") }
    // When protection is off or no PIN is stored, the PIN dialog shows only the new PIN field and
    // saves without a check.
    val requiresCurrentPin = parentalEnabled && pin.isNotEmpty()
    // Trailing-lambda form of SettingsRow: the fourth argument is the switch state and the lambda
    // is the click.
    SettingsRow(Icons.Filled.Lock, "Protection parentale", if (parentalEnabled) "Activée" else "Désactivée", parentalEnabled) {
        if (parentalEnabled) {
            // La désactivation demande le code PIN actuel.
            pinValue = ""
            editDisable = true
        } else {
            onParentalEnabledChange(true)
        }
    }
    // Always shows four dots, whatever the stored PIN is.
    SettingsRow(Icons.Filled.Lock, "Code PIN", "••••", null) {
        pinValue = ""
        currentPinValue = ""
        editPin = true
    }
    Text("Lorsqu’elle est activée, la protection masque les catégories identifiées comme réservées aux adultes.", Modifier.padding(top = 12.dp), MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
    if (editPin) {
        AlertDialog(
            onDismissRequest = { editPin = false },
            confirmButton = {
                TextButton(onClick = {
                    if (!requiresCurrentPin || currentPinValue == pin) {
                        // The new PIN is passed on exactly as typed. No length or digit check is
                        // made here.
                        onPinChange(pinValue)
                        editPin = false
                    }
                }) { Text("Valider") }
            },
            dismissButton = {
                TextButton(onClick = { editPin = false }) { Text("Annuler") }
            },
            title = { Text("Code PIN") },
            text = {
                Column {
                    if (requiresCurrentPin) {
                        // La modification demande le code PIN actuel.
                        OutlinedTextField(
                            value = currentPinValue,
                            onValueChange = { currentPinValue = it },
                            label = { Text("Code PIN actuel") },
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                        )
                        Spacer(Modifier.height(8.dp))
                    }
                    // The label appears only when two fields are shown, to tell the new PIN apart
                    // from the current one.
                    OutlinedTextField(
                        value = pinValue,
                        onValueChange = { pinValue = it },
                        label = if (requiresCurrentPin) ({ Text("Nouveau code PIN") }) else null,
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                    )
                }
            },
        )
    }
    if (editDisable) {
        AlertDialog(
            onDismissRequest = { editDisable = false },
            confirmButton = {
                TextButton(onClick = {
                    if (pinValue == pin) {
                        // Reached only when the typed entry equals the stored PIN exactly.
                        // Otherwise the dialog stays open and keeps the entry.
                        onParentalEnabledChange(false)
                        editDisable = false
                    }
                }) { Text("Valider") }
            },
            dismissButton = {
                TextButton(onClick = { editDisable = false }) { Text("Annuler") }
            },
            title = { Text("Protection parentale") },
            text = {
                OutlinedTextField(
                    value = pinValue,
                    onValueChange = { pinValue = it },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                )
            },
        )
    }
}

/**
 * Three of the toggles skip the parameters: each collects an AppSettings flow and, on click,
 * launches a write of the opposite of the collected value in the composition's scope. The engine,
 * format and buffer rows pass their current value to the caller. The subtitle row computes the
 * next code itself, and the video quality row has no action.
 */
@Composable
fun PlaybackSettingsRows(
    subtitle: String,
    onSubtitleChange: (String) -> Unit,
    bufferLevel: String,
    onBufferLevelClick: (String) -> Unit,
    streamFormat: String,
    onStreamFormatClick: (String) -> Unit,
    playerEngine: String,
    onPlayerEngineClick: (String) -> Unit,
) {
    val context = LocalContext.current
    // Remembered per context, so recompositions reuse one AppSettings instance for the flows and
    // the writes.
    val settings = remember(context) { AppSettings(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // The initial value is shown until the store emits. A click in that window writes the inverse
    // of the initial value.
    val livePlayerList by settings.livePlayerListEnabled.collectAsState(initial = true)
    SettingsRow(Icons.Filled.Tv, "Liste du lecteur Live TV", if (livePlayerList) "Activée — OK ouvre la liste du lecteur" else "Désactivée — OK ouvre la liste principale", livePlayerList) {
        scope.launch { settings.setLivePlayerListEnabled(!livePlayerList) }
    }
    val showLiveRecent by settings.liveRecentGroupEnabled.collectAsState(initial = LIVE_RECENT_GROUP_DEFAULT)
    SettingsRow(Icons.Filled.Tv, "Groupe RÉCENTS du Live TV", if (showLiveRecent) "Affiché" else "Masqué", showLiveRecent) {
        scope.launch { settings.setLiveRecentGroupEnabled(!showLiveRecent) }
    }
    val liveQualitySort by settings.liveQualitySort.collectAsState(initial = true)
    SettingsRow(Icons.Filled.Tv, "Tri des chaînes du Live TV", if (liveQualitySort) "Par qualité (4K, FHD, HD, SD)" else "Ordre de la liste", liveQualitySort) {
        scope.launch { settings.setLiveQualitySort(!liveQualitySort) }
    }
    // Only the exact "system" value shows the system-player label. Every other value shows the
    // default engine label.
    SettingsRow(Icons.Filled.PlayCircle, "Moteur de lecture (direct)", if (playerEngine == "system") "Lecteur système — si une chaîne fige" else "ExoPlayer (défaut)", null) { onPlayerEngineClick(playerEngine) }
    SettingsRow(Icons.Filled.VideoSettings, "Qualité vidéo", "Automatique", null, null)
    // Only "hls" shows the HLS label. Every other value shows the MPEG-TS label.
    SettingsRow(Icons.Filled.SettingsEthernet, "Format des chaînes en direct", if (streamFormat == "hls") "HLS (.m3u8) — si une chaîne fige" else "MPEG-TS (.ts) — HLS si TS échoue", null) { onStreamFormatClick(streamFormat) }
    // "low" and "high" have their own labels. Any other value reads as medium.
    SettingsRow(Icons.Filled.Tune, "Tampon réseau", when (bufferLevel) { "low" -> "Faible"; "high" -> "Élevé"; else -> "Moyen" }, null) { onBufferLevelClick(bufferLevel) }
    // The next code comes from nextSubtitle, so repeated clicks walk its cycle and wrap around.
    SettingsRow(Icons.Filled.Subtitles, "Sous-titres", subtitle.subtitleLabel(), null) { onSubtitleChange(nextSubtitle(subtitle)) }
}

/**
 * Bottom bar with Back, Home and the buttons RecallRemoteSetting adds. focusedIndex runs across
 * the whole bar: 0 is Back, 1 is Home, 2 and up are passed to RecallRemoteSetting as 0 and up.
 * SettingsScreen stores whatever list reaches onExtraActionsChange and runs entry index minus 2 on
 * confirm.
 */
@Composable
fun SettingsActionBar(
    onBack: () -> Unit,
    onHome: () -> Unit,
    modifier: Modifier,
    focusedIndex: Int?,
    onExtraActionsChange: (List<() -> Unit>) -> Unit,
) {
    // Narrower than 600 dp or shorter than 480 dp counts as compact, which tightens padding and
    // spacing.
    val compact = LocalConfiguration.current.screenWidthDp < 600 || LocalConfiguration.current.screenHeightDp < 480
    Surface(modifier.fillMaxWidth(), shape = RoundedCornerShape(11.dp), color = SurfaceDark, border = BorderStroke(1.dp, PanelBorder)) {
        Row(
            Modifier.padding(horizontal = if (compact) 8.dp else 12.dp, vertical = if (compact) 4.dp else 6.dp),
            horizontalArrangement = Arrangement.spacedBy(if (compact) 8.dp else 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A non-null focusedIndex gives each button a non-null flag, so both use the onTap
            // mode. -1 highlights neither.
            ActionButton(Icons.AutoMirrored.Filled.ArrowBack, "Retour", onBack, focusedIndex?.let { it == 0 })
            ActionButton(Icons.Filled.Home, "Accueil", onHome, focusedIndex?.let { it == 1 })
            // From index 2 on, the learning buttons: index 2 is their first (-1 highlights none).
            RecallRemoteSetting(focusedIndex?.let { if (it >= 2) it - 2 else -1 }, onExtraActionsChange)
        }
    }
}

/**
 * Provides rowFocus to every row inside through LocalTvSettingsRows, then picks the rows by
 * matching sectionTitle against fixed strings. These strings must equal the titles built in
 * SettingsScreen, or only the heading appears. The column scrolls vertically so long sections
 * still fit on short screens.
 */
@Composable
fun SettingsContentPanel(
    sectionTitle: String,
    modifier: Modifier,
    dnsServer: String,
    onDnsServerClick: (String) -> Unit,
    extraOptionEnabled: Boolean,
    onExtraOptionChange: (Boolean) -> Unit,
    autoLogin: Boolean,
    onAutoLoginChange: (Boolean) -> Unit,
    showTopBanner: Boolean,
    onTopBannerChange: (Boolean) -> Unit,
    extraRowEnabled: Boolean,
    onExtraRowChange: (Boolean) -> Unit,
    showTopDocs: Boolean,
    onTopDocsChange: (Boolean) -> Unit,
    textScale: Float,
    onTextScaleChange: (Float) -> Unit,
    bufferLevel: String,
    onBufferLevelClick: (String) -> Unit,
    streamFormat: String,
    onStreamFormatClick: (String) -> Unit,
    playerEngine: String,
    onPlayerEngineClick: (String) -> Unit,
    subtitle: String,
    onSubtitleChange: (String) -> Unit,
    parentalEnabled: Boolean,
    onParentalEnabledChange: (Boolean) -> Unit,
    parentalPin: String,
    onParentalPinChange: (String) -> Unit,
    onManageLists: () -> Unit,
    onActivate: () -> Unit,
    rowFocus: TvSettingsRows,
) {
    Surface(modifier.fillMaxHeight(), shape = RoundedCornerShape(14.dp), color = SurfaceDark, border = BorderStroke(1.dp, PanelBorder)) {
        // Every SettingsRow and LiveTextScaleSettingsRow below reads this provider to work out its
        // highlight and its tap mode.
        CompositionLocalProvider(LocalTvSettingsRows provides rowFocus) {
            val denseTv = isDenseTv()
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(if (denseTv) 12.dp else 18.dp),
            ) {
                Text(
                    sectionTitle,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleLarge,
                )
                Spacer(Modifier.height(if (denseTv) 8.dp else 12.dp))
                when (sectionTitle) {
                    "Lecture" -> PlaybackSettingsRows(subtitle, onSubtitleChange, bufferLevel, onBufferLevelClick, streamFormat, onStreamFormatClick, playerEngine, onPlayerEngineClick)
                    "Compte & listes" -> {
                        AccountSettingsRows(onManageLists, autoLogin, onAutoLoginChange)
                        val modes = RelayAccess.modes.value
                        // The mode row and the server row appear only when at least one mode is
                        // listed.
                        if (modes.isNotEmpty()) {
                            val ctx = LocalContext.current
                            // Local copy of the saved mode, read again whenever the modes list
                            // changes. This same state object is handed to the cycle action below.
                            val mode = remember(modes) { mutableStateOf(RelayAccess.mode(ctx)) }
                            // "vpn" and "off" have their own labels. Any other mode, "relay"
                            // included, reads as RELAIS.
                            val modeLabel = if (mode.value == "vpn") "TUNNEL" else if (mode.value == "off") "DÉSACTIVÉ" else "RELAIS"
                            // The action is remembered per state, list and context, so
                            // recomposition does not build a new lambda each time.
                            SettingsRow(Icons.Filled.Lock, "Mode UHD+", modeLabel, null, remember(mode, modes, ctx) { SettingsScreenLambdaCycle(modes, ctx, mode, 0) })
                            val servers = RelayAccess.servers.value
                            // Relay mode plus at least two servers is required: with a single
                            // server there is nothing to switch to.
                            if (mode.value == "relay" && servers.size > 1) {
                                // With no saved server the first one is selected.
                                val server = remember(servers) { mutableStateOf(RelayAccess.server(ctx) ?: servers.first()) }
                                // A server missing from serverLabels falls back to RELAIS.
                                SettingsRow(Icons.Filled.Lock, "Relais", RelayAccess.serverLabels.value[server.value] ?: "RELAIS", null, remember(server, servers, ctx) { SettingsScreenLambdaCycle(servers, ctx, server, 1) })
                            }
                        }
                        // The click captures the current flag, so it is rebuilt whenever the flag
                        // or the callback changes.
                        SettingsRow(Icons.Filled.Refresh, "Mises à jour de l’application", if (extraOptionEnabled) "Activées" else "Désactivées", extraOptionEnabled, remember(onExtraOptionChange, extraOptionEnabled) { InvertedToggleAction(onExtraOptionChange, extraOptionEnabled) })
                    }
                    "Interface" -> InterfaceSettingsRows(dnsServer, onDnsServerClick, showTopBanner, onTopBannerChange, extraRowEnabled, onExtraRowChange, showTopDocs, onTopDocsChange, textScale, onTextScaleChange)
                    "EPG & rattrapage" -> EpgSettingsRows()
                    "Sous-titres" -> SubtitleSettingsRows(subtitle, onSubtitleChange)
                    "Contrôle parental" -> ParentalSettingsRows(parentalEnabled, onParentalEnabledChange, parentalPin, onParentalPinChange)
                    "Stockage" -> InformativeRows()
                    "À propos" -> AboutSettingsRows(onActivate)
                }
            }
        }
    }
}

/**
 * Shows the selected section's icon, title and description. SettingsScreen draws it only on wide
 * screens.
 */
@Composable
fun SettingsHelpPanel(section: SettingSection, modifier: Modifier) {
    Surface(modifier.fillMaxHeight(), shape = RoundedCornerShape(14.dp), color = SurfaceDark, border = BorderStroke(1.dp, PanelBorder)) {
        Column(Modifier.padding(18.dp)) {
            Icon(section.icon, null, tint = MaterialTheme.colorScheme.primary, modifier = Modifier.size(32.dp))
            Spacer(Modifier.height(12.dp))
            Text(
                section.title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                section.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Generic row. When a TvSettingsRows is provided, it highlights while the content zone is focused
 * and the cursor equals this title, and it takes presses through onTap. Otherwise it tracks its
 * own focus and uses clickable. The Switch only displays state, so every change goes through
 * onClick.
 */
@Composable
fun SettingsRow(
    icon: ImageVector,
    title: String,
    value: String,
    checked: Boolean? = null,
    onClick: (() -> Unit)? = null,
) {
    var manualFocus by remember { mutableStateOf(false) }
    val rowFocus = LocalTvSettingsRows.current
    // Titles are the cursor keys, so two rows with the same title in one section would highlight
    // together.
    val focused = if (rowFocus != null) {
        rowFocus.focused && rowFocus.cursor == title
    } else {
        manualFocus
    }
    val compact = LocalConfiguration.current.screenWidthDp < 600 || LocalConfiguration.current.screenHeightDp < 480
    val dense = isDenseTv()
    // A row with no onClick gets no click modifier at all.
    val clickModifier = when {
        onClick == null -> Modifier
        rowFocus == null -> Modifier.clickable(onClick = onClick)
        else -> Modifier.onTap(onClick)
    }
    // Every row registers with tvSettingsRow under its title. Read-only rows register too, with an
    // empty action.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = if (dense) 3.dp else 5.dp)
            .onFocusChanged { manualFocus = it.isFocused }
            .tvSettingsRow(title, onClick ?: {})
            .focusGlow(focused)
            .clip(RoundedCornerShape(10.dp))
            .then(clickModifier),
        shape = RoundedCornerShape(10.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(1.dp, if (focused) MaterialTheme.colorScheme.primary else PanelBorder),
    ) {
        Row(
            Modifier.padding(horizontal = if (compact) 10.dp else 14.dp, vertical = if (dense) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, null, tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(12.dp))
            Column(Modifier.weight(1f)) {
                Text(
                    title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    value,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            if (checked != null) {
                // A null onCheckedChange makes the switch non-interactive, so the row's click is
                // what changes the setting.
                Switch(checked = checked, onCheckedChange = null)
            }
        }
    }
}

/**
 * Screen root. Starts on the "Lecture" section and splits D-pad input into three tvZone modifiers:
 * sections, content and action bar. Each zone receives a focus requester, a ConfirmLatch, a focus
 * callback, a confirm action and a move handler. lastFocus records whether sections or content
 * held focus last, so pressing up from the bar returns there.
 */
@Composable
fun SettingsScreen(
    dnsServer: String,
    onDnsServerClick: (String) -> Unit,
    extraOptionEnabled: Boolean,
    onExtraOptionChange: (Boolean) -> Unit,
    autoLogin: Boolean,
    onAutoLoginChange: (Boolean) -> Unit,
    showTopBanner: Boolean,
    onTopBannerChange: (Boolean) -> Unit,
    extraRowEnabled: Boolean,
    onExtraRowChange: (Boolean) -> Unit,
    showTopDocs: Boolean,
    onTopDocsChange: (Boolean) -> Unit,
    textScale: Float,
    onTextScaleChange: (Float) -> Unit,
    bufferLevel: String,
    onBufferLevelClick: (String) -> Unit,
    streamFormat: String,
    onStreamFormatClick: (String) -> Unit,
    playerEngine: String,
    onPlayerEngineClick: (String) -> Unit,
    subtitle: String,
    onSubtitleChange: (String) -> Unit,
    parentalEnabled: Boolean,
    onParentalEnabledChange: (Boolean) -> Unit,
    parentalPin: String,
    onParentalPinChange: (String) -> Unit,
    onManageLists: () -> Unit,
    onActivate: () -> Unit,
    onBack: () -> Unit,
    onHome: () -> Unit,
) {
    // Rebuilt on every recomposition. These titles are also the strings matched by
    // SettingsContentPanel, so renaming one means changing both places.
    val sections = listOf(
        SettingSection(Icons.Filled.AccountCircle, "Compte & listes", "Gérez vos listes IPTV et la connexion automatique."),
        SettingSection(Icons.Filled.PlayCircle, "Lecture", "Personnalisez vos préférences de lecture pour tous vos contenus."),
        SettingSection(Icons.Filled.Tv, "Interface", "Choisissez les contenus affichés sur l'accueil."),
        SettingSection(Icons.Filled.SettingsEthernet, "EPG & rattrapage", "Consultez les réglages du guide TV."),
        SettingSection(Icons.Filled.Subtitles, "Sous-titres", "Définissez la langue de sous-titres privilégiée."),
        SettingSection(Icons.Filled.Lock, "Contrôle parental", "Protégez l’accès aux catégories réservées aux adultes."),
        SettingSection(Icons.Filled.Storage, "Stockage", "Informations sur les données locales de l'application."),
        SettingSection(Icons.Filled.Info, "À propos", "Informations système et version de UHD+."),
    )
    var selectedTitle by remember { mutableStateOf("Lecture") }
    // first throws if no title matches. selectedTitle is only ever set from titles in this list.
    val section = sections.first { it.title == selectedTitle }
    val compactHeight = LocalConfiguration.current.screenHeightDp < 650
    // The help panel needs a height of at least 650 dp and a width of at least 1200 dp.
    val wide = !compactHeight && LocalConfiguration.current.screenWidthDp >= 1_200
    val rowFocus = remember { TvSettingsRows() }
    val paneFocus = remember { FocusRequester() }
    val contentFocus = remember { FocusRequester() }
    val actionFocus = remember { FocusRequester() }
    val sectionsLatch = remember { ConfirmLatch() }
    val contentLatch = remember { ConfirmLatch() }
    val actionLatch = remember { ConfirmLatch() }
    var sectionsFocused by remember { mutableStateOf(false) }
    var actionsFocused by remember { mutableStateOf(false) }
    // Index over Back (0), Home (1) and the extra actions (2 and up). It is clamped whenever the
    // bar gains focus, because the extras list can change size.
    var actionIndex by remember { mutableIntStateOf(0) }
    // Starts on the sections pane. Only the sections and content zones set it, never the action
    // bar.
    var lastFocus by remember { mutableStateOf(paneFocus) }
    // Actions supplémentaires de la barre, placées après les deux boutons fixes.
    var extraActions by remember { mutableStateOf<List<() -> Unit>>(emptyList()) }
    val sectionIndex = sections.indexOfFirst { it.title == selectedTitle }.coerceAtLeast(0)
    // With 3 extra actions the valid indexes are 0 to 4.
    val actionCount = extraActions.size + 2

    LaunchedEffect(Unit) {
        // Initial focus goes to the section list.
        paneFocus.requestFocus()
    }
    LaunchedEffect(selectedTitle) {
        // Changing section resets the row cursor, so it does not keep the previous section's row.
        rowFocus.reset()
    }
    // Receives whether any of the three zones holds focus, together with the last pane that was
    // focused.
    RestoreTvFocus(sectionsFocused || rowFocus.focused || actionsFocused, lastFocus)

    // Trois zones de navigation TV : sections, contenu et barre d'actions.
    val sectionsZone = Modifier.tvZone(
        paneFocus,
        sectionsLatch,
        { focused ->
            sectionsFocused = focused
            if (focused) lastFocus = paneFocus
        },
        { contentFocus.requestFocus() },
        { dx, dy ->
            when {
                // Up and down change the selected section directly, and confirm on this list moves
                // into the content. With 8 sections, index 2 plus dy 1 selects index 3. Down from
                // index 7 moves to the action bar, and up from index 0 does nothing.
                dy != 0 -> {
                    val next = sectionIndex + dy
                    if (next in sections.indices) {
                        selectedTitle = sections[next].title
                    } else if (next >= sections.size) {
                        actionFocus.requestFocus()
                    }
                }
                // Right enters the content. Left has no branch here.
                dx > 0 -> contentFocus.requestFocus()
            }
            // Every move handler in this screen returns true, whatever the branch.
            true
        },
    )
    val contentZone = Modifier.tvZone(
        contentFocus,
        contentLatch,
        { focused ->
            rowFocus.focused = focused
            if (focused) lastFocus = contentFocus
        },
        { rowFocus.confirm() },
        { dx, dy ->
            when {
                // Left always goes back to the section list.
                dx < 0 -> paneFocus.requestFocus()
                // rowFocus.move runs first for any vertical press. Focus drops to the action bar
                // only when it returns false on a downward press; a failed upward press leaves
                // focus where it is.
                dy != 0 && !rowFocus.move(dy) && dy > 0 -> actionFocus.requestFocus()
            }
            true
        },
    )
    val actionZone = Modifier.tvZone(
        actionFocus,
        actionLatch,
        { focused ->
            actionsFocused = focused
            // Clamps an index left over from before the extras list changed size.
            if (focused) actionIndex = actionIndex.coerceIn(0, actionCount - 1)
        },
        {
            // Back and Home are fixed. Higher indexes run the matching extra action, and getOrNull
            // does nothing if that entry no longer exists.
            when (actionIndex) {
                0 -> onBack()
                1 -> onHome()
                else -> extraActions.getOrNull(actionIndex - 2)?.invoke()
            }
        },
        { dx, dy ->
            if (dy < 0) {
                // Up returns to whichever of sections or content was focused last.
                lastFocus.requestFocus()
            } else {
                // Left and right shift the index by dx and clamp at both ends: a left press at 0
                // stays at 0. Down presses also arrive here, with dx 0, and leave the index
                // unchanged.
                actionIndex = (actionIndex + dx).coerceIn(0, actionCount - 1)
            }
            true
        },
    )

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(if (compactHeight) 12.dp else 20.dp),
    ) {
        Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(18.dp)) {
            // The list receives sectionIndex only while its zone is focused, and -1 otherwise. Its
            // width is capped at 220 or 280 dp inside a 0.35 weight.
            SettingsSectionsPanel(
                sections,
                selectedTitle,
                { title -> selectedTitle = title },
                Modifier.widthIn(max = if (compactHeight) 220.dp else 280.dp).weight(0.35f).then(sectionsZone),
                if (sectionsFocused) sectionIndex else -1,
            )
            SettingsContentPanel(
                selectedTitle,
                Modifier.weight(1f).then(contentZone),
                dnsServer, onDnsServerClick,
                extraOptionEnabled, onExtraOptionChange,
                autoLogin, onAutoLoginChange,
                showTopBanner, onTopBannerChange,
                extraRowEnabled, onExtraRowChange,
                showTopDocs, onTopDocsChange,
                textScale, onTextScaleChange,
                bufferLevel, onBufferLevelClick,
                streamFormat, onStreamFormatClick,
                playerEngine, onPlayerEngineClick,
                subtitle, onSubtitleChange,
                parentalEnabled, onParentalEnabledChange,
                parentalPin, onParentalPinChange,
                onManageLists, onActivate,
                rowFocus,
            )
            if (wide) {
                SettingsHelpPanel(section, Modifier.width(300.dp))
            }
        }
        Spacer(Modifier.height(if (compactHeight) 8.dp else 14.dp))
        // The bar receives actionIndex only while focused, and -1 otherwise, so no button
        // highlights when focus is elsewhere.
        SettingsActionBar(
            onBack,
            onHome,
            actionZone,
            if (actionsFocused) actionIndex else -1,
            { extraActions = it },
        )
    }
}

/**
 * Cycles off → fra → eng → ara → spa → off. "spa" and any code not listed both go to "off".
 */
fun nextSubtitle(current: String): String = when (current) {
    "fra" -> "eng"
    "eng" -> "ara"
    "ara" -> "spa"
    "off" -> "fra"
    else -> "off"
}

/**
 * "fra" and any code not listed read as French. Codes are compared exactly, so case matters.
 */
fun String.subtitleLabel(): String = when (this) {
    "eng" -> "English"
    "spa" -> "Español"
    "ara" -> "العربية"
    "off" -> "Désactivés"
    else -> "Français"
}

/**
 * focusedIndex is the D-pad highlight index, with -1 meaning none. Any non-null value gives every
 * item a non-null flag, which switches them to the onTap mode.
 */
@Composable
fun SettingsSectionsPanel(
    sections: List<SettingSection>,
    selected: String,
    onSelected: (String) -> Unit,
    modifier: Modifier,
    focusedIndex: Int?,
) {
    val denseTv = isDenseTv()
    val listState = rememberLazyListState()
    // Scrolls so the highlighted section stays visible whenever the index changes to 0 or more.
    LaunchedEffect(focusedIndex) {
        if (focusedIndex != null && focusedIndex >= 0) listState.scrollToItem(focusedIndex)
    }
    Surface(modifier.fillMaxHeight(), shape = RoundedCornerShape(14.dp), color = SurfaceDark, border = BorderStroke(1.dp, PanelBorder)) {
        LazyColumn(
            state = listState,
            contentPadding = PaddingValues(if (denseTv) 6.dp else 10.dp),
        ) {
            itemsIndexed(sections) { index, section ->
                SettingsSectionItem(
                    section,
                    section.title == selected,
                    { onSelected(section.title) },
                    focusedIndex?.let { it == index },
                )
            }
        }
    }
}

/**
 * Same two-mode pattern as ActionButton: a non-null manualFocus drives the glow and uses onTap,
 * while null falls back to the item's own focus and clickable. Selection is separate from focus:
 * selected fills the background and adds the border, and focus adds the glow.
 */
@Composable
fun SettingsSectionItem(section: SettingSection, selected: Boolean, onSelected: () -> Unit, manualFocus: Boolean?) {
    var localFocus by remember { mutableStateOf(false) }
    val focused = manualFocus ?: localFocus
    val dense = isDenseTv()
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = if (dense) 1.dp else 3.dp)
            .onFocusChanged { localFocus = it.isFocused }
            .focusGlow(focused)
            .clip(RoundedCornerShape(10.dp))
            .then(if (manualFocus == null) Modifier.clickable(onClick = onSelected) else Modifier.onTap(onSelected)),
        shape = RoundedCornerShape(10.dp),
        color = if (selected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.9f) else Color.Transparent,
        border = if (selected) BorderStroke(1.dp, MaterialTheme.colorScheme.primary) else null,
    ) {
        Row(
            Modifier.padding(horizontal = 12.dp, vertical = if (dense) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                section.icon,
                null,
                tint = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(10.dp))
            Text(
                section.title,
                color = MaterialTheme.colorScheme.onSurface,
                style = if (dense) MaterialTheme.typography.bodyMedium else MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * One row that advances the preferred code with nextSubtitle, like the subtitle row in the
 * playback section.
 */
@Composable
fun SubtitleSettingsRows(subtitle: String, onSubtitleChange: (String) -> Unit) { SettingsRow(Icons.Filled.Subtitles, "Langue préférée", subtitle.subtitleLabel(), null) { onSubtitleChange(nextSubtitle(subtitle)) } }

/**
 * Below 650 dp high counts as dense. SettingsScreen's compactHeight uses the same threshold.
 */
@Composable
fun isDenseTv(): Boolean =
    LocalConfiguration.current.screenHeightDp < 650

/**
 * Cycles 0.90 → 1.0 → 1.15 → 1.30 → 0.90. The thresholds sit between the steps, so values off the
 * steps still move on: 1.1 is not below 1.08 but is below 1.22, so it becomes 1.30. Any value from
 * 1.22 upward, 2.0 for example, wraps to 0.90.
 */
fun nextLiveOverlayTextScale(current: Float): Float =
    when {
        current < 0.95f -> 1.0f
        current < 1.08f -> 1.15f
        current < 1.22f -> 1.30f
        else -> 0.90f
    }
