package at.privatra.sdk.ui.presentation.viewservices.navigation

/**
 * [openedFromMainVas]: If this is true then this request was triggered by VAS and opened inside the main Vas.
 * If it is false, then this was triggered inside a different VAS that runs inside the document
 */
internal class BottomSheetWebViewNavigationRequest (
    val title: String?,
    val url: String,
    val useVasWebView: Boolean = false,
    val hideTitle: Boolean = false,
    val openedFromMainVas: Boolean = true
) : NavigationRequest()
