/*
 * Binds one tutorial page: an image, a title, a message and a container for buttons, under a
 * LinearLayout root. inflate builds bcui_fragment_tutorial_page and passes its root to bind. bind
 * finds the four children by id in a fixed order, then hands the cast root to the constructor
 * twice, once as rootView and once as tutorialPageRootContainer. Any missing child stops bind with
 * an exception that names it.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

/**
 * Holds the views of bcui_fragment_tutorial_page, one tutorial page. The root itself is
 * tutorialPageRootContainer.
 */
public final class BcuiFragmentTutorialPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  /**
   * Whenever bind creates the binding, this is the same object as rootView, because the same cast
   * root fills both; the root is not looked up by id.
   */
  @NonNull
  public final LinearLayout tutorialPageRootContainer;

  public BcuiFragmentTutorialPageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout buttonContainer, @NonNull ImageView image, @NonNull TextView message,
      @NonNull TextView title, @NonNull LinearLayout tutorialPageRootContainer) {
    this.rootView = rootView;
    this.buttonContainer = buttonContainer;
    this.image = image;
    this.message = message;
    this.title = title;
    this.tutorialPageRootContainer = tutorialPageRootContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentTutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentTutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_tutorial_page, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, or this addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentTutorialPageBinding bind(@NonNull View rootView) {
    // Always the id of the latest lookup; if image and title are both missing, the message names
    // image, because the search stops at the first failure.
    int id;
    missingId: {
      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentTutorialPageBinding((LinearLayout) rootView, buttonContainer, image,
          message, title, (LinearLayout) rootView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
