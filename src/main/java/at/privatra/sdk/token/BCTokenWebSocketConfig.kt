package at.privatra.sdk.token

/**
 * How [BCTokenWebSocketManager] connects: the wallet session it authenticates with and its ping interval.
 */
class BCTokenWebSocketConfig(
    val sessionToken: String,
    val pingIntervalSeconds: Long = 30
)
