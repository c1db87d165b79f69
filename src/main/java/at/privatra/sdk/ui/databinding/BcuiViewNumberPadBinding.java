/*
 * Binds the number pad layout to typed fields: a LinearLayout for the bubbles and twelve
 * MaterialButtons, which are ten digits plus biometrics and clear. inflate inflates the layout
 * detached, optionally adds it to the parent, then hands the root to bind. bind looks up every
 * child once in a fixed order. It either builds the binding with all of them or throws, so a
 * constructed instance never holds a missing view. All fields are final, so a binding stays tied
 * to the one view tree it was built from.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_view_number_pad, NumberPad: the PIN bubbles and the twelve keys.
 */
public final class BcuiViewNumberPadBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Its children are not bound here, so code that fills or counts bubbles works on this layout
   * directly.
   */
  @NonNull
  public final LinearLayout bubbleContainer;

  /**
   * The digit keys are separate fields rather than an array, so per-key listeners must be set on
   * each of button0 to button9 individually.
   */
  @NonNull
  public final MaterialButton button0;

  @NonNull
  public final MaterialButton button1;

  @NonNull
  public final MaterialButton button2;

  @NonNull
  public final MaterialButton button3;

  @NonNull
  public final MaterialButton button4;

  @NonNull
  public final MaterialButton button5;

  @NonNull
  public final MaterialButton button6;

  @NonNull
  public final MaterialButton button7;

  @NonNull
  public final MaterialButton button8;

  @NonNull
  public final MaterialButton button9;

  /**
   * Required like the digit keys: a layout without this button fails to bind.
   */
  @NonNull
  public final MaterialButton buttonBiometrics;

  @NonNull
  public final MaterialButton buttonClear;

  /**
   * Takes views that were already found and does no lookups or checks itself. bind is the path
   * that guarantees every argument is non-null.
   */
  public BcuiViewNumberPadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bubbleContainer, @NonNull MaterialButton button0,
      @NonNull MaterialButton button1, @NonNull MaterialButton button2,
      @NonNull MaterialButton button3, @NonNull MaterialButton button4,
      @NonNull MaterialButton button5, @NonNull MaterialButton button6,
      @NonNull MaterialButton button7, @NonNull MaterialButton button8,
      @NonNull MaterialButton button9, @NonNull MaterialButton buttonBiometrics,
      @NonNull MaterialButton buttonClear) {
    this.rootView = rootView;
    this.bubbleContainer = bubbleContainer;
    this.button0 = button0;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.button4 = button4;
    this.button5 = button5;
    this.button6 = button6;
    this.button7 = button7;
    this.button8 = button8;
    this.button9 = button9;
    this.buttonBiometrics = buttonBiometrics;
    this.buttonClear = buttonClear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewNumberPadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is detached and gets no layout params from a
    // parent. The caller must add it somewhere for it to show.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewNumberPadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_number_pad, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewNumberPadBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was not
    // found. For example, if button3 is absent, id is R.id.button3 at the break and the exception
    // names that resource.
    int id;
    // Each lookup either continues or breaks out of this block. The block ends in a return, so the
    // code after it runs only for a missing view.
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one in this
      // order is reported.
      id = R.id.bubbleContainer;
      LinearLayout bubbleContainer = ViewBindings.findChildViewById(rootView, id);
      if (bubbleContainer == null) {
        break missingId;
      }

      id = R.id.button0;
      MaterialButton button0 = ViewBindings.findChildViewById(rootView, id);
      if (button0 == null) {
        break missingId;
      }

      id = R.id.button1;
      MaterialButton button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      MaterialButton button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      MaterialButton button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button4;
      MaterialButton button4 = ViewBindings.findChildViewById(rootView, id);
      if (button4 == null) {
        break missingId;
      }

      id = R.id.button5;
      MaterialButton button5 = ViewBindings.findChildViewById(rootView, id);
      if (button5 == null) {
        break missingId;
      }

      id = R.id.button6;
      MaterialButton button6 = ViewBindings.findChildViewById(rootView, id);
      if (button6 == null) {
        break missingId;
      }

      id = R.id.button7;
      MaterialButton button7 = ViewBindings.findChildViewById(rootView, id);
      if (button7 == null) {
        break missingId;
      }

      id = R.id.button8;
      MaterialButton button8 = ViewBindings.findChildViewById(rootView, id);
      if (button8 == null) {
        break missingId;
      }

      id = R.id.button9;
      MaterialButton button9 = ViewBindings.findChildViewById(rootView, id);
      if (button9 == null) {
        break missingId;
      }

      id = R.id.buttonBiometrics;
      MaterialButton buttonBiometrics = ViewBindings.findChildViewById(rootView, id);
      if (buttonBiometrics == null) {
        break missingId;
      }

      id = R.id.buttonClear;
      MaterialButton buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws.
      return new BcuiViewNumberPadBinding((ConstraintLayout) rootView, bubbleContainer, button0,
          button1, button2, button3, button4, button5, button6, button7, button8, button9,
          buttonBiometrics, buttonClear);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
