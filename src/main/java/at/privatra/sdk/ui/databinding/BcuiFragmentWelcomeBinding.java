/*
 * Binds the welcome page: a ScrollView root holding a title, a video, step texts with their
 * bubbles and a finish button. inflate builds bcui_fragment_welcome and passes the root to bind.
 * bind checks ten children by id, one at a time, in a fixed order. At the first one missing it
 * leaves the labeled block and throws naming it. Otherwise it builds the binding, passing the cast
 * root as both rootView and welcomeRootContainer.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.privatra.sdk.ui.R;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the views of bcui_fragment_welcome, the welcome page. The root itself is
 * welcomeRootContainer.
 */
public final class BcuiFragmentWelcomeBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonFinish;

  @NonNull
  public final TextView instructionsBottom;

  @NonNull
  public final TextView instructionsStep1;

  @NonNull
  public final TextView instructionsStep1Bubble;

  @NonNull
  public final TextView instructionsStep2;

  @NonNull
  public final TextView instructionsStep2Bubble;

  @NonNull
  public final TextView instructionsTitle;

  @NonNull
  public final TextView messageTop;

  @NonNull
  public final TextView title;

  @NonNull
  public final VideoView video;

  /**
   * Always the same ScrollView as rootView when built by bind, since the root is not looked up by
   * id but reused.
   */
  @NonNull
  public final ScrollView welcomeRootContainer;

  public BcuiFragmentWelcomeBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonFinish, @NonNull TextView instructionsBottom,
      @NonNull TextView instructionsStep1, @NonNull TextView instructionsStep1Bubble,
      @NonNull TextView instructionsStep2, @NonNull TextView instructionsStep2Bubble,
      @NonNull TextView instructionsTitle, @NonNull TextView messageTop, @NonNull TextView title,
      @NonNull VideoView video, @NonNull ScrollView welcomeRootContainer) {
    // Only stores the references. It does not check that rootView and welcomeRootContainer are one
    // object; bind ensures that by passing the same view for both.
    this.rootView = rootView;
    this.buttonFinish = buttonFinish;
    this.instructionsBottom = instructionsBottom;
    this.instructionsStep1 = instructionsStep1;
    this.instructionsStep1Bubble = instructionsStep1Bubble;
    this.instructionsStep2 = instructionsStep2;
    this.instructionsStep2Bubble = instructionsStep2Bubble;
    this.instructionsTitle = instructionsTitle;
    this.messageTop = messageTop;
    this.title = title;
    this.video = video;
    this.welcomeRootContainer = welcomeRootContainer;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a root that is not attached; because the parent is null, the root's layout attributes
    // are not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_welcome, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentWelcomeBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the error path names exactly the view that stopped the
    // search.
    int id;
    missingId: {
      // Lookups follow this order. For example, if instructionsStep2 and video are both missing,
      // the exception names instructionsStep2, and the four lookups after it never run.
      id = R.id.buttonFinish;
      MaterialButton buttonFinish = ViewBindings.findChildViewById(rootView, id);
      if (buttonFinish == null) {
        break missingId;
      }

      id = R.id.instructionsBottom;
      TextView instructionsBottom = ViewBindings.findChildViewById(rootView, id);
      if (instructionsBottom == null) {
        break missingId;
      }

      id = R.id.instructionsStep1;
      TextView instructionsStep1 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsStep1 == null) {
        break missingId;
      }

      id = R.id.instructionsStep1Bubble;
      TextView instructionsStep1Bubble = ViewBindings.findChildViewById(rootView, id);
      if (instructionsStep1Bubble == null) {
        break missingId;
      }

      id = R.id.instructionsStep2;
      TextView instructionsStep2 = ViewBindings.findChildViewById(rootView, id);
      if (instructionsStep2 == null) {
        break missingId;
      }

      id = R.id.instructionsStep2Bubble;
      TextView instructionsStep2Bubble = ViewBindings.findChildViewById(rootView, id);
      if (instructionsStep2Bubble == null) {
        break missingId;
      }

      id = R.id.instructionsTitle;
      TextView instructionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (instructionsTitle == null) {
        break missingId;
      }

      id = R.id.messageTop;
      TextView messageTop = ViewBindings.findChildViewById(rootView, id);
      if (messageTop == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The last lookup, so a missing video is reported only when all nine earlier views were
      // found.
      id = R.id.video;
      VideoView video = ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // The layout root must be a ScrollView, or this cast throws.
      return new BcuiFragmentWelcomeBinding((ScrollView) rootView, buttonFinish, instructionsBottom,
          instructionsStep1, instructionsStep1Bubble, instructionsStep2, instructionsStep2Bubble,
          instructionsTitle, messageTop, title, video, (ScrollView) rootView);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
