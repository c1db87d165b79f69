/*
 * Turns one BCOverlay into the colors, texts, button visibility and click handling of a card
 * overlay. Every color getter switches only on whether the overlay type is BLOCKER. Button
 * visibility depends on each button's action, URL and target. Clicks go through handleButtonClick,
 * which either runs one of the two callbacks passed to the constructor or posts a navigation event
 * to the injected NotificationRepository.
 */
package at.privatra.sdk.ui.features.card.cardoverlay

import androidx.annotation.ColorRes
import at.privatra.sdk.token.BCOverlay
import at.privatra.sdk.token.BCOverlayAction
import at.privatra.sdk.token.BCOverlayButton
import at.privatra.sdk.token.BCOverlayTarget
import at.privatra.sdk.token.BCOverlayType
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadDeepLink
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadExternal
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnLoadInternal
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnOnboarding
import at.privatra.sdk.ui.injection.KoinComponent
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.component.inject

/**
 * Maps data from [BCOverlay] to presentable data
 */
class CardOverlayViewModel(
    val overlay: BCOverlay,
    private val primaryButtonAction: (() -> Unit)? = null,
    private val secondaryButtonAction: (() -> Unit)? = null
) : KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so only clicks that post an event reach it.
     */
    private val notificationRepository by inject<NotificationRepository>()
    private val disposables = CompositeDisposable()

    @ColorRes
    fun getBackgroundColor() = when (overlay.type) {
        BCOverlayType.BLOCKER -> R.color.privatra_light_red
        else -> R.color.privatra_light_blue_ignore_mode
    }

    /**
     * Counts buttons that are present, whether or not they are visible; a primary button with no
     * secondary gives 1.
     */
    fun getNumOfButtons() =
        (if (overlay.primaryButton != null) 1 else 0) + (if (overlay.secondaryButton != null) 1 else 0)

    @ColorRes
    fun getPrimaryButtonBackgroundColor() = when (overlay.type) {
        BCOverlayType.BLOCKER -> android.R.color.white
        else -> R.color.privatra_blue_ignore_mode
    }

    @ColorRes
    fun getPrimaryButtonTextColor() = when (overlay.type) {
        BCOverlayType.BLOCKER -> R.color.privatra_light_red
        else -> android.R.color.white
    }

    @ColorRes
    fun getSecondaryButtonTintColor() = when (overlay.type) {
        BCOverlayType.BLOCKER -> android.R.color.white
        else -> R.color.privatra_blue_ignore_mode
    }

    @ColorRes
    fun getTextColor() = when (overlay.type) {
        BCOverlayType.BLOCKER -> android.R.color.white
        else -> R.color.privatra_blue_ignore_mode
    }

    fun getPrimaryButtonTitle() = overlay.primaryButton?.label ?: ""

    fun getPrimaryButtonVisibility() = isButtonVisible(overlay.primaryButton)

    fun getSecondaryButtonTitle() = overlay.secondaryButton?.label ?: ""

    fun getSecondaryButtonVisibility() = isButtonVisible(overlay.secondaryButton)

    fun getMessage() = overlay.body ?: ""

    fun getTitle() = overlay.title ?: ""

    fun onPrimaryButtonClicked() {
        overlay.primaryButton?.let { handleButtonClick(it) }
    }

    fun onSecondaryButtonClicked() {
        overlay.secondaryButton?.let { handleButtonClick(it) }
    }

    /**
     * Releases the CompositeDisposable; it should be called when the owning view is torn down.
     */
    fun dispose() {
        disposables.dispose()
    }

    /**
     * ONBOARD and OPEN_URL buttons show only with a non-blank URL and a non-null target, HIDE and
     * CUSTOM always show, and a null button or any other action hides; for example, an OPEN_URL
     * button with URL "" stays hidden.
     */
    private fun isButtonVisible(button: BCOverlayButton?): Boolean {
        if (button?.action == BCOverlayAction.ONBOARD || button?.action == BCOverlayAction.OPEN_URL) {
            // The button is known to be non-null here, because its action just matched a non-null
            // enum value.
            return !button.url.isNullOrBlank() && button.target != null
        }
        if (button?.action == BCOverlayAction.HIDE || button?.action == BCOverlayAction.CUSTOM) return true
        return false
    }

    private fun handleButtonClick(button: BCOverlayButton) {
        // A button with no action does nothing when clicked.
        val hasAction = button.action != null
        if (!hasAction) return
        when (button.action) {
            // HIDE runs the primary callback no matter which of the two buttons carried it.
            BCOverlayAction.HIDE -> {
                // A blocker overlay cannot be dismissed
                if (overlay.type != BCOverlayType.BLOCKER) primaryButtonAction?.invoke()
            }
            BCOverlayAction.ONBOARD, BCOverlayAction.OPEN_URL -> {
                val title = button.label
                val url = button.url
                val target = button.target
                val isOnboardingUrl = button.action == BCOverlayAction.ONBOARD
                url?.let { overlayUrl ->
                    val overlayUrlWithPrefix = "https://" + overlayUrl
                        .removePrefix("https://")
                        .removePrefix("http://")
                    // Internal browser buttons post an onboarding event for ONBOARD and a plain
                    // internal load event otherwise, with a null label sent as ""; a null target
                    // posts nothing.
                    when (target) {
                        BCOverlayTarget.EXTERNAL_BROWSER -> notificationRepository.post(BCUiCardViewEventOnLoadExternal(overlayUrlWithPrefix))
                        BCOverlayTarget.INTERNAL_BROWSER -> notificationRepository.post(
                            if (isOnboardingUrl) BCUiCardViewEventOnOnboarding(
                                title ?: "",
                                overlayUrlWithPrefix
                            ) else BCUiCardViewEventOnLoadInternal(
                                title ?: "",
                                overlayUrlWithPrefix
                            )
                        )
                        BCOverlayTarget.DEEP_LINK -> notificationRepository.post(
                            BCUiCardViewEventOnLoadDeepLink(overlayUrlWithPrefix)
                        )
                        else -> Unit
                    }
                }
            }
            // CUSTOM runs the secondary callback no matter which of the two buttons carried it.
            BCOverlayAction.CUSTOM -> {
                secondaryButtonAction?.invoke()
            }
            else -> Unit
        }
    }
}
