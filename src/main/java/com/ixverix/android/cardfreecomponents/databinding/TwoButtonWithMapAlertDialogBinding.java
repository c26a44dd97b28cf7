/*
 * Holds typed references to the views of the two_button_with_map_alert_dialog layout. Its
 * RelativeLayout root holds store details, order-mode buttons, a map container and two action
 * buttons. Callers use either inflate overload or call bind directly, and both inflate paths end
 * in bind. bind looks up all twenty-one child views by id and passes them, with the root, to the
 * private constructor. Every field is final and set once there, so a binding is a fixed set of
 * references into one inflated hierarchy. If any required id is absent, bind throws before an
 * instance exists.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class TwoButtonWithMapAlertDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView bottomLinks;

  @NonNull
  public final CardView cardviewContainer;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ConstraintLayout confirmStoreLayout;

  @NonNull
  public final Button dineIn;

  @NonNull
  public final TextView distance;

  @NonNull
  public final View divider;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final TextView openHours;

  @NonNull
  public final LinearLayout orderModeContainer;

  @NonNull
  public final TextView phone;

  @NonNull
  public final Button pickup;

  @NonNull
  public final RelativeLayout popupContainer;

  @NonNull
  public final FrameLayout popupMap;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView storeAddress;

  @NonNull
  public final TextView storeName;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final LinearLayout tooFarContainer;

  /**
   * Private so that instances come only from bind, which has already checked that no argument is
   * null; it only stores references and does no work on the views.
   */
  private TwoButtonWithMapAlertDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView bottomLinks, @NonNull CardView cardviewContainer,
      @NonNull ImageView close, @NonNull ConstraintLayout confirmStoreLayout,
      @NonNull Button dineIn, @NonNull TextView distance, @NonNull View divider,
      @NonNull Button firstButton, @NonNull TextView openHours,
      @NonNull LinearLayout orderModeContainer, @NonNull TextView phone, @NonNull Button pickup,
      @NonNull RelativeLayout popupContainer, @NonNull FrameLayout popupMap,
      @NonNull Button secondButton, @NonNull TextView status, @NonNull TextView storeAddress,
      @NonNull TextView storeName, @NonNull TextView subtitle, @NonNull TextView title,
      @NonNull LinearLayout tooFarContainer) {
    this.rootView = rootView;
    this.bottomLinks = bottomLinks;
    this.cardviewContainer = cardviewContainer;
    this.close = close;
    this.confirmStoreLayout = confirmStoreLayout;
    this.dineIn = dineIn;
    this.distance = distance;
    this.divider = divider;
    this.firstButton = firstButton;
    this.openHours = openHours;
    this.orderModeContainer = orderModeContainer;
    this.phone = phone;
    this.pickup = pickup;
    this.popupContainer = popupContainer;
    this.popupMap = popupMap;
    this.secondButton = secondButton;
    this.status = status;
    this.storeAddress = storeAddress;
    this.storeName = storeName;
    this.subtitle = subtitle;
    this.title = title;
    this.tooFarContainer = tooFarContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoButtonWithMapAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached; the caller
    // must place it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoButtonWithMapAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the returned view is the layout root itself; a non-null parent is
    // used only to build the root's layout params.
    View root = inflater.inflate(R.layout.two_button_with_map_alert_dialog, parent, false);
    if (attachToParent) {
      // Attaching is done here by hand instead of by the inflater; when attachToParent is true the
      // parent must be non-null, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoButtonWithMapAlertDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be named in the exception.
    int id;
    // Each successful lookup falls through to the next. The first null jumps out of this labeled
    // block with id still set to the missing view, skipping the return. Lookups run in the order
    // listed, so if both close and phone are absent, the error names close.
    missingId: {
      id = R.id.bottomLinks;
      TextView bottomLinks = ViewBindings.findChildViewById(rootView, id);
      if (bottomLinks == null) {
        break missingId;
      }

      id = R.id.cardviewContainer;
      CardView cardviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardviewContainer == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.confirmStoreLayout;
      ConstraintLayout confirmStoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (confirmStoreLayout == null) {
        break missingId;
      }

      id = R.id.dineIn;
      Button dineIn = ViewBindings.findChildViewById(rootView, id);
      if (dineIn == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.firstButton;
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.openHours;
      TextView openHours = ViewBindings.findChildViewById(rootView, id);
      if (openHours == null) {
        break missingId;
      }

      id = R.id.orderModeContainer;
      LinearLayout orderModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderModeContainer == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.pickup;
      Button pickup = ViewBindings.findChildViewById(rootView, id);
      if (pickup == null) {
        break missingId;
      }

      id = R.id.popupContainer;
      RelativeLayout popupContainer = ViewBindings.findChildViewById(rootView, id);
      if (popupContainer == null) {
        break missingId;
      }

      id = R.id.popupMap;
      FrameLayout popupMap = ViewBindings.findChildViewById(rootView, id);
      if (popupMap == null) {
        break missingId;
      }

      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.storeAddress;
      TextView storeAddress = ViewBindings.findChildViewById(rootView, id);
      if (storeAddress == null) {
        break missingId;
      }

      id = R.id.storeName;
      TextView storeName = ViewBindings.findChildViewById(rootView, id);
      if (storeName == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tooFarContainer;
      LinearLayout tooFarContainer = ViewBindings.findChildViewById(rootView, id);
      if (tooFarContainer == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new TwoButtonWithMapAlertDialogBinding((RelativeLayout) rootView, bottomLinks,
          cardviewContainer, close, confirmStoreLayout, dineIn, distance, divider, firstButton,
          openHours, orderModeContainer, phone, pickup, popupContainer, popupMap, secondButton,
          status, storeAddress, storeName, subtitle, title, tooFarContainer);
    }
    // Reached only by a break. getResourceName turns the numeric id into package:type/entry form,
    // so a missing distance view yields a message ending in <package>:id/distance.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
