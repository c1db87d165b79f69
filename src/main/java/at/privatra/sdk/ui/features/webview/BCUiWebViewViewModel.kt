/*
 * Backs the web view fragment. It gives the view a user agent from the settings and a callback
 * that turns web view reports into posts on the notification repository. Links for an external
 * browser, mailto or phone are raised as navigation requests instead. Construction fails with
 * IllegalStateException when the config has no appScheme.
 */
package at.privatra.sdk.ui.features.webview

import androidx.lifecycle.ViewModel

import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.provider.ProviderRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.MailtoRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.PhoneRequest

internal class BCUiWebViewViewModel(
    settingsRepository: SettingsRepository,
    notificationRepository: NotificationRepository,
    providerRepository: ProviderRepository
) : ViewModel() {

    /**
     * The writable request stays private; the fragment only sees the read-only ViewRequest and
     * passes it to the navigation service.
     */
    private val navigationRequestImpl = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestImpl
    val userAgent = settingsRepository.userAgent
    var isProgressBarEnabled: Boolean = true
    val webViewCallback =
        object : WebViewCallback {
            override fun requestLocationPermission(
                success: () -> Unit,
                error: (BCUiError) -> Unit
            ) {
                // With no location provider set, the safe call does nothing, and neither success
                // nor error is invoked.
                providerRepository.locationProvider?.requestLocationPermission(
                    { success() },
                    { error(it) }
                )
            }

            override fun onLoadingProgressChanged(progress: Int) {
                // Progress, title, loading, resume and error reports are forwarded unchanged as
                // events; the view model keeps no state of its own for them.
                notificationRepository.post(BCUiWebViewEventOnLoadingProgressChanged(progress))
            }

            override fun onTitleUpdated(title: String) {
                notificationRepository.post(BCUiWebViewEventOnTitleUpdated(title))
            }

            override fun onShowLoading(show: Boolean) {
                notificationRepository.post(BCUiWebViewEventOnLoading(show))
            }

            override fun onAllowResume(allowResume: Boolean) {
                notificationRepository.post(BCUiWebViewEventOnAllowResume(allowResume))
            }

            override fun onError(errorType: BCUiError) {
                notificationRepository.post(BCUiWebViewEventOnError(errorType))
            }

            override fun onClose() {
                // A close carries no data, so the single shared INSTANCE is posted each time.
                notificationRepository.post(BCUiWebViewEventOnClose.INSTANCE)
            }

            override fun loadExternalBrowser(url: String) {
                // This url and the mailto and phone urls below are passed on unchanged, each
                // wrapped in its own request type.
                navigationRequestImpl.raise(ExternalBrowserRequest(url))
            }

            override fun loadMailto(url: String) {
                navigationRequestImpl.raise(MailtoRequest(url))
            }

            override fun loadPhone(url: String) {
                navigationRequestImpl.raise(PhoneRequest(url))
            }
        }

    init {
        // check throws IllegalStateException with this message, so the view model cannot be
        // created while appScheme is null.
        check(settingsRepository.config.appScheme != null) {
            "Missing Privatra UI SDK config parameter 'appScheme'. Please set config in BCUiSDK.initialize()."
        }
    }
}
