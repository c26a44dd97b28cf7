/*
 * Wraps the order-details layout so its views can be reached without repeated lookups. inflate
 * parses R.layout.order_details_fragment and hands the root to bind. bind finds 38 child views by
 * id and passes them, with the root, to the private constructor. The result exposes each child as
 * a final public field and the root through getRoot. Binding either succeeds with every view
 * present or throws on the first absent one, so no field of a returned instance is null.
 */
package com.ixverix.android.cardfreecomponents.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.views.GroupOrderDetailsView;
import com.ixverix.android.cardfreecomponents.views.StaticListView;

public final class OrderDetailsFragmentBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot. bind casts the inflated root to LinearLayout,
   * so a layout whose top element is another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout amountPaidContainer;

  @NonNull
  public final TextView amountPaidText;

  @NonNull
  public final TextView deliveryChargeLabel;

  @NonNull
  public final TextView deliveryFee;

  @NonNull
  public final LinearLayout deliveryFeeRow;

  @NonNull
  public final TextView discount;

  @NonNull
  public final LinearLayout discountContainer;

  @NonNull
  public final TextView discountLabel;

  @NonNull
  public final LinearLayout feeContainer;

  /**
   * Typed as the custom GroupOrderDetailsView, so the view carrying this id in the layout must be
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final GroupOrderDetailsView groupOrderDetails;

  @NonNull
  public final LinearLayout includeUtensilsContainer;

  @NonNull
  public final View includeUtensilsDivider;

  @NonNull
  public final SwitchCompat includeUtensilsSwitch;

  @NonNull
  public final TextView includeUtensilsText;

  @NonNull
  public final View orderDivider;

  @NonNull
  public final LinearLayout orderFeesContainer;

  @NonNull
  public final LinearLayout orderHeader;

  /**
   * Typed as StaticListView rather than a platform list, so the layout must declare this id on a
   * StaticListView or a subclass of it.
   */
  @NonNull
  public final StaticListView orderItemsList;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderTime;

  @NonNull
  public final LinearLayout pricesContainer;

  @NonNull
  public final TextView removeOffer;

  @NonNull
  public final TextView serviceCharge;

  @NonNull
  public final TextView shipping;

  @NonNull
  public final LinearLayout shippingContainer;

  @NonNull
  public final TextView subtotal;

  @NonNull
  public final TextView surcharge;

  @NonNull
  public final LinearLayout surchargeContainer;

  @NonNull
  public final TextView tax;

  @NonNull
  public final TextView taxAndFee;

  @NonNull
  public final LinearLayout taxAndFeeContainer;

  @NonNull
  public final ImageView taxArrow;

  @NonNull
  public final LinearLayout taxContainer;

  @NonNull
  public final TextView taxLabel;

  @NonNull
  public final TextView tip;

  @NonNull
  public final LinearLayout tipContainer;

  @NonNull
  public final TextView total;

  @NonNull
  public final LinearLayout totalContainer;

  /**
   * Private so that instances come only from bind, after every lookup has returned non-null. Many
   * neighbouring parameters share a type, such as the runs of TextView and LinearLayout. A swapped
   * argument would still compile but would wire a field to the wrong view, so the call in bind
   * must keep this exact order.
   */
  private OrderDetailsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout amountPaidContainer, @NonNull TextView amountPaidText,
      @NonNull TextView deliveryChargeLabel, @NonNull TextView deliveryFee,
      @NonNull LinearLayout deliveryFeeRow, @NonNull TextView discount,
      @NonNull LinearLayout discountContainer, @NonNull TextView discountLabel,
      @NonNull LinearLayout feeContainer, @NonNull GroupOrderDetailsView groupOrderDetails,
      @NonNull LinearLayout includeUtensilsContainer, @NonNull View includeUtensilsDivider,
      @NonNull SwitchCompat includeUtensilsSwitch, @NonNull TextView includeUtensilsText,
      @NonNull View orderDivider, @NonNull LinearLayout orderFeesContainer,
      @NonNull LinearLayout orderHeader, @NonNull StaticListView orderItemsList,
      @NonNull TextView orderNumber, @NonNull TextView orderTime,
      @NonNull LinearLayout pricesContainer, @NonNull TextView removeOffer,
      @NonNull TextView serviceCharge, @NonNull TextView shipping,
      @NonNull LinearLayout shippingContainer, @NonNull TextView subtotal,
      @NonNull TextView surcharge, @NonNull LinearLayout surchargeContainer, @NonNull TextView tax,
      @NonNull TextView taxAndFee, @NonNull LinearLayout taxAndFeeContainer,
      @NonNull ImageView taxArrow, @NonNull LinearLayout taxContainer, @NonNull TextView taxLabel,
      @NonNull TextView tip, @NonNull LinearLayout tipContainer, @NonNull TextView total,
      @NonNull LinearLayout totalContainer) {
    this.rootView = rootView;
    this.amountPaidContainer = amountPaidContainer;
    this.amountPaidText = amountPaidText;
    this.deliveryChargeLabel = deliveryChargeLabel;
    this.deliveryFee = deliveryFee;
    this.deliveryFeeRow = deliveryFeeRow;
    this.discount = discount;
    this.discountContainer = discountContainer;
    this.discountLabel = discountLabel;
    this.feeContainer = feeContainer;
    this.groupOrderDetails = groupOrderDetails;
    this.includeUtensilsContainer = includeUtensilsContainer;
    this.includeUtensilsDivider = includeUtensilsDivider;
    this.includeUtensilsSwitch = includeUtensilsSwitch;
    this.includeUtensilsText = includeUtensilsText;
    this.orderDivider = orderDivider;
    this.orderFeesContainer = orderFeesContainer;
    this.orderHeader = orderHeader;
    this.orderItemsList = orderItemsList;
    this.orderNumber = orderNumber;
    this.orderTime = orderTime;
    this.pricesContainer = pricesContainer;
    this.removeOffer = removeOffer;
    this.serviceCharge = serviceCharge;
    this.shipping = shipping;
    this.shippingContainer = shippingContainer;
    this.subtotal = subtotal;
    this.surcharge = surcharge;
    this.surchargeContainer = surchargeContainer;
    this.tax = tax;
    this.taxAndFee = taxAndFee;
    this.taxAndFeeContainer = taxAndFeeContainer;
    this.taxArrow = taxArrow;
    this.taxContainer = taxContainer;
    this.taxLabel = taxLabel;
    this.tip = tip;
    this.tipContainer = tipContainer;
    this.total = total;
    this.totalContainer = totalContainer;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout return type, so callers get the root
   * without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form for a detached root: no parent is supplied, so the root gets no layout params from a
   * parent and nothing is attached.
   */
  @NonNull
  public static OrderDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OrderDetailsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // from the parent's type without adding the view. Attaching is left to the next step, so the
    // inflated root is what reaches bind and not the parent, which LayoutInflater would return if
    // it attached.
    View root = inflater.inflate(R.layout.order_details_fragment, parent, false);
    // A parent must be supplied whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding from a view tree that is already inflated and carries the expected ids. Each
   * child is found with ViewBindings.findChildViewById, which searches the views beneath rootView.
   * The first null result ends the search and is reported with the NullPointerException at the
   * end.
   */
  @NonNull
  public static OrderDetailsFragmentBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the first missing view can be reported.
    int id;
    // Labelled block: a failed lookup breaks out to the error path below, with id still holding
    // the failing resource id. The return inside is reached only when every lookup has succeeded.
    missingId: {
      id = R.id.amountPaidContainer;
      // findChildViewById is generic, so this assignment casts to the declared type. A view that
      // has this id but another class raises ClassCastException rather than the missing-view
      // error.
      LinearLayout amountPaidContainer = ViewBindings.findChildViewById(rootView, id);
      if (amountPaidContainer == null) {
        break missingId;
      }

      id = R.id.amountPaidText;
      TextView amountPaidText = ViewBindings.findChildViewById(rootView, id);
      if (amountPaidText == null) {
        break missingId;
      }

      id = R.id.deliveryChargeLabel;
      TextView deliveryChargeLabel = ViewBindings.findChildViewById(rootView, id);
      if (deliveryChargeLabel == null) {
        break missingId;
      }

      id = R.id.deliveryFee;
      TextView deliveryFee = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFee == null) {
        break missingId;
      }

      id = R.id.deliveryFeeRow;
      LinearLayout deliveryFeeRow = ViewBindings.findChildViewById(rootView, id);
      if (deliveryFeeRow == null) {
        break missingId;
      }

      id = R.id.discount;
      TextView discount = ViewBindings.findChildViewById(rootView, id);
      if (discount == null) {
        break missingId;
      }

      id = R.id.discountContainer;
      LinearLayout discountContainer = ViewBindings.findChildViewById(rootView, id);
      if (discountContainer == null) {
        break missingId;
      }

      id = R.id.discountLabel;
      TextView discountLabel = ViewBindings.findChildViewById(rootView, id);
      if (discountLabel == null) {
        break missingId;
      }

      id = R.id.feeContainer;
      LinearLayout feeContainer = ViewBindings.findChildViewById(rootView, id);
      if (feeContainer == null) {
        break missingId;
      }

      id = R.id.groupOrderDetails;
      GroupOrderDetailsView groupOrderDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupOrderDetails == null) {
        break missingId;
      }

      id = R.id.includeUtensilsContainer;
      LinearLayout includeUtensilsContainer = ViewBindings.findChildViewById(rootView, id);
      if (includeUtensilsContainer == null) {
        break missingId;
      }

      id = R.id.includeUtensilsDivider;
      // Declared as plain View, so any view class with this id passes; only its presence is
      // checked.
      View includeUtensilsDivider = ViewBindings.findChildViewById(rootView, id);
      if (includeUtensilsDivider == null) {
        break missingId;
      }

      id = R.id.includeUtensilsSwitch;
      // The view with this id must be an androidx SwitchCompat or a subclass; a view of another
      // class with the same id fails the cast.
      SwitchCompat includeUtensilsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (includeUtensilsSwitch == null) {
        break missingId;
      }

      id = R.id.includeUtensilsText;
      TextView includeUtensilsText = ViewBindings.findChildViewById(rootView, id);
      if (includeUtensilsText == null) {
        break missingId;
      }

      id = R.id.orderDivider;
      View orderDivider = ViewBindings.findChildViewById(rootView, id);
      if (orderDivider == null) {
        break missingId;
      }

      id = R.id.orderFeesContainer;
      LinearLayout orderFeesContainer = ViewBindings.findChildViewById(rootView, id);
      if (orderFeesContainer == null) {
        break missingId;
      }

      id = R.id.orderHeader;
      LinearLayout orderHeader = ViewBindings.findChildViewById(rootView, id);
      if (orderHeader == null) {
        break missingId;
      }

      id = R.id.orderItemsList;
      StaticListView orderItemsList = ViewBindings.findChildViewById(rootView, id);
      if (orderItemsList == null) {
        break missingId;
      }

      id = R.id.orderNumber;
      TextView orderNumber = ViewBindings.findChildViewById(rootView, id);
      if (orderNumber == null) {
        break missingId;
      }

      id = R.id.orderTime;
      TextView orderTime = ViewBindings.findChildViewById(rootView, id);
      if (orderTime == null) {
        break missingId;
      }

      id = R.id.pricesContainer;
      LinearLayout pricesContainer = ViewBindings.findChildViewById(rootView, id);
      if (pricesContainer == null) {
        break missingId;
      }

      id = R.id.removeOffer;
      TextView removeOffer = ViewBindings.findChildViewById(rootView, id);
      if (removeOffer == null) {
        break missingId;
      }

      id = R.id.serviceCharge;
      TextView serviceCharge = ViewBindings.findChildViewById(rootView, id);
      if (serviceCharge == null) {
        break missingId;
      }

      id = R.id.shipping;
      TextView shipping = ViewBindings.findChildViewById(rootView, id);
      if (shipping == null) {
        break missingId;
      }

      id = R.id.shippingContainer;
      LinearLayout shippingContainer = ViewBindings.findChildViewById(rootView, id);
      if (shippingContainer == null) {
        break missingId;
      }

      id = R.id.subtotal;
      TextView subtotal = ViewBindings.findChildViewById(rootView, id);
      if (subtotal == null) {
        break missingId;
      }

      id = R.id.surcharge;
      TextView surcharge = ViewBindings.findChildViewById(rootView, id);
      if (surcharge == null) {
        break missingId;
      }

      id = R.id.surchargeContainer;
      LinearLayout surchargeContainer = ViewBindings.findChildViewById(rootView, id);
      if (surchargeContainer == null) {
        break missingId;
      }

      id = R.id.tax;
      TextView tax = ViewBindings.findChildViewById(rootView, id);
      if (tax == null) {
        break missingId;
      }

      id = R.id.taxAndFee;
      TextView taxAndFee = ViewBindings.findChildViewById(rootView, id);
      if (taxAndFee == null) {
        break missingId;
      }

      id = R.id.taxAndFeeContainer;
      LinearLayout taxAndFeeContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxAndFeeContainer == null) {
        break missingId;
      }

      id = R.id.taxArrow;
      // The view with this id must be an ImageView or a subclass for the cast to hold.
      ImageView taxArrow = ViewBindings.findChildViewById(rootView, id);
      if (taxArrow == null) {
        break missingId;
      }

      id = R.id.taxContainer;
      LinearLayout taxContainer = ViewBindings.findChildViewById(rootView, id);
      if (taxContainer == null) {
        break missingId;
      }

      id = R.id.taxLabel;
      TextView taxLabel = ViewBindings.findChildViewById(rootView, id);
      if (taxLabel == null) {
        break missingId;
      }

      id = R.id.tip;
      TextView tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      id = R.id.tipContainer;
      LinearLayout tipContainer = ViewBindings.findChildViewById(rootView, id);
      if (tipContainer == null) {
        break missingId;
      }

      id = R.id.total;
      TextView total = ViewBindings.findChildViewById(rootView, id);
      if (total == null) {
        break missingId;
      }

      id = R.id.totalContainer;
      LinearLayout totalContainer = ViewBindings.findChildViewById(rootView, id);
      if (totalContainer == null) {
        break missingId;
      }

      // Every argument is known to be non-null here. The cast of rootView is checked only at this
      // point, so a root of the wrong class surfaces after all lookups have run.
      return new OrderDetailsFragmentBinding((LinearLayout) rootView, amountPaidContainer,
          amountPaidText, deliveryChargeLabel, deliveryFee, deliveryFeeRow, discount,
          discountContainer, discountLabel, feeContainer, groupOrderDetails,
          includeUtensilsContainer, includeUtensilsDivider, includeUtensilsSwitch,
          includeUtensilsText, orderDivider, orderFeesContainer, orderHeader, orderItemsList,
          orderNumber, orderTime, pricesContainer, removeOffer, serviceCharge, shipping,
          shippingContainer, subtotal, surcharge, surchargeContainer, tax, taxAndFee,
          taxAndFeeContainer, taxArrow, taxContainer, taxLabel, tip, tipContainer, total,
          totalContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than showing an integer. Lookups run in declaration order, so if both
    // amountPaidContainer and total are absent, only amountPaidContainer is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // A single exception names only the first absent view. Other missing views appear only after
    // that one is restored and bind runs again.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
