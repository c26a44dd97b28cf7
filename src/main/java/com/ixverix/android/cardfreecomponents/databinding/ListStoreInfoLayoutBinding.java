/*
 * Binds the list_store_info_layout layout: a FrameLayout root and fourteen required children,
 * among them a FlowLayout from the org.apmem tools library. Callers either inflate through the two
 * static factories or pass an existing root to bind. bind checks every child id in order and
 * throws on the first one absent, so a built binding has every field set. The root appears twice,
 * as getRoot() and as storeInfoRoot.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

import org.apmem.tools.layouts.FlowLayout;

public final class ListStoreInfoLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final TextView curbside;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView distance;

  @NonNull
  public final TextView drivethru;

  @NonNull
  public final TextView hours;

  @NonNull
  public final ImageView infoButton;

  @NonNull
  public final TextView instore;

  @NonNull
  public final Button listStartOrderButton;

  @NonNull
  public final TextView orderingUnavailable;

  @NonNull
  public final TextView pickupOptions;

  /**
   * Typed as org.apmem's FlowLayout, a ViewGroup that wraps its children onto new lines when a row
   * fills; the layout must use that class under this id.
   */
  @NonNull
  public final FlowLayout pickupTypeContainer;

  @NonNull
  public final TextView status;

  @NonNull
  public final LinearLayout storeInfoBackground;

  /**
   * Not looked up by id: bind assigns the root itself here, so storeInfoRoot == getRoot().
   */
  @NonNull
  public final FrameLayout storeInfoRoot;

  private ListStoreInfoLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView address,
      @NonNull TextView curbside, @NonNull TextView description, @NonNull TextView distance,
      @NonNull TextView drivethru, @NonNull TextView hours, @NonNull ImageView infoButton,
      @NonNull TextView instore, @NonNull Button listStartOrderButton,
      @NonNull TextView orderingUnavailable, @NonNull TextView pickupOptions,
      @NonNull FlowLayout pickupTypeContainer, @NonNull TextView status,
      @NonNull LinearLayout storeInfoBackground, @NonNull FrameLayout storeInfoRoot) {
    this.rootView = rootView;
    this.address = address;
    this.curbside = curbside;
    this.description = description;
    this.distance = distance;
    this.drivethru = drivethru;
    this.hours = hours;
    this.infoButton = infoButton;
    this.instore = instore;
    this.listStartOrderButton = listStartOrderButton;
    this.orderingUnavailable = orderingUnavailable;
    this.pickupOptions = pickupOptions;
    this.pickupTypeContainer = pickupTypeContainer;
    this.status = status;
    this.storeInfoBackground = storeInfoBackground;
    this.storeInfoRoot = storeInfoRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListStoreInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no container layout parameters until someone
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListStoreInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and attached manually afterwards, so the root, not the parent,
    // goes to bind. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.list_store_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListStoreInfoLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Fourteen lookups run from address to storeInfoBackground; each sets id first, so breaking
    // out leaves the first missing view's id. A layout without instore and status reports only
    // R.id.instore, since instore is checked earlier.
    missingId: {
      id = R.id.address;
      TextView address = ViewBindings.findChildViewById(rootView, id);
      if (address == null) {
        break missingId;
      }

      id = R.id.curbside;
      TextView curbside = ViewBindings.findChildViewById(rootView, id);
      if (curbside == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.distance;
      TextView distance = ViewBindings.findChildViewById(rootView, id);
      if (distance == null) {
        break missingId;
      }

      id = R.id.drivethru;
      TextView drivethru = ViewBindings.findChildViewById(rootView, id);
      if (drivethru == null) {
        break missingId;
      }

      id = R.id.hours;
      TextView hours = ViewBindings.findChildViewById(rootView, id);
      if (hours == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageView infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.instore;
      TextView instore = ViewBindings.findChildViewById(rootView, id);
      if (instore == null) {
        break missingId;
      }

      id = R.id.listStartOrderButton;
      Button listStartOrderButton = ViewBindings.findChildViewById(rootView, id);
      if (listStartOrderButton == null) {
        break missingId;
      }

      id = R.id.orderingUnavailable;
      TextView orderingUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (orderingUnavailable == null) {
        break missingId;
      }

      id = R.id.pickupOptions;
      TextView pickupOptions = ViewBindings.findChildViewById(rootView, id);
      if (pickupOptions == null) {
        break missingId;
      }

      id = R.id.pickupTypeContainer;
      // findChildViewById is generic, so the FlowLayout type comes from this assignment: a view
      // under this id of another class throws ClassCastException here instead of taking the
      // missing-id path.
      FlowLayout pickupTypeContainer = ViewBindings.findChildViewById(rootView, id);
      if (pickupTypeContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.storeInfoBackground;
      LinearLayout storeInfoBackground = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoBackground == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a missing child is reported by name even when
      // the root has the wrong type.
      FrameLayout storeInfoRoot = (FrameLayout) rootView;

      // rootView is cast once more for the private root; storeInfoRoot is the same reference.
      return new ListStoreInfoLayoutBinding((FrameLayout) rootView, address, curbside, description,
          distance, drivethru, hours, infoButton, instore, listStartOrderButton,
          orderingUnavailable, pickupOptions, pickupTypeContainer, status, storeInfoBackground,
          storeInfoRoot);
    }
    // getResourceName expands the int id into package:type/entry form so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
