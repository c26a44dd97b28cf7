/*
 * Binds the views of the payment_select_activity layout to typed final fields, so callers reach
 * the gift card, pickup detail, SMS, surcharge and submit controls without their own lookups.
 * Either inflate overload creates the layout and hands its root to bind. bind looks up each
 * required child by id in a fixed order, casts the root to RelativeLayout, and wraps the credit
 * card sub-layout in its own binding before calling the private constructor. No instance is built
 * unless every lookup succeeds: the first missing id ends bind with a NullPointerException that
 * names it. The resulting object only holds references and exposes the root through getRoot.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;

/**
 * Every field is final and set once in the private constructor, so an instance can only come from
 * bind or inflate and never changes afterwards.
 */
public final class PaymentSelectActivityBinding implements ViewBinding {
  /**
   * The same object as container; it is kept private and reached through getRoot, which
   * ViewBinding requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView addGiftCardButton;

  @NonNull
  public final ImageView addGiftCardCTA;

  @NonNull
  public final LinearLayout addNewGiftCardContainer;

  /**
   * Typed as plain View, so bind accepts a view of any class at this id.
   */
  @NonNull
  public final View addNewGiftCardDivider;

  @NonNull
  public final LinearLayout appliedGiftCardContainer;

  @NonNull
  public final TextView appliedGiftCardMaxText;

  @NonNull
  public final TextView appliedGiftCardText;

  @NonNull
  public final LinearLayout baseGiftCardContainer;

  @NonNull
  public final LinearLayout bottomCTAContainer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView closeAddNewGiftCard;

  /**
   * Not a looked-up child: bind fills it by casting rootView, so container and getRoot() refer to
   * one view.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final LinearLayout contents;

  /**
   * A nested binding rather than a view; its root is the view found at
   * R.id.creditCardPaymentContainer, and that binding's own bind resolves its children.
   */
  @NonNull
  public final CreditCardPaymentSelectLayoutBinding creditCardPaymentContainer;

  @NonNull
  public final Button getBalanceButton;

  @NonNull
  public final TextView giftCardInfoAppliedBalance;

  @NonNull
  public final TextView giftCardInfoOrderTotal;

  @NonNull
  public final TextView giftCardInfoRemainingBalance;

  @NonNull
  public final RecyclerView giftCardList;

  @NonNull
  public final CAFEditText giftCardNumber;

  @NonNull
  public final CAFEditText giftCardPin;

  @NonNull
  public final LinearLayout giftCardPriceInfoContainer;

  @NonNull
  public final Button guestSignIn;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final ImageView infoClose;

  @NonNull
  public final LinearLayout paymentContainer;

  @NonNull
  public final TextView paymentSelectHeader;

  @NonNull
  public final NestedScrollView paymentSelectScroller;

  @NonNull
  public final LinearLayout pickupDetailsCard;

  @NonNull
  public final LinearLayout pickupDetailsContainer;

  @NonNull
  public final SectionHeader pickupDetailsHeader;

  @NonNull
  public final CAFEditText pickupEmail;

  @NonNull
  public final CAFEditText pickupName;

  @NonNull
  public final CAFEditText pickupPhone;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView signInMessage;

  @NonNull
  public final RelativeLayout smsContainer;

  @NonNull
  public final ImageView smsInfo;

  @NonNull
  public final TextView smsInfoText;

  @NonNull
  public final Switch smsSwitch;

  @NonNull
  public final TextView smsSwitchLabel;

  @NonNull
  public final CAFButton submit;

  @NonNull
  public final LinearLayout surchargeContainer;

  @NonNull
  public final ImageView surchargeInfoIcon;

  @NonNull
  public final TextView surchargeText;

