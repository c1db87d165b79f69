/*
 * Holds the state of the PIN keypad: entered digits kept as ASCII bytes in a list, exposed through
 * relays that NumberPad observes. Each digit button appends a byte and the clear button removes
 * the last one. After each change, publishPin emits the whole PIN and whether it has reached the
 * expected length. Emitting on reset changes that length, clears the digits and republishes;
 * dispose stops the internal subscriptions.
 */
package at.privatra.sdk.ui.features.pin

import at.privatra.sdk.ui.R
import at.privatra.sdk.ui.business.models.PinLength.Pin4
import at.privatra.sdk.ui.business.models.PinLength
import at.privatra.sdk.ui.business.notification.NotificationRepository
import at.privatra.sdk.ui.injection.KoinComponent
import at.privatra.sdk.ui.utils.rx.subscribeIO
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import org.koin.core.component.inject
import java.util.LinkedList

class NumberPadViewModel(
    pinLength: PinLength = Pin4,
    biometricsAvailable: Boolean = false
) : KoinComponent {

    private val disposables = CompositeDisposable()

    private val notificationRepository: NotificationRepository by inject()

    /**
     * Digit characters as bytes, oldest first; never longer than pinLength.length.
     */
    private val digits = LinkedList<Byte>()

    /**
     * Shares its name with the constructor parameter and with the reset lambda's parameter, hence
     * the explicit this in reset.
     */
    private var pinLength: PinLength = pinLength

    val pin = BehaviorRelay.createDefault("".encodeToByteArray())
    val pinValid = BehaviorRelay.createDefault(false)
    val numberOfDots = BehaviorRelay.createDefault(Pin4.length)
    val reset = PublishRelay.create<Int>()
    val shake = PublishRelay.create<Unit>()

    val button0 = CircleButtonModel(
        title = "0",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("0") }
    )

    val button1 = CircleButtonModel(
        title = "1",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("1") }
    )
    val button2 = CircleButtonModel(
        title = "2",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("2") }
    )
    val button3 = CircleButtonModel(
        title = "3",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("3") }
    )
    val button4 = CircleButtonModel(
        title = "4",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("4") }
    )
    val button5 = CircleButtonModel(
        title = "5",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("5") }
    )
    val button6 = CircleButtonModel(
        title = "6",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("6") }
    )
    val button7 = CircleButtonModel(
        title = "7",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("7") }
    )
    val button8 = CircleButtonModel(
        title = "8",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("8") }
    )
    val button9 = CircleButtonModel(
        title = "9",
        backgroundTintRes = R.color.privatra_blue,
        onClick = { add("9") }
    )
    val buttonClear = CircleButtonModel(
        iconRes = R.drawable.bcui_ic_delete,
        backgroundTintRes = R.color.privatra_blue,
        onClick = { clear() }
    )
    val buttonBiometrics = CircleButtonModel(
        iconRes = R.drawable.bcui_ic_biometrics,
        backgroundTintRes = R.color.privatra_blue,
        onClick = { biometrics() }
    )

    init {
        // Hidden when biometrics are unavailable; nothing in this class shows it again.
        buttonBiometrics.isHidden.accept(!biometricsAvailable)

        // The clear button is only shown while digits have been entered
        disposables.add(
            pin
                .map(EmptyPinCheck)
                .subscribeIO { buttonClear.isHidden.accept(it) }
        )

        // Reset replaces the length, sets the bubble count to the emitted value and publishes an
        // empty pin, which also hides the clear button.
        disposables.add(
            reset.subscribeIO { pinLength ->
                this.pinLength = PinLength.initialize(pinLength)
                numberOfDots.accept(pinLength)
                digits.clear()
                publishPin()
            }
        )
    }

    val numberOfFilledDots: Int
        get() = digits.size

    private fun add(number: String) {
        // Presses beyond the expected length are ignored and publish nothing.
        if (digits.size < pinLength.length) {
            // Takes the first byte of the digit's UTF-8 encoding, its ASCII code: "1" becomes 49.
            digits.addLast(number.encodeToByteArray().first())
            publishPin()
        }
    }

    private fun clear() {
        // Does nothing on an empty PIN, so it never publishes an unchanged value.
        if (digits.size > 0) {
            digits.removeLast()
            publishPin()
        }
    }

    private fun biometrics() {
        notificationRepository.post(BCUiPinViewEventOnBiometrics.INSTANCE)
    }

    private fun publishPin() {
        // Emits a new array each time; pinValid is true only when the count equals the length
        // exactly, so three digits of a four-digit PIN give false.
        pin.accept(digits.toByteArray())
        pinValid.accept(digits.size == pinLength.length)
    }

    fun dispose() {
        disposables.dispose()
    }
}
