/*
 * Wraps the offer_details_activity layout, holding the root RelativeLayout and typed references to
 * the offer's image and texts, the redeem button and its container, the reward card with its icon
 * and points cost, and the close icon. inflate creates the tree and passes its root to bind. bind
 * collects each child by ID in field order, fails on the first missing ID, and otherwise returns a
 * binding with all fields set. Unlike the other fields, background is the root view itself, so
 * rootView and background refer to one object.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class OfferDetailsActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as the view returned by getRoot; changes made through either reference act on the
   * same view.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout contents;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView expiration;

  @NonNull
  public final TextView offerDescription;

  @NonNull
  public final ImageView offerImage;

  @NonNull
  public final Button redeemButton;

  @NonNull
  public final LinearLayout redeemContainer;

  @NonNull
  public final CardView rewardContainer;

  @NonNull
  public final ImageView rewardIcon;

  @NonNull
  public final TextView rewardPointsCost;

  @NonNull
  public final TextView termsTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView verificationText;

  /**
   * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
   * background.
   */
  private OfferDetailsActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout background, @NonNull ImageView close, @NonNull LinearLayout contents,
      @NonNull TextView description, @NonNull TextView expiration,
      @NonNull TextView offerDescription, @NonNull ImageView offerImage,
      @NonNull Button redeemButton, @NonNull LinearLayout redeemContainer,
      @NonNull CardView rewardContainer, @NonNull ImageView rewardIcon,
      @NonNull TextView rewardPointsCost, @NonNull TextView termsTitle, @NonNull TextView title,
      @NonNull TextView verificationText) {
    this.rootView = rootView;
    this.background = background;
    this.close = close;
    this.contents = contents;
    this.description = description;
    this.expiration = expiration;
    this.offerDescription = offerDescription;
    this.offerImage = offerImage;
    this.redeemButton = redeemButton;
    this.redeemContainer = redeemContainer;
    this.rewardContainer = rewardContainer;
    this.rewardIcon = rewardIcon;
    this.rewardPointsCost = rewardPointsCost;
    this.termsTitle = termsTitle;
    this.title = title;
    this.verificationText = verificationText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OfferDetailsActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OfferDetailsActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.offer_details_activity, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OfferDetailsActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Every break in this block comes after an assignment to id, which Java's definite-assignment
    // rule needs before id is read on the error path below.
    missingId: {
      // background gets no lookup because findChildViewById searches only beneath rootView, so the
      // root is taken by a cast and can never be reported missing; a root that is not a
      // RelativeLayout throws ClassCastException here, before any lookup.
      RelativeLayout background = (RelativeLayout) rootView;

      // This is the first lookup that can fail; from here on, lookups follow field order, so a
      // missing close is reported ahead of any later missing view.
      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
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

      id = R.id.offerDescription;
      TextView offerDescription = ViewBindings.findChildViewById(rootView, id);
      if (offerDescription == null) {
        break missingId;
      }

      id = R.id.offerImage;
      ImageView offerImage = ViewBindings.findChildViewById(rootView, id);
      if (offerImage == null) {
        break missingId;
      }

      id = R.id.redeemButton;
      Button redeemButton = ViewBindings.findChildViewById(rootView, id);
      if (redeemButton == null) {
        break missingId;
      }

      id = R.id.redeemContainer;
      LinearLayout redeemContainer = ViewBindings.findChildViewById(rootView, id);
      if (redeemContainer == null) {
        break missingId;
      }

      id = R.id.rewardContainer;
      // This ID must belong to an androidx CardView or a subclass of it, or the assignment throws
      // ClassCastException instead of reporting a missing view.
      CardView rewardContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardContainer == null) {
        break missingId;
      }

      id = R.id.rewardIcon;
      ImageView rewardIcon = ViewBindings.findChildViewById(rootView, id);
      if (rewardIcon == null) {
        break missingId;
      }

      id = R.id.rewardPointsCost;
      TextView rewardPointsCost = ViewBindings.findChildViewById(rootView, id);
      if (rewardPointsCost == null) {
        break missingId;
      }

      id = R.id.termsTitle;
      TextView termsTitle = ViewBindings.findChildViewById(rootView, id);
      if (termsTitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.verificationText;
      TextView verificationText = ViewBindings.findChildViewById(rootView, id);
      if (verificationText == null) {
        break missingId;
      }

      // Reached only when all fourteen child lookups succeed; this second cast of the root cannot
      // fail, since the same cast already passed for background.
      return new OfferDetailsActivityBinding((RelativeLayout) rootView, background, close, contents,
          description, expiration, offerDescription, offerImage, redeemButton, redeemContainer,
          rewardContainer, rewardIcon, rewardPointsCost, termsTitle, title, verificationText);
    }
    // For example, a missing termsTitle yields a message ending in id/termsTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
