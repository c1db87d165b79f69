/*
 * Holds what a BarcodeView draws. barcodeLabelStyle is fixed at construction: the 48 text style
 * when shortCode is set, and the 24 style otherwise.
 */
package at.privatra.sdk.ui.presentation.views.barcode

import androidx.annotation.StyleRes
import at.privatra.sdk.ui.R

class BarcodeViewModel(
    val longCode: String,
    val shortCode: String?,
    val barcodeColor: String?,
    val showPrivatraLogo: Boolean
) {
    @StyleRes
    val barcodeLabelStyle = if (shortCode != null) {
        R.style.BCUi_Text_Medium_48_FixedBlue
    } else {
        R.style.BCUi_Text_Medium_24_FixedBlue
    }
}
