/*
 * Binds the home_activity layout's views to typed fields. inflate inflates the layout and passes
 * its root to bind. bind looks up the five required children by id and either builds the binding
 * or throws, naming the first id it could not find. The root must be a FrameLayout, since bind
 * casts it to one and getRoot returns it as one.
 */
package com.ixverix.android.whitelabel.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.views.NavBarView;

/**
 * Typed handles to home_activity. container holds the tab fragments.
 */
public final class HomeActivityBinding implements ViewBinding {
  /**
   * The layout's own root, which bind receives and getRoot returns; the five public fields are
   * children found beneath it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView homeBackground;

  @NonNull
  public final LinearLayout homeRoot;

  @NonNull
  public final NavBarView navBar;

  @NonNull
  public final View navBarDivider;

  private HomeActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView homeBackground, @NonNull LinearLayout homeRoot, @NonNull NavBarView navBar,
      @NonNull View navBarDivider) {
    this.rootView = rootView;
    this.container = container;
    this.homeBackground = homeBackground;
    this.homeRoot = homeRoot;
    this.navBar = navBar;
    this.navBarDivider = navBarDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, so bind gets the layout's own root rather than the
    // parent. Attaching is then done with addView, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was missing.
    // For example, if homeRoot is absent, the block exits with id equal to R.id.homeRoot and the
    // two later lookups never run.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.homeBackground;
      ImageView homeBackground = ViewBindings.findChildViewById(rootView, id);
      if (homeBackground == null) {
        break missingId;
      }

      id = R.id.homeRoot;
      LinearLayout homeRoot = ViewBindings.findChildViewById(rootView, id);
      if (homeRoot == null) {
        break missingId;
      }

      id = R.id.navBar;
      NavBarView navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.navBarDivider;
      View navBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (navBarDivider == null) {
        break missingId;
      }

      // This line is reached only when all five views were found. The cast throws
      // ClassCastException if the inflated root is not a FrameLayout.
      return new HomeActivityBinding((FrameLayout) rootView, container, homeBackground, homeRoot,
          navBar, navBarDivider);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the exception names
    // the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
