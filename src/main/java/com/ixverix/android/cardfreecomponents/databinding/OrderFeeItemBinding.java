/*
 * Gives typed access to the feeCost and feeName text views of order_fee_item: inflate attaches the
 * layout's children directly to the parent, and bind looks up both under that parent, throwing on
 * the first one absent.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

/**
 * Binds order_fee_item, a merge layout inflated into CAFOrderFeeItem. rootView is that parent.
 */
public final class OrderFeeItemBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView feeCost;

  @NonNull
  public final TextView feeName;

  private OrderFeeItemBinding(@NonNull View rootView, @NonNull TextView feeCost,
      @NonNull TextView feeName) {
    this.rootView = rootView;
    this.feeCost = feeCost;
    this.feeName = feeName;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static OrderFeeItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The children are attached to parent, so the parent itself is the root that bind searches;
    // the return value of inflate is not needed.
    inflater.inflate(R.layout.order_fee_item, parent);
    return bind(parent);
  }

  @NonNull
  public static OrderFeeItemBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is set before each lookup so that, after a break, it still names the view that was not
      // found.
      id = R.id.feeCost;
      TextView feeCost = ViewBindings.findChildViewById(rootView, id);
      if (feeCost == null) {
        break missingId;
      }

      id = R.id.feeName;
      TextView feeName = ViewBindings.findChildViewById(rootView, id);
      if (feeName == null) {
        break missingId;
      }

      // Reached only when both views exist.
      return new OrderFeeItemBinding(rootView, feeCost, feeName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
