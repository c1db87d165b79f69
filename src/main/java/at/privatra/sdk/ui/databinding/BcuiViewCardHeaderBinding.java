/*
 * Binds the card header: a ConstraintLayout root with a title, three icons and two guidelines.
 * inflate builds bcui_view_card_header and hands its root to bind. bind looks up six children by
 * id in a fixed order and builds the binding only when all are present. The first missing child
 * leaves the labeled block, and bind throws with that child's resource name.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_view_card_header, CardHeaderView: the title between two guidelines and
 * the three icons.
 */
public final class BcuiViewCardHeaderBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Guidelines are required like any other child, so a layout without either one makes bind throw,
   * even though a Guideline draws nothing itself.
   */
  @NonNull
  public final Guideline endGuideline;

  @NonNull
  public final ImageView iconScanCode;

  @NonNull
  public final ImageView iconSettings;

  @NonNull
  public final ImageView iconWarning;

  @NonNull
  public final Guideline startGuideline;

  @NonNull
  public final TextView title;

  public BcuiViewCardHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline endGuideline, @NonNull ImageView iconScanCode,
      @NonNull ImageView iconSettings, @NonNull ImageView iconWarning,
      @NonNull Guideline startGuideline, @NonNull TextView title) {
    this.rootView = rootView;
    this.endGuideline = endGuideline;
    this.iconScanCode = iconScanCode;
    this.iconSettings = iconSettings;
    this.iconWarning = iconWarning;
    this.startGuideline = startGuideline;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiViewCardHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root; with a null parent, no layout params are taken from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiViewCardHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_view_card_header, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiViewCardHeaderBinding bind(@NonNull View rootView) {
    // Set before each of the six lookups, so the message always names the view that failed, not
    // the last one tried.
    int id;
    missingId: {
      id = R.id.endGuideline;
      Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);
      if (endGuideline == null) {
        break missingId;
      }

      id = R.id.iconScanCode;
      ImageView iconScanCode = ViewBindings.findChildViewById(rootView, id);
      if (iconScanCode == null) {
        break missingId;
      }

      id = R.id.iconSettings;
      ImageView iconSettings = ViewBindings.findChildViewById(rootView, id);
      if (iconSettings == null) {
        break missingId;
      }

      id = R.id.iconWarning;
      ImageView iconWarning = ViewBindings.findChildViewById(rootView, id);
      if (iconWarning == null) {
        break missingId;
      }

      id = R.id.startGuideline;
      Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);
      if (startGuideline == null) {
        break missingId;
      }

      // Title is checked last. For example, a layout with no iconWarning and no title reports
      // iconWarning, and the lookups for startGuideline and title never run.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws.
      return new BcuiViewCardHeaderBinding((ConstraintLayout) rootView, endGuideline, iconScanCode,
          iconSettings, iconWarning, startGuideline, title);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
