/*
 * Defines a VAS web-view event with no payload, tagged BCUiEventType.ALL; the static INSTANCE
 * avoids building new copies.
 */
package at.privatra.sdk.ui.features.vas;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiVasWebViewEventOnOnboarding extends BCUiVasWebViewEvent {
  public static final BCUiVasWebViewEventOnOnboarding INSTANCE = new BCUiVasWebViewEventOnOnboarding();

  public BCUiVasWebViewEventOnOnboarding() {
    super(BCUiEventType.ALL);
  }
}
