package at.privatra.sdk.token

import at.privatra.sdk.core.BCBackgroundTask
import at.privatra.sdk.core.network.BCRestTemplate
import at.privatra.sdk.token.libraries.com.sjl.util.Foreground

/**
 * A singleton to manage legal information sync.
 */
class BCLegalRepository internal constructor(
    legalProvider: BCCustomLegalProvider?,
    internal val session: TokenSession,
    environment: BCTokenManager.Environment
) {

    companion object {

        /**
         * Not synchronized. The first create call for a session wins, and later calls with another
         * provider or environment are ignored; a new session (the token manager initialised again)
         * gets its own repository, so that its syncs reach the legal terms it reads.
         */
        private var instance: BCLegalRepository? = null

        fun create(
            provider: BCCustomLegalProvider?,
            session: TokenSession,
            environment: BCTokenManager.Environment = BCTokenManager.Environment.PRODUCTION
        ) {
            if (instance?.session !== session) {
                instance = BCLegalRepository(provider, session, environment)
            }
        }

        fun getInstance(): BCLegalRepository {
            // Throws until create has run once.
            return instance ?: throw Exception("Custom legal provider not set. Call BCTokenManager.setCustomLegalProvider() first.")
        }
    }

    /**
     * A null provider falls back to the default provider.
     */
    internal val legalProvider = legalProvider ?: BCDefaultLegalProvider()

    /**
     * Rest client to get the legal information.
     */
    internal val restTemplate = BCRestTemplate.Builder.create(BCRestTemplate.Environment.valueOf(environment.name))

    init {
        // Must run before syncLegal, because the init block already issues the first request.
        restTemplate.setRootUrl(this.legalProvider.legalUrl)
        this.syncLegal()
        try {
            // Each return to the foreground triggers another sync. A failure here is only logged,
            // which leaves just the initial sync.
            Foreground.get().addListener(object : Foreground.Listener {
                override fun onBecameForeground() {
                    syncLegal()
                }

                override fun onBecameBackground() {}
            })
        } catch (e: Exception) {
            BCLog.e("BCLegalRepository", "Failed to attach foreground listener.")
        }
    }

    /**
     * Sync the legal information.
     */
    private fun syncLegal() {
        BCLegalRepositorySyncLegalRequest(
            BCLegalRepositorySyncCallback(),
            this
        ).executeOnExecutor(BCBackgroundTask.THREAD_POOL_EXECUTOR)
    }
}
