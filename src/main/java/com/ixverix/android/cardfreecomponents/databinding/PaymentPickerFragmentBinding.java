/*
 * Wraps an inflated payment picker layout in one object whose public final fields hold each
 * required child view, typed as the layout declares it. The two inflate methods create the view
 * tree and hand it to bind, which can also take a tree inflated elsewhere. bind resolves every id
 * in a fixed order, then either builds the binding through the private constructor or throws for
 * the first id it cannot find. The included payment item is kept as its own binding object rather
 * than as a plain view.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CTACellView;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Typed handles to payment_picker_fragment. androidPayContainer is the nested binding of an included payment_item.
 */
public final class PaymentPickerFragmentBinding implements ViewBinding {
  /**
   * Exposed only through getRoot(), which the ViewBinding interface requires. bind casts the root
   * to LinearLayout after all children are found, so a root of any other type fails with a
   * ClassCastException at that point.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addCard;

  @NonNull
  public final Button addGiftCard;

  @NonNull
  public final Button addPaymentCTA;

  /**
   * Unlike the other fields this is not a View. It holds the result of PaymentItemBinding.bind on
   * the child found under R.id.androidPayContainer.
   */
  @NonNull
  public final PaymentItemBinding androidPayContainer;

  @NonNull
  public final TextView cardSubtitle;

  @NonNull
  public final TextView cardTitle;

  @NonNull
  public final StaticListView creditCardList;

  @NonNull
  public final LinearLayout giftCardContainer;

  @NonNull
  public final StaticListView giftCardList;

  @NonNull
  public final TextView giftCardMaxText;

  @NonNull
  public final TextView giftCardSubtitle;

  @NonNull
  public final TextView giftCardTitle;

  @NonNull
  public final Button guestSignIn;

  @NonNull
  public final Button noPaymentAddPaymentCTA;

  @NonNull
  public final LinearLayout noPaymentInfo;

  @NonNull
  public final LinearLayout otherPaymentsContainer;

  @NonNull
  public final CTACellView otherPaymentsTitle;

  @NonNull
  public final LinearLayout paymentContainer;

  @NonNull
  public final Button purchaseGiftCard;

  private PaymentPickerFragmentBinding(@NonNull LinearLayout rootView, @NonNull Button addCard,
      @NonNull Button addGiftCard, @NonNull Button addPaymentCTA,
      @NonNull PaymentItemBinding androidPayContainer, @NonNull TextView cardSubtitle,
      @NonNull TextView cardTitle, @NonNull StaticListView creditCardList,
      @NonNull LinearLayout giftCardContainer, @NonNull StaticListView giftCardList,
      @NonNull TextView giftCardMaxText, @NonNull TextView giftCardSubtitle,
      @NonNull TextView giftCardTitle, @NonNull Button guestSignIn,
      @NonNull Button noPaymentAddPaymentCTA, @NonNull LinearLayout noPaymentInfo,
      @NonNull LinearLayout otherPaymentsContainer, @NonNull CTACellView otherPaymentsTitle,
      @NonNull LinearLayout paymentContainer, @NonNull Button purchaseGiftCard) {
    this.rootView = rootView;
    this.addCard = addCard;
    this.addGiftCard = addGiftCard;
    this.addPaymentCTA = addPaymentCTA;
    this.androidPayContainer = androidPayContainer;
    this.cardSubtitle = cardSubtitle;
    this.cardTitle = cardTitle;
    this.creditCardList = creditCardList;
    this.giftCardContainer = giftCardContainer;
    this.giftCardList = giftCardList;
    this.giftCardMaxText = giftCardMaxText;
    this.giftCardSubtitle = giftCardSubtitle;
    this.giftCardTitle = giftCardTitle;
    this.guestSignIn = guestSignIn;
    this.noPaymentAddPaymentCTA = noPaymentAddPaymentCTA;
    this.noPaymentInfo = noPaymentInfo;
    this.otherPaymentsContainer = otherPaymentsContainer;
    this.otherPaymentsTitle = otherPaymentsTitle;
    this.paymentContainer = paymentContainer;
    this.purchaseGiftCard = purchaseGiftCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PaymentPickerFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, LayoutInflater gives the root no layout params from a parent, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PaymentPickerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root itself rather
    // than the parent. A given parent only supplies layout params. Attaching is done by hand
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.payment_picker_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a failed lookup throws with the view already added to the
    // parent.
    return bind(root);
  }

