package at.privatra.sdk.token

/**
 * A general notification pushed by the backend.
 */
class BCNotification(
    val title: String?,
    val text: String?,
    val disclaimer: String?,
    val type: BCNotificationType?
)
