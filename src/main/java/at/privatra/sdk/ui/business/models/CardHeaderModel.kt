/*
 * Holds the header's card name and the state of its scan, warning and settings icons, all enabled
 * by default.
 */
package at.privatra.sdk.ui.business.models

data class CardHeaderModel(
    val cardName: String? = null,
    val showScanButton: IconState = IconState.ENABLED,
    val showWarningButton: IconState = IconState.ENABLED,
    val showSettingsButton: IconState = IconState.ENABLED
) {
    enum class IconState {
        ENABLED,
        DISABLED,
        HIDDEN
    }
}
