/*
 * Holds typed references to the views of the menu_item_upsell_item layout, a LinearLayout root
 * with five required children. inflate builds the layout and hands its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind finds each child by ID below the root. It
 * either returns a binding with every field set or throws, naming the first ID it could not find.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * A view binding object used to interact with and get references to views defined in the
 * menu_item_upsell_item.xml layout file.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class MenuItemUpsellItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView addItemButton;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView text;

  // A CardView found below the root by lookup, not the root itself; getRoot returns the enclosing
  // LinearLayout.
  @NonNull
  public final CardView upsellRoot;

  private MenuItemUpsellItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView addItemButton, @NonNull ImageView itemImage, @NonNull TextView price,
      @NonNull TextView text, @NonNull CardView upsellRoot) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.itemImage = itemImage;
    this.price = price;
    this.text = text;
    this.upsellRoot = upsellRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemUpsellItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and not attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemUpsellItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.menu_item_upsell_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemUpsellItemBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // Lookups run in field order. For example, with addItemButton and itemImage present but price
    // absent, the block is left with id equal to R.id.price.
    missingId: {
      id = R.id.addItemButton;
      ImageView addItemButton = ViewBindings.findChildViewById(rootView, id);
      if (addItemButton == null) {
        break missingId;
      }

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.upsellRoot;
      CardView upsellRoot = ViewBindings.findChildViewById(rootView, id);
      if (upsellRoot == null) {
        break missingId;
      }

      return new MenuItemUpsellItemBinding((LinearLayout) rootView, addItemButton, itemImage, price,
          text, upsellRoot);
    }
    // The numeric ID is turned into its package:id/entry name, so the NullPointerException message
    // says which view is missing, ending in id/price for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
