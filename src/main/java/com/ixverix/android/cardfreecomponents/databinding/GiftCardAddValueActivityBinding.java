/*
 * Binds the gift card add-value screen's view tree to typed, final references so callers can reach
 * its widgets without their own id lookups. Callers go through inflate, which builds the layout
 * and passes its root to bind, or call bind directly on a tree that is already inflated. bind
 * looks up every required id under the root and hands the results to the private constructor. If
 * any id is missing, it stops at the first one and throws a NullPointerException that names it.
 * The object stores only view references, never widget state, so selections and text must be read
 * from the widgets themselves.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.CTACellView;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.cardfreecomponents.views.ToggleRadioButton;

/**
 * Holds one reference per required view, plus nested bindings for three sub-trees that are reached
 * through their own binding classes. An instance can only come from bind, so a caller that holds
 * one knows every field was found. Because the fields are final, rebinding after the layout
 * changes means calling bind again to get a new object.
 */
public final class GiftCardAddValueActivityBinding implements ViewBinding {
  /**
   * The root of the bound tree, which getRoot returns. bind also passes this same object in as
   * background, so the two fields refer to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field is final, so callers can use the view but cannot swap it for another. Each
   * one is filled once, in the constructor.
   */
  @NonNull
  public final LinearLayout addFundsContainer;

  @NonNull
  public final TextView addValueMessage;

  @NonNull
  public final TextView addValueTitle;

  @NonNull
  public final TextView amount;

  @NonNull
  public final RelativeLayout amountContainer;

  /**
   * amountLow, amountMid and amountHigh are three separate ToggleRadioButton lookups. Which one is
   * checked is kept by the widgets, not by this class.
   */
  @NonNull
  public final ToggleRadioButton amountHigh;

  @NonNull
  public final ToggleRadioButton amountLow;

  @NonNull
  public final ToggleRadioButton amountMid;

  /**
   * The RadioGroup is bound by its own id, like every other view. Nothing in this class links it
   * to the ToggleRadioButton fields; that link lives in the layout.
   */
  @NonNull
  public final RadioGroup amountRadioGroup;

  /**
   * A nested binding rather than a raw view. Its children are reached through the
   * PaymentItemBinding object, not through fields of this class.
   */
  @NonNull
  public final PaymentItemBinding androidPayContainer;

  /**
   * Uses the same binding type as androidPayContainer and paymentItem. Each is bound from a
   * different view found under its own id, so the three refer to different sub-trees.
   */
  @NonNull
  public final PaymentItemBinding applePayContainer;

  @NonNull
  public final TextView applePayWarning;

  @NonNull
  public final LinearLayout applePayWarningContainer;

  @NonNull
  public final RelativeLayout autoReloadAmountContainer;

  @NonNull
  public final ToggleRadioButton autoReloadAmountHigh;

  @NonNull
  public final ToggleRadioButton autoReloadAmountLow;

  @NonNull
  public final ToggleRadioButton autoReloadAmountMid;

  @NonNull
  public final RadioGroup autoReloadAmountRadioGroup;

  @NonNull
  public final LinearLayout autoReloadContainer;

  @NonNull
  public final RelativeLayout autoReloadCustomAmountContainer;

  @NonNull
  public final TextView autoReloadDetailsSummary;

  @NonNull
  public final TextView autoReloadLabel;

  /**
   * The "other value" choice for auto-reload has a toggle and a separate CAFEditText,
   * autoReloadOtherValueText. Any typed amount has to be read from the edit text.
   */
  @NonNull
  public final ToggleRadioButton autoReloadOtherValue;

  @NonNull
  public final CAFEditText autoReloadOtherValueText;

  /**
   * A plain android.widget.Switch. Its checked state is not mirrored anywhere in this class.
   */
  @NonNull
  public final Switch autoReloadSwitch;

  @NonNull
  public final LinearLayout autoReloadSwitchContainer;

  /**
   * Set from rootView itself rather than found by id, so it is always the same RelativeLayout that
   * getRoot returns.
   */
  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ScrollView collectPaymentContainer;

  @NonNull
  public final RelativeLayout contents;

  /**
   * A nested binding for the credit card selection sub-tree, built in bind from the view found
   * under R.id.creditCardPaymentContainer.
   */
  @NonNull
  public final CreditCardPaymentSelectLayoutBinding creditCardPaymentContainer;

  @NonNull
  public final RelativeLayout customAmountContainer;

  @NonNull
  public final ToggleRadioButton delayedLater;

  @NonNull
  public final ToggleRadioButton delayedNow;

  @NonNull
  public final LinearLayout designContainer;

  /**
   * Bound as a RecyclerView only. Nothing in this class sets an adapter or layout manager, so the
   * caller must do that before items can appear.
   */
  @NonNull
  public final RecyclerView designSelect;

