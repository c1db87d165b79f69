/*
 * Defines a settings-view event that carries no data; it passes BCUiEventType.INTERNAL to its
 * parent, where the other events shown pass ALL.
 */
package at.privatra.sdk.ui.features.settings;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiSettingsViewEventOnOnboardingClicked extends BCUiSettingsViewEvent {
  public static final BCUiSettingsViewEventOnOnboardingClicked INSTANCE =
      new BCUiSettingsViewEventOnOnboardingClicked();

  public BCUiSettingsViewEventOnOnboardingClicked() {
    super(BCUiEventType.INTERNAL);
  }
}
