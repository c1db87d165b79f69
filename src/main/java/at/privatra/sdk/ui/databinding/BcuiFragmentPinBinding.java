/*
 * Gives typed access to the PIN screen's views so callers need no lookups of their own. Either
 * inflate builds the tree from bcui_fragment_pin and passes its root to bind, or a caller hands an
 * already inflated root to bind directly. bind resolves the three children by id in a fixed order
 * and returns a binding only when all are found; otherwise it throws and names the first id that
 * was missing.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import at.privatra.sdk.ui.features.pin.PinView;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_fragment_pin, the PIN screen: the PIN view with the environment hint and
 * the settings button.
 */
public final class BcuiFragmentPinBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView environmentHint;

  @NonNull
  public final PinView pinView;

  @NonNull
  public final MaterialButton settingsButton;

  public BcuiFragmentPinBinding(@NonNull FrameLayout rootView, @NonNull TextView environmentHint,
      @NonNull PinView pinView, @NonNull MaterialButton settingsButton) {
    this.rootView = rootView;
    this.environmentHint = environmentHint;
    this.pinView = pinView;
    this.settingsButton = settingsButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentPinBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not turned into layout params, so a
    // caller that adds the root to a container later may prefer the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_pin, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentPinBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so after a break it names the view that
    // was not found.
    int id;
    missingId: {
      id = R.id.environmentHint;
      TextView environmentHint = ViewBindings.findChildViewById(rootView, id);
      if (environmentHint == null) {
        break missingId;
      }

      id = R.id.pinView;
      PinView pinView = ViewBindings.findChildViewById(rootView, id);
      if (pinView == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      MaterialButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentPinBinding((FrameLayout) rootView, environmentHint, pinView,
          settingsButton);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