  @NonNull
  public final TextView designTitle;

  @NonNull
  public final CAFEditText email;

  @NonNull
  public final CAFButton endReceiptButton;

  @NonNull
  public final ImageButton googlePayButton;

  /**
   * HeaderView, CTACellView, CAFButton and CAFEditText are the component library's own view types.
   * bind only checks that each id resolves to that type.
   */
  @NonNull
  public final HeaderView header;

  @NonNull
  public final CTACellView openContacts;

  /**
   * otherValue and otherValueText form the custom-amount pair for the one-time amount. They mirror
   * autoReloadOtherValue and autoReloadOtherValueText for auto-reload.
   */
  @NonNull
  public final ToggleRadioButton otherValue;

  @NonNull
  public final CAFEditText otherValueText;

  @NonNull
  public final LinearLayout paymentContainer;

  /**
   * The third PaymentItemBinding field. It is stored as a binding object, so the layout root of
   * that sub-tree is reached through its own getRoot, not through this field directly.
   */
  @NonNull
  public final PaymentItemBinding paymentItem;

  @NonNull
  public final CAFButton purchaseButton;

  @NonNull
  public final LinearLayout receiptAutoReloadDetailsContainer;

  @NonNull
  public final TextView receiptAutoReloadDetailsSummary;

  @NonNull
  public final LinearLayout receiptContainer;

  @NonNull
  public final LinearLayout receiptItemDetailsContainer;

  @NonNull
  public final TextView receiptItemPrice;

  @NonNull
  public final TextView receiptTotalPrice;

  @NonNull
  public final CAFEditText recipientEmail;

  @NonNull
  public final RelativeLayout recipientInfoSummary;

  @NonNull
  public final CAFEditText recipientMessage;

  @NonNull
  public final CAFEditText recipientName;

  @NonNull
  public final CAFEditText recipientPhone;

  @NonNull
  public final LinearLayout scheduleDeliveryContainer;

  @NonNull
  public final TextView scheduleDeliveryLabel;

  @NonNull
  public final LinearLayout scrollerContents;

  @NonNull
  public final LinearLayout selectAmountButtonContainer;

  @NonNull
  public final LinearLayout selectAmountContainer;

  @NonNull
  public final LinearLayout selectPaymentAutoReloadDetailsContainer;

  @NonNull
  public final LinearLayout selectPaymentEmailContainer;

  @NonNull
  public final LinearLayout selectPaymentGooglePayContainer;

  @NonNull
  public final TextView selectPaymentRecipientContact;

  @NonNull
  public final ImageView selectPaymentRecipientEditIcon;

  @NonNull
  public final LinearLayout selectPaymentRecipientInfoContainer;

  @NonNull
  public final TextView selectPaymentRecipientMessage;

  /**
   * Typed as plain View, so bind accepts any view class at this id. Callers get only View methods
   * unless they cast.
   */
  @NonNull
  public final View selectPaymentRecipientMessageMarker;

  @NonNull
  public final TextView selectPaymentRecipientName;

  @NonNull
  public final TextView selectPaymentTitle;

  @NonNull
  public final LinearLayout sendGiftContainer;

  @NonNull
  public final CAFEditText sendGiftDelayedDateText;

  @NonNull
  public final RadioGroup sendGiftDelayedGroup;

  @NonNull
  public final TextView sendGiftRecipientLabel;

  @NonNull
  public final TextView sendGiftRecipientSubLabel;

  @NonNull
  public final RadioGroup sendGiftTargetGroup;

  @NonNull
  public final TextView sendGiftTitle;

  @NonNull
  public final LinearLayout submitContainer;

  /**
   * A plain android.widget.Button, unlike purchaseButton and endReceiptButton, which are
   * CAFButton. Code written for CAFButton methods won't compile against this field.
   */
  @NonNull
  public final Button submitPayment;

  @NonNull
  public final ToggleRadioButton targetEmail;

  @NonNull
  public final ToggleRadioButton targetPhone;

  @NonNull
  public final TextView total;

