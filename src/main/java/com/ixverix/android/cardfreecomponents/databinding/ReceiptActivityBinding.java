/*
 * Wraps the view tree of the receipt_activity layout in one object whose public final fields hold
 * typed references to its child views, so callers reach them by field instead of repeated lookups.
 * Callers get an instance from one of the two inflate methods, which build the tree and pass its
 * root to bind, or call bind directly on a tree that already exists. bind looks up every required
 * id under the root in a fixed order, stops at the first one that is absent, and throws a
 * NullPointerException naming that id. When every lookup succeeds, bind hands all the references
 * to the private constructor, and nothing is reassigned after that.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Each instance is tied to one inflated tree and holds no other state. A fresh bind on a new tree
 * is needed whenever the views are re-created, because the references here keep pointing at the
 * old tree's views.
 */
public final class ReceiptActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its static type is RelativeLayout because bind
   * casts the root to that class before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView deliveryInstructions;

  @NonNull
  public final LinearLayout dineInDetailsContainer;

  @NonNull
  public final SectionHeader dineInDetailsHeader;

  @NonNull
  public final LinearLayout emailContainer;

  @NonNull
  public final Button enrollButton;

  @NonNull
  public final RelativeLayout enrollContainer;

  @NonNull
  public final ImageView enrollLogo;

  @NonNull
  public final TextView enrollSubtitle;

  @NonNull
  public final SectionHeader enrollTitle;

  @NonNull
  public final TextView estimatedCountdown;

  @NonNull
  public final HeaderView header;

  /**
   * Unlike the other fields, this holds a nested binding object rather than a view. Its own fields
   * reach the views inside the banner, and bind builds it from the view found under
   * R.id.infoBanner.
   */
  @NonNull
  public final StoreInfoBannerBinding infoBanner;

  @NonNull
  public final TextView instructionsLabel;

  @NonNull
  public final LinearLayout loyaltyContainer;

  @NonNull
  public final FrameLayout loyaltyFragmentContainer;

  @NonNull
  public final SectionHeader loyaltyHeader;

  @NonNull
  public final TextView name;

  @NonNull
  public final LinearLayout nonEmailContainer;

  @NonNull
  public final Button orderButton;

  @NonNull
  public final FrameLayout orderDetailsContainer;

  @NonNull
  public final TextView orderFlowFavoriteButton;

  @NonNull
  public final ConstraintLayout orderHistoryButtonContainer;

  @NonNull
  public final TextView orderHistoryFavoriteButton;

  @NonNull
  public final Button orderHistoryReOrderNoFave;

  @NonNull
  public final TextView orderHistoryUnfavoriteButton;

  @NonNull
  public final TextView orderInstructions;

  @NonNull
  public final LinearLayout orderInstructionsContainer;

  /**
   * Declared as the StaticListView class itself, so the view found under R.id.paymentList must be
   * that class or a subclass, or bind fails with a ClassCastException.
   */
  @NonNull
  public final StaticListView paymentList;

  @NonNull
  public final SectionHeader paymentMethodHeaderContainer;

  @NonNull
  public final LinearLayout pickupCallButton;

  @NonNull
  public final LinearLayout pickupDirectionsButton;

  @NonNull
  public final ConstraintLayout pickupInfo;

  @NonNull
  public final LinearLayout pickupInfoContainer;

  @NonNull
  public final SectionHeader pickupInfoHeader;

  @NonNull
  public final TextView pickupInstructions;

  @NonNull
  public final TextView pickupInstructionsLabel;

  @NonNull
  public final TextView pickupLocationLabel;

  @NonNull
  public final TextView pickupStoreInfo;

  @NonNull
  public final ConstraintLayout pickupWhenContainer;

  @NonNull
  public final TextView pickupWhenLabel;

  @NonNull
  public final TextView pickupWhenTime;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final TextView qrCodeInstructions;

  @NonNull
  public final SectionHeader qrCodeInstructionsLabel;

  /**
   * Typed as CAFEditText; the lookup in bind assigns to this type, so a view of any other class
   * under R.id.receiptEmail ends in a ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final CAFEditText receiptEmail;

  @NonNull
  public final SectionHeader receiptHeader;

  @NonNull
  public final ScrollView receiptScroller;

  @NonNull
  public final TextView receiptSentHeader;

  @NonNull
  public final ConstraintLayout receiptWasSentContainer;

  @NonNull
  public final TextView receiptWasSentToText;

  @NonNull
  public final TextView resendReceiptCTA;

  @NonNull
  public final Button sendReceipt;

  @NonNull
  public final LinearLayout sendReceiptContainer;

  @NonNull
  public final TextView sendReceiptPrompt;

  @NonNull
  public final TextView shippingMethod;

  @NonNull
  public final ConstraintLayout shippingMethodContainer;

  @NonNull
  public final TextView shippingMethodLabel;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final ConstraintLayout surveyContainer;

  /**
   * Declared as plain View, so the lookup for R.id.surveyDivider accepts a view of any class and
   * only fails when the id is absent.
   */
  @NonNull
  public final View surveyDivider;

  @NonNull
  public final TextView surveyLabel;

  @NonNull
  public final TextView surveySubLabel;

  @NonNull
  public final TextView tableNumber;

  @NonNull
  public final TextView tableNumberLabel;

  @NonNull
  public final Button takeSurveyButton;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final SectionHeader yourOrderHeader;

  /**
   * Only bind calls this constructor, passing every reference it has already checked for null. The
   * parameter order must match the argument order in that call. Because all parameters are views
   * or bindings of distinct roles but often the same type, swapping two TextView arguments would
   * compile and silently bind the wrong views.
   */
  private ReceiptActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView deliveryInstructions, @NonNull LinearLayout dineInDetailsContainer,
      @NonNull SectionHeader dineInDetailsHeader, @NonNull LinearLayout emailContainer,
      @NonNull Button enrollButton, @NonNull RelativeLayout enrollContainer,
      @NonNull ImageView enrollLogo, @NonNull TextView enrollSubtitle,
      @NonNull SectionHeader enrollTitle, @NonNull TextView estimatedCountdown,
      @NonNull HeaderView header, @NonNull StoreInfoBannerBinding infoBanner,
      @NonNull TextView instructionsLabel, @NonNull LinearLayout loyaltyContainer,
      @NonNull FrameLayout loyaltyFragmentContainer, @NonNull SectionHeader loyaltyHeader,
      @NonNull TextView name, @NonNull LinearLayout nonEmailContainer, @NonNull Button orderButton,
      @NonNull FrameLayout orderDetailsContainer, @NonNull TextView orderFlowFavoriteButton,
      @NonNull ConstraintLayout orderHistoryButtonContainer,
      @NonNull TextView orderHistoryFavoriteButton, @NonNull Button orderHistoryReOrderNoFave,
      @NonNull TextView orderHistoryUnfavoriteButton, @NonNull TextView orderInstructions,
      @NonNull LinearLayout orderInstructionsContainer, @NonNull StaticListView paymentList,
      @NonNull SectionHeader paymentMethodHeaderContainer,
      @NonNull LinearLayout pickupCallButton, @NonNull LinearLayout pickupDirectionsButton,
      @NonNull ConstraintLayout pickupInfo, @NonNull LinearLayout pickupInfoContainer,
      @NonNull SectionHeader pickupInfoHeader, @NonNull TextView pickupInstructions,
      @NonNull TextView pickupInstructionsLabel, @NonNull TextView pickupLocationLabel,
      @NonNull TextView pickupStoreInfo, @NonNull ConstraintLayout pickupWhenContainer,
      @NonNull TextView pickupWhenLabel, @NonNull TextView pickupWhenTime,
      @NonNull ImageView qrCode, @NonNull TextView qrCodeInstructions,
      @NonNull SectionHeader qrCodeInstructionsLabel, @NonNull CAFEditText receiptEmail,
      @NonNull SectionHeader receiptHeader, @NonNull ScrollView receiptScroller,
      @NonNull TextView receiptSentHeader, @NonNull ConstraintLayout receiptWasSentContainer,
      @NonNull TextView receiptWasSentToText, @NonNull TextView resendReceiptCTA,
      @NonNull Button sendReceipt, @NonNull LinearLayout sendReceiptContainer,
      @NonNull TextView sendReceiptPrompt, @NonNull TextView shippingMethod,
      @NonNull ConstraintLayout shippingMethodContainer, @NonNull TextView shippingMethodLabel,
      @NonNull TextView storeName, @NonNull ConstraintLayout surveyContainer,
      @NonNull View surveyDivider, @NonNull TextView surveyLabel, @NonNull TextView surveySubLabel,
      @NonNull TextView tableNumber, @NonNull TextView tableNumberLabel,
      @NonNull Button takeSurveyButton, @NonNull LinearLayout textContainer,
      @NonNull SectionHeader yourOrderHeader) {
    // Plain field stores with no checks, because bind has already rejected every null before
    // reaching the constructor.
    this.rootView = rootView;
    this.deliveryInstructions = deliveryInstructions;
    this.dineInDetailsContainer = dineInDetailsContainer;
    this.dineInDetailsHeader = dineInDetailsHeader;
    this.emailContainer = emailContainer;
    this.enrollButton = enrollButton;
    this.enrollContainer = enrollContainer;
    this.enrollLogo = enrollLogo;
    this.enrollSubtitle = enrollSubtitle;
    this.enrollTitle = enrollTitle;
    this.estimatedCountdown = estimatedCountdown;
    this.header = header;
    this.infoBanner = infoBanner;
    this.instructionsLabel = instructionsLabel;
    this.loyaltyContainer = loyaltyContainer;
    this.loyaltyFragmentContainer = loyaltyFragmentContainer;
    this.loyaltyHeader = loyaltyHeader;
    this.name = name;
    this.nonEmailContainer = nonEmailContainer;
    this.orderButton = orderButton;
    this.orderDetailsContainer = orderDetailsContainer;
    this.orderFlowFavoriteButton = orderFlowFavoriteButton;
    this.orderHistoryButtonContainer = orderHistoryButtonContainer;
    this.orderHistoryFavoriteButton = orderHistoryFavoriteButton;
    this.orderHistoryReOrderNoFave = orderHistoryReOrderNoFave;
    this.orderHistoryUnfavoriteButton = orderHistoryUnfavoriteButton;
    this.orderInstructions = orderInstructions;
    this.orderInstructionsContainer = orderInstructionsContainer;
    this.paymentList = paymentList;
    this.paymentMethodHeaderContainer = paymentMethodHeaderContainer;
    this.pickupCallButton = pickupCallButton;
    this.pickupDirectionsButton = pickupDirectionsButton;
    this.pickupInfo = pickupInfo;
    this.pickupInfoContainer = pickupInfoContainer;
    this.pickupInfoHeader = pickupInfoHeader;
    this.pickupInstructions = pickupInstructions;
    this.pickupInstructionsLabel = pickupInstructionsLabel;
    this.pickupLocationLabel = pickupLocationLabel;
    this.pickupStoreInfo = pickupStoreInfo;
    this.pickupWhenContainer = pickupWhenContainer;
    this.pickupWhenLabel = pickupWhenLabel;
    this.pickupWhenTime = pickupWhenTime;
    this.qrCode = qrCode;
    this.qrCodeInstructions = qrCodeInstructions;
    this.qrCodeInstructionsLabel = qrCodeInstructionsLabel;
    this.receiptEmail = receiptEmail;
    this.receiptHeader = receiptHeader;
    this.receiptScroller = receiptScroller;
    this.receiptSentHeader = receiptSentHeader;
    this.receiptWasSentContainer = receiptWasSentContainer;
    this.receiptWasSentToText = receiptWasSentToText;
    this.resendReceiptCTA = resendReceiptCTA;
    this.sendReceipt = sendReceipt;
    this.sendReceiptContainer = sendReceiptContainer;
    this.sendReceiptPrompt = sendReceiptPrompt;
    this.shippingMethod = shippingMethod;
    this.shippingMethodContainer = shippingMethodContainer;
    this.shippingMethodLabel = shippingMethodLabel;
    this.storeName = storeName;
    this.surveyContainer = surveyContainer;
    this.surveyDivider = surveyDivider;
    this.surveyLabel = surveyLabel;
    this.surveySubLabel = surveySubLabel;
    this.tableNumber = tableNumber;
    this.tableNumberLabel = tableNumberLabel;
    this.takeSurveyButton = takeSurveyButton;
    this.textContainer = textContainer;
    this.yourOrderHeader = yourOrderHeader;
  }

  /**
   * Narrows the return type from the View declared by ViewBinding to RelativeLayout. This is safe
   * to rely on because the only path to construction casts the root to RelativeLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form for a tree with no parent, such as content set directly on an activity.
   */
  @NonNull
  public static ReceiptActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the tree is built without parent layout parameters and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, or the addView call below
   * throws a NullPointerException after the tree has already been inflated.
   */
  @NonNull
  public static ReceiptActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. LayoutInflater then returns
    // the layout's own root rather than the parent, which bind needs as its argument, while a
    // non-null parent still supplies layout parameters to that root.
    View root = inflater.inflate(R.layout.receipt_activity, parent, false);
    // Attaching here by hand after inflation keeps the returned root the layout's own top view.
    // This happens before bind runs, so a failed lookup still leaves the new tree added to the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // All lookups and checks happen in bind, so both inflate forms and direct callers share the
    // same failure rules.
    return bind(root);
  }

  /**
   * rootView must be the top view of a receipt_activity tree and a RelativeLayout. Any other class
   * fails the cast at the final return with a ClassCastException, but only after every lookup has
   * passed.
   */
  @NonNull
  public static ReceiptActivityBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is set before each search so that, after a break, it still
    // names the view that was not found.
    int id;
    // A labeled block lets each null check jump straight to the error path below with a single
    // break. A normal fall-through never reaches that path because the block ends in a return.
    missingId: {
      // Lookups run in the same fixed order as the fields. When several ids are absent, only the
      // first one in this order is reported, and no views after it are searched.
      id = R.id.deliveryInstructions;
      // findChildViewById is generic, so the class of the result is checked by the cast at this
      // assignment. A view of the wrong class under the id throws a ClassCastException, while an
      // absent id yields null and takes the break below.
      TextView deliveryInstructions = ViewBindings.findChildViewById(rootView, id);
      if (deliveryInstructions == null) {
        break missingId;
      }

      id = R.id.dineInDetailsContainer;
      LinearLayout dineInDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (dineInDetailsContainer == null) {
        break missingId;
      }

      id = R.id.dineInDetailsHeader;
      SectionHeader dineInDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (dineInDetailsHeader == null) {
        break missingId;
      }

      id = R.id.emailContainer;
      LinearLayout emailContainer = ViewBindings.findChildViewById(rootView, id);
      if (emailContainer == null) {
        break missingId;
      }

      id = R.id.enrollButton;
      Button enrollButton = ViewBindings.findChildViewById(rootView, id);
      if (enrollButton == null) {
        break missingId;
      }

      id = R.id.enrollContainer;
      RelativeLayout enrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (enrollContainer == null) {
        break missingId;
      }

      id = R.id.enrollLogo;
      ImageView enrollLogo = ViewBindings.findChildViewById(rootView, id);
      if (enrollLogo == null) {
        break missingId;
      }

      id = R.id.enrollSubtitle;
      TextView enrollSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (enrollSubtitle == null) {
        break missingId;
      }

      id = R.id.enrollTitle;
      SectionHeader enrollTitle = ViewBindings.findChildViewById(rootView, id);
      if (enrollTitle == null) {
        break missingId;
      }

      id = R.id.estimatedCountdown;
      TextView estimatedCountdown = ViewBindings.findChildViewById(rootView, id);
      if (estimatedCountdown == null) {
        break missingId;
      }

      // HeaderView is a project view class, so the layout must declare this id with that class or
      // a subclass for the assignment to succeed.
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // The banner is looked up as a plain View because only its presence is checked here. Its
      // inner views are resolved by StoreInfoBannerBinding.bind just below.
      id = R.id.infoBanner;
      View infoBanner = ViewBindings.findChildViewById(rootView, id);
      if (infoBanner == null) {
        break missingId;
      }
      // This call sits outside the null checks of this method, so any exception it raises
      // propagates directly to the caller instead of producing the missing-view message.
      StoreInfoBannerBinding binding_infoBanner = StoreInfoBannerBinding.bind(infoBanner);

      id = R.id.instructionsLabel;
      TextView instructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (instructionsLabel == null) {
        break missingId;
      }

      id = R.id.loyaltyContainer;
      LinearLayout loyaltyContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyContainer == null) {
        break missingId;
      }

      id = R.id.loyaltyFragmentContainer;
      FrameLayout loyaltyFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFragmentContainer == null) {
        break missingId;
      }

      id = R.id.loyaltyHeader;
      SectionHeader loyaltyHeader = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHeader == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.nonEmailContainer;
      LinearLayout nonEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (nonEmailContainer == null) {
        break missingId;
      }

      id = R.id.orderButton;
      Button orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.orderDetailsContainer;
      FrameLayout orderDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderDetailsContainer == null) {
        break missingId;
      }

      id = R.id.orderFlowFavoriteButton;
      TextView orderFlowFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (orderFlowFavoriteButton == null) {
        break missingId;
      }

      id = R.id.orderHistoryButtonContainer;
      ConstraintLayout orderHistoryButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryButtonContainer == null) {
        break missingId;
      }

      id = R.id.orderHistoryFavoriteButton;
      TextView orderHistoryFavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryFavoriteButton == null) {
        break missingId;
      }

      id = R.id.orderHistoryReOrderNoFave;
      Button orderHistoryReOrderNoFave = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryReOrderNoFave == null) {
        break missingId;
      }

      id = R.id.orderHistoryUnfavoriteButton;
      TextView orderHistoryUnfavoriteButton = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryUnfavoriteButton == null) {
        break missingId;
      }

      id = R.id.orderInstructions;
      TextView orderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructions == null) {
        break missingId;
      }

      id = R.id.orderInstructionsContainer;
      LinearLayout orderInstructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionsContainer == null) {
        break missingId;
      }

      // Same pattern as the other lookups. If the layout lacks this id, the search stops here and
      // paymentMethodHeaderContainer and every later id are never looked up.
      id = R.id.paymentList;
      StaticListView paymentList = ViewBindings.findChildViewById(rootView, id);
      if (paymentList == null) {
        break missingId;
      }

      id = R.id.paymentMethodHeaderContainer;
      SectionHeader paymentMethodHeaderContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentMethodHeaderContainer == null) {
        break missingId;
      }

      id = R.id.pickupCallButton;
      LinearLayout pickupCallButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupCallButton == null) {
        break missingId;
      }

      id = R.id.pickupDirectionsButton;
      LinearLayout pickupDirectionsButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupDirectionsButton == null) {
        break missingId;
      }

      id = R.id.pickupInfo;
      ConstraintLayout pickupInfo = ViewBindings.findChildViewById(rootView, id);
      if (pickupInfo == null) {
        break missingId;
      }

      id = R.id.pickupInfoContainer;
      LinearLayout pickupInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupInfoContainer == null) {
        break missingId;
      }

      id = R.id.pickupInfoHeader;
      SectionHeader pickupInfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickupInfoHeader == null) {
        break missingId;
      }

      id = R.id.pickupInstructions;
      TextView pickupInstructions = ViewBindings.findChildViewById(rootView, id);
      if (pickupInstructions == null) {
        break missingId;
      }

      id = R.id.pickupInstructionsLabel;
      TextView pickupInstructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (pickupInstructionsLabel == null) {
        break missingId;
      }

      id = R.id.pickupLocationLabel;
      TextView pickupLocationLabel = ViewBindings.findChildViewById(rootView, id);
      if (pickupLocationLabel == null) {
        break missingId;
      }

      id = R.id.pickupStoreInfo;
      TextView pickupStoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (pickupStoreInfo == null) {
        break missingId;
      }

      id = R.id.pickupWhenContainer;
      ConstraintLayout pickupWhenContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupWhenContainer == null) {
        break missingId;
      }

      id = R.id.pickupWhenLabel;
      TextView pickupWhenLabel = ViewBindings.findChildViewById(rootView, id);
      if (pickupWhenLabel == null) {
        break missingId;
      }

      id = R.id.pickupWhenTime;
      TextView pickupWhenTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupWhenTime == null) {
        break missingId;
      }

      id = R.id.qrCode;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qrCodeInstructions;
      TextView qrCodeInstructions = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInstructions == null) {
        break missingId;
      }

      id = R.id.qrCodeInstructionsLabel;
      SectionHeader qrCodeInstructionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeInstructionsLabel == null) {
        break missingId;
      }

      // An absent R.id.receiptEmail gives null and the missing-view error, while a present view of
      // another class throws a ClassCastException at this assignment instead.
      id = R.id.receiptEmail;
      CAFEditText receiptEmail = ViewBindings.findChildViewById(rootView, id);
      if (receiptEmail == null) {
        break missingId;
      }

      id = R.id.receiptHeader;
      SectionHeader receiptHeader = ViewBindings.findChildViewById(rootView, id);
      if (receiptHeader == null) {
        break missingId;
      }

      id = R.id.receiptScroller;
      ScrollView receiptScroller = ViewBindings.findChildViewById(rootView, id);
      if (receiptScroller == null) {
        break missingId;
      }

      id = R.id.receiptSentHeader;
      TextView receiptSentHeader = ViewBindings.findChildViewById(rootView, id);
      if (receiptSentHeader == null) {
        break missingId;
      }

      id = R.id.receiptWasSentContainer;
      ConstraintLayout receiptWasSentContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptWasSentContainer == null) {
        break missingId;
      }

      id = R.id.receiptWasSentToText;
      TextView receiptWasSentToText = ViewBindings.findChildViewById(rootView, id);
      if (receiptWasSentToText == null) {
        break missingId;
      }

      id = R.id.resendReceiptCTA;
      TextView resendReceiptCTA = ViewBindings.findChildViewById(rootView, id);
      if (resendReceiptCTA == null) {
        break missingId;
      }

      id = R.id.sendReceipt;
      Button sendReceipt = ViewBindings.findChildViewById(rootView, id);
      if (sendReceipt == null) {
        break missingId;
      }

      id = R.id.sendReceiptContainer;
      LinearLayout sendReceiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendReceiptContainer == null) {
        break missingId;
      }

      id = R.id.sendReceiptPrompt;
      TextView sendReceiptPrompt = ViewBindings.findChildViewById(rootView, id);
      if (sendReceiptPrompt == null) {
        break missingId;
      }

      id = R.id.shippingMethod;
      TextView shippingMethod = ViewBindings.findChildViewById(rootView, id);
      if (shippingMethod == null) {
        break missingId;
      }

      id = R.id.shippingMethodContainer;
      ConstraintLayout shippingMethodContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingMethodContainer == null) {
        break missingId;
      }

      id = R.id.shippingMethodLabel;
      TextView shippingMethodLabel = ViewBindings.findChildViewById(rootView, id);
      if (shippingMethodLabel == null) {
        break missingId;
      }

      id = R.id.storeName;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.surveyContainer;
      ConstraintLayout surveyContainer = ViewBindings.findChildViewById(rootView, id);
      if (surveyContainer == null) {
        break missingId;
      }

      // The target type here is View, so this lookup can only fail by returning null, not by a
      // mismatched class.
      id = R.id.surveyDivider;
      View surveyDivider = ViewBindings.findChildViewById(rootView, id);
      if (surveyDivider == null) {
        break missingId;
      }

      id = R.id.surveyLabel;
      TextView surveyLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveyLabel == null) {
        break missingId;
      }

      id = R.id.surveySubLabel;
      TextView surveySubLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveySubLabel == null) {
        break missingId;
      }

      id = R.id.tableNumber;
      TextView tableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tableNumber == null) {
        break missingId;
      }

      id = R.id.tableNumberLabel;
      TextView tableNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberLabel == null) {
        break missingId;
      }

      id = R.id.takeSurveyButton;
      Button takeSurveyButton = ViewBindings.findChildViewById(rootView, id);
      if (takeSurveyButton == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Last required id. Reaching past this check means every lookup above returned a non-null
      // view of the expected class.
      id = R.id.yourOrderHeader;
      SectionHeader yourOrderHeader = ViewBindings.findChildViewById(rootView, id);
      if (yourOrderHeader == null) {
        break missingId;
      }

      // The root cast happens only here, after all lookups. For example, a tree whose top view is
      // a LinearLayout passes every search and then throws a ClassCastException on this line.
      return new ReceiptActivityBinding((RelativeLayout) rootView, deliveryInstructions,
          dineInDetailsContainer, dineInDetailsHeader, emailContainer, enrollButton,
          enrollContainer, enrollLogo, enrollSubtitle, enrollTitle, estimatedCountdown, header,
          binding_infoBanner, instructionsLabel, loyaltyContainer, loyaltyFragmentContainer,
          loyaltyHeader, name, nonEmailContainer, orderButton, orderDetailsContainer,
          orderFlowFavoriteButton, orderHistoryButtonContainer, orderHistoryFavoriteButton,
          orderHistoryReOrderNoFave, orderHistoryUnfavoriteButton, orderInstructions,
          orderInstructionsContainer, paymentList, paymentMethodHeaderContainer, pickupCallButton,
          pickupDirectionsButton, pickupInfo, pickupInfoContainer, pickupInfoHeader,
          pickupInstructions, pickupInstructionsLabel, pickupLocationLabel, pickupStoreInfo,
          pickupWhenContainer, pickupWhenLabel, pickupWhenTime, qrCode, qrCodeInstructions,
          qrCodeInstructionsLabel, receiptEmail, receiptHeader, receiptScroller, receiptSentHeader,
          receiptWasSentContainer, receiptWasSentToText, resendReceiptCTA, sendReceipt,
          sendReceiptContainer, sendReceiptPrompt, shippingMethod, shippingMethodContainer,
          shippingMethodLabel, storeName, surveyContainer, surveyDivider, surveyLabel,
          surveySubLabel, tableNumber, tableNumberLabel, takeSurveyButton, textContainer,
          yourOrderHeader);
    }
    // Reached only through a break, with id still holding the failing lookup. getResourceName
    // returns the full name in the form package:type/entry. For example, if R.id.qrCode is absent,
    // the lookups pass through pickupWhenTime, set id to R.id.qrCode, and then break here. The
    // name produced ends in :id/qrCode.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is raised even though nothing was dereferenced, so callers see a
    // missing required view as this exception type. The message appends the resource name from the
    // line above, for example "Missing required view with ID: " followed by a name ending in
    // :id/qrCode.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
