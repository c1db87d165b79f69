package at.privatra.sdk.ui.features.card

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.presentation.views.cardheader.CardHeaderViewModel
import at.privatra.sdk.ui.utils.rx.Nullable

import bc.a_2

import ic.m_2

import ja.b_2

internal class BCUiCardViewModel(
    cardRepository: CardRepository
) : ViewModel() {

    private val disposables = a_2()
    private val viewModel: b_2<CardHeaderViewModel> = b_2()

    val cardHeaderViewModel: b_2<CardHeaderViewModel>
        get() = viewModel

    init {
        // Maps the current card header to its view model and pushes it into the relay
        disposables.c(
            m_2(cardRepository.getCurrentCardHeader(), CardHeaderMapper::invoke)
                .k(viewModel)
        )
    }

    private object CardHeaderMapper : (Nullable<CardHeaderModel>) -> CardHeaderViewModel {
        /**
         * The wrapped value is passed on as is, so an empty Nullable still produces a header view
         * model instead of skipping the emission.
         */
        override fun invoke(maybeCardHeaderModel: Nullable<CardHeaderModel>): CardHeaderViewModel {
            val cardHeaderModel = maybeCardHeaderModel.value

            return CardHeaderViewModel(cardHeaderModel)
        }
    }

    /**
     * Disposes what init registered, ending the repository subscription when this ViewModel is
     * cleared.
     */
    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
