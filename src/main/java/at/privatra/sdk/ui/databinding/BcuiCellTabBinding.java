/*
 * Binds the single title text of the tab cell layout under a ConstraintLayout root, and fails fast
 * if that view is absent.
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

public final class BcuiCellTabBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView title;

  public BcuiCellTabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the tab view is left detached.
   */
  @NonNull
  public static BcuiCellTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiCellTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the tab layout root, not the parent; attachToParent
    // true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.bcui_cell_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiCellTabBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, leaving this block always means the title is missing, and the message
    // names that resource.
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws a ClassCastException if the layout root is not a ConstraintLayout.
      return new BcuiCellTabBinding((ConstraintLayout) rootView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
