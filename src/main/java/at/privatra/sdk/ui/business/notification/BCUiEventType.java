/*
 * Scope tag carried by events, with the values INTERNAL, EXTERNAL and ALL.
 */
package at.privatra.sdk.ui.business.notification;

public enum BCUiEventType {
    INTERNAL,
    EXTERNAL,
    ALL
}
