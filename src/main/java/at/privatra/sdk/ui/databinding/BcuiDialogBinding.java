/*
 * Binds the two FrameLayout containers of the dialog layout, one for content and one for a loading
 * view, under a ConstraintLayout root, and throws, naming the view, if either is missing.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

public final class BcuiDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final FrameLayout loadingContainer;

  /**
   * Both containers arrive already checked for presence by bind, then are kept in final fields.
   */
  public BcuiDialogBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.container = container;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with a null parent and no attaching, leaving the dialog view detached.
   */
  @NonNull
  public static BcuiDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the dialog root rather than the parent, while the
    // parent still supplies layout params; attachToParent true with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.bcui_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiDialogBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so it names the container that failed when the block
    // is left.
    int id;
    // container is checked before loadingContainer; for example, if only loadingContainer is
    // absent, the first lookup passes and the message names loadingContainer.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException.
      return new BcuiDialogBinding((ConstraintLayout) rootView, container, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
