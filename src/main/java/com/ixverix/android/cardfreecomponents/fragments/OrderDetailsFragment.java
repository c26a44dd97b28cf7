/*
 * Shows one order's items and its price breakdown: subtotal, tax and fees, tip, surcharge,
 * shipping, delivery fee, discount, order fees and total. When the order is editable, the user can
 * also edit, favorite or delete items. A caller builds the fragment with makeInstance and optional
 * setters that store values in fields. updateDeliveryData, setTip, setShippingFee and both refresh
 * methods then call updateUI, which redraws every section from the order plus those fields.
 * updateUI queues its work on a Handler and drops it once the view binding is gone, so late
 * network callbacks can call it without care. Item rows come from the inner OrderItemsAdapter,
 * whose listeners call the order and menu managers and post bus events such as
 * ActiveOrderRetrievedEvent or ErrorEvent so the host screens reload. When no menu is loaded,
 * onCreateView fetches one first, because the adapter needs it to turn item modifiers into text.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.FragmentTransaction;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CheckoutActivity;
import com.ixverix.android.cardfreecomponents.activities.MenuItemActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.OrderDetailsFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFBottomAlignedMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.ItemAvailabilityInfoDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.EmptyOrderEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteItemsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.cardfreecomponents.views.CAFOrderFeeItem;
import com.ixverix.android.cardfreecomponents.views.GroupOrderDetailsView;
import com.ixverix.android.cardfreecomponents.views.ModifierOfModifierDetailsView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuItemDaySchedule;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.DeliveryOrder;
import com.ixverix.android.sdk.cart.order.GroupMember;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderAttributes;
import com.ixverix.android.sdk.cart.order.OrderFee;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.DeliveryServicesData;
import com.ixverix.android.sdk.store.StoreManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Implements the group order listener so the group order view can send edit requests to editItem;
 * adding or removing group members does nothing here.
 */
public class OrderDetailsFragment extends CAFFragment implements GroupOrderDetailsView.OnGroupOrderItemClickListener {

    public static final String TAG = "OrderDetailsFragment";
    /**
     * Request code given to startActivityForResult when an item is opened for editing;
     * onActivityResult matches on it to post a reload of the active order.
     */
    private static final int EDIT_ITEM_REQUEST = 1;
    private Order order;
    private ContentData content;
    private DeliveryOrder deliveryOrder;
    /**
     * A value of -1 means "not given": updateUI tests deliveryFee, deliveryServiceCharge and
     * shippingFee with >= 0 or > 0 before using them, and otherwise falls back to values from the
     * order or its delivery data.
     */
    private double deliveryFee = -1d;
    private double deliveryServiceCharge = -1d;
    /**
     * In checkout the tip row shows tipAmount when it is above 0 and a zero tip when it is exactly
     * 0; the default of -1 hides the row unless the delivery data or the order carries a positive
     * tip.
     */
    private double tipAmount = -1d;
    private double shippingFee = -1d;
    /**
     * Gates the swipe actions in item rows; edit, delete and opening a swipe all check it again on
     * click.
     */
    private boolean isOrderEditable = false;
    private boolean showOrderHeader = true;
    private boolean showOrderDate = true;
    /**
     * When true, the delivery values passed to this fragment may be used in checkout, and the
     * favorite heart may appear for logged-in users.
     */
    private boolean isActiveOrder = true;
    private boolean showOrderTotal = true;
    /**
     * Set only by isCheckout(); switches updateUI to prefer the tip, shipping, delivery fee and
     * service charge handed in by the caller over the stored order values, and enables the
     * remove-offer and utensils choices.
     */
    private boolean isCheckout = false;
    private boolean showPrices = true;
    /**
     * Set once in onCreateView; updateUI also checks binding for null, which covers a view that
     * has since been destroyed.
     */
    private boolean isBound = false;

    /**
     * Null before onCreateView and after onDestroyView; isUtensilsSelected and initOnClicks read
     * it without a check, so they must only run while the view exists.
     */
    private OrderDetailsFragmentBinding binding;

    /**
     * Copies the display flags straight into fields of a new instance; deliveryFee and
     * deliveryServiceCharge stay at -1 (not given).
     */
    public static OrderDetailsFragment makeInstance(Order order, boolean isOrderEditable, boolean showOrderHeader, boolean showOrderDate, boolean showOrderTotal, boolean isActiveOrder) {
        OrderDetailsFragment orderDetailsFragment = new OrderDetailsFragment();
        orderDetailsFragment.order = order;
        orderDetailsFragment.isOrderEditable = isOrderEditable;
        orderDetailsFragment.showOrderHeader = showOrderHeader;
        orderDetailsFragment.showOrderDate = showOrderDate;
        orderDetailsFragment.showOrderTotal = showOrderTotal;
        orderDetailsFragment.isActiveOrder = isActiveOrder;
        return orderDetailsFragment;
    }

    /**
     * Same as the shorter makeInstance, plus delivery fee and service charge values that checkout
     * drawing prefers over the order's own values when isActiveOrder is true.
     */
    public static OrderDetailsFragment makeInstance(Order order, boolean isOrderEditable, boolean showOrderHeader, boolean showOrderDate, boolean showOrderTotal, boolean isActiveOrder, double deliveryFee, double deliveryServiceCharge){
        OrderDetailsFragment orderDetailsFragment = makeInstance(order, isOrderEditable, showOrderHeader, showOrderDate, showOrderTotal, isActiveOrder);
        orderDetailsFragment.deliveryFee = deliveryFee;
        orderDetailsFragment.deliveryServiceCharge = deliveryServiceCharge;
        return orderDetailsFragment;
    }

