/*
 * Binds the barcode view: a ConstraintLayout root holding the barcode image inside a card, a logo
 * image and a hint text. inflate builds bcui_view_barcode and passes the root to bind; bind also
 * accepts a root inflated elsewhere. bind finds the four children by id in order and returns a
 * binding only when all exist. Otherwise it throws with the first missing resource name, so a
 * returned binding never has a null field.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_view_barcode, BarcodeView: the barcode image and logo in their card, and
 * the hint below.
 */
public final class BcuiViewBarcodeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView barcode;

  @NonNull
  public final CardView barcodeWrapper;

  @NonNull
  public final ImageView privatraLogo;

  @NonNull
  public final TextView showBarcodeText;

  public BcuiViewBarcodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView barcode,
      @NonNull CardView barcodeWrapper, @NonNull ImageView privatraLogo,
      @NonNull TextView showBarcodeText) {
    this.rootView = rootView;
    this.barcode = barcode;
    this.barcodeWrapper = barcodeWrapper;
    this.privatraLogo = privatraLogo;
    this.showBarcodeText = showBarcodeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout attributes do not become layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_barcode, parent, false);
    // Needs a non-null parent whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewBarcodeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, which the error path turns into a resource name.
    int id;
    missingId: {
      id = R.id.barcode;
      ImageView barcode = ViewBindings.findChildViewById(rootView, id);
      if (barcode == null) {
        break missingId;
      }

      // The card is checked after the barcode image; if both are missing, only barcode is named,
      // because the search has already stopped.
      id = R.id.barcodeWrapper;
      CardView barcodeWrapper = ViewBindings.findChildViewById(rootView, id);
      if (barcodeWrapper == null) {
        break missingId;
      }

      id = R.id.privatraLogo;
      ImageView privatraLogo = ViewBindings.findChildViewById(rootView, id);
      if (privatraLogo == null) {
        break missingId;
      }

      id = R.id.showBarcodeText;
      TextView showBarcodeText = ViewBindings.findChildViewById(rootView, id);
      if (showBarcodeText == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws.
      return new BcuiViewBarcodeBinding((ConstraintLayout) rootView, barcode, barcodeWrapper,
          privatraLogo, showBarcodeText);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
