/*
 * Binds the payment screen layout: a FrameLayout root with header, card, fragment and footer
 * containers, plus an included card toolbar exposed as its own nested binding. bind finds each
 * container beneath the root and binds the include through BcuiViewCardToolbarBinding.bind. It
 * then builds the binding with the root doubling as paymentRootContainer. Any missing view ends
 * binding with a NullPointerException that names it.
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
 * Holds the views of bcui_fragment_payment, the payment screen. The root itself is
 * paymentRootContainer; cardView is the included bcui_view_card_toolbar.
 */
public final class BcuiFragmentPaymentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout cardContainer;

  /**
   * This field is a binding, not a View: reach the toolbar's views through cardView's own fields.
   */
  @NonNull
  public final BcuiViewCardToolbarBinding cardView;

  @NonNull
  public final FrameLayout footerContainer;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout headerContainer;

  /**
   * Set from the root in bind, so it is the same object as rootView.
   */
  @NonNull
  public final FrameLayout paymentRootContainer;

  public BcuiFragmentPaymentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout cardContainer, @NonNull BcuiViewCardToolbarBinding cardView,
      @NonNull FrameLayout footerContainer, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout headerContainer, @NonNull FrameLayout paymentRootContainer) {
    this.rootView = rootView;
    this.cardContainer = cardContainer;
    this.cardView = cardView;
    this.footerContainer = footerContainer;
    this.fragmentContainer = fragmentContainer;
    this.headerContainer = headerContainer;
    this.paymentRootContainer = paymentRootContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_payment, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardContainer;
      FrameLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.cardView;
      // Typed as plain View because this view is handed to the nested binding instead of being
      // stored directly.
      View cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }
      // The nested bind runs its own checks and throws its own exception if a toolbar view is
      // missing. That exception passes straight out, since it is not a break, and the footer,
      // fragment and header containers are then never looked up.
      BcuiViewCardToolbarBinding binding_cardView = BcuiViewCardToolbarBinding.bind(cardView);

      id = R.id.footerContainer;
      FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerContainer == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // headerContainer is the last lookup. The root is not searched for, because
      // findChildViewById only looks below it.
      id = R.id.headerContainer;
      FrameLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentPaymentBinding((FrameLayout) rootView, cardContainer, binding_cardView,
          footerContainer, fragmentContainer, headerContainer, (FrameLayout) rootView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout with cardContainer and a complete toolbar but no footerContainer reports
    // footerContainer here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