  @NonNull
  public static PaymentPickerFragmentBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups follow the field order, and id is overwritten just before each one, so on a break
      // it names the view that was null. Example: addCard is found but addGiftCard is missing, so
      // id still holds R.id.addGiftCard. The message then ends with that id's resource name in the
      // package:id/addGiftCard form, and later views are never checked.
      id = R.id.addCard;
      Button addCard = ViewBindings.findChildViewById(rootView, id);
      if (addCard == null) {
        break missingId;
      }

      id = R.id.addGiftCard;
      Button addGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (addGiftCard == null) {
        break missingId;
      }

      id = R.id.addPaymentCTA;
      Button addPaymentCTA = ViewBindings.findChildViewById(rootView, id);
      if (addPaymentCTA == null) {
        break missingId;
      }

      id = R.id.androidPayContainer;
      // Fetched as a plain View because only its presence is checked here. Its own children are
      // resolved by PaymentItemBinding.bind, and any exception from that call leaves this method
      // as it is, since nothing here catches it.
      View androidPayContainer = ViewBindings.findChildViewById(rootView, id);
      if (androidPayContainer == null) {
        break missingId;
      }
      PaymentItemBinding binding_androidPayContainer = PaymentItemBinding.bind(androidPayContainer);

      id = R.id.cardSubtitle;
      TextView cardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cardSubtitle == null) {
        break missingId;
      }

      id = R.id.cardTitle;
      TextView cardTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardTitle == null) {
        break missingId;
      }

      id = R.id.creditCardList;
      StaticListView creditCardList = ViewBindings.findChildViewById(rootView, id);
      if (creditCardList == null) {
        break missingId;
      }

      id = R.id.giftCardContainer;
      LinearLayout giftCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (giftCardContainer == null) {
        break missingId;
      }

      id = R.id.giftCardList;
      StaticListView giftCardList = ViewBindings.findChildViewById(rootView, id);
      if (giftCardList == null) {
        break missingId;
      }

      id = R.id.giftCardMaxText;
      TextView giftCardMaxText = ViewBindings.findChildViewById(rootView, id);
      if (giftCardMaxText == null) {
        break missingId;
      }

      id = R.id.giftCardSubtitle;
      TextView giftCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (giftCardSubtitle == null) {
        break missingId;
      }

      id = R.id.giftCardTitle;
      TextView giftCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (giftCardTitle == null) {
        break missingId;
      }

      id = R.id.guestSignIn;
      Button guestSignIn = ViewBindings.findChildViewById(rootView, id);
      if (guestSignIn == null) {
        break missingId;
      }

      id = R.id.noPaymentAddPaymentCTA;
      Button noPaymentAddPaymentCTA = ViewBindings.findChildViewById(rootView, id);
      if (noPaymentAddPaymentCTA == null) {
        break missingId;
      }

      id = R.id.noPaymentInfo;
      LinearLayout noPaymentInfo = ViewBindings.findChildViewById(rootView, id);
      if (noPaymentInfo == null) {
        break missingId;
      }

      id = R.id.otherPaymentsContainer;
      LinearLayout otherPaymentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (otherPaymentsContainer == null) {
        break missingId;
      }

      id = R.id.otherPaymentsTitle;
      CTACellView otherPaymentsTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherPaymentsTitle == null) {
        break missingId;
      }

      id = R.id.paymentContainer;
      LinearLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      id = R.id.purchaseGiftCard;
      Button purchaseGiftCard = ViewBindings.findChildViewById(rootView, id);
      if (purchaseGiftCard == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast assumes the layout root is a
      // LinearLayout.
      return new PaymentPickerFragmentBinding((LinearLayout) rootView, addCard, addGiftCard,
          addPaymentCTA, binding_androidPayContainer, cardSubtitle, cardTitle, creditCardList,
          giftCardContainer, giftCardList, giftCardMaxText, giftCardSubtitle, giftCardTitle,
          guestSignIn, noPaymentAddPaymentCTA, noPaymentInfo, otherPaymentsContainer,
          otherPaymentsTitle, paymentContainer, purchaseGiftCard);
    }
    // Reached only through a break. getResourceName turns the numeric id of the first missing view
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing rather than by returning null, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
