/*
 * Tracks one card's UI state: its barcode lifecycle, payment state, overlay visibility and a
 * cached cell model. Each merge function returns a copy with one input folded in. The cache lives
 * outside the constructor, so copy() drops it and each merge copies it over by hand. reset,
 * toggleOverlay and updateExpiryState mutate the instance in place instead, and a barcode only
 * becomes expired when updateExpiryState runs.
 */
package at.privatra.sdk.ui.business.models

import android.content.Context
import at.privatra.sdk.token.BCBarcode
import at.privatra.sdk.token.BCCard
import at.privatra.sdk.token.BCOverlayDisplayStrategy
import at.privatra.sdk.token.BCOverlayType
import at.privatra.sdk.ui.business.card.toCardCellModel
import java.util.Date
import java.util.Timer
import java.util.TimerTask

data class CardModel(
    val card: BCCard?,
    var barcodeState: BarcodeState = BarcodeStateNotLoaded.INSTANCE,
    var paymentState: PaymentState? = null,
    var showOverlay: Boolean = false
) {

    // Cached cell model, reused while no overlay is shown
    private var cardCellModel: CardCellModel? = null

    fun canPay(): Boolean =
        card != null && card!!.isActive && barcodeState is BarcodeStateLoaded && paymentState == null && card!!.overlay?.type != BCOverlayType.BLOCKER

    fun getCardCellModel(context: Context, cardCount: Int, isLoading: Boolean): CardCellModel {
        // The cached model is returned only while no overlay is shown; otherwise, or when nothing
        // is cached, a fresh one is built and not stored.
        cardCellModel?.let {
            if (!showOverlay) {
                return it
            }
        }
        return this.toCardCellModel(context, cardCount, isLoading)
    }

    /**
     * An expired barcode stays expired. A loaded one takes the new barcode but keeps its original
     * date, so a refresh does not restart the expiry clock. Otherwise a barcode with an online
     * long code becomes loaded now, and anything else becomes an error.
     */
    fun mergeWithBarcode(barcode: BCBarcode?): CardModel = copy(
        barcodeState = when (barcodeState) {
            is BarcodeStateExpired -> barcodeState
            is BarcodeStateLoaded -> barcode?.let { BarcodeStateLoaded(it, (barcodeState as BarcodeStateLoaded).date) } ?: barcodeState
            else -> barcode?.onlineLongCode?.let { BarcodeStateLoaded(barcode, Date()) } ?: BarcodeStateError.INSTANCE
        }
    ).also { it.cardCellModel = this.cardCellModel }

    fun mergeWithCard(card: BCCard?): CardModel {
        return copy(
            card = card,
            showOverlay = when (card?.overlay?.type) {
                null -> false // no overlay
                BCOverlayType.BLOCKER -> true
                BCOverlayType.WARNING -> card.overlay.displayStrategy == BCOverlayDisplayStrategy.IMMEDIATE
            }
        ).also { it.cardCellModel = this.cardCellModel }
    }

    /**
     * An expired barcode ignores payment updates; otherwise only a blocking overlay stays visible,
     * and the cell cache is rebuilt for the new state.
     */
    fun mergeWithPayment(context: Context, newPaymentState: PaymentState, updateAction: () -> Unit): CardModel {
        if (barcodeState == BarcodeStateExpired.INSTANCE) {
            return this
        }

        return copy(
            paymentState = newPaymentState,
            // Keep the current barcode state
            barcodeState = barcodeState,
            showOverlay = if (card?.overlay?.type == BCOverlayType.BLOCKER) {
                true
            } else {
                false
            }
        ).also { model ->
            model.cardCellModel = model.toCardCellModel(context)
            model.card?.overlay?.let { overlay ->
                if (newPaymentState is PaymentStateSuccess && overlay.displayStrategy == BCOverlayDisplayStrategy.PAYMENT_SUCCESS) {
                    // After a successful payment with the PAYMENT_SUCCESS strategy, the overlay
                    // appears after the delay in milliseconds. It runs on the Timer's own thread,
                    // mutates the returned copy and then calls updateAction.
                    val overlayTimer = Timer()
                    val overlayTimerTask = object : TimerTask() {
                        override fun run() {
                            model.showOverlay = true
                            updateAction()
                        }
                    }
                    overlayTimer.schedule(overlayTimerTask, overlay.displayStrategyAppearanceDelay)
                }
            }
        }
    }

    fun reset() {
        barcodeState = BarcodeStateNotLoaded.INSTANCE
        paymentState = null
        showOverlay = false
        cardCellModel = null
    }

    fun toggleOverlay(swipeBack: Boolean = false) {
        if (card?.overlay?.type == BCOverlayType.WARNING) {
            showOverlay = if (swipeBack) false else !showOverlay
        }
    }

    fun updateExpiryState() {
        (barcodeState as? BarcodeStateLoaded)?.let { state ->
            if (paymentState == null) {
                // Barcode expires after 4 minutes
                if (Date().time - state.date.time >= 240000L) {
                    barcodeState = BarcodeStateExpired.INSTANCE
                    showOverlay = card?.overlay?.type != BCOverlayType.BLOCKER
                }
            }
        }
    }
}
