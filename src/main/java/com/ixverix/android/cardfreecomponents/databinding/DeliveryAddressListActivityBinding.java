/*
 * Binds the delivery address list screen, a LinearLayout root, to its add button, address
 * ListView, button container and divider, a layout named empty, a warning text view, a title text
 * view and a HeaderView. inflate always inflates the layout detached and may add the root to a
 * parent afterward. bind finds eight ids below the root in order and throws a NullPointerException
 * naming the first one missing. The root itself is exposed twice, through getRoot and as
 * deliveryAddressRoot.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class DeliveryAddressListActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addAddressButton;

  @NonNull
  public final ListView addressList;

  @NonNull
  public final LinearLayout buttonContainer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View buttonDivider;

  /**
   * Always the same object as rootView, not a separate child.
   */
  @NonNull
  public final LinearLayout deliveryAddressRoot;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final TextView fullAddressWarning;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final TextView listTitle;

  /**
   * Only bind calls this, after all eight lookups succeed.
   */
  private DeliveryAddressListActivityBinding(@NonNull LinearLayout rootView,
      @NonNull Button addAddressButton, @NonNull ListView addressList,
      @NonNull LinearLayout buttonContainer, @NonNull View buttonDivider,
      @NonNull LinearLayout deliveryAddressRoot, @NonNull LinearLayout empty,
      @NonNull TextView fullAddressWarning, @NonNull HeaderView header,
      @NonNull TextView listTitle) {
    this.rootView = rootView;
    this.addAddressButton = addAddressButton;
    this.addressList = addressList;
    this.buttonContainer = buttonContainer;
    this.buttonDivider = buttonDivider;
    this.deliveryAddressRoot = deliveryAddressRoot;
    this.empty = empty;
    this.fullAddressWarning = fullAddressWarning;
    this.header = header;
    this.listTitle = listTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeliveryAddressListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false produce a detached root with no layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeliveryAddressListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the LinearLayout root is returned; with attachToParent true the
    // parent must be non-null, or addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.delivery_address_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeliveryAddressListActivityBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.addAddressButton;
      Button addAddressButton = ViewBindings.findChildViewById(rootView, id);
      if (addAddressButton == null) {
        break missingId;
      }

      id = R.id.addressList;
      ListView addressList = ViewBindings.findChildViewById(rootView, id);
      if (addressList == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.buttonDivider;
      View buttonDivider = ViewBindings.findChildViewById(rootView, id);
      if (buttonDivider == null) {
        break missingId;
      }

      // Taken from the cast root rather than looked up, so this step needs no id and cannot break
      // out; a root of any other type throws a ClassCastException here before the remaining
      // lookups run.
      LinearLayout deliveryAddressRoot = (LinearLayout) rootView;

      // Lookups resume after the root cast; a tree missing both empty and listTitle reports empty,
      // because empty is checked first.
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fullAddressWarning;
      TextView fullAddressWarning = ViewBindings.findChildViewById(rootView, id);
      if (fullAddressWarning == null) {
        break missingId;
      }

      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      return new DeliveryAddressListActivityBinding((LinearLayout) rootView, addAddressButton,
          addressList, buttonContainer, buttonDivider, deliveryAddressRoot, empty,
          fullAddressWarning, header, listTitle);
    }
    // id holds the value set just before the failed lookup, so the message names exactly that
    // view's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
