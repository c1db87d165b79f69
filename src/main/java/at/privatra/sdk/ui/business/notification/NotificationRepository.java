/*
 * Contract for an event hub: callers post any BCUiEvent, and each screen or view service
 * subscribes to its own RxJava Observable of typed events, such as navigation, dialog or pin
 * events. The interface fixes only this shape; which posted event reaches which stream, whether
 * streams replay earlier events, and on which thread they emit are left to the implementing class.
 */
package at.privatra.sdk.ui.business.notification;

import at.privatra.sdk.ui.features.bluebuy.BCUiBluebuyViewEvent;
import at.privatra.sdk.ui.features.bluebuy.product.ChooseProductViewEvent;
import at.privatra.sdk.ui.features.bottomsheet.BottomSheetViewEvent;
import at.privatra.sdk.ui.features.card.BCUiCardViewEvent;
import at.privatra.sdk.ui.features.genericchooser.GenericChooserViewEvent;
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEvent;
import at.privatra.sdk.ui.features.pin.BCUiPinViewEvent;
import at.privatra.sdk.ui.features.scan.BCUiScanViewEvent;
import at.privatra.sdk.ui.features.settings.BCUiSettingsViewEvent;
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEvent;
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEvent;
import at.privatra.sdk.ui.features.webview.BCUiWebViewEvent;
import at.privatra.sdk.ui.presentation.viewservices.dialog.DialogEvent;
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEvent;

import io.reactivex.rxjava3.core.Observable;

public interface NotificationRepository {
    /**
     * Single entry point for posting; it takes any BCUiEvent, while reading happens only through
     * the typed getters below.
     */
    void post(BCUiEvent event);

    /**
     * Each getter yields a stream narrowed to one feature's event type, so subscribers need no
     * casting.
     */
    Observable<BCUiBluebuyViewEvent> getBluebuyViewEvent();
    Observable<BottomSheetViewEvent> getBottomSheetViewEvent();
    Observable<BCUiCardViewEvent> getCardViewEvent();
    Observable<ChooseProductViewEvent> getChooseProductViewEvent();
    Observable<DialogEvent> getDialogEvent();
    Observable<GenericChooserViewEvent> getGenericChooserViewEvent();
    Observable<NavigationEvent> getNavigationEvent();
    Observable<BCUiPaymentViewEvent> getPaymentViewEvent();
    Observable<BCUiPinViewEvent> getPinViewEvent();
    Observable<BCUiScanViewEvent> getScanViewEvent();
    Observable<BCUiSettingsViewEvent> getSettingsViewEvent();
    Observable<BCUiTutorialEvent> getTutorialEvent();
    Observable<BCUiVasWebViewEvent> getVasWebViewEvent();
    Observable<BCUiWebViewEvent> getWebViewEvent();
}
