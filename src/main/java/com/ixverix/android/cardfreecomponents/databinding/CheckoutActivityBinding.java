/*
 * Wraps an inflated checkout_activity layout in an object holding typed, non-null references to
 * its root RelativeLayout and 61 child views, so callers read fields instead of calling
 * findViewById. Both inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each required id in a fixed order beneath that root, and only when every lookup succeeds does it
 * call the private constructor. A lookup that returns null ends the sequence at once and surfaces
 * as a NullPointerException naming the missing resource. The binding keeps no state besides these
 * final references, captured at the moment bind ran.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFButton;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.PickupTypeRadioGroupView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;
import com.ixverix.android.cardfreecomponents.views.StaticListView;
import com.ixverix.android.cardfreecomponents.views.ToggleRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class CheckoutActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed as RelativeLayout because bind
   * casts the root to that class, so a layout whose top element is another ViewGroup makes bind
   * throw ClassCastException instead of returning a binding.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is final and assigned once in the constructor. The constructor is
   * private, and bind calls it only after every lookup returned non-null, so none of these fields
   * is null on a constructed binding.
   */
  @NonNull
  public final TextView addressHeader;

  /**
   * The field name mirrors the id R.id.bottomCTAcontainer that bind looks up, including its
   * capitalization. Renaming the id in the layout needs the matching change in bind, or the lookup
   * will not resolve.
   */
  @NonNull
  public final LinearLayout bottomCTAcontainer;

  @NonNull
  public final TextView checkoutDesc;

  @NonNull
  public final ScrollView checkoutScroller;

  @NonNull
  public final TextView checkoutTitle;

  @NonNull
  public final TextView clearOrder;

  @NonNull
  public final ImageView close;

  @NonNull
  public final RelativeLayout customTipContainer;

  @NonNull
  public final TextInputLayout dateContainer;

  /**
   * The declared type must be the class the layout creates for this id, or one of its
   * superclasses. findChildViewById is generic, so the cast happens when bind assigns its result
   * to a typed local. A mismatch therefore throws ClassCastException there, not the
   * NullPointerException used for absent views.
   */
  @NonNull
  public final CAFEditText deliveryNotes;

  @NonNull
  public final ImageView editStoreIcon;

  /**
   * Typed as ImageButton, so the layout element for this id must be an ImageButton or a subclass
   * of it; a plain Button with the same id would fail the cast in bind.
   */
  @NonNull
  public final ImageButton googlePayButton;

  @NonNull
  public final LinearLayout offersContainer;

  @NonNull
  public final SectionHeader offersHeader;

  /**
   * StaticListView is a project view class, and bind only checks that a view with this id exists
   * and has that type. Its content is left entirely to callers.
   */
  @NonNull
  public final StaticListView offersList;

  @NonNull
  public final LinearLayout offersListContainer;

  @NonNull
  public final CAFButton orderButton;

  @NonNull
  public final FrameLayout orderContainer;

  @NonNull
  public final SectionHeader orderHeader;

  @NonNull
  public final CAFEditText orderInstructions;

  @NonNull
  public final LinearLayout orderInstructionsContainer;

  @NonNull
  public final TextView orderMinimumAlert;

  /**
   * otherValue shares the ToggleRadioButton type with tipLow, tipMid and tipHigh. The binding
   * stores no link between these fields and tipRadioGroup, so any grouping comes only from how the
   * layout nests them.
   */
  @NonNull
  public final ToggleRadioButton otherValue;

  @NonNull
  public final CAFEditText otherValueText;

  @NonNull
  public final ConstraintLayout pickupAddressBox;

  @NonNull
  public final LinearLayout pickupAddressContainer;

  @NonNull
  public final TextView pickupAddressLine1;

  @NonNull
  public final TextView pickupAddressName;

  /**
   * pickupDate and pickupTime hold the TextInputEditText fields, while dateContainer and
   * timeContainer hold their TextInputLayout wrappers. Each level is a separate reference found by
   * its own id lookup.
   */
  @NonNull
  public final TextInputEditText pickupDate;

  @NonNull
  public final TextInputEditText pickupTime;

  @NonNull
  public final RelativeLayout pickupTimeContainer;

  @NonNull
  public final TextView pickupTimeHeader;

  @NonNull
  public final LinearLayout pickupTimePickersContainer;

  /**
   * PickupTypeRadioGroupView is a project class, and the binding exposes it as that exact type.
   * Its selection state is managed by callers, not by anything in this binding.
   */
  @NonNull
  public final PickupTypeRadioGroupView pickupTypeGroup;

  @NonNull
  public final CAFEditText promoCode;

  @NonNull
  public final Button promoCodeButton;

  @NonNull
  public final LinearLayout promoCodeContainer;

  @NonNull
  public final LinearLayout shippingContainer;

  @NonNull
  public final TextView shippingHeader;

  @NonNull
  public final StaticListView shippingOptionsList;

  @NonNull
  public final CAFEditText tableNumber;

  @NonNull
  public final LinearLayout tableNumberCard;

  @NonNull
  public final LinearLayout tableNumberContainer;

  @NonNull
  public final SectionHeader tableNumberHeader;

  @NonNull
  public final TextInputLayout timeContainer;

  @NonNull
  public final RelativeLayout tipContainer;

  @NonNull
  public final LinearLayout tipFullContainer;

  @NonNull
  public final SectionHeader tipHeader;

  @NonNull
  public final ToggleRadioButton tipHigh;

  @NonNull
  public final ToggleRadioButton tipLow;

  @NonNull
  public final ToggleRadioButton tipMid;

  @NonNull
  public final RadioGroup tipRadioGroup;

  @NonNull
  public final TextView toMenuCTA;

  @NonNull
  public final LinearLayout unlockedRewardsContainer;

  @NonNull
  public final SectionHeader unlockedRewardsHeader;

  @NonNull
  public final StaticListView unlockedRewardsList;

  @NonNull
  public final LinearLayout unlockedRewardsListContainer;

  @NonNull
  public final TextView unlockedRewardsVerificationText;

  /**
   * upsellContainer and upsellContainer2 are distinct FrameLayouts found under two different ids,
   * not aliases of one view. Both must exist in the layout for bind to succeed.
   */
  @NonNull
  public final FrameLayout upsellContainer;

  @NonNull
  public final FrameLayout upsellContainer2;

  @NonNull
  public final TextView verificationText;

  /**
   * Private, so bind is the only place a binding is built. The constructor only copies references
   * and checks nothing itself, relying on bind to have rejected null views. The parameter order
   * must match the argument order at the return in bind. Many adjacent parameters share a type, so
   * a swap would still compile but wire the wrong view to a field.
   */
  private CheckoutActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView addressHeader, @NonNull LinearLayout bottomCTAcontainer,
      @NonNull TextView checkoutDesc, @NonNull ScrollView checkoutScroller,
      @NonNull TextView checkoutTitle, @NonNull TextView clearOrder, @NonNull ImageView close,
      @NonNull RelativeLayout customTipContainer, @NonNull TextInputLayout dateContainer,
      @NonNull CAFEditText deliveryNotes, @NonNull ImageView editStoreIcon,
      @NonNull ImageButton googlePayButton, @NonNull LinearLayout offersContainer,
      @NonNull SectionHeader offersHeader, @NonNull StaticListView offersList,
      @NonNull LinearLayout offersListContainer, @NonNull CAFButton orderButton,
      @NonNull FrameLayout orderContainer, @NonNull SectionHeader orderHeader,
      @NonNull CAFEditText orderInstructions, @NonNull LinearLayout orderInstructionsContainer,
      @NonNull TextView orderMinimumAlert, @NonNull ToggleRadioButton otherValue,
      @NonNull CAFEditText otherValueText, @NonNull ConstraintLayout pickupAddressBox,
      @NonNull LinearLayout pickupAddressContainer, @NonNull TextView pickupAddressLine1,
      @NonNull TextView pickupAddressName, @NonNull TextInputEditText pickupDate,
      @NonNull TextInputEditText pickupTime, @NonNull RelativeLayout pickupTimeContainer,
      @NonNull TextView pickupTimeHeader, @NonNull LinearLayout pickupTimePickersContainer,
      @NonNull PickupTypeRadioGroupView pickupTypeGroup, @NonNull CAFEditText promoCode,
      @NonNull Button promoCodeButton, @NonNull LinearLayout promoCodeContainer,
      @NonNull LinearLayout shippingContainer, @NonNull TextView shippingHeader,
      @NonNull StaticListView shippingOptionsList, @NonNull CAFEditText tableNumber,
      @NonNull LinearLayout tableNumberCard, @NonNull LinearLayout tableNumberContainer,
      @NonNull SectionHeader tableNumberHeader, @NonNull TextInputLayout timeContainer,
      @NonNull RelativeLayout tipContainer, @NonNull LinearLayout tipFullContainer,
      @NonNull SectionHeader tipHeader, @NonNull ToggleRadioButton tipHigh,
      @NonNull ToggleRadioButton tipLow, @NonNull ToggleRadioButton tipMid,
      @NonNull RadioGroup tipRadioGroup, @NonNull TextView toMenuCTA,
      @NonNull LinearLayout unlockedRewardsContainer, @NonNull SectionHeader unlockedRewardsHeader,
      @NonNull StaticListView unlockedRewardsList,
      @NonNull LinearLayout unlockedRewardsListContainer,
      @NonNull TextView unlockedRewardsVerificationText, @NonNull FrameLayout upsellContainer,
      @NonNull FrameLayout upsellContainer2, @NonNull TextView verificationText) {
    // Plain assignments, one per parameter. rootView is the same object bind received, cast to
    // RelativeLayout but not copied or re-inflated.
    this.rootView = rootView;
    this.addressHeader = addressHeader;
    this.bottomCTAcontainer = bottomCTAcontainer;
    this.checkoutDesc = checkoutDesc;
    this.checkoutScroller = checkoutScroller;
    this.checkoutTitle = checkoutTitle;
    this.clearOrder = clearOrder;
    this.close = close;
    this.customTipContainer = customTipContainer;
    this.dateContainer = dateContainer;
    this.deliveryNotes = deliveryNotes;
    this.editStoreIcon = editStoreIcon;
    this.googlePayButton = googlePayButton;
    this.offersContainer = offersContainer;
    this.offersHeader = offersHeader;
    this.offersList = offersList;
    this.offersListContainer = offersListContainer;
    this.orderButton = orderButton;
    this.orderContainer = orderContainer;
    this.orderHeader = orderHeader;
    this.orderInstructions = orderInstructions;
    this.orderInstructionsContainer = orderInstructionsContainer;
    this.orderMinimumAlert = orderMinimumAlert;
    this.otherValue = otherValue;
    this.otherValueText = otherValueText;
    this.pickupAddressBox = pickupAddressBox;
    this.pickupAddressContainer = pickupAddressContainer;
    this.pickupAddressLine1 = pickupAddressLine1;
    this.pickupAddressName = pickupAddressName;
    this.pickupDate = pickupDate;
    this.pickupTime = pickupTime;
    this.pickupTimeContainer = pickupTimeContainer;
    this.pickupTimeHeader = pickupTimeHeader;
    this.pickupTimePickersContainer = pickupTimePickersContainer;
    this.pickupTypeGroup = pickupTypeGroup;
    this.promoCode = promoCode;
    this.promoCodeButton = promoCodeButton;
    this.promoCodeContainer = promoCodeContainer;
    this.shippingContainer = shippingContainer;
    this.shippingHeader = shippingHeader;
    this.shippingOptionsList = shippingOptionsList;
    this.tableNumber = tableNumber;
    this.tableNumberCard = tableNumberCard;
    this.tableNumberContainer = tableNumberContainer;
    this.tableNumberHeader = tableNumberHeader;
    this.timeContainer = timeContainer;
    this.tipContainer = tipContainer;
    this.tipFullContainer = tipFullContainer;
    this.tipHeader = tipHeader;
    this.tipHigh = tipHigh;
    this.tipLow = tipLow;
    this.tipMid = tipMid;
    this.tipRadioGroup = tipRadioGroup;
    this.toMenuCTA = toMenuCTA;
    this.unlockedRewardsContainer = unlockedRewardsContainer;
    this.unlockedRewardsHeader = unlockedRewardsHeader;
    this.unlockedRewardsList = unlockedRewardsList;
    this.unlockedRewardsListContainer = unlockedRewardsListContainer;
    this.unlockedRewardsVerificationText = unlockedRewardsVerificationText;
    this.upsellContainer = upsellContainer;
    this.upsellContainer2 = upsellContainer2;
    this.verificationText = verificationText;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower RelativeLayout return type, which Java allows
   * as a covariant return. Callers get the layout class without casting, and repeated calls return
   * the same root object.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching. With a null parent, LayoutInflater has nothing
   * to build LayoutParams from, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams at inflation.
   */
  @NonNull
  public static CheckoutActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater even when attachToParent is false, so LayoutInflater can build
   * the root's LayoutParams from the parent type. When attachToParent is true, parent must be
   * non-null, because parent.addView is called on it directly.
   */
  @NonNull
  public static CheckoutActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false so the returned View is the inflated root itself. With
    // true, LayoutInflater would return the parent instead, and bind would then search from the
    // parent and try to cast it to RelativeLayout.
    View root = inflater.inflate(R.layout.checkout_activity, parent, false);
    if (attachToParent) {
      // Runs before bind, so the root is already in the parent when the lookups start. If a lookup
      // then fails, the exception propagates, no binding is returned, and the root stays added to
      // parent.
      parent.addView(root);
    }
    // Both inflate overloads end here, so a freshly inflated tree passes through the same checks
    // as a root supplied directly by a caller.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere, which must be a RelativeLayout with all 61 ids below it.
   * ViewBindings.findChildViewById searches the root's children and their descendants but not the
   * root itself, and it returns null when the root is not a ViewGroup. An id placed only on the
   * root therefore counts as missing.
   */
  @NonNull
  public static CheckoutActivityBinding bind(@NonNull View rootView) {
    // The first missing view jumps out of the block; its id is then reported.
    int id;
    // The labeled block lets each failed lookup leave with break while id still holds the resource
    // that was being searched for. The only way out without break is the return at its end, so
    // reaching the code after the block means some view was missing.
    missingId: {
      // id is set before each lookup, never after, so at any break it names the view that came
      // back null. For example, if every view up to pickupDate is found but pickupTime is absent,
      // the break leaves id equal to R.id.pickupTime.
      id = R.id.addressHeader;
      TextView addressHeader = ViewBindings.findChildViewById(rootView, id);
      if (addressHeader == null) {
        break missingId;
      }

      // The checks run in this fixed order and stop at the first null, so only one missing id is
      // ever reported. If both tipHigh and verificationText were absent, the message would name
      // only tipHigh, since it is checked first.
      id = R.id.bottomCTAcontainer;
      LinearLayout bottomCTAcontainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomCTAcontainer == null) {
        break missingId;
      }

      id = R.id.checkoutDesc;
      TextView checkoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (checkoutDesc == null) {
        break missingId;
      }

      id = R.id.checkoutScroller;
      ScrollView checkoutScroller = ViewBindings.findChildViewById(rootView, id);
      if (checkoutScroller == null) {
        break missingId;
      }

      id = R.id.checkoutTitle;
      TextView checkoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (checkoutTitle == null) {
        break missingId;
      }

      id = R.id.clearOrder;
      TextView clearOrder = ViewBindings.findChildViewById(rootView, id);
      if (clearOrder == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.customTipContainer;
      RelativeLayout customTipContainer = ViewBindings.findChildViewById(rootView, id);
      if (customTipContainer == null) {
        break missingId;
      }

      id = R.id.dateContainer;
      TextInputLayout dateContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateContainer == null) {
        break missingId;
      }

      id = R.id.deliveryNotes;
      CAFEditText deliveryNotes = ViewBindings.findChildViewById(rootView, id);
      if (deliveryNotes == null) {
        break missingId;
      }

      id = R.id.editStoreIcon;
      ImageView editStoreIcon = ViewBindings.findChildViewById(rootView, id);
      if (editStoreIcon == null) {
        break missingId;
      }

      id = R.id.googlePayButton;
      // Finding this view with a type other than ImageButton throws ClassCastException here,
      // before any later id is checked, so a type error can hide missing views further down the
      // list.
      ImageButton googlePayButton = ViewBindings.findChildViewById(rootView, id);
      if (googlePayButton == null) {
        break missingId;
      }

      id = R.id.offersContainer;
      LinearLayout offersContainer = ViewBindings.findChildViewById(rootView, id);
      if (offersContainer == null) {
        break missingId;
      }

      id = R.id.offersHeader;
      SectionHeader offersHeader = ViewBindings.findChildViewById(rootView, id);
      if (offersHeader == null) {
        break missingId;
      }

      id = R.id.offersList;
      StaticListView offersList = ViewBindings.findChildViewById(rootView, id);
      if (offersList == null) {
        break missingId;
      }

      id = R.id.offersListContainer;
      LinearLayout offersListContainer = ViewBindings.findChildViewById(rootView, id);
      if (offersListContainer == null) {
        break missingId;
      }

      id = R.id.orderButton;
      CAFButton orderButton = ViewBindings.findChildViewById(rootView, id);
      if (orderButton == null) {
        break missingId;
      }

      id = R.id.orderContainer;
      FrameLayout orderContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderContainer == null) {
        break missingId;
      }

      id = R.id.orderHeader;
      SectionHeader orderHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderHeader == null) {
        break missingId;
      }

      id = R.id.orderInstructions;
      CAFEditText orderInstructions = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructions == null) {
        break missingId;
      }

      id = R.id.orderInstructionsContainer;
      LinearLayout orderInstructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderInstructionsContainer == null) {
        break missingId;
      }

      id = R.id.orderMinimumAlert;
      TextView orderMinimumAlert = ViewBindings.findChildViewById(rootView, id);
      if (orderMinimumAlert == null) {
        break missingId;
      }

      id = R.id.otherValue;
      // The first ToggleRadioButton lookup; the same cast rule applies to the tip buttons checked
      // later.
      ToggleRadioButton otherValue = ViewBindings.findChildViewById(rootView, id);
      if (otherValue == null) {
        break missingId;
      }

      id = R.id.otherValueText;
      CAFEditText otherValueText = ViewBindings.findChildViewById(rootView, id);
      if (otherValueText == null) {
        break missingId;
      }

      id = R.id.pickupAddressBox;
      ConstraintLayout pickupAddressBox = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressBox == null) {
        break missingId;
      }

      id = R.id.pickupAddressContainer;
      LinearLayout pickupAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressContainer == null) {
        break missingId;
      }

      id = R.id.pickupAddressLine1;
      TextView pickupAddressLine1 = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressLine1 == null) {
        break missingId;
      }

      id = R.id.pickupAddressName;
      TextView pickupAddressName = ViewBindings.findChildViewById(rootView, id);
      if (pickupAddressName == null) {
        break missingId;
      }

      id = R.id.pickupDate;
      TextInputEditText pickupDate = ViewBindings.findChildViewById(rootView, id);
      if (pickupDate == null) {
        break missingId;
      }

      id = R.id.pickupTime;
      TextInputEditText pickupTime = ViewBindings.findChildViewById(rootView, id);
      if (pickupTime == null) {
        break missingId;
      }

      id = R.id.pickupTimeContainer;
      RelativeLayout pickupTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeContainer == null) {
        break missingId;
      }

      id = R.id.pickupTimeHeader;
      TextView pickupTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimeHeader == null) {
        break missingId;
      }

      id = R.id.pickupTimePickersContainer;
      LinearLayout pickupTimePickersContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupTimePickersContainer == null) {
        break missingId;
      }

      id = R.id.pickupTypeGroup;
      // The lookup only proves the id exists with the right type; whatever the layout places
      // inside this view is not checked.
      PickupTypeRadioGroupView pickupTypeGroup = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeGroup == null) {
        break missingId;
      }

      id = R.id.promoCode;
      CAFEditText promoCode = ViewBindings.findChildViewById(rootView, id);
      if (promoCode == null) {
        break missingId;
      }

      id = R.id.promoCodeButton;
      Button promoCodeButton = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeButton == null) {
        break missingId;
      }

      id = R.id.promoCodeContainer;
      LinearLayout promoCodeContainer = ViewBindings.findChildViewById(rootView, id);
      if (promoCodeContainer == null) {
        break missingId;
      }

      id = R.id.shippingContainer;
      LinearLayout shippingContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingContainer == null) {
        break missingId;
      }

      id = R.id.shippingHeader;
      TextView shippingHeader = ViewBindings.findChildViewById(rootView, id);
      if (shippingHeader == null) {
        break missingId;
      }

      id = R.id.shippingOptionsList;
      StaticListView shippingOptionsList = ViewBindings.findChildViewById(rootView, id);
      if (shippingOptionsList == null) {
        break missingId;
      }

      id = R.id.tableNumber;
      // tableNumber, tableNumberCard, tableNumberContainer and tableNumberHeader are four separate
      // lookups. The binding keeps them as flat fields and does not check that one contains
      // another.
      CAFEditText tableNumber = ViewBindings.findChildViewById(rootView, id);
      if (tableNumber == null) {
        break missingId;
      }

      id = R.id.tableNumberCard;
      LinearLayout tableNumberCard = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberCard == null) {
        break missingId;
      }

      id = R.id.tableNumberContainer;
      LinearLayout tableNumberContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberContainer == null) {
        break missingId;
      }

      id = R.id.tableNumberHeader;
      SectionHeader tableNumberHeader = ViewBindings.findChildViewById(rootView, id);
      if (tableNumberHeader == null) {
        break missingId;
      }

      id = R.id.timeContainer;
      TextInputLayout timeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeContainer == null) {
        break missingId;
      }

      id = R.id.tipContainer;
      RelativeLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.tipFullContainer;
      LinearLayout tipFullContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipFullContainer == null) {
        break missingId;
      }

      id = R.id.tipHeader;
      SectionHeader tipHeader = ViewBindings.findChildViewById(rootView, id);
      if (tipHeader == null) {
        break missingId;
      }

      id = R.id.tipHigh;
      ToggleRadioButton tipHigh = ViewBindings.findChildViewById(rootView, id);
      if (tipHigh == null) {
        break missingId;
      }

      id = R.id.tipLow;
      ToggleRadioButton tipLow = ViewBindings.findChildViewById(rootView, id);
      if (tipLow == null) {
        break missingId;
      }

      id = R.id.tipMid;
      ToggleRadioButton tipMid = ViewBindings.findChildViewById(rootView, id);
      if (tipMid == null) {
        break missingId;
      }

      id = R.id.tipRadioGroup;
      // tipRadioGroup is found on its own, like its buttons. Its contents come only from the
      // layout, and RadioGroup's single-selection rule is applied by the widget, not by this
      // binding.
      RadioGroup tipRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (tipRadioGroup == null) {
        break missingId;
      }

      id = R.id.toMenuCTA;
      TextView toMenuCTA = ViewBindings.findChildViewById(rootView, id);
      if (toMenuCTA == null) {
        break missingId;
      }

      id = R.id.unlockedRewardsContainer;
      LinearLayout unlockedRewardsContainer = ViewBindings.findChildViewById(rootView, id);
      if (unlockedRewardsContainer == null) {
        break missingId;
      }

      id = R.id.unlockedRewardsHeader;
      SectionHeader unlockedRewardsHeader = ViewBindings.findChildViewById(rootView, id);
      if (unlockedRewardsHeader == null) {
        break missingId;
      }

      id = R.id.unlockedRewardsList;
      StaticListView unlockedRewardsList = ViewBindings.findChildViewById(rootView, id);
      if (unlockedRewardsList == null) {
        break missingId;
      }

      id = R.id.unlockedRewardsListContainer;
      LinearLayout unlockedRewardsListContainer = ViewBindings.findChildViewById(rootView, id);
      if (unlockedRewardsListContainer == null) {
        break missingId;
      }

      id = R.id.unlockedRewardsVerificationText;
      TextView unlockedRewardsVerificationText = ViewBindings.findChildViewById(rootView, id);
      if (unlockedRewardsVerificationText == null) {
        break missingId;
      }

      id = R.id.upsellContainer;
      FrameLayout upsellContainer = ViewBindings.findChildViewById(rootView, id);
      if (upsellContainer == null) {
        break missingId;
      }

      id = R.id.upsellContainer2;
      FrameLayout upsellContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (upsellContainer2 == null) {
        break missingId;
      }

      id = R.id.verificationText;
      TextView verificationText = ViewBindings.findChildViewById(rootView, id);
      // This is the last check. Once it passes, all 61 locals are non-null, which is what lets the
      // constructor treat every parameter as @NonNull.
      if (verificationText == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after all lookups. A root of another
      // ViewGroup type can pass every lookup and then throw ClassCastException at this cast rather
      // than the NullPointerException below. The argument order follows the constructor's
      // parameter list exactly.
      return new CheckoutActivityBinding((RelativeLayout) rootView, addressHeader,
          bottomCTAcontainer, checkoutDesc, checkoutScroller, checkoutTitle, clearOrder, close,
          customTipContainer, dateContainer, deliveryNotes, editStoreIcon, googlePayButton,
          offersContainer, offersHeader, offersList, offersListContainer, orderButton, orderContainer,
          orderHeader, orderInstructions, orderInstructionsContainer, orderMinimumAlert, otherValue,
          otherValueText, pickupAddressBox, pickupAddressContainer, pickupAddressLine1,
          pickupAddressName, pickupDate, pickupTime, pickupTimeContainer, pickupTimeHeader,
          pickupTimePickersContainer, pickupTypeGroup, promoCode, promoCodeButton,
          promoCodeContainer, shippingContainer, shippingHeader, shippingOptionsList, tableNumber,
          tableNumberCard, tableNumberContainer, tableNumberHeader, timeContainer, tipContainer,
          tipFullContainer, tipHeader, tipHigh, tipLow, tipMid, tipRadioGroup, toMenuCTA,
          unlockedRewardsContainer, unlockedRewardsHeader, unlockedRewardsList,
          unlockedRewardsListContainer, unlockedRewardsVerificationText, upsellContainer,
          upsellContainer2, verificationText);
    }
    // Reached only through a break. getResourceName returns the full package:type/entry form, so a
    // missing tipMid yields a name ending in :id/tipMid.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a layout lacking a required view must catch
    // NullPointerException. The constructor was never reached, so no partially filled binding
    // exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
