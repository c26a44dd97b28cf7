/*
 * Binds an item layout whose FrameLayout root holds four TextViews and one ImageView, each found
 * by id in bind. inflate and a direct bind call on an existing root produce the same kind of
 * object. An absent id ends in a NullPointerException naming that id, so a returned instance has
 * every field set.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class CheckoutOfferItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView expiration;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView points;

  @NonNull
  public final TextView redeem;

  @NonNull
  public final TextView title;

  private CheckoutOfferItemBinding(@NonNull FrameLayout rootView, @NonNull TextView expiration,
      @NonNull ImageView image, @NonNull TextView points, @NonNull TextView redeem,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.expiration = expiration;
    this.image = image;
    this.points = points;
    this.redeem = redeem;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckoutOfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; when it is false, a given parent only
   * supplies layout params and the returned root stays detached.
   */
  @NonNull
  public static CheckoutOfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkout_offer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order expiration, image, points, redeem, title, and only the first absent
   * one is reported. A root that is not a FrameLayout throws ClassCastException at the constructor
   * call.
   */
  @NonNull
  public static CheckoutOfferItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    missingId: {
      id = R.id.expiration;
      TextView expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.points;
      TextView points = ViewBindings.findChildViewById(rootView, id);
      if (points == null) {
        break missingId;
      }

      id = R.id.redeem;
      TextView redeem = ViewBindings.findChildViewById(rootView, id);
      if (redeem == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CheckoutOfferItemBinding((FrameLayout) rootView, expiration, image, points,
          redeem, title);
    }
    // getResourceName turns the failing int id into its package-qualified name, so the message
    // reads as an id name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
