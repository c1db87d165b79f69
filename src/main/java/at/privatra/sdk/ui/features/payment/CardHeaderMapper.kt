/*
 * Wraps the possibly empty card header in a CardHeaderViewModel; its single shared instance is the
 * map function for the payment view model's header stream.
 */
package at.privatra.sdk.ui.features.payment

import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.presentation.views.cardheader.CardHeaderViewModel
import at.privatra.sdk.ui.utils.rx.Nullable

internal class CardHeaderMapper private constructor() : (Nullable<CardHeaderModel?>) -> CardHeaderViewModel {
    override fun invoke(header: Nullable<CardHeaderModel?>): CardHeaderViewModel {
        return CardHeaderViewModel(header.value)
    }

    companion object {
        val instance = CardHeaderMapper()
    }
}
