package app.zaldebex.player.utils

import android.content.Context
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient

/**
 * The app's trust for panels and image hosts: besides modern TLS, the older TLS versions and
 * cipher suites many panels still serve, and plain HTTP.
 */
fun OkHttpClient.Builder.withLegacyZaldebexTrust(context: Context): OkHttpClient.Builder =
    connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS, ConnectionSpec.CLEARTEXT))
