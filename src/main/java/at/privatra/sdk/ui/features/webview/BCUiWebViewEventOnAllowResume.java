/*
 * Defines a web-view event carrying one boolean fixed at construction and tagged
 * BCUiEventType.ALL, with no shared INSTANCE because each value differs.
 */
package at.privatra.sdk.ui.features.webview;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiWebViewEventOnAllowResume extends BCUiWebViewEvent {
  public final boolean resumeAllowed;

  public BCUiWebViewEventOnAllowResume(final boolean resumeAllowed) {
    super(BCUiEventType.ALL);
    this.resumeAllowed = resumeAllowed;
  }

  /**
   * Returns the same value as the public field, so either form of access works.
   */
  public final boolean isResumeAllowed() {
    return resumeAllowed;
  }
}
