/*
 * Binds the web view screen: a FrameLayout root with one WebView child. inflate builds
 * bcui_fragment_webview and calls bind on its root. bind resolves webView by id and returns the
 * pair, or throws naming the id when the child is not there.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import at.privatra.sdk.ui.features.webview.WebView;

/**
 * Holds the views of bcui_fragment_webview, the web view screen.
 */
public final class BcuiFragmentWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WebView webView;

  public BcuiFragmentWebviewBinding(@NonNull FrameLayout rootView, @NonNull WebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root stays detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_webview, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentWebviewBinding bind(@NonNull View rootView) {
    // Stores the id of the current lookup; the only one here is webView, so a failure always
    // reports that id.
    int id;
    missingId: {
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentWebviewBinding((FrameLayout) rootView, webView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
