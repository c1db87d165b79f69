/*
 * Defines a scan-view event with no fields, tagged BCUiEventType.ALL; the public constructor still
 * allows copies besides INSTANCE.
 */
package at.privatra.sdk.ui.features.scan;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiScanViewEventOnClose extends BCUiScanViewEvent {
  public static final BCUiScanViewEventOnClose INSTANCE = new BCUiScanViewEventOnClose();

  public BCUiScanViewEventOnClose() {
    super(BCUiEventType.ALL);
  }
}
