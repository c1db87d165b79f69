/*
 * Turns a CardModel into what the card screen draws. The main result is a CardCellModel whose
 * single state comes from a nested decision on card state, barcode state, the overlay flag and
 * payment state. Each payment state is wrapped in a CardStatePayment that holds an overlay view
 * model built with the given context. A CardHeaderModel is also built, which sets the header text
 * and the enabled, disabled or hidden icons. Both are plain mappings that keep no state between
 * calls, so they can be called again on every model change.
 */
package at.privatra.sdk.ui.business.card

import android.content.Context
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCCardState
import at.privatra.sdk.token.BCOverlayType
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.BarcodeStateError
import at.privatra.sdk.ui.business.models.BarcodeStateExpired
import at.privatra.sdk.ui.business.models.BarcodeStateLoaded
import at.privatra.sdk.ui.business.models.BarcodeStateLoading
import at.privatra.sdk.ui.business.models.BarcodeStateNotLoaded
import at.privatra.sdk.ui.business.models.CardCellModel
import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.business.models.CardModel
import at.privatra.sdk.ui.business.models.CardStateActiveBarcode
import at.privatra.sdk.ui.business.models.CardStateBarcodeExpired
import at.privatra.sdk.ui.business.models.CardStateDefault
import at.privatra.sdk.ui.business.models.CardStateError
import at.privatra.sdk.ui.business.models.CardStateOnboarding
import at.privatra.sdk.ui.business.models.CardStateOverlay
import at.privatra.sdk.ui.business.models.CardStatePayment
import at.privatra.sdk.ui.business.models.CardStateSuspended
import at.privatra.sdk.ui.business.models.CardStateWaiting
import at.privatra.sdk.ui.business.models.PaymentMessageModel
import at.privatra.sdk.ui.business.models.PaymentModel
import at.privatra.sdk.ui.business.models.PaymentStateCancelled
import at.privatra.sdk.ui.business.models.PaymentStateConfirm
import at.privatra.sdk.ui.business.models.PaymentStateError
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenCancelled
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenConfirm
import at.privatra.sdk.ui.business.models.PaymentStateMerchantTokenRevoked
import at.privatra.sdk.ui.business.models.PaymentStateMessage
import at.privatra.sdk.ui.business.models.PaymentStateSuccess
import at.privatra.sdk.ui.business.models.WalletState
import at.privatra.sdk.ui.business.models.WalletStateLocked
import at.privatra.sdk.ui.business.models.PaymentStateTokenBurned
import at.privatra.sdk.ui.features.card.cardoverlay.CardOverlayViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.message.PaymentOverlayMessageViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayConfirmMerchantTokenViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayConfirmViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayErrorViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayMerchantTokenRevokedViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlaySuccessViewModel
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayTokenBurnedViewModel
import at.privatra.sdk.ui.presentation.extensions.getCustomString

/**
 * Appends the flag with "&", so the portal URL is expected to carry a query already. For example,
 * a URL ending in "?a=1" becomes "...?a=1&uses_new_url_scheme=1".
 */
fun BCCard.getContinueOnboardingUrl(): String = "$onboardingPortalUrl&uses_new_url_scheme=1"

/**
 * Card state is checked first, then barcode state, then the overlay, then payment state. A null
 * card, or any state not listed, falls to CardStateDefault. Its first flag is true only for
 * a card count of 0 or 1, so 2 cards give false.
 */