    /**
     * Does not redraw: pricesContainer is hidden at the next onCreateView, and item prices turn
     * invisible in rows bound after this call, since getView reads showPrices on each bind.
     */
    public void hidePrices() {
        this.showPrices = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached; the fragment framework adds the returned
        // root to the container.
        binding = OrderDetailsFragmentBinding.inflate(inflater, container, false);
        isBound = true;

        // Hide the price info if it has been disabled.
        if(showPrices){
            binding.pricesContainer.setVisibility(View.VISIBLE);
        }else{
            binding.pricesContainer.setVisibility(View.GONE);
        }

        // Delivery data is captured once here; the tip, delivery fee, service charge toggle and
        // checkout total in updateUI check it before falling back to order values.
        if(order != null && order.getFulfillmentType().equalsIgnoreCase("Delivery")){
            deliveryOrder = order.getDeliveryData();
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Starts empty so a missing setting counts as "ordering not disabled"; only a value equal
        // to "true", in any case, skips the menu fetch below.
        String disableOrdering = "";
        if(appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null){
            disableOrdering = appSettings.getResourceFromKey("disable-ordering");
        }

        // A menu is fetched only when none is loaded and ordering is not turned off by that
        // setting; OrderItemsAdapter needs the menu to resolve modifier names, prices and size
        // groups.
        if ((MenuManager.INSTANCE.getMenu() == null) && !(disableOrdering != null && disableOrdering.equalsIgnoreCase("true"))) {
            // The fetch also needs ordering enabled in the client configuration and an order with
            // a store; otherwise the order is drawn at once, and rows with modifiers show no
            // modifier text.
            if(CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled() && order != null && order.getStore() != null) {
                showProgressDialog();
                OrderData orderData = new OrderData(order.getFulfillmentType());
                // The menu mode string is derived from the order's fulfillment type rather than
                // from the app-wide order mode that editItem uses.
                String orderMode = orderData.toString(OrderData.DATA_TYPE.MENU);
                // If the user has previously set the pickup date, we can update the menu with the proper times.
                Date pickupDate = null;
                if (CAFApplication.getInstance().getUserPaymentData() != null) {
                    pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                }
                // Both outcomes redraw the order; after an error the menu may still be null, and
                // the adapter then skips modifier text instead of failing.
                MenuManager.INSTANCE.retrieveMenu(order.getStore(), orderMode, pickupDate, new Response() {
                    @Override
                    public void complete(Object object) {
                        hideProgressDialog();
                        updateUI(order);
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        updateUI(order);
                    }
                });
            }else{
                updateUI(order);
            }
        }else{
            updateUI(order);
        }

        // Applies content that a caller may have passed to setContentData before the view existed,
        // when that method stored it and returned early because binding was null.
        setContentData(content);
        // Must run after binding is set, since it installs the remove-offer click handler on a
        // bound view.
        initOnClicks();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding makes pending updateUI tasks and later setContentData calls return
        // without touching released views.
        binding = null;
    }

    /**
     * Stores delivery values that checkout drawing prefers when isActiveOrder is true, then
     * redraws at once.
     */
    public void updateDeliveryData(double deliveryFee, double deliveryServiceCharge){
        this.deliveryFee = deliveryFee;
        this.deliveryServiceCharge = deliveryServiceCharge;
        refresh();
    }

    /**
     * Redraws the order this fragment already holds, picking up any field changed since the last
     * draw.
     */
    public void refresh(){
        updateUI(order);
    }

    /**
     * In checkout, a tip above 0 replaces the order's tip both in the tip row and in the total;
     * exactly 0 shows a zero tip row; a negative value hides the row unless another tip exists.
     */
    public void setTip(double tip){
        tipAmount = tip;
        refresh();
    }

    /**
     * In checkout, any value >= 0 is shown in the shipping row, even 0, but only values above 0
     * are added to the total.
     */
    public void setShippingFee(double shippingFee){
        this.shippingFee = shippingFee;
        refresh();
    }

    /**
     * Replaces the held order so later refresh() calls and item listeners work on this new order.
     */
    public void refresh(Order order){
        this.order = order;
        updateUI(order);
    }

    /**
     * Does not redraw; call it before the view is created, or call refresh afterwards, so the
     * checkout rules and utensils text take effect.
     */
    public void isCheckout(){
        isCheckout = true;
    }

    private void updateUI(Order order) {
        // Drawing is posted to the calling thread's looper, so it runs later; by then the fragment
        // may be detached or its view destroyed, which the guard below checks first.
        new Handler().post(() -> {
            if (!isBound || !isAdded() || binding == null) {
                return;
            }

            if (order == null) {
                return;
            }

            // A null item list only posts EmptyOrderEvent; drawing continues, and the adapter
            // treats null items as zero rows.
            if (order.getItems() == null) {
                post(new EmptyOrderEvent());
            }

            if (showOrderHeader) {
                // INVISIBLE rather than GONE keeps the header's layout; the check after the date
                // block still hides the whole header if the time is hidden too.
                if (order.getTicketNumber() != null) {
                    binding.orderNumber.setText(String.format(getString(R.string.orderDetailsNumber), order.getTicketNumber()));
                } else {
                    binding.orderNumber.setVisibility(View.INVISIBLE);
                }
            } else {
                binding.orderHeader.setVisibility(View.GONE);
                binding.orderDivider.setVisibility(View.GONE);
            }

            Date orderTime = order.getOrderDate();
            if (orderTime != null) {
                // The time is formatted in the current store's time zone when a store with a zone is set,
                // otherwise in the device default.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yy h:mmaa", Locale.getDefault());
                if (StoreManager.INSTANCE.getCurrentStore() != null && StoreManager.INSTANCE.getCurrentStore().getTimezone() != null) {
                    TimeZone currentTimeZone = TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone());
                    simpleDateFormat.setTimeZone(currentTimeZone);
                }
                String dateText = simpleDateFormat.format(orderTime);
                binding.orderTime.setText(dateText);
            }

            if (showOrderDate) {
                binding.orderTime.setVisibility(View.VISIBLE);
            } else {
                binding.orderTime.setVisibility(View.GONE);
            }

            // The header and divider are removed when neither the number nor the time ends up
            // visible; an INVISIBLE order number counts as hidden here.
            if (binding.orderNumber.getVisibility() != View.VISIBLE && binding.orderTime.getVisibility() != View.VISIBLE) {
                binding.orderHeader.setVisibility(View.GONE);
                binding.orderDivider.setVisibility(View.GONE);
            }

            // Group orders are drawn by the group view instead of the plain list; in checkout
            // neither list is shown for a group order.
            if (order.getGroupOrder() != null) {
                binding.orderItemsList.setVisibility(View.GONE);

                if (isCheckout) {
                    binding.groupOrderDetails.setVisibility(View.GONE);
                } else {
                    binding.groupOrderDetails.setVisibility(View.VISIBLE);
                    // The group view gets the event bus and this fragment as listener so its edit
                    // taps reach onEditItem.
                    binding.groupOrderDetails.setBus(bus);
                    binding.groupOrderDetails.setListener(this);
                    binding.groupOrderDetails.setShowRemove(false);
                    binding.groupOrderDetails.setIsReceipt(true);
                    binding.groupOrderDetails.setOrder(order);
                }
            } else {
                binding.orderItemsList.setVisibility(View.VISIBLE);
                binding.groupOrderDetails.setVisibility(View.GONE);
                // A new adapter on every draw makes the list reflect the current item list; the
                // old one is simply replaced.
                OrderItemsAdapter orderItemsAdapter = new OrderItemsAdapter(order.getItems());
                binding.orderItemsList.setAdapter(orderItemsAdapter);
            }

            binding.subtotal.setText(String.format(getString(R.string.priceFormatString), order.getOrderItemTotal()));
            binding.tax.setText(String.format(getString(R.string.priceFormatString), order.getTax()));

            // The delivery layout is used when the order's fulfillment type is Delivery or the
            // app-wide order data says delivery; the same test gates the delivery fee row further
            // down.
            if (order.getFulfillmentType().equalsIgnoreCase("Delivery")
                    || (CAFApplication.getInstance().getOrderData() != null && CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY)) {
                binding.taxLabel.setText(getString(R.string.orderDetailsTaxLabel));
                binding.taxArrow.setVisibility(View.VISIBLE);
                // taxAndFee shows tax plus a service charge, and serviceCharge shows the charge
                // alone. Example in checkout: tax 1.50 and deliveryServiceCharge 2.00 show 3.50
                // and 2.00. Outside checkout the order's delivery charges are used instead, even
                // when deliveryServiceCharge was given.
                if (isActiveOrder && (deliveryServiceCharge >= 0)) {
                    if (!isCheckout) {
                        binding.taxAndFee.setText(String.format(getString(R.string.priceFormatString), (order.getTax() + order.getDeliveryCharges())));
                        binding.serviceCharge.setText(String.format(getString(R.string.priceFormatString), order.getDeliveryCharges()));
                    } else {
                        binding.taxAndFee.setText(String.format(getString(R.string.priceFormatString), (order.getTax() + deliveryServiceCharge)));
                        binding.serviceCharge.setText(String.format(getString(R.string.priceFormatString), deliveryServiceCharge));
                    }
                } else if (order.getServiceCharge() >= 0) {
                    binding.taxAndFee.setText(String.format(getString(R.string.priceFormatString), (order.getTax() + order.getServiceCharge())));
                    binding.serviceCharge.setText(String.format(getString(R.string.priceFormatString), order.getServiceCharge()));
                } else {
                    binding.taxLabel.setText(getString(R.string.orderDetailsTax));
                    binding.taxAndFee.setText(String.format(getString(R.string.priceFormatString), order.getTax()));
                    binding.taxArrow.setVisibility(View.GONE);
                }

                // The tap toggles the tax and fee rows and flips the arrow only when some service
                // charge is known from the passed value, the delivery data or the order; the
                // listener is replaced on every draw, and the non-delivery branch clears it.
                binding.taxAndFeeContainer.setOnClickListener(view -> {
                    if (deliveryServiceCharge >= 0 || ((deliveryOrder != null) && (deliveryOrder.getServiceCharge() >= 0)) || (order.getServiceCharge() >= 0)) {
                        if (binding.taxContainer.getVisibility() == View.GONE) {
                            binding.taxArrow.setImageResource(R.drawable.arrow_up);
                            binding.taxContainer.setVisibility(View.VISIBLE);
                            binding.feeContainer.setVisibility(View.VISIBLE);
                        } else {
                            binding.taxArrow.setImageResource(R.drawable.arrow_down);
                            binding.taxContainer.setVisibility(View.GONE);
                            binding.feeContainer.setVisibility(View.GONE);
                        }
                    }
                });

                // Only the first delivery service's type is named in the label; with no services
                // the label is hidden.
                List<DeliveryServicesData> deliveryServicesData = AppSettingsManager.INSTANCE.getDeliveryServicesData();
                if (deliveryServicesData != null && deliveryServicesData.size() > 0) {
                    binding.deliveryChargeLabel.setText(String.format(Locale.getDefault(), getString(R.string.deliveryChargeDescription), deliveryServicesData.get(0).getType()));
                    binding.deliveryChargeLabel.setVisibility(View.VISIBLE);
                } else {
                    binding.deliveryChargeLabel.setVisibility(View.GONE);
                }
            } else {
                binding.taxLabel.setText(getString(R.string.orderDetailsTax));
                binding.taxAndFee.setText(String.format(getString(R.string.priceFormatString), order.getTax()));
                binding.taxArrow.setVisibility(View.GONE);
                binding.taxAndFeeContainer.setOnClickListener(null);
            }

            // The row is made visible first; each branch that sets text leaves it showing, and
            // only the branches that find no tip hide it.
            binding.tipContainer.setVisibility(View.VISIBLE);
            if (!isCheckout) {
                // Outside checkout the order's tip wins, then the delivery data's tip; with
                // neither above 0 the row is hidden.
                if (order.getTip() > 0) {
                    binding.tip.setText(String.format(getString(R.string.priceFormatString), order.getTip()));
                } else if (deliveryOrder != null && deliveryOrder.getTip() > 0) {
                    binding.tip.setText(String.format(getString(R.string.priceFormatString), deliveryOrder.getTip()));
                } else {
                    binding.tipContainer.setVisibility(View.GONE);
                }
            } else if (tipAmount > 0) {
                binding.tip.setText(String.format(getString(R.string.priceFormatString), tipAmount));
            } else if ((deliveryOrder != null) && deliveryOrder.getTip() > 0) {
                binding.tip.setText(String.format(getString(R.string.priceFormatString), deliveryOrder.getTip()));
            } else if (order.getTip() > 0) {
                binding.tip.setText(String.format(getString(R.string.priceFormatString), order.getTip()));
            } else if (tipAmount == 0) {
                binding.tip.setText(String.format(getString(R.string.priceFormatString), 0f));
            } else {
                binding.tipContainer.setVisibility(View.GONE);
            }

            // The surcharge row appears only for a positive surcharge; the checkout and
            // non-checkout totals both add the surcharge.
            if (order.getSurcharge() > 0) {
                binding.surchargeContainer.setVisibility(View.VISIBLE);
                binding.surcharge.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), order.getSurcharge()));
            } else {
                binding.surchargeContainer.setVisibility(View.GONE);
            }

