/*
 * Binds a LinearLayout row of five TextViews into one object with typed public fields. inflate
 * builds the row and passes it to bind, which finds each TextView by ID in a fixed order and
 * builds the object only if all five exist. A missing one aborts with a NullPointerException
 * naming its ID.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;

public final class GroupOrderItemLabelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView groupOrderSubtotal;

  @NonNull
  public final TextView hostTag;

  @NonNull
  public final TextView initial;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView removeButton;

  private GroupOrderItemLabelBinding(@NonNull LinearLayout rootView,
      @NonNull TextView groupOrderSubtotal, @NonNull TextView hostTag, @NonNull TextView initial,
      @NonNull TextView name, @NonNull TextView removeButton) {
    this.rootView = rootView;
    this.groupOrderSubtotal = groupOrderSubtotal;
    this.hostTag = hostTag;
    this.initial = initial;
    this.name = name;
    this.removeButton = removeButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupOrderItemLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row's layout_ attributes are not applied until a container adds
    // it with its own params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupOrderItemLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here; attaching is left to addView, which requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.group_order_item_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupOrderItemLabelBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing falls through to report its ID.
    int id;
    missingId: {
      id = R.id.groupOrderSubtotal;
      TextView groupOrderSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderSubtotal == null) {
        break missingId;
      }

      id = R.id.hostTag;
      TextView hostTag = ViewBindings.findChildViewById(rootView, id);
      if (hostTag == null) {
        break missingId;
      }

      id = R.id.initial;
      TextView initial = ViewBindings.findChildViewById(rootView, id);
      if (initial == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Checked last, so it is reported missing only when the four earlier IDs all resolved.
      id = R.id.removeButton;
      TextView removeButton = ViewBindings.findChildViewById(rootView, id);
      if (removeButton == null) {
        break missingId;
      }

      return new GroupOrderItemLabelBinding((LinearLayout) rootView, groupOrderSubtotal, hostTag,
          initial, name, removeButton);
    }
    // If groupOrderSubtotal and hostTag exist but initial does not, id is R.id.initial, and the
    // message names it through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
