/*
 * Declares one suspending call that yields the tutorial as a BCTutorial.
 */
package at.privatra.sdk.ui.business.settings

import at.privatra.sdk.token.BCTutorial

/**
 * The suspend member of SettingsRepository, which a Java interface cannot declare.
 */
interface SettingsRepositorySuspend {
    suspend fun requestTutorial(): BCTutorial
}
