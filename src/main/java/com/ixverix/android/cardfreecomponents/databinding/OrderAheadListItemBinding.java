/*
 * Binds the order_ahead_list_item layout, whose root is a CardView. inflate builds the tree and
 * passes its root to bind. bind looks up 12 child views by ID in a fixed order and builds the
 * binding only when all of them are present. The root is stored twice: as rootView, returned by
 * getRoot, and as the public orderContainerCard field, so both refer to the same card.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Instances exist only after bind succeeds, so every field is non-null.
 */
public final class OrderAheadListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button arrivedButton;

  @NonNull
  public final View buttonSpacer;

  @NonNull
  public final ImageView callButton;

  @NonNull
  public final ImageView directionsButton;

  @NonNull
  public final TextView orderAheadHeaderText;

  @NonNull
  public final ConstraintLayout orderAheadItemBodyContainer;

  @NonNull
  public final TextView orderAheadItemCountdown;

  @NonNull
  public final ConstraintLayout orderAheadItemHeader;

  @NonNull
  public final TextView orderAheadItemPickupTime;

  @NonNull
  public final TextView orderAheadItemTitle;

  @NonNull
  public final ImageView orderAheadOrderTypeIcon;

  @NonNull
  public final TextView orderAheadOrderTypeText;

  /**
   * Not looked up among the children. bind assigns the root card itself, so this field and
   * getRoot() return the same object.
   */
  @NonNull
  public final CardView orderContainerCard;

  /**
   * Private, so bind is the only way to obtain an instance, and all 12 looked-up arguments have
   * already been null-checked.
   */
  private OrderAheadListItemBinding(@NonNull CardView rootView, @NonNull Button arrivedButton,
      @NonNull View buttonSpacer, @NonNull ImageView callButton, @NonNull ImageView directionsButton,
      @NonNull TextView orderAheadHeaderText, @NonNull ConstraintLayout orderAheadItemBodyContainer,
      @NonNull TextView orderAheadItemCountdown, @NonNull ConstraintLayout orderAheadItemHeader,
      @NonNull TextView orderAheadItemPickupTime, @NonNull TextView orderAheadItemTitle,
      @NonNull ImageView orderAheadOrderTypeIcon, @NonNull TextView orderAheadOrderTypeText,
      @NonNull CardView orderContainerCard) {
    this.rootView = rootView;
    this.arrivedButton = arrivedButton;
    this.buttonSpacer = buttonSpacer;
    this.callButton = callButton;
    this.directionsButton = directionsButton;
    this.orderAheadHeaderText = orderAheadHeaderText;
    this.orderAheadItemBodyContainer = orderAheadItemBodyContainer;
    this.orderAheadItemCountdown = orderAheadItemCountdown;
    this.orderAheadItemHeader = orderAheadItemHeader;
    this.orderAheadItemPickupTime = orderAheadItemPickupTime;
    this.orderAheadItemTitle = orderAheadItemTitle;
    this.orderAheadOrderTypeIcon = orderAheadOrderTypeIcon;
    this.orderAheadOrderTypeText = orderAheadOrderTypeText;
    this.orderContainerCard = orderContainerCard;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderAheadListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater builds no layout parameters from the root's layout_ attributes,
    // and the caller attaches the card itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderAheadListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the layout root, not the parent, is what reaches bind. The
    // parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.order_ahead_list_item, parent, false);
    // Requires a non-null parent whenever attachToParent is true. The card is added before bind,
    // so it stays in the parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderAheadListItemBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block on the first missing view, whose ID is then reported.
    int id;
    missingId: {
      id = R.id.arrivedButton;
      // The generic result is cast at this assignment, so a view with this ID of a non-Button
      // class throws ClassCastException instead of returning null.
      Button arrivedButton = ViewBindings.findChildViewById(rootView, id);
      if (arrivedButton == null) {
        break missingId;
      }

      id = R.id.buttonSpacer;
      View buttonSpacer = ViewBindings.findChildViewById(rootView, id);
      if (buttonSpacer == null) {
        break missingId;
      }

      id = R.id.callButton;
      ImageView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.directionsButton;
      ImageView directionsButton = ViewBindings.findChildViewById(rootView, id);
      if (directionsButton == null) {
        break missingId;
      }

      id = R.id.orderAheadHeaderText;
      TextView orderAheadHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadHeaderText == null) {
        break missingId;
      }

      id = R.id.orderAheadItemBodyContainer;
      ConstraintLayout orderAheadItemBodyContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadItemBodyContainer == null) {
        break missingId;
      }

      id = R.id.orderAheadItemCountdown;
      TextView orderAheadItemCountdown = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadItemCountdown == null) {
        break missingId;
      }

      id = R.id.orderAheadItemHeader;
      ConstraintLayout orderAheadItemHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadItemHeader == null) {
        break missingId;
      }

      id = R.id.orderAheadItemPickupTime;
      TextView orderAheadItemPickupTime = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadItemPickupTime == null) {
        break missingId;
      }

      id = R.id.orderAheadItemTitle;
      TextView orderAheadItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadItemTitle == null) {
        break missingId;
      }

      id = R.id.orderAheadOrderTypeIcon;
      ImageView orderAheadOrderTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadOrderTypeIcon == null) {
        break missingId;
      }

      id = R.id.orderAheadOrderTypeText;
      TextView orderAheadOrderTypeText = ViewBindings.findChildViewById(rootView, id);
      if (orderAheadOrderTypeText == null) {
        break missingId;
      }

      // The root doubles as the card field. This cast, and the one passed as rootView, throw
      // ClassCastException if the root is not a CardView.
      CardView orderContainerCard = (CardView) rootView;

      return new OrderAheadListItemBinding((CardView) rootView, arrivedButton, buttonSpacer,
          callButton, directionsButton, orderAheadHeaderText, orderAheadItemBodyContainer,
          orderAheadItemCountdown, orderAheadItemHeader, orderAheadItemPickupTime,
          orderAheadItemTitle, orderAheadOrderTypeIcon, orderAheadOrderTypeText,
          orderContainerCard);
    }
    // id holds the ID of the lookup that failed. getResourceName reports it in package:type/entry
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
