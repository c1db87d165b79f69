/*
 * Wraps the card toolbar layout so callers reach its FrameLayout root and its toolbar view without
 * repeated lookups. Both inflate overloads end in bind, which makes one lookup and casts the root.
 * The one-argument overload inflates with no parent at all.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_view_card_toolbar, the layout included as cardView in
 * bcui_fragment_payment. defaultToolbar is optional.
 */
public final class BcuiViewCardToolbarBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Callers must null-check this before using it.
   */
  @Nullable
  public final View defaultToolbar;

  public BcuiViewCardToolbarBinding(@NonNull FrameLayout rootView, @Nullable View defaultToolbar) {
    this.rootView = rootView;
    this.defaultToolbar = defaultToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewCardToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewCardToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_card_toolbar, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewCardToolbarBinding bind(@NonNull View rootView) {
    // Optional: null where the layout has no such view.
    View defaultToolbar = ViewBindings.findChildViewById(rootView, R.id.defaultToolbar);

    // No child is required here, so bind never throws for a missing view. Only the FrameLayout
    // cast can fail.
    return new BcuiViewCardToolbarBinding((FrameLayout) rootView, defaultToolbar);
  }
}
