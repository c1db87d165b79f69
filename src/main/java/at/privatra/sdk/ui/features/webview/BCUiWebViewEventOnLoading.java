/*
 * Defines a web-view event holding one boolean set once in the constructor and tagged
 * BCUiEventType.ALL; it is readable through the field or isLoading().
 */
package at.privatra.sdk.ui.features.webview;

import at.privatra.sdk.ui.business.notification.BCUiEventType;

public final class BCUiWebViewEventOnLoading extends BCUiWebViewEvent {
  public final boolean loading;

  public BCUiWebViewEventOnLoading(final boolean loading) {
    super(BCUiEventType.ALL);
    this.loading = loading;
  }

  public final boolean isLoading() {
    return loading;
  }
}
