/*
 * Binds the card pager layout: a ViewPager2 with its TabLayout, plus back, cancel and forward
 * MaterialButtons, all under a LinearLayout root. inflate creates the tree. bind checks, one id at
 * a time, that every required view exists beneath the root before building the binding, and the
 * first missing id aborts with an exception. This class only holds the views; it links no tabs to
 * pages, sets no adapter and installs no listeners.
 */
package at.privatra.sdk.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.privatra.sdk.ui.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of bcui_fragment_card_container, the card pager with its tab dots and the back,
 * cancel and forward buttons.
 */
public final class BcuiFragmentCardContainerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final MaterialButton backButton;

  @NonNull
  public final MaterialButton cancelButton;

  @NonNull
  public final MaterialButton forwardButton;

  /**
   * Typed as the Material TabLayout. A layout that puts another view class under this id makes the
   * assignment in bind fail with a ClassCastException.
   */
  @NonNull
  public final TabLayout tabLayout;

  /**
   * The pager is exposed as it is; nothing here gives it an adapter or a current page.
   */
  @NonNull
  public final ViewPager2 viewPager;

  public BcuiFragmentCardContainerBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton backButton, @NonNull MaterialButton cancelButton,
      @NonNull MaterialButton forwardButton, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.cancelButton = cancelButton;
    this.forwardButton = forwardButton;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentCardContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating against parent without attaching lets the root's layout_* attributes become
   * LayoutParams suited to that parent.
   */
  @NonNull
  public static BcuiFragmentCardContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_card_container, parent, false);
    // attachToParent true with a null parent throws here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentCardContainerBinding bind(@NonNull View rootView) {
    // id tracks the current lookup so the shared throw below can name it.
    int id;
    missingId: {
      // This layout uses the same R.id.backButton as the bottom sheet. The search is scoped to
      // this root, so the two layouts do not clash.
      id = R.id.backButton;
      MaterialButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      MaterialButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.forwardButton;
      MaterialButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws.
      return new BcuiFragmentCardContainerBinding((LinearLayout) rootView, backButton, cancelButton,
          forwardButton, tabLayout, viewPager);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: a layout with back and cancel buttons but no forwardButton reports forwardButton.
    // tabLayout and viewPager are not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
