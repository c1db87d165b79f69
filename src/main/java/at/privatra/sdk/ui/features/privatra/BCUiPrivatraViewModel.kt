/*
 * Connects the SDK's UI events to navigation and dialogs for the host view. On construction it
 * registers location, camera, Bluetooth, card and settings providers on BCUiSdk, then subscribes
 * to PIN, tutorial, payment, lock, reset and foreground streams. Each subscription turns an event
 * into a NavigationRequest or MessageRequest that the view reads through the read-only ViewRequest
 * fields. All subscriptions share one CompositeDisposable that is disposed in onCleared. The PIN
 * repository is locked on pause and on clear, and the lock and foreground streams then send the
 * user back to the start.
 */
package at.privatra.sdk.ui.features.privatra

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.token.BCCardMenuSectionItem
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.BCUiSdk
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiError
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEventOnOpenPinView
import at.privatra.sdk.ui.features.payment.BCUiPaymentViewEventOnSdkResetClicked
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnClosePinView
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinChanged
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinCreated
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinVerified
import at.privatra.sdk.ui.features.pin.BCUiPinViewEventOnPinVerifiedWithBiometrics
import at.privatra.sdk.ui.features.provider.BCUiBluetoothProviderImpl
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEventOnExternalBrowser
import at.privatra.sdk.ui.features.tutorial.BCUiTutorialEventOnInternalBrowser
import at.privatra.sdk.ui.features.provider.BCUiCameraProviderImpl
import at.privatra.sdk.ui.features.provider.BCUiCardProvider
import at.privatra.sdk.ui.features.provider.BCUiLocationProviderImpl
import at.privatra.sdk.ui.features.provider.BCUiSettingsProvider
import at.privatra.sdk.ui.features.provider.BCUiSettingsProviderImpl
import at.privatra.sdk.ui.presentation.extensions.getCancelButton
import at.privatra.sdk.ui.presentation.extensions.getCloseButton
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.toDialogModel
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.lifecycle.LifecycleObserver
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetDialogNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.BottomSheetWebViewNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.DismissBottomSheets
import at.privatra.sdk.ui.presentation.viewservices.navigation.ExternalBrowserRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.PaymentNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.RootNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.onboarding.OnboardingService
import at.privatra.sdk.ui.presentation.viewservices.permission.PermissionRequest
import at.privatra.sdk.ui.presentation.viewservices.pin.PinService
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeIO
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.launch

/**
 * Of the constructor arguments, only the context and the card provider are not kept as properties;
 * both are used only during init.
 */
