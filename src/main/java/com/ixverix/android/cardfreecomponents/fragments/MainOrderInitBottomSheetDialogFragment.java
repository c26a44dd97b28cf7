package com.ixverix.android.cardfreecomponents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData.PICKUP_TYPE;
import com.ixverix.android.cardfreecomponents.databinding.BottomsheetMainorderInitBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.OrderSelectorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.OrderMode;
import com.ixverix.android.sdk.store.Store;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

/**
 * Bottom sheet that asks how an order starts: pickup, delivery, dine-in, catering or shipping. A
 * row shows when the client configuration enables the mode, the merchant's order modes allow it
 * on mobile (when that list is loaded and not empty), and, when a store was given, the store has
 * the matching attribute enabled. Tapping a row closes the sheet and hands the choice to the
 * listener.
 */
public class MainOrderInitBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private BottomsheetMainorderInitBinding binding;
    private final Store store;
    private final OrderSelectorInterface listener;

    /**
     * Used by the fragment manager when it recreates the sheet. Without a listener the sheet has
     * nothing to report to, so it closes at once.
     */
    public MainOrderInitBottomSheetDialogFragment() {
        this(null, null);
    }

    public MainOrderInitBottomSheetDialogFragment(OrderSelectorInterface listener) {
        this(null, listener);
    }

    public MainOrderInitBottomSheetDialogFragment(Store store, OrderSelectorInterface listener) {
        this.store = store;
        this.listener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = BottomsheetMainorderInitBinding.inflate(inflater, container, false);
        if (listener == null) {
            dismissAllowingStateLoss();
            return binding.getRoot();
        }

        CAFConfig config = CAFApplication.getInstance().getClientConfiguration();
        List<OrderMode> orderModes = AppSettingsManager.INSTANCE.getAvailableOrderModes();

        setUpOption(binding.mainOrderInitPickupOption, binding.pickupTypeText, binding.pickupIcon, R.drawable.order_pickup, PICKUP_TYPE.TAKE_OUT,
                config.isPickupEnabled() && isModeAllowed(orderModes, "Pickup") && isStoreOption(StoreUtility.STORE_ATTRIBUTES.TakeOut),
                view -> listener.onPickupClick());
        setUpOption(binding.mainOrderInitDeliveryOption, binding.deliveryTypeText, binding.deliveryIcon, R.drawable.order_delivery, PICKUP_TYPE.DELIVERY,
                config.isDeliveryEnabled() && isModeAllowed(orderModes, "Delivery") && isStoreOption(StoreUtility.STORE_ATTRIBUTES.Delivery),
                view -> listener.onDeliveryClick());
        setUpOption(binding.mainOrderInitDineInOption, binding.dineInTypeText, binding.dineInIcon, R.drawable.img_plate_fork, PICKUP_TYPE.DINE_IN,
                config.isDineInEnabled() && isModeAllowed(orderModes, "DineIn") && isStoreOption(StoreUtility.STORE_ATTRIBUTES.DineIn),
                view -> listener.onDineInClick());
        setUpOption(binding.mainOrderInitCateringOption, binding.cateringTypeText, binding.cateringIcon, R.drawable.order_catering, PICKUP_TYPE.CATERING,
                config.isCateringEnabled() && isModeAllowed(orderModes, "Catering") && isStoreOption(StoreUtility.STORE_ATTRIBUTES.CateringOrdering),
                view -> listener.onCateringClick());
        setUpOption(binding.mainOrderInitShippingOption, binding.shippingTypeText, binding.shippingIcon, R.drawable.order_shipping, PICKUP_TYPE.SHIPPING,
                config.isShippingEnabled() && isModeAllowed(orderModes, "Shipping") && isStoreOption(StoreUtility.STORE_ATTRIBUTES.Shipping),
                view -> listener.onShippingClick());

        binding.mainOrderInitClose.setImageResource(R.drawable.wl_close_header);
        binding.mainOrderInitClose.setOnClickListener(view -> dismiss());

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Shows or hides one row. A shown row gets the mode's label and closes the sheet before it
     * runs its action.
     */
    private void setUpOption(View row, TextView label, ImageView icon, int iconRes, PICKUP_TYPE type,
                             boolean available, View.OnClickListener action) {
        if (!available) {
            row.setVisibility(View.GONE);
            return;
        }
        row.setVisibility(View.VISIBLE);
        label.setText(CAFUtility.getOrderModeLabel(getResources(), type));
        icon.setImageResource(iconRes);
        row.setOnClickListener(view -> {
            dismiss();
            action.onClick(view);
        });
    }

    /**
     * The merchant's order modes decide when the list is loaded and not empty. Types match
     * ignoring case, and a later entry of the same type wins. A type missing from the list is off.
     */
    private static boolean isModeAllowed(List<OrderMode> orderModes, String type) {
        if (orderModes == null || orderModes.isEmpty()) {
            return true;
        }
        boolean allowed = false;
        for (OrderMode mode : orderModes) {
            if (mode.getType() != null && mode.getType().equalsIgnoreCase(type)) {
                allowed = mode.getMobile();
            }
        }
        return allowed;
    }

    /**
     * Without a store every mode passes; with one, the store must have the attribute enabled.
     */
    private boolean isStoreOption(StoreUtility.STORE_ATTRIBUTES attribute) {
        return store == null || StoreUtility.isAttributeEnabled(store, attribute);
    }
}