fun CardModel.toCardCellModel(
    context: Context,
    cardCount: Int = 0,
    isLoading: Boolean = false,
) =
    CardCellModel(
        when (card?.state) {
            // ACTIVE and PREVIEW cards follow the same path, which is driven by the barcode state.
            BCCardState.ACTIVE, BCCardState.PREVIEW -> {
                // The smart-cast local lets each branch read the subtype's fields, such as
                // barcode.
                when (val barcodeState = barcodeState) {
                    is BarcodeStateLoading -> CardStateWaiting.INSTANCE
                    is BarcodeStateLoaded -> {
                        // The barcode is read here but used only in the branch with no payment
                        // state.
                        val barcode = barcodeState.barcode
                        val overlay = card?.overlay
                        // An overlay shown on the card wins over everything below. While
                        // showOverlay is true and the card has an overlay, no payment overlay or
                        // barcode is shown.
                        if (showOverlay && overlay != null) {
                            CardStateOverlay(CardOverlayViewModel(overlay))
                        } else {
                            // Each payment state maps to its own overlay view model. Every "as
                            // PaymentModel" or "as PaymentMessageModel" cast throws a
                            // ClassCastException if the state carries another model type. Any
                            // payment subtype that is not listed falls to the waiting state.
                            when (val currentPaymentState = paymentState) {
                                is PaymentStateConfirm ->
                                    CardStatePayment(
                                        PaymentOverlayConfirmViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel
                                        )
                                    )

                                is PaymentStateMerchantTokenConfirm ->
                                    CardStatePayment(
                                        PaymentOverlayConfirmMerchantTokenViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel,
                                            currentPaymentState.confirmMessage
                                        )
                                    )

                                is PaymentStateSuccess ->
                                    CardStatePayment(
                                        PaymentOverlaySuccessViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel,
                                            currentPaymentState.isMerchantTokenState
                                        )
                                    )

                                is PaymentStateError ->
                                    CardStatePayment(
                                        PaymentOverlayErrorViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel,
                                            showMerchant = currentPaymentState.isMerchantTokenState,
                                        )
                                    )

                                is PaymentStateCancelled ->
                                    CardStatePayment(
                                        PaymentOverlayErrorViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel,
                                            isCancelled = true
                                        )
                                    )

                                is PaymentStateMerchantTokenCancelled ->
                                    CardStatePayment(
                                        PaymentOverlayConfirmMerchantTokenViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel,
                                            confirmed = true
                                        )
                                    )

                                is PaymentStateMerchantTokenRevoked ->
                                    CardStatePayment(
                                        PaymentOverlayMerchantTokenRevokedViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel
                                        )
                                    )

                                is PaymentStateMessage ->
                                    CardStatePayment(
                                        PaymentOverlayMessageViewModel(
                                            currentPaymentState.paymentOverlayModel as PaymentMessageModel
                                        )
                                    )

                                is PaymentStateTokenBurned ->
                                    CardStatePayment(
                                        PaymentOverlayTokenBurnedViewModel(
                                            context,
                                            currentPaymentState.paymentOverlayModel as PaymentModel
                                        )
                                    )

                                // With no payment in progress, the live barcode is shown. It uses
                                // the online long code and the short code. The logo is shown when
                                // the card's flag is null.
                                null ->
                                    CardStateActiveBarcode(
                                        longCode = barcode.onlineLongCode,
                                        shortCode = barcode.shortCode,
                                        barcodeColor = card?.barcodeColor,
                                        showPrivatraLogo = card?.isShowPrivatraLogo ?: true,
                                    )

                                else -> CardStateWaiting.INSTANCE
                            }
                        }
                    }

                    is BarcodeStateNotLoaded ->
                        CardStateWaiting.INSTANCE

                    is BarcodeStateExpired -> {
                        // An expired barcode gives the same overlay precedence as a loaded one.
                        // Only without an overlay does the expired state appear.
                        val overlay = card?.overlay
                        if (showOverlay && overlay != null) {
                            CardStateOverlay(CardOverlayViewModel(overlay))
                        } else {
                            CardStateBarcodeExpired.INSTANCE
                        }
                    }

                    is BarcodeStateError ->
                        CardStateError(Exception("Failed loading barcodes."))

                    else -> CardStateWaiting.INSTANCE
                }
            }

            // The card is non-null here: a null card gives a null state, and a null state always
            // goes to the default branch.
            BCCardState.ONBOARDING ->
                CardStateOnboarding(continueOnboardingUrl = card!!.getContinueOnboardingUrl())

            // The help link comes from a string resource, read through getCustomString rather than
            // directly from the context.
            BCCardState.SUSPENDED ->
                CardStateSuspended(detailsUrl = context.getCustomString(R.string.bcui_static_url_suspendedHelp))

            else ->
                CardStateDefault(
                    cardCount <= 1,
                    isLoading
                )
        }
    )

/**
 * The header above the cards: the card's name; the warning icon only for a card with a warning
 * overlay; scan and settings are disabled while the wallet is locked to a payment.
 */
@Suppress("UNUSED_PARAMETER")
fun CardModel.getCardHeaderModel(context: Context, walletState: WalletState): CardHeaderModel {
    // Scan and settings share this one value, so they are always enabled or disabled together.
    val actions = if (walletState is WalletStateLocked) CardHeaderModel.IconState.DISABLED else CardHeaderModel.IconState.ENABLED
    // The name falls back from displayName to name, and it is null when both are null or there is
    // no card. The warning icon is hidden, not disabled, when the overlay is missing or is not of
    // type WARNING.
    return CardHeaderModel(
        cardName = card?.displayName ?: card?.name,
        showScanButton = actions,
        showWarningButton = if (card?.overlay?.type == BCOverlayType.WARNING) CardHeaderModel.IconState.ENABLED else CardHeaderModel.IconState.HIDDEN,
        showSettingsButton = actions
    )
}
