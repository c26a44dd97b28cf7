/*
 * Binds the loyalty_tier_reward_cell layout, whose root is a CardView, to typed references for the
 * parts of one tier reward cell. inflate builds the tree and calls bind. bind needs all eight
 * child IDs present, throws an exception naming the first absent one, and otherwise hands the
 * views to the private constructor. Every field is final and refers to that one tree.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class LoyaltyTierRewardCellBinding implements ViewBinding {
  /**
   * Holds the view passed to bind, cast to CardView; a root of another type fails with
   * ClassCastException, but only after all child lookups succeed.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final FrameLayout border;

  /**
   * Typed as TextView, not Button; bind accepts any view under R.id.redeemBtn that is a TextView
   * or a subclass.
   */
  @NonNull
  public final TextView redeemBtn;

  @NonNull
  public final ConstraintLayout tierRewardContainer;

  @NonNull
  public final TextView tierRewardDesc;

  /**
   * Paired with tierRewardImageOverlay; both must be present, or bind fails.
   */
  @NonNull
  public final ImageView tierRewardImage;

  @NonNull
  public final FrameLayout tierRewardImageOverlay;

  @NonNull
  public final TextView tierRewardName;

  @NonNull
  public final TextView tierRewardPoints;

  /**
   * Private; only bind calls it, after every argument has been checked for null.
   */
  private LoyaltyTierRewardCellBinding(@NonNull CardView rootView, @NonNull FrameLayout border,
      @NonNull TextView redeemBtn, @NonNull ConstraintLayout tierRewardContainer,
      @NonNull TextView tierRewardDesc, @NonNull ImageView tierRewardImage,
      @NonNull FrameLayout tierRewardImageOverlay, @NonNull TextView tierRewardName,
      @NonNull TextView tierRewardPoints) {
    this.rootView = rootView;
    this.border = border;
    this.redeemBtn = redeemBtn;
    this.tierRewardContainer = tierRewardContainer;
    this.tierRewardDesc = tierRewardDesc;
    this.tierRewardImage = tierRewardImage;
    this.tierRewardImageOverlay = tierRewardImageOverlay;
    this.tierRewardName = tierRewardName;
    this.tierRewardPoints = tierRewardPoints;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root gets no container layout parameters and is left detached for
   * the caller to add.
   */
  @NonNull
  public static LoyaltyTierRewardCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so parent only shapes layout parameters. With attachToParent
   * true, parent must be non-null, or addView throws NullPointerException.
   */
  @NonNull
  public static LoyaltyTierRewardCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.loyalty_tier_reward_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches the root's descendants for each ID in a fixed order, from border to tierRewardPoints,
   * and stops at the first miss.
   */
  @NonNull
  public static LoyaltyTierRewardCellBinding bind(@NonNull View rootView) {
    int id;
    // Assigning id before each search leaves it naming the missing view when a break exits this
    // block. For example, if only tierRewardDesc is absent, border, redeemBtn and
    // tierRewardContainer are found first, and the error names tierRewardDesc.
    missingId: {
      id = R.id.border;
      FrameLayout border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.redeemBtn;
      TextView redeemBtn = ViewBindings.findChildViewById(rootView, id);
      if (redeemBtn == null) {
        break missingId;
      }

      id = R.id.tierRewardContainer;
      ConstraintLayout tierRewardContainer = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardContainer == null) {
        break missingId;
      }

      id = R.id.tierRewardDesc;
      TextView tierRewardDesc = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardDesc == null) {
        break missingId;
      }

      id = R.id.tierRewardImage;
      ImageView tierRewardImage = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardImage == null) {
        break missingId;
      }

      id = R.id.tierRewardImageOverlay;
      FrameLayout tierRewardImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardImageOverlay == null) {
        break missingId;
      }

      id = R.id.tierRewardName;
      TextView tierRewardName = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardName == null) {
        break missingId;
      }

      id = R.id.tierRewardPoints;
      TextView tierRewardPoints = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardPoints == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned a view.
      return new LoyaltyTierRewardCellBinding((CardView) rootView, border, redeemBtn,
          tierRewardContainer, tierRewardDesc, tierRewardImage, tierRewardImageOverlay,
          tierRewardName, tierRewardPoints);
    }
    // Converts the failing numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a layout missing a required cell view fails at bind
    // time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
