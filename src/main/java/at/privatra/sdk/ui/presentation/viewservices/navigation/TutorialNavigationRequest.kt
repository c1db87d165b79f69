/*
 * Wraps a BCTutorial in a NavigationRequest subtype that holds nothing else.
 */
package at.privatra.sdk.ui.presentation.viewservices.navigation

import at.privatra.sdk.token.BCTutorial

class TutorialNavigationRequest(val tutorial: BCTutorial) : NavigationRequest()
