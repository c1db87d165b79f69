/*
 * Defines a web-view event carrying an int progress fixed at construction with no range check,
 * readable through the public field or getProgress(), and tagged BCUiEventType.ALL.
 */
package at.privatra.sdk.ui.features.webview;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiWebViewEventOnLoadingProgressChanged extends BCUiWebViewEvent {
  public final int progress;

  public BCUiWebViewEventOnLoadingProgressChanged(final int progress) {
    super(BCUiEventType.ALL);
    this.progress = progress;
  }

  public final int getProgress() {
    return progress;
  }
}
