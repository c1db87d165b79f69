/*
 * Robolectric tests of BCTokenManager's card features against a backend. Each test gets a manager
 * from initTokenManager or registeredTokenManager, and await turns a result callback into a return
 * value or a thrown exception. onboardCard adds a card and returns the reference that later calls
 * take. The last tests check model classes on their own: BCCard through a Parcel,
 * BCTokenJsonUtil's escaping, and a BCLoyaltyNotification without a count.
 */
package at.privatra.sdk.token

import android.os.Parcel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL

/** Cards, barcodes, QR codes, web pages, tutorial and UI settings, loyalty. */
@RunWith(RobolectricTestRunner::class)
class BCTokenManagerCardsTest {

    @Test
    fun onboardedCardsAreListedDetailedAndRemoved() {
        assertFalse(await { initTokenManager().hasOnboardedCards("user-5", it) })
        val tm = registeredTokenManager("user-5")
        val first = onboardCard(tm, "Groceries")
        val second = onboardCard(tm, "Fuel")
        assertTrue(await { tm.hasOnboardedCards("user-5", it) })

        val cards = await<List<BCCard>> { tm.getCards(it) }
        // Cards come back in onboarding order, and offlineCards is read directly rather than
        // through a callback.
        assertEquals(listOf("Groceries", "Fuel"), cards.map { it.name })
        assertEquals(BCCardState.ACTIVE, cards[0].state)
        assertEquals(5000, cards[0].limit.per_tx)
        assertEquals(listOf(first, second), tm.offlineCards.map { it.reference })
        assertEquals("Fuel", await<BCCard> { tm.getCardDetail(second, it) }.name)
        assertEquals("Fuel", await<BCRetailer> { tm.getRetailerDetail(second, it) }.name)

        val menu = await<BCCardMenu> { tm.requestCardMenus(it) }
        // The wallet section's first item shows the manager's privaTraID, and the card section has
        // one entry per card, keyed by contractId in the same order.
        assertEquals(tm.privaTraID, menu.walletSection!!.items!![0].displayMessage)
        assertEquals(cards.map { it.contractId }, menu.cardSection!!.map { it.uniqueId })
        val items = await<BCCardMenu> { tm.requestCardMenuItemsForCard(first, it) }.cardSection!!.single().items!!
        assertEquals("50.00 EUR", items[0].displayMessage)
        assertEquals(BCCardMenuItemType.URL, items[1].itemType)

        // Removing a card updates both offlineCards and the list from getCards.
        assertTrue(await { tm.removeCard(first, it) })
        assertEquals(listOf(second), tm.offlineCards.map { it.reference })
        assertEquals(listOf(second), await<List<BCCard>> { tm.getCards(it) }.map { it.reference })
        tm.setCardIndex(1)
        assertEquals(1, tm.lastCardIndex)
    }

    @Test
    fun failedRequestsReachTheCallbackAsErrors() {
        val tm = registeredTokenManager()
        // card not found (404)
        assertThrows(BCTokenInternalException::class.java) { await<BCBarcode> { tm.requestBarcodeForCard("c000000", it) } }
        // locked: the backend refuses the call without a session (401)
        tm.lock()
        // After lock, calls fail through the callback too, and await rethrows them as
        // BCTokenInternalException.
        assertThrows(BCTokenInternalException::class.java) { await<String> { tm.getNewCardUrl(it) } }
    }

    @Test
    fun eachBarcodeRequestIssuesAFreshCode() {
        val tm = registeredTokenManager()
        val card = onboardCard(tm, "Groceries")
        val ignored = object : BCTokenManager.BCTokenResultCallback<BCBarcode> {
            override fun onResult(result: BCBarcode) {}
            override fun onError(exception: BCTokenException) {}
        }
        // Starts non-null so that assertNull proves the first call returned null, because no code
        // had been issued yet to hand back at once.
        var direct: String? = "none yet"
        val first = await<BCBarcode> { direct = tm.requestBarcodeForCard(card, it) }
        assertNull(direct)
        val second = await<BCBarcode> { tm.requestBarcodeForCard(card, it) }
        // A long code has 20 characters, and the short code is its last 6.
        assertEquals(20, first.onlineLongCode.length)
        assertEquals(first.onlineLongCode.takeLast(6), first.shortCode)
        assertNotEquals(first.onlineLongCode, second.onlineLongCode)
        // the last code is at hand at once, for offline use
        assertEquals(second.onlineLongCode, tm.requestBarcodeForCard(card, ignored))
    }

    @Test
    fun qrCodesAreAnsweredByWhatTheyName() {
        val tm = registeredTokenManager()
        // The two coordinate strings appear in the check-in message joined by a comma.
        val checkIn = await<BCTokenQRCodeResponse> { tm.postQRCode("privatra://checkin/Corner Shop", "48.2", "16.4", it) }
        assertEquals(BCTokenQRCodeResponse.QRCodeAction.SUCCESS, checkIn.action)
        assertEquals("Corner Shop", checkIn.title)
        assertEquals("Checked in at 48.2,16.4", checkIn.message)
        // This overload sends no coordinates; a mini app code opens a web view and requires an
        // active card.
        val miniApp = await<BCTokenQRCodeResponse> { tm.postQRCode("privatra://miniapp/parking", it) }
        assertEquals(BCTokenQRCodeResponse.QRCodeAction.WEBVIEW, miniApp.action)
        assertEquals("parking", miniApp.miniAppId)
        assertEquals(true, miniApp.activeCardRequired)
        // Unrecognized text does not fail the callback; it comes back as a response carrying
        // errorCode UNKNOWN_QR_CODE.
        assertEquals("UNKNOWN_QR_CODE", await<BCTokenQRCodeResponse> { tm.postQRCode("hello", it) }.errorCode)
    }

