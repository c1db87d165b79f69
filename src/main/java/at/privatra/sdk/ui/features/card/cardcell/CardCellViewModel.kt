/*
 * Turns each card model emitted by the repository into visibility flags and child view models for
 * one card cell, and turns button taps in those child views into notification events. Views
 * observe the public relays, which replay their latest value to new subscribers. initialize must
 * run before any action lambda fires, because the cancel and delete actions read the card id it
 * stores. The single repository subscription stays active until onCleared disposes it.
 */
package at.privatra.sdk.ui.features.card.cardcell

import android.app.Application
import androidx.lifecycle.ViewModel

import at.privatra.sdk.token.BCOverlay
import at.privatra.sdk.token.BCOverlayAction
import at.privatra.sdk.token.BCOverlayButton
import at.privatra.sdk.token.BCOverlayTarget
import at.privatra.sdk.token.BCOverlayType
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.CardStateActiveBarcode
import at.privatra.sdk.ui.business.models.CardStateBarcodeExpired
import at.privatra.sdk.ui.business.models.CardStateDefault
import at.privatra.sdk.ui.business.models.CardStateError
import at.privatra.sdk.ui.business.models.CardStateOnboarding
import at.privatra.sdk.ui.business.models.CardStateOverlay
import at.privatra.sdk.ui.business.models.CardStatePayment
import at.privatra.sdk.ui.business.models.CardStateSuspended
import at.privatra.sdk.ui.business.models.CardStateWaiting
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnCancelOnboarding
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnDeleteAccount
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnOnboarding
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnReloadBarcode
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnWarningClicked
import at.privatra.sdk.ui.features.card.cardinfo.CardInfoViewModel
import at.privatra.sdk.ui.features.card.cardoverlay.CardOverlayViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.PaymentOverlayViewModel
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.views.barcode.BarcodeViewModel
import at.privatra.sdk.ui.utils.rx.subscribeIO

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * View model for card cell. Solves view visibility and card info view
 * text content based on card model from repository and subscribes for user
 * actions from overlays.
 *
 * @param cardRepository repository of the SDK [CardRepository]
 * @param notificationRepository repository of the SDK [NotificationRepository]
 */
