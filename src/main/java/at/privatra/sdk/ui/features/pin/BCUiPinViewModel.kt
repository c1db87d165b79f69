/*
 * Runs the PIN screen: initialize chooses a setup or a verify model from the SDK state and the
 * change flag, and pushes it into the pinViewModel relay. The init block subscribes to every model
 * that relay emits, routing a verify model's entered PIN to unlock and any other model's PIN to
 * setup. Outcomes leave through notificationRepository events, and failures go through
 * handleError, which shows a dialog and either closes the view or emits a fresh model. The fields
 * changingPin, showPinInfoButton and activityRef are set by initialize and read later by the model
 * builders, the biometric unlock and the reset handler.
 */
package at.privatra.sdk.ui.features.pin

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.privatra.sdk.token.BCSdkState
import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.card.CardRepository
import at.privatra.sdk.ui.business.models.BCUiDialogModel
import at.privatra.sdk.ui.business.models.BCUiEnvironment
import at.privatra.sdk.ui.business.models.BCUiNetworkError
import at.privatra.sdk.ui.business.models.PinLength
import at.privatra.sdk.ui.business.models.PinViewConfig
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.business.settings.SettingsRepository
import at.privatra.sdk.ui.business.user.UserRepository
import at.privatra.sdk.ui.features.webview.BCUiWebViewEventOnAllowResume
import at.privatra.sdk.ui.presentation.extensions.getCustomString
import at.privatra.sdk.ui.presentation.extensions.toDialogModel
import at.privatra.sdk.ui.presentation.viewservices.ViewRequest
import at.privatra.sdk.ui.presentation.viewservices.ViewRequestImpl
import at.privatra.sdk.ui.presentation.viewservices.message.DialogRequest
import at.privatra.sdk.ui.presentation.viewservices.message.MessageRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.NavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.navigation.SettingsNavigationRequest
import at.privatra.sdk.ui.presentation.viewservices.progress.ProgressService
import at.privatra.sdk.ui.utils.rx.subscribeIO
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference
import timber.log.Timber

