/*
 * Keeps at most one OkHttp WebSocket open at a time and turns each incoming JSON frame into a
 * typed callback call. connect builds a request carrying the session token and the current
 * language, then builds a fresh client, which uses mutual TLS when a PKCS#12 certificate is set.
 * The listener sets the connected flag and passes parsed frames to dispatch, which reads the
 * fields and builds model objects for each message type. setLanguage and disconnect send control
 * frames over the same socket, and disconnect clears it so that connect can open a new one.
 */
package at.privatra.sdk.token

import android.content.Context
import android.util.Base64
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.security.KeyStore
import java.util.concurrent.TimeUnit
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The push channel to the backend: an OkHttp WebSocket to the socket endpoint of the environment, authenticated with
 * the wallet session. Each text frame is one JSON message, told apart by "type" (see the README, "Token backend
 * contract"), and handed to the callback on OkHttp's thread.
 */
internal class BCTokenWebSocketManagerImpl(
    private val context: Context,
    private val environment: BCTokenManager.Environment,
    private var clientCert: String?,
    private val domain: BCDomain?,
    private val config: BCTokenWebSocketConfig,
    private val callback: BCTokenWebSocketManager.BCTokenWebSocketPaymentCallback
) : BCTokenWebSocketManager {

    /**
     * Stays null until setClientCertificateSpec sets it; a null passphrase is passed on to the
     * keystore and key manager as no password.
     */
    private var clientCertPassphrase: String? = null

    @Volatile
    private var language = BCLanguage.EN

    @Volatile
    private var webSocket: WebSocket? = null

    /**
     * The listener writes this from OkHttp's threads, and isConnected reads it from the caller's
     * thread, so it is volatile.
     */
    @Volatile
    private var connected = false

    override fun setLanguage(language: BCLanguage) {
        this.language = language
        // With no open socket only the stored value changes, and it is sent as Accept-Language on
        // the next connect; only the language code, such as "en", is sent.
        webSocket?.send(JSONObject().put("type", "language").put("language", language.locale.language).toString())
    }

    override fun disconnect(cancelNotificationsAndPendingPayments: Boolean) {
        // Does nothing when connect was never called or the socket was already cleared.
        val socket = webSocket ?: return
        if (cancelNotificationsAndPendingPayments) socket.send(JSONObject().put("type", "cancel_pending").toString())
        // Code 1000 is a normal closure, sent with no reason text.
        socket.close(1000, null)
        webSocket = null
        connected = false
    }

    override fun connect() {
        // The field stays set after onClosed or onFailure, so opening a new connection first needs
        // disconnect to clear it.
        if (webSocket != null) return
        val request = Request.Builder()
            .url(environment.getSocketEndpoint(context))
            .header("Authorization", "Bearer ${config.sessionToken}")
            .header("Accept-Language", language.locale.language)
            .build()
        // newWebSocket returns before the handshake finishes, so connected becomes true only in
        // onOpen; the client is rebuilt here, so a certificate change applies from the next
        // connect.
        webSocket = client().newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                connected = true
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                try {
                    // A malformed frame, a missing required field or an unknown enum name throws
                    // here; the message is logged and dropped, and the socket stays open.
                    dispatch(JSONObject(text))
                } catch (e: Exception) {
                    BCLog.e(TAG, "Failed to handle a message.", e)
                }
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                connected = false
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                connected = false
                BCLog.e(TAG, "The connection failed.", t)
            }
        })
    }

    override fun isConnected(): Boolean = connected

    override fun setClientCertificateSpec(clientCert: String?, clientCertPassphrase: String?) {
        this.clientCert = clientCert
        this.clientCertPassphrase = clientCertPassphrase
    }

    /** The client, with the client certificate (a base64 PKCS#12 bundle) for TLS when one is set. */
    private fun client(): OkHttpClient {
        val builder = OkHttpClient.Builder().pingInterval(config.pingIntervalSeconds, TimeUnit.SECONDS)
        // With no certificate, the client only has the ping interval.
        val cert = clientCert ?: return builder.build()
        val passphrase = clientCertPassphrase?.toCharArray()
        // The base64 text is decoded into a PKCS#12 keystore, and the same passphrase also unlocks
        // its keys in the key manager below.
        val keyStore = KeyStore.getInstance("PKCS12").apply { load(ByteArrayInputStream(Base64.decode(cert, Base64.DEFAULT)), passphrase) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, passphrase) }.keyManagers
        // Passing a null keystore selects the platform's default trust store; the one X509 trust
        // manager goes both into the SSL context and to OkHttp, which needs the matching pair.
        val trustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }.trustManagers.filterIsInstance<X509TrustManager>().first()
        val tls = SSLContext.getInstance("TLSv1.2").apply { init(keyManagers, arrayOf(trustManager), null) }
        return builder.sslSocketFactory(tls.socketFactory, trustManager).build()
    }

    private fun dispatch(message: JSONObject) {
        // A missing type or id field throws from getString, while absent numbers and booleans read
        // through opt fall back to 0 or false.
        when (message.getString("type")) {
            "payment_request" -> callback.onRequestPaymentConfirmation(message.getString("trx_id"), message.optLong("timestamp"),
                paymentRequest(message), message.getNullableString("transaction_type")?.let { BCTransactionType.valueOf(it) })
            "merchant_token_request" -> callback.onRequestMerchantTokenConfirmation(message.getString("token_id"),
                message.optLong("expiry"), message.getNullableString("receiver"), paymentRequest(message))
            "merchant_token_update" -> callback.onMerchantTokenUpdate(BCMerchantTokenMessage(message.getNullableString("card_id"),
                message.getNullableString("state")?.let { BCMerchantTokenState.valueOf(it) },
                message.getNullableString("header_message"), message.getNullableString("footer_message")))
            "token_burned" -> callback.onTokenBurned(message.getString("merchant_token_id"), message.optBoolean("updating_selected_token"))
            "payment_succeeded" -> callback.onPaymentDidSucceed(message.getString("trx_id"), message.optInt("amount"),
                message.getNullableString("currency"), message.getNullableString("receiver"), message.getNullableString("venue"))
            "payment_failed" -> callback.onPaymentDidFail(message.getString("trx_id"), message.optInt("status_code"),
                message.getNullableString("status_description"), message.getNullableString("receiver"), message.getNullableString("venue"))
            "loyalty" -> callback.onReceiveLoyaltyNotification()
            "notification" -> callback.onReceiveNotification(message.getString("notification_id"), message.optLong("timestamp"),
                BCNotification(message.getNullableString("title"), message.getNullableString("text"), message.getNullableString("disclaimer"),
                    message.getNullableString("notification_type")?.let { BCNotificationType.valueOf(it) }))
            else -> BCLog.d(TAG, "Unknown message ${message.optString("type")}")
        }
    }

    /**
     * amount is required and currency_supported defaults to true; denominators such as [1, 5, 10]
     * become intArrayOf(1, 5, 10), and null when absent.
     */
    private fun paymentRequest(message: JSONObject) = BCPaymentRequest(
        message.getInt("amount"),
        message.getNullableString("currency"),
        message.optBoolean("currency_supported", true),
        message.getNullableString("reference"),
        message.getNullableString("receiver"),
        message.getNullableString("offset"),
        message.optBoolean("fractional_display_preferred"),
        message.optJSONArray("denominators")?.let { array -> IntArray(array.length()) { array.getInt(it) } }
    )

    companion object {
        private const val TAG = "BCTokenWebSocketManager"
    }
}
