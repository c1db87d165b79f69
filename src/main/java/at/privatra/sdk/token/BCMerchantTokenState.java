/*
 * The states a merchant token can take, carried by BCMerchantTokenMessage.
 */
package at.privatra.sdk.token;

public enum BCMerchantTokenState {
    ACTIVE,
    REVOKED,
    USER_CONFIRMED,
    USER_DECLINED
}
