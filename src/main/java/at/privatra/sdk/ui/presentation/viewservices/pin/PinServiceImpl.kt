/*
 * Picks the first screen of the pin flow through a chain of three steps, each of which either
 * raises one navigation request or passes on to the next. toFirstView may raise the welcome page,
 * and otherwise calls toLegalOrPinView. That step may raise the legal page, and otherwise calls
 * toPinView. toPinView raises the pin page when pin verification is enabled for the user, and
 * otherwise posts one notification instead of navigating. The checks read the settings config, the
 * pin repository's SDK state, the user repository and the shared BCTokenManager instance.
 */
package at.privatra.sdk.ui.presentation.viewservices.pin

import android.content.Context

import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.token.BCTokenManager
import at.privatra.sdk.ui.business.notification.BCUiPinHandlingMode
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.pin.BCUIPinViewEventOnNeedsAuthentication
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinCreated
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinVerified
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.navigation.LegalPageNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.PinNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.WelcomePageNavigationRequest

/**
 * Default implementation of the `PinService`.
 *
 * @param context The application context
 * @param notificationRepository Repository for sending notifications to presenters.
 * @param userRepository Provides access to user business meta data objects.
 * @param settingsRepository Provides access to sdk settings.
 * @param pinRepository The pin repository.
 */
internal class PinServiceImpl(
    context: Context,
    private val notificationRepository: NotificationRepository,
    private val userRepository: UserRepository,
    private val settingsRepository: SettingsRepository,
    private val pinRepository: PinRepository
) : PinService {

    override fun toFirstView(
        navigationRequest: ViewRequestImpl<NavigationRequest>,
        changePin: Boolean,
        useBiometrics: Boolean
    ) {
        // Both conditions are needed. If the welcome page is enabled but the SDK state is anything
        // other than SDK_NEW, the flow goes on to the legal or pin decision.
        if (settingsRepository.config.enableWelcomePage &&
            pinRepository.sdkState == BCSdkState.SDK_NEW) {
            navigationRequest.raise(WelcomePageNavigationRequest.INSTANCE)
        } else {
            toLegalOrPinView(navigationRequest, changePin, useBiometrics)
        }
    }

    override fun toLegalOrPinView(
        navigationRequest: ViewRequestImpl<NavigationRequest>,
        changePin: Boolean,
        useBiometrics: Boolean
    ) {
        // The legal page is shown only when it is enabled and either the SDK is new or the token
        // manager's legal value is non-null. For example, with the legal page enabled, a state
        // other than SDK_NEW and a null legal value, this is false and the pin view decides.
        when (settingsRepository.config.enableLegalPage &&
            (pinRepository.sdkState == BCSdkState.SDK_NEW ||
                    BCTokenManager.Instance.get().legal != null)) {
            true -> {
                navigationRequest.raise(LegalPageNavigationRequest.INSTANCE)
            }

            false -> toPinView(navigationRequest, changePin, useBiometrics)
        }
    }

    override fun toPinView(
        navigationRequest: ViewRequestImpl<NavigationRequest>,
        changePin: Boolean,
        useBiometrics: Boolean
    ) {
        if (userRepository.pinVerificationEnabled) {
            // Show pin page
            navigationRequest.raise(
                PinNavigationRequest(
                    changePin = changePin,
                    useBiometrics = useBiometrics
                )
            )
        } else {
            // Pin is disabled for this user. Send event indicating what to ask for. 
            val signMeIn =
                !(BCTokenManager.Instance.get().isUnlocked
                        && (BCTokenManager.Instance.get().state != BCSdkState.SDK_NEW))

            // signMeIn is true when the token manager is locked or its state is SDK_NEW. In that
            // case authentication is asked for and the pin handling mode is never read.
            when (signMeIn) {
                true -> {
                    notificationRepository.post(BCUIPinViewEventOnNeedsAuthentication.INSTANCE)
                }

                // With an unlocked token whose state is not new, the posted event depends on the
                // pin handling mode. Any other mode posts nothing.
                false -> when (userRepository.pinHandlingMode) {
                    BCUiPinHandlingMode.PINCREATEDBYAPP -> {
                        notificationRepository.post(BCUiPinViewEventOnPinCreated.INSTANCE)
                    }
                    BCUiPinHandlingMode.PINVERIFIEDBYAPP -> {
                        notificationRepository.post(BCUiPinViewEventOnPinVerified.INSTANCE)
                    }
                    else -> {}
                }
            }
        }
    }
}
