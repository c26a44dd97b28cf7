/*
 * Holds typed references to the views of a layout rooted in a FrameLayout, including a
 * GroupOrderDetailsView and a SwipeRefreshLayout. The two inflate overloads both end in bind,
 * which finds the eight children in a fixed order and builds the instance only when none is
 * missing. The first absent child ends bind with a NullPointerException that carries its resource
 * name.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.GroupOrderDetailsView;

/**
 * Typed handles to group_order_checkout_layout.
 */
public final class GroupOrderCheckoutLayoutBinding implements ViewBinding {
  /**
   * Root of the layout as a FrameLayout; getRoot returns it and the cast in bind requires that
   * type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final ImageView close;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final GroupOrderDetailsView groupOrderDetails;

  @NonNull
  public final TextView orderSubtotal;

  @NonNull
  public final ScrollView scroller;

  @NonNull
  public final Button submit;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private; only bind calls it, after every argument was checked non-null.
   */
  private GroupOrderCheckoutLayoutBinding(@NonNull FrameLayout rootView, @NonNull Button cancel,
      @NonNull ImageView close, @NonNull LinearLayout container,
      @NonNull GroupOrderDetailsView groupOrderDetails, @NonNull TextView orderSubtotal,
      @NonNull ScrollView scroller, @NonNull Button submit,
      @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.close = close;
    this.container = container;
    this.groupOrderDetails = groupOrderDetails;
    this.orderSubtotal = orderSubtotal;
    this.scroller = scroller;
    this.submit = submit;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupOrderCheckoutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupOrderCheckoutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets LayoutParams from it; attaching is left to the
    // addView below.
    View root = inflater.inflate(R.layout.group_order_checkout_layout, parent, false);
    // Requires a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupOrderCheckoutLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Checks run top to bottom, so if close and submit are both missing, the break happens at
    // close and the message names close.
    missingId: {
      id = R.id.cancel;
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.groupOrderDetails;
      // The lookup's generic result is cast at this assignment, so a view of another class under
      // this id would surface as a ClassCastException here, not a missing-view error.
      GroupOrderDetailsView groupOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderDetails == null) {
        break missingId;
      }

      id = R.id.orderSubtotal;
      TextView orderSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (orderSubtotal == null) {
        break missingId;
      }

      id = R.id.scroller;
      ScrollView scroller = ViewBindings.findChildViewById(rootView, id);
      if (scroller == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // Reached only when all eight children exist; the FrameLayout cast fails with
      // ClassCastException for any other root type.
      return new GroupOrderCheckoutLayoutBinding((FrameLayout) rootView, cancel, close, container,
          groupOrderDetails, orderSubtotal, scroller, submit, swipeRefresh);
    }
    // Looks up the entry name of the failing id so the exception text reads as a resource name
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
