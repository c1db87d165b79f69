/*
 * Gives typed access to the icon, image and title views of the generic chooser cell layout, under
 * a ConstraintLayout root, so callers avoid repeated id lookups.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

public final class BcuiCellGenericChooserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * bind calls this only after all three lookups have succeeded, so the fields are never null when
   * built that way.
   */
  public BcuiCellGenericChooserBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.image = image;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the new view is not part of any hierarchy and gets no layout
   * params from one.
   */
  @NonNull
  public static BcuiCellGenericChooserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiCellGenericChooserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here even when attaching keeps the returned view as the layout root instead of
    // the parent, which is what bind needs; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bcui_cell_generic_chooser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiCellGenericChooserBinding bind(@NonNull View rootView) {
    // id always holds the id of the view looked up last, so after a failed lookup it names exactly
    // the missing view.
    int id;
    // Lookups run in the order icon, image, title, and the first null leaves the block; for
    // example, with icon and image present but title absent, the exception names the title
    // resource.
    missingId: {
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new BcuiCellGenericChooserBinding((ConstraintLayout) rootView, icon, image, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
