/*
 * Drives the payment screen end to end in the example application under Robolectric: each test
 * builds a PaymentHost, either signs up or unlocks it with a PIN, then acts on views by id or text
 * and waits on a named condition before the next step. Merchant requests are sent as JSON bodies
 * that carry the barcode currently shown, so every new payment first needs a fresh barcode from
 * the reload page. Tests read results from the BCTokenManager singleton and from repositories in
 * the Koin container. A shop's deep link enters as the Intent the host is started with.
 */
package at.privatra.sdk.ui

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import java.net.URLEncoder
import at.privatra.sdk.example.ExampleApplication
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.token.await
import at.privatra.sdk.token.onboardCard
import at.privatra.sdk.token.registeredTokenManager
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.card.BCUiCardFragment
import at.privatra.sdk.ui.features.card.cardcontainer.CardContainerFragment
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserverImpl
import at.privatra.sdk.ui.injection.KoinContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Payment screen, card wallet and barcodes, payment overlay, remove a card, reset, a shop's link, in the example host against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class PaymentScreenTest {

    @Test
    fun cardsShowTheirBarcodesAndPaymentsAndMerchantTokensAreAnswered() {
        val host = PaymentHost()
        host.signUp()
        host.addCards("Groceries", "Fuel")
        // A charge names a shown barcode, so both cards must be listed as tabs and a barcode must
        // be on screen before the merchant can send one.
        host.until("two tabs") { host.tabs() == 2 && host.barcodes().isNotEmpty() }
        val first = host.barcodes().first()

        // The amount is an integer, 1250 here with currency EUR. The value returned is later
        // handed to settled, whose text is checked for the request's outcome.
        val paid = host.merchant("charge", """{"barcode":"$first","amount":1250,"currency":"EUR","merchant":"Corner Shop"}""")
        host.until("payment overlay") { host.shown(R.id.confirmButton).isNotEmpty() }
        assertTrue(host.texts().contains("Corner Shop"))
        // The payment is approved by swiping the confirm button, not by tapping it.
        host.swipe(R.id.confirmButton)
        host.until("settled") { host.settled(paid).contains("APPROVED") }
        val alarms = shadowOf(host.activity.getSystemService(AlarmManager::class.java))
        // The payment notification goes through an AlarmManager alarm. Robolectric does not fire
        // alarms by itself, so the test sends the next scheduled alarm's PendingIntent.
        host.until("the payment notification's alarm") { alarms.peekNextScheduledAlarm() != null }
        alarms.peekNextScheduledAlarm()!!.operation!!.send()
        host.until("the payment notification") { shadowOf(host.activity.getSystemService(NotificationManager::class.java)).allNotifications.isNotEmpty() }
        host.until("reload page") { host.shown(R.id.reloadButton).isNotEmpty() }
        host.click(R.id.reloadButton)
        // After a payment the card shows a reload page, and reloading must give a barcode that
        // differs from the one just paid with.
        host.until("a new barcode") { host.barcodes().isNotEmpty() && host.barcodes().first() != first }

        // This second charge names the new barcode and is turned down through the overlay's cancel
        // button.
        val cancelled = host.merchant("charge", """{"barcode":"${host.barcodes().first()}","amount":300,"currency":"EUR","merchant":"Kiosk"}""")
        host.until("payment overlay") { host.shown(R.id.cancelButton).isNotEmpty() }
        host.click(R.id.cancelButton)
        host.until("cancelled") { host.settled(cancelled).contains("CANCELLED") }

        host.until("reload page") { host.shown(R.id.reloadButton).isNotEmpty() }
        host.click(R.id.reloadButton)
        host.until("a new barcode") { host.barcodes().isNotEmpty() }
        // A token request carries only the barcode and the merchant, with no amount or currency,
        // and it opens its own overlay.
        host.merchant("token-request", """{"barcode":"${host.barcodes().first()}","merchant":"Web Shop"}""")
        host.until("merchant token overlay") { host.shown(R.id.confirmButton).isNotEmpty() }
        host.swipe(R.id.confirmButton)
        host.until("token confirmed") { host.texts().contains("Merchant token confirmed") }
    }

    @Test
    fun aCardViewMadeAgainKeepsItsOneCardContainer() {
        val host = PaymentHost()
        host.signUp()
        // The card fragment sits inside child fragment managers, so this collects fragments at
        // every depth. The later single call fails unless exactly one BCUiCardFragment exists.
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        val card = all(host.activity.supportFragmentManager).single { it is BCUiCardFragment }
        // the view is destroyed and made again while the fragment lives
        card.parentFragmentManager.beginTransaction().detach(card).commitNow()
        card.parentFragmentManager.beginTransaction().attach(card).commitNow()
        host.idle(500)
        // Rebuilding the view must not add a second CardContainerFragment to the child fragment
        // manager, which lives on with the fragment.
        assertEquals(1, card.childFragmentManager.fragments.count { it is CardContainerFragment })
    }

    @Test
    fun aSuspendedCardIsRemoved() {
        val host = PaymentHost()
        host.signUp()
        host.addCards("Groceries", suspended = "Old card")
        host.until("two tabs") { host.tabs() == 2 }
        host.click(R.id.forwardButton)
        host.clickText("Delete card")
        host.clickText("Remove")
        // A tab count of 0 with two cards earlier at 2 shows that tabs appear only when there is
        // more than one card.
        host.until("one card") { host.tabs() == 0 && host.texts().contains("Groceries") }
        // The removal must reach the token manager as well as the screen. await turns the
        // callback-based getCards into a direct list.
        assertEquals(listOf("Groceries"), await<List<BCCard>> { BCTokenManager.Instance.get().getCards(it) }.map { it.name })
    }

    @Test
    fun aCardsWarningIsHiddenAndShownAgain() {
        // The overlay opens at once, with IMMEDIATE as its display strategy, and its only button
        // carries the HIDE action.
        val warning = """{"type":"WARNING","title":"Card expires soon","body":"Renew it in the portal.","display_strategy":"IMMEDIATE",""" +
            """"primary_button":{"label":"Hide","action":"HIDE"}}"""
        // The warning JSON is URL-encoded and given to onboardCard as an overlay parameter, so the
        // card is stored with the warning attached.
        val host = PaymentHost { onboardCard(registeredTokenManager("driver"), "Fuel", "&overlay=" + URLEncoder.encode(warning, "UTF-8")) }
        host.unlock("1234")
        host.until("the card's warning") { host.texts().contains("Card expires soon") }
        host.clickText("Hide")
        host.until("the barcode") { !host.texts().contains("Card expires soon") && host.barcodes().isNotEmpty() }
        host.idle(1100) // the SDK's buttons take one tap a second
        // The warning icon brings back the hidden warning, with its body text.
        host.click(R.id.iconWarning)
        host.until("the warning again") { host.texts().contains("Renew it in the portal.") }
    }

    @Test
    fun theAppIsReset() {
        val host = PaymentHost()
        host.signUp()
        host.click(R.id.iconSettings)
        host.clickText("Reset app")
        host.until("reset dialog") { host.texts().contains("Reset app?") }
        // "Reset app" is both the settings row and the dialog's confirm button, so this second
        // click confirms the reset.
        host.clickText("Reset app")
        host.until("reset done") { host.texts().contains("All cards and settings were removed from this device.") }
        host.clickText("Close")
        host.until("first view") { host.texts().contains("Welcome") }
        // After the reset the token manager is back in its first state, SDK_NEW.
        assertEquals(BCSdkState.SDK_NEW, BCTokenManager.Instance.get().state)
    }

    @Test
    fun aShopsBarcodeRequestEndsInTheShop() {
        val link = "example://request-barcode?mcomToken=order-7&merchant=Web%20Shop&price=990&currency=EUR&x-success=shop://paid"
        // The host starts from this link, so the payment overlay appears as soon as the PIN
        // unlocks the wallet.
        val host = PaymentHost(Intent(Intent.ACTION_VIEW, Uri.parse(link))) { onboardCard(registeredTokenManager("shopper"), "Groceries") }
        host.unlock("1234")
        host.until("payment overlay") { host.shown(R.id.confirmButton).isNotEmpty() }
        assertTrue(host.texts().contains("Web Shop"))
        // The barcode is read while the overlay is still shown, so the link sent back to the shop
        // can be checked against it.
        val barcode = KoinContext.koin.get<CardRepository>().getCurrentBarcode()
        host.swipe(R.id.confirmButton)
        host.until("the shop's page") { shadowOf(host.activity).peekNextStartedActivity() != null }
        assertEquals("shop://paid?token=order-7&barcode=$barcode", shadowOf(host.activity).nextStartedActivity.dataString)
    }

    @Test
    fun aShopsSuccessLinkWithItsOwnQueryGetsTheTokenAndBarcodeAsParameters() {
        // %26 decodes to &, so the token is order&7. The success URL is encoded as a whole because
        // it has a query of its own.
        val link = "example://request-barcode?mcomToken=order%267&merchant=Web%20Shop&price=990&currency=EUR&x-success=" +
            URLEncoder.encode("shop://paid?order=7", "UTF-8")
        val host = PaymentHost(Intent(Intent.ACTION_VIEW, Uri.parse(link))) { onboardCard(registeredTokenManager("shopper"), "Groceries") }
        host.unlock("1234")
        host.until("payment overlay") { host.shown(R.id.confirmButton).isNotEmpty() }
        val barcode = KoinContext.koin.get<CardRepository>().getCurrentBarcode()
        host.swipe(R.id.confirmButton)
        host.until("the shop's page") { shadowOf(host.activity).peekNextStartedActivity() != null }
        val paid = shadowOf(host.activity).nextStartedActivity.data!!
        // The shop's own order=7 must survive, and the token must read back decoded as order&7, so
        // the & is encoded again when the parameters are added.
        assertEquals(listOf("7", "order&7", barcode), listOf("order", "token", "barcode").map { paid.getQueryParameter(it) })
    }

    @Test
    fun aShopsLinkIsKeptWhenTheAppComesBackToTheForegroundAndClearedInTheBackground() {
        // This link has no price or currency.
        val link = "example://request-barcode?mcomToken=order-8&merchant=Web%20Shop&x-success=shop://paid"
        val host = PaymentHost(Intent(Intent.ACTION_VIEW, Uri.parse(link))) { onboardCard(registeredTokenManager("shopper"), "Groceries") }
        // The check runs before the wallet is unlocked, while the legal terms or the PIN prompt is
        // still shown.
        host.until("the legal terms or the PIN") { host.texts().contains("Accept") || host.texts().contains("Enter your PIN") }
        val settings = KoinContext.koin.get<SettingsRepository>()
        val lifecycle = KoinContext.koin.get<LifecycleObserver>() as LifecycleObserverImpl
        settings.setClearUrlSchemeOnBackground(true) // as the payment screen marks a shop's link
        lifecycle.onBecameForeground()
        host.idle(300)
        // Coming back to the foreground keeps the whole link as the stored URL scheme.
        assertEquals(link, settings.config.urlScheme)
        lifecycle.onBecameBackground()
        // Going to the background with the flag set clears the stored link.
        host.until("the link cleared") { settings.config.urlScheme == null }
    }
}
