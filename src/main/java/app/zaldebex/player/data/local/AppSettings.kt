package app.zaldebex.player.data.local

import android.content.Context

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

import app.zaldebex.player.utils.ZaldebexEdition

const val DEFAULT_ACTIVATION_SERVER_URL = "https://api.activation.example/"

// Reading these defaults initializes ZaldebexEdition; both are always enabled.
val LIVE_RECENT_GROUP_DEFAULT: Boolean
    get() {
        ZaldebexEdition
        return true
    }

val LIVE_PREVIEW_DEFAULT: Boolean
    get() {
        ZaldebexEdition
        return true
    }

/**
 * Kept top-level so the process holds one DataStore for "app_settings"; two active instances on
 * one file fail at runtime.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
