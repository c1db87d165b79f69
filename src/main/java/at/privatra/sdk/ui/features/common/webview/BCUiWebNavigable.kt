package at.privatra.sdk.ui.features.common.webview

/** A screen with web history: back goes back in the page while it can. */
interface BCUiWebNavigable {
    /** Goes back one page; false when there is no page to go back to. */
    fun navigateBack(): Boolean
}
