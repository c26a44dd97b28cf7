/*
 * Gives a typed reference to the error banner, whose layout root is the banner TextView itself, so
 * bind does no child lookups and never reports a missing view. inflate creates the view with no
 * parent attached and, only when attachToParent is set, adds it to parent itself. bind casts
 * whatever view it is given.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Binds error_banner, included in cardfree_activity. The banner is the root TextView itself.
 */
public final class ErrorBannerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView errorBanner;

  private ErrorBannerBinding(@NonNull TextView rootView, @NonNull TextView errorBanner) {
    this.rootView = rootView;
    this.errorBanner = errorBanner;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorBannerBinding bind(@NonNull View rootView) {
    // The explicit check is needed because casting null does not throw, so without it a null root
    // would yield a binding full of nulls. A root that is not a TextView throws ClassCastException
    // at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    TextView errorBanner = (TextView) rootView;
    return new ErrorBannerBinding((TextView) rootView, errorBanner);
  }
}
