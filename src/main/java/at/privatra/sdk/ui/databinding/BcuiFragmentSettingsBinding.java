/*
 * Binds the settings layout, whose root is a scroll view that holds two lists. inflate turns
 * bcui_fragment_settings into views and calls bind on the root. bind finds cardItems and then
 * walletItems by id and returns a binding that holds both along with the root. If either is
 * absent, bind throws rather than return a binding with a null field, so every field of a returned
 * binding is set.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_fragment_settings, the settings screen: the wallet list and the card
 * list in one scroll view.
 */
public final class BcuiFragmentSettingsBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final RecyclerView cardItems;

  @NonNull
  public final RecyclerView walletItems;

  public BcuiFragmentSettingsBinding(@NonNull NestedScrollView rootView,
      @NonNull RecyclerView cardItems, @NonNull RecyclerView walletItems) {
    this.rootView = rootView;
    this.cardItems = cardItems;
    this.walletItems = walletItems;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root; with a null parent, the root's layout attributes do not become layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_settings, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentSettingsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up; if cardItems is missing, walletItems is never searched and
    // the message names cardItems.
    int id;
    missingId: {
      id = R.id.cardItems;
      RecyclerView cardItems = ViewBindings.findChildViewById(rootView, id);
      if (cardItems == null) {
        break missingId;
      }

      id = R.id.walletItems;
      RecyclerView walletItems = ViewBindings.findChildViewById(rootView, id);
      if (walletItems == null) {
        break missingId;
      }

      // The layout root must be a NestedScrollView, or this cast throws.
      return new BcuiFragmentSettingsBinding((NestedScrollView) rootView, cardItems, walletItems);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
