/*
 * Binds the views of the bottomsheet_change_pickup layout to typed fields. The layout holds seven
 * option groups: catering, curbside, delivery, dine-in, drive-thru, pickup and shipping. Each
 * group has a container LinearLayout, a TextView and an ImageView whose names share a prefix, and
 * there is also a cancel TextView. inflate builds the tree and passes it to bind, which looks up
 * each required child in a fixed order. bind throws on the first child missing; otherwise it
 * builds a binding whose fields stay fixed for its lifetime.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class BottomsheetChangePickupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only TextView outside the seven option groups.
   */
  @NonNull
  public final TextView cancel;

  /**
   * From here on, each option group is three fields: an ImageView, a LinearLayout container and a
   * TextView, bound by ids that share the group's prefix.
   */
  @NonNull
  public final ImageView cateringCheck;

  @NonNull
  public final LinearLayout cateringTypeContainer;

  @NonNull
  public final TextView cateringTypeText;

  @NonNull
  public final ImageView curbsideCheck;

  @NonNull
  public final LinearLayout curbsideTypeContainer;

  @NonNull
  public final TextView curbsideTypeText;

  @NonNull
  public final ImageView deliveryCheck;

  @NonNull
  public final LinearLayout deliveryTypeContainer;

  @NonNull
  public final TextView deliveryTypeText;

  @NonNull
  public final ImageView dineInCheck;

  @NonNull
  public final LinearLayout dineInTypeContainer;

  @NonNull
  public final TextView dineInTypeText;

  @NonNull
  public final ImageView driveThruCheck;

  @NonNull
  public final LinearLayout driveThruTypeContainer;

  @NonNull
  public final TextView driveThruTypeText;

  /**
   * Not looked up by id. bind assigns the root view itself, so this field and getRoot return the
   * same LinearLayout.
   */
  @NonNull
  public final LinearLayout orderTypeBottomSheet;

  /**
   * The pickup group comes after orderTypeBottomSheet because fields, constructor parameters and
   * lookups all follow the alphabetical order of their names.
   */
  @NonNull
  public final ImageView pickupCheck;

  @NonNull
  public final LinearLayout pickupTypeContainer;

  @NonNull
  public final TextView pickupTypeText;

  @NonNull
  public final ImageView shippingCheck;

  @NonNull
  public final LinearLayout shippingTypeContainer;

  @NonNull
  public final TextView shippingTypeText;

  /**
   * Private, so instances come only from bind. It stores the 24 references unchanged.
   */
  private BottomsheetChangePickupBinding(@NonNull LinearLayout rootView, @NonNull TextView cancel,
                                         @NonNull ImageView cateringCheck,
                                         @NonNull LinearLayout cateringTypeContainer,
                                         @NonNull TextView cateringTypeText,
                                         @NonNull ImageView curbsideCheck,
                                         @NonNull LinearLayout curbsideTypeContainer,
                                         @NonNull TextView curbsideTypeText,
                                         @NonNull ImageView deliveryCheck,
                                         @NonNull LinearLayout deliveryTypeContainer,
                                         @NonNull TextView deliveryTypeText,
                                         @NonNull ImageView dineInCheck,
                                         @NonNull LinearLayout dineInTypeContainer,
                                         @NonNull TextView dineInTypeText,
                                         @NonNull ImageView driveThruCheck,
                                         @NonNull LinearLayout driveThruTypeContainer,
                                         @NonNull TextView driveThruTypeText,
                                         @NonNull LinearLayout orderTypeBottomSheet,
                                         @NonNull ImageView pickupCheck,
                                         @NonNull LinearLayout pickupTypeContainer,
                                         @NonNull TextView pickupTypeText,
                                         @NonNull ImageView shippingCheck,
                                         @NonNull LinearLayout shippingTypeContainer,
                                         @NonNull TextView shippingTypeText) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.cateringCheck = cateringCheck;
    this.cateringTypeContainer = cateringTypeContainer;
    this.cateringTypeText = cateringTypeText;
    this.curbsideCheck = curbsideCheck;
    this.curbsideTypeContainer = curbsideTypeContainer;
    this.curbsideTypeText = curbsideTypeText;
    this.deliveryCheck = deliveryCheck;
    this.deliveryTypeContainer = deliveryTypeContainer;
    this.deliveryTypeText = deliveryTypeText;
    this.dineInCheck = dineInCheck;
    this.dineInTypeContainer = dineInTypeContainer;
    this.dineInTypeText = dineInTypeText;
    this.driveThruCheck = driveThruCheck;
    this.driveThruTypeContainer = driveThruTypeContainer;
    this.driveThruTypeText = driveThruTypeText;
    this.orderTypeBottomSheet = orderTypeBottomSheet;
    this.pickupCheck = pickupCheck;
    this.pickupTypeContainer = pickupTypeContainer;
    this.pickupTypeText = pickupTypeText;
    this.shippingCheck = shippingCheck;
    this.shippingTypeContainer = shippingTypeContainer;
    this.shippingTypeText = shippingTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters derived from a parent.
   */
  @NonNull
  public static BottomsheetChangePickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomsheetChangePickupBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
    // Passes parent for its layout parameters but attaches by hand below. With attachToParent
    // true, a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.bottomsheet_change_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a LinearLayout root that contains every listed id. The first absent id, in the order
   * below, is the one reported.
   */
  @NonNull
  public static BottomsheetChangePickupBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the error below can name the view that is missing
    int id;
    // Labeled block whose breaks skip to the throw; only a complete run reaches the return.
    missingId: {
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.cateringCheck;
      ImageView cateringCheck = ViewBindings.findChildViewById(rootView, id);
      if (cateringCheck == null) {
        break missingId;
      }

      id = R.id.cateringTypeContainer;
      LinearLayout cateringTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cateringTypeContainer == null) {
        break missingId;
      }

      id = R.id.cateringTypeText;
      TextView cateringTypeText = ViewBindings.findChildViewById(rootView, id);
      if (cateringTypeText == null) {
        break missingId;
      }

      id = R.id.curbsideCheck;
      ImageView curbsideCheck = ViewBindings.findChildViewById(rootView, id);
      if (curbsideCheck == null) {
        break missingId;
      }

      id = R.id.curbsideTypeContainer;
      LinearLayout curbsideTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (curbsideTypeContainer == null) {
        break missingId;
      }

      id = R.id.curbsideTypeText;
      TextView curbsideTypeText = ViewBindings.findChildViewById(rootView, id);
      if (curbsideTypeText == null) {
        break missingId;
      }

      id = R.id.deliveryCheck;
      ImageView deliveryCheck = ViewBindings.findChildViewById(rootView, id);
      if (deliveryCheck == null) {
        break missingId;
      }

      id = R.id.deliveryTypeContainer;
      LinearLayout deliveryTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTypeContainer == null) {
        break missingId;
      }

      id = R.id.deliveryTypeText;
      TextView deliveryTypeText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryTypeText == null) {
        break missingId;
      }

      id = R.id.dineInCheck;
      ImageView dineInCheck = ViewBindings.findChildViewById(rootView, id);
      if (dineInCheck == null) {
        break missingId;
      }

      id = R.id.dineInTypeContainer;
      LinearLayout dineInTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (dineInTypeContainer == null) {
        break missingId;
      }

      id = R.id.dineInTypeText;
      TextView dineInTypeText = ViewBindings.findChildViewById(rootView, id);
      if (dineInTypeText == null) {
        break missingId;
      }

      id = R.id.driveThruCheck;
      ImageView driveThruCheck = ViewBindings.findChildViewById(rootView, id);
      if (driveThruCheck == null) {
        break missingId;
      }

      id = R.id.driveThruTypeContainer;
      LinearLayout driveThruTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (driveThruTypeContainer == null) {
        break missingId;
      }

      id = R.id.driveThruTypeText;
      TextView driveThruTypeText = ViewBindings.findChildViewById(rootView, id);
      if (driveThruTypeText == null) {
        break missingId;
      }

      // No id is stored before this cast, and it cannot break out. If the root is not a
      // LinearLayout, it throws ClassCastException here, but only after the sixteen lookups above
      // have succeeded, so a missing earlier view is reported first.
      LinearLayout orderTypeBottomSheet = (LinearLayout) rootView;

      // Lookups resume with the pickup group. id is reassigned here, so a failure names the pickup
      // view rather than the last drive-thru one.
      id = R.id.pickupCheck;
      ImageView pickupCheck = ViewBindings.findChildViewById(rootView, id);
      if (pickupCheck == null) {
        break missingId;
      }

      id = R.id.pickupTypeContainer;
      LinearLayout pickupTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeContainer == null) {
        break missingId;
      }

      id = R.id.pickupTypeText;
      TextView pickupTypeText = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeText == null) {
        break missingId;
      }

      id = R.id.shippingCheck;
      ImageView shippingCheck = ViewBindings.findChildViewById(rootView, id);
      if (shippingCheck == null) {
        break missingId;
      }

      id = R.id.shippingTypeContainer;
      LinearLayout shippingTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingTypeContainer == null) {
        break missingId;
      }

      id = R.id.shippingTypeText;
      TextView shippingTypeText = ViewBindings.findChildViewById(rootView, id);
      if (shippingTypeText == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and again as orderTypeBottomSheet.
      return new BottomsheetChangePickupBinding((LinearLayout) rootView, cancel, cateringCheck,
          cateringTypeContainer, cateringTypeText, curbsideCheck, curbsideTypeContainer,
          curbsideTypeText, deliveryCheck, deliveryTypeContainer, deliveryTypeText, dineInCheck,
          dineInTypeContainer, dineInTypeText, driveThruCheck, driveThruTypeContainer,
          driveThruTypeText, orderTypeBottomSheet, pickupCheck, pickupTypeContainer,
          pickupTypeText, shippingCheck, shippingTypeContainer, shippingTypeText);
    }
    // id still holds the lookup that failed, and getResourceName converts it to its
    // package:type/name text. For example, a layout lacking only shippingTypeText gives a message
    // ending in id/shippingTypeText, after all twenty-one earlier lookups have succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
