/*
 * Checks that ActivationManager reports both a refused licence and a refused trial as inactive.
 * The manager is pointed at standIn's URL through its shared preferences before it is constructed.
 * The property initializer writes that URL with commit, synchronously, so the manager built in the
 * test already reads it, and stop closes the server after each test. The request log then shows
 * the call order, licence check then trial, and a trial body carrying the source tag and this
 * device's key.
 */
package app.zaldebex.player.utils

import android.content.Context

import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4

import app.zaldebex.stubs.ActivationStandIn

import kotlinx.coroutines.runBlocking

import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ActivationManagerTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val standIn = ActivationStandIn().also {
        context.getSharedPreferences(ActivationManager.PREFS, Context.MODE_PRIVATE).edit()
            .putString(ActivationManager.SERVER_URL_KEY, it.url()).commit()
    }

    @After
    fun stop() = standIn.close()

    @Test
    fun refusedLicenceAndTrialComeBackInactive() = runBlocking {
        val manager = ActivationManager(context)

        val licence = manager.checkActivated()
        val trial = manager.checkTrialAccess("login_screen")

        assertFalse(licence.isActive)
        assertFalse(trial.isActive)
        assertEquals(ActivationStandIn.REFUSAL, licence.message)
        assertEquals(listOf("/license/check", "/trial"), standIn.requests().map { it.path() })
        val trialBody = JSONObject(standIn.requests()[1].body())
        assertEquals("login_screen", trialBody.getString("source"))
        assertEquals(context.readDeviceIdentity().deviceKey, trialBody.getString("device_key"))
    }
}
