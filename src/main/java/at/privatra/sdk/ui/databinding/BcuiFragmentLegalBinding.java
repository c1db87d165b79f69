/*
 * Binds the legal screen layout: a ScrollView root holding a title, a text and one MaterialButton.
 * bind looks up the three children and builds the binding with the root passed in twice, once as
 * rootView and once as legalRootContainer. findChildViewById never matches the root itself, so the
 * root cannot be found by id and is reused instead.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_fragment_legal, the legal screen. The root itself is legalRootContainer.
 */
public final class BcuiFragmentLegalBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MaterialButton button;

  /**
   * When built by bind, this is always the same object as rootView, so any change made through
   * either field affects the one view.
   */
  @NonNull
  public final ScrollView legalRootContainer;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView title;

  /**
   * When this constructor is called directly, nothing makes rootView and legalRootContainer the
   * same view.
   */
  public BcuiFragmentLegalBinding(@NonNull ScrollView rootView, @NonNull MaterialButton button,
      @NonNull ScrollView legalRootContainer, @NonNull TextView text, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.legalRootContainer = legalRootContainer;
    this.text = text;
    this.title = title;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_legal, parent, false);
    // A null parent combined with attachToParent true fails on this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentLegalBinding bind(@NonNull View rootView) {
    int id;
    // No lookup is made for legalRootContainer, because a search below the root would not reach
    // it; the root itself is used instead.
    missingId: {
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      // text is looked up after button, so a layout missing both reports button.
      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a ScrollView, or this cast throws.
      return new BcuiFragmentLegalBinding((ScrollView) rootView, button, (ScrollView) rootView,
          text, title);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout whose button and text exist but title does not reaches this line with id
    // set to R.id.title.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
