/*
 * Captures the arguments of one composable call so it can be run again later as a (Composer, Int)
 * function: classId 0 replays PlaybackSettingsRows and classId 1 replays ListManagementScreen.
 * Both variants share one set of untyped fields, and invoke casts them back to the types each
 * target expects.
 */
package app.zaldebex.player.ui.settings

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.io.Serializable

/**
 * The primary constructor is private, so classId is set only by the two constructors below, which
 * keeps each field's stored type matching the casts in invoke; for classId 1, reloadFlag holds the
 * List, reloadFileExists the ArrayList and onPlaylistReload the two-argument callback.
 */
class SettingsReloadAction private constructor(val classId: Int, val reloadLabel: String, val reloadChecked: (Any) -> Unit, val reloadFlag: Any, val reloadFlagLock: (Any) -> Unit, val reloadFileExists: Serializable, val reloadLoading: (Any) -> Unit, val onPlaylistReload: Any, val onReloadChange: (Any) -> Unit) : (Composer, Int) -> Unit {

    // Restarts PlaybackSettingsRows; the trailing index is not stored.
    constructor(reloadLabel: String, reloadChecked: (Any) -> Unit, reloadFlag: String, reloadFlagLock: (Any) -> Unit, reloadFileExists: String, reloadLoading: (Any) -> Unit, onPlaylistReload: String, onReloadChange: (Any) -> Unit, classId: Int) : this(0, reloadLabel, reloadChecked, reloadFlag, reloadFlagLock, reloadFileExists, reloadLoading, onPlaylistReload, onReloadChange)

    // Restarts ListManagementScreen; the trailing index is not stored.
    constructor(list: List<Any?>, arrayList: ArrayList<Any?>, reloadLabel: String, reloadChecked: (Any) -> Unit, reloadFlagLock: (Any) -> Unit, onPlaylistReload: (Any?, Any?) -> Unit, reloadLoading: (Any) -> Unit, onReloadChange: (Any) -> Unit, classId: Int) : this(1, reloadLabel, reloadChecked, list, reloadFlagLock, arrayList, reloadLoading, onPlaylistReload, onReloadChange)

    /**
     * The incoming changed value is not read; each branch passes fixed flags through
     * updateChangedFlags instead.
     */
    override fun invoke(composer: Composer, changed: Int) {
        when (this.classId) {
            0 -> PlaybackSettingsRows(this.reloadLabel, this.reloadChecked, this.reloadFlag as String, this.reloadFlagLock, this.reloadFileExists as String, this.reloadLoading, this.onPlaylistReload as String, this.onReloadChange, composer, updateChangedFlags(1))
            else -> ListManagementScreen(this.reloadFlag as List<Any?>, this.reloadFileExists as ArrayList<Any?>, this.reloadLabel, this.reloadChecked, this.reloadFlagLock, this.onPlaylistReload as (Any?, Any?) -> Unit, this.reloadLoading, this.onReloadChange, composer, updateChangedFlags(3073))
        }
    }
}
