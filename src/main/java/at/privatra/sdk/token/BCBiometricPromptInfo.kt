package at.privatra.sdk.token

/**
 * Information used by the Android OS to show the biometric prompt UI.
 *
 * Application developers only have very limited influence on the UI whenever we need
 * to request biometric authentication.
 *
 * @property title (required) The title of the prompt
 * @property subTitle (required) The subtitle of the prompt
 * @property description (required) Instructions for using the prompt to authenticate.
 * @property negativeButtonText (required) The text of the negative button. If you're using a fallback
 * authentication mechanism, ensure that the label indicates that.
 *
 * Visit [official documentation] (https://developer.android.com/reference/android/hardware/biometrics/BiometricPrompt.PromptInfo.html)
 * to see more information on this UI.
 */
class BCBiometricPromptInfo(
        val title: String,
        val subTitle: String,
        val description: String,
        val negativeButtonText: String
)
