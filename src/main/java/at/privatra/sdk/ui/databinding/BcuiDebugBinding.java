/*
 * Binds a debug row whose root is a LinearLayout, holding a label text and an editable value
 * field, and throws, naming the view, if either is missing.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

public final class BcuiDebugBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView text;

  @NonNull
  public final EditText value;

  /**
   * Stores final references; bind calls this only after both the text and value lookups have
   * succeeded.
   */
  public BcuiDebugBinding(@NonNull LinearLayout rootView, @NonNull TextView text,
      @NonNull EditText value) {
    this.rootView = rootView;
    this.text = text;
    this.value = value;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent, so nothing is attached and no parent layout params apply.
   */
  @NonNull
  public static BcuiDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the LinearLayout root rather than the parent; a
    // null parent combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.bcui_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiDebugBinding bind(@NonNull View rootView) {
    // Always equals the id being looked up, so an early exit leaves the missing view's id here.
    int id;
    missingId: {
      // text is checked before value, so if both are absent only text is named.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.value;
      EditText value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // This binding expects a LinearLayout root; a layout whose root is a different type fails
      // this cast.
      return new BcuiDebugBinding((LinearLayout) rootView, text, value);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
