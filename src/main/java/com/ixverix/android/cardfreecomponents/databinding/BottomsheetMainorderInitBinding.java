/*
 * Holds typed references to the views of one bottom-sheet layout: a ConstraintLayout root, five
 * option RelativeLayouts, five icon ImageViews, five type TextViews, a title, an instruction text
 * and one more ImageView. Both inflate overloads end in bind, and bind can also be called on a
 * root inflated elsewhere. bind looks up each child id in a fixed order, and the first absent one
 * aborts with an exception naming it. A returned instance therefore always has all eighteen child
 * fields non-null, and none of them is ever reassigned.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class BottomsheetMainorderInitBinding implements ViewBinding {
  /**
   * Private so callers reach the root only through getRoot; bind casts the root to
   * ConstraintLayout before storing it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cateringIcon;

  @NonNull
  public final TextView cateringTypeText;

  @NonNull
  public final ImageView deliveryIcon;

  @NonNull
  public final TextView deliveryTypeText;

  @NonNull
  public final ImageView dineInIcon;

  @NonNull
  public final TextView dineInTypeText;

  @NonNull
  public final TextView instructions;

  /**
   * This class only finds these containers by id and sets no listeners on them, so any click
   * handling is attached by whoever holds the binding.
   */
  @NonNull
  public final RelativeLayout mainOrderInitCateringOption;

  @NonNull
  public final ImageView mainOrderInitClose;

  @NonNull
  public final RelativeLayout mainOrderInitDeliveryOption;

  @NonNull
  public final RelativeLayout mainOrderInitDineInOption;

  @NonNull
  public final RelativeLayout mainOrderInitPickupOption;

  @NonNull
  public final RelativeLayout mainOrderInitShippingOption;

  @NonNull
  public final TextView mainOrderInitTitle;

  @NonNull
  public final ImageView pickupIcon;

  @NonNull
  public final TextView pickupTypeText;

  @NonNull
  public final ImageView shippingIcon;

  @NonNull
  public final TextView shippingTypeText;

  /**
   * Private so instances come only from bind, which passes references it has already null-checked.
   * The argument order must match the call in bind, because many neighbouring parameters share a
   * type and a swapped pair would still compile.
   */
  private BottomsheetMainorderInitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cateringIcon, @NonNull TextView cateringTypeText,
      @NonNull ImageView deliveryIcon, @NonNull TextView deliveryTypeText,
      @NonNull ImageView dineInIcon, @NonNull TextView dineInTypeText,
      @NonNull TextView instructions, @NonNull RelativeLayout mainOrderInitCateringOption,
      @NonNull ImageView mainOrderInitClose,
      @NonNull RelativeLayout mainOrderInitDeliveryOption,
      @NonNull RelativeLayout mainOrderInitDineInOption,
      @NonNull RelativeLayout mainOrderInitPickupOption,
      @NonNull RelativeLayout mainOrderInitShippingOption, @NonNull TextView mainOrderInitTitle,
      @NonNull ImageView pickupIcon, @NonNull TextView pickupTypeText,
      @NonNull ImageView shippingIcon, @NonNull TextView shippingTypeText) {
    this.rootView = rootView;
    this.cateringIcon = cateringIcon;
    this.cateringTypeText = cateringTypeText;
    this.deliveryIcon = deliveryIcon;
    this.deliveryTypeText = deliveryTypeText;
    this.dineInIcon = dineInIcon;
    this.dineInTypeText = dineInTypeText;
    this.instructions = instructions;
    this.mainOrderInitCateringOption = mainOrderInitCateringOption;
    this.mainOrderInitClose = mainOrderInitClose;
    this.mainOrderInitDeliveryOption = mainOrderInitDeliveryOption;
    this.mainOrderInitDineInOption = mainOrderInitDineInOption;
    this.mainOrderInitPickupOption = mainOrderInitPickupOption;
    this.mainOrderInitShippingOption = mainOrderInitShippingOption;
    this.mainOrderInitTitle = mainOrderInitTitle;
    this.pickupIcon = pickupIcon;
    this.pickupTypeText = pickupTypeText;
    this.shippingIcon = shippingIcon;
    this.shippingTypeText = shippingTypeText;
  }

  /**
   * The narrowed return type lets callers use ConstraintLayout methods on the root without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_* attributes on the layout's root are not turned into layout
   * params, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static BottomsheetMainorderInitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, or parent.addView throws a
   * NullPointerException.
   */
  @NonNull
  public static BottomsheetMainorderInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params for the root but keeps the
    // inflater from attaching it. The inflater therefore returns the layout's own root rather than
    // parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.bottomsheet_mainorder_init, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A root that is not a ConstraintLayout fails with ClassCastException at the constructor call. A
   * child whose id matches but whose type differs fails at the assignment of its lookup result.
   */
  @NonNull
  public static BottomsheetMainorderInitBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // The labeled block is the single exit for every failed lookup. break skips the constructor
    // call and falls through to the throw, with id still holding the id just searched for.
    missingId: {
      id = R.id.cateringIcon;
      // findChildViewById searches the views under rootView, not rootView itself, so the root can
      // never satisfy one of these ids.
      ImageView cateringIcon = ViewBindings.findChildViewById(rootView, id);
      if (cateringIcon == null) {
        break missingId;
      }

      id = R.id.cateringTypeText;
      TextView cateringTypeText = ViewBindings.findChildViewById(rootView, id);
      if (cateringTypeText == null) {
        break missingId;
      }

      id = R.id.deliveryIcon;
      ImageView deliveryIcon = ViewBindings.findChildViewById(rootView, id);
      if (deliveryIcon == null) {
        break missingId;
      }

      id = R.id.deliveryTypeText;
      TextView deliveryTypeText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTypeText == null) {
        break missingId;
      }

      id = R.id.dineInIcon;
      ImageView dineInIcon = ViewBindings.findChildViewById(rootView, id);
      if (dineInIcon == null) {
        break missingId;
      }

      id = R.id.dineInTypeText;
      TextView dineInTypeText = ViewBindings.findChildViewById(rootView, id);
      if (dineInTypeText == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.mainOrderInitCateringOption;
      RelativeLayout mainOrderInitCateringOption = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitCateringOption == null) {
        break missingId;
      }

      id = R.id.mainOrderInitClose;
      ImageView mainOrderInitClose = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitClose == null) {
        break missingId;
      }

      id = R.id.mainOrderInitDeliveryOption;
      RelativeLayout mainOrderInitDeliveryOption = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitDeliveryOption == null) {
        break missingId;
      }

      id = R.id.mainOrderInitDineInOption;
      RelativeLayout mainOrderInitDineInOption = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitDineInOption == null) {
        break missingId;
      }

      id = R.id.mainOrderInitPickupOption;
      RelativeLayout mainOrderInitPickupOption = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitPickupOption == null) {
        break missingId;
      }

      id = R.id.mainOrderInitShippingOption;
      RelativeLayout mainOrderInitShippingOption = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitShippingOption == null) {
        break missingId;
      }

      id = R.id.mainOrderInitTitle;
      TextView mainOrderInitTitle = ViewBindings.findChildViewById(rootView, id);
      if (mainOrderInitTitle == null) {
        break missingId;
      }

      id = R.id.pickupIcon;
      ImageView pickupIcon = ViewBindings.findChildViewById(rootView, id);
      if (pickupIcon == null) {
        break missingId;
      }

      id = R.id.pickupTypeText;
      TextView pickupTypeText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeText == null) {
        break missingId;
      }

      id = R.id.shippingIcon;
      ImageView shippingIcon = ViewBindings.findChildViewById(rootView, id);
      if (shippingIcon == null) {
        break missingId;
      }

      id = R.id.shippingTypeText;
      TextView shippingTypeText = ViewBindings.findChildViewById(rootView, id);
      if (shippingTypeText == null) {
        break missingId;
      }

      return new BottomsheetMainorderInitBinding((ConstraintLayout) rootView, cateringIcon,
          cateringTypeText, deliveryIcon, deliveryTypeText, dineInIcon, dineInTypeText,
          instructions, mainOrderInitCateringOption, mainOrderInitClose,
          mainOrderInitDeliveryOption, mainOrderInitDineInOption, mainOrderInitPickupOption,
          mainOrderInitShippingOption, mainOrderInitTitle, pickupIcon, pickupTypeText,
          shippingIcon, shippingTypeText);
    }
    // For example, if every view before cateringTypeText exists but that one does not, id is
    // R.id.cateringTypeText here. The message ends in "<package>:id/cateringTypeText", and later
    // missing ids go unreported until this one is fixed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