            // If we are checking out, prioritize the shipping fee that was just set for the order.
            if (!isCheckout) {
                // Outside checkout the shipping row appears for a positive shipment fee, or for
                // any Shipping order even when its fee is 0.
                if (order.getShipmentFee() > 0 || (order.getFulfillmentType() != null && order.getFulfillmentType().equalsIgnoreCase("Shipping"))) {
                    binding.shippingContainer.setVisibility(View.VISIBLE);
                    binding.shipping.setText(String.format(getString(R.string.priceFormatString), order.getShipmentFee()));
                } else {
                    binding.shippingContainer.setVisibility(View.GONE);
                }
            } else {
                // In checkout a shipping fee >= 0 given to setShippingFee wins, so a given 0 still
                // shows the row.
                if (shippingFee >= 0) {
                    binding.shippingContainer.setVisibility(View.VISIBLE);
                    binding.shipping.setText(String.format(getString(R.string.priceFormatString), shippingFee));
                } else if (order.getShipmentFee() > 0 || (order.getFulfillmentType() != null && order.getFulfillmentType().equalsIgnoreCase("Shipping"))) {
                    binding.shippingContainer.setVisibility(View.VISIBLE);
                    binding.shipping.setText(String.format(getString(R.string.priceFormatString), order.getShipmentFee()));
                } else {
                    binding.shippingContainer.setVisibility(View.GONE);
                }
            }

