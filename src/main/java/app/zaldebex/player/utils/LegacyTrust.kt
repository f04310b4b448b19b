package app.zaldebex.player.utils

import android.content.Context
import okhttp3.OkHttpClient

/**
 * The trust the app's own HTTP clients (images, the system player's probe) use for HTTPS. The
 * extra certificate material older boxes need isn't part of this source tree, so the clients
 * keep the system's trust store: the builder is returned as it is.
 */
fun OkHttpClient.Builder.withLegacyZaldebexTrust(context: Context): OkHttpClient.Builder = this