    @Test
    fun webPagesAndTokensComeFromTheBackend() {
        val tm = registeredTokenManager()
        val card = onboardCard(tm, "Groceries")
        val claim = await<String> { tm.requestLoyaltyClaimToken(it) }
        val portal = await<String> { tm.requestPortalUrlForCard(card, claim, BCPortalDeepLink.LIMITS, it) }
        // readText performs a real GET on the portal URL, whose page must name the card.
        assertTrue(URL(portal).readText().contains("card=$card"))
        // BCPortalDeepLink.LIMITS appears as deep_link=limits after the claim token.
        assertTrue(portal.endsWith("claim_token=$claim&deep_link=limits"))
        assertTrue(await<String> { tm.getBottomSheetWebViewUrl(it) }.contains("/pages/bottom-sheet?wallet="))
        assertTrue(await<String> { tm.requestOnboardingUrl("client-7", it) }.endsWith("?client_token=client-7"))
        assertTrue(await<String> { tm.requestCardRequestToken(it) }.startsWith("card-request-"))
    }

    @Test
    fun tutorialFollowsTheLanguageAndUiSettingsComeWithTheWallet() {
        val tm = initTokenManager()
        // A manager that has not registered has no UI settings yet.
        assertNull(tm.uiSdkConfig)
        tm.setLanguages(listOf(BCLanguage.EN))
        val tutorial = await<BCTutorial> { tm.requestTutorial(it) }
        assertEquals(2, tutorial.pages.size)
        assertEquals(BCTutorialButtonAction.SKIP, tutorial.pages[0].secondaryButton!!.action)
        // 0xFF1E88E5 exceeds the Int range, so Kotlin types it as Long, and toInt gives the signed
        // Int that paginationPrimaryColor holds.
        assertEquals(0xFF1E88E5.toInt(), tutorial.paginationPrimaryColor)

        val german = registeredTokenManager()
        german.setLanguages(listOf(BCLanguage.DE))
        // The tutorial text follows setLanguages: in German the first primary button reads Weiter.
        assertEquals("Weiter", await<BCTutorial> { german.requestTutorial(it) }.pages[0].primaryButton!!.title)
        assertTrue(german.uiSdkConfig!!.isCardHeaderCameraButton)
        assertTrue(german.isShowDefaultCard)
    }

    @Test
    fun aNewCardBringsALoyaltyNotificationShownUntilItExpires() {
        val tm = registeredTokenManager()
        var received = 0
        tm.setLoyalityCallback { received++ }
        onboardCard(tm, "Groceries")
        await<List<BCCard>> { tm.getCards(it) }
        // The loyalty callback may arrive later, so idleUntil waits for exactly one call.
        idleUntil { received == 1 }
        assertEquals("Welcome to Groceries", tm.validatedLoyaltyNotification!!.message)
        assertEquals("Welcome to Groceries", tm.validatedLoyaltyNotification!!.message)
        // The notification can be read twice, and the third read returns null.
        assertNull(tm.validatedLoyaltyNotification)
    }

    @Test
    fun aCardWithoutALogoFlagGoesThroughAParcel() {
        val card = BCCard("0", "c1", BCCardState.ACTIVE, "AT", "Groceries", null, "#112233", false, null, null, null,
            0L, null, null, null, null, null, null, null)
        val parcel = Parcel.obtain()
        card.writeToParcel(parcel, 0)
        // Rewinds the parcel, because reading starts at the current position and writing left it
        // at the end.
        parcel.setDataPosition(0)
        val back = BCCard.CREATOR.createFromParcel(parcel)
        assertEquals("Groceries", back.name)
        // A null logo flag comes back as null, not false.
        assertNull(back.isShowPrivatraLogo)
    }

    @Test
    fun jsonObjectsKeepQuotesBackslashesAndNewlinesInKeysAndValues() {
        val json = JSONObject(BCTokenJsonUtil.toJsonObject(linkedMapOf(
            "say \"hi\"" to BCTokenJsonUtil.BCJsonEntry("line\nback\\slash \"quoted\""),
            "card" to BCTokenJsonUtil.BCJsonEntry("{\"id\":1}", true))))
        assertEquals("line\nback\\slash \"quoted\"", json.getString("say \"hi\""))
        assertEquals(1, json.getJSONObject("card").getInt("id"))
    }

    @Test
    fun aLoyaltyNotificationWithoutAFetchedCountStartsAtZero() {
        val notification = BCLoyaltyNotification(JSONObject("""{"message": "Welcome", "expires_after": 2}"""))
        assertEquals("Welcome", notification.message)
        // With no fetched count in the JSON, fetchedEntries starts at 0.
        assertEquals(0, notification.fetchedEntries)
    }
}