  /**
   * Also typed as plain View, so any view class at R.id.totalSpacer satisfies bind.
   */
  @NonNull
  public final View totalSpacer;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already been
   * checked for null. The arguments are matched by position. Two TextView or two LinearLayout
   * arguments swapped in the call in bind would still compile but would wire the wrong widgets to
   * the fields.
   */
  private GiftCardAddValueActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addFundsContainer, @NonNull TextView addValueMessage,
      @NonNull TextView addValueTitle, @NonNull TextView amount,
      @NonNull RelativeLayout amountContainer, @NonNull ToggleRadioButton amountHigh,
      @NonNull ToggleRadioButton amountLow, @NonNull ToggleRadioButton amountMid,
      @NonNull RadioGroup amountRadioGroup, @NonNull PaymentItemBinding androidPayContainer,
      @NonNull PaymentItemBinding applePayContainer, @NonNull TextView applePayWarning,
      @NonNull LinearLayout applePayWarningContainer,
      @NonNull RelativeLayout autoReloadAmountContainer,
      @NonNull ToggleRadioButton autoReloadAmountHigh,
      @NonNull ToggleRadioButton autoReloadAmountLow, @NonNull ToggleRadioButton autoReloadAmountMid,
      @NonNull RadioGroup autoReloadAmountRadioGroup, @NonNull LinearLayout autoReloadContainer,
      @NonNull RelativeLayout autoReloadCustomAmountContainer,
      @NonNull TextView autoReloadDetailsSummary, @NonNull TextView autoReloadLabel,
      @NonNull ToggleRadioButton autoReloadOtherValue,
      @NonNull CAFEditText autoReloadOtherValueText, @NonNull Switch autoReloadSwitch,
      @NonNull LinearLayout autoReloadSwitchContainer, @NonNull RelativeLayout background,
      @NonNull ImageView close, @NonNull ScrollView collectPaymentContainer,
      @NonNull RelativeLayout contents,
      @NonNull CreditCardPaymentSelectLayoutBinding creditCardPaymentContainer,
      @NonNull RelativeLayout customAmountContainer, @NonNull ToggleRadioButton delayedLater,
      @NonNull ToggleRadioButton delayedNow, @NonNull LinearLayout designContainer,
      @NonNull RecyclerView designSelect, @NonNull TextView designTitle,
      @NonNull CAFEditText email, @NonNull CAFButton endReceiptButton,
      @NonNull ImageButton googlePayButton, @NonNull HeaderView header,
      @NonNull CTACellView openContacts, @NonNull ToggleRadioButton otherValue,
      @NonNull CAFEditText otherValueText, @NonNull LinearLayout paymentContainer,
      @NonNull PaymentItemBinding paymentItem, @NonNull CAFButton purchaseButton,
      @NonNull LinearLayout receiptAutoReloadDetailsContainer,
      @NonNull TextView receiptAutoReloadDetailsSummary, @NonNull LinearLayout receiptContainer,
      @NonNull LinearLayout receiptItemDetailsContainer, @NonNull TextView receiptItemPrice,
      @NonNull TextView receiptTotalPrice, @NonNull CAFEditText recipientEmail,
      @NonNull RelativeLayout recipientInfoSummary, @NonNull CAFEditText recipientMessage,
      @NonNull CAFEditText recipientName, @NonNull CAFEditText recipientPhone,
      @NonNull LinearLayout scheduleDeliveryContainer, @NonNull TextView scheduleDeliveryLabel,
      @NonNull LinearLayout scrollerContents, @NonNull LinearLayout selectAmountButtonContainer,
      @NonNull LinearLayout selectAmountContainer,
      @NonNull LinearLayout selectPaymentAutoReloadDetailsContainer,
      @NonNull LinearLayout selectPaymentEmailContainer,
      @NonNull LinearLayout selectPaymentGooglePayContainer,
      @NonNull TextView selectPaymentRecipientContact,
      @NonNull ImageView selectPaymentRecipientEditIcon,
      @NonNull LinearLayout selectPaymentRecipientInfoContainer,
      @NonNull TextView selectPaymentRecipientMessage,
      @NonNull View selectPaymentRecipientMessageMarker,
      @NonNull TextView selectPaymentRecipientName, @NonNull TextView selectPaymentTitle,
      @NonNull LinearLayout sendGiftContainer, @NonNull CAFEditText sendGiftDelayedDateText,
      @NonNull RadioGroup sendGiftDelayedGroup, @NonNull TextView sendGiftRecipientLabel,
      @NonNull TextView sendGiftRecipientSubLabel, @NonNull RadioGroup sendGiftTargetGroup,
      @NonNull TextView sendGiftTitle, @NonNull LinearLayout submitContainer,
      @NonNull Button submitPayment, @NonNull ToggleRadioButton targetEmail,
      @NonNull ToggleRadioButton targetPhone, @NonNull TextView total, @NonNull View totalSpacer) {
    // Each argument is copied into the field of the same name. The order of these assignments has
    // no effect, since none of them reads another field.
    this.rootView = rootView;
    this.addFundsContainer = addFundsContainer;
    this.addValueMessage = addValueMessage;
    this.addValueTitle = addValueTitle;
    this.amount = amount;
    this.amountContainer = amountContainer;
    this.amountHigh = amountHigh;
    this.amountLow = amountLow;
    this.amountMid = amountMid;
    this.amountRadioGroup = amountRadioGroup;
    // The nested binding objects are stored as passed in, so callers share the instances bind
    // created.
    this.androidPayContainer = androidPayContainer;
    this.applePayContainer = applePayContainer;
    this.applePayWarning = applePayWarning;
    this.applePayWarningContainer = applePayWarningContainer;
    this.autoReloadAmountContainer = autoReloadAmountContainer;
    this.autoReloadAmountHigh = autoReloadAmountHigh;
    this.autoReloadAmountLow = autoReloadAmountLow;
    this.autoReloadAmountMid = autoReloadAmountMid;
    this.autoReloadAmountRadioGroup = autoReloadAmountRadioGroup;
    this.autoReloadContainer = autoReloadContainer;
    this.autoReloadCustomAmountContainer = autoReloadCustomAmountContainer;
    this.autoReloadDetailsSummary = autoReloadDetailsSummary;
    this.autoReloadLabel = autoReloadLabel;
    this.autoReloadOtherValue = autoReloadOtherValue;
    this.autoReloadOtherValueText = autoReloadOtherValueText;
    this.autoReloadSwitch = autoReloadSwitch;
    this.autoReloadSwitchContainer = autoReloadSwitchContainer;
    this.background = background;
    this.close = close;
    this.collectPaymentContainer = collectPaymentContainer;
    this.contents = contents;
    this.creditCardPaymentContainer = creditCardPaymentContainer;
    this.customAmountContainer = customAmountContainer;
    this.delayedLater = delayedLater;
    this.delayedNow = delayedNow;
    this.designContainer = designContainer;
    this.designSelect = designSelect;
    this.designTitle = designTitle;
    this.email = email;
    this.endReceiptButton = endReceiptButton;
    this.googlePayButton = googlePayButton;
    this.header = header;
    this.openContacts = openContacts;
    this.otherValue = otherValue;
    this.otherValueText = otherValueText;
    this.paymentContainer = paymentContainer;
    this.paymentItem = paymentItem;
    this.purchaseButton = purchaseButton;
    this.receiptAutoReloadDetailsContainer = receiptAutoReloadDetailsContainer;
    this.receiptAutoReloadDetailsSummary = receiptAutoReloadDetailsSummary;
    this.receiptContainer = receiptContainer;
    this.receiptItemDetailsContainer = receiptItemDetailsContainer;
    this.receiptItemPrice = receiptItemPrice;
    this.receiptTotalPrice = receiptTotalPrice;
    this.recipientEmail = recipientEmail;
    this.recipientInfoSummary = recipientInfoSummary;
    this.recipientMessage = recipientMessage;
    this.recipientName = recipientName;
    this.recipientPhone = recipientPhone;
    this.scheduleDeliveryContainer = scheduleDeliveryContainer;
    this.scheduleDeliveryLabel = scheduleDeliveryLabel;
    this.scrollerContents = scrollerContents;
    this.selectAmountButtonContainer = selectAmountButtonContainer;
    this.selectAmountContainer = selectAmountContainer;
    this.selectPaymentAutoReloadDetailsContainer = selectPaymentAutoReloadDetailsContainer;
    this.selectPaymentEmailContainer = selectPaymentEmailContainer;
    this.selectPaymentGooglePayContainer = selectPaymentGooglePayContainer;
    this.selectPaymentRecipientContact = selectPaymentRecipientContact;
    this.selectPaymentRecipientEditIcon = selectPaymentRecipientEditIcon;
    this.selectPaymentRecipientInfoContainer = selectPaymentRecipientInfoContainer;
    this.selectPaymentRecipientMessage = selectPaymentRecipientMessage;
    this.selectPaymentRecipientMessageMarker = selectPaymentRecipientMessageMarker;
    this.selectPaymentRecipientName = selectPaymentRecipientName;
    this.selectPaymentTitle = selectPaymentTitle;
    this.sendGiftContainer = sendGiftContainer;
    this.sendGiftDelayedDateText = sendGiftDelayedDateText;
    this.sendGiftDelayedGroup = sendGiftDelayedGroup;
    this.sendGiftRecipientLabel = sendGiftRecipientLabel;
    this.sendGiftRecipientSubLabel = sendGiftRecipientSubLabel;
    this.sendGiftTargetGroup = sendGiftTargetGroup;
    this.sendGiftTitle = sendGiftTitle;
    this.submitContainer = submitContainer;
    this.submitPayment = submitPayment;
    this.targetEmail = targetEmail;
    this.targetPhone = targetPhone;
    this.total = total;
    this.totalSpacer = totalSpacer;
  }

  /**
   * Narrows ViewBinding's View return type to RelativeLayout. This is the same object the caller
   * passed to bind, or the root that inflate created.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflated root has no parent to generate layout params from. The caller
   * must attach the result, for example with setContentView(binding.getRoot()).
   */
  @NonNull
  public static GiftCardAddValueActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the null parent is never
    // dereferenced on this path.
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used at inflation time so the root's layout params are built for that parent,
   * even when the root is not attached. parent must be non-null whenever attachToParent is true,
   * or addView throws a NullPointerException.
   */
  @NonNull
  public static GiftCardAddValueActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater. With true, LayoutInflater returns the parent rather
    // than the layout root, and bind needs the layout root to cast to RelativeLayout and to search
    // its children.
    View root = inflater.inflate(R.layout.gift_card_add_value_activity, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, has the same effect as letting the inflater attach the
      // view, while the layout root stays in hand for bind.
      parent.addView(root);
    }
    // Binding runs whether or not the root was attached, so a missing id throws even after the
    // view has been added to the parent.
    return bind(root);
  }

  /**
   * Resolves each required id in turn and stops at the first missing one. rootView must be a
   * RelativeLayout, or the casts for background and the constructor call throw a
   * ClassCastException. A child whose id resolves to a view of the wrong class also throws a
   * ClassCastException, because the generic result of findChildViewById is cast when it is
   * assigned.
   */
  @NonNull
  public static GiftCardAddValueActivityBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    // Every path that completes normally returns from inside this block. Control reaches the code
    // after it only through break missingId, so reaching that code means a view was missing.
    missingId: {
      // The lookups follow the same order as the fields, which is alphabetical by name. When
      // several views are missing, only the first in that order is reported.
      id = R.id.addFundsContainer;
      // ViewBindings.findChildViewById searches the children of rootView, not rootView itself,
      // which is why background is not looked up this way.
      LinearLayout addFundsContainer = ViewBindings.findChildViewById(rootView, id);
      if (addFundsContainer == null) {
        break missingId;
      }

      id = R.id.addValueMessage;
      TextView addValueMessage = ViewBindings.findChildViewById(rootView, id);
      if (addValueMessage == null) {
        break missingId;
      }

      id = R.id.addValueTitle;
      TextView addValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (addValueTitle == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountContainer;
      RelativeLayout amountContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountContainer == null) {
        break missingId;
      }

      id = R.id.amountHigh;
      ToggleRadioButton amountHigh = ViewBindings.findChildViewById(rootView, id);
      if (amountHigh == null) {
        break missingId;
      }

      id = R.id.amountLow;
      ToggleRadioButton amountLow = ViewBindings.findChildViewById(rootView, id);
      if (amountLow == null) {
        break missingId;
      }

      id = R.id.amountMid;
      ToggleRadioButton amountMid = ViewBindings.findChildViewById(rootView, id);
      if (amountMid == null) {
        break missingId;
      }

      id = R.id.amountRadioGroup;
      RadioGroup amountRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (amountRadioGroup == null) {
        break missingId;
      }

      // Looked up as a plain View, because the result is only used to build a PaymentItemBinding
      // and no widget method is needed here.
      id = R.id.androidPayContainer;
      View androidPayContainer = ViewBindings.findChildViewById(rootView, id);
      if (androidPayContainer == null) {
        break missingId;
      }
      // The nested binding is created right after its view is found. If a later id is missing,
      // this object is simply dropped along with the others.
      PaymentItemBinding androidPayContainerBinding = PaymentItemBinding.bind(androidPayContainer);

      // Same pattern as androidPayContainer, using a different id, so each PaymentItemBinding
      // wraps its own sub-tree.
      id = R.id.applePayContainer;
      View applePayContainer = ViewBindings.findChildViewById(rootView, id);
      if (applePayContainer == null) {
        break missingId;
      }
      PaymentItemBinding applePayContainerBinding = PaymentItemBinding.bind(applePayContainer);

      id = R.id.applePayWarning;
      TextView applePayWarning = ViewBindings.findChildViewById(rootView, id);
      if (applePayWarning == null) {
        break missingId;
      }

      id = R.id.applePayWarningContainer;
      LinearLayout applePayWarningContainer = ViewBindings.findChildViewById(rootView, id);
      if (applePayWarningContainer == null) {
        break missingId;
      }

      id = R.id.autoReloadAmountContainer;
      RelativeLayout autoReloadAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmountContainer == null) {
        break missingId;
      }

      id = R.id.autoReloadAmountHigh;
      ToggleRadioButton autoReloadAmountHigh = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmountHigh == null) {
        break missingId;
      }

      id = R.id.autoReloadAmountLow;
      ToggleRadioButton autoReloadAmountLow = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmountLow == null) {
        break missingId;
      }

      id = R.id.autoReloadAmountMid;
      ToggleRadioButton autoReloadAmountMid = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmountMid == null) {
        break missingId;
      }

      id = R.id.autoReloadAmountRadioGroup;
      RadioGroup autoReloadAmountRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadAmountRadioGroup == null) {
        break missingId;
      }

      id = R.id.autoReloadContainer;
      LinearLayout autoReloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadContainer == null) {
        break missingId;
      }

      id = R.id.autoReloadCustomAmountContainer;
      RelativeLayout autoReloadCustomAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadCustomAmountContainer == null) {
        break missingId;
      }

      id = R.id.autoReloadDetailsSummary;
      TextView autoReloadDetailsSummary = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadDetailsSummary == null) {
        break missingId;
      }

      id = R.id.autoReloadLabel;
      TextView autoReloadLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadLabel == null) {
        break missingId;
      }

      id = R.id.autoReloadOtherValue;
      ToggleRadioButton autoReloadOtherValue = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadOtherValue == null) {
        break missingId;
      }

      id = R.id.autoReloadOtherValueText;
      CAFEditText autoReloadOtherValueText = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadOtherValueText == null) {
        break missingId;
      }

      id = R.id.autoReloadSwitch;
      Switch autoReloadSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadSwitch == null) {
        break missingId;
      }

      id = R.id.autoReloadSwitchContainer;
      LinearLayout autoReloadSwitchContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoReloadSwitchContainer == null) {
        break missingId;
      }

      // Taken from rootView by cast instead of by id, since the child search skips the root. A
      // non-RelativeLayout root fails here with a ClassCastException before any later id is
      // checked.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.collectPaymentContainer;
      ScrollView collectPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (collectPaymentContainer == null) {
        break missingId;
      }

      id = R.id.contents;
      RelativeLayout contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      // Another included sub-tree. It is found as a plain View and wrapped by
      // CreditCardPaymentSelectLayoutBinding on the next line.
      id = R.id.creditCardPaymentContainer;
      View creditCardPaymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (creditCardPaymentContainer == null) {
        break missingId;
      }
      // Only the wrapping binding is passed to the constructor. The raw view is not kept, and
      // callers reach it through the nested binding.
      CreditCardPaymentSelectLayoutBinding creditCardPaymentContainerBinding = CreditCardPaymentSelectLayoutBinding.bind(creditCardPaymentContainer);

      id = R.id.customAmountContainer;
      RelativeLayout customAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (customAmountContainer == null) {
        break missingId;
      }

      id = R.id.delayedLater;
      ToggleRadioButton delayedLater = ViewBindings.findChildViewById(rootView, id);
      if (delayedLater == null) {
        break missingId;
      }

      id = R.id.delayedNow;
      ToggleRadioButton delayedNow = ViewBindings.findChildViewById(rootView, id);
      if (delayedNow == null) {
        break missingId;
      }

      id = R.id.designContainer;
      LinearLayout designContainer = ViewBindings.findChildViewById(rootView, id);
      if (designContainer == null) {
        break missingId;
      }

      id = R.id.designSelect;
      RecyclerView designSelect = ViewBindings.findChildViewById(rootView, id);
      if (designSelect == null) {
        break missingId;
      }

      id = R.id.designTitle;
      TextView designTitle = ViewBindings.findChildViewById(rootView, id);
      if (designTitle == null) {
        break missingId;
      }

      id = R.id.email;
      CAFEditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.endReceiptButton;
      CAFButton endReceiptButton = ViewBindings.findChildViewById(rootView, id);
      if (endReceiptButton == null) {
        break missingId;
      }

      id = R.id.googlePayButton;
      ImageButton googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.openContacts;
      CTACellView openContacts = ViewBindings.findChildViewById(rootView, id);
      if (openContacts == null) {
        break missingId;
      }

      id = R.id.otherValue;
      ToggleRadioButton otherValue = ViewBindings.findChildViewById(rootView, id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.otherValueText;
      CAFEditText otherValueText = ViewBindings.findChildViewById(rootView, id);
      if (otherValueText == null) {
        break missingId;
      }

      id = R.id.paymentContainer;
      LinearLayout paymentContainer = ViewBindings.findChildViewById(rootView, id);
      if (paymentContainer == null) {
        break missingId;
      }

      // The third sub-tree wrapped by PaymentItemBinding. It follows the same find, check for
      // null, then bind steps as androidPayContainer and applePayContainer.
      id = R.id.paymentItem;
      View paymentItem = ViewBindings.findChildViewById(rootView, id);
      if (paymentItem == null) {
        break missingId;
      }
      PaymentItemBinding paymentItemBinding = PaymentItemBinding.bind(paymentItem);

      id = R.id.purchaseButton;
      CAFButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseButton == null) {
        break missingId;
      }

      id = R.id.receiptAutoReloadDetailsContainer;
      LinearLayout receiptAutoReloadDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptAutoReloadDetailsContainer == null) {
        break missingId;
      }

      id = R.id.receiptAutoReloadDetailsSummary;
      TextView receiptAutoReloadDetailsSummary = ViewBindings.findChildViewById(rootView, id);
      if (receiptAutoReloadDetailsSummary == null) {
        break missingId;
      }

      id = R.id.receiptContainer;
      LinearLayout receiptContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptContainer == null) {
        break missingId;
      }

      id = R.id.receiptItemDetailsContainer;
      LinearLayout receiptItemDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (receiptItemDetailsContainer == null) {
        break missingId;
      }

      id = R.id.receiptItemPrice;
      TextView receiptItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (receiptItemPrice == null) {
        break missingId;
      }

      id = R.id.receiptTotalPrice;
      TextView receiptTotalPrice = ViewBindings.findChildViewById(rootView, id);
      if (receiptTotalPrice == null) {
        break missingId;
      }

      id = R.id.recipientEmail;
      CAFEditText recipientEmail = ViewBindings.findChildViewById(rootView, id);
      if (recipientEmail == null) {
        break missingId;
      }

      id = R.id.recipientInfoSummary;
      RelativeLayout recipientInfoSummary = ViewBindings.findChildViewById(rootView, id);
      if (recipientInfoSummary == null) {
        break missingId;
      }

      id = R.id.recipientMessage;
      CAFEditText recipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (recipientMessage == null) {
        break missingId;
      }

      id = R.id.recipientName;
      CAFEditText recipientName = ViewBindings.findChildViewById(rootView, id);
      if (recipientName == null) {
        break missingId;
      }

      id = R.id.recipientPhone;
      CAFEditText recipientPhone = ViewBindings.findChildViewById(rootView, id);
      if (recipientPhone == null) {
        break missingId;
      }

      id = R.id.scheduleDeliveryContainer;
      LinearLayout scheduleDeliveryContainer = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDeliveryContainer == null) {
        break missingId;
      }

      id = R.id.scheduleDeliveryLabel;
      TextView scheduleDeliveryLabel = ViewBindings.findChildViewById(rootView, id);
      if (scheduleDeliveryLabel == null) {
        break missingId;
      }

      id = R.id.scrollerContents;
      LinearLayout scrollerContents = ViewBindings.findChildViewById(rootView, id);
      if (scrollerContents == null) {
        break missingId;
      }

      id = R.id.selectAmountButtonContainer;
      LinearLayout selectAmountButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectAmountButtonContainer == null) {
        break missingId;
      }

      id = R.id.selectAmountContainer;
      LinearLayout selectAmountContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectAmountContainer == null) {
        break missingId;
      }

      id = R.id.selectPaymentAutoReloadDetailsContainer;
      LinearLayout selectPaymentAutoReloadDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentAutoReloadDetailsContainer == null) {
        break missingId;
      }

      id = R.id.selectPaymentEmailContainer;
      LinearLayout selectPaymentEmailContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentEmailContainer == null) {
        break missingId;
      }

      id = R.id.selectPaymentGooglePayContainer;
      LinearLayout selectPaymentGooglePayContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentGooglePayContainer == null) {
        break missingId;
      }

      id = R.id.selectPaymentRecipientContact;
      TextView selectPaymentRecipientContact = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientContact == null) {
        break missingId;
      }

      id = R.id.selectPaymentRecipientEditIcon;
      ImageView selectPaymentRecipientEditIcon = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientEditIcon == null) {
        break missingId;
      }

      id = R.id.selectPaymentRecipientInfoContainer;
      LinearLayout selectPaymentRecipientInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientInfoContainer == null) {
        break missingId;
      }

      id = R.id.selectPaymentRecipientMessage;
      TextView selectPaymentRecipientMessage = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientMessage == null) {
        break missingId;
      }

      // Any view class at this id passes, because the target type is View.
      id = R.id.selectPaymentRecipientMessageMarker;
      View selectPaymentRecipientMessageMarker = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientMessageMarker == null) {
        break missingId;
      }

      id = R.id.selectPaymentRecipientName;
      TextView selectPaymentRecipientName = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentRecipientName == null) {
        break missingId;
      }

      id = R.id.selectPaymentTitle;
      TextView selectPaymentTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectPaymentTitle == null) {
        break missingId;
      }

      id = R.id.sendGiftContainer;
      LinearLayout sendGiftContainer = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftContainer == null) {
        break missingId;
      }

      id = R.id.sendGiftDelayedDateText;
      CAFEditText sendGiftDelayedDateText = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftDelayedDateText == null) {
        break missingId;
      }

      id = R.id.sendGiftDelayedGroup;
      RadioGroup sendGiftDelayedGroup = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftDelayedGroup == null) {
        break missingId;
      }

      id = R.id.sendGiftRecipientLabel;
      TextView sendGiftRecipientLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftRecipientLabel == null) {
        break missingId;
      }

      id = R.id.sendGiftRecipientSubLabel;
      TextView sendGiftRecipientSubLabel = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftRecipientSubLabel == null) {
        break missingId;
      }

      id = R.id.sendGiftTargetGroup;
      RadioGroup sendGiftTargetGroup = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftTargetGroup == null) {
        break missingId;
      }

      id = R.id.sendGiftTitle;
      TextView sendGiftTitle = ViewBindings.findChildViewById(rootView, id);
      if (sendGiftTitle == null) {
        break missingId;
      }

      id = R.id.submitContainer;
      LinearLayout submitContainer = ViewBindings.findChildViewById(rootView, id);
      if (submitContainer == null) {
        break missingId;
      }

      // Assigned as Button. A CAFButton here would also pass only if CAFButton extends Button, a
      // relationship that is not shown in this class.
      id = R.id.submitPayment;
      Button submitPayment = ViewBindings.findChildViewById(rootView, id);
      if (submitPayment == null) {
        break missingId;
      }

      id = R.id.targetEmail;
      ToggleRadioButton targetEmail = ViewBindings.findChildViewById(rootView, id);
      if (targetEmail == null) {
        break missingId;
      }

      id = R.id.targetPhone;
      ToggleRadioButton targetPhone = ViewBindings.findChildViewById(rootView, id);
      if (targetPhone == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      // The last lookup. If every earlier id was found and this one is missing, the error names
      // totalSpacer.
      id = R.id.totalSpacer;
      View totalSpacer = ViewBindings.findChildViewById(rootView, id);
      if (totalSpacer == null) {
        break missingId;
      }

      // Reached only when every lookup above found a view. rootView is cast again for the root
      // field, so the root and background fields hold the same object. The arguments must stay in
      // the constructor's parameter order.
      return new GiftCardAddValueActivityBinding((RelativeLayout) rootView, addFundsContainer,
          addValueMessage, addValueTitle, amount, amountContainer, amountHigh, amountLow, amountMid,
          amountRadioGroup, androidPayContainerBinding, applePayContainerBinding, applePayWarning,
          applePayWarningContainer, autoReloadAmountContainer, autoReloadAmountHigh,
          autoReloadAmountLow, autoReloadAmountMid, autoReloadAmountRadioGroup, autoReloadContainer,
          autoReloadCustomAmountContainer, autoReloadDetailsSummary, autoReloadLabel,
          autoReloadOtherValue, autoReloadOtherValueText, autoReloadSwitch,
          autoReloadSwitchContainer, background, close, collectPaymentContainer, contents,
          creditCardPaymentContainerBinding, customAmountContainer, delayedLater, delayedNow,
          designContainer, designSelect, designTitle, email, endReceiptButton, googlePayButton,
          header, openContacts, otherValue, otherValueText, paymentContainer, paymentItemBinding,
          purchaseButton, receiptAutoReloadDetailsContainer, receiptAutoReloadDetailsSummary,
          receiptContainer, receiptItemDetailsContainer, receiptItemPrice, receiptTotalPrice,
          recipientEmail, recipientInfoSummary, recipientMessage, recipientName, recipientPhone,
          scheduleDeliveryContainer, scheduleDeliveryLabel, scrollerContents,
          selectAmountButtonContainer, selectAmountContainer,
          selectPaymentAutoReloadDetailsContainer, selectPaymentEmailContainer,
          selectPaymentGooglePayContainer, selectPaymentRecipientContact,
          selectPaymentRecipientEditIcon, selectPaymentRecipientInfoContainer,
          selectPaymentRecipientMessage, selectPaymentRecipientMessageMarker,
          selectPaymentRecipientName, selectPaymentTitle, sendGiftContainer, sendGiftDelayedDateText,
          sendGiftDelayedGroup, sendGiftRecipientLabel, sendGiftRecipientSubLabel,
          sendGiftTargetGroup, sendGiftTitle, submitContainer, submitPayment, targetEmail,
          targetPhone, total, totalSpacer);
    }
    // id still holds the failed lookup's id. For example, if addFundsContainer is found but
    // addValueMessage is not, id is R.id.addValueMessage and no later lookup runs. getResourceName
    // turns it into a name of the form package:id/addValueMessage.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying the resource name. With the example above, the
    // message is "Missing required view with ID: " followed by package:id/addValueMessage. The
    // call never returns a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
