/*
 * Shows a bottom sheet for picking how an order is fulfilled: dine-in, take-out, delivery,
 * drive-thru, curbside, catering or shipping. The host sets the availability flags with
 * setOrderAvailability and the guest pickup listener before the view is built, because
 * onCreateView reads them once. onCreateView shows a row only when its flag is set and, for most
 * types, the app settings also allow it on mobile. It then marks the current type with a check and
 * bold text. A tap on another row goes through changeOrderType, which stores the new OrderData,
 * posts an OrderTypeChangeEvent on the bus and sends the user to the next screen.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.OrderData.PICKUP_TYPE;
import com.ixverix.android.cardfreecomponents.databinding.BottomsheetChangePickupBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderTypeChangeEvent;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.OrderMode;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Bus;

import java.util.List;

import javax.inject.Inject;

/**
 * Rows start hidden in the layout, so onCreateView only ever switches them to visible.
 */
public class OrderTypeBottomSheetDialogFragment extends BottomSheetDialogFragment {
    /**
     * View binding; it exists only between onCreateView and onDestroyView.
     */
    private BottomsheetChangePickupBinding binding;
    /**
     * Called after a switch to take-out, dine-in or catering so the host can continue its pickup
     * flow. A null value skips that step.
     */
    private View.OnClickListener guestPickupListener;
    /**
     * Availability flags from the host; onCreateView reads them, so they must be set before the
     * view is created.
     */
    private boolean dineInAvailable = false;
    private boolean takeOutAvailable = false;
    private boolean deliveryAvailable = false;
    private boolean driveThruAvailable = false;
    private boolean curbsideAvailable = false;
    private boolean cateringAvailable = false;
    private boolean shippingAvailable = false;

    /**
     * Filled in by the constructor's injection call; changeOrderType posts order-type and
     * active-order events on it.
     */
    @Inject
    public Bus bus;

