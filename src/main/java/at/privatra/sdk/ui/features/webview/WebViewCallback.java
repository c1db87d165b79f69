package at.privatra.sdk.ui.features.webview;

import at.privatra.sdk.ui.business.models.BCUiError;
import at.privatra.sdk.ui.features.common.webview.CommonWebViewCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Callback for web-views.
 */
public interface WebViewCallback extends CommonWebViewCallback {

  /**
   * This method is called to tell whether resume is allowed.
   *
   * @param resumeAllowed is true, when resume is allowed
   */
  void onAllowResume(final boolean resumeAllowed);

  /**
   * This method is called to display a loading indicator on a view.
   *
   * @param loading is true, when a loading indicator should be displayed
   */
  void onShowLoading(final boolean loading);

  /**
   * This method is called to display a loading indicator on a view with a certain progress.
   *
   * @param progress is the progress which should be displayed
   */
  void onLoadingProgressChanged(final int progress);

  /**
   * This method is called to request the Location permission which SDK needs.
   *
   * @param onSuccess called on success
   * @param onError called when request fails
   */
  void requestLocationPermission(Function0<Unit> onSuccess, Function1<? super BCUiError, Unit> onError);

}
