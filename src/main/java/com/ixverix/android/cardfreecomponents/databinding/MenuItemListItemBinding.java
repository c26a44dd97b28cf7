/*
 * Holds typed references to the views of the menu_item_list_item layout, whose root is a
 * FrameLayout. The inflate methods create the layout and pass its root to bind. bind finds ten
 * required children by ID and throws if any is absent, so the finished object never holds a null.
 * The root view is exposed twice: through getRoot and through the public root field.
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

/**
 * A view binding object used to interact with and get references to views defined in the
 * menu_item_list_item.xml layout file.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class MenuItemListItemBinding implements ViewBinding {
  // The view bind received, cast to FrameLayout. A root of another type makes bind throw
  // ClassCastException.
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
  public final ImageView itemImage;

  @NonNull
  public final TextView lowStock;

  @NonNull
  public final TextView newItem;

  @NonNull
  public final TextView price;

  // bind fills this from the root itself rather than by a child lookup, so it is always the same
  // object that getRoot returns.
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final TextView text;

  @NonNull
  public final TextView upsellQuantity;

  // Only bind calls this private constructor, and only after every lookup has succeeded.
  private MenuItemListItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout addItem,
      @NonNull ImageView addItemButton, @NonNull CardView cardRoot, @NonNull TextView description,
      @NonNull ImageView itemImage, @NonNull TextView lowStock, @NonNull TextView newItem,
      @NonNull TextView price, @NonNull FrameLayout root, @NonNull TextView text,
      @NonNull TextView upsellQuantity) {
    this.rootView = rootView;
    this.addItem = addItem;
    this.addItemButton = addItemButton;
    this.cardRoot = cardRoot;
    this.description = description;
    this.itemImage = itemImage;
    this.lowStock = lowStock;
    this.newItem = newItem;
    this.price = price;
    this.root = root;
    this.text = text;
    this.upsellQuantity = upsellQuantity;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root itself, and attaching, if
    // asked, happens on the next lines. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.menu_item_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  // Each child is searched below rootView with ViewBindings.findChildViewById in the order of the
  // fields. The first absent ID is the one named in the thrown message.
  @NonNull
  public static MenuItemListItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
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

      // No lookup is done for root because it is the view passed in. This step leaves id
      // unchanged, so a later miss still reports the right ID: a missing text reports id/text.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.upsellQuantity;
      TextView upsellQuantity = ViewBindings.findChildViewById(rootView, id);
      if (upsellQuantity == null) {
        break missingId;
      }

      return new MenuItemListItemBinding((FrameLayout) rootView, addItem, addItemButton, cardRoot,
          description, itemImage, lowStock, newItem, price, root, text, upsellQuantity);
    }
    // getResourceName gives the package:id/entry form of the failing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
