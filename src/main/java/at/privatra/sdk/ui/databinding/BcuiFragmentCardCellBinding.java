/*
 * Binds one card cell's layout: a FrameLayout root holding the loading container and the barcode,
 * card info, card overlay and payment overlay views. bind resolves all five by id beneath the root
 * in a fixed order. It builds the binding only when every one was found; otherwise it throws,
 * naming the first missing id. The class only holds references and changes no view's visibility or
 * content.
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
import at.privatra.sdk.ui.features.card.cardinfo.CardInfoView;
import at.privatra.sdk.ui.features.card.cardoverlay.CardOverlayView;
import at.privatra.sdk.ui.features.card.paymentoverlay.PaymentOverlayView;
import at.privatra.sdk.ui.presentation.views.barcode.BarcodeView;

/**
 * Holds the views of bcui_fragment_card_cell, one card cell. The four card views and the loading
 * container lie on top of each other; the view model shows one at a time.
 */
public final class BcuiFragmentCardCellBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * The field is declared as FrameLayout. If the layout gives this id another view type, the
   * assignment from findChildViewById in bind fails with a ClassCastException.
   */
  @NonNull
  public final FrameLayout loadingContainerCardCell;

  /**
   * The barcode, card info and overlay views are the SDK's own view classes, typed here so callers
   * need no casts.
   */
  @NonNull
  public final BarcodeView viewBcuiBarcode;

  @NonNull
  public final CardInfoView viewBcuiCardInfo;

  @NonNull
  public final CardOverlayView viewBcuiCardOverlay;

  @NonNull
  public final PaymentOverlayView viewBcuiPaymentOverlay;

  /**
   * Arguments follow field order: bind passes the root first, then the five children in the order
   * it looked them up.
   */
  public BcuiFragmentCardCellBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout loadingContainerCardCell, @NonNull BarcodeView viewBcuiBarcode,
      @NonNull CardInfoView viewBcuiCardInfo, @NonNull CardOverlayView viewBcuiCardOverlay,
      @NonNull PaymentOverlayView viewBcuiPaymentOverlay) {
    this.rootView = rootView;
    this.loadingContainerCardCell = loadingContainerCardCell;
    this.viewBcuiBarcode = viewBcuiBarcode;
    this.viewBcuiCardInfo = viewBcuiCardInfo;
    this.viewBcuiCardOverlay = viewBcuiCardOverlay;
    this.viewBcuiPaymentOverlay = viewBcuiPaymentOverlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentCardCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentCardCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_card_cell, parent, false);
    // parent must not be null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentCardCellBinding bind(@NonNull View rootView) {
    // id holds the id of the lookup in progress. The labeled block lets every miss jump to one
    // shared throw instead of repeating it five times.
    int id;
    missingId: {
      // The loading container is checked first, so a cell layout without it fails before any card
      // view is looked up.
      id = R.id.loadingContainerCardCell;
      FrameLayout loadingContainerCardCell = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainerCardCell == null) {
        break missingId;
      }

      id = R.id.viewBcuiBarcode;
      BarcodeView viewBcuiBarcode = ViewBindings.findChildViewById(rootView, id);
      if (viewBcuiBarcode == null) {
        break missingId;
      }

      id = R.id.viewBcuiCardInfo;
      CardInfoView viewBcuiCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (viewBcuiCardInfo == null) {
        break missingId;
      }

      id = R.id.viewBcuiCardOverlay;
      CardOverlayView viewBcuiCardOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewBcuiCardOverlay == null) {
        break missingId;
      }

      id = R.id.viewBcuiPaymentOverlay;
      PaymentOverlayView viewBcuiPaymentOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewBcuiPaymentOverlay == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentCardCellBinding((FrameLayout) rootView, loadingContainerCardCell,
          viewBcuiBarcode, viewBcuiCardInfo, viewBcuiCardOverlay, viewBcuiPaymentOverlay);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if viewBcuiBarcode is found but viewBcuiCardInfo is missing, id holds
    // viewBcuiCardInfo's id at the break and that name is reported. The two overlay views are
    // never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
