/*
 * Robolectric tests that take a registered wallet through payments, merchant tokens and
 * notifications. Each test posts to the test backend's merchant endpoint as a till would, then
 * reads what the SDK passes to its payment callback. The recorder appends each callback as a list
 * whose first entry names its kind. nextEvent pumps the main looper until an entry is queued and
 * takes it from the front, so events are checked in arrival order. The test answers through the
 * token manager's approve, cancel or acknowledge calls, and the backend's payment status confirms
 * the result.
 */
package at.privatra.sdk.token

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

/** Payment confirmation over the push channel, charged at the stand-in's merchant endpoint. */
@RunWith(RobolectricTestRunner::class)
class BCTokenManagerPaymentTest {

    /**
     * Filled by the recorder and drained from the front by nextEvent; JUnit creates a new instance
     * for every test, so each test starts with an empty queue.
     */
    private val events = mutableListOf<List<Any?>>()

    /**
     * Keeps only the fields the tests assert on; a charge of 1250 EUR at Corner Shop becomes
     * ["request", id, 1250, "EUR", "Corner Shop", card reference, PAYMENT].
     */
    private val recorder = object : BCTokenManager.BCTokenPaymentCallback {
        override fun onReceiveNotification(title: String?, timestampReceived: Long, text: String?, disclaimer: String?, messageType: BCNotificationType?) {
            events += listOf("notification", title, text, messageType)
        }
        override fun onRequestMerchantTokenConfirmation(trxId: String, messageId: Long, merchantName: String?, amount: Int, paymentReference: String?, offset: String?, currency: String?) {
            events += listOf("tokenRequest", messageId, merchantName, paymentReference)
        }
        override fun onRequestPaymentConfirmation(trxId: String, messageId: Long, currencySupported: Boolean, amount: Int, paymentReference: String?, receiver: String?, currency: String?, fractionalDisplayPreferred: Boolean, denominators: IntArray?, trxType: BCTransactionType?) {
            events += listOf("request", messageId, amount, currency, receiver, paymentReference, trxType)
        }
        override fun onPaymentDidFail(trxId: String, amount: Int, currency: String?, statusDescription: String?, merchantName: String?) {
            // trxId is turned into a Long so that it compares equal to the Long message ids taken
            // from request events; a trxId that is not numeric throws NumberFormatException here.
            events += listOf("failed", trxId.toLong(), statusDescription)
        }
        override fun onPaymentDidSucceed(trxId: String, amount: Int, currency: String?, venueName: String?, merchantName: String?) {
            events += listOf("succeeded", trxId.toLong(), amount, currency)
        }
        override fun onMerchantTokenUpdate(bcMerchantTokenMessage: BCMerchantTokenMessage) {
            events += listOf("tokenUpdate", bcMerchantTokenMessage.cardId, bcMerchantTokenMessage.state)
        }
        // Burned tokens are not recorded, so no test can wait for them through nextEvent.
        override fun onTokenBurned(merchantTokenId: String?, updatingSelectedToken: Boolean) {}
    }

