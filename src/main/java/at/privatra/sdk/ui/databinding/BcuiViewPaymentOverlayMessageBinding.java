/*
 * Binds the overlay message layout: a LinearLayout root with two text views, an icon and a loading
 * container. bind finds the four children in a fixed order and builds the binding only when all
 * are present. Otherwise it throws with the resource name of the first missing id. inflate creates
 * the layout detached and optionally attaches it before binding.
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

/**
 * Holds the views of bcui_view_payment_overlay_message, PaymentOverlayMessageView: header, icon or
 * loading container, footer.
 */
public final class BcuiViewPaymentOverlayMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView footerMessage;

  @NonNull
  public final TextView headerMessage;

  /**
   * The binding sets no visibility, so choosing between this icon and loadingContainer is left to
   * the code that owns the binding.
   */
  @NonNull
  public final ImageView icon;

  /**
   * Its children are not bound, so anything placed inside it is reached through this container.
   */
  @NonNull
  public final FrameLayout loadingContainer;

  public BcuiViewPaymentOverlayMessageBinding(@NonNull LinearLayout rootView,
      @NonNull TextView footerMessage, @NonNull TextView headerMessage, @NonNull ImageView icon,
      @NonNull FrameLayout loadingContainer) {
    this.rootView = rootView;
    this.footerMessage = footerMessage;
    this.headerMessage = headerMessage;
    this.icon = icon;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewPaymentOverlayMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewPaymentOverlayMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_payment_overlay_message, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewPaymentOverlayMessageBinding bind(@NonNull View rootView) {
    // Example: if footerMessage exists but headerMessage does not, id is R.id.headerMessage at the
    // break and the exception names it.
    int id;
    missingId: {
      // footerMessage is looked up before headerMessage, matching the order of the constructor's
      // arguments.
      id = R.id.footerMessage;
      TextView footerMessage = ViewBindings.findChildViewById(rootView, id);
      if (footerMessage == null) {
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

      id = R.id.loadingContainer;
      FrameLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiViewPaymentOverlayMessageBinding((LinearLayout) rootView, footerMessage,
          headerMessage, icon, loadingContainer);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
