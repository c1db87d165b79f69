/*
 * Holds two backend-given UI flags for a wallet. It also nests the AppType enum, which names which
 * side does the scanning.
 */
package at.privatra.sdk.token

/**
 * The UI settings the backend gives a wallet (see [BCTokenManager.getUiSdkConfig]).
 */
class BCUiSdkConfig(
    val isCardHeaderCameraButton: Boolean,
    val isVasView: Boolean
) {
    /** Who scans: the user scans the merchant's code, or the merchant scans the user's barcode. */
    enum class AppType {
        USER_SCAN,
        MERCHANT_SCAN
    }
}
