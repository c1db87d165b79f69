/*
 * Handles PIN entry for unlocking: each valid entry of the configured length is passed to success,
 * and PinRepository's failed-unlock count drives what the screen shows. The only visible button is
 * forgot-PIN, which posts an event to NotificationRepository. Each emitted count resets the pad
 * and picks the title and color.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PinViewConfig
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.business.pin.PinRepository
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.rx.subscribeIO
import at.privatra.sdk.ui.utils.rx.subscribeMain

import org.koin.core.component.inject

class PinVerifyViewModel(
    private val pinViewConfig: PinViewConfig,
    transparent: Boolean
) : PinViewModel(transparent), KoinComponent {

    private val numberPad = NumberPadViewModel(pinViewConfig.pinLength, pinViewConfig.useBiometrics)

    override fun getNumberPadViewModel(): NumberPadViewModel = numberPad

    private val pinRepository: PinRepository by inject()
    private val notificationRepository: NotificationRepository by inject()

    init {
        buttonVisibility.accept(false)
        buttonTextButtonVisibility.accept(true)
        buttonShowPinInfoVisibility.accept(false)
        disposables.add(buttonAction.subscribeIO {
            notificationRepository.post(BCUiPinViewEventOnPinForgot.INSTANCE)
        })
        buttonText.accept(R.string.bcui_numberpad_forgotPin)

        disposables.add(
            numberPadViewModel.pinValid
                .filter { it }
                .subscribeIO {
                    // If the pad reports a valid PIN but holds null, nothing is emitted.
                    numberPadViewModel.pin.value?.let { pin ->
                        success.accept(pin)
                    }
                })

        disposables.add(pinRepository.numberOfFailedUnlocks.subscribeMain {
            update(it)
        })
    }

    /**
     * Every emitted count clears the pad to the configured length, so each attempt starts empty.
     * Only a count above zero shakes it.
     */
    private fun update(failedUnlocks: Int) {
        numberPadViewModel.reset.accept(pinViewConfig.pinLength.length)
        if (failedUnlocks > 0) {
            numberPadViewModel.shake.accept(Unit)
        }
        titleColor.accept(
            if (failedUnlocks == 0) R.color.privatra_blue else R.color.privatra_light_red
        )
        title.accept(
            when {
                failedUnlocks == 0 -> R.string.bcui_pinview_verifyPin
                // Example: with numberOfMaxUnlockAttempts 5, a count of 4 shows the last-try text,
                // 3 shows second-last-try, and 1 or 2 show plain wrong PIN. The branches are
                // checked in order, so a count of 0 always shows the verify title.
                failedUnlocks == pinViewConfig.numberOfMaxUnlockAttempts - 1 -> R.string.bcui_pinview_error_wrongPinLastTry
                failedUnlocks == pinViewConfig.numberOfMaxUnlockAttempts - 2 -> R.string.bcui_pinview_error_wrongPinSecondLastTry
                else -> R.string.bcui_pinview_error_wrongPin
            }
        )
    }
}
