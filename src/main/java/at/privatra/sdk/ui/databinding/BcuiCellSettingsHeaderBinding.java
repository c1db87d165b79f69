/*
 * Binds the display-name and unique-id texts of the settings header layout under a
 * ConstraintLayout root, and throws, naming the view, if either is absent.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

public final class BcuiCellSettingsHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView displayName;

  @NonNull
  public final TextView uniqueId;

  /**
   * Stores the three views in final fields; bind calls this only when both text views were found.
   */
  public BcuiCellSettingsHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView displayName, @NonNull TextView uniqueId) {
    this.rootView = rootView;
    this.displayName = displayName;
    this.uniqueId = uniqueId;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, giving a standalone header view with no layout
   * params from a parent.
   */
  @NonNull
  public static BcuiCellSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiCellSettingsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the header root rather than the parent, and the
    // parent still provides layout params; attaching with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bcui_cell_settings_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiCellSettingsHeaderBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so a failed lookup leaves the right id for the message
    // below.
    int id;
    // displayName is looked up before uniqueId, so when both are missing the exception names
    // displayName.
    missingId: {
      id = R.id.displayName;
      TextView displayName = ViewBindings.findChildViewById(rootView, id);
      if (displayName == null) {
        break missingId;
      }

      id = R.id.uniqueId;
      TextView uniqueId = ViewBindings.findChildViewById(rootView, id);
      if (uniqueId == null) {
        break missingId;
      }

      // Casting to ConstraintLayout assumes the layout root type; any other root fails with a
      // ClassCastException.
      return new BcuiCellSettingsHeaderBinding((ConstraintLayout) rootView, displayName, uniqueId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
