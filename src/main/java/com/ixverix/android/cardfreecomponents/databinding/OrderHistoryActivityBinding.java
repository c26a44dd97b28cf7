/*
 * Binds the order history screen layout. inflate parses R.layout.order_history_activity and passes
 * its root to bind. bind looks up the HeaderView and the ListView by id and casts the root to
 * LinearLayout. Both children must exist, and the first absent one is reported by resource name
 * through a NullPointerException.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.HeaderView;

public final class OrderHistoryActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HeaderView header;

  @NonNull
  public final ListView orderHistoryList;

  private OrderHistoryActivityBinding(@NonNull LinearLayout rootView, @NonNull HeaderView header,
      @NonNull ListView orderHistoryList) {
    this.rootView = rootView;
    this.header = header;
    this.orderHistoryList = orderHistoryList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderHistoryActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderHistoryActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is forced to false so that the layout's root, not the parent, reaches bind; a
    // non-null parent is required when attachToParent is true.
    View root = inflater.inflate(R.layout.order_history_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OrderHistoryActivityBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported.
    int id;
    // A failed lookup breaks out with id still set, so the code after the block knows which view
    // is missing. For example, if only orderHistoryList is absent, header is found first and then
    // the second break fires.
    missingId: {
      id = R.id.header;
      HeaderView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.orderHistoryList;
      ListView orderHistoryList = ViewBindings.findChildViewById(rootView, id);
      if (orderHistoryList == null) {
        break missingId;
      }

      return new OrderHistoryActivityBinding((LinearLayout) rootView, header, orderHistoryList);
    }
    // The numeric id is turned into its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
