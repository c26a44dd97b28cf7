/*
 * Binds the views of the menu_item_grid_item layout to typed fields, resolving all ten child views
 * in one pass when bind runs. Either inflate overload inflates the layout and delegates to bind,
 * which returns a complete binding or throws naming the first missing id. Here menuItemRoot is a
 * ConstraintLayout found below the root. The FrameLayout root itself is reached only through
 * getRoot.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class MenuItemGridItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addItemButton;

  @NonNull
  public final CardView cardRoot;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final RelativeLayout itemImageContainer;

  @NonNull
  public final TextView lowStock;

  @NonNull
  public final LinearLayout menuItemBanner;

  /**
   * Looked up by id like the other children, so it is a descendant of rootView and a separate
   * object from it.
   */
  @NonNull
  public final ConstraintLayout menuItemRoot;

  @NonNull
  public final TextView newItem;

  @NonNull
  public final TextView price;

  @NonNull
  public final TextView text;

  /**
   * Private, so instances exist only after bind has found all ten children. References are stored
   * unchecked.
   */
  private MenuItemGridItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView addItemButton,
      @NonNull CardView cardRoot, @NonNull ImageView itemImage,
      @NonNull RelativeLayout itemImageContainer, @NonNull TextView lowStock,
      @NonNull LinearLayout menuItemBanner, @NonNull ConstraintLayout menuItemRoot,
      @NonNull TextView newItem, @NonNull TextView price, @NonNull TextView text) {
    this.rootView = rootView;
    this.addItemButton = addItemButton;
    this.cardRoot = cardRoot;
    this.itemImage = itemImage;
    this.itemImageContainer = itemImageContainer;
    this.lowStock = lowStock;
    this.menuItemBanner = menuItemBanner;
    this.menuItemRoot = menuItemRoot;
    this.newItem = newItem;
    this.price = price;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuItemGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuItemGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root stays the layout's top view for bind. parent, if
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.menu_item_grid_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException from addView.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuItemGridItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id tracks the view being searched for, so a break leaves it naming the first absent view in
    // this order.
    missingId: {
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

      id = R.id.itemImage;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.itemImageContainer;
      RelativeLayout itemImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemImageContainer == null) {
        break missingId;
      }

      id = R.id.lowStock;
      TextView lowStock = ViewBindings.findChildViewById(rootView, id);
      if (lowStock == null) {
        break missingId;
      }

      id = R.id.menuItemBanner;
      LinearLayout menuItemBanner = ViewBindings.findChildViewById(rootView, id);
      if (menuItemBanner == null) {
        break missingId;
      }

      // This is searched for rather than cast from the root, so its id must sit below the root.
      // findChildViewById would not match it on rootView itself.
      id = R.id.menuItemRoot;
      ConstraintLayout menuItemRoot = ViewBindings.findChildViewById(rootView, id);
      if (menuItemRoot == null) {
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

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the root is not a FrameLayout. That can happen
      // only after all ten children were found.
      return new MenuItemGridItemBinding((FrameLayout) rootView, addItemButton, cardRoot, itemImage,
          itemImageContainer, lowStock, menuItemBanner, menuItemRoot, newItem, price, text);
    }
    // Converts the id to its package:id/name form so the exception names the missing view. For
    // example, a layout without price would report R.id.price's name, even if text were also
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