    /**
     * Injection runs at construction, so the bus is ready before any lifecycle callback.
     */
    public OrderTypeBottomSheetDialogFragment() {
        CAFApplication.getInstance().getCFComponentsInjector().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = BottomsheetChangePickupBinding.inflate(inflater, container, false);

        // The current type decides which row gets the check mark; take-out is assumed when no
        // order data exists yet.
        OrderData.PICKUP_TYPE currentPickup;
        if (CAFApplication.getInstance().getOrderData() != null) {
            currentPickup = CAFApplication.getInstance().getOrderData().getPickupType();
        } else {
            currentPickup = PICKUP_TYPE.TAKE_OUT;
        }

        // Each mode's mobile flag becomes the matching "allowed" flag. Types match
        // case-insensitively, "Pickup" maps to take-out, and other types are ignored. If a type
        // appears twice, the later entry wins. A null list leaves everything disallowed.
        List<OrderMode> availableOrderModes = AppSettingsManager.INSTANCE.getAvailableOrderModes();
        boolean dineInAllowed = false;
        boolean takeOutAllowed = false;
        boolean deliveryAllowed = false;
        boolean cateringAllowed = false;
        boolean shippingAllowed = false;
        if (availableOrderModes != null) {
            for (OrderMode mode : availableOrderModes) {
                if (mode.getType().equalsIgnoreCase("Pickup")) {
                    takeOutAllowed = mode.getMobile();
                } else if (mode.getType().equalsIgnoreCase("Delivery")) {
                    deliveryAllowed = mode.getMobile();
                } else if (mode.getType().equalsIgnoreCase("DineIn")) {
                    dineInAllowed = mode.getMobile();
                } else if (mode.getType().equalsIgnoreCase("Catering")) {
                    cateringAllowed = mode.getMobile();
                } else if (mode.getType().equalsIgnoreCase("Shipping")) {
                    shippingAllowed = mode.getMobile();
                }
            }
        }

        // A row appears only if the host marked it available and the settings allow it on mobile.
        // For example, deliveryAvailable true with a Delivery mode whose getMobile is false keeps
        // delivery hidden.
        if (dineInAvailable && dineInAllowed) {
            binding.dineInTypeContainer.setVisibility(View.VISIBLE);
            binding.dineInTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.DINE_IN));
            binding.dineInTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.DINE_IN));
        }

        if (takeOutAvailable && takeOutAllowed) {
            binding.pickupTypeContainer.setVisibility(View.VISIBLE);
            binding.pickupTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.TAKE_OUT));
            binding.pickupTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.TAKE_OUT));
        }
        if (deliveryAvailable && deliveryAllowed) {
            binding.deliveryTypeContainer.setVisibility(View.VISIBLE);
            binding.deliveryTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.DELIVERY));
            binding.deliveryTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.DELIVERY));
        }

        // Drive-thru and curbside skip the settings check. setOrderAvailability always sets both
        // flags to false, so these rows never appear through this class.
        if (driveThruAvailable) {
            binding.driveThruTypeContainer.setVisibility(View.VISIBLE);
            binding.driveThruTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.DRIVE_THRU));
            binding.driveThruTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.DRIVE_THRU));
        }

        if (curbsideAvailable) {
            binding.curbsideTypeContainer.setVisibility(View.VISIBLE);
            binding.curbsideTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.CURBSIDE));
            binding.curbsideTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.CURBSIDE));
        }

        if (cateringAvailable && cateringAllowed) {
            binding.cateringTypeContainer.setVisibility(View.VISIBLE);
            binding.cateringTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.CATERING));
            binding.cateringTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.CATERING));
        }

        if (shippingAvailable && shippingAllowed) {
            binding.shippingTypeContainer.setVisibility(View.VISIBLE);
            binding.shippingTypeContainer.setOnClickListener(view -> changeOrderType(PICKUP_TYPE.SHIPPING));
            binding.shippingTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), PICKUP_TYPE.SHIPPING));
        }

        // Replaces the current row's click listener with dismiss, so choosing the type already in
        // use just closes the sheet. Only the first matching branch applies, so at most one row is
        // marked.
        if (currentPickup != null) {
            TextView orderModeText = null;
            if (takeOutAvailable && currentPickup.name().equals(PICKUP_TYPE.TAKE_OUT.name())) {
                orderModeText = binding.pickupTypeText;
                binding.pickupCheck.setVisibility(View.VISIBLE);
                binding.pickupTypeContainer.setOnClickListener(view -> dismiss());
            } else if (deliveryAvailable && currentPickup.name().equals(PICKUP_TYPE.DELIVERY.name())) {
                orderModeText = binding.deliveryTypeText;
                binding.deliveryCheck.setVisibility(View.VISIBLE);
                binding.deliveryTypeContainer.setOnClickListener(view -> dismiss());
            } else if (dineInAvailable && currentPickup.name().equals(PICKUP_TYPE.DINE_IN.name())) {
                orderModeText = binding.dineInTypeText;
                binding.dineInCheck.setVisibility(View.VISIBLE);
                binding.dineInTypeContainer.setOnClickListener(view -> dismiss());
            } else if (driveThruAvailable && currentPickup.name().equals(PICKUP_TYPE.DRIVE_THRU.name())) {
                orderModeText = binding.driveThruTypeText;
                binding.driveThruCheck.setVisibility(View.VISIBLE);
                binding.driveThruTypeContainer.setOnClickListener(view -> dismiss());
            } else if (curbsideAvailable && currentPickup.name().equals(PICKUP_TYPE.CURBSIDE.name())) {
                orderModeText = binding.curbsideTypeText;
                binding.curbsideCheck.setVisibility(View.VISIBLE);
                binding.curbsideTypeContainer.setOnClickListener(view -> dismiss());
            } else if (cateringAvailable && currentPickup.name().equals(PICKUP_TYPE.CATERING.name())) {
                orderModeText = binding.cateringTypeText;
                binding.cateringCheck.setVisibility(View.VISIBLE);
                binding.cateringTypeContainer.setOnClickListener(view -> dismiss());
            } else if (shippingAvailable && currentPickup.name().equals(PICKUP_TYPE.SHIPPING.name())) {
                orderModeText = binding.shippingTypeText;
                binding.shippingCheck.setVisibility(View.VISIBLE);
                binding.shippingTypeContainer.setOnClickListener(view -> dismiss());
            }

            // Highlights the current row's label with the primary colour and a bold font loaded
            // from the app's assets.
            if (orderModeText != null) {
                orderModeText.setTextColor(getResources().getColor(R.color.primary1, null));
                orderModeText.setTypeface(Typeface.createFromAsset(requireContext().getAssets(),
                        "fonts/Roboto-Bold.ttf"));
            }
        }

        binding.cancel.setOnClickListener(view -> dismiss());

        return binding.getRoot();
    }

    /**
     * Dropping the binding here lets the view hierarchy be released while the fragment instance
     * may live on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Switches the order type. When the active order already has items, a confirmation dialog
     * appears first. Confirming does the switch and also clears the active order and last known
     * order id, then posts ActiveOrderRetrievedEvent. With an empty or missing order, the switch
     * happens at once and the active order is left alone.
     */
    private void changeOrderType(PICKUP_TYPE orderType) {
        if (OrderManager.INSTANCE.getActiveOrder() != null && OrderManager.INSTANCE.getActiveOrder().getItems().size() > 0) {
            // Arguments are two drawables, title, message, negative label and positive label, in
            // that order.
            final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(requireContext(), R.drawable.img_plate_fork), ContextCompat.getDrawable(requireContext(), R.drawable.ic_close_badge),
                    getResources().getString(R.string.locationChangeTitle),
                    getResources().getString(R.string.changeOrderModeMessage),
                    getResources().getString(R.string.locationChangeNegativeButton),
                    getResources().getString(R.string.continueCamel));
            // The sheet is dismissed before routing, so a delivery choice opens the address list
            // over the host rather than the sheet.
            dialog.setPositiveButtonOnClickListener(v -> {
                CAFApplication.getInstance().setOrderData(new OrderData(orderType));
                bus.post(new OrderTypeChangeEvent(orderType));
                dialog.dismiss();
                dismiss();
                // Routing on confirm: take-out and dine-in pass the clicked dialog button to the
                // guest listener, delivery and shipping open the address list, and catering passes
                // the pickup row view. Drive-thru and curbside only change the type.
                if (orderType == PICKUP_TYPE.TAKE_OUT || orderType == PICKUP_TYPE.DINE_IN) {
                    if (guestPickupListener != null) {
                        guestPickupListener.onClick(v);
                    }
                } else if (orderType == PICKUP_TYPE.DELIVERY || orderType == PICKUP_TYPE.SHIPPING) {
                    startActivity(new Intent(getContext(), CAFDeliveryAddressListActivity.class));
                } else if (orderType == PICKUP_TYPE.CATERING) {
                    if (guestPickupListener != null) {
                        guestPickupListener.onClick(binding.pickupTypeContainer);
                    }
                }

                // Clearing happens only on this confirmed path, after the new type is posted, so
                // listeners of ActiveOrderRetrievedEvent see no active order.
                OrderManager.INSTANCE.setActiveOrder(null);
                OrderManager.INSTANCE.clearLastKnownOrderId();
                bus.post(new ActiveOrderRetrievedEvent());
            });
            // Committed immediately, even after state is saved, so the dialog shows without
            // waiting for a pending transaction.
            if (!dialog.isAdded()) {
                requireActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(dialog, "")
                        .commitNowAllowingStateLoss();
            }
        } else {
            CAFApplication.getInstance().setOrderData(new OrderData(orderType));
            bus.post(new OrderTypeChangeEvent(orderType));
            dismiss();
            // Without items to lose, routing matches the confirmed path, except the guest listener
            // always receives the pickup row view.
            if (orderType == PICKUP_TYPE.DINE_IN) {
                if (guestPickupListener != null) {
                    guestPickupListener.onClick(binding.pickupTypeContainer);
                }
            } else if (orderType == PICKUP_TYPE.TAKE_OUT) {
                if (guestPickupListener != null) {
                    guestPickupListener.onClick(binding.pickupTypeContainer);
                }
            } else if (orderType == PICKUP_TYPE.DELIVERY) {
                startActivity(new Intent(getContext(), CAFDeliveryAddressListActivity.class));
            } else if (orderType == PICKUP_TYPE.SHIPPING) {
                startActivity(new Intent(getContext(), CAFDeliveryAddressListActivity.class));
            } else if (orderType == PICKUP_TYPE.CATERING) {
                if (guestPickupListener != null) {
                    guestPickupListener.onClick(binding.pickupTypeContainer);
                }
            }
        }
    }

    /**
     * Must be called before the sheet's view is created. Delivery is also treated as available
     * when the client configuration enables delivery, even if the argument is false. The
     * drive-thru and curbside arguments are ignored, and both flags are forced to false.
     */
    public void setOrderAvailability(boolean dineInAvailable, boolean takeOutAvailable, boolean deliveryAvailable,
                                     boolean driveThruAvailable, boolean curbSideAvailable, boolean cateringAvailable, boolean shippingAvailable) {
        this.dineInAvailable = dineInAvailable;
        this.takeOutAvailable = takeOutAvailable;
        this.deliveryAvailable = deliveryAvailable || CAFApplication.getInstance().getClientConfiguration().isDeliveryEnabled();
        this.cateringAvailable = cateringAvailable;
        this.shippingAvailable = shippingAvailable;

        this.driveThruAvailable = false;
        this.curbsideAvailable = false;
    }

    /**
     * Optional; when it is never set, pickup-style choices only change the type and close the
     * sheet.
     */
    public void setGuestPickupListener(View.OnClickListener guestPickupListener) {
        this.guestPickupListener = guestPickupListener;
    }
}