  /**
   * Pure assignment with no checks, because bind has already rejected every missing view before
   * calling it.
   */
  private PaymentSelectActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addGiftCardButton, @NonNull ImageView addGiftCardCTA,
      @NonNull LinearLayout addNewGiftCardContainer, @NonNull View addNewGiftCardDivider,
      @NonNull LinearLayout appliedGiftCardContainer, @NonNull TextView appliedGiftCardMaxText,
      @NonNull TextView appliedGiftCardText, @NonNull LinearLayout baseGiftCardContainer,
      @NonNull LinearLayout bottomCTAContainer, @NonNull ImageView close,
      @NonNull ImageView closeAddNewGiftCard, @NonNull RelativeLayout container,
      @NonNull LinearLayout contents,
      @NonNull CreditCardPaymentSelectLayoutBinding creditCardPaymentContainer,
      @NonNull Button getBalanceButton, @NonNull TextView giftCardInfoAppliedBalance,
      @NonNull TextView giftCardInfoOrderTotal, @NonNull TextView giftCardInfoRemainingBalance,
      @NonNull RecyclerView giftCardList, @NonNull CAFEditText giftCardNumber,
      @NonNull CAFEditText giftCardPin, @NonNull LinearLayout giftCardPriceInfoContainer,
      @NonNull Button guestSignIn, @NonNull ImageView infoButton, @NonNull ImageView infoClose,
      @NonNull LinearLayout paymentContainer, @NonNull TextView paymentSelectHeader,
      @NonNull NestedScrollView paymentSelectScroller, @NonNull LinearLayout pickupDetailsCard,
      @NonNull LinearLayout pickupDetailsContainer, @NonNull SectionHeader pickupDetailsHeader,
      @NonNull CAFEditText pickupEmail, @NonNull CAFEditText pickupName,
      @NonNull CAFEditText pickupPhone, @NonNull TextView price, @NonNull TextView signInMessage,
      @NonNull RelativeLayout smsContainer, @NonNull ImageView smsInfo,
      @NonNull TextView smsInfoText, @NonNull Switch smsSwitch, @NonNull TextView smsSwitchLabel,
      @NonNull CAFButton submit, @NonNull LinearLayout surchargeContainer,
      @NonNull ImageView surchargeInfoIcon, @NonNull TextView surchargeText) {
    this.rootView = rootView;
    this.addGiftCardButton = addGiftCardButton;
    this.addGiftCardCTA = addGiftCardCTA;
    this.addNewGiftCardContainer = addNewGiftCardContainer;
    this.addNewGiftCardDivider = addNewGiftCardDivider;
    this.appliedGiftCardContainer = appliedGiftCardContainer;
    this.appliedGiftCardMaxText = appliedGiftCardMaxText;
    this.appliedGiftCardText = appliedGiftCardText;
    this.baseGiftCardContainer = baseGiftCardContainer;
    this.bottomCTAContainer = bottomCTAContainer;
    this.close = close;
    this.closeAddNewGiftCard = closeAddNewGiftCard;
    this.container = container;
    this.contents = contents;
    this.creditCardPaymentContainer = creditCardPaymentContainer;
    this.getBalanceButton = getBalanceButton;
    this.giftCardInfoAppliedBalance = giftCardInfoAppliedBalance;
    this.giftCardInfoOrderTotal = giftCardInfoOrderTotal;
    this.giftCardInfoRemainingBalance = giftCardInfoRemainingBalance;
    this.giftCardList = giftCardList;
    this.giftCardNumber = giftCardNumber;
    this.giftCardPin = giftCardPin;
    this.giftCardPriceInfoContainer = giftCardPriceInfoContainer;
    this.guestSignIn = guestSignIn;
    this.infoButton = infoButton;
    this.infoClose = infoClose;
    this.paymentContainer = paymentContainer;
    this.paymentSelectHeader = paymentSelectHeader;
    this.paymentSelectScroller = paymentSelectScroller;
    this.pickupDetailsCard = pickupDetailsCard;
    this.pickupDetailsContainer = pickupDetailsContainer;
    this.pickupDetailsHeader = pickupDetailsHeader;
    this.pickupEmail = pickupEmail;
    this.pickupName = pickupName;
    this.pickupPhone = pickupPhone;
    this.price = price;
    this.signInMessage = signInMessage;
    this.smsContainer = smsContainer;
    this.smsInfo = smsInfo;
    this.smsInfoText = smsInfoText;
    this.smsSwitch = smsSwitch;
    this.smsSwitchLabel = smsSwitchLabel;
    this.submit = submit;
    this.surchargeContainer = surchargeContainer;
    this.surchargeInfoIcon = surchargeInfoIcon;
    this.surchargeText = surchargeText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Every public view field was found beneath this root, except container, which is the root
    // itself.
    return rootView;
  }

  /**
   * Creates the layout with no parent, so the root is neither attached nor given layout params
   * from a parent; the caller must place it.
   */
  @NonNull
  public static PaymentSelectActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false makes this the same as inflating standalone through the
    // three-argument form.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it directly
   * and a null parent throws NullPointerException.
   */
  @NonNull
  public static PaymentSelectActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching. With true, LayoutInflater would
    // return parent instead of the new root, and bind would search the wrong view. parent still
    // supplies the root's layout params.
    View root = inflater.inflate(R.layout.payment_select_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown while the root is
    // already a child of parent.
    return bind(root);
  }

  /**
   * Accepts any root, inflated here or elsewhere; it only reads the view tree and never modifies
   * it.
   */
  @NonNull
  public static PaymentSelectActivityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error path below when its view is missing.
    int id;
    // The labeled block gives one exit for failure: success leaves only through the return at its
    // end, and after any break only id stays in scope, because the found views were local to the
    // block.
    missingId: {
      // id is set before each lookup and never changed after it, so after a break it still holds
      // the failing id. The exception therefore names the first missing view in this order, even
      // when later ones are also missing.
      id = R.id.addGiftCardButton;
      // findChildViewById returns a generic type, so this assignment casts implicitly. A view of a
      // different class at this id raises ClassCastException rather than the missing-view error.
      TextView addGiftCardButton = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCardButton == null) {
        break missingId;
      }

      id = R.id.addGiftCardCTA;
      ImageView addGiftCardCTA = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCardCTA == null) {
        break missingId;
      }

      id = R.id.addNewGiftCardContainer;
      LinearLayout addNewGiftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (addNewGiftCardContainer == null) {
        break missingId;
      }

      id = R.id.addNewGiftCardDivider;
      // Declared as plain View, so unlike the typed lookups no class mismatch can fail here.
      View addNewGiftCardDivider = ViewBindings.findChildViewById(rootView, id);
      if (addNewGiftCardDivider == null) {
        break missingId;
      }

      id = R.id.appliedGiftCardContainer;
      LinearLayout appliedGiftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (appliedGiftCardContainer == null) {
        break missingId;
      }

      id = R.id.appliedGiftCardMaxText;
      TextView appliedGiftCardMaxText = ViewBindings.findChildViewById(rootView, id);
      if (appliedGiftCardMaxText == null) {
        break missingId;
      }

      id = R.id.appliedGiftCardText;
      TextView appliedGiftCardText = ViewBindings.findChildViewById(rootView, id);
      if (appliedGiftCardText == null) {
        break missingId;
      }

      id = R.id.baseGiftCardContainer;
      LinearLayout baseGiftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseGiftCardContainer == null) {
        break missingId;
      }

      id = R.id.bottomCTAContainer;
      LinearLayout bottomCTAContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomCTAContainer == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.closeAddNewGiftCard;
      ImageView closeAddNewGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (closeAddNewGiftCard == null) {
        break missingId;
      }

      // The root cannot be missing, so no null check is made. A root of another class throws
      // ClassCastException here, after the lookups above have already passed.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.contents;
      LinearLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.creditCardPaymentContainer;
      // Fetched as plain View because the field stores a binding, not this view; only its presence
      // is checked at this point.
      View creditCardPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPaymentContainer == null) {
        break missingId;
      }
      // Wrapping happens at once, so the nested bind runs before any of the lookups that follow.
      // Anything it throws passes out of this method unchanged, since nothing here catches it.
      CreditCardPaymentSelectLayoutBinding binding_creditCardPaymentContainer = CreditCardPaymentSelectLayoutBinding.bind(creditCardPaymentContainer);

      id = R.id.getBalanceButton;
      Button getBalanceButton = ViewBindings.findChildViewById(rootView, id);
      if (getBalanceButton == null) {
        break missingId;
      }

      id = R.id.giftCardInfoAppliedBalance;
      TextView giftCardInfoAppliedBalance = ViewBindings.findChildViewById(rootView, id);
      if (giftCardInfoAppliedBalance == null) {
        break missingId;
      }

      id = R.id.giftCardInfoOrderTotal;
      TextView giftCardInfoOrderTotal = ViewBindings.findChildViewById(rootView, id);
      if (giftCardInfoOrderTotal == null) {
        break missingId;
      }

      id = R.id.giftCardInfoRemainingBalance;
      TextView giftCardInfoRemainingBalance = ViewBindings.findChildViewById(rootView, id);
      if (giftCardInfoRemainingBalance == null) {
        break missingId;
      }

      id = R.id.giftCardList;
      RecyclerView giftCardList = ViewBindings.findChildViewById(rootView, id);
      if (giftCardList == null) {
        break missingId;
      }

      id = R.id.giftCardNumber;
      CAFEditText giftCardNumber = ViewBindings.findChildViewById(rootView, id);
      if (giftCardNumber == null) {
        break missingId;
      }

      id = R.id.giftCardPin;
      CAFEditText giftCardPin = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPin == null) {
        break missingId;
      }

      id = R.id.giftCardPriceInfoContainer;
      LinearLayout giftCardPriceInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPriceInfoContainer == null) {
        break missingId;
      }

      id = R.id.guestSignIn;
      Button guestSignIn = ViewBindings.findChildViewById(rootView, id);
      if (guestSignIn == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.infoClose;
      ImageView infoClose = ViewBindings.findChildViewById(rootView, id);
      if (infoClose == null) {
        break missingId;
      }

      id = R.id.paymentContainer;
      LinearLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.paymentSelectHeader;
      TextView paymentSelectHeader = ViewBindings.findChildViewById(rootView, id);
      if (paymentSelectHeader == null) {
        break missingId;
      }

      id = R.id.paymentSelectScroller;
      NestedScrollView paymentSelectScroller = ViewBindings.findChildViewById(rootView, id);
      if (paymentSelectScroller == null) {
        break missingId;
      }

      id = R.id.pickupDetailsCard;
      LinearLayout pickupDetailsCard = ViewBindings.findChildViewById(rootView, id);
      if (pickupDetailsCard == null) {
        break missingId;
      }

      id = R.id.pickupDetailsContainer;
      LinearLayout pickupDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupDetailsContainer == null) {
        break missingId;
      }

      id = R.id.pickupDetailsHeader;
      SectionHeader pickupDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickupDetailsHeader == null) {
        break missingId;
      }

      id = R.id.pickupEmail;
      CAFEditText pickupEmail = ViewBindings.findChildViewById(rootView, id);
      if (pickupEmail == null) {
        break missingId;
      }

      id = R.id.pickupName;
      CAFEditText pickupName = ViewBindings.findChildViewById(rootView, id);
      if (pickupName == null) {
        break missingId;
      }

      id = R.id.pickupPhone;
      CAFEditText pickupPhone = ViewBindings.findChildViewById(rootView, id);
      if (pickupPhone == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.signInMessage;
      TextView signInMessage = ViewBindings.findChildViewById(rootView, id);
      if (signInMessage == null) {
        break missingId;
      }

      id = R.id.smsContainer;
      RelativeLayout smsContainer = ViewBindings.findChildViewById(rootView, id);
      if (smsContainer == null) {
        break missingId;
      }

      id = R.id.smsInfo;
      ImageView smsInfo = ViewBindings.findChildViewById(rootView, id);
      if (smsInfo == null) {
        break missingId;
      }

      id = R.id.smsInfoText;
      TextView smsInfoText = ViewBindings.findChildViewById(rootView, id);
      if (smsInfoText == null) {
        break missingId;
      }

      id = R.id.smsSwitch;
      Switch smsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitch == null) {
        break missingId;
      }

      id = R.id.smsSwitchLabel;
      TextView smsSwitchLabel = ViewBindings.findChildViewById(rootView, id);
      if (smsSwitchLabel == null) {
        break missingId;
      }

      id = R.id.submit;
      CAFButton submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.surchargeContainer;
      LinearLayout surchargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (surchargeContainer == null) {
        break missingId;
      }

      id = R.id.surchargeInfoIcon;
      ImageView surchargeInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (surchargeInfoIcon == null) {
        break missingId;
      }

      id = R.id.surchargeText;
      // This is the last check. Reaching the return below means every lookup in this block found a
      // view.
      TextView surchargeText = ViewBindings.findChildViewById(rootView, id);
      if (surchargeText == null) {
        break missingId;
      }

      // The second cast of rootView cannot fail: the cast to container above has already proved it
      // is a RelativeLayout.
      return new PaymentSelectActivityBinding((RelativeLayout) rootView, addGiftCardButton,
          addGiftCardCTA, addNewGiftCardContainer, addNewGiftCardDivider, appliedGiftCardContainer,
          appliedGiftCardMaxText, appliedGiftCardText, baseGiftCardContainer, bottomCTAContainer,
          close, closeAddNewGiftCard, container, contents, binding_creditCardPaymentContainer,
          getBalanceButton, giftCardInfoAppliedBalance, giftCardInfoOrderTotal,
          giftCardInfoRemainingBalance, giftCardList, giftCardNumber, giftCardPin,
          giftCardPriceInfoContainer, guestSignIn, infoButton, infoClose, paymentContainer,
          paymentSelectHeader, paymentSelectScroller, pickupDetailsCard, pickupDetailsContainer,
          pickupDetailsHeader, pickupEmail, pickupName, pickupPhone, price, signInMessage,
          smsContainer, smsInfo, smsInfoText, smsSwitch, smsSwitchLabel, submit,
          surchargeContainer, surchargeInfoIcon, surchargeText);
    }
    // Only reached after a break. getResourceName yields the full "package:type/entry" form, for
    // example "com.ixverix.android.cardfreecomponents:id/price" when price is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
