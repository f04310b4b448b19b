package app.zaldebex.player.ui

import android.content.Context
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.zaldebex.player.BehindTheGate
import app.zaldebex.player.Screen
import app.zaldebex.player.data.local.Playlist
import app.zaldebex.player.data.local.PlaylistDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** The login route, the playlists route and auto-login, against the panel stand-in. */
@RunWith(AndroidJUnit4::class)
class LoginAndPlaylistsTest {
    @get:Rule
    val app = BehindTheGate()

    /** The node showing [text], once the UI shows it. */
    private fun node(text: String): SemanticsNodeInteraction {
        app.waitFor { app.compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return app.compose.onNodeWithText(text)
    }

    private fun type(label: String, text: String) = node(label).performTextInput(text)

    private fun route() = app.navController.currentDestination?.route

    private fun usedCredentials(user: String, pass: String) =
        app.panel.requests().any { "username=$user&" in it && "password=$pass" in it }

    @Test
    fun loginScreenRefusesAWrongPasswordThenLandsOnHome() {
        app.start()
        // AppMainUi sends the login route on to Live unless auto-login is running, so it is shown
        // in that state, as the program shows it.
        app.compose.runOnIdle {
            app.model.isAutoLoggingIn = true
            app.navController.navigate(Screen.Login.route)
        }
        type("Nom de la playlist", "Maison")
        type("Adresse du serveur", app.panel.baseUrl())
        type("Identifiant", "demo")
        type("Mot de passe", "faux")
        node("Se connecter").performClick()
        app.waitFor { app.model.loginError != null && !app.model.isLoading }
        node("Identifiants refusés par le serveur").assertExists()
        assertEquals(Screen.Login.route, route())

        node("Mot de passe").performTextReplacement("demo123")
        node("Se connecter").performClick()
        app.waitFor { route() == Screen.Home.route }
        assertEquals("Maison", app.model.playlists.value.single().name)
        assertEquals(1, app.navController.currentBackStack.value.count { it.destination.route != null })
    }

    @Test
    fun playlistsAreAddedEditedSelectedAndDeleted() {
        app.start()
        assertTrue(app.login())
        val demoId = app.model.currentPlaylistId.value
        app.compose.runOnIdle { app.navController.navigate(Screen.Playlists.route) }

        // Add: a blank user keeps the dialog's confirm button off.
        node("Ajouter").performClick()
        type("Nom de la playlist", "Salon TV!")
        type("Adresse ou lien Xtream", app.panel.baseUrl())
        type("Mot de passe", "expire")
        node("Enregistrer").assertIsNotEnabled()
        type("Utilisateur", "ancien")
        node("Enregistrer").assertIsEnabled().performClick()
        app.waitFor { app.model.playlists.value.size == 2 && app.model.currentPlaylistId.value != demoId }
        // The name keeps letters, digits and spaces, upper-cased, on the card and in the database.
        val salon = app.model.playlists.value.single { it.name == "SALON TV" }
        assertEquals(salon.id, app.model.currentPlaylistId.value)
        // Its account is expired: its lists fail to load, none of Démo's stay, and selecting it says so.
        app.waitFor { app.model.loginError != null }
        assertTrue(app.model.categories.value.isEmpty() && app.model.vodCategories.value.isEmpty())
        node("SALON TV").performClick()
        app.waitFor { route() == Screen.Home.route }
        assertEquals(app.model.loginError, ShadowToast.getTextOfLatestToast())
        app.compose.runOnIdle { app.navController.navigate(Screen.Playlists.route) }

        // Select the other one: its login makes it current and Home shows it.
        node("Démo").performClick()
        app.waitFor { app.model.currentPlaylistId.value == demoId && route() == Screen.Home.route }

        // Edit Salon's name and account: the name is filtered again, the new credentials reach the panel and are stored.
        app.compose.runOnIdle { app.navController.navigate(Screen.Playlists.route) }
        app.panel.clearRequests()
        app.compose.onAllNodesWithContentDescription("Modifier")[1].performClick()
        node("Nom de la playlist").performTextReplacement("Chambre Ado")
        node("Utilisateur").performTextReplacement("salon")
        node("Mot de passe").performTextReplacement("tele2024")
        node("Enregistrer").performClick()
        app.waitFor { app.model.playlists.value.any { it.id == salon.id && it.user == "salon" && it.name == "CHAMBRE ADO" } }
        assertTrue(usedCredentials("salon", "tele2024"))
        assertEquals(salon.id, app.model.currentPlaylistId.value)
        assertEquals("salon", app.model.username)

        // Delete Démo after its confirmation.
        app.compose.onAllNodesWithContentDescription("Supprimer")[0].performClick()
        node("Supprimer « Démo » de cet appareil ?").assertExists()
        node("Supprimer").performClick()
        app.waitFor { app.model.playlists.value.map { it.name } == listOf("CHAMBRE ADO") }
        assertEquals(salon.id, app.model.currentPlaylistId.value)
    }

    @Test
    fun autoLoginAtStartLogsInToTheLastPlaylist() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val id = runBlocking {
            PlaylistDatabase.getDatabase(context).playlistDao()
                .insertPlaylist(Playlist(name = "Salon", host = app.panel.baseUrl(), user = "salon", pass = "tele2024"))
        }.toInt()
        context.getSharedPreferences("main_settings", Context.MODE_PRIVATE).edit()
            .putBoolean("auto_login", true).putInt("last_playlist_id", id).commit()
        app.start()
        app.waitFor { app.model.currentPlaylistId.value == id && !app.model.isAutoLoggingIn }
        assertTrue(usedCredentials("salon", "tele2024"))
        app.waitFor { app.model.categories.value.isNotEmpty() }
    }
}
