/*
 * Turns a CardHeaderModel into display values and click actions for CardHeaderView. The title and
 * icon states are fixed when the model is built, and each click posts an event to
 * NotificationRepository. isTitleHidden mirrors the scrolling events on the repository's
 * cardViewEvent stream. That subscription starts in init and can be stopped with dispose and
 * started again with resume.
 */
package at.privatra.sdk.ui.presentation.views.cardheader

import at.privatra.sdk.ui.business.models.CardHeaderModel
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.BCUICardViewEventOnCardContainerIsScrolling
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnScanClicked
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnSettingsClicked
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnWarningClicked
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.rx.subscribeIO

import io.reactivex.rxjava3.disposables.CompositeDisposable

import com.jakewharton.rxrelay3.BehaviorRelay

import org.koin.core.component.inject

internal class CardHeaderViewModel(model: CardHeaderModel?) : KoinComponent {
    private val disposables = CompositeDisposable()
    private val notificationRepository by inject<NotificationRepository>()

    /**
     * A null model or a null card name gives an empty title. The icon states are then null as
     * well, which hides the icons.
     */
    val title: String = model?.cardName.orEmpty()

    val scanIconState = model?.showScanButton
    val warningIconState = model?.showWarningButton
    val settingsIconState = model?.showSettingsButton

    /**
     * Starts as false, so the title stays visible until the first scrolling event.
     */
    val isTitleHidden: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    val onScanClicked: () -> Unit = { notificationRepository.post(BCUiCardViewEventOnScanClicked.INSTANCE) }

    /**
     * Warning posts a new event object on each click, while scan and settings post a shared
     * INSTANCE.
     */
    val onWarningClicked: () -> Unit = { notificationRepository.post(BCUiCardViewEventOnWarningClicked()) }

    val onSettingsClicked: () -> Unit = { notificationRepository.post(BCUiCardViewEventOnSettingsClicked.INSTANCE) }

    init {
        resume()
    }

    /**
     * Follows the scrolling events, unless it already does. CardHeaderView calls this again when
     * it is attached, as its detach disposes this model.
     */
    fun resume() {
        // Prevents a second subscription. After dispose the composite is empty, so resume
        // subscribes again.
        if (disposables.size() > 0) return
        disposables.add(
            notificationRepository
                .cardViewEvent
                .subscribeIO {
                    // The relay takes only scrolling events, and other event types are ignored.
                    when (it) {
                        is BCUICardViewEventOnCardContainerIsScrolling -> {
                            isTitleHidden.accept(it.isScrolling)
                        }
                    }
                }
        )
    }

    /**
     * CardHeaderView calls this on detach and when it gets another model. After that,
     * isTitleHidden no longer follows scrolling until [resume] is called.
     */
    fun dispose() {
        // clear rather than dispose keeps the composite usable, so resume can add to it again.
        disposables.clear()
    }
}