internal class CardCellViewModel(
    private val context: Application,
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository,
) : ViewModel() {

    /**
     * Holder container for subscriptions
     */
    private val disposables = CompositeDisposable()

    /**
     * View visibility for barcode view
     */
    val barcodeViewVisibility = BehaviorRelay.createDefault(false)

    /**
     * View visibility for card info view
     */
    val cardInfoViewVisibility = BehaviorRelay.createDefault(false)

    /**
     * View visibility for overlay view
     */
    val cardOverlayViewVisibility = BehaviorRelay.createDefault(false)

    /**
     * View visibility for payment overlay view
     */
    val paymentOverlayViewVisibility = BehaviorRelay.createDefault(false)

    /**
     * View visibility for waiting view
     */
    val waitingViewVisibility = BehaviorRelay.createDefault(false)

    /**
     * View model for the barcode view
     */
    val barcodeViewModel = BehaviorRelay.create<BarcodeViewModel>()

    /**
     * View model for the card info view
     */
    val cardInfoViewModel = BehaviorRelay.create<CardInfoViewModel>()

    /**
     * View model for the card overlay view
     */
    val cardOverlayViewModel = BehaviorRelay.create<CardOverlayViewModel>()

    /**
     * View model for the payment overlay view
     */
    val paymentOverlayViewModel = BehaviorRelay.create<PaymentOverlayViewModel>()

    /**
     * Id of the current card.
     */
    private lateinit var currentCardId: String

    /**
     * Method initializes the viewModel and subscribes for model changes
     */
    fun initialize(cardId: String) {
        // Fetch initial data
        currentCardId = cardId
        // The subscription is kept in disposables so that onCleared can stop it. Each call to
        // initialize adds another subscription, and earlier ones keep emitting until the view
        // model is cleared.
        val disposable = cardRepository.getCardModel(cardId).subscribeIO { model ->

            // Set default visibilities
            val state = model.state
            // All five flags are pushed on every emission, so visibility is rebuilt from the
            // current state alone. For example, a CardStatePayment model sets only
            // paymentOverlayViewVisibility to true and the other four to false.
            barcodeViewVisibility.accept(state is CardStateActiveBarcode)
            cardInfoViewVisibility.accept(state is CardStateDefault || state is CardStateBarcodeExpired)
            cardOverlayViewVisibility.accept(state is CardStateOverlay || state is CardStateOnboarding || state is CardStateSuspended || state is CardStateError)
            paymentOverlayViewVisibility.accept(state is CardStatePayment)
            // The && binds tighter than ||, so this reads as Waiting or (Default and loading). A
            // loading CardStateDefault therefore shows both the waiting view and the card info
            // view from the line above.
            waitingViewVisibility.accept(state is CardStateWaiting || state is CardStateDefault && state.isLoading)

            val viewState = model.state
            // States without a branch, such as CardStateWaiting, change only visibility. The child
            // view model relays keep their previous values, so a hidden view still holds its last
            // model.
            when (viewState) {
                is CardStateDefault -> {
                    // noMoreCards chooses between the first-card and additional-card texts, and
                    // the same flag picks the matching button text below.
                    val messageRes =
                        if (viewState.noMoreCards)
                            R.string.bcui_cardcell_default_firstcard_message
                        else
                            R.string.bcui_cardcell_default_additionalcard_message
                    val buttonRes =
                        if (viewState.noMoreCards)
                            R.string.bcui_cardcell_default_firstcard_button
                        else
                            R.string.bcui_cardcell_default_additionalcard_button
                    // The message, button text and action are bundled into one CardInfoViewModel,
                    // so the info view receives them together in one emission.
                    cardInfoViewModel.accept(CardInfoViewModel(context.getCustomString(messageRes), context.getCustomString(buttonRes), defaultCardAction()))
                }
                is CardStateOnboarding -> {
                    // The continue button carries its own ONBOARD action, URL and internal-browser
                    // target inside the overlay data. Only the cancel button gets a lambda from
                    // this class.
                    val continueButton = BCOverlayButton(context.getString(R.string.bcui_button_continue), BCOverlayAction.ONBOARD, viewState.continueOnboardingUrl, BCOverlayTarget.INTERNAL_BROWSER)
                    val cancelButton = BCOverlayButton(context.getString(R.string.bcui_button_cancel), BCOverlayAction.CUSTOM, null, null)
                    // The cancel button is passed last, which is the slot that
                    // secondaryButtonAction is paired with below.
                    val onboardingOverlay = BCOverlay(context.getString(R.string.bcui_cardcell_onboarding_title), context.getCustomString(R.string.bcui_cardcell_onboarding_message), null, 0, BCOverlayType.WARNING, continueButton, cancelButton)
                    cardOverlayViewModel.accept(CardOverlayViewModel(onboardingOverlay, secondaryButtonAction = onboardingAction()))
                }
                is CardStateActiveBarcode -> {
                    // The barcode fields are copied from the state as they are. The barcode view
                    // shows only when the state is CardStateActiveBarcode, matching the visibility
                    // flag set above.
                    barcodeViewModel.accept(BarcodeViewModel(viewState.longCode, viewState.shortCode, viewState.barcodeColor, viewState.showPrivatraLogo))
                }
                is CardStateSuspended -> {
                    // The details button opens the state's detailsUrl through its overlay action,
                    // while the delete button is CUSTOM and needs the secondary lambda below.
                    val detailsButton = BCOverlayButton(context.getString(R.string.bcui_cardcell_suspended_button_details), BCOverlayAction.OPEN_URL, viewState.detailsUrl, BCOverlayTarget.INTERNAL_BROWSER)
                    val deleteButton = BCOverlayButton(context.getString(R.string.bcui_cardcell_suspended_button_delete), BCOverlayAction.CUSTOM, null, null)
                    val suspendedOverlay = BCOverlay(context.getString(R.string.bcui_cardcell_suspended_title), context.getString(R.string.bcui_cardcell_suspended_message), null, 0, BCOverlayType.WARNING, detailsButton, deleteButton)
                    cardOverlayViewModel.accept(CardOverlayViewModel(suspendedOverlay, secondaryButtonAction = suspendedAction()))
                }
                // This branch matches by equality with the singleton instance, whereas the
                // visibility line above uses an is check on the same type.
                CardStateBarcodeExpired.INSTANCE -> {
                    cardInfoViewModel.accept(CardInfoViewModel(context.getCustomString(R.string.bcui_cardcell_bluecodeexpired_message), context.getCustomString(R.string.bcui_cardcell_bluecodeexpired_button), barcodeExpiredAction()))
                }
                is CardStateOverlay -> {
                    // The overlay supplied by the state is reused unchanged, and only a primary
                    // action is attached; no secondary action is set for this state.
                    cardOverlayViewModel.accept(
                        CardOverlayViewModel(
                            viewState.cardOverlayViewModel.overlay,
                            primaryButtonAction = overlayAction()
                        )
                    )
                }
                is CardStatePayment -> {
                    // The payment overlay view model comes ready-made from the state and is
                    // forwarded without changes.
                    paymentOverlayViewModel.accept(viewState.paymentViewModel)
                }
                is CardStateError -> {
                    val title = context.getCustomString(R.string.bcui_cardcell_noBarcodes_title)
                    val message = context.getCustomString(R.string.bcui_cardcell_noBarcodes_message)
                    // The reload button is CUSTOM with no URL or target, so a tap does nothing
                    // beyond the errorAction lambda.
                    val button = BCOverlayButton(
                        context.getCustomString(R.string.bcui_cardcell_noBarcodes_button),
                        BCOverlayAction.CUSTOM,
                        null,
                        null
                    )

                    // This overlay is the only BLOCKER type built here, and it leaves null in the
                    // button slot that the other overlays fill first. Its one button sits in the
                    // secondary slot.
                    val errorOverlay = BCOverlay(
                        title,
                        message,
                        null,
                        0,
                        BCOverlayType.BLOCKER,
                        null,
                        button
                    )

                    // Tapping the error button posts the same reload event as the expired-barcode
                    // info view.
                    cardOverlayViewModel.accept(CardOverlayViewModel(errorOverlay, secondaryButtonAction = errorAction()))
                }
                else -> {}
            }
        }
        disposables.add(disposable)
    }

    /**
     * Button action of the default card info view: adds a card
     */
    private fun defaultCardAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnOnboarding()) }

    /**
     * Cancel action of the onboarding overlay
     */
    private fun onboardingAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnCancelOnboarding(currentCardId)) }

    /**
     * Delete action of the suspended card overlay
     */
    private fun suspendedAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnDeleteAccount(currentCardId)) }

    /**
     * Button action of the expired barcode info view
     */
    private fun barcodeExpiredAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE) }

    /**
     * Primary button action of a card overlay: its HIDE button hides the warning
     */
    private fun overlayAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnWarningClicked(forceHide = true)) }

    /**
     * Button action of the error overlay: fetches the barcodes again
     */
    private fun errorAction(): () -> Unit = { notificationRepository.post(BCUiCardViewEventOnReloadBarcode.INSTANCE) }

    /**
     * Disposing here ends the repository subscription, so no relay receives values after the view
     * model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
