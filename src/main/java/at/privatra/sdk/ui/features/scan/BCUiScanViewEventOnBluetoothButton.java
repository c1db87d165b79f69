/*
 * Defines a scan-view event that carries no data and passes BCUiEventType.ALL to its parent;
 * INSTANCE is one shared copy.
 */
package at.privatra.sdk.ui.features.scan;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiScanViewEventOnBluetoothButton extends BCUiScanViewEvent {
  public static final BCUiScanViewEventOnBluetoothButton INSTANCE = new BCUiScanViewEventOnBluetoothButton();

  public BCUiScanViewEventOnBluetoothButton() {
    super(BCUiEventType.ALL);
  }
}
