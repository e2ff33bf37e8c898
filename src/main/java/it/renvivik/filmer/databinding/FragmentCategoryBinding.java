/*
 * Creates typed view references for the category screen, either by inflating
 * R.layout.fragment_category or from an existing root. Both inflate overloads end in bind, which
 * does every lookup, so views are found the same way whichever entry point is used.
 */
package it.renvivik.filmer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.yandex.mobile.ads.banner.BannerAdView;

import it.renvivik.filmer.R;

/**
 * Typed view references for R.layout.fragment_category. Only the row container is required;
 * the app bar and its ad views may be absent, and their fields are then null.
 */
public final class FragmentCategoryBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @Nullable
  public final AppBarLayout categoryAppBarLayout;

  @Nullable
  public final BannerAdView categoryBannerAdView;

  @NonNull
  public final LinearLayout categoryContainer;

  @Nullable
  public final FrameLayout categoryToolbarAdContainer;

  @Nullable
  public final MaterialToolbar categoryTopAppBar;

  private FragmentCategoryBinding(@NonNull View rootView,
      @Nullable AppBarLayout categoryAppBarLayout, @Nullable BannerAdView categoryBannerAdView,
      @NonNull LinearLayout categoryContainer, @Nullable FrameLayout categoryToolbarAdContainer,
      @Nullable MaterialToolbar categoryTopAppBar) {
    this.rootView = rootView;
    this.categoryAppBarLayout = categoryAppBarLayout;
    this.categoryBannerAdView = categoryBannerAdView;
    this.categoryContainer = categoryContainer;
    this.categoryToolbarAdContainer = categoryToolbarAdContainer;
    this.categoryTopAppBar = categoryTopAppBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false even when attaching is asked for: the parent still
    // supplies the layout params, and root stays the layout's own top view rather than the parent.
    // It is then added to the parent by hand.
    View root = inflater.inflate(R.layout.fragment_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryBinding bind(@NonNull View rootView) {
    int id = R.id.categoryContainer;
    // Looks below rootView but not at rootView itself, so a root that carries this id does not
    // count.
    LinearLayout categoryContainer = ViewBindings.findChildViewById(rootView, id);
    if (categoryContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      // Fails at once with the full resource name of the missing id, in package:type/entry form,
      // instead of returning a binding whose required field is null.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The other four lookups may return null; the matching fields are then null, and callers must
    // check them before use.
    return new FragmentCategoryBinding(rootView,
        ViewBindings.findChildViewById(rootView, R.id.categoryAppBarLayout),
        ViewBindings.findChildViewById(rootView, R.id.categoryBannerAdView),
        categoryContainer,
        ViewBindings.findChildViewById(rootView, R.id.categoryToolbarAdContainer),
        ViewBindings.findChildViewById(rootView, R.id.categoryTopAppBar));
  }
}
