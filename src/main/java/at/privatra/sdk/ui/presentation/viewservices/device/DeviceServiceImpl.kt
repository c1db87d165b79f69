package at.privatra.sdk.ui.presentation.viewservices.device

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import at.privatra.sdk.ui.business.user.UserRepository

/**
 * Plays system tones (no sound files) and a short vibration, honouring the user's settings.
 */
internal class DeviceServiceImpl(
    private val context: Context,
    private val userRepository: UserRepository
) : DeviceService {

    override fun playSound(soundType: String) {
        if (!userRepository.canPlaySound) return
        val tone = if (soundType == "YES") ToneGenerator.TONE_PROP_ACK else ToneGenerator.TONE_PROP_NACK
        ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME).startTone(tone, TONE_MS)
    }

    @Suppress("DEPRECATION")
    override fun vibrate() {
        if (!userRepository.canVibrate) return
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(VIBRATE_MS, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            vibrator.vibrate(VIBRATE_MS)
        }
    }

    private companion object {
        const val TONE_MS = 200
        const val VIBRATE_MS = 300L
    }
}
