/*
 * Exposes the current card header from the card repository as a CardHeaderViewModel, through a
 * relay that observers of this view model can read. The subscription is made once, when the view
 * model is built, and lasts until onCleared disposes it.
 */
package at.privatra.sdk.ui.features.card

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.presentation.views.cardheader.CardHeaderViewModel
import at.privatra.sdk.ui.utils.rx.Nullable

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.jakewharton.rxrelay3.BehaviorRelay

internal class BCUiCardViewModel(
    cardRepository: CardRepository
) : ViewModel() {

    private val disposables = CompositeDisposable()
    /**
     * Holds the latest mapped header and replays it to each new subscriber, so a view that
     * subscribes after the first emission still receives it.
     */
    val cardHeaderViewModel: BehaviorRelay<CardHeaderViewModel> = BehaviorRelay.create()

    init {
        // Maps the current card header to its view model and pushes it into the relay
        disposables.add(
            cardRepository.getCurrentCardHeader().map(CardHeaderMapper::invoke)
                .subscribe(cardHeaderViewModel)
        )
    }

    private object CardHeaderMapper : (Nullable<CardHeaderModel?>) -> CardHeaderViewModel {
        override fun invoke(maybeCardHeaderModel: Nullable<CardHeaderModel?>): CardHeaderViewModel {
            return CardHeaderViewModel(maybeCardHeaderModel.value)
        }
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }
}