            if (order.getFulfillmentType().equalsIgnoreCase("Delivery")
                    || (CAFApplication.getInstance().getOrderData() != null && CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY)) {
                // If we are checking out, prioritize the delivery fee that was just set for the order.
                binding.deliveryFeeRow.setVisibility(View.VISIBLE);
                // Outside checkout the delivery data's fee is shown even when 0; otherwise
                // positive delivery charges; otherwise a zero fee.
                if (!isCheckout) {
                    if (deliveryOrder != null) {
                        binding.deliveryFee.setText(String.format(getString(R.string.priceFormatString), deliveryOrder.getFee()));
                    } else if (order.getDeliveryCharges() > 0) {
                        binding.deliveryFee.setText(String.format(getString(R.string.priceFormatString), order.getDeliveryCharges()));
                    } else {
                        binding.deliveryFee.setText(String.format(getString(R.string.priceFormatString), 0f));
                    }
                } else if (isActiveOrder && ((deliveryFee >= 0))) {
                    binding.deliveryFee.setText(String.format(getString(R.string.priceFormatString), deliveryFee));
                } else {
                    if (deliveryOrder != null) {
                        binding.deliveryFee.setText(String.format(getString(R.string.priceFormatString), deliveryOrder.getFee()));
                    }
                }
            } else {
                binding.deliveryFeeRow.setVisibility(View.GONE);
            }

            if (!isCheckout) {
                // Outside checkout the total is the order's total with tip and charges plus the
                // surcharge.
                binding.total.setText(String.format(getString(R.string.priceFormatString), (order.getTotalWithTipAndCharges() + order.getSurcharge())));
                // An order that already includes utensils shows the utensils message read-only,
                // with the switch hidden.
                if (order.getIncludeUtensils()) {
                    binding.includeUtensilsContainer.setVisibility(View.VISIBLE);
                    binding.includeUtensilsDivider.setVisibility(View.VISIBLE);
                    binding.includeUtensilsSwitch.setVisibility(View.GONE);
                }
            } else {
                // Checkout totals add up the parts here, and the three branches differ only in
                // where the delivery fee comes from. Example: order total 20.00, delivery fee
                // 3.00, shippingFee -1 adds 0, tipAmount 2.50, deliveryServiceCharge -1 so the
                // order's service charge 1.00, surcharge 0.50; the total is 27.00.
                if (deliveryOrder != null) {
                    double total = order.getTotal() + deliveryOrder.getFee();
                    // If an accurate shipping fee has been retrieved, add it to the total.
                    double shippingAmount = (shippingFee > 0) ? shippingFee : 0;
                    total += shippingAmount;
                    double tipToAdd = (tipAmount > 0) ? tipAmount : order.getTip();
                    total += tipToAdd;
                    // If a service charge has been set, prefer to use that value.
                    double serviceChargeToAdd = (deliveryServiceCharge >= 0) ? deliveryServiceCharge : order.getServiceCharge();
                    total += serviceChargeToAdd;
                    total += order.getSurcharge();
                    binding.total.setText(String.format(getString(R.string.priceFormatString), total));
                } else if (deliveryFee > 0) {
                    double total = order.getTotal() + deliveryFee;
                    // If an accurate shipping fee has been retrieved, add it to the total.
                    double shippingAmount = (shippingFee > 0) ? shippingFee : 0;
                    total += shippingAmount;
                    // Prefer the retrieved tip amount if preset during checkout.
                    double tipToAdd = (tipAmount > 0) ? tipAmount : order.getTip();
                    total += tipToAdd;
                    // If a service charge has been set, prefer to use that value.
                    double serviceChargeToAdd = (deliveryServiceCharge >= 0) ? deliveryServiceCharge : order.getServiceCharge();
                    total += serviceChargeToAdd;
                    total += order.getSurcharge();
                    binding.total.setText(String.format(getString(R.string.priceFormatString), total));
                } else {
                    // No delivery fee of any kind: the order total plus shipping, tip, service
                    // charge and surcharge, using the same fallbacks as above.
                    double total = order.getTotal();
                    // If an accurate shipping fee has been retrieved, add it to the total.
                    double shippingAmount = (shippingFee > 0) ? shippingFee : 0;
                    total += shippingAmount;
                    double tipToAdd = (tipAmount > 0) ? tipAmount : order.getTip();
                    total += tipToAdd;
                    // If a service charge has been set, prefer to use that value.
                    double serviceChargeToAdd = (deliveryServiceCharge >= 0) ? deliveryServiceCharge : order.getServiceCharge();
                    total += serviceChargeToAdd;
                    total += order.getSurcharge();
                    binding.total.setText(String.format(getString(R.string.priceFormatString), total));
                }

                // In checkout the utensils choice, with its switch left as laid out, appears only
                // for Takeout or Delivery orders at stores with that attribute enabled.
                if (shouldShowIncludeUtensils()) {
                    binding.includeUtensilsContainer.setVisibility(View.VISIBLE);
                    binding.includeUtensilsDivider.setVisibility(View.VISIBLE);
                }
            }

            if (showOrderTotal) {
                binding.totalContainer.setVisibility(View.VISIBLE);
            } else {
                binding.totalContainer.setVisibility(View.GONE);
            }

            // Fulfilled orders show an amount-paid row from getTotalWithTipAndCharges and hide the
            // total, overriding showOrderTotal.
            if (order.getStatus().equalsIgnoreCase("Fulfilled")) {
                binding.amountPaidContainer.setVisibility(View.VISIBLE);
                binding.totalContainer.setVisibility(View.GONE);
                binding.amountPaidText.setText(String.format(getString(R.string.priceFormatString), order.getTotalWithTipAndCharges()));
            }

            // A discount row needs at least one offer and a positive discount; its label is the
            // first offer's name, the same offer onRemoveOfferClick removes.
            if (order.getOffers() != null && order.getOffers().size() > 0 && (order.getDiscount() > 0)) {
                binding.discountContainer.setVisibility(View.VISIBLE);
                Offer offer = order.getOffers().get(0);
                binding.discountLabel.setText(offer.getName());
                binding.discount.setText(String.format(getString(R.string.negativePriceFormatString), order.getDiscount()));

                OrderAttributes orderAttributes = order.getOrderAttributes();
                // The remove button appears only in checkout and only when the order attributes
                // allow offers to be removed.
                if (isCheckout && ((orderAttributes != null) && orderAttributes.getCanRemoveOffers())) {
                    binding.removeOffer.setVisibility(View.VISIBLE);
                } else {
                    binding.removeOffer.setVisibility(View.GONE);
                }
            } else {
                binding.discountContainer.setVisibility(View.GONE);
            }

