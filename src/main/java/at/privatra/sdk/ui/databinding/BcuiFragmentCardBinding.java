/*
 * Binds the card screen layout to typed fields. inflate builds the views, optionally attaches
 * them, and hands the root to bind. bind requires both cardHeader and fragmentContainer to exist
 * below that root. The fields are final and set once in the constructor, so a binding never
 * changes which views it points to.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import at.privatra.sdk.ui.presentation.views.cardheader.CardHeaderView;

/**
 * Holds the views of bcui_fragment_card, the card screen: the card header over the container of
 * the card pager.
 */
public final class BcuiFragmentCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardHeaderView cardHeader;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * The constructor is public, so a caller can build a binding from views it already holds. Unlike
   * bind, it only assigns its arguments and checks none of them at run time.
   */
  public BcuiFragmentCardBinding(@NonNull LinearLayout rootView, @NonNull CardHeaderView cardHeader,
      @NonNull FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.cardHeader = cardHeader;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_card, parent, false);
    // Even after attaching, the returned binding's root is this layout's own root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cardHeader is looked up first, so a layout missing both views reports cardHeader: the
      // block is left at the first miss.
      id = R.id.cardHeader;
      CardHeaderView cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentCardBinding((LinearLayout) rootView, cardHeader, fragmentContainer);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives a name of the form package:id/entry, for example one ending in
    // id/fragmentContainer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
