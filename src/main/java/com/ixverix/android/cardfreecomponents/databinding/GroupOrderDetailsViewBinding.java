/*
 * Gives typed access to the views of a layout with a LinearLayout root: eleven plain child views
 * plus one included layout. bind looks each up in turn; for hostLabel it first finds the included
 * layout's top view as a plain View, then binds it with GroupOrderItemLabelBinding.bind and stores
 * that result rather than the view. Construction happens only after every lookup succeeds, and an
 * id not found here throws a NullPointerException naming it.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

/**
 * Typed handles to group_order_details_view. hostLabel is the nested binding of the included group_order_item_label.
 */
public final class GroupOrderDetailsViewBinding implements ViewBinding {
  /**
   * The layout root; the cast at the end of bind requires it to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button emptyButton;

  @NonNull
  public final RelativeLayout groupMemberHeader;

  @NonNull
  public final ImageView groupMemberHeaderArrow;

  @NonNull
  public final TextView groupMemberHeaderLabel;

  @NonNull
  public final LinearLayout groupMemberItemsContainer;

  @NonNull
  public final LinearLayout groupMemberNoMembersContainer;

  @NonNull
  public final LinearLayout hostItemsEmpty;

  @NonNull
  public final StaticListView hostItemsList;

  @NonNull
  public final LinearLayout hostItemsSubtotal;

  /**
   * Holds a binding object, not a view; bind builds it from the view found under the id hostLabel.
   */
  @NonNull
  public final GroupOrderItemLabelBinding hostLabel;

  @NonNull
  public final TextView hostSubtotal;

  @NonNull
  public final Button inviteButton;

  /**
   * Private; bind is its only caller and passes each view it found, with hostLabel already
   * wrapped.
   */
  private GroupOrderDetailsViewBinding(@NonNull LinearLayout rootView, @NonNull Button emptyButton,
      @NonNull RelativeLayout groupMemberHeader, @NonNull ImageView groupMemberHeaderArrow,
      @NonNull TextView groupMemberHeaderLabel, @NonNull LinearLayout groupMemberItemsContainer,
      @NonNull LinearLayout groupMemberNoMembersContainer, @NonNull LinearLayout hostItemsEmpty,
      @NonNull StaticListView hostItemsList, @NonNull LinearLayout hostItemsSubtotal,
      @NonNull GroupOrderItemLabelBinding hostLabel, @NonNull TextView hostSubtotal,
      @NonNull Button inviteButton) {
    this.rootView = rootView;
    this.emptyButton = emptyButton;
    this.groupMemberHeader = groupMemberHeader;
    this.groupMemberHeaderArrow = groupMemberHeaderArrow;
    this.groupMemberHeaderLabel = groupMemberHeaderLabel;
    this.groupMemberItemsContainer = groupMemberItemsContainer;
    this.groupMemberNoMembersContainer = groupMemberNoMembersContainer;
    this.hostItemsEmpty = hostItemsEmpty;
    this.hostItemsList = hostItemsList;
    this.hostItemsSubtotal = hostItemsSubtotal;
    this.hostLabel = hostLabel;
    this.hostSubtotal = hostSubtotal;
    this.inviteButton = inviteButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupOrderDetailsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupOrderDetailsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false stops the inflater from attaching; the parent, if any, is used only for the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.group_order_details_view, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupOrderDetailsViewBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out with its id for the error message.
    int id;
    // Lookups go in field order, and id is set before each one, so when emptyButton is present but
    // groupMemberHeader and inviteButton are both missing, the break comes at groupMemberHeader
    // and the message names it.
    missingId: {
      id = R.id.emptyButton;
      Button emptyButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyButton == null) {
        break missingId;
      }

      id = R.id.groupMemberHeader;
      RelativeLayout groupMemberHeader = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberHeader == null) {
        break missingId;
      }

      id = R.id.groupMemberHeaderArrow;
      ImageView groupMemberHeaderArrow = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberHeaderArrow == null) {
        break missingId;
      }

      id = R.id.groupMemberHeaderLabel;
      TextView groupMemberHeaderLabel = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberHeaderLabel == null) {
        break missingId;
      }

      id = R.id.groupMemberItemsContainer;
      LinearLayout groupMemberItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberItemsContainer == null) {
        break missingId;
      }

      id = R.id.groupMemberNoMembersContainer;
      LinearLayout groupMemberNoMembersContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupMemberNoMembersContainer == null) {
        break missingId;
      }

      id = R.id.hostItemsEmpty;
      LinearLayout hostItemsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (hostItemsEmpty == null) {
        break missingId;
      }

      id = R.id.hostItemsList;
      StaticListView hostItemsList = ViewBindings.findChildViewById(rootView, id);
      if (hostItemsList == null) {
        break missingId;
      }

      id = R.id.hostItemsSubtotal;
      LinearLayout hostItemsSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (hostItemsSubtotal == null) {
        break missingId;
      }

      id = R.id.hostLabel;
      // Typed as plain View because only its presence is checked here; its children are resolved
      // by the nested binding.
      View hostLabel = ViewBindings.findChildViewById(rootView, id);
      if (hostLabel == null) {
        break missingId;
      }
      // Runs before hostSubtotal and inviteButton are looked up, so anything this call throws
      // surfaces ahead of a missing id later in the list.
      GroupOrderItemLabelBinding binding_hostLabel = GroupOrderItemLabelBinding.bind(hostLabel);

      id = R.id.hostSubtotal;
      TextView hostSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (hostSubtotal == null) {
        break missingId;
      }

      id = R.id.inviteButton;
      Button inviteButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteButton == null) {
        break missingId;
      }

      // Passes binding_hostLabel, not the hostLabel view, into the hostLabel field; the cast of
      // rootView fails with ClassCastException for a non-LinearLayout root.
      return new GroupOrderDetailsViewBinding((LinearLayout) rootView, emptyButton,
          groupMemberHeader, groupMemberHeaderArrow, groupMemberHeaderLabel,
          groupMemberItemsContainer, groupMemberNoMembersContainer, hostItemsEmpty, hostItemsList,
          hostItemsSubtotal, binding_hostLabel, hostSubtotal, inviteButton);
    }
    // Resolves the id left by the break into its resource entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
