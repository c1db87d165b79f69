/*
 * Defines a VAS web-view event that holds no data and passes BCUiEventType.ALL upward; INSTANCE is
 * shared.
 */
package at.privatra.sdk.ui.features.vas;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiVasWebViewEventOnClose extends BCUiVasWebViewEvent {
  public static final BCUiVasWebViewEventOnClose INSTANCE = new BCUiVasWebViewEventOnClose();

  public BCUiVasWebViewEventOnClose() {
    super(BCUiEventType.ALL);
  }
}