internal class BCUiPinViewModel(
    val context: Application,
    val pinRepository: PinRepository,
    internal val notificationRepository: NotificationRepository,
    internal val cardRepository: CardRepository,
    internal val userRepository: UserRepository,
    val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * When true, the old PIN is verified first and then a new one is set up; unlock keeps the
     * verified PIN in pendingPinBytes, and setup passes it to changePin as the old PIN.
     */
    var changingPin: Boolean = false
    var pendingPinBytes: ByteArray? = null

    var useBiometrics: Boolean = false

    var showPinInfoButton: Boolean = false

    /**
     * Held weakly so the view model does not keep the activity alive; it is null until initialize
     * runs, and then unlockWithBiometrics and the reset handler do nothing.
     */
    var activityRef: WeakReference<FragmentActivity>? = null

    var progressService: ProgressService? = null

    private val disposables = CompositeDisposable()

    /**
     * The mutable request objects stay private so only this class can raise requests; the view
     * sees them through the read-only ViewRequest fields.
     */
    private val navigationRequestImpl = ViewRequestImpl<NavigationRequest>()
    val navigationRequest: ViewRequest<NavigationRequest> = navigationRequestImpl

    private val messageRequestImpl = ViewRequestImpl<MessageRequest>()
    val messageRequest: ViewRequest<MessageRequest> = messageRequestImpl

    /**
     * A BehaviorRelay replays its latest model to new subscribers, and handleError reads its
     * current value to decide which kind of model to emit again.
     */
    val pinViewModel = BehaviorRelay.create<PinViewModel>()

    /**
     * initialize sets this from pinVerificationEnabled, setup hides it, and handleError shows it
     * again outside the change flow.
     */
    val visibility = BehaviorRelay.createDefault(true)

    val settingsVisible = BehaviorRelay.createDefault(true)

    /**
     * True for every environment other than PRODUCTION, and computed once when the view model is
     * built.
     */
    val environmentHintVisible = settingsRepository.config.sdkEnvironment !=
            BCUiEnvironment.PRODUCTION

    init {

        notificationRepository.post(BCUiWebViewEventOnAllowResume(false))

        // Each emitted model gets its own success and settings subscriptions, so after a verified
        // change the PinSetupViewModel emitted by unlock routes its PIN to setup.
        disposables.add(
            pinViewModel.subscribeIO { model ->
                disposables.add(
                    model.success.subscribeIO { pin ->
                        if (model is PinVerifyViewModel) unlock(pin) else setup(pin)
                    }
                )
                disposables.add(
                    model.onSettingsButtonClicked.subscribeIO {
                        openSettings()
                    }
                )
            })
        // Any biometrics event from the notification repository starts a biometric unlock, which
        // needs activityRef to be set.
        disposables.add(notificationRepository.pinViewEvent.subscribeIO { event ->
            if (event is BCUiPinViewEventOnBiometrics) {
                unlockWithBiometrics()
            }
        })

        disposables.add(
            pinRepository.didReset.subscribeIO {
                // After a reset, this runs initialize again with default arguments, so changingPin
                // becomes false and the new sdkState picks the model.
                activityRef?.get()?.let { initialize(activity = it) }
            },
        )
    }

    /**
     * Reads showPinInfoButton at call time, so it reflects the last value initialize assigned.
     */
    private fun getPinSetupViewModel(): PinSetupViewModel {
        return PinSetupViewModel(
            allowPinInfo = showPinInfoButton,
            transparent = settingsRepository.config.enableTransparentBackground,
        )
    }

    private fun openSettings() {
        // Runs in viewModelScope, so building the settings is cancelled if the view model is
        // cleared first.
        viewModelScope.launch {
            navigationRequestImpl.raise(SettingsNavigationRequest(cardRepository.createSettings(cardRepository.getCardMenu())))
        }
    }

    /**
     * Three routes: in the change flow the PIN replaces the verified old one; with biometrics
     * available, a dialog asks first; otherwise the PIN is set up directly.
     */
    private fun setup(pin: ByteArray) {
        // The view is hidden while the request runs; only handleError, outside the change flow,
        // makes it visible again.
        visibility.accept(false)
        if (changingPin) {
            viewModelScope.launch {
                try {
                    pinRepository.changePin(pendingPinBytes!!, pin)
                    notificationRepository.post(BCUiPinViewEventOnPinChanged.INSTANCE)
                } catch (e: Exception) {
                    handleError(e)
                }
            }
        } else if (pinRepository.isBiometricsAvailable) {
            // ask whether biometrics should be enabled together with the new PIN
            val skipAction = BCUiDialogModel.ActionModel(
                context.getString(R.string.bcui_button_skip),
                BCUiDialogModel.ActionModel.Type.CANCEL
            )
            // Both dialog actions end in setupPinCode with the same PIN and differ only in the
            // biometrics flag.
            skipAction.action = { setupPinCode(pin, false) }
            val biometricsAction = BCUiDialogModel.ActionModel(
                context.getString(R.string.bcui_pinview_dialog_biometrics_cta),
                BCUiDialogModel.ActionModel.Type.PRIMARY
            )
            biometricsAction.action = { setupPinCode(pin, true) }
            messageRequestImpl.raise(
                DialogRequest(
                    BCUiDialogModel(
                        iconRes = R.drawable.bcui_ic_biometrics,
                        iconTintColorRes = R.color.privatra_blue,
                        title = context.getString(R.string.bcui_pinview_dialog_biometrics_title),
                        message = context.getCustomString(R.string.bcui_pinview_dialog_biometrics_message),
                        actions = listOf(skipAction, biometricsAction),
                    )
                )
            )
        } else {
            setupPinCode(pin, false)
        }
    }

    private fun setupPinCode(pin: ByteArray, enableBiometrics: Boolean) {
        viewModelScope.launch {
            try {
                // On success OnPinCreated is posted; any exception goes to handleError, which
                // offers a new setup model.
                pinRepository.setupPin(pin, enableBiometrics)
                notificationRepository.post(BCUiPinViewEventOnPinCreated.INSTANCE)
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    private fun unlock(pin: ByteArray) {
        viewModelScope.launch {
            try {
                // A wrong PIN stays here: the verify model shows the failed attempts.
                if (!pinRepository.unlock(pin)) return@launch
                if (changingPin) {
                    // the verified PIN is kept until the new one is set up
                    pendingPinBytes = pin
                    // Emitting a setup model moves the change flow from verifying the old PIN to
                    // entering the new one.
                    pinViewModel.accept(getPinSetupViewModel())
                } else {
                    notificationRepository.post(BCUiPinViewEventOnPinVerified.INSTANCE)
                }
            } catch (e: Exception) {
                handleError(e)
            }
        }
    }

    private fun createVerifyViewModel(): PinVerifyViewModel {
        // Biometrics are turned off in the change flow, so the old PIN must be typed to reach
        // unlock.
        return PinVerifyViewModel(
            PinViewConfig(
                pinLength = PinLength.initialize(pinRepository.pinLength),
                useBiometrics = !changingPin && pinRepository.useBiometrics,
                numberOfMaxUnlockAttempts = pinRepository.numberOfMaxUnlockAttempts
            ),
            transparent = settingsRepository.config.enableTransparentBackground
        )
    }

    /**
     * In the change flow, the dialog action closes the PIN view without reporting a change, as the
     * PIN was not changed. Otherwise it emits a fresh model of the previous kind so entry starts over.
     */
    private fun handleError(e: Exception) {
        Timber.e(e)
        BCUiNetworkError.INSTANCE.toDialogModel(context) {
            if (changingPin) {
                notificationRepository.post(BCUiPinViewEventOnClosePinView())
            } else {
                // For example, if setupPinCode fails during first registration, the current value
                // is a PinSetupViewModel, so a fresh setup model is emitted.
                val oldPinViewModel = pinViewModel.value
                // continue to verifying or setup
                pinViewModel.accept(
                    if (oldPinViewModel is PinVerifyViewModel)
                        createVerifyViewModel()
                    else
                        getPinSetupViewModel()
                )
                visibility.accept(true)
            }
        }.also { model ->
            messageRequestImpl.raise(DialogRequest(model))
        }
    }

    /**
     * Only a true result posts OnPinVerifiedWithBiometrics; a false result, an exception or a
     * missing activity leaves the screen waiting for PIN entry.
     */
    internal fun unlockWithBiometrics() {
        activityRef?.get()?.let { activity ->
            viewModelScope.launch {
                try {
                    pinRepository.unlockWithBiometrics(activity)
                        .takeIf {
                            it
                        }?.let {
                            notificationRepository.post(BCUiPinViewEventOnPinVerifiedWithBiometrics.INSTANCE)
                        }
                } catch (ignored: Exception) {

                }
            }
        }
    }

    @Suppress("kotlin:S3776")
    fun initialize(
        changingPin: Boolean = false,
        useBiometrics: Boolean = false,
        showPinInfoButton: Boolean = false,
        activity: FragmentActivity,
    ) {
        // The fields are assigned before any model is built, because createVerifyViewModel reads
        // changingPin and the setup model reads showPinInfoButton.
        visibility.accept(userRepository.pinVerificationEnabled)
        // blockingFirst blocks the calling thread until isLocked emits; the settings button shows
        // only when the PIN is locked and no change is running.
        settingsVisible.accept(pinRepository.isLocked.blockingFirst() && !changingPin)
        this.changingPin = changingPin
        this.useBiometrics = useBiometrics
        this.showPinInfoButton = showPinInfoButton
        this.activityRef = WeakReference(activity)

        if (changingPin) {
            // check throws IllegalStateException with this message if the SDK is not registered.
            check(pinRepository.sdkState == BCSdkState.SDK_REGISTERED) {
                "SdkState must be SDK_REGISTERED, otherwise the pin cannot be changed."
            }
            pinViewModel.accept(createVerifyViewModel())
        } else {
            pinViewModel.accept(
                when (pinRepository.sdkState) {
                    // A new SDK has no PIN yet, so a setup model is built with the same arguments
                    // getPinSetupViewModel uses.
                    BCSdkState.SDK_NEW -> {
                        PinSetupViewModel(
                            allowPinInfo = showPinInfoButton,
                            transparent = settingsRepository.config.enableTransparentBackground,
                        )
                    }

                    BCSdkState.SDK_REGISTERED -> {
                        if (pinRepository.useBiometrics) {
                            // The biometric prompt is launched in a coroutine while the verify
                            // model is emitted right away, so the PIN can still be typed.
                            unlockWithBiometrics()
                        }
                        createVerifyViewModel()
                    }

                    else -> {
                        TODO()
                    }
                }
            )
        }
    }

    override fun onCleared() {
        // Disposing the composite also ends the success and settings subscriptions added for each
        // emitted model.
        disposables.dispose()
        super.onCleared()
    }
}
