package at.privatra.sdk.ui.presentation.viewservices.device

/** Sound and vibration feedback, each only when the user allows it. */
interface DeviceService {
    /** Plays the sound of [soundType]: "YES" (success) or "NO" (failure). */
    fun playSound(soundType: String)
    fun vibrate()
}
