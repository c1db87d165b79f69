/*
 * Binds the zxing_capture layout so the SDK can reach its DecoratedBarcodeView. inflate takes a
 * required parent, inflates the layout into it and binds the parent as root, and there is no
 * detached variant. bind finds the scanner by id or throws a NullPointerException naming the
 * missing resource.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Binding for zxing-android-embedded's zxing_capture layout, whose only required child is the barcode scanner view.
 */
public final class ZxingCaptureBinding implements ViewBinding {
    /**
     * Typed as plain View because the root is whatever parent was passed to inflate, or any view
     * given to bind.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final DecoratedBarcodeView zxingBarcodeScanner;

    public ZxingCaptureBinding(@NonNull View rootView,
                                  @NonNull DecoratedBarcodeView zxingBarcodeScanner) {
        this.rootView = rootView;
        this.zxingBarcodeScanner = zxingBarcodeScanner;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ZxingCaptureBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a missing child breaks out to the error path below instead of returning.
        missingId: {
            id = R.id.zxing_barcode_scanner;
            DecoratedBarcodeView zxingBarcodeScanner = ViewBindings.findChildViewById(rootView, id);
            if (zxingBarcodeScanner == null) {
                break missingId;
            }

            // No cast of the root is needed because rootView is kept as a plain View.
            return new ZxingCaptureBinding(rootView, zxingBarcodeScanner);
        }
        // Reports the resource name instead of the raw int id, so the message names the absent
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The layout is attached to parent, so parent itself becomes this binding's root view.
     */
    @NonNull
    public static ZxingCaptureBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Checked explicitly because @NonNull is only an annotation and does not stop a null
        // argument.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root, this inflate overload attaches the layout and returns parent
        // rather than the layout's own root. The return value is therefore ignored and parent is
        // bound instead.
        inflater.inflate(R.layout.zxing_capture, parent);
        // The lookup runs from parent, so the scanner must be a descendant of parent after
        // inflation.
        return bind(parent);
    }
}
