/*
 * Fetches the legal terms with the repository's REST client on a background thread and maps the
 * body through the repository's legal provider. It then stores the result as JSON under
 * "KEY_LEGAL" and sets it on the repository's session. Failures in the request, status check or
 * mapping are logged with their cause and rethrown as a generic exception. handleError reports
 * errors through CallbackHelper, and handleResult passes the legal data to the callback.
 */
package at.privatra.sdk.token

import at.privatra.sdk.core.BCBackgroundTask
import at.privatra.sdk.core.network.BCRestHttpRequestException
import at.privatra.sdk.core.network.BCRestRequest
import at.privatra.sdk.core.network.BCRestRequestMethod
import java.net.HttpURLConnection

class BCLegalRepositorySyncLegalRequest(
    private val callback: BCTokenManager.BCTokenResultCallback<BCLegal>,
    private val repository: BCLegalRepository
) : BCBackgroundTask<Void, Void, BCLegal>() {

    /**
     * Request the legal information on a background thread and store it in the session.
     *
     * @param params Unused.
     * @return The synced legal information.
     */
    override fun handleBackground(vararg params: Void?): BCLegal? {
        try {
            val response = repository.restTemplate.requestSync(
                BCRestRequest(null, BCRestRequestMethod.GET, null, null)
            )

            // Only 200 counts as success; any other code, including other 2xx codes, is thrown and
            // ends in the catch below.
            if (response.responseCode != HttpURLConnection.HTTP_OK) {
                throw BCRestHttpRequestException("Request failed with code ${response.responseCode}.")
            }

            val legal = repository.legalProvider.mapLegalUrlResponse(response.responseBody)

            // A failed preference write is only logged, so the session is still updated and the
            // result is still returned.
            try {
                repository.session.preferencesManager.preferences.putString("KEY_LEGAL", legal.toJson())
            } catch (e: SharedPreferencesException) {
                BCLog.e("BCTokenSharedPreferencesManager", "Failed to put LEGAL to shared preferences!")
            }

            repository.session.legal = legal

            return legal
        } catch (ex: Exception) {
            BCLog.e("BCLegalRepository", "Failed to sync legal information.", ex)
            throw Exception("Failed to get legal information.")
        }
    }

    override fun handleError(error: Exception) {
        BCLog.e("BCTokenManager - Failed to request ${this.javaClass.name}", error.message)
        CallbackHelper.deliverError(callback)
    }

    override fun handleResult(result: BCLegal) {
        callback.onResult(result)
    }
}
