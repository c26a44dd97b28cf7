/*
 * Binds the views of the loyalty_fragment layout to typed fields, so callers can reach the points,
 * reward, scan and enroll widgets without repeated lookups. Either inflate method builds the view
 * tree and hands it to bind. bind looks up each required child by resource ID, stops at the first
 * one that is absent, and otherwise passes all of them to the private constructor. The root must
 * be a LinearLayout, and it is stored both as the root and as background. Every field is final, so
 * a binding stays tied to the one tree it was built from.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFProgressBar;

public final class LoyaltyFragmentBinding implements ViewBinding {
  /**
   * Root returned by getRoot; it is the same object as background, because bind passes the root
   * view for both.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not found by ID: bind casts the root itself to LinearLayout and stores it here, so any change
   * made through this field changes the root.
   */
  @NonNull
  public final LinearLayout background;

  @NonNull
  public final TextView currentPoints;

  @NonNull
  public final Button enroll;

  @NonNull
  public final TextView giftPoints;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView loyaltyRewardName;

  @NonNull
  public final TextView loyaltyRewardSubtitle;

  @NonNull
  public final LinearLayout pointsContainer;

  @NonNull
  public final LinearLayout pointsTextContainer;

  /**
   * The lookup result is assigned to CAFProgressBar, so a view of another class under
   * R.id.progress makes bind throw ClassCastException.
   */
  @NonNull
  public final CAFProgressBar progress;

  @NonNull
  public final TextView ptsFlag;

  @NonNull
  public final TextView rewardActivities;

  @NonNull
  public final LinearLayout rewardContainer;

  @NonNull
  public final TextView rewardCounter;

  @NonNull
  public final Button scanCheckInButton;

  @NonNull
  public final LinearLayout scanContainer;

  @NonNull
  public final TextView scanToPayText;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes through bind, which has already checked each view for null;
   * the constructor only stores references.
   */
  private LoyaltyFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout background,
      @NonNull TextView currentPoints, @NonNull Button enroll, @NonNull TextView giftPoints,
      @NonNull TextView learnMore, @NonNull ImageView logo, @NonNull TextView loyaltyRewardName,
      @NonNull TextView loyaltyRewardSubtitle, @NonNull LinearLayout pointsContainer,
      @NonNull LinearLayout pointsTextContainer, @NonNull CAFProgressBar progress,
      @NonNull TextView ptsFlag, @NonNull TextView rewardActivities,
      @NonNull LinearLayout rewardContainer, @NonNull TextView rewardCounter,
      @NonNull Button scanCheckInButton, @NonNull LinearLayout scanContainer,
      @NonNull TextView scanToPayText, @NonNull TextView subtitle,
      @NonNull LinearLayout textContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.currentPoints = currentPoints;
    this.enroll = enroll;
    this.giftPoints = giftPoints;
    this.learnMore = learnMore;
    this.logo = logo;
    this.loyaltyRewardName = loyaltyRewardName;
    this.loyaltyRewardSubtitle = loyaltyRewardSubtitle;
    this.pointsContainer = pointsContainer;
    this.pointsTextContainer = pointsTextContainer;
    this.progress = progress;
    this.ptsFlag = ptsFlag;
    this.rewardActivities = rewardActivities;
    this.rewardContainer = rewardContainer;
    this.rewardCounter = rewardCounter;
    this.scanCheckInButton = scanCheckInButton;
    this.scanContainer = scanContainer;
    this.scanToPayText = scanToPayText;
    this.subtitle = subtitle;
    this.textContainer = textContainer;
    this.title = title;
  }

  /**
   * Returns the root that inflate built or bind received, typed as LinearLayout rather than plain
   * View.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout parameters from a container and is not attached; the
   * caller must add it to a hierarchy itself.
   */
  @NonNull
  public static LoyaltyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoyaltyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies the root's layout
    // parameters; attaching is done below by hand.
    View root = inflater.inflate(R.layout.loyalty_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each required child is searched for among the root's descendants. The root must be a
   * LinearLayout, or the first cast throws ClassCastException before any lookup is made.
   */
  @NonNull
  public static LoyaltyFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id before searching, so a break leaves id holding the first
    // missing view in this order, from currentPoints to title. For example, if enroll and title
    // are both absent, the error names enroll.
    missingId: {
      // The root doubles as background; no lookup is made, so no ID check applies to it.
      LinearLayout background = (LinearLayout) rootView;

      id = R.id.currentPoints;
      TextView currentPoints = ViewBindings.findChildViewById(rootView, id);
      if (currentPoints == null) {
        break missingId;
      }

      id = R.id.enroll;
      Button enroll = ViewBindings.findChildViewById(rootView, id);
      if (enroll == null) {
        break missingId;
      }

      id = R.id.giftPoints;
      TextView giftPoints = ViewBindings.findChildViewById(rootView, id);
      if (giftPoints == null) {
        break missingId;
      }

      id = R.id.learnMore;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.loyaltyRewardName;
      TextView loyaltyRewardName = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyRewardName == null) {
        break missingId;
      }

      id = R.id.loyaltyRewardSubtitle;
      TextView loyaltyRewardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyRewardSubtitle == null) {
        break missingId;
      }

      id = R.id.pointsContainer;
      LinearLayout pointsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsContainer == null) {
        break missingId;
      }

      id = R.id.pointsTextContainer;
      LinearLayout pointsTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsTextContainer == null) {
        break missingId;
      }

      id = R.id.progress;
      CAFProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.ptsFlag;
      TextView ptsFlag = ViewBindings.findChildViewById(rootView, id);
      if (ptsFlag == null) {
        break missingId;
      }

      id = R.id.rewardActivities;
      TextView rewardActivities = ViewBindings.findChildViewById(rootView, id);
      if (rewardActivities == null) {
        break missingId;
      }

      id = R.id.rewardContainer;
      LinearLayout rewardContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardContainer == null) {
        break missingId;
      }

      id = R.id.rewardCounter;
      TextView rewardCounter = ViewBindings.findChildViewById(rootView, id);
      if (rewardCounter == null) {
        break missingId;
      }

      id = R.id.scanCheckInButton;
      Button scanCheckInButton = ViewBindings.findChildViewById(rootView, id);
      if (scanCheckInButton == null) {
        break missingId;
      }

      id = R.id.scanContainer;
      LinearLayout scanContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanContainer == null) {
        break missingId;
      }

      id = R.id.scanToPayText;
      TextView scanToPayText = ViewBindings.findChildViewById(rootView, id);
      if (scanToPayText == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view; the root is passed once as rootView
      // and again as background.
      return new LoyaltyFragmentBinding((LinearLayout) rootView, background, currentPoints, enroll,
          giftPoints, learnMore, logo, loyaltyRewardName, loyaltyRewardSubtitle, pointsContainer,
          pointsTextContainer, progress, ptsFlag, rewardActivities, rewardContainer, rewardCounter,
          scanCheckInButton, scanContainer, scanToPayText, subtitle, textContainer, title);
    }
    // getResources().getResourceName turns the numeric ID into its full resource name for the
    // message; an ID these resources don't know makes it throw Resources.NotFoundException
    // instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout missing a required view fails here at bind time, rather than leaving a null in a
    // field marked non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
