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
import bc.a_2
import ic.e
import ic.r_2
import ja.b_2
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.launch
import yb.c

internal class CardContainerViewModel(
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository
) : ViewModel() {

    private val disposables = a_2()

    // all card ids that are handled by this view model
    val cardIds: c<List<String>> = cardRepository.cardIds

    // used for disabling actions while the wallet is not unlocked
    val disableActions = b_2.n(false)

    // shows or hides the cancel button
    val showCancel = b_2.n(false)

    // current card index as kept by the card repository
    private val cardIndex = cardRepository.currentCardIndex

    // the card index that is displayed on the screen
    val currentCardIndex = b_2<Int>()

    // skips the next repository index update after a page was selected
    private val skipNextIndexUpdate = AtomicBoolean(false)

    // reveal if a user is scrolling through the cards
    val isScrolling = b_2.n(false)

    // reveals the visibility of the tab layout
    val tabLayoutVisibility = b_2.n(false)

    // button enabled state
    var backButtonEnabled = b_2<Boolean>()
    var forwardButtonEnabled = b_2<Boolean>()

    init {
        // reset the index kept by the card repository
        cardRepository.resetCurrentCardIndex()

        disposables.c(cardIndex
            .subscribeIO {
                // getAndSet clears the flag while reading it, so one selection skips exactly one
                // update.
                if (!skipNextIndexUpdate.getAndSet(false)) {
                    currentCardIndex.accept(it)
                }
            })

        // update disabled actions and cancel visibility from the wallet state
        disposables.c(cardRepository.walletState
            .subscribeIO {
                // Every state other than unlocked disables actions. Cancel shows only for a locked
                // state that is cancellable.
                disableActions.accept(it !is WalletStateUnlocked)
                showCancel.accept(it is WalletStateLocked && it.cancellable)
            })

        // notify the business layer dependent on whether the user is scrolling or not
        disposables.c(e(isScrolling).subscribeIO { scrolling ->
            notificationRepository.post(BCUICardViewEventOnCardContainerIsScrolling(scrolling))
        })

        // update button availability
        disposables.c(c.f(
            disableActions,
            cardIndex,
        ) { _, index -> index }.subscribeMain { position ->
            backButtonEnabled.accept(position != -1 && position > 0)
            forwardButtonEnabled.accept(position != -1 && position < cardCount() - 1)
        })

        // show the auto onboarding web view when the card ids are emitted
        disposables.c(r_2(cardRepository.cardIds).subscribeIO {
            showAutoOnboardingWebView()
        })

        // update the tab layout visibility when the cards or the cancel state change
        disposables.c(
            c.i<Any>(cardIds, showCancel).subscribeIO {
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
        val cardId = cardIndex.e()
        val cardCount = cardCount()
        // Guards against an index of -1 and an index past the end of a shorter list.
        if (cardId >= 0 && cardId < cardCount) {
            val id = cardIds.e()[cardId]
            cardRepository.cancelPayment(id)
        }
    }

    /**
     * @return Card Count that is currently available in this container
     */
    fun cardCount(): Int {
        return cardIds.e().size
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
            notificationRepository.post(BCUiCardViewEventOnCardChanged(cardIds.e()[page]))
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
            minOf(cardIndex.e() + 1, cardCount() - 1)
        )
    }

    fun onBackButtonClicked() {
        // Clamped to 0, so at the first card page 0 is selected again.
        onPageSelected(
            maxOf(cardIndex.e() - 1, 0)
        )
    }

    companion object
}
