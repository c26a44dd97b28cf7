/*
 * Binds the inflated offers_fragment layout to typed references, one per required view. Either
 * inflate overload builds the view tree and passes its root to bind. bind looks up 29 child views
 * by resource ID in a fixed order and passes them, with the root, to the private constructor. If
 * any child is missing, bind throws with that view's resource name instead of returning. After
 * that, callers read the public final fields and getRoot without further lookups or null checks.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Holds one final reference per required view of the layout. An instance exists only after every
 * lookup in bind has succeeded, so no field is null once construction finishes.
 */
public final class OffersFragmentBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the root view to ScrollView before passing it here, and
   * getRoot returns it unchanged.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * This field and every other public view field below are assigned once, from bind's lookup
   * result, and never reassigned. Callers can read them without null checks.
   */
  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final TextView emptyOfferMessage;

  @NonNull
  public final TextView emptyOfferTitle;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final ImageView logoCenter;

  @NonNull
  public final LinearLayout loyaltyBackground;

  @NonNull
  public final FrameLayout loyaltyContainer;

  @NonNull
  public final LinearLayout offerEmpty;

  @NonNull
  public final TextView offerQRScanText;

  @NonNull
  public final LinearLayout offersContainer;

  /**
   * Typed as the project's StaticListView, so the element with this ID must be that class or a
   * subclass for bind to succeed.
   */
  @NonNull
  public final StaticListView offersList;

  @NonNull
  public final TextView offersSubtitle;

  @NonNull
  public final TextView offersTab;

  @NonNull
  public final LinearLayout offersTabContainer;

  /**
   * Declared as plain View, so a view of any class carrying this ID passes the lookup. Code that
   * needs a more specific type has to cast it.
   */
  @NonNull
  public final View offersTabDivider;

  @NonNull
  public final RelativeLayout referralContainer;

  @NonNull
  public final ImageView referralIcon;

  @NonNull
  public final TextView referralSubtitle;

  @NonNull
  public final TextView referralTitle;

  @NonNull
  public final LinearLayout rewardEmpty;

  @NonNull
  public final TextView rewardsTab;

  @NonNull
  public final LinearLayout rewardsTabContainer;

  @NonNull
  public final View rewardsTabDivider;

  @NonNull
  public final LinearLayout scanContainer;

  @NonNull
  public final LinearLayout tabContainer;

  @NonNull
  public final ConstraintLayout tierRewardsContainer;

  @NonNull
  public final StaticListView tierRewardsList;

  @NonNull
  public final TextView verificationText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private OffersFragmentBinding(@NonNull ScrollView rootView, @NonNull TextView emptyMessage,
      @NonNull TextView emptyOfferMessage, @NonNull TextView emptyOfferTitle,
      @NonNull TextView emptyTitle, @NonNull HeaderView header, @NonNull ImageView logoCenter,
      @NonNull LinearLayout loyaltyBackground, @NonNull FrameLayout loyaltyContainer,
      @NonNull LinearLayout offerEmpty, @NonNull TextView offerQRScanText,
      @NonNull LinearLayout offersContainer, @NonNull StaticListView offersList,
      @NonNull TextView offersSubtitle, @NonNull TextView offersTab,
      @NonNull LinearLayout offersTabContainer, @NonNull View offersTabDivider,
      @NonNull RelativeLayout referralContainer, @NonNull ImageView referralIcon,
      @NonNull TextView referralSubtitle, @NonNull TextView referralTitle,
      @NonNull LinearLayout rewardEmpty, @NonNull TextView rewardsTab,
      @NonNull LinearLayout rewardsTabContainer, @NonNull View rewardsTabDivider,
      @NonNull LinearLayout scanContainer, @NonNull LinearLayout tabContainer,
      @NonNull ConstraintLayout tierRewardsContainer, @NonNull StaticListView tierRewardsList,
      @NonNull TextView verificationText) {
    this.rootView = rootView;
    this.emptyMessage = emptyMessage;
    this.emptyOfferMessage = emptyOfferMessage;
    this.emptyOfferTitle = emptyOfferTitle;
    this.emptyTitle = emptyTitle;
    this.header = header;
    this.logoCenter = logoCenter;
    this.loyaltyBackground = loyaltyBackground;
    this.loyaltyContainer = loyaltyContainer;
    this.offerEmpty = offerEmpty;
    this.offerQRScanText = offerQRScanText;
    this.offersContainer = offersContainer;
    this.offersList = offersList;
    this.offersSubtitle = offersSubtitle;
    this.offersTab = offersTab;
    this.offersTabContainer = offersTabContainer;
    this.offersTabDivider = offersTabDivider;
    this.referralContainer = referralContainer;
    this.referralIcon = referralIcon;
    this.referralSubtitle = referralSubtitle;
    this.referralTitle = referralTitle;
    this.rewardEmpty = rewardEmpty;
    this.rewardsTab = rewardsTab;
    this.rewardsTabContainer = rewardsTabContainer;
    this.rewardsTabDivider = rewardsTabDivider;
    this.scanContainer = scanContainer;
    this.tabContainer = tabContainer;
    this.tierRewardsContainer = tierRewardsContainer;
    this.tierRewardsList = tierRewardsList;
    this.verificationText = verificationText;
  }

  /**
   * Returns the same ScrollView the constructor received. The narrower return type lets callers
   * use ScrollView methods without casting.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has no ViewGroup to build layout parameters from, so the
   * root's layout_ attributes are not applied here. The caller attaches getRoot() itself.
   */
  @NonNull
  public static OffersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static OffersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the parent only supplies layout parameters.
    // Attaching inside inflate would make it return the parent instead of the layout root, and
    // bind needs the layout root.
    View root = inflater.inflate(R.layout.offers_fragment, parent, false);
    if (attachToParent) {
      // The root is added before bind runs. If a view is missing, bind still throws, but the root
      // is already in the parent by then.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree whose root is a ScrollView. Lookups run in field order, so
   * only the first missing view in that order is named. For example, if both header and offersList
   * are absent, the message names header.
   */
  @NonNull
  public static OffersFragmentBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose ID is then reported.
    int id;
    missingId: {
      id = R.id.emptyMessage;
      // findChildViewById is generic, so the checked cast happens at this assignment. A view with
      // this ID but of another class throws ClassCastException here rather than returning null.
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.emptyOfferMessage;
      TextView emptyOfferMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyOfferMessage == null) {
        break missingId;
      }

      id = R.id.emptyOfferTitle;
      TextView emptyOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyOfferTitle == null) {
        break missingId;
      }

      id = R.id.emptyTitle;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.logoCenter;
      ImageView logoCenter = ViewBindings.findChildViewById(rootView, id);
      if (logoCenter == null) {
        break missingId;
      }

      id = R.id.loyaltyBackground;
      LinearLayout loyaltyBackground = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBackground == null) {
        break missingId;
      }

      id = R.id.loyaltyContainer;
      FrameLayout loyaltyContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyContainer == null) {
        break missingId;
      }

      id = R.id.offerEmpty;
      LinearLayout offerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (offerEmpty == null) {
        break missingId;
      }

      id = R.id.offerQRScanText;
      TextView offerQRScanText = ViewBindings.findChildViewById(rootView, id);
      if (offerQRScanText == null) {
        break missingId;
      }

      id = R.id.offersContainer;
      LinearLayout offersContainer = ViewBindings.findChildViewById(rootView, id);
      if (offersContainer == null) {
        break missingId;
      }

      id = R.id.offersList;
      StaticListView offersList = ViewBindings.findChildViewById(rootView, id);
      if (offersList == null) {
        break missingId;
      }

      id = R.id.offersSubtitle;
      TextView offersSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (offersSubtitle == null) {
        break missingId;
      }

      id = R.id.offersTab;
      TextView offersTab = ViewBindings.findChildViewById(rootView, id);
      if (offersTab == null) {
        break missingId;
      }

      id = R.id.offersTabContainer;
      LinearLayout offersTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (offersTabContainer == null) {
        break missingId;
      }

      id = R.id.offersTabDivider;
      View offersTabDivider = ViewBindings.findChildViewById(rootView, id);
      if (offersTabDivider == null) {
        break missingId;
      }

      id = R.id.referralContainer;
      RelativeLayout referralContainer = ViewBindings.findChildViewById(rootView, id);
      if (referralContainer == null) {
        break missingId;
      }

      id = R.id.referralIcon;
      ImageView referralIcon = ViewBindings.findChildViewById(rootView, id);
      if (referralIcon == null) {
        break missingId;
      }

      id = R.id.referralSubtitle;
      TextView referralSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (referralSubtitle == null) {
        break missingId;
      }

      id = R.id.referralTitle;
      TextView referralTitle = ViewBindings.findChildViewById(rootView, id);
      if (referralTitle == null) {
        break missingId;
      }

      id = R.id.rewardEmpty;
      LinearLayout rewardEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rewardEmpty == null) {
        break missingId;
      }

      id = R.id.rewardsTab;
      TextView rewardsTab = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTab == null) {
        break missingId;
      }

      id = R.id.rewardsTabContainer;
      LinearLayout rewardsTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTabContainer == null) {
        break missingId;
      }

      id = R.id.rewardsTabDivider;
      View rewardsTabDivider = ViewBindings.findChildViewById(rootView, id);
      if (rewardsTabDivider == null) {
        break missingId;
      }

      id = R.id.scanContainer;
      LinearLayout scanContainer = ViewBindings.findChildViewById(rootView, id);
      if (scanContainer == null) {
        break missingId;
      }

      id = R.id.tabContainer;
      LinearLayout tabContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabContainer == null) {
        break missingId;
      }

      id = R.id.tierRewardsContainer;
      ConstraintLayout tierRewardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardsContainer == null) {
        break missingId;
      }

      id = R.id.tierRewardsList;
      StaticListView tierRewardsList = ViewBindings.findChildViewById(rootView, id);
      if (tierRewardsList == null) {
        break missingId;
      }

      id = R.id.verificationText;
      TextView verificationText = ViewBindings.findChildViewById(rootView, id);
      if (verificationText == null) {
        break missingId;
      }

      // Reached only when all 29 lookups returned non-null. The ScrollView cast still throws
      // ClassCastException if the root has another type, and that check comes only after every
      // child was found.
      return new OffersFragmentBinding((ScrollView) rootView, emptyMessage, emptyOfferMessage,
          emptyOfferTitle, emptyTitle, header, logoCenter, loyaltyBackground, loyaltyContainer,
          offerEmpty, offerQRScanText, offersContainer, offersList, offersSubtitle, offersTab,
          offersTabContainer, offersTabDivider, referralContainer, referralIcon, referralSubtitle,
          referralTitle, rewardEmpty, rewardsTab, rewardsTabContainer, rewardsTabDivider,
          scanContainer, tabContainer, tierRewardsContainer, tierRewardsList, verificationText);
    }
    // id still holds the last ID assigned, which is the one whose lookup failed. getResourceName
    // turns it into package:type/entry form, for example ending in id/emptyTitle when that is the
    // first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means bind never hands out a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
