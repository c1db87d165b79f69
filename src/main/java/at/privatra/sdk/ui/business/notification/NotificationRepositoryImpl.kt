/*
 * Routes UI events handed to post into in-process RxJava relays, a local broadcast, or both,
 * depending on each event's routing type. Each supported event family has one PublishRelay,
 * exposed as an Observable through its getter, and dispatchToSubjects picks the relay by the
 * event's runtime type. A broadcast wraps the event in an Intent whose action is the event's
 * action name, with the event stored under the shared extras key that Intent.toBCUiEvent reads
 * back. Relays keep no history, so subscribers only receive events posted after they subscribe.
 */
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

import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable

/**
 * The context is used only to look up the LocalBroadcastManager when an event is broadcast.
 */
internal class NotificationRepositoryImpl(private val context: Context) : NotificationRepository {

    /**
     * Each relay is also returned by its overriding getter, so subscribers and
     * dispatchToSubjects share one instance per event type.
     */
    private val webViewEventRelay = PublishRelay.create<BCUiWebViewEvent>()
    /**
     * The relay is returned as an Observable, so subscribers get no accept method; within this
     * class, only dispatchToSubjects, reached from post, pushes events into the relays.
     */
    override fun getWebViewEvent(): Observable<BCUiWebViewEvent> = webViewEventRelay
    private val vasWebViewEventRelay = PublishRelay.create<BCUiVasWebViewEvent>()
    override fun getVasWebViewEvent(): Observable<BCUiVasWebViewEvent> = vasWebViewEventRelay
    private val tutorialEventRelay = PublishRelay.create<BCUiTutorialEvent>()
    override fun getTutorialEvent(): Observable<BCUiTutorialEvent> = tutorialEventRelay
    private val pinViewEventRelay = PublishRelay.create<BCUiPinViewEvent>()
    override fun getPinViewEvent(): Observable<BCUiPinViewEvent> = pinViewEventRelay
    private val chooseProductViewEventRelay = PublishRelay.create<ChooseProductViewEvent>()
    override fun getChooseProductViewEvent(): Observable<ChooseProductViewEvent> = chooseProductViewEventRelay
    private val genericChooserViewEventRelay = PublishRelay.create<GenericChooserViewEvent>()
    override fun getGenericChooserViewEvent(): Observable<GenericChooserViewEvent> = genericChooserViewEventRelay
    private val cardViewEventRelay = PublishRelay.create<BCUiCardViewEvent>()
    override fun getCardViewEvent(): Observable<BCUiCardViewEvent> = cardViewEventRelay
    private val scanViewEventRelay = PublishRelay.create<BCUiScanViewEvent>()
    override fun getScanViewEvent(): Observable<BCUiScanViewEvent> = scanViewEventRelay
    private val settingsViewEventRelay = PublishRelay.create<BCUiSettingsViewEvent>()
    override fun getSettingsViewEvent(): Observable<BCUiSettingsViewEvent> = settingsViewEventRelay
    private val bottomSheetViewEventRelay = PublishRelay.create<BottomSheetViewEvent>()
    override fun getBottomSheetViewEvent(): Observable<BottomSheetViewEvent> = bottomSheetViewEventRelay
    private val paymentViewEventRelay = PublishRelay.create<BCUiPaymentViewEvent>()
    override fun getPaymentViewEvent(): Observable<BCUiPaymentViewEvent> = paymentViewEventRelay
    private val bluebuyViewEventRelay = PublishRelay.create<BCUiBluebuyViewEvent>()
    override fun getBluebuyViewEvent(): Observable<BCUiBluebuyViewEvent> = bluebuyViewEventRelay
    private val navigationEventRelay = PublishRelay.create<NavigationEvent>()
    override fun getNavigationEvent(): Observable<NavigationEvent> = navigationEventRelay
    private val dialogEventRelay = PublishRelay.create<DialogEvent>()
    override fun getDialogEvent(): Observable<DialogEvent> = dialogEventRelay

    /**
     * Receivers must register for the event's action name and can read the event back with
     * Intent.toBCUiEvent.
     */
    private fun broadcastEvent(event: BCUiEvent) {
        // The event is stored through the Serializable extra overload, under the key that
        // toBCUiEvent reads.
        val intent = Intent(event.actionName).putExtra(BCUiEvent.EXTRAS_KEY, event)
        // Delivery stays inside this app's process, so other apps cannot receive these broadcasts.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun dispatchToSubjects(event: BCUiEvent) {
        // Branches are tried top to bottom and stop at the first match, so an event of two listed
        // types reaches only the earlier relay. An event that matches none of them is dropped
        // without error.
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
        // For example, a BCUiPinViewEvent typed ALL reaches the subscribers of pinViewEventRelay
        // and is also sent as an Intent whose action is its action name.
        when (event.eventType) {
            BCUiEventType.INTERNAL -> dispatchToSubjects(event)
            BCUiEventType.EXTERNAL -> broadcastEvent(event)
            BCUiEventType.ALL -> {
                // Relays are fed first, and PublishRelay emits on the calling thread, so
                // subscribers without a scheduler switch finish before the broadcast is sent.
                dispatchToSubjects(event)
                broadcastEvent(event)
            }
        }
    }
}
