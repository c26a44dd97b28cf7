/*
 * Binds the views of the menu_item_list_favorite_item layout: ten children found by id, plus the
 * root. The root is exposed twice, privately through getRoot and publicly as the root field.
 * inflate creates the tree and passes it to bind. bind returns a complete binding or throws with
 * the name of the first missing id.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class MenuItemListFavoriteItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout addItem;

  @NonNull
  public final ImageView addItemButton;

  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView lowStock;

  @NonNull
  public final TextView newItem;

  @NonNull
  public final TextView price;

  /**
   * Same FrameLayout as rootView, set by casting in bind. Reading it gives the same object as
   * getRoot().
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView text;

  /**
   * Private, so the only path to an instance is bind. rootView and root arrive as one object.
   */
  private MenuItemListFavoriteItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout addItem, @NonNull ImageView addItemButton, @NonNull CardView cardRoot,
      @NonNull TextView description, @NonNull ImageView favorite, @NonNull ImageView itemImage,
      @NonNull TextView lowStock, @NonNull TextView newItem, @NonNull TextView price,
      @NonNull FrameLayout root, @NonNull TextView text) {
    this.rootView = rootView;
    this.addItem = addItem;
    this.addItemButton = addItemButton;
    this.cardRoot = cardRoot;
    this.description = description;
    this.favorite = favorite;
    this.itemImage = itemImage;
    this.lowStock = lowStock;
    this.newItem = newItem;
    this.price = price;
    this.root = root;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemListFavoriteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemListFavoriteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so root is the layout's own top view. Attaching afterwards with
    // addView keeps bind working on that view rather than on parent.
    View root = inflater.inflate(R.layout.menu_item_list_favorite_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemListFavoriteItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups run in this order and each sets id first, so when several views are absent the
    // exception names only the earliest one.
    missingId: {
      id = R.id.addItem;
      LinearLayout addItem = ViewBindings.findChildViewById(rootView, id);
      if (addItem == null) {
        break missingId;
      }

      id = R.id.addItemButton;
      ImageView addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.cardRoot;
      CardView cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.lowStock;
      TextView lowStock = ViewBindings.findChildViewById(rootView, id);
      if (lowStock == null) {
        break missingId;
      }

      id = R.id.newItem;
      TextView newItem = ViewBindings.findChildViewById(rootView, id);
      if (newItem == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because findChildViewById skips the view it is
      // given. A non-FrameLayout root throws ClassCastException here, after the first nine lookups
      // but before text is checked.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView and root, two references to one object, go into separate fields.
      return new MenuItemListFavoriteItemBinding((FrameLayout) rootView, addItem, addItemButton,
          cardRoot, description, favorite, itemImage, lowStock, newItem, price, root, text);
    }
    // The numeric id becomes a package:id/name string for the message. For example, a missing
    // favorite view breaks the block with id equal to R.id.favorite.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
