/*
 * Binds a delivery address row whose root is a SwipeLayout from com.daimajia.swipe. It exposes
 * three text views for the address type, the street address and the cityStateZip line, the arrow,
 * delete and edit images, and two inner layouts. inflate always inflates the row detached and may
 * then add it to a parent. bind searches below the root for eight ids in order and throws a
 * NullPointerException naming the first one absent. The root is also exposed a second time as
 * swipeLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.daimajia.swipe.SwipeLayout;

public final class DeliveryAddressItemBinding implements ViewBinding {
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final TextView addressType;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final TextView cityStateZip;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final RelativeLayout itemContainer;

  @NonNull
  public final LinearLayout rightWrapper;

  @NonNull
  public final TextView streetAddress;

  /**
   * Same object as rootView; it gives callers public, non-null access to the SwipeLayout that
   * getRoot also returns.
   */
  @NonNull
  public final SwipeLayout swipeLayout;

  /**
   * Only bind calls this, and only once all eight child lookups have succeeded.
   */
  private DeliveryAddressItemBinding(@NonNull SwipeLayout rootView,
      @NonNull TextView addressType, @NonNull ImageView arrow, @NonNull TextView cityStateZip,
      @NonNull ImageView delete, @NonNull ImageView edit, @NonNull RelativeLayout itemContainer,
      @NonNull LinearLayout rightWrapper, @NonNull TextView streetAddress,
      @NonNull SwipeLayout swipeLayout) {
    this.rootView = rootView;
    this.addressType = addressType;
    this.arrow = arrow;
    this.cityStateZip = cityStateZip;
    this.delete = delete;
    this.edit = edit;
    this.itemContainer = itemContainer;
    this.rightWrapper = rightWrapper;
    this.streetAddress = streetAddress;
    this.swipeLayout = swipeLayout;
  }

  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryAddressItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryAddressItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the row's SwipeLayout is returned; when attaching, the parent
    // gets the row through addView, and a null parent with attachToParent true throws a
    // NullPointerException there.
    View root = inflater.inflate(R.layout.delivery_address_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryAddressItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.addressType;
      TextView addressType = ViewBindings.findChildViewById(rootView, id);
      if (addressType == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.cityStateZip;
      TextView cityStateZip = ViewBindings.findChildViewById(rootView, id);
      if (cityStateZip == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.itemContainer;
      RelativeLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      // The resource id is right_wrapper while the field is rightWrapper, so a text search for one
      // spelling will not find the other.
      id = R.id.right_wrapper;
      LinearLayout rightWrapper = ViewBindings.findChildViewById(rootView, id);
      if (rightWrapper == null) {
        break missingId;
      }

      id = R.id.streetAddress;
      TextView streetAddress = ViewBindings.findChildViewById(rootView, id);
      if (streetAddress == null) {
        break missingId;
      }

      // Not a lookup: the root itself is the swipe layout, since findChildViewById only searches
      // below rootView. The cast throws a ClassCastException if bind is given a view of any other
      // type.
      SwipeLayout swipeLayout = (SwipeLayout) rootView;

      return new DeliveryAddressItemBinding((SwipeLayout) rootView, addressType, arrow, cityStateZip,
          delete, edit, itemContainer, rightWrapper, streetAddress, swipeLayout);
    }
    // id still holds the id of the lookup that broke out, for example R.id.edit when delete was
    // found but edit was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
