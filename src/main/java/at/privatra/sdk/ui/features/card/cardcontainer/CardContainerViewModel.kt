package at.privatra.sdk.ui.features.card.cardcontainer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.WalletStateLocked
import at.privatra.sdk.ui.business.models.WalletStateUnlocked
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnCardContainerIsScrolling
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnCardChanged
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.subscribeMain
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.core.Observable

internal class CardContainerViewModel(
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    private val disposables = CompositeDisposable()

    // all card ids that are handled by this view model
    val cardIds: Observable<List<String>> = cardRepository.getCardIds()

    // used for disabling actions while the wallet is not unlocked
    val disableActions = BehaviorRelay.createDefault(false)

    // shows or hides the cancel button
    val showCancel = BehaviorRelay.createDefault(false)

    // current card index as kept by the card repository
    private val cardIndex = cardRepository.getCurrentCardIndexRx()

    // the card index that is displayed on the screen
    val currentCardIndex = BehaviorRelay.create<Int>()

    // skips the next repository index update after a page was selected
    private val skipNextIndexUpdate = AtomicBoolean(false)

    // reveal if a user is scrolling through the cards
    val isScrolling = BehaviorRelay.createDefault(false)

    // reveals the visibility of the tab layout
    val tabLayoutVisibility = BehaviorRelay.createDefault(false)

    // button enabled state
    val backButtonEnabled = BehaviorRelay.create<Boolean>()
    val forwardButtonEnabled = BehaviorRelay.create<Boolean>()

    init {
        // reset the index kept by the card repository
        cardRepository.resetCurrentCardIndex()

        disposables.add(cardIndex
            .subscribeIO {
                // getAndSet clears the flag while reading it, so one selection skips exactly one
                // update.
                if (!skipNextIndexUpdate.getAndSet(false)) {
                    currentCardIndex.accept(it)
                }
            })

        // update disabled actions and cancel visibility from the wallet state
        disposables.add(cardRepository.getWalletState()
            .subscribeIO {
                // Every state other than unlocked disables actions. Cancel shows only for a locked
                // state that is cancellable.
                disableActions.accept(it !is WalletStateUnlocked)
                showCancel.accept(it is WalletStateLocked && it.cancellable)
            })

        // notify the business layer dependent on whether the user is scrolling or not
        disposables.add(isScrolling.distinctUntilChanged().subscribeIO { scrolling ->
            notificationRepository.post(BCUICardViewEventOnCardContainerIsScrolling(scrolling))
        })

        // update button availability
        disposables.add(Observable.combineLatest(
            disableActions,
            cardIndex,
        ) { _, index -> index }.subscribeMain { position ->
            backButtonEnabled.accept(position != -1 && position > 0)
            forwardButtonEnabled.accept(position != -1 && position < cardCount() - 1)
        })

        // show the auto onboarding web view when the card ids are emitted
        disposables.add(cardRepository.getCardIds().take(1).subscribeIO {
            showAutoOnboardingWebView()
        })

        // update the tab layout visibility when the cards or the cancel state change
        disposables.add(
            Observable.merge<Any>(cardIds, showCancel).subscribeIO {
                // Tabs show only with two or more cards; showCancel only triggers a recheck.
                tabLayoutVisibility.accept(cardCount() > 1)
            }
        )
    }

    private fun showAutoOnboardingWebView() {
        viewModelScope.launch {
            cardRepository.showWebView()
        }
    }

    // this function will be called when the cancel action has been pressed
    fun onCancelClicked() {
        val index = cardIndex.blockingFirst()
        val cardCount = cardCount()
        // Guards against an index of -1 and an index past the end of a shorter list.
        if (index >= 0 && index < cardCount) {
            val id = cardIds.blockingFirst()[index]
            cardRepository.cancelPayment(id)
        }
    }

    /**
     * @return Card Count that is currently available in this container
     */
    fun cardCount(): Int {
        return cardIds.blockingFirst().size
    }

    /**
     * Method to be called when a page has been selected
     * Notifies the business layer about this event
     *
     * @param page the page that became visible
     * @param skipIndexUpdate if true, the next index update from the repository is skipped
     */
    fun onPageSelected(page: Int, skipIndexUpdate: Boolean = false) {
        // Out-of-range pages are ignored and leave the skip flag as it was.
        if (page in 0 until cardCount()) {
            skipNextIndexUpdate.set(skipIndexUpdate)
            notificationRepository.post(BCUiCardViewEventOnCardChanged(cardIds.blockingFirst()[page]))
        }
    }

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    fun onForwardButtonClicked() {
        // Clamped to the last card. Example: with 3 cards at index 2, min(3, 2) selects page 2
        // again. skipIndexUpdate stays false, so the pager follows the repository.
        onPageSelected(
            minOf(cardIndex.blockingFirst() + 1, cardCount() - 1)
        )
    }

    fun onBackButtonClicked() {
        // Clamped to 0, so at the first card page 0 is selected again.
        onPageSelected(
            maxOf(cardIndex.blockingFirst() - 1, 0)
        )
    }
}
