/*
 * Binds the VAS web view screen: a FrameLayout root that holds one VasWebView. inflate builds
 * bcui_fragment_vas_webview and passes the root to bind. bind looks up webView by id and either
 * returns a binding holding it with the root or throws with the resource name when it is absent.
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
import at.privatra.sdk.ui.features.vas.VasWebView;

/**
 * Holds the views of bcui_fragment_vas_webview, the VAS web view screen.
 */
public final class BcuiFragmentVasWebviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final VasWebView webView;

  public BcuiFragmentVasWebviewBinding(@NonNull FrameLayout rootView, @NonNull VasWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentVasWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root; since the parent is null, no layout params come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentVasWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_vas_webview, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentVasWebviewBinding bind(@NonNull View rootView) {
    // Keeps the looked-up id for the error message; with a single lookup it can only name webView.
    int id;
    missingId: {
      id = R.id.webView;
      VasWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentVasWebviewBinding((FrameLayout) rootView, webView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
