/*
 * Binds the overlay payment layout: amount and message texts, an icon, a loading container, a
 * reload MaterialButton and a SwipeButton for confirmation. The inflate overloads inflate
 * detached, optionally attach to the parent and delegate to bind. bind resolves seven children in
 * a fixed order and returns a binding only when all of them exist. The first missing one aborts
 * with a NullPointerException naming its resource. The binding sets no text, visibility or
 * listeners, so all of that belongs to the view that owns it.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import at.privatra.sdk.ui.libraries.com.ebanx.SwipeButton;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_view_payment_overlay_payment, PaymentOverlayPaymentView: amount,
 * messages, icon or loading container, and the reload and swipe-to-confirm buttons.
 */
public final class BcuiViewPaymentOverlayPaymentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView amount;

  /**
   * Typed as the SwipeButton class from the SDK's libraries package, so the layout must use that
   * class for this id or bind fails with a ClassCastException.
   */
  @NonNull
  public final SwipeButton confirmButton;

  @NonNull
  public final TextView headerMessage;

  @NonNull
  public final ImageView icon;

  /**
   * Its id differs from the message page's loadingContainer, so code shared across both pages must
   * use each binding's own field.
   */
  @NonNull
  public final FrameLayout loadingContainerOverlayPayment;

  @NonNull
  public final TextView message;

  @NonNull
  public final MaterialButton reloadButton;

  /**
   * Does no lookups itself. Only bind checks that every argument is present.
   */
  public BcuiViewPaymentOverlayPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amount, @NonNull SwipeButton confirmButton,
      @NonNull TextView headerMessage, @NonNull ImageView icon,
      @NonNull FrameLayout loadingContainerOverlayPayment, @NonNull TextView message,
      @NonNull MaterialButton reloadButton) {
    this.rootView = rootView;
    this.amount = amount;
    this.confirmButton = confirmButton;
    this.headerMessage = headerMessage;
    this.icon = icon;
    this.loadingContainerOverlayPayment = loadingContainerOverlayPayment;
    this.message = message;
    this.reloadButton = reloadButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewPaymentOverlayPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewPaymentOverlayPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_payment_overlay_payment, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewPaymentOverlayPaymentBinding bind(@NonNull View rootView) {
    // Example: if amount and confirmButton are found but headerMessage is missing, id is
    // R.id.headerMessage at the break and the exception names it.
    int id;
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      SwipeButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.headerMessage;
      TextView headerMessage = ViewBindings.findChildViewById(rootView, id);
      if (headerMessage == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loadingContainerOverlayPayment;
      FrameLayout loadingContainerOverlayPayment = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainerOverlayPayment == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      // Last lookup: the binding is built only after reloadButton is found, so every field of a
      // returned instance is non-null.
      id = R.id.reloadButton;
      MaterialButton reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiViewPaymentOverlayPaymentBinding((LinearLayout) rootView, amount,
          confirmButton, headerMessage, icon, loadingContainerOverlayPayment, message,
          reloadButton);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