    /** Posts to the merchant endpoint, waiting while the wallet's push channel is not up yet (503). */
    private fun merchant(path: String, body: String): Pair<Int, String> {
        // Every attempt opens a new connection, since an HttpURLConnection carries only one
        // request.
        while (true) {
            val connection = URL(Backend.instance.baseUrl() + "merchant/" + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val code = connection.responseCode
            // Any code other than 503 returns together with its body: the input stream below 400
            // and the error stream otherwise, because getInputStream throws for error codes. An
            // unknown barcode, for example, yields (404, error body).
            if (code != 503) return code to (if (code < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
            idleUntil { true }
            // Waits 50 ms before posting again while the backend answers 503.
            Thread.sleep(50)
        }
    }

    /**
     * A plain GET of the payment's status; the tests only check that the text contains APPROVED or
     * CANCELLED.
     */
    private fun status(id: Long) = URL(Backend.instance.baseUrl() + "merchant/payments/$id").readText()

    private fun nextEvent(): List<Any?> {
        idleUntil { events.isNotEmpty() }
        return events.removeAt(0)
    }

    /**
     * The recorder is attached before the card is onboarded, so no callback caused by the wallet's
     * setup is missed; the card reference returned is the one that later appears as a payment
     * reference.
     */
    private fun payingWallet(): Pair<BCTokenManager, String> {
        val tm = registeredTokenManager()
        tm.setPaymentCallback(recorder)
        return tm to onboardCard(tm, "Groceries")
    }

    /**
     * The online long code is the value the merchant charge and token-request calls post as
     * "barcode".
     */
    private fun barcode(tm: BCTokenManager, card: String) = await<BCBarcode> { tm.requestBarcodeForCard(card, it) }.onlineLongCode

    @Test
    fun aChargedPaymentIsConfirmedOrCancelledByTheUser() {
        val (tm, card) = payingWallet()
        // The charge's reply is not read; the payment reaches the wallet only as a callback.
        merchant("charge", """{"barcode":"${barcode(tm, card)}","amount":1250,"currency":"EUR","merchant":"Corner Shop"}""")
        val request = nextEvent()
        // Putting request[1] into the expected list accepts whatever id the backend gave and pins
        // the rest: the receiver is the merchant name, and the payment reference is the card
        // reference.
        assertEquals(listOf("request", request[1], 1250, "EUR", "Corner Shop", card, BCTransactionType.PAYMENT), request)
        val first = request[1] as Long
        // The approval answers true, and afterwards the success callback arrives with the same id,
        // amount and currency.
        assertTrue(await { tm.approvePayment(first, null, 0, it) })
        assertEquals(listOf("succeeded", first, 1250, "EUR"), nextEvent())
        assertTrue(status(first).contains("APPROVED"))
        // settled once only
        assertThrows(BCTokenInternalException::class.java) { await<Boolean> { tm.cancelPayment(first, null, it) } }

        merchant("charge", """{"barcode":"${barcode(tm, card)}","amount":300,"currency":"EUR","merchant":"Kiosk"}""")
        // Only the id is needed; nextEvent has removed the request, so the next event is the
        // result of the cancel.
        val second = nextEvent()[1] as Long
        assertTrue(await { tm.cancelPayment(second, null, it) })
        // A cancel reaches the app through onPaymentDidFail with the status text "Cancelled by the
        // user".
        assertEquals(listOf("failed", second, "Cancelled by the user"), nextEvent())
        assertTrue(status(second).contains("CANCELLED"))
    }

    @Test
    fun aMerchantTokenIsConfirmed() {
        val (tm, card) = payingWallet()
        // A token request arrives as onRequestMerchantTokenConfirmation, carrying the merchant
        // name and the card reference.
        merchant("token-request", """{"barcode":"${barcode(tm, card)}","merchant":"Web Shop"}""")
        val request = nextEvent()
        assertEquals(listOf("tokenRequest", request[1], "Web Shop", card), request)
        assertTrue(await { tm.approveMerchantTokenRequest(request[1] as Long, it) })
        // Approving the request is followed by a token update for the same card in state
        // USER_CONFIRMED.
        assertEquals(listOf("tokenUpdate", card, BCMerchantTokenState.USER_CONFIRMED), nextEvent())
    }

    @Test
    fun aNotificationIsPushedAndAcknowledged() {
        val (tm, _) = payingWallet()
        // The notification is addressed to the wallet by its privaTraID; the answer body carries
        // the notification_id needed to acknowledge it.
        val (_, answer) = merchant("notify", """{"privatra_id":"${tm.privaTraID}","title":"Hello","text":"New offers","notification_type":"INFO"}""")
        assertEquals(listOf("notification", "Hello", "New offers", BCNotificationType.INFO), nextEvent())
        // Takes the digits after "notification_id": in the JSON answer; {"notification_id":17}
        // gives 17, and a missing id fails with a NullPointerException.
        val id = Regex("\"notification_id\":(\\d+)").find(answer)!!.groupValues[1].toLong()
        assertTrue(await { tm.acknowledgeNotification(id, BCAcknowledgeType.OK, it) })
    }

    @Test
    fun anUnknownBarcodeIsRefused() {
        val (tm, _) = payingWallet()
        // A 404 comes back at once, because merchant retries only on 503.
        assertEquals(404, merchant("charge", """{"barcode":"90000000000000000000","amount":100,"currency":"EUR","merchant":"Kiosk"}""").first)
        var refused: BCTokenException? = null
        // This overload takes the barcode and an order reference, and the test waits only for
        // onError. A result would leave refused null, and idleUntil would then time out after 20
        // s.
        tm.approvePayment("90000000000000000000", "shop-order-1", object : BCTokenManager.BCTokenApproveResultCallback {
            override fun onResult(barcode: String, mcomToken: String?) = Unit
            override fun onError(exception: BCTokenException) { refused = exception }
        })
        idleUntil { refused != null }
    }
}
