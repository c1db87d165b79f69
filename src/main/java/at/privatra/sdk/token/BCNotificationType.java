/*
 * Severity of a pushed BCNotification, passed unchanged to the payment callbacks.
 */
package at.privatra.sdk.token;

public enum BCNotificationType {
    INFO,
    WARNING,
    ERROR
}
