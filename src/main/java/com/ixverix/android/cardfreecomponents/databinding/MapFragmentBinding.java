/*
 * Wraps the view tree inflated from R.layout.map_fragment and holds its RelativeLayout root plus
 * twenty-three descendant views as final fields. Callers either use one of the two inflate
 * overloads, both of which end in bind, or call bind on a tree they already have. Only bind finds
 * the views, in a fixed order, and passes them to the private constructor, so the fields are set
 * once and never reassigned. A missing view aborts with a NullPointerException naming the first
 * absent id, so any binding that is returned holds no null view.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.CAFEditText;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class MapFragmentBinding implements ViewBinding {
  /**
   * Top of the tree, exposed only through getRoot; bind casts the view it receives to
   * RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout autocompleteContainer;

  @NonNull
  public final ListView autocompleteList;

  @NonNull
  public final ToggleButton cateringToggleButton;

  @NonNull
  public final ImageView currentLocationButton;

  @NonNull
  public final ToggleButton deliveryToggleButton;

  @NonNull
  public final ToggleButton dineInToggleButton;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final RelativeLayout listContainer;

  @NonNull
  public final ImageView mapListToggle;

  @NonNull
  public final RelativeLayout mapMessage;

  @NonNull
  public final TextView mapMessageBody;

  @NonNull
  public final TextView mapMessageClearFilter;

  @NonNull
  public final ImageView mapMessageClose;

  @NonNull
  public final TextView mapMessageTitle;

  /**
   * Found by searching below the root, so it is a descendant distinct from rootView even though
   * both are RelativeLayouts.
   */
  @NonNull
  public final RelativeLayout mapRoot;

  @NonNull
  public final LinearLayout orderOptionRadioGroup;

  @NonNull
  public final ToggleButton pickupToggleButton;

  @NonNull
  public final Button redoSearchButton;

  @NonNull
  public final RelativeLayout searchHeader;

  @NonNull
  public final CAFEditText searchInput;

  @NonNull
  public final RelativeLayout searchInputContainer;

  @NonNull
  public final RecyclerView storeInfoPager;

  @NonNull
  public final ListView storeList;

  /**
   * Private so that bind is the only way in; it just stores references that bind has already
   * null-checked and does no lookups itself.
   */
  private MapFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout autocompleteContainer, @NonNull ListView autocompleteList,
      @NonNull ToggleButton cateringToggleButton, @NonNull ImageView currentLocationButton,
      @NonNull ToggleButton deliveryToggleButton, @NonNull ToggleButton dineInToggleButton,
      @NonNull HeaderView header, @NonNull RelativeLayout listContainer,
      @NonNull ImageView mapListToggle, @NonNull RelativeLayout mapMessage,
      @NonNull TextView mapMessageBody, @NonNull TextView mapMessageClearFilter,
      @NonNull ImageView mapMessageClose, @NonNull TextView mapMessageTitle,
      @NonNull RelativeLayout mapRoot, @NonNull LinearLayout orderOptionRadioGroup,
      @NonNull ToggleButton pickupToggleButton, @NonNull Button redoSearchButton,
      @NonNull RelativeLayout searchHeader, @NonNull CAFEditText searchInput,
      @NonNull RelativeLayout searchInputContainer, @NonNull RecyclerView storeInfoPager,
      @NonNull ListView storeList) {
    this.rootView = rootView;
    this.autocompleteContainer = autocompleteContainer;
    this.autocompleteList = autocompleteList;
    this.cateringToggleButton = cateringToggleButton;
    this.currentLocationButton = currentLocationButton;
    this.deliveryToggleButton = deliveryToggleButton;
    this.dineInToggleButton = dineInToggleButton;
    this.header = header;
    this.listContainer = listContainer;
    this.mapListToggle = mapListToggle;
    this.mapMessage = mapMessage;
    this.mapMessageBody = mapMessageBody;
    this.mapMessageClearFilter = mapMessageClearFilter;
    this.mapMessageClose = mapMessageClose;
    this.mapMessageTitle = mapMessageTitle;
    this.mapRoot = mapRoot;
    this.orderOptionRadioGroup = orderOptionRadioGroup;
    this.pickupToggleButton = pickupToggleButton;
    this.redoSearchButton = redoSearchButton;
    this.searchHeader = searchHeader;
    this.searchInput = searchInput;
    this.searchInputContainer = searchInputContainer;
    this.storeInfoPager = storeInfoPager;
    this.storeList = storeList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the exact view passed to bind, whether or not it is attached to a parent.
    return rootView;
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root gets no layout params from a container and the
    // caller must add it to one itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true: parent is passed only so the
    // inflater can build matching layout params for the root, and attaching is done by the
    // explicit addView below.
    View root = inflater.inflate(R.layout.map_fragment, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    // bind runs after attaching, so if a required view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  @NonNull
  public static MapFragmentBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it still names the view that was not
    // found, which the code after the block reports.
    int id;
    // Labeled block: every break skips the constructor call and falls through to the shared error
    // path after the block.
    missingId: {
      id = R.id.autocompleteContainer;
      // findChildViewById is generic, so the declared local type decides the cast; a view of
      // another class under this id throws ClassCastException here instead of reaching the null
      // check.
      LinearLayout autocompleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteContainer == null) {
        break missingId;
      }

      // Checks run in this fixed order and stop at the first failure, so only one id is reported;
      // with both autocompleteList and storeList missing, the message names autocompleteList.
      id = R.id.autocompleteList;
      ListView autocompleteList = ViewBindings.findChildViewById(rootView, id);
      if (autocompleteList == null) {
        break missingId;
      }

      id = R.id.cateringToggleButton;
      ToggleButton cateringToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (cateringToggleButton == null) {
        break missingId;
      }

      id = R.id.currentLocationButton;
      ImageView currentLocationButton = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationButton == null) {
        break missingId;
      }

      id = R.id.deliveryToggleButton;
      ToggleButton deliveryToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (deliveryToggleButton == null) {
        break missingId;
      }

      id = R.id.dineInToggleButton;
      ToggleButton dineInToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (dineInToggleButton == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listContainer;
      RelativeLayout listContainer = ViewBindings.findChildViewById(rootView, id);
      if (listContainer == null) {
        break missingId;
      }

      id = R.id.mapListToggle;
      ImageView mapListToggle = ViewBindings.findChildViewById(rootView, id);
      if (mapListToggle == null) {
        break missingId;
      }

      id = R.id.mapMessage;
      RelativeLayout mapMessage = ViewBindings.findChildViewById(rootView, id);
      if (mapMessage == null) {
        break missingId;
      }

      id = R.id.mapMessageBody;
      TextView mapMessageBody = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageBody == null) {
        break missingId;
      }

      id = R.id.mapMessageClearFilter;
      TextView mapMessageClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageClearFilter == null) {
        break missingId;
      }

      id = R.id.mapMessageClose;
      ImageView mapMessageClose = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageClose == null) {
        break missingId;
      }

      id = R.id.mapMessageTitle;
      TextView mapMessageTitle = ViewBindings.findChildViewById(rootView, id);
      if (mapMessageTitle == null) {
        break missingId;
      }

      id = R.id.mapRoot;
      RelativeLayout mapRoot = ViewBindings.findChildViewById(rootView, id);
      if (mapRoot == null) {
        break missingId;
      }

      id = R.id.orderOptionRadioGroup;
      LinearLayout orderOptionRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (orderOptionRadioGroup == null) {
        break missingId;
      }

      id = R.id.pickupToggleButton;
      ToggleButton pickupToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (pickupToggleButton == null) {
        break missingId;
      }

      id = R.id.redoSearchButton;
      Button redoSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (redoSearchButton == null) {
        break missingId;
      }

      id = R.id.searchHeader;
      RelativeLayout searchHeader = ViewBindings.findChildViewById(rootView, id);
      if (searchHeader == null) {
        break missingId;
      }

      id = R.id.searchInput;
      CAFEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.searchInputContainer;
      RelativeLayout searchInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchInputContainer == null) {
        break missingId;
      }

      id = R.id.storeInfoPager;
      RecyclerView storeInfoPager = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoPager == null) {
        break missingId;
      }

      id = R.id.storeList;
      ListView storeList = ViewBindings.findChildViewById(rootView, id);
      if (storeList == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups succeeded; a rootView that is not a
      // RelativeLayout fails this cast with ClassCastException rather than the missing-view error.
      return new MapFragmentBinding((RelativeLayout) rootView, autocompleteContainer,
          autocompleteList, cateringToggleButton, currentLocationButton, deliveryToggleButton,
          dineInToggleButton, header, listContainer, mapListToggle, mapMessage, mapMessageBody,
          mapMessageClearFilter, mapMessageClose, mapMessageTitle, mapRoot, orderOptionRadioGroup,
          pickupToggleButton, redoSearchButton, searchHeader, searchInput, searchInputContainer,
          storeInfoPager, storeList);
    }
    // The String shares its name with the label, which Java allows since labels and variables live
    // in separate namespaces. getResourceName expands the int id to package:type/entry form, so a
    // missing cateringToggleButton produces a message ending in id/cateringToggleButton.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers are not forced to catch it; it reports a layout that lacks a view this
    // binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
