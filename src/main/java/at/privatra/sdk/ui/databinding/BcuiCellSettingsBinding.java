/*
 * Binds the five views of a settings cell (a material switch, detail and title texts, and two
 * image views) under a ConstraintLayout root. Any missing view makes bind throw, naming it.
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

import com.google.android.material.switchmaterial.SwitchMaterial;

public final class BcuiCellSettingsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwitchMaterial cellSwitch;

  @NonNull
  public final TextView detail;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Each argument is stored once in a final field; bind passes them in only after every lookup has
   * returned a view.
   */
  public BcuiCellSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchMaterial cellSwitch, @NonNull TextView detail, @NonNull ImageView icon,
      @NonNull ImageView image, @NonNull TextView title) {
    this.rootView = rootView;
    this.cellSwitch = cellSwitch;
    this.detail = detail;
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
   * Inflates without a parent, so the cell is detached and takes no layout params from any
   * container.
   */
  @NonNull
  public static BcuiCellSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiCellSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root instead of the parent, while the
    // parent still supplies layout params for a proper fit; attachToParent true with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.bcui_cell_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiCellSettingsBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so the error message below always names the first view
    // that was absent.
    int id;
    // Checked in the order cellSwitch, detail, icon, image, title; if icon and title are both
    // missing, icon is reported because the search stops at the first gap.
    missingId: {
      id = R.id.cellSwitch;
      SwitchMaterial cellSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cellSwitch == null) {
        break missingId;
      }

      id = R.id.detail;
      TextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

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

      // The root must really be a ConstraintLayout, or this cast throws a ClassCastException.
      return new BcuiCellSettingsBinding((ConstraintLayout) rootView, cellSwitch, detail, icon,
          image, title);
    }
    // Reached only through a break; getResourceName turns the failed id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
