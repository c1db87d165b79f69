/*
 * Reads an mCommerce URI's query parameters once, when the object is built, and classifies the
 * request as VAS (by host), payment (non-blank code) or barcode. Each finish method builds a
 * return URI from the matching x-cancel, x-error or x-success parameter, adding result or error
 * data as query parameters, and passes it to openUri. openUri launches that URI with a VIEW intent
 * and then locks the token manager, but only for barcode and payment requests. VAS requests and
 * absent return URIs do nothing.
 */
package at.privatra.sdk.ui.business.models

import android.app.Activity
import android.content.Intent
import android.net.Uri
import at.privatra.sdk.token.BCTokenException
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.settings.SettingsRepositoryImpl

/**
 * Holds mCommerce data.
 */
class MCommerceData(val urlScheme: Uri) {
    /**
     * A parameter missing from the URI leaves its field null.
     */
    val code: String? = urlScheme.getQueryParameter("code")
    val token: String? = urlScheme.getQueryParameter("mcomToken")
    val merchant: String? = urlScheme.getQueryParameter("merchant")
    val displayName: String? = urlScheme.getQueryParameter("displayName")
    val price: String? = urlScheme.getQueryParameter("price")
    val currencyCode: String? = urlScheme.getQueryParameter("currency")
    val xSuccess: String? = urlScheme.getQueryParameter("x-success")
    val xError: String? = urlScheme.getQueryParameter("x-error")
    val xCancel: String? = urlScheme.getQueryParameter("x-cancel")

    /**
     * Each mCommerce request type dictates the behavior of how the SDK will proceed.
     */
    enum class RequestType {
        /**
         * A request without a code.
         */
        BARCODE_REQUEST,

        /**
         * A request that carries a code.
         */
        PAYMENT_REQUEST,

        /**
         * A request whose host is "vas-request".
         */
        VAS_REQUEST
    }

    /**
     * Returns the type of the current MCommerce request.
     *
     * @return the type of the current MCommerce request
     */
    val requestType: RequestType
        get() = if (urlScheme.host == SettingsRepositoryImpl.VAS_REQUEST) {
            // Host is checked first, so a VAS URI that also carries a code stays VAS. A blank code
            // such as "code=" counts as a barcode request.
            RequestType.VAS_REQUEST
        } else if (!code.isNullOrBlank()) {
            RequestType.PAYMENT_REQUEST
        } else {
            RequestType.BARCODE_REQUEST
        }

    /**
     * Opens the given URI according to the Android system, along with locking the SDK, if the
     * request is a [RequestType.BARCODE_REQUEST] or [RequestType.PAYMENT_REQUEST].
     *
     * @param activity which activity should be used to navigate to the URI
     * @param uri the URI to open; nothing happens if it is null
     */
    private fun openUri(activity: Activity, uri: Uri?) {
        when (requestType) {
            RequestType.BARCODE_REQUEST, RequestType.PAYMENT_REQUEST -> {
                // A null URI means the matching x- parameter was absent, so no activity starts and
                // the lock is skipped as well.
                if (uri != null) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))

                    // The user will need to unlock the SDK when it's opened again.
                    BCTokenManager.Instance.get().lock()
                }
            }

            // VAS requests never launch a return URI, even when one is given.
            RequestType.VAS_REQUEST -> {
                // Do nothing
            }
        }
    }

    /**
     * Called when a user has cancelled the transaction.
     * If x-cancel was not provided, no action is needed
     *
     * @param activity which activity should be used to navigate to the mCommerce provided X-Cancel Url
     */
    fun finishWithCancel(activity: Activity) {
        // The x-cancel URI is opened as given, with nothing appended.
        openUri(activity, xCancel?.let { Uri.parse(it) })
    }

    /**
     * Called when an exception in mCommerce has occurred.
     * If x-error was not provided, no action is needed
     *
     * @param activity which activity should be used to navigate to the mCommerce provided X-Error Url
     * @param error the error that occurred
     */
    fun finishWithError(activity: Activity, error: BCTokenException) {
        openUri(
            activity,
            xError?.let {
                val uriBuilder = Uri.parse(xError).buildUpon()
                error.message?.let {
                    // A null exception message leaves the URI without errorCode.
                    uriBuilder.appendQueryParameter("errorCode", it)
                }

                return@let uriBuilder.build()
            }
        )
    }

    /**
     * To be called when the mCommerce request finished successfully.
     * If x-success was not provided, no action is needed
     *
     * @param activity The activity the mCommerce request was launched from
     * @param token the Merchant token associated with the transaction
     * @param barcode the Customer barcode associated with the transaction
     *
     */
    fun finishWithSuccess(activity: Activity, token: String, barcode: String) {
        openUri(
            activity,
            xSuccess?.let {
                // Append the token and barcode to the URI's own query, encoded, as query parameters
                val uriBuilder = Uri.parse(xSuccess).buildUpon()
                // Empty token or barcode strings are left out rather than sent as empty
                // parameters.
                if (token.isNotEmpty()) {
                    uriBuilder.appendQueryParameter("token", token)
                }
                if (barcode.isNotEmpty()) {
                    uriBuilder.appendQueryParameter("barcode", barcode)
                }
                return@let uriBuilder.build()
            }
        )
    }

    companion object {
        /**
         * Shared exception for requests with no active card; passed to finishWithError, its
         * message, if set, becomes the errorCode value.
         */
        val ERROR_NO_ACTIVE_CARD = BCTokenException("NO_ACTIVE_CARD")
    }
}
