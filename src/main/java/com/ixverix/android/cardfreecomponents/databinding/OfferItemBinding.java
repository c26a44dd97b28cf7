/*
 * Binds the offer_item layout, a FrameLayout root with an offer image, a reward icon, title,
 * description, expiration and redeem texts, and four buttons for activating the offer, external
 * redeem, in-store redeem and starting an order. inflate builds the view and passes the root to
 * bind. bind looks up all ten children by ID and returns a binding only if every one is found,
 * otherwise it throws with the first missing ID. The binding holds only final references.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class OfferItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button activateOffer;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView expiration;

  @NonNull
  public final Button externalRedeem;

  @NonNull
  public final Button inStoreRedeem;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final TextView redeem;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final Button startOrderButton;

  @NonNull
  public final TextView title;

  /**
   * Called only from bind, after each reference has been checked for null.
   */
  private OfferItemBinding(@NonNull FrameLayout rootView, @NonNull Button activateOffer,
      @NonNull TextView description, @NonNull TextView expiration,
      @NonNull Button externalRedeem, @NonNull Button inStoreRedeem,
      @NonNull ImageView offerImage, @NonNull TextView redeem, @NonNull ImageView rewardIcon,
      @NonNull Button startOrderButton, @NonNull TextView title) {
    this.rootView = rootView;
    this.activateOffer = activateOffer;
    this.description = description;
    this.expiration = expiration;
    this.externalRedeem = externalRedeem;
    this.inStoreRedeem = inStoreRedeem;
    this.offerImage = offerImage;
    this.redeem = redeem;
    this.rewardIcon = rewardIcon;
    this.startOrderButton = startOrderButton;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached item; when the item goes into a container, the three-argument form
    // with that parent gives the root matching layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; the parent only shapes its layout parameters.
    View root = inflater.inflate(R.layout.offer_item, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferItemBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // After a break, id holds the last ID tried, which is the missing one; if activateOffer and
    // title are both absent, activateOffer is reported because it is looked up first.
    missingId: {
      id = R.id.activateOffer;
      Button activateOffer = ViewBindings.findChildViewById(rootView, id);
      if (activateOffer == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.expiration;
      TextView expiration = ViewBindings.findChildViewById(rootView, id);
      if (expiration == null) {
        break missingId;
      }

      id = R.id.externalRedeem;
      Button externalRedeem = ViewBindings.findChildViewById(rootView, id);
      if (externalRedeem == null) {
        break missingId;
      }

      id = R.id.inStoreRedeem;
      Button inStoreRedeem = ViewBindings.findChildViewById(rootView, id);
      if (inStoreRedeem == null) {
        break missingId;
      }

      id = R.id.offerImage;
      ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.redeem;
      TextView redeem = ViewBindings.findChildViewById(rootView, id);
      if (redeem == null) {
        break missingId;
      }

      id = R.id.rewardIcon;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.startOrderButton;
      Button startOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (startOrderButton == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new OfferItemBinding((FrameLayout) rootView, activateOffer, description, expiration,
          externalRedeem, inStoreRedeem, offerImage, redeem, rewardIcon, startOrderButton, title);
    }
    // For example, a missing startOrderButton yields a message ending in id/startOrderButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