            if (order.getOrderFees() != null && order.getOrderFees().size() > 0) {
                binding.orderFeesContainer.setVisibility(View.VISIBLE);
                // Fee rows are rebuilt from scratch on every draw; clearing first keeps repeated
                // draws from stacking duplicate rows.
                binding.orderFeesContainer.removeAllViews();
                for (final OrderFee orderFee : order.getOrderFees()) {
                    CAFOrderFeeItem orderFeeItem = new CAFOrderFeeItem(getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The first fee row gets no top margin and each later one gets 4dp, decided
                    // from how many rows were already added.
                    int topMargin = (binding.orderFeesContainer.getChildCount() >= 1) ? CAFUtility.convertDpToPixels(getContext(), 4) : 0;
                    layoutParams.topMargin = topMargin;
                    orderFeeItem.setLayoutParams(layoutParams);
                    binding.orderFeesContainer.addView(orderFeeItem);
                    View.OnClickListener onClickListener = null;
                    // Only fees with a non-empty description become tappable; the others get a
                    // null listener.
                    if ((orderFee.getDescription() != null) && (orderFee.getDescription().length() > 0)) {
                        onClickListener = (v) -> {
                            CAFBottomAlignedMessageDialog dialog = CAFBottomAlignedMessageDialog.makeInstance(orderFee.getName(), orderFee.getDescription());
                            // The dialog is added at once, and the commit tolerates a saved
                            // instance state, so a late tap does not throw.
                            getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        };
                    }
                    orderFeeItem.configure(orderFee.getName(), orderFee.getAmount(), onClickListener);
                }
            } else {
                binding.orderFeesContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The content is always stored, so onCreateView can apply it later; it is applied now only
     * when a view exists and the content has metadata.
     */
    public void setContentData(ContentData content){
        this.content = content;
        if(binding == null || content == null || content.getMetaData() == null){
            return;
        }

        // Reads isCheckout at call time: checkout shows the include-utensils prompt, and other
        // modes show the read-only message with the switch hidden.
        if(isCheckout){
            binding.includeUtensilsText.setText(content.getMetaData().getIncludeUtensils());
        }else{
            // If the text is not provided, avoid setting the string to "null".
            String utensilsMessage = "✱  " + ((content.getMetaData().getUtensilsIncludedMessage() != null) ? content.getMetaData().getUtensilsIncludedMessage() : "");
            binding.includeUtensilsText.setText(utensilsMessage);
            binding.includeUtensilsSwitch.setVisibility(View.GONE);
        }
    }

    /**
     * True only while the utensils container is shown and its switch is checked; binding must be
     * non-null when this is called.
     */
    public boolean isUtensilsSelected(){
        return binding.includeUtensilsContainer.getVisibility() == View.VISIBLE && binding.includeUtensilsSwitch.isChecked();
    }

    private void initOnClicks() {
        binding.removeOffer.setOnClickListener(view -> onRemoveOfferClick());
    }

    /**
     * Only Takeout and Delivery orders, compared without case, can offer utensils, and then only
     * if the current store enables the attribute.
     */
    private boolean shouldShowIncludeUtensils() {
        if (order == null || !(order.getFulfillmentType().equalsIgnoreCase("Takeout") || order.getFulfillmentType().equalsIgnoreCase("Delivery"))) {
            return false;
        }

        return StoreUtility.isAttributeEnabled(StoreManager.INSTANCE.getCurrentStore(), StoreUtility.STORE_ATTRIBUTES.IncludeUtensilsEnabled);
    }

    /**
     * Removes the first offer on the order; success posts ActiveOrderRetrievedEvent so listeners
     * reload the order, and failure is reported through ErrorEvent.
     */
    public void onRemoveOfferClick() {
        Offer offer = order.getOffers().get(0);
        showProgressDialog();
        order.removeOfferFromOrder(offer, new Response() {
            @Override
            public void complete(Object o) {
                hideProgressDialog();
                post(new ActiveOrderRetrievedEvent());
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                // A revoked token posts its own event and then still falls through to the
                // ErrorEvent below.
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message;
                String code = null;

                // A WebErrorSet with a non-empty primary message supplies that message and its
                // code; every other failure uses the generic message with a null code.
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    } else {
                        message = getString(R.string.errorGeneric);
                    }
                } else {
                    message = getString(R.string.errorGeneric);
                }

                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Opens an item for editing, fetching a fresh menu first when the menu is stale for the
     * current order mode, store and pickup date; if that fetch fails the editor is not opened and
     * an ErrorEvent is posted.
     */
    private void editItem(final MenuItem item) {
        // The menu mode comes from the app-wide order mode here, unlike onCreateView, which builds
        // it from the order's fulfillment type.
        final String orderMode = CAFUtility.getOrderMode();
        Date pickupDate = null;

        if (CAFApplication.getInstance().getUserPaymentData() != null) {
            pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
        }

        // Check to see if a new menu should be retrieved before editing an item.
        if (MenuManager.INSTANCE.isMenuStale(orderMode, StoreManager.INSTANCE.getCurrentStore(), pickupDate)) {
            showProgressDialog();
            MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), orderMode, pickupDate, new Response() {
                @Override
                public void complete(Object object) {
                    hideProgressDialog();
                    openMenuItemActivity(item);
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();
                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    String message;
                    String code = null;

                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(message, code));
                }
            });
        } else {
            openMenuItemActivity(item);
        }
    }

    /**
     * Starts the item editor in editing mode with the item's favorite id, turns off the transition
     * animation, and hands the item to MenuUtility for the editor to pick up.
     */
    private void openMenuItemActivity(final MenuItem item) {
        Intent menuItemActivityIntent = new Intent(getActivity(), MenuItemActivity.class);
        menuItemActivityIntent.putExtra("isEditing", true);
        menuItemActivityIntent.putExtra("favoriteId", item.getFavoriteItemId());
        startActivityForResult(menuItemActivityIntent, EDIT_ITEM_REQUEST);
        requireActivity().overridePendingTransition(0, 0);
        MenuUtility.getInstance().prepareMenuItemForEditing(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == EDIT_ITEM_REQUEST) {
            post(new ActiveOrderRetrievedEvent());
        }
    }

    @Override
    public void onEditItem(MenuItem item) {
        editItem(item);
    }

    @Override
    public void onGroupMemberRemoved(GroupMember groupMember) {

    }

    @Override
    public void onGroupMemberAdd() {

    }

    /**
     * Builds one row per MenuItem of a plain order; a null item list gives zero rows.
     */
    private class OrderItemsAdapter extends BaseAdapter {
        List<MenuItem> items;

        public OrderItemsAdapter(List<MenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public MenuItem getItem(int i) {
            // Returns null only for a null list; an out-of-range index throws like List.get.
            return items != null ? items.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id, so ids are not stable across item changes.
            return i;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup viewGroup) {
            final ViewHolder viewHolder;
            View orderItemView = null;

            // A recycled view is reused only when it is a RelativeLayout, and its ViewHolder is
            // read from the tag the ViewHolder constructor set; any other view leads to a freshly
            // inflated row.
            if (view instanceof RelativeLayout) {
                orderItemView = view;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                if (getActivity() == null) {
                    // View requested while offscreen.
                    return null;
                }
                orderItemView = getActivity().getLayoutInflater().inflate(R.layout.order_details_item, viewGroup, false);
                viewHolder = new ViewHolder(orderItemView);
            }

            // Swipe actions, and with them edit and delete, are enabled per bind from
            // isOrderEditable.
            viewHolder.swipeLayout.setSwipeEnabled(isOrderEditable);

            final MenuItem item = getItem(position);
            if (item != null) {
                // Items unavailable at the current schedule are drawn in the error color.
                if (item.getUnavailablePerSchedule()) {
                    viewHolder.item.setTextColor(getResources().getColor(R.color.error, null));
                } else {
                    viewHolder.item.setTextColor(getResources().getColor(R.color.darkText, null));
                }

                // New listeners on each bind capture this row's item, so a recycled row never acts
                // on the item it showed before.
                viewHolder.edit.setOnClickListener(new EditClickListener(item));
                viewHolder.favorite.setOnClickListener(new FavoriteClickListener(item));
                viewHolder.delete.setOnClickListener(new DeleteClickListener(item));
                viewHolder.itemContainer.setOnClickListener(new ItemClickListener(viewHolder.swipeLayout));

                viewHolder.quantity.setText(String.format(Locale.getDefault(), "%d", item.getQuantity()));
                viewHolder.item.setText(item.getDescription());

                // setSpannable is called on the same spannable twice, once with the label text for
                // the bold typeface and once with the full text for italics; when detached, the
                // plain text is set first instead.
                if (item.getSpecialInstructions() != null && item.getSpecialInstructions().length() > 0) {
                    String specialInstructionsText = String.format(getString(R.string.orderDetailsItemInstructions), item.getSpecialInstructions());
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(specialInstructionsText);
                    if (getActivity() != null) {
                        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
                        CAFUtility.setSpannable(viewHolder.instructions, spannable, new TypefaceSpan(boldFont), getString(R.string.orderDetailsItemInstructionsLabel));
                    } else {
                        viewHolder.instructions.setText(specialInstructionsText);
                    }
                    CAFUtility.setSpannable(viewHolder.instructions, spannable, new StyleSpan(Typeface.ITALIC), specialInstructionsText);
                    viewHolder.instructions.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.instructions.setVisibility(View.GONE);
                }

                // An item counts as favorite when it has a favorite id, which
                // FavoriteClickListener sets or clears before the server replies.
                if (isItemFavorite(item)) {
                    viewHolder.favorite.setImageResource(R.drawable.ic_favorite_heart_filled);
                } else {
                    viewHolder.favorite.setImageResource(R.drawable.ic_favorite_heart);
                }

                // The heart shows only for active orders with a logged-in user and non-null order
                // data that is not catering.
                if (isActiveOrder && OauthManager.INSTANCE.isLoggedIn()) {
                    if ((CAFApplication.getInstance().getOrderData() != null) && (CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.CATERING)) {
                        viewHolder.favorite.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.favorite.setVisibility(View.GONE);
                    }
                } else {
                    viewHolder.favorite.setVisibility(View.GONE);
                }

                // The schedule info icon appears only in checkout, and only for items that carry
                // at least one day schedule.
                if (isCheckout && item.getSchedule() != null && item.getSchedule().size() > 0) {
                    viewHolder.dayPartItemInfo.setVisibility(View.VISIBLE);
                    viewHolder.dayPartItemInfo.setOnClickListener(new OnDayPartItemInfoClickListener(item.getSchedule()));
                } else {
                    viewHolder.dayPartItemInfo.setVisibility(View.GONE);
                }

                List<Modifier> modifiers = item.getModifiers();
                double total = item.getTotal();
                boolean hasModifiers = false;
                // Modifier text needs the loaded menu's items, because display names and groups
                // are looked up there; without a menu the row shows no modifiers.
                if (modifiers != null && modifiers.size() > 0 && (MenuManager.INSTANCE.getMenu() != null && MenuManager.INSTANCE.getMenu().getItems() != null)) {

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    StringBuilder modiferBuilder;
                    Menu menu = MenuManager.INSTANCE.getMenu();
                    // The menu entry for this item may be null, which getGroupFromModifier handles
                    // by returning no group.
                    MenuItem menuItem = menu.getItems().get(item.getItemId());

                    // Recycled rows may still hold nested modifier views from another item, so
                    // they are cleared before rebuilding.
                    viewHolder.childModifiers.removeAllViews();

                    for (Modifier itemModifier : modifiers) {
                        // Modifiers with their own child modifiers are drawn as nested views; the
                        // others are joined into a comma-separated line.
                        if (itemModifier.getModifiers() != null && itemModifier.getModifiers().size() > 0) {
                            ModifierOfModifierDetailsView modifierOfModifierView = new ModifierOfModifierDetailsView(getContext());
                            modifierOfModifierView.configure(itemModifier);
                            viewHolder.childModifiers.addView(modifierOfModifierView);
                        } else {
                            modiferBuilder = new StringBuilder();
                            // A flat modifier missing from the menu is skipped entirely and does
                            // not set hasModifiers.
                            Modifier menuModifier = menu.getModifiers().get(itemModifier.getModifierId());
                            if (menuModifier == null) {
                                continue;
                            }

                            // find if we have a size modifier template; if so... its main description
                            final ModifierGroup modifierGroup = getGroupFromModifier(menuItem, menuModifier);
                            // A modifier from a group whose template is SizeModifierTemplate is
                            // placed at the front of the line.
                            final boolean isSizeModifierTemplate = modifierGroup != null && modifierGroup.getModifierGroupTemplate() != null && modifierGroup.getModifierGroupTemplate().equalsIgnoreCase("SizeModifierTemplate");
                            if (menuModifier.getDisplayName() != null && !menuModifier.getDisplayName().isEmpty()) {
                                String modifierTemplate = menuModifier.getModifierTemplate();
                                // A modifier using the None template is shown through the group's
                                // display name, and only when its group was found.
                                if ((modifierTemplate != null) && modifierTemplate.equalsIgnoreCase("NoneModifierTemplate")) {
                                    if (modifierGroup != null) {
                                        modiferBuilder.append(String.format(Locale.getDefault(), getString(R.string.modifierFormatNoneTemplate), modifierGroup.getDisplayName()));
                                    }
                                } else if (itemModifier.getQuantity() > 1) {
                                    modiferBuilder.append(String.format(Locale.getDefault(), getString(R.string.modifierFormatWithQuantity), menuModifier.getDisplayName(), itemModifier.getQuantity()));
                                } else {
                                    modiferBuilder.append(String.format(getString(R.string.modifierFormat), menuModifier.getDisplayName()));
                                }

                                // Example: flat modifiers A then B, where B belongs to a size
                                // group, give "A, " after A and "B, A, " after B, which is trimmed
                                // to "B, A".
                                if (isSizeModifierTemplate) {
                                    builder.insert(0, modiferBuilder.toString() + ", ");
                                } else {
                                    builder.append(modiferBuilder.toString());
                                    builder.append(", ");
                                }
                            }

                            // Set for every flat modifier found in the menu, even one with no
                            // display name and so no text.
                            hasModifiers = true;
                        }
                    }

                    // A length above 1 means at least one ", " was appended; replacing the last
                    // two characters trims that trailing separator.
                    if (builder.length() > 1) {
                        builder.replace(builder.length() - 2, builder.length(), "");
                        viewHolder.modifiers.setText(builder);
                        viewHolder.modifiers.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.modifiers.setVisibility(View.GONE);
                    }

                    // The price is the item's total either way; when hasModifiers stays false the
                    // line after the constraint block sets the same value.
                    viewHolder.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), total));
                } else {
                    viewHolder.childModifiers.removeAllViews();
                    viewHolder.modifiers.setVisibility(View.GONE);
                }

                // Without a modifier line, the instructions are re-anchored directly below the
                // item name, starting at the same start edge.
                if (viewHolder.modifiers.getVisibility() != View.VISIBLE) {
                    ConstraintSet set = new ConstraintSet();
                    set.clone(viewHolder.constraint);
                    set.connect(R.id.instructions, ConstraintSet.START, R.id.item, ConstraintSet.START, 0);
                    set.connect(R.id.instructions, ConstraintSet.TOP, R.id.item, ConstraintSet.BOTTOM, 0);
                    set.applyTo(viewHolder.constraint);
                }

                if (!hasModifiers) {
                    viewHolder.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), item.getTotal()));
                }

                // INVISIBLE keeps the price's space in the row, so hiding prices does not shift
                // the layout.
                if (showPrices) {
                    viewHolder.price.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.price.setVisibility(View.INVISIBLE);
                }
            }

            return orderItemView;
        }

        /**
         * Walks the item's modifier group ids in order and returns the first menu group holding a
         * modifier equal to the given one; it returns null for a null menu item, no group ids or
         * no match.
         */
        private ModifierGroup getGroupFromModifier(MenuItem menuItem, Modifier modifier) {
            ModifierGroup modifierGroup = null;
            List<String> groupIds = null;
            if (menuItem != null) {
                groupIds = menuItem.getModifierGroupIds();
            }

            if (groupIds != null) {
                for (String groupID : groupIds) {
                    modifierGroup = MenuManager.INSTANCE.getMenu().getModifierGroups().get(groupID);
                    if (modifierGroup != null) {
                        List<Modifier> groupModifiers = modifierGroup.getModifiers();
                        for (Modifier groupModifier : groupModifiers) {
                            if (groupModifier.equals(modifier)) {
                                return modifierGroup;
                            }
                        }
                    }
                }
            }

            return null;
        }

        /**
         * Favorite status depends only on a non-null favorite id on the item itself.
         */
        private boolean isItemFavorite(MenuItem item) {
            return (item.getFavoriteItemId() != null);
        }

        /**
         * Caches the row's views once per inflated row; the constructor stores itself as the
         * view's tag for getView to read back.
         */
        private class ViewHolder {
            final TextView quantity;
            final TextView item;
            final TextView modifiers;
            final LinearLayout childModifiers;
            final TextView price;
            final ImageView itemArrow;
            final SwipeLayout swipeLayout;
            final LinearLayout itemContainer;
            final ImageView edit;
            final ImageView favorite;
            final ImageView delete;
            final TextView instructions;
            final ImageView dayPartItemInfo;
            final TextView dayPartItemInfoText;
            final ConstraintLayout constraint;

            private ViewHolder(final View view) {
                constraint = view.findViewById(R.id.constraint);
                quantity = (TextView) view.findViewById(R.id.quantity);

                dayPartItemInfo = view.findViewById(R.id.dayPartItemInfo);
                dayPartItemInfoText = view.findViewById(R.id.dayPartItemInfoText);
                item = (TextView) view.findViewById(R.id.item);
                modifiers = (TextView) view.findViewById(R.id.modifiers);
                childModifiers = view.findViewById(R.id.childModifiers);
                price = (TextView) view.findViewById(R.id.price);
                itemArrow = (ImageView) view.findViewById(R.id.itemArrow);
                swipeLayout = view.findViewById(R.id.swipeLayout);
                edit = (ImageView) view.findViewById(R.id.itemEditButton);
                delete = (ImageView) view.findViewById(R.id.delete);
                itemContainer = view.findViewById(R.id.itemContainer);
                favorite = view.findViewById(R.id.favorite);
                instructions = view.findViewById(R.id.instructions);

                // getView casts this tag back on reuse, so every inflated row must pass through
                // this constructor.
                view.setTag(this);
            }
        }

        private class DeleteClickListener implements View.OnClickListener {

            private final MenuItem item;

            private DeleteClickListener(final MenuItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // Does nothing unless editable; a null item list posts EmptyOrderEvent instead of
                // asking for confirmation.
                if (isOrderEditable) {
                    if (order.getItems() == null) {
                        post(new EmptyOrderEvent());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage(R.string.orderDetailsDeleteConfirmationMessage);
                        builder.setPositiveButton(R.string.orderDetailsDeleteConfirmationAcceptButton, (dialogInterface, i) -> {
                            // Editability is checked again at confirm time, because the flag can
                            // change while the dialog is open.
                            if (isOrderEditable) {
                                showProgressDialog();
                                // After a successful removal an empty order clears the last known
                                // order id, the active order and the user payment data, posts a
                                // reload and closes the host activity; otherwise it only posts a
                                // reload.
                                order.removeItemFromOrder(item, new Response() {
                                    @Override
                                    public void complete(Object object) {
                                        AnalyticsUtility.getInstance(getContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder());
                                        hideProgressDialog();
                                        updateUI(order);
                                        if (order.getItems() == null || order.getItems().isEmpty()) {
                                            OrderManager.INSTANCE.clearLastKnownOrderId();
                                            OrderManager.INSTANCE.setActiveOrder(null);
                                            CAFApplication.getInstance().setUserPaymentData(null);
                                            post(new ActiveOrderRetrievedEvent());
                                            requireActivity().finish();
                                        } else {
                                            post(new ActiveOrderRetrievedEvent());
                                        }
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        hideProgressDialog();
                                        if (throwable instanceof TokenRevokedException) {
                                            post(new UserTokenRevokedEvent());
                                        }

                                        String message;
                                        String code = null;

                                        if (throwable instanceof WebErrorSet) {
                                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                                message = error.getMessage();
                                                code = error.getCode();
                                            } else {
                                                message = getString(R.string.errorGeneric);
                                            }
                                        } else {
                                            message = getString(R.string.errorGeneric);
                                        }

                                        post(new ErrorEvent(message, code));
                                    }
                                });
                            }
                        });

                        // The decline button has no action; the dialog simply closes.
                        builder.setNegativeButton(R.string.orderDetailsDeleteConfirmationDeclineButton, (dialogInterface, i) -> {

                        });

                        builder.show();
                    }
                }
            }
        }

        private class EditClickListener implements View.OnClickListener {
            private final MenuItem item;

            private EditClickListener(final MenuItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // Edits start only for editable orders; editItem may fetch a menu before opening
                // the editor.
                if (isOrderEditable) {
                    editItem(item);
                }
            }
        }

        private class FavoriteClickListener implements View.OnClickListener {

            private final MenuItem item;

            private FavoriteClickListener(final MenuItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View view) {
                // The order mode is used only when adding a favorite.
                final String orderMode = CAFUtility.getOrderMode();
                if (isItemFavorite(item)) {
                    final String id = item.getFavoriteItemId();
                    FavoriteItem favorite = new FavoriteItem();
                    favorite.setId(id);
                    // The id is cleared and the reload posted before the request, so the empty
                    // heart shows at once; the error path restores the saved id.
                    item.setFavoriteItemId(null);
                    post(new ActiveOrderRetrievedEvent(false));
                    MenuManager.INSTANCE.removeFavoriteItem(favorite, new Response() {
                        @Override
                        public void complete(Object object) {
                            item.setFavoriteItemId(null);
                            // In checkout the active order's item is updated too, then the
                            // favorites list is fetched again; if the order update fails, the
                            // active order is fetched instead. Every path ends by posting both
                            // events.
                            if (isCheckout) {
                                OrderManager.INSTANCE.getActiveOrder().updateFavoriteItemIdInOrder(item, null, new Response() {
                                    @Override
                                    public void complete(Object object) {
                                        MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                                            @Override
                                            public void complete(Object object) {
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                                post(new ActiveOrderRetrievedEvent(false));
                                            }

                                            @Override
                                            public void error(Throwable throwable) {
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                                post(new ActiveOrderRetrievedEvent(false));
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        Date pickupDate = null;
                                        if (CAFApplication.getInstance().getUserPaymentData() != null) {
                                            pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                                        }
                                        OrderManager.INSTANCE.retrieveActiveOrder(pickupDate, new Response() {
                                            @Override
                                            public void complete(Object object) {
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                                post(new ActiveOrderRetrievedEvent(false));
                                            }

                                            @Override
                                            public void error(Throwable throwable) {
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                                post(new ActiveOrderRetrievedEvent(false));
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Outside checkout only the reload is posted.
                                hideProgressDialog();
                                post(new ActiveOrderRetrievedEvent(false));
                            }
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                            if (throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            item.setFavoriteItemId(id);
                            post(new ActiveOrderRetrievedEvent(false));

                            String message;
                            String code = null;

                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                if (error.getMessage() != null && error.getMessage().length() > 0) {
                                    message = error.getMessage();
                                    code = error.getCode();
                                } else {
                                    message = getString(R.string.errorGeneric);
                                }
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                            post(new ErrorEvent(message, code));

                        }
                    });

                } else {
                    // A non-null id makes isItemFavorite true at once, so the filled heart shows
                    // before the request finishes; success replaces it with the server's id, and
                    // failure resets it to null.
                    item.setFavoriteItemId("fav");
                    post(new ActiveOrderRetrievedEvent(false));
                    MenuManager.INSTANCE.addFavoriteItem(item, orderMode, new Response() {
                        @Override
                        public void complete(Object object) {
                            JsonObject jsonObject = (JsonObject) object;
                            // The response is expected to be a JSON object whose "id" field holds
                            // the new favorite's id.
                            final String favoriteItemId = jsonObject.get("id").getAsString();
                            item.setFavoriteItemId(favoriteItemId);
                            if (isCheckout) {
                                OrderManager.INSTANCE.getActiveOrder().updateFavoriteItemIdInOrder(item, favoriteItemId, new Response() {
                                    @Override
                                    public void complete(Object object) {
                                        MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                                            @Override
                                            public void complete(Object object) {
                                                post(new ActiveOrderRetrievedEvent(false));
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                            }

                                            @Override
                                            public void error(Throwable throwable) {
                                                post(new ActiveOrderRetrievedEvent(false));
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(Throwable throwable) {
                                        Date pickupDate = null;
                                        if (CAFApplication.getInstance().getUserPaymentData() != null) {
                                            pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                                        }
                                        OrderManager.INSTANCE.retrieveActiveOrder(pickupDate, new Response() {
                                            @Override
                                            public void complete(Object object) {
                                                post(new ActiveOrderRetrievedEvent(false));
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                            }

                                            @Override
                                            public void error(Throwable throwable) {
                                                post(new ActiveOrderRetrievedEvent(false));
                                                post(new FavoriteItemsRetrievedEvent(CheckoutActivity.class));
                                            }
                                        });
                                    }
                                });
                            } else {
                                // Outside checkout the item already holds the new id, so a reload
                                // alone redraws the heart.
                                post(new ActiveOrderRetrievedEvent(false));
                            }
                        }

                        @Override
                        public void error(Throwable throwable) {
                            if (throwable instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            item.setFavoriteItemId(null);
                            post(new ActiveOrderRetrievedEvent(false));

                            String message;
                            String code = null;

                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                if (error.getMessage() != null && error.getMessage().length() > 0) {
                                    message = error.getMessage();
                                    code = error.getCode();
                                } else {
                                    message = getString(R.string.errorGeneric);
                                }
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                            post(new ErrorEvent(message, code));
                        }
                    });
                }
            }
        }

        /**
         * A tap on the row closes an open swipe whenever swiping is enabled, but opens a closed
         * one only for editable orders.
         */
        private class ItemClickListener implements View.OnClickListener {

            private final SwipeLayout swipeLayout;

            private ItemClickListener(final SwipeLayout swipeLayout) {
                this.swipeLayout = swipeLayout;
            }

            @Override
            public void onClick(final View v) {
                final SwipeLayout.Status openStatus = swipeLayout.getOpenStatus();
                if (swipeLayout.isSwipeEnabled()) {
                    if (openStatus.equals(SwipeLayout.Status.Open)) {
                        swipeLayout.close(true);
                    } else if (openStatus.equals(SwipeLayout.Status.Close) && isOrderEditable) {
                        swipeLayout.open(true);
                    }
                }
            }
        }

        /**
         * Opens a dialog listing the item's day schedule.
         */
        private class OnDayPartItemInfoClickListener implements View.OnClickListener {
            final List<MenuItemDaySchedule> schedule;

            private OnDayPartItemInfoClickListener(final List<MenuItemDaySchedule> schedule) {
                this.schedule = schedule;
            }

            @Override
            public void onClick(final View v) {
                ItemAvailabilityInfoDialog itemAvailabilityInfoDialog = new ItemAvailabilityInfoDialog(schedule);
                // A freshly built dialog is never added yet, so only a missing fragment manager
                // stops it from being shown.
                if (!itemAvailabilityInfoDialog.isAdded() && getFragmentManager() != null) {
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.add(itemAvailabilityInfoDialog, "");
                    transaction.commitNowAllowingStateLoss();
                }
            }
        }
    }
}
