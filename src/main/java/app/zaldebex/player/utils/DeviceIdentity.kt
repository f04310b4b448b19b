package app.zaldebex.player.utils

import android.content.Context

import java.net.NetworkInterface
import java.security.SecureRandom

/**
 * How this device names itself to the activation server. [deviceKey] is 12 hex characters drawn
 * once per installation; [hardwareAddress] is the Ethernet or Wi-Fi MAC address, or a note when
 * Android hides it ([isPhysicalAddressAvailable] false).
 */
data class DeviceIdentity(
    val hardwareAddress: String,
    val deviceKey: String,
    val isPhysicalAddressAvailable: Boolean,
)

private val deviceKeyLock = Any()

fun Context.readDeviceIdentity(): DeviceIdentity {
    val prefs = applicationContext.getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE)
    val deviceKey = synchronized(deviceKeyLock) {
        prefs.getString("device_key", null) ?: ByteArray(6)
            .also { SecureRandom().nextBytes(it) }
            .joinToString("") { "%02X".format(it) }
            .also { prefs.edit().putString("device_key", it).commit() }
    }
    val address = physicalAddress()
    return DeviceIdentity(address ?: "Non disponible", deviceKey, address != null)
}

// Android 10 and later answer 02:00:00:00:00:00 (or nothing) to apps; that counts as no address.
private fun physicalAddress(): String? = runCatching {
    listOf("eth0", "wlan0").firstNotNullOfOrNull { name ->
        NetworkInterface.getByName(name)?.hardwareAddress
            ?.takeIf { it.size == 6 }
            ?.joinToString(":") { "%02X".format(it) }
            ?.takeIf { it != "02:00:00:00:00:00" }
    }
}.getOrNull()
