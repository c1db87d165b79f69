/*
 * Drives payment-view navigation by posting NavigationEventForPaymentView events through the
 * NotificationRepository. On construction it subscribes to pin, tutorial, card and VAS web view
 * events. Pin events update a flag saying whether onboarding is allowed, while the other three
 * event kinds, like start, funnel into interceptOnboarding. An optional custom onboarding provider
 * can decide, with progress forced on in the meantime. The result is either a bottom-sheet web
 * view for the onboarding URL or a card reload. Onboarding itself runs in a GlobalScope coroutine
 * because fetching the repository URL suspends.
 */
package at.privatra.sdk.ui.presentation.viewservices.onboarding

import android.content.Context

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.features.card.BCUiCardViewEventOnOnboarding
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinCreated
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEventOnOnboarding
import at.privatra.sdk.ui.features.vas.BCUiVasWebViewEventOnOnboarding
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.BluebuyNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetWebViewNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.PaymentNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.ScanNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationEventForPaymentView
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeIO

import io.reactivex.rxjava3.subjects.BehaviorSubject

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Coordinator for the onboarding flow.
 */
class OnboardingServiceImpl(
    private val context: Context,
    private val notificationRepository: NotificationRepository,
    private val providerRepository: ProviderRepository,
    private val cardRepository: CardRepository,
    private val progressService: ProgressService
) : OnboardingService {

    /**
     * The default means the subject holds a value from construction on, which the !! read in
     * interceptOnboarding relies on.
     */
    private val onboardingAllowed: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(true)

    init {
        // Every pin view event overwrites whether onboarding is allowed: only right after the PIN
        // was created (a new wallet) is it the custom onboarding's entry point.
        notificationRepository.pinViewEvent
            .subscribeIO { onboardingAllowed.onNext(it is BCUiPinViewEventOnPinCreated) }

        // Only the onboarding events trigger onboarding; null title and url fall back to the
        // default title and the repository url.
        notificationRepository.tutorialEvent
            .filter { it is BCUiTutorialEventOnOnboarding }
            .subscribeIO { interceptOnboarding(null, null) }

        // Card events are the only source that passes its own title and URL; the filter above
        // guarantees the cast.
        notificationRepository.cardViewEvent
            .filter { it is BCUiCardViewEventOnOnboarding }
            .subscribeIO { (it as BCUiCardViewEventOnOnboarding).run { interceptOnboarding(title, url) } }

        notificationRepository.vasWebViewEvent
            .filter { it is BCUiVasWebViewEventOnOnboarding }
            .subscribeIO { interceptOnboarding(null, null) }
    }

    /**
     * The public entry point uses the same defaults as the tutorial and VAS events.
     */
    override fun start() = interceptOnboarding(null, null)

    /**
     * Scanning is not started here; a singleton scan request is only posted as an event for the
     * payment view.
     */
    override fun startCameraScanner() =
        notificationRepository.post(NavigationEventForPaymentView(ScanNavigationRequest.INSTANCE))

    /**
     * The ssid may be null and is passed through as is, next to the localized headline.
     */
    override fun startBleScanner(ssid: String?) = notificationRepository.post(
        NavigationEventForPaymentView(
            BluebuyNavigationRequest(context.getString(R.string.bcui_blueBuy_machinechooserview_headline), ssid)
        )
    )

    /**
     * Unlike the other starts, this raises the payment request on the given view request instead
     * of posting an event.
     */
    override suspend fun toFirstView(navigationRequest: ViewRequestImpl<NavigationRequest>) =
        navigationRequest.raise(PaymentNavigationRequest.INSTANCE)

    // Lets a custom onboarding provider decide first; without one the onboarding starts right away.
    private fun interceptOnboarding(title: String?, url: String?) {
        providerRepository.customOnboardingProvider?.let { provider ->
            progressService.forceProgress(true)
            // The provider receives the current allowed flag and answers through the callback; if
            // the callback never runs, onboarding neither starts nor reloads cards.
            provider.getCustomOnboardingInterceptor(onboardingAllowed.value!!) { continueOnboarding ->
                continueAfterOnboardingInterceptor(continueOnboarding, title, url)
            }
        } ?: GlobalScope.launch { startOnboarding(title, url) }
    }

    /**
     * A false answer from the provider skips onboarding and only reloads the cards.
     */
    private fun continueAfterOnboardingInterceptor(continueOnboarding: Boolean, title: String?, url: String?) {
        if (continueOnboarding) {
            GlobalScope.launch { startOnboarding(title, url) }
        } else {
            cardRepository.reloadCards()
        }
    }

    private suspend fun startOnboarding(title: String?, url: String?) {
        // An explicit URL wins; otherwise the card repository supplies one, which may itself be
        // null.
        val onboardingUrl = url ?: cardRepository.getOnboardingUrl()
        // A null, empty or blank URL only leads to a debug log, so the user sees nothing.
        if (onboardingUrl.isNullOrBlank()) {
            Timber.d("Invalid onboarding url.")
        } else {
            // The title falls back to the localized default when the event carried none.
            val request = BottomSheetWebViewNavigationRequest(
                title ?: context.getString(R.string.bcui_onboarding_webview_title),
                onboardingUrl,
                false,
                true
            )
            notificationRepository.post(NavigationEventForPaymentView(request))
        }
    }
}
