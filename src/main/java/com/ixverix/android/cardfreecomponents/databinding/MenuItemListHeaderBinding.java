/*
 * Holds typed references to the views of the menu_item_list_header layout, a LinearLayout root
 * with seventeen required children. Callers can inflate the layout through either inflate method,
 * both of which end in bind, or they can pass an already inflated root straight to bind. bind
 * looks up every child by ID below the root and builds the object only once all of them are found.
 * Otherwise it throws, so a constructed binding never holds a null field. The object keeps no
 * other state and only exposes the views.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.ExpandableTextView;

import org.apmem.tools.layouts.FlowLayout;

/**
 * A view binding object used to interact with and get references to views defined in the
 * menu_item_list_header.xml layout file.
 */
@SuppressWarnings({"unused", "unchecked", "rawtypes"})
public final class MenuItemListHeaderBinding implements ViewBinding {
  // Root of the inflated layout. bind takes it by casting the view it was given, so binding a root
  // that is not a LinearLayout fails with a ClassCastException.
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView availabilitySchedule;

  @NonNull
  public final TextView calories;

  @NonNull
  public final View descDivider;

  // Lookup is by ID only, and the type comes from this field. If the view under that ID is of
  // another class, the assignment in bind throws ClassCastException instead of reporting a missing
  // view.
  @NonNull
  public final ExpandableTextView descriptionText;

  @NonNull
  public final ImageView favorite;

  @NonNull
  public final RecyclerView imagePager;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final RelativeLayout itemImageContainer;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView lowStock;

  @NonNull
  public final LinearLayout lowStockContainer;

  @NonNull
  public final TextView lowStockCount;

  @NonNull
  public final LinearLayout nameContainer;

  @NonNull
  public final View nameDivider;

  @NonNull
  public final TextView newItem;

  @NonNull
  public final FlowLayout tagContainer;

  @NonNull
  public final FlowLayout textTagContainer;

  // Private, so bind is the only way to build an instance. It stores the arguments as given and
  // checks nothing itself, because bind has already found every view.
  private MenuItemListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView availabilitySchedule, @NonNull TextView calories, @NonNull View descDivider,
      @NonNull ExpandableTextView descriptionText, @NonNull ImageView favorite,
      @NonNull RecyclerView imagePager, @NonNull ImageView itemImage,
      @NonNull RelativeLayout itemImageContainer, @NonNull TextView itemName,
      @NonNull TextView lowStock, @NonNull LinearLayout lowStockContainer,
      @NonNull TextView lowStockCount, @NonNull LinearLayout nameContainer,
      @NonNull View nameDivider, @NonNull TextView newItem, @NonNull FlowLayout tagContainer,
      @NonNull FlowLayout textTagContainer) {
    this.rootView = rootView;
    this.availabilitySchedule = availabilitySchedule;
    this.calories = calories;
    this.descDivider = descDivider;
    this.descriptionText = descriptionText;
    this.favorite = favorite;
    this.imagePager = imagePager;
    this.itemImage = itemImage;
    this.itemImageContainer = itemImageContainer;
    this.itemName = itemName;
    this.lowStock = lowStock;
    this.lowStockContainer = lowStockContainer;
    this.lowStockCount = lowStockCount;
    this.nameContainer = nameContainer;
    this.nameDivider = nameDivider;
    this.newItem = newItem;
    this.tagContainer = tagContainer;
    this.textTagContainer = textTagContainer;
  }

  // Returns the same LinearLayout that bind received, which is the view callers attach to a parent
  // or window.
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  // Shorthand for the three-argument form with no parent and no attaching, so the root gets no
  // layout params from a parent.
  @NonNull
  public static MenuItemListHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  // Inflates the layout and binds it. When parent is given, it supplies layout params for the
  // root, and attachToParent decides whether the root is also added to it. Setting attachToParent
  // to true needs a non-null parent, since parent.addView is then called directly.
  @NonNull
  public static MenuItemListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate returns the layout's own root rather than
    // parent. The root is added below if requested and then bound.
    View root = inflater.inflate(R.layout.menu_item_list_header, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, using the layout params that inflate built from
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  // Builds the binding from a view already inflated from menu_item_list_header. Children are found
  // with ViewBindings.findChildViewById, which searches below rootView but never matches rootView
  // itself.
  @NonNull
  public static MenuItemListHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child view in turn; the first missing one is reported.
    int id;
    // The labeled block lets each failed lookup jump straight to the error path while id still
    // holds the ID that failed. For example, if availabilitySchedule and calories are found but
    // descDivider is not, id is R.id.descDivider when the break happens.
    missingId: {
      id = R.id.availabilitySchedule;
      TextView availabilitySchedule = ViewBindings.findChildViewById(rootView, id);
      if (availabilitySchedule == null) {
        break missingId;
      }

      id = R.id.calories;
      TextView calories = ViewBindings.findChildViewById(rootView, id);
      if (calories == null) {
        break missingId;
      }

      id = R.id.descDivider;
      View descDivider = ViewBindings.findChildViewById(rootView, id);
      if (descDivider == null) {
        break missingId;
      }

      id = R.id.descriptionText;
      ExpandableTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageView favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.imagePager;
      RecyclerView imagePager = ViewBindings.findChildViewById(rootView, id);
      if (imagePager == null) {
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

      id = R.id.itemName;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.lowStock;
      TextView lowStock = ViewBindings.findChildViewById(rootView, id);
      if (lowStock == null) {
        break missingId;
      }

      id = R.id.lowStockContainer;
      LinearLayout lowStockContainer = ViewBindings.findChildViewById(rootView, id);
      if (lowStockContainer == null) {
        break missingId;
      }

      id = R.id.lowStockCount;
      TextView lowStockCount = ViewBindings.findChildViewById(rootView, id);
      if (lowStockCount == null) {
        break missingId;
      }

      id = R.id.nameContainer;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      id = R.id.nameDivider;
      View nameDivider = ViewBindings.findChildViewById(rootView, id);
      if (nameDivider == null) {
        break missingId;
      }

      id = R.id.newItem;
      TextView newItem = ViewBindings.findChildViewById(rootView, id);
      if (newItem == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      FlowLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.textTagContainer;
      FlowLayout textTagContainer = ViewBindings.findChildViewById(rootView, id);
      if (textTagContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded, so every argument is non-null.
      return new MenuItemListHeaderBinding((LinearLayout) rootView, availabilitySchedule, calories,
          descDivider, descriptionText, favorite, imagePager, itemImage, itemImageContainer,
          itemName, lowStock, lowStockContainer, lowStockCount, nameContainer, nameDivider, newItem,
          tagContainer, textTagContainer);
    }
    // Turns the numeric ID into its full resource name in the package:id/entry form, so the
    // message names the view, ending in id/descDivider for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception, so it propagates to whoever called bind or inflate, and
    // no partial binding exists.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
