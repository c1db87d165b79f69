/*
 * Gives typed access to the QR scanner screen's views. inflate builds the tree from
 * bcui_fragment_scan and passes its root to bind, and bind can also be called on a root inflated
 * elsewhere. bind looks up four children by id, one after another, and builds the binding only
 * when every lookup succeeds. The first failure leaves the labeled block and ends in an exception.
 * The fields are final and set once, by the constructor.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Holds the views of bcui_fragment_scan, the QR scanner: the camera preview with the flash toggle,
 * Bluetooth and cancel buttons.
 */
public final class BcuiFragmentScanBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialButton bluetoothButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButtonToggleGroup flashButtonGroup;

  @NonNull
  public final DecoratedBarcodeView preview;

  public BcuiFragmentScanBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton bluetoothButton, @NonNull MaterialButton cancelButton,
      @NonNull MaterialButtonToggleGroup flashButtonGroup, @NonNull DecoratedBarcodeView preview) {
    this.rootView = rootView;
    this.bluetoothButton = bluetoothButton;
    this.cancelButton = cancelButton;
    this.flashButtonGroup = flashButtonGroup;
    this.preview = preview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root without layout params from any
    // container. Use the three-argument form when the target parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_scan, parent, false);
    // parent may be null only when attachToParent is false, since addView is called on it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentScanBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the error path reports the id of the failing lookup rather
    // than the last one attempted.
    int id;
    missingId: {
      // Lookups run in this order, so if both bluetoothButton and preview are missing, the
      // exception names bluetoothButton and preview is never looked up.
      id = R.id.bluetoothButton;
      MaterialButton bluetoothButton = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.flashButtonGroup;
      MaterialButtonToggleGroup flashButtonGroup = ViewBindings.findChildViewById(rootView, id);
      if (flashButtonGroup == null) {
        break missingId;
      }

      id = R.id.preview;
      DecoratedBarcodeView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // The layout root must be a FrameLayout, or this cast throws.
      return new BcuiFragmentScanBinding((FrameLayout) rootView, bluetoothButton, cancelButton,
          flashButtonGroup, preview);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
