/*
 * Binds the tutorial layout, a vertical container with a tab strip and a pager. inflate builds
 * bcui_fragment_tutorial and calls bind on its root. bind looks up tabLayout first and then
 * viewPager, returning a binding only when both exist and the root is a LinearLayout. A missing
 * child makes bind throw with that child's resource name instead of returning partial references.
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

import com.google.android.material.tabs.TabLayout;

/**
 * Holds the views of bcui_fragment_tutorial, the tutorial: the page pager over its tab dots.
 */
public final class BcuiFragmentTutorialBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  public BcuiFragmentTutorialBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabLayout,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BcuiFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a root that is not attached, with no layout params taken from a parent, since no
    // parent is given.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BcuiFragmentTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets this layout's root; attaching is done below.
    View root = inflater.inflate(R.layout.bcui_fragment_tutorial, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BcuiFragmentTutorialBinding bind(@NonNull View rootView) {
    // Holds the current lookup's id; with both children missing, the exception names tabLayout,
    // since it is checked first.
    int id;
    missingId: {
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
      return new BcuiFragmentTutorialBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // Reached only through a break; the exception names the missing view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
