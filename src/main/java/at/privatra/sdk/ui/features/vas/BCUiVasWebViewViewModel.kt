/*
 * Backs the Vas web view: calls from the page's JavaScript arrive through the webViewCallback
 * object and become notifications posted on NotificationRepository, navigation requests raised on
 * navigationRequest, device effects, or settings writes. Construction fails when the config has no
 * appScheme, then tries once to fetch a location without a blocking prompt. Locations from the
 * location provider are pushed into the location relay for observers. overlayWebViewOptions and
 * openedFromMainVas are set from outside and read only when a payment starts.
 */
package at.privatra.sdk.ui.features.vas

import android.location.Location

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.BCUiTrackingEventOnOnboardingStarted
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.device.DeviceService
import at.privatra.sdk.ui.presentation.viewservices.navigation.ChangePropertyOfCurrentBottomSheetRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.MailtoRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.PhoneRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.ShareRequest
import at.privatra.sdk.ui.presentation.viewservices.review.ReviewService

import com.jakewharton.rxrelay3.BehaviorRelay

class BCUiVasWebViewViewModel(
    settingsRepository: SettingsRepository,
    notificationRepository: NotificationRepository,
    deviceService: DeviceService,
    reviewService: ReviewService,
    private val providerRepository: ProviderRepository
) : ViewModel() {
    private val navigationRequestSource = ViewRequestImpl<NavigationRequest>()
    /**
     * Callers see only the ViewRequest type, while raise is called on the private ViewRequestImpl
     * field.
     */
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestSource

    val userAgent = settingsRepository.userAgent
    /**
     * Holds the latest location and replays it to each new subscriber; it stays empty until the
     * provider first reports one, and provider errors leave it unchanged.
     */
    val location = BehaviorRelay.create<Location>()
    var overlayWebViewOptions: String? = null
    var openedFromMainVas: Boolean? = null

    init {
        // error() throws IllegalStateException, so the view model cannot be built without an
        // appScheme.
        if (settingsRepository.config.appScheme == null) {
            error(
                "Missing Privatra UI SDK config parameter 'appScheme'. " +
                        "Please set config in BCUiSDK.initialize()."
            )
        }

        // This is a best-effort start-up request: the exception thrown when no location provider
        // is set is swallowed here, unlike the page-triggered request in onRequestLocation.
        try {
            requestLocation(promptBlockingUI = false)
        } catch (_: Exception) {
        }
    }

    /**
     * Calls from VasWebViewJSBridge reach these methods on the main looper, because the bridge
     * posts each one there first.
     */
    val webViewCallback = object : VasWebViewCallback {
        override fun onTitleUpdated(title: String) {
            notificationRepository.post(BCUiVasWebViewEventOnTitleUpdated(title))
        }

        override fun onSound(soundType: String) {
            deviceService.playSound(soundType)
        }

        override fun onVibrate() {
            deviceService.vibrate()
        }

        override fun onRequestLocation() {
            // Unlike the call in init, this may show a blocking prompt, and a missing provider's
            // exception is not caught here.
            requestLocation(true)
        }

        override fun onScanner() {
            notificationRepository.post(BCUiVasWebViewEventOnScanner.INSTANCE)
        }

        override fun onPayment(paymentParams: String) {
            // A payment counts as coming from an overlay when overlay options were set or the view
            // was not opened from the main Vas. For example, options null and openedFromMainVas
            // null give false, while openedFromMainVas false gives true.
            val isOverlayWebView = overlayWebViewOptions != null || openedFromMainVas == false
            notificationRepository.post(BCUiVasWebViewEventOnPayment(paymentParams, isOverlayWebView))
        }

        override fun loadExternalBrowser(url: String) {
            navigationRequestSource.raise(ExternalBrowserRequest(url))
        }

        override fun loadPhone(url: String) {
            navigationRequestSource.raise(PhoneRequest(url))
        }

        override fun loadMailto(url: String) {
            navigationRequestSource.raise(MailtoRequest(url))
        }

        override fun setMiniAppId(id: String) {
            settingsRepository.setMiniAppId(id)
        }

        override fun hideNavigationOfCurrentBottomSheet() {
            navigationRequestSource.raise(ChangePropertyOfCurrentBottomSheetRequest(false))
        }

        override fun showNavigationOfCurrentBottomSheet() {
            navigationRequestSource.raise(ChangePropertyOfCurrentBottomSheetRequest(true))
        }

        override fun onClose() {
            notificationRepository.post(BCUiVasWebViewEventOnClose.INSTANCE)
        }

        @Throws(Exception::class)
        override fun getCanPay(): Boolean {
            // Reports the card provider's canPay; with no card provider set it throws instead of
            // answering false.
            val cardProvider = providerRepository.cardProvider
            return if (cardProvider != null) {
                cardProvider.canPay
            } else {
                throw Exception("Card provider not set!")
            }
        }

        override fun requestReview() {
            reviewService.requestReview()
        }

        override fun getLoyaltyData(): String? {
            return settingsRepository.loyaltyData
        }

        override fun share(content: String) {
            navigationRequestSource.raise(ShareRequest(content))
        }

        override fun onOnboarding() {
            // The Vas event is posted first and the tracking event second.
            notificationRepository.post(BCUiVasWebViewEventOnOnboarding.INSTANCE)
            notificationRepository.post(BCUiTrackingEventOnOnboardingStarted.INSTANCE)
        }

        override fun onLoad(url: String) {
            notificationRepository.post(BCUiVasWebViewEventOnLoad(url))
        }

        override fun onError(errorType: BCUiError) {
            notificationRepository.post(BCUiVasWebViewEventOnError(errorType))
        }

        override fun onOverlayWebView(
            url: String,
            title: String?,
            heightInPercent: Int,
            options: String?,
            miniAppId: String?
        ) {
            // Any non-null id, even an empty string, replaces the stored mini app id before the
            // overlay event is posted.
            miniAppId?.let {
                setMiniAppId(it)
            }

            notificationRepository.post(
                BCUiVasWebViewEventOnOverlayWebView(
                    url,
                    title,
                    heightInPercent,
                    options
                )
            )
        }
    }

    /**
     * Asks the location provider once and pushes each returned location into the location relay;
     * the error callback is ignored, and promptBlockingUI is passed through unchanged.
     */
    private fun requestLocation(promptBlockingUI: Boolean) {
        val locationProvider = providerRepository.locationProvider
        if (locationProvider != null) {
            locationProvider.getLocation(
                { newLocation ->
                    this.location.accept(newLocation)
                },
                { },
                promptBlockingUI
            )
        } else {
            throw Exception("Location provider provider not set!")
        }
    }
}
