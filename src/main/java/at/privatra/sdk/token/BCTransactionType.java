/*
 * Names the two kinds of transaction: a payment or a refund.
 */
package at.privatra.sdk.token;

public enum BCTransactionType {
    PAYMENT,
    REFUND
}
