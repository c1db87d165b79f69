/*
 * Defines a web-view event with no payload, tagged BCUiEventType.ALL; INSTANCE is reusable.
 */
package at.privatra.sdk.ui.features.webview;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiWebViewEventOnClose extends BCUiWebViewEvent {
  public static final BCUiWebViewEventOnClose INSTANCE = new BCUiWebViewEventOnClose();

  public BCUiWebViewEventOnClose() {
    super(BCUiEventType.ALL);
  }
}
