/*
 * Binds the payment overlay layout, whose FrameLayout root holds two custom child views: the
 * payment page and the message page. The inflate overloads create the layout and delegate to bind.
 * bind looks up both children by id and throws a NullPointerException naming the first one
 * missing. Both fields are required, so callers can switch between the two pages without null
 * checks.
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
import at.privatra.sdk.ui.features.card.paymentoverlay.message.PaymentOverlayMessageView;
import at.privatra.sdk.ui.features.card.paymentoverlay.payment.PaymentOverlayPaymentView;

/**
 * Holds the views of bcui_view_payment_overlay, PaymentOverlayView: its payment page and its
 * message page.
 */
public final class BcuiViewPaymentOverlayBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Assigned as the custom type directly, so the layout must use a PaymentOverlayMessageView for
   * this id. Any other view class there fails with a ClassCastException at the typed assignment in
   * bind.
   */
  @NonNull
  public final PaymentOverlayMessageView messageView;

  @NonNull
  public final PaymentOverlayPaymentView paymentView;

  public BcuiViewPaymentOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull PaymentOverlayMessageView messageView,
      @NonNull PaymentOverlayPaymentView paymentView) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.paymentView = paymentView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewPaymentOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewPaymentOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_payment_overlay, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewPaymentOverlayBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup for the error message after a break. messageView is
    // checked first, so if both views are missing the message names messageView.
    int id;
    missingId: {
      id = R.id.messageView;
      PaymentOverlayMessageView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.paymentView;
      PaymentOverlayPaymentView paymentView = ViewBindings.findChildViewById(rootView, id);
      if (paymentView == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiViewPaymentOverlayBinding((FrameLayout) rootView, messageView, paymentView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
