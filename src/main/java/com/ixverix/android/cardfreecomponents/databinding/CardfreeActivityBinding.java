/*
 * Holds typed references to a screen layout with a RelativeLayout root: three FrameLayout
 * containers, a button, several checkout-named views, and two nested bindings for included
 * sub-layouts. bind resolves each id in turn. For the two includes, it passes the found view to
 * that layout's own bind, so their children are reached through dropDownMessageBanner and
 * errorBanner. Any absent id stops binding with an exception naming it. inflate only inflates and
 * optionally attaches before delegating to bind.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class CardfreeActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout biometricContainer;

  @NonNull
  public final Button cafPickupNowButton;

  @NonNull
  public final RelativeLayout checkout;

  @NonNull
  public final ImageView checkoutBag;

  @NonNull
  public final RelativeLayout checkoutBottom;

  @NonNull
  public final RelativeLayout checkoutIcon;

  @NonNull
  public final TextView checkoutPrice;

  @NonNull
  public final TextView checkoutQuantity;

  @NonNull
  public final ImageView checkoutTop;

  /**
   * Stored as a binding object, not a View, so the included layout's children are reached through
   * this object's own fields.
   */
  @NonNull
  public final DropDownMessageBannerBinding dropDownMessageBanner;

  @NonNull
  public final ErrorBannerBinding errorBanner;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final FrameLayout rootContainer;

  private CardfreeActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout biometricContainer, @NonNull Button cafPickupNowButton,
      @NonNull RelativeLayout checkout, @NonNull ImageView checkoutBag,
      @NonNull RelativeLayout checkoutBottom, @NonNull RelativeLayout checkoutIcon,
      @NonNull TextView checkoutPrice, @NonNull TextView checkoutQuantity,
      @NonNull ImageView checkoutTop, @NonNull DropDownMessageBannerBinding dropDownMessageBanner,
      @NonNull ErrorBannerBinding errorBanner, @NonNull FrameLayout fragmentContainer,
      @NonNull FrameLayout rootContainer) {
    this.rootView = rootView;
    this.biometricContainer = biometricContainer;
    this.cafPickupNowButton = cafPickupNowButton;
    this.checkout = checkout;
    this.checkoutBag = checkoutBag;
    this.checkoutBottom = checkoutBottom;
    this.checkoutIcon = checkoutIcon;
    this.checkoutPrice = checkoutPrice;
    this.checkoutQuantity = checkoutQuantity;
    this.checkoutTop = checkoutTop;
    this.dropDownMessageBanner = dropDownMessageBanner;
    this.errorBanner = errorBanner;
    this.fragmentContainer = fragmentContainer;
    this.rootContainer = rootContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardfreeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, since parent.addView is called on it directly.
   */
  @NonNull
  public static CardfreeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from returning parent, so bind always receives this layout's
    // RelativeLayout root.
    View root = inflater.inflate(R.layout.cardfree_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout, or the cast at the constructor call throws
   * ClassCastException.
   */
  @NonNull
  public static CardfreeActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = R.id.biometricContainer;
      FrameLayout biometricContainer = ViewBindings.findChildViewById(rootView, id);
      if (biometricContainer == null) {
        break missingId;
      }

      id = R.id.cafPickupNowButton;
      Button cafPickupNowButton = ViewBindings.findChildViewById(rootView, id);
      if (cafPickupNowButton == null) {
        break missingId;
      }

      id = R.id.checkout;
      RelativeLayout checkout = ViewBindings.findChildViewById(rootView, id);
      if (checkout == null) {
        break missingId;
      }

      id = R.id.checkoutBag;
      ImageView checkoutBag = ViewBindings.findChildViewById(rootView, id);
      if (checkoutBag == null) {
        break missingId;
      }

      id = R.id.checkoutBottom;
      RelativeLayout checkoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (checkoutBottom == null) {
        break missingId;
      }

      id = R.id.checkoutIcon;
      RelativeLayout checkoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkoutIcon == null) {
        break missingId;
      }

      id = R.id.checkoutPrice;
      TextView checkoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPrice == null) {
        break missingId;
      }

      id = R.id.checkoutQuantity;
      TextView checkoutQuantity = ViewBindings.findChildViewById(rootView, id);
      if (checkoutQuantity == null) {
        break missingId;
      }

      id = R.id.checkoutTop;
      ImageView checkoutTop = ViewBindings.findChildViewById(rootView, id);
      if (checkoutTop == null) {
        break missingId;
      }

      // An include is looked up as a plain View, because its root type belongs to the included
      // layout; it is wrapped only after the null check.
      id = R.id.dropDownMessageBanner;
      View dropDownMessageBanner = ViewBindings.findChildViewById(rootView, id);
      if (dropDownMessageBanner == null) {
        break missingId;
      }
      // This runs before fragmentContainer and rootContainer are looked up, so an exception from
      // the nested bind surfaces ahead of any id missing later in the list.
      DropDownMessageBannerBinding binding_dropDownMessageBanner = DropDownMessageBannerBinding.bind(dropDownMessageBanner);

      id = R.id.errorBanner;
      View errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }
      ErrorBannerBinding binding_errorBanner = ErrorBannerBinding.bind(errorBanner);

      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rootContainer;
      FrameLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      return new CardfreeActivityBinding((RelativeLayout) rootView, biometricContainer,
          cafPickupNowButton, checkout, checkoutBag, checkoutBottom, checkoutIcon, checkoutPrice,
          checkoutQuantity, checkoutTop, binding_dropDownMessageBanner, binding_errorBanner,
          fragmentContainer, rootContainer);
    }
    // For example, if the errorBanner include is absent, id is R.id.errorBanner here. The message
    // names the include's own id, not any view inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
