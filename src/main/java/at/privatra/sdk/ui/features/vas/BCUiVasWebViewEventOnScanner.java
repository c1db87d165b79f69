/*
 * Defines a VAS web-view event with no fields that hands BCUiEventType.ALL to its parent, exposing
 * a shared INSTANCE.
 */
package at.privatra.sdk.ui.features.vas;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiVasWebViewEventOnScanner extends BCUiVasWebViewEvent {
  public static final BCUiVasWebViewEventOnScanner INSTANCE = new BCUiVasWebViewEventOnScanner();

  public BCUiVasWebViewEventOnScanner() {
    super(BCUiEventType.ALL);
  }
}
