/*
 * Binds the PIN screen layout: three MaterialButtons, a settings button, a title and the NumberPad
 * custom view, all under one ConstraintLayout. inflate creates the layout detached, optionally
 * attaches it, then calls bind. bind looks up six children in a fixed order and throws a
 * NullPointerException naming the first missing id. There is no lookup for the root container,
 * because it is the root view itself, cast once for each of the two fields.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;
import at.privatra.sdk.ui.features.pin.NumberPad;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_view_pin, PinView. The root itself is pinRootContainer.
 */
public final class BcuiViewPinBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialButton buttonShowPinInfo;

  @NonNull
  public final MaterialButton buttonTextButton;

  @NonNull
  public final NumberPad numberPad;

  /**
   * Same object as rootView, because bind passes the cast root for both, so changes through either
   * field affect the one layout.
   */
  @NonNull
  public final ConstraintLayout pinRootContainer;

  @NonNull
  public final MaterialButton settingsButton;

  @NonNull
  public final TextView title;

  public BcuiViewPinBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
      @NonNull MaterialButton buttonShowPinInfo, @NonNull MaterialButton buttonTextButton,
      @NonNull NumberPad numberPad, @NonNull ConstraintLayout pinRootContainer,
      @NonNull MaterialButton settingsButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.button = button;
    this.buttonShowPinInfo = buttonShowPinInfo;
    this.buttonTextButton = buttonTextButton;
    this.numberPad = numberPad;
    this.pinRootContainer = pinRootContainer;
    this.settingsButton = settingsButton;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewPinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewPinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_pin, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewPinBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A child with the plain id button is required. It is separate from buttonTextButton and
      // buttonShowPinInfo, and all three must be present.
      id = R.id.button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.buttonShowPinInfo;
      MaterialButton buttonShowPinInfo = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowPinInfo == null) {
        break missingId;
      }

      id = R.id.buttonTextButton;
      MaterialButton buttonTextButton = ViewBindings.findChildViewById(rootView, id);
      if (buttonTextButton == null) {
        break missingId;
      }

      // This lookup only finds the NumberPad view. Its keys are not fields of this binding.
      id = R.id.numberPad;
      NumberPad numberPad = ViewBindings.findChildViewById(rootView, id);
      if (numberPad == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      MaterialButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      // title is the last required child, so if only it is missing, id is R.id.title when the
      // error message is built.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws.
      return new BcuiViewPinBinding((ConstraintLayout) rootView, button, buttonShowPinInfo,
          buttonTextButton, numberPad, (ConstraintLayout) rootView, settingsButton, title);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
