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

import yb.c;

/**
 * One entry point takes every BCUiEvent, while each getter hands out a stream typed to a single
 * screen's or service's events. A new event type needs a matching getter here, and every
 * implementation must then supply it.
 */
public interface NotificationRepository {
    /**
     * Accepts any BCUiEvent, tracking events included, through this single method.
     */
    void post(BCUiEvent event);

    c<BCUiBluebuyViewEvent> getBluebuyViewEvent();
    c<BottomSheetViewEvent> getBottomSheetViewEvent();
    c<BCUiCardViewEvent> getCardViewEvent();
    c<ChooseProductViewEvent> getChooseProductViewEvent();
    c<DialogEvent> getDialogEvent();
    c<GenericChooserViewEvent> getGenericChooserViewEvent();
    c<NavigationEvent> getNavigationEvent();
    c<BCUiPaymentViewEvent> getPaymentViewEvent();
    c<BCUiPinViewEvent> getPinViewEvent();
    c<BCUiScanViewEvent> getScanViewEvent();
    c<BCUiSettingsViewEvent> getSettingsViewEvent();
    c<BCUiTutorialEvent> getTutorialEvent();
    c<BCUiVasWebViewEvent> getVasWebViewEvent();
    c<BCUiWebViewEvent> getWebViewEvent();
}
