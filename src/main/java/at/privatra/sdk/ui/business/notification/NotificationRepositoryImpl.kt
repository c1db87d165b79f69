package at.privatra.sdk.ui.business.notification

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEvent
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductViewEvent
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEvent
import at.privatra.sdk.ui.features.card.BCUiCardViewEvent
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewEvent
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEvent
import at.privatra.sdk.ui.features.pin.BCUiPinViewEvent
import at.privatra.sdk.ui.features.scan.BCUiScanViewEvent
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEvent
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEvent
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEvent
import at.privatra.sdk.ui.features.webview.BCUiWebViewEvent
import at.privatra.sdk.ui.presentation.viewservices.dialog.DialogEvent
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEvent

import ja.c

/**
 * The context is used only to obtain the LocalBroadcastManager for EXTERNAL and ALL events.
 */
class NotificationRepositoryImpl(private val context: Context) : NotificationRepository {

    /**
     * Each relay is also assigned to its overriding property, so subscribers and
     * dispatchToSubjects share one instance per event type.
     */
    private val webViewEventRelay = c<BCUiWebViewEvent>()
    override val webViewEvent: yb.c<BCUiWebViewEvent> = webViewEventRelay
    private val vasWebViewEventRelay = c<BCUiVasWebViewEvent>()
    override val vasWebViewEvent: yb.c<BCUiVasWebViewEvent> = vasWebViewEventRelay
    private val tutorialEventRelay = c<BCUiTutorialEvent>()
    override val tutorialEvent: yb.c<BCUiTutorialEvent> = tutorialEventRelay
    private val pinViewEventRelay = c<BCUiPinViewEvent>()
    override val pinViewEvent: yb.c<BCUiPinViewEvent> = pinViewEventRelay
    private val chooseProductViewEventRelay = c<ChooseProductViewEvent>()
    override val chooseProductViewEvent: yb.c<ChooseProductViewEvent> = chooseProductViewEventRelay
    private val genericChooserViewEventRelay = c<GenericChooserViewEvent>()
    override val genericChooserViewEvent: yb.c<GenericChooserViewEvent> = genericChooserViewEventRelay
    private val cardViewEventRelay = c<BCUiCardViewEvent>()
    override val cardViewEvent: yb.c<BCUiCardViewEvent> = cardViewEventRelay
    private val scanViewEventRelay = c<BCUiScanViewEvent>()
    override val scanViewEvent: yb.c<BCUiScanViewEvent> = scanViewEventRelay
    private val settingsViewEventRelay = c<BCUiSettingsViewEvent>()
    override val settingsViewEvent: yb.c<BCUiSettingsViewEvent> = settingsViewEventRelay
    private val bottomSheetViewEventRelay = c<BottomSheetViewEvent>()
    override val bottomSheetViewEvent: yb.c<BottomSheetViewEvent> = bottomSheetViewEventRelay
    private val paymentViewEventRelay = c<BCUiPaymentViewEvent>()
    override val paymentViewEvent: yb.c<BCUiPaymentViewEvent> = paymentViewEventRelay
    private val bluebuyViewEventRelay = c<BCUiBluebuyViewEvent>()
    override val bluebuyViewEvent: yb.c<BCUiBluebuyViewEvent> = bluebuyViewEventRelay
    private val navigationEventRelay = c<NavigationEvent>()
    override val navigationEvent: yb.c<NavigationEvent> = navigationEventRelay
    private val dialogEventRelay = c<DialogEvent>()
    override val dialogEvent: yb.c<DialogEvent> = dialogEventRelay

    /**
     * The action comes from event.actionName. The event itself is stored under EXTRAS_KEY, where
     * toBCUiEvent reads it back.
     */
    private fun broadcastEvent(event: BCUiEvent) {
        val intent = Intent(event.actionName).putExtra(BCUiEvent.EXTRAS_KEY, event)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * The first matching branch wins, so an event implementing two of these types reaches only the
     * earlier relay. An event matching none is dropped without error.
     */
    private fun dispatchToSubjects(event: BCUiEvent) {
        when (event) {
            is BCUiWebViewEvent -> webViewEventRelay.accept(event)
            is BCUiVasWebViewEvent -> vasWebViewEventRelay.accept(event)
            is BCUiTutorialEvent -> tutorialEventRelay.accept(event)
            is BCUiPinViewEvent -> pinViewEventRelay.accept(event)
            is ChooseProductViewEvent -> chooseProductViewEventRelay.accept(event)
            is GenericChooserViewEvent -> genericChooserViewEventRelay.accept(event)
            is BCUiCardViewEvent -> cardViewEventRelay.accept(event)
            is BCUiScanViewEvent -> scanViewEventRelay.accept(event)
            is BCUiSettingsViewEvent -> settingsViewEventRelay.accept(event)
            is BottomSheetViewEvent -> bottomSheetViewEventRelay.accept(event)
            is BCUiPaymentViewEvent -> paymentViewEventRelay.accept(event)
            is BCUiBluebuyViewEvent -> bluebuyViewEventRelay.accept(event)
            is NavigationEvent -> navigationEventRelay.accept(event)
            is DialogEvent -> dialogEventRelay.accept(event)
        }
    }

    // INTERNAL events go to the in-process relays, EXTERNAL ones to a local broadcast
    override fun post(event: BCUiEvent) {
        // Any event type other than these three falls through to Unit and is neither relayed nor
        // broadcast.
        when (event.eventType) {
            BCUiEventType.INTERNAL -> dispatchToSubjects(event)
            BCUiEventType.EXTERNAL -> broadcastEvent(event)
            // In-process subscribers receive the event before the local broadcast is sent.
            BCUiEventType.ALL -> {
                dispatchToSubjects(event)
                broadcastEvent(event)
            }
            else -> Unit
        }
    }
}
