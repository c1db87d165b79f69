package at.privatra.sdk.ui.business.models

import at.privatra.sdk.token.BCBarcode
import java.util.Date

/** State of a card's payment barcode. */
abstract class BarcodeState

/** A barcode is shown; [date] is when it was fetched (it expires after a while). */
data class BarcodeStateLoaded(val barcode: BCBarcode, val date: Date) : BarcodeState()
