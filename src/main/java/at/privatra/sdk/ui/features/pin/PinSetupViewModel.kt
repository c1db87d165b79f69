/*
 * Runs a two-step PIN creation in which the user types a PIN and then retypes it, and only a
 * matching second entry is passed to success. modeRelay holds the current step, and each change to
 * it sets the title and the visibility of the buttons. pinLengthRelay holds the 4- or 6-digit
 * choice, which buttonAction toggles and which also sets the toggle's label. The first valid entry
 * is kept in pinBytes. A mismatch clears it, shakes the pad and shows ERROR, and a timer turns
 * ERROR back into SETUP after 2000 ms unless the mode has moved on. Every subscription is added to
 * disposables.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PinLength.Pin4
import at.privatra.sdk.ui.business.models.PinLength.Pin6
import at.privatra.sdk.ui.business.models.PinLength
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.features.pin.PinSetupViewModel.Mode.CONFIRM
import at.privatra.sdk.ui.features.pin.PinSetupViewModel.Mode.ERROR
import at.privatra.sdk.ui.features.pin.PinSetupViewModel.Mode.SETUP
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.rx.subscribeIO

import com.jakewharton.rxrelay3.BehaviorRelay

import java.util.Arrays
import java.util.Timer
import java.util.TimerTask

import org.koin.core.component.inject

class PinSetupViewModel(
    private val allowPinInfo: Boolean,
    transparent: Boolean
) : PinViewModel(transparent), KoinComponent {

    /**
     * Starts in SETUP. The pinValid handler and the timer read its current value to choose what to
     * do.
     */
    internal val modeRelay: BehaviorRelay<Mode> = BehaviorRelay.createDefault(SETUP)

    /**
     * Built for 4 digits to match pinLengthRelay's default. Later length changes reach it through
     * reset, not through a new instance.
     */
    private val numberPad: NumberPadViewModel = NumberPadViewModel(Pin4)

    override fun getNumberPadViewModel(): NumberPadViewModel = numberPad

    private val pinLengthRelay: BehaviorRelay<PinLength> = BehaviorRelay.createDefault(Pin4)
    /**
     * Holds the first entry between SETUP and CONFIRM. It is null until then and set back to null
     * after a mismatch.
     */
    private var pinBytes: ByteArray? = null
    private val notificationRepository: NotificationRepository by inject()

    enum class Mode {
        SETUP, CONFIRM, ERROR
    }

    // Falls back to a 4-digit PIN while no length has been chosen.
    private fun currentPinLength() = (pinLengthRelay.value ?: Pin4).length

    init {
        buttonTextButtonVisibility.accept(false)
        disposables.add(
            modeRelay.subscribeIO { mode ->
                title.accept(
                    when (mode) {
                        CONFIRM -> R.string.bcui_pinview_confirmPin
                        ERROR -> R.string.bcui_pinview_error_pinDoesNotMatch
                        SETUP -> R.string.bcui_pinview_setupPin
                    }
                )
                // Both buttons are hidden in CONFIRM and shown in SETUP and ERROR. The info button
                // also needs allowPinInfo.
                buttonVisibility.accept(mode != CONFIRM)
                buttonShowPinInfoVisibility.accept(mode != CONFIRM && allowPinInfo)
            })
        // The label offers the other length: while Pin4 is active it shows the 6-digit text,
        // otherwise the 4-digit text.
        disposables.add(pinLengthRelay.subscribeIO { len ->
            buttonText.accept(
                if (len == Pin4) {
                    R.string.bcui_numberpad_digits6
                } else {
                    R.string.bcui_numberpad_digits4
                }
            )
        })

        // The length is switched before the reset, so currentPinLength already returns the new
        // value; from Pin4 the pad is reset to Pin6's length.
        disposables.add(buttonAction.subscribeIO {
            pinLengthRelay.accept(
                if (pinLengthRelay.value == Pin4) Pin6 else Pin4
            )
            numberPadViewModel.reset.accept(currentPinLength())
        })

        disposables.add(buttonShowPinInfoAction.subscribeIO {
            notificationRepository.post(BCUiPinViewEventOnShowPinInfo.INSTANCE)
        })

        disposables.add(
            numberPadViewModel.pinValid
                .filter { it }
                .subscribeIO {
                    val enteredPin = numberPadViewModel.pin.value
                    when (modeRelay.value) {
                        // ERROR takes a new first entry just like SETUP, so the user can retype
                        // without waiting for the timer.
                        SETUP, ERROR -> {
                            pinBytes = enteredPin
                            modeRelay.accept(CONFIRM)
                            numberPadViewModel.reset.accept(currentPinLength())
                            titleColor.accept(R.color.privatra_blue)
                        }
                        CONFIRM -> {
                            // Arrays.equals compares contents. A null pinBytes never equals a
                            // non-null entry, so that case goes to the mismatch branch.
                            if (enteredPin != null && Arrays.equals(pinBytes, enteredPin)) {
                                success.accept(enteredPin)
                            } else {
                                pinBytes = null
                                modeRelay.accept(ERROR)
                                numberPadViewModel.reset.accept(currentPinLength())
                                numberPadViewModel.shake.accept(Unit)
                                titleColor.accept(R.color.privatra_light_red)
                                // Each mismatch creates its own Timer. The ERROR check stops it
                                // from overwriting CONFIRM if a new first entry was accepted
                                // during the 2000 ms wait.
                                Timer().schedule(object : TimerTask() {
                                    override fun run() {
                                        if (modeRelay.value == ERROR) {
                                            modeRelay.accept(SETUP)
                                            titleColor.accept(R.color.privatra_blue)
                                        }
                                    }
                                }, 2000)
                            }
                        }
                        else -> {
                            // do nothing
                        }
                    }
                })
    }
}
