/*
 * Binds an order item row whose root is a SwipeLayout. inflate parses R.layout.order_details_item
 * and passes the root to bind. bind finds 15 child views by id and builds the binding through the
 * private constructor. The root is exposed both through getRoot and through the public swipeLayout
 * field, which refer to the same object. A missing child stops binding with a NullPointerException
 * that names its id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.daimajia.swipe.SwipeLayout;

public final class OrderDetailsItemBinding implements ViewBinding {
  /**
   * Filled by casting the inflated root, so the layout's top element must be a SwipeLayout or bind
   * throws ClassCastException.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final LinearLayout childModifiers;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView dayPartItemInfo;

  @NonNull
  public final TextView dayPartItemInfoText;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final TextView item;

  @NonNull
  public final ImageView itemArrow;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView itemEditButton;

  @NonNull
  public final TextView modifiers;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView quantity;

  @NonNull
  public final LinearLayout rightWrapper;

  /**
   * The same object as rootView: it is taken by casting the root rather than being searched for
   * among the children, so it can never be the missing view.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Private so only bind creates instances, and only once every child has been found. Several
   * parameters in a row share a type, such as the TextView run from modifiers to quantity, so the
   * argument order in bind must match exactly.
   */
  private OrderDetailsItemBinding(@NonNull SwipeLayout rootView,
      @NonNull LinearLayout childModifiers, @NonNull ConstraintLayout constraint,
      @NonNull ImageView dayPartItemInfo, @NonNull TextView dayPartItemInfoText,
      @NonNull ImageView delete, @NonNull ImageView favorite, @NonNull TextView instructions,
      @NonNull TextView item, @NonNull ImageView itemArrow, @NonNull LinearLayout itemContainer,
      @NonNull ImageView itemEditButton, @NonNull TextView modifiers, @NonNull TextView price,
      @NonNull TextView quantity, @NonNull LinearLayout rightWrapper,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.childModifiers = childModifiers;
    this.constraint = constraint;
    this.dayPartItemInfo = dayPartItemInfo;
    this.dayPartItemInfoText = dayPartItemInfoText;
    this.delete = delete;
    this.favorite = favorite;
    this.instructions = instructions;
    this.item = item;
    this.itemArrow = itemArrow;
    this.itemContainer = itemContainer;
    this.itemEditButton = itemEditButton;
    this.modifiers = modifiers;
    this.price = price;
    this.quantity = quantity;
    this.rightWrapper = rightWrapper;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params here. Attaching is done
    // separately so that the SwipeLayout root, not the parent, reaches bind.
    View root = inflater.inflate(R.layout.order_details_item, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderDetailsItemBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported.
    int id;
    // Labelled block: a failed lookup breaks out with id holding the failing resource id, and the
    // return is reached only if all 15 lookups succeed.
    missingId: {
      id = R.id.childModifiers;
      LinearLayout childModifiers = ViewBindings.findChildViewById(rootView, id);
      if (childModifiers == null) {
        break missingId;
      }

      id = R.id.constraint;
      // The view with this id must be an androidx ConstraintLayout or a subclass, or the cast from
      // findChildViewById fails.
      ConstraintLayout constraint = ViewBindings.findChildViewById(rootView, id);
      if (constraint == null) {
        break missingId;
      }

      id = R.id.dayPartItemInfo;
      ImageView dayPartItemInfo = ViewBindings.findChildViewById(rootView, id);
      if (dayPartItemInfo == null) {
        break missingId;
      }

      id = R.id.dayPartItemInfoText;
      TextView dayPartItemInfoText = ViewBindings.findChildViewById(rootView, id);
      if (dayPartItemInfoText == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.item;
      TextView item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.itemArrow;
      ImageView itemArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemArrow == null) {
        break missingId;
      }

      id = R.id.itemContainer;
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.itemEditButton;
      ImageView itemEditButton = ViewBindings.findChildViewById(rootView, id);
      if (itemEditButton == null) {
        break missingId;
      }

      id = R.id.modifiers;
      TextView modifiers = ViewBindings.findChildViewById(rootView, id);
      if (modifiers == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.quantity;
      TextView quantity = ViewBindings.findChildViewById(rootView, id);
      if (quantity == null) {
        break missingId;
      }

      // The resource id is right_wrapper while the field is rightWrapper. Renaming the id in the
      // layout requires changing this reference too.
      id = R.id.right_wrapper;
      LinearLayout rightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rightWrapper == null) {
        break missingId;
      }

      // Taken from the root itself because findChildViewById searches only the views beneath
      // rootView, so the root would never be found by id.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new OrderDetailsItemBinding((SwipeLayout) rootView, childModifiers, constraint,
          dayPartItemInfo, dayPartItemInfoText, delete, favorite, instructions, item, itemArrow,
          itemContainer, itemEditButton, modifiers, price, quantity, rightWrapper, swipeLayout);
    }
    // Converts the failing id into its package:type/entry resource name for the message. Only the
    // first absent view, in lookup order, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
