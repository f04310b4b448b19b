package app.zaldebex.player.utils

import android.content.Context

import app.zaldebex.player.data.local.ActivationLicense
import app.zaldebex.player.data.local.AppSettings
import app.zaldebex.player.data.local.DEFAULT_ACTIVATION_SERVER_URL

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

private const val DAY_MILLIS = 24L * 60 * 60 * 1000

private const val TRIAL_ACTIVE = "trial_active"
private const val TRIAL_EXPIRES_AT = "trial_expires_at"

// Shown when the activation server gave no answer or no reason.
private const val ACTIVATION_FAILED_MESSAGE = "Activation impossible : vérifiez les identifiants ou la connexion"
private const val TRIAL_FAILED_MESSAGE = "Essai impossible : vérifiez la connexion"

/** The licence as the activation server last answered it. [message] is the server's reason, if any. */
data class LicenseAccess(
    val isActive: Boolean,
    val expiresAtMillis: Long? = null,
    val message: String? = null,
)

/** The trial as the activation server answered it. */
data class TrialAccess(
    val isActive: Boolean,
    val expiresAtMillis: Long,
    val message: String? = null,
) {
    /** Days left, a started day counting as one; 0 once the trial is over. */
    val remainingDays: Int
        get() = if (isActive) ((expiresAtMillis - System.currentTimeMillis() + DAY_MILLIS - 1) / DAY_MILLIS).toInt().coerceAtLeast(0) else 0
}

/**
 * The trial as the activation server last answered [checkTrialAccess][ActivationManager.checkTrialAccess],
 * for display only: the gate always asks the server. Nothing stored gives an expired trial at 0.
 */
fun readTrialAccess(context: Context): TrialAccess {
    val prefs = context.getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE)
    val expiresAt = prefs.getLong(TRIAL_EXPIRES_AT, 0L)
    return TrialAccess(prefs.getBoolean(TRIAL_ACTIVE, false) && expiresAt > System.currentTimeMillis(), expiresAt)
}

/**
 * Asks the activation server whether this device may use the app. Every answer comes from the
 * server: a refusal, an unreadable answer or a network error gives an inactive access.
 *
 * Requests are JSON POSTs to the server URL read from the "activation_server_url" key of the
 * "activation" preferences (default [DEFAULT_ACTIVATION_SERVER_URL]); each carries the device's
 * "device_key" and "hardware_address" (null when unknown). Answers are
 * `{"active": bool, "expires_at": millis?, "message": string?}`; only a 2xx answer with
 * `"active": true` counts.
 */
class ActivationManager(context: Context) {
    private val appContext = context.applicationContext
    private val settings = AppSettings(appContext)
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    /** POST license/check with the stored code, if any. */
    suspend fun checkActivated(): LicenseAccess {
        val stored = settings.activationLicense.first()
        val answer = post("license/check") { stored?.let { put("code", it.code) } }
        val access = licenseFrom(answer)
        // A refusal clears the stored licence; no answer at all leaves it as it was.
        if (access.isActive) {
            settings.setActivationLicense(ActivationLicense(stored?.code.orEmpty(), access.expiresAtMillis))
        } else if (answer != null) {
            settings.setActivationLicense(null)
        }
        return access
    }

    /** POST license/activate with the 6-digit [code] the user typed. */
    suspend fun activate(code: String): LicenseAccess {
        val access = licenseFrom(post("license/activate") { put("code", code) })
        if (access.isActive) {
            settings.setActivationLicense(ActivationLicense(code, access.expiresAtMillis))
        }
        return access
    }

    /** POST trial with where it was asked from ([source], e.g. "login_screen"). */
    suspend fun checkTrialAccess(source: String): TrialAccess {
        val answer = post("trial") { put("source", source) }
        val expiresAt = answer?.body?.expiresAt() ?: 0L
        val active = answer != null && answer.granted && expiresAt > System.currentTimeMillis()
        val access = TrialAccess(active, expiresAt, answer?.body?.message() ?: if (active) null else TRIAL_FAILED_MESSAGE)
        if (answer != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(TRIAL_ACTIVE, access.isActive)
                .putLong(TRIAL_EXPIRES_AT, expiresAt)
                .apply()
        }
        return access
    }

    private class Answer(val granted: Boolean, val body: JSONObject)

    private fun licenseFrom(answer: Answer?): LicenseAccess {
        if (answer == null) {
            return LicenseAccess(false, null, ACTIVATION_FAILED_MESSAGE)
        }
        val expiresAt = answer.body.expiresAt()
        val active = answer.granted && (expiresAt == null || expiresAt > System.currentTimeMillis())
        return LicenseAccess(active, expiresAt, answer.body.message() ?: if (active) null else ACTIVATION_FAILED_MESSAGE)
    }

    private fun JSONObject.expiresAt(): Long? = if (isNull("expires_at")) null else optLong("expires_at")

    private fun JSONObject.message(): String? = if (isNull("message")) null else optString("message")

    /** The server's answer, or null when there was none or it was not a JSON object. */
    private suspend fun post(path: String, fields: JSONObject.() -> Unit): Answer? = withContext(Dispatchers.IO) {
        runCatching {
            val identity = appContext.readDeviceIdentity()
            val body = JSONObject()
                .put("device_key", identity.deviceKey)
                .put("hardware_address", if (identity.isPhysicalAddressAvailable) identity.hardwareAddress else JSONObject.NULL)
                .apply(fields)
            val url = serverUrl().toHttpUrlOrNull()!!.newBuilder().addPathSegments(path).build()
            val request = Request.Builder()
                .url(url)
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            client.newCall(request).execute().use { response ->
                val json = JSONObject(response.body?.string().orEmpty())
                Answer(response.isSuccessful && json.optBoolean("active", false), json)
            }
        }.getOrNull()
    }

    private fun serverUrl(): String =
        appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(SERVER_URL_KEY, null)
            ?.takeIf { it.isNotBlank() } ?: DEFAULT_ACTIVATION_SERVER_URL

    companion object {
        /** The preferences that hold the server URL, the device key and the last trial answer. */
        const val PREFS = "activation"
        const val SERVER_URL_KEY = "activation_server_url"
    }
}
