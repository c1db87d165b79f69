/*
 * getState returns SDK_REGISTERED whenever a wallet id is stored, and SDK_NEW otherwise.
 */
package at.privatra.sdk.token;

/**
 * Whether a wallet is registered on this device.
 */
public enum BCSdkState {
    SDK_NEW,
    SDK_REGISTERED
}
