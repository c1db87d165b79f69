package at.privatra.sdk.ui.business.models

/**
 * Show the onboarding screen.
 */
data class CardStateOnboarding(
    val continueOnboardingUrl: String
) : CardState()
