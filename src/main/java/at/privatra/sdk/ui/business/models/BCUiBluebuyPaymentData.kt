package at.privatra.sdk.ui.business.models

import android.content.Context
import at.privatra.sdk.ui.presentation.extensions.formatAmount
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getContinueButton

/** A vending machine's payment request as the BlueBuy screens show it. */
data class BCUiBluebuyPaymentData(
    val amount: Int,
    val currencyCode: String?,
    val currencySymbol: String?,
    val merchant: String,
    val confirmedAction: (() -> Unit)? = null,
    val cancelledAction: (() -> Unit)? = null
)

/** The machine's payment request as a dialog: merchant, amount, cancel and continue (pay). */
fun BCUiBluebuyPaymentData.toDialogModel(context: Context): BCUiDialogModel = BCUiDialogModel(
    title = merchant,
    message = Currency(currencyCode = currencyCode ?: "EUR", currencySymbol = currencySymbol).formatAmount(amount) ?: "",
    actions = listOf(
        context.getCancelButton { cancelledAction?.invoke() },
        context.getContinueButton { confirmedAction?.invoke() }
    )
)
