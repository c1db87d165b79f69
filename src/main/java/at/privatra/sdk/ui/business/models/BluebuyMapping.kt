/*
 * Converts vending-machine data into Bluebuy payment data and then into the PaymentModel shown in
 * the UI, carrying the optional confirm and cancel callbacks through both steps. withError builds
 * the error model from that data when present, or from fixed fallback values otherwise.
 */
package at.privatra.sdk.ui.business.models

import at.privatra.sdk.bluetooth.BCVendingMachine

fun BCVendingMachine.toPaymentData(
    confirmedAction: (() -> Unit)? = null,
    cancelledAction: (() -> Unit)? = null
): BCUiBluebuyPaymentData =
    BCUiBluebuyPaymentData(
        amount = amount,
        currencyCode = currency,
        currencySymbol = null,
        merchant = merchant,
        confirmedAction = confirmedAction,
        cancelledAction = cancelledAction
    )

/**
 * A missing currency code becomes "EUR"; the symbol is passed through as is, and toPaymentData
 * always leaves it null.
 */
fun BCUiBluebuyPaymentData.toPaymentModel(error: BCUiError? = null): PaymentModel =
    PaymentModel(
        amount = amount,
        currency = Currency(currencyCode = currencyCode ?: "EUR", currencySymbol = currencySymbol),
        merchant = merchant,
        error = error?.message,
        confirmedAction = confirmedAction,
        cancelledAction = cancelledAction
    )

fun PaymentModel.Companion.withError(error: BCUiError, data: BCUiBluebuyPaymentData?): PaymentModel =
    data?.toPaymentModel(error) ?: PaymentModel(
        amount = Int.MIN_VALUE,
        currency = Currency(),
        merchant = "",
        error = error.message
    )
