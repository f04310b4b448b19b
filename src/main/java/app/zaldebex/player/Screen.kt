package app.zaldebex.player

/** The app's navigation destinations: the route of each in the NavHost and its menu label. */
sealed class Screen(val route: String, val label: String) {
    object Home : Screen("main_menu", "Accueil")
    object Live : Screen("live", "Live TV")
    object Films : Screen("films", "Films")
    object Series : Screen("series", "Séries")
    object Guide : Screen("epg", "Guide")
    object Playlists : Screen("playlists", "Playlists")
    object Settings : Screen("settings", "Paramètres")
    object Login : Screen("login", "Connexion")
    object Splash : Screen("splash", "")
}
