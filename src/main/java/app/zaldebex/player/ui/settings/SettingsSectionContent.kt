/*
 * Draws the rows for one settings section, chosen by exact match on its title, and runs as a
 * (Composer, Int) body that can be skipped when the composer allows it. The account section adds
 * UHD+ mode and relay-server rows built from RelayAccess lists, keeps the current choice in
 * remembered MutableState, and cycles it through SettingsScreenLambdaCycle, which writes the
 * choice back. Other sections hand their values and callbacks to one rows function each, and any
 * unknown title falls back to the About rows.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import app.zaldebex.player.utils.RelayAccess
import app.zaldebex.player.utils.SecureConnection
import com.bumptech.glide.RegistryFactory

/**
 * Holds the values and callbacks of every section, though each call reads only those of the
 * selected section; language and onLanguageChange feed both the Lecture and Sous-titres rows.
 */
class SettingsSectionContent(val section: String, val language: String, val onLanguageChange: (Any) -> Unit, val option2: String, val onOption2Change: (Any) -> Unit, val option3: String, val onOption3Change: (Any) -> Unit, val option4: String, val onOption4Change: (Any) -> Unit, val onAccountClick: () -> Unit, val accountFlag: Boolean, val onAccountFlagChange: (Boolean) -> Unit, val updatesEnabled: Boolean, val onUpdatesChange: (Boolean) -> Unit, val interfaceText: String, val onInterfaceTextChange: (Any) -> Unit, val interfaceFlag1: Boolean, val onInterfaceChange1: (Boolean) -> Unit, val interfaceFlag2: Boolean, val onInterfaceChange2: (Boolean) -> Unit, val interfaceFlag3: Boolean, val onInterfaceChange3: (Boolean) -> Unit, val interfaceScale: Float, val onInterfaceScaleChange: (Float) -> Unit, val parentalFlag: Boolean, val onParentalFlagChange: (Boolean) -> Unit, val parentalText: String, val onParentalTextChange: (String) -> Unit, val onAboutClick: () -> Unit) : (Composer, Int) -> Unit {
    @OptIn(InternalComposeApi::class)
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits of changed are 2 and the composer reports it may skip, the
        // previous output is kept; otherwise the section is composed again.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            when (this.section) {
                "Compte & listes" -> {
                    // Each branch opens its own replaceable group with a distinct key, so
                    // switching sections replaces the old rows instead of reusing their remembered
                    // values.
                    composer.startReplaceableGroup(-472804345)
                    AccountSettingsRows(this.onAccountClick, this.accountFlag, this.onAccountFlagChange, composer, 0)
                    SecureConnection.available
                    composer.startReplaceableGroup(-496351728)
                    composer.endReplaceableGroup()
                    val modes = RelayAccess.modes.value
                    // The mode row appears only when RelayAccess offers at least one mode, which
                    // also keeps the modulo in the cycle away from a zero size.
                    if (!modes.isEmpty()) {
                        composer.startReplaceableGroup(-469143989)
                        val ctx = composer.consume(LocalContext)
                        composer.startReplaceableGroup(5004770)
                        val modesChanged = composer.changed(modes)
                        var rememberedMode = composer.rememberedValue()
                        // The selected mode is remembered across recompositions and reread from
                        // RelayAccess.mode(ctx) only on first composition or when the modes list
                        // changes, so a new list drops the local choice.
                        if (modesChanged || rememberedMode === Composer.Empty) {
                            rememberedMode = mutableStateOf(RelayAccess.mode(ctx))
                            composer.updateRememberedValue(rememberedMode)
                        }
                        val mode = rememberedMode as MutableState<String>
                        composer.endReplaceableGroup()
                        val modeIcon = RegistryFactory.getLock()
                        // "vpn" shows TUNNEL, "off" shows DÉSACTIVÉ, and every other value,
                        // including "relay", shows RELAIS.
                        val modeLabel = if (mode.value == "vpn") {
                            "TUNNEL"
                        } else {
                            if (mode.value == "off") {
                                "DÉSACTIVÉ"
                            } else {
                                "RELAIS"
                            }
                        }
                        composer.startReplaceableGroup(-1746271574)
                        // The click handler is rebuilt only when the mode state, the modes list
                        // instance or the context changes, so SettingsRow otherwise receives the
                        // same callback object.
                        val modeClickChanged = composer.changed(mode) or composer.changedInstance(modes) or composer.changedInstance(ctx)
                        var modeClick = composer.rememberedValue()
                        if (modeClickChanged || modeClick === Composer.Empty) {
                            modeClick = SettingsScreenLambdaCycle(modes, ctx, mode, 0)
                            composer.updateRememberedValue(modeClick)
                        }
                        composer.endReplaceableGroup()
                        SettingsRow(modeIcon, "Mode UHD+", modeLabel, null, modeClick as () -> Unit, composer, 48, 8)
                        val servers = RelayAccess.servers.value
                        // The server row needs relay mode and at least two servers; with a single
                        // server there would be nothing to cycle through.
                        if (mode.value == "relay" && servers.size > 1) {
                            composer.startReplaceableGroup(-467949187)
                            composer.startReplaceableGroup(5004770)
                            val serversChanged = composer.changed(servers)
                            var rememberedServer = composer.rememberedValue()
                            if (serversChanged || rememberedServer === Composer.Empty) {
                                // Falls back to the first server when RelayAccess.server(ctx)
                                // returns null; servers is non-empty here because the check above
                                // requires more than one.
                                rememberedServer = mutableStateOf(RelayAccess.server(ctx) ?: servers.first())
                                composer.updateRememberedValue(rememberedServer)
                            }
                            val server = rememberedServer as MutableState<String>
                            composer.endReplaceableGroup()
                            val serverIcon = RegistryFactory.getLock()
                            // Shows the label mapped to the current server value, or RELAIS when
                            // serverLabels has no entry for it.
                            var serverLabel = RelayAccess.serverLabels.value[server.value]
                            if (serverLabel == null) {
                                serverLabel = "RELAIS"
                            }
                            composer.startReplaceableGroup(-1746271574)
                            val serverClickChanged = composer.changed(server) or composer.changedInstance(servers) or composer.changedInstance(ctx)
                            var serverClick = composer.rememberedValue()
                            if (serverClickChanged || serverClick === Composer.Empty) {
                                serverClick = SettingsScreenLambdaCycle(servers, ctx, server, 1)
                                composer.updateRememberedValue(serverClick)
                            }
                            composer.endReplaceableGroup()
                            SettingsRow(serverIcon, "Relais", serverLabel, null, serverClick as () -> Unit, composer, 48, 8)
                        } else {
                            // This else branch, like the one further down, opens an empty group so
                            // that every path closes the same number of groups at the
                            // endReplaceableGroup calls that follow.
                            composer.startReplaceableGroup(-496351728)
                        }
                        composer.endReplaceableGroup()
                    } else {
                        composer.startReplaceableGroup(-496351728)
                    }
                    composer.endReplaceableGroup()
                    val refreshIcon = RegistryFactory.getRefresh()
                    val updatesLabel = if (this.updatesEnabled) "Activées" else "Désactivées"
                    composer.startReplaceableGroup(-1633490746)
                    val updatesChanged = composer.changed(this.onUpdatesChange) or composer.changed(this.updatesEnabled)
                    var updatesClick = composer.rememberedValue()
                    if (updatesChanged || updatesClick === Composer.Empty) {
                        val onUpdatesChange = this.onUpdatesChange
                        val updatesEnabled = this.updatesEnabled
                        // The lambda captures the current updatesEnabled, so a click sends its
                        // inverse (true sends false); because remember is keyed on that value, a
                        // new lambda replaces it once the setting flips.
                        updatesClick = { onUpdatesChange(!updatesEnabled) }
                        composer.updateRememberedValue(updatesClick)
                    }
                    composer.endReplaceableGroup()
                    // Unlike the mode and relay rows, this row passes updatesEnabled as the fourth
                    // argument instead of null.
                    SettingsRow(refreshIcon, "Mises à jour de l’application", updatesLabel, this.updatesEnabled, updatesClick as () -> Unit, composer, 48, 0)
                    composer.endReplaceableGroup()
                }
                "Contrôle parental" -> {
                    composer.startReplaceableGroup(123501433)
                    ParentalSettingsRows(this.parentalFlag, this.onParentalFlagChange, this.parentalText, this.onParentalTextChange, composer, 0)
                    composer.endReplaceableGroup()
                }
                "Interface" -> {
                    composer.startReplaceableGroup(123487588)
                    InterfaceSettingsRows(this.interfaceText, this.onInterfaceTextChange, this.interfaceFlag1, this.onInterfaceChange1, this.interfaceFlag2, this.onInterfaceChange2, this.interfaceFlag3, this.onInterfaceChange3, this.interfaceScale, this.onInterfaceScaleChange, composer, 0)
                    composer.endReplaceableGroup()
                }
                "Lecture" -> {
                    composer.startReplaceableGroup(123282537)
                    // Lecture passes language and options two to four to PlaybackSettingsRows, the
                    // same rows that SettingsReloadAction with classId 0 can replay.
                    PlaybackSettingsRows(this.language, this.onLanguageChange, this.option2, this.onOption2Change, this.option3, this.onOption3Change, this.option4, this.onOption4Change, composer, 0)
                    composer.endReplaceableGroup()
                }
                "Sous-titres" -> {
                    composer.startReplaceableGroup(123498035)
                    SubtitleSettingsRows(this.language, this.onLanguageChange, composer, 0)
                    composer.endReplaceableGroup()
                }
                "EPG & rattrapage" -> {
                    composer.startReplaceableGroup(123496355)
                    EpgSettingsRows(0, composer)
                    composer.endReplaceableGroup()
                }
                "Stockage" -> {
                    composer.startReplaceableGroup(123505724)
                    InformativeRows(54, composer)
                    composer.endReplaceableGroup()
                }
                else -> {
                    // Any title not matched above, including a misspelled one, renders the About
                    // rows.
                    composer.startReplaceableGroup(123509846)
                    AboutSettingsRows(this.onAboutClick, composer, 0)
                    composer.endReplaceableGroup()
                }
            }
        }
    }
}
