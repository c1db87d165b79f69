/*
 * Binds the dialog layout: title, message, icon and a button container under a LinearLayout root.
 * All four are required. bind looks them up beneath the root in the order buttonContainer, icon,
 * message, title, and throws on the first one absent. This class only exposes the views; it fills
 * none of them.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_fragment_dialog, the SDK dialog. Its buttons are added to the vertical
 * buttonContainer.
 */
public final class BcuiFragmentDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * An empty container binds fine: bind requires the container to exist, not to hold any children.
   */
  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * Required even for a dialog that shows no icon. A layout without this id cannot be bound at
   * all.
   */
  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  public BcuiFragmentDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull ImageView icon, @NonNull TextView message,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.icon = icon;
    this.message = message;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns an unattached root.
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching keeps the root's layout_* attributes as
   * LayoutParams for that parent.
   */
  @NonNull
  public static BcuiFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_dialog, parent, false);
    // Only valid with a non-null parent; addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentDialogBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so the single throw after the block can name
    // whichever view was missing.
    int id;
    missingId: {
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentDialogBinding((LinearLayout) rootView, buttonContainer, icon, message,
          title);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with buttonContainer and icon present but message missing, the message names
    // message, and title is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