internal class BCUiPrivatraViewModel(
    context: Application,
    private val cardRepository: CardRepository,
    private val notificationRepository: NotificationRepository,
    private val settingsRepository: SettingsRepository,
    private val pinRepository: PinRepository,
    private val settingsProvider: BCUiSettingsProvider,
    cardProvider: BCUiCardProvider,
    private val onboardingService: OnboardingService,
    private val pinService: PinService,
    private val lifecycleObserver: LifecycleObserver
) : ViewModel() {

    /**
     * Kept so that dialogs built later can load their strings and actions after construction.
     */
    private val application = context

    /**
     * Holds every subscription made in init, plus the settings provider added in initialize, so
     * that one dispose() in onCleared ends them all.
     */
    private val disposables = CompositeDisposable()

    /**
     * Only this view model raises requests through the Impl; the view gets the same object typed
     * as ViewRequest so it can only observe it.
     */
    private val navigationRequestImpl = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestImpl

    private val messageRequestImpl = ViewRequestImpl<MessageRequest>()
    val messageRequest: ViewRequest<MessageRequest> = messageRequestImpl

    private val permissionRequestImpl = ViewRequestImpl<PermissionRequest>()
    val permissionRequest: ViewRequest<PermissionRequest> = permissionRequestImpl

    /**
     * Set from outside; while it is null, the reset flow runs without a progress indicator because
     * every use goes through a safe call.
     */
    var progressService: ProgressService? = null

    /**
     * This does nothing unless the settings provider is a BCUiSettingsProviderImpl. In that case
     * it stores the extra menu items and ties the provider's disposal to this view model.
     */
    fun initialize(additionalSettingItems: List<BCCardMenuSectionItem>? = null) {
        (settingsProvider as? BCUiSettingsProviderImpl)?.let {
            it.additionalSettingItems = additionalSettingItems
            disposables.add(it)
        }
    }

    /**
     * The location, camera and Bluetooth providers all share the same permission and message
     * requests. Any permission prompt or message they need is therefore delivered through this
     * view model's streams to whichever view observes them.
     */
    init {
        BCUiSdk.setCardProvider(cardProvider)
        BCUiSdk.setLocationProvider(BCUiLocationProviderImpl(context, permissionRequestImpl, messageRequestImpl))
        BCUiSdk.setCameraProvider(BCUiCameraProviderImpl(context, permissionRequestImpl, messageRequestImpl))
        BCUiSdk.setSettingsProvider(settingsProvider)
        BCUiSdk.setBluetoothProvider(BCUiBluetoothProviderImpl(context, permissionRequestImpl, messageRequestImpl))

        // A PIN created, verified or changed (or a PIN check closed) leads on to the payment view.
        disposables.add(notificationRepository.pinViewEvent
            .filter {
                it is BCUiPinViewEventOnPinCreated || it is BCUiPinViewEventOnPinVerified ||
                    it is BCUiPinViewEventOnPinVerifiedWithBiometrics || it is BCUiPinViewEventOnPinChanged ||
                    it is BCUiPinViewEventOnClosePinView
            }
            .subscribeIO { toPaymentView() })

        // The tutorial's links open in a sheet or the browser; leaving it goes on to the first view.
        disposables.add(notificationRepository.tutorialEvent
            .subscribeIO {
                when (it) {
                    is BCUiTutorialEventOnInternalBrowser -> openBottomSheetWebView(it.url, it.title)
                    is BCUiTutorialEventOnExternalBrowser -> navigationRequestImpl.raise(ExternalBrowserRequest(it.url))
                    else -> toTutorialView()
                }
            })

        // The payment view asks for the PIN view (change PIN, biometrics) and for the reset dialog.
        disposables.add(notificationRepository.paymentViewEvent
            .subscribeIO {
                when (it) {
                    is BCUiPaymentViewEventOnOpenPinView -> toPinView(it.changePin, it.useBiometrics)
                    is BCUiPaymentViewEventOnSdkResetClicked -> openResetSdkDialog()
                }
            })

        // Only true values pass the filter, so each time the PIN becomes locked the navigation
        // goes back to its root; an unlock does nothing here.
        disposables.add(
            pinRepository.isLocked
                .filter { it }
                .subscribeIO {
                    navigationRequestImpl.raise(RootNavigationRequest())
                }
        )

        // The reset button in openResetSdkDialog turns the progress indicator on and starts the
        // reset; this handler turns the indicator off and shows the success dialog once the reset
        // is reported.
        disposables.add(
            pinRepository.didReset
                .subscribeIO {
                    progressService?.progressVisible?.accept(false)
                    openResetSdkSuccessDialog()
                }
        )

        // Back to the first view whenever the app comes to the foreground while locked
        disposables.add(
            lifecycleObserver.isForeground
                .distinctUntilChanged()
                .withLatestFrom(pinRepository.isLocked, { isForeground: Boolean, isLocked: Boolean -> Pair(isForeground, isLocked) })
                .filter { (isForeground, isLocked) -> isForeground && isLocked }
                .subscribeIO {
                    // distinctUntilChanged keeps repeated foreground values from firing twice, and
                    // withLatestFrom emits nothing until isLocked has produced a value. For
                    // example, foreground true with isLocked true leads to toFirstView, while
                    // foreground true with isLocked false is filtered out.
                    toFirstView()
                }
        )
    }

    /**
     * The PIN is locked before the subscriptions are disposed, so it is never left unlocked once
     * this view model is gone.
     */
    override fun onCleared() {
        pinRepository.lock()
        disposables.dispose()
        super.onCleared()
    }

    /**
     * This keeps the PIN locked while the app is in the background, which is the state the
     * foreground stream in init checks when the app returns.
     */
    fun onPause() {
        pinRepository.lock()
    }

    /**
     * The choice of first view is left to PinService, which raises it on this view model's
     * navigation request.
     */
    fun toFirstView() {
        pinService.toFirstView(navigationRequestImpl)
    }

    private fun openBottomSheetWebView(servicePlatformUrl: String, title: String) {
        navigationRequestImpl.raise(
            BottomSheetWebViewNavigationRequest(
                title = title,
                url = servicePlatformUrl
            )
        )
    }

    /**
     * The sheet has no title, and the dialog's action only dismisses the bottom sheets.
     * isCancelable controls whether the user can also close it directly.
     */
    private fun openError(error: BCUiError, isCancelable: Boolean) {
        navigationRequestImpl.raise(
            BottomSheetDialogNavigationRequest(
                null,
                error.toDialogModel(application) { navigationRequestImpl.raise(DismissBottomSheets.INSTANCE) },
                isCancelable
            )
        )
    }

    /**
     * Cancel dismisses the sheet. Reset shows progress and calls pinRepository.reset(), and the
     * rest of the flow continues in the didReset subscription.
     */
    private fun openResetSdkDialog() {
        val resetButton = BCUiDialogModel.ActionModel(
            application.getCustomString(R.string.bcui_settings_resetApp),
            BCUiDialogModel.ActionModel.Type.ERROR
        )
        resetButton.action = {
            progressService?.progressVisible?.accept(true)
            pinRepository.reset()
        }
        val dialogModel = BCUiDialogModel(
            iconRes = R.drawable.bcui_ic_error,
            iconTintColorRes = R.color.privatra_blue,
            title = application.getCustomString(R.string.bcui_settings_resetAppDialog_title),
            message = application.getCustomString(R.string.bcui_settings_resetAppDialog_message),
            actions = listOf(
                application.getCancelButton { navigationRequestImpl.raise(DismissBottomSheets.INSTANCE) },
                resetButton
            )
        )
        navigationRequestImpl.raise(
            BottomSheetDialogNavigationRequest(
                application.getCustomString(R.string.bcui_settings_resetApp),
                dialogModel,
                // over the payment screen, whose settings ask for it
                allowForAllNavigationHandlers = true
            )
        )
    }

    /**
     * The reset dialog sheet is dismissed first so that the success dialog, sent through the
     * message request, does not appear under it. Close goes to the first view.
     */
    private fun openResetSdkSuccessDialog() {
        navigationRequestImpl.raise(DismissBottomSheets.INSTANCE)
        messageRequestImpl.raise(
            DialogRequest(
                BCUiDialogModel(
                    iconRes = R.drawable.bcui_ic_success,
                    iconTintColorRes = R.color.privatra_blue,
                    title = application.getCustomString(R.string.bcui_settings_resetAppDialog_success_title),
                    message = application.getCustomString(R.string.bcui_settings_resetAppDialog_success_message),
                    actions = listOf(
                        application.getCloseButton { toFirstView() }
                    )
                )
            )
        )
    }

    private fun toPaymentView() {
        navigationRequestImpl.raise(PaymentNavigationRequest.INSTANCE)
    }

    /**
     * Opens the PIN view, to change the PIN or to check it before biometrics are turned on.
     */
    private fun toPinView(changePin: Boolean, useBiometrics: Boolean) {
        pinService.toPinView(navigationRequestImpl, changePin, useBiometrics)
    }

    private fun toTutorialView() {
        // Running in viewModelScope cancels the onboarding navigation when the view model is
        // cleared. Only BCUiError is caught and shown as a cancelable error sheet; any other
        // exception is not handled here.
        viewModelScope.launch {
            try {
                onboardingService.toFirstView(navigationRequestImpl)
            } catch (error: BCUiError) {
                openError(error, true)
            }
        }
    }
}
