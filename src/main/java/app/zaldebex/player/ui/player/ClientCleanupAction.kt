package app.zaldebex.player.ui.player

import okhttp3.OkHttpClient

// 0 annule les appels en cours, toute autre valeur vide le pool de connexions.
internal class ClientCleanupAction(
    private val client: OkHttpClient,
    private val caseId: Int
): () -> kotlin.Unit {
    /**
     * evictAll closes only idle connections; connections still in use stay open.
     */
    override fun invoke() =
        when (caseId) {
            0 -> client.dispatcher.cancelAll()
            else -> client.connectionPool.evictAll()
        }
}
