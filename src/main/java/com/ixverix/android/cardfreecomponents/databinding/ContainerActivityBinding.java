/*
 * Binds a layout whose root is the only bound view: container and getRoot() return the same
 * FrameLayout. bind does no child lookup, so it fails only on a null root or a root of another
 * type.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixverix.android.cardfreecomponents.R;

public final class ContainerActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private ContainerActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContainerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContainerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.container_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContainerActivityBinding bind(@NonNull View rootView) {
    // No lookup dereferences rootView before the casts, and casting null succeeds. This explicit
    // check is the only thing keeping a null from being stored as both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Worked case: bind on the inflated FrameLayout sets container and rootView to that one
    // object. Any other root type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new ContainerActivityBinding((FrameLayout) rootView, container);
  }
}
