package at.privatra.sdk.ui.features.provider

import java.io.Serializable

/**
 * Implemented by the hosts that support custom onboarding.
 * A Custom Onboarding allows the configuration of a custom web page URL to be loaded prior
 * to an end-user collecting a CARD code, if supported.
 *
 */
interface BCUiCustomOnboardingProvider : Serializable {

    /**
     * URL parameter used for the Custom Onboarding.
     */
    val customOnboardingUrlParam: String

    /**
     * Determines if the Custom Onboarding should be presented or not.
     * The default implementation always completes with TRUE.
     *
     * @param completed TRUE if the Custom Onboarding should be presented, FALSE otherwise.
     */
    fun getCustomOnboardingInterceptor(
        customOnboardingEntryPointUrl: Boolean,
        completed: (result: Boolean) -> Unit,
    ) {
        // This completes synchronously with true whatever customOnboardingEntryPointUrl is, so the
        // Custom Onboarding is presented unless this is overridden.
        completed(true)
    }
}
