package at.privatra.sdk.token

/**
 * Callback for legal sync.
 */
internal class BCLegalRepositorySyncCallback : BCTokenManager.BCTokenResultCallback<BCLegal> {

    /**
     * Loading legal from url succeeded.
     *
     * @param ignore The synced legal information.
     */
    override fun onResult(ignore: BCLegal) {
        // nothing to do
    }

    /**
     * Loading legal from url failed.
     *
     * @param ignore Exception.
     */
    override fun onError(ignore: BCTokenException) {
        // Failures are only logged. session.legal keeps its previous value until a later
        // foreground sync succeeds.
        BCLog.e("BCLegalRepository", "Failed to sync legal information.")
    }
}
