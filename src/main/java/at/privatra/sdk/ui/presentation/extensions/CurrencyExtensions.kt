package at.privatra.sdk.ui.presentation.extensions

import at.privatra.sdk.ui.business.models.Currency
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun Currency.formatAmount(amountInCents: Long): String? {
    // Int.MIN_VALUE yields null instead of a formatted amount.
    if (amountInCents == Int.MIN_VALUE.toLong()) {
        return null
    }

    val locale = Locale.getDefault()

    // use German defaults for device settings Austria
    val formattingLocale =
        if (locale.language == "de" && locale.country == "AT") {
            // leave language ("de") untouched while adjusting only country ("DE")
            Locale(locale.language, "DE", locale.variant)
        } else locale

    val format = NumberFormat.getCurrencyInstance(formattingLocale)

    // No fraction digits for a zero amount, otherwise exactly 2 digits after comma.
    format.minimumFractionDigits = if (amountInCents == 0L) 0 else 2
    format.maximumFractionDigits = 2

    format.currency = java.util.Currency.getInstance(currencyCode)

    // if a currency symbol is provided, explicitly replace it
    currencySymbol?.let { symbol ->
        (format as? DecimalFormat)?.apply {
            // DecimalFormat hands out a copy of its symbols, so the changed copy must be set back.
            with(decimalFormatSymbols) {
                currencySymbol = symbol
                decimalFormatSymbols = this
            }
        }
    }

    // the amount in cents always needs to be divided by 100 to get the actual amount for the formatter to work correctly
    return format.format(amountInCents.toDouble() / 100)
}

/**
 * The value is taken as whole units, so 2.5f becomes 250 cents; toLong truncates toward zero.
 */
fun Currency.formatAmount(amount: Float) = formatAmount((amount * 100L).toLong())

fun Currency.formatAmount(amountInCents: Int) = formatAmount(amountInCents.toLong())
