/*
 * Gives typed access to the views of the bottom-sheet layout. inflate creates the view tree and
 * passes its root to bind. bind looks up each required child by resource id. It either returns a
 * binding that holds all of them or throws, naming the first one it could not find. A caller that
 * already has the root view can call bind directly and skip inflating.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_fragment_bottom_sheet, the bottom sheet: a toolbar (back, title, close)
 * over the content container.
 */
public final class BcuiFragmentBottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton closeButton;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout toolbar;

  public BcuiFragmentBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton closeButton,
      @NonNull FrameLayout content, @NonNull TextView title, @NonNull LinearLayout toolbar) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.content = content;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes have no container to produce LayoutParams
    // from, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_bottom_sheet, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentBottomSheetBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so after a miss leaves the block it still holds that
    // view's id. Lookups run in field order and stop at the first miss.
    int id;
    missingId: {
      id = R.id.backButton;
      // findChildViewById searches only below the given root, so none of these views may be the
      // layout root itself.
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      MaterialButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentBottomSheetBinding((LinearLayout) rootView, backButton, closeButton,
          content, title, toolbar);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout that has backButton but lacks closeButton breaks at the second lookup, and
    // the message carries closeButton's resource name. content, title and toolbar are never looked
    // up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
