/*
 * Gives typed access to the product chooser layout: a RecyclerView and a title TextView under a
 * LinearLayout root. bind requires both beneath the root and otherwise throws. inflate produces
 * the tree and feeds it to bind.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_fragment_choose_product, the product chooser: a title over the product
 * grid.
 */
public final class BcuiFragmentChooseProductBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Only the RecyclerView itself is exposed; no adapter or layout manager is set here.
   */
  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  public BcuiFragmentChooseProductBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentChooseProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent without attaching still lets the root's layout_* attributes resolve against it.
   */
  @NonNull
  public static BcuiFragmentChooseProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_choose_product, parent, false);
    // A null parent combined with attachToParent true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentChooseProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // recyclerView is checked before title, so a layout missing both reports recyclerView.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentChooseProductBinding((LinearLayout) rootView, recyclerView, title);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout with a recyclerView but no title reaches this line with id set to
    // R.id.title, and the message names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
