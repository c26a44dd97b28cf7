package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.UserPaymentData;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFUpsellFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.ShippingMethod;
import com.ixverix.android.sdk.cart.order.UpsellItem;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Checkout screen. It validates the table number field through CAFTextValidator.
 */
public class CheckoutActivity extends CAFActivity implements CAFTextValidator
{
    /**
     * Intent extra read in create. If absent, it defaults to false.
     */
    public static final String FORCE_TIME_TO_ORDER_KEY = "forceTimeToOrder";
    /**
     * Request codes must stay distinct from each other, since results are told apart by code.
     */
    public static final int SELECT_PAYMENT_REQUEST = 6;
    public static final int ANDROID_PAY_REQUEST = 2;
    public static final int REGISTER_REQUEST = 4;
    public static final int ADD_UPSELL_REQUEST = 5;
    private static final int CHANGE_STORE_REQUEST = 1;
    private static final int OFFER_DETAILS_REQUEST = 7;
    /**
     * Tip presets as fractions: 0.15 is 15 percent, 0.2 is 20 percent, 0.25 is 25 percent.
     */
    private static final double LOW_TIP = 0.15;
    private static final double MID_TIP = 0.2;
    private static final double HIGH_TIP = 0.25;
    double tip = -1;
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    String name;
    String email;
    String tableNum;
    String deliveryInstructions;
    String phoneNumber;
    String pickupDateString;
    private OrderData.PICKUP_TYPE pickupType;
    private String deliveryOffset;
    private CheckoutActivityBinding binding;
    private Date pickupDate = new Date();
    private Date asapPickupDate;
    private PaymentsClient paymentsClient;
    private Order order;
    private boolean isAsap = false;
    private List<GiftCard> giftCards;
    private double orderTotal = 1;
    private CreditCardPayment currentPaymentMethod;
    private boolean isOpeningCC = false;
    private boolean isAboveMinimum = true;
    private boolean isBelowMaximum = true;
    private boolean allowDeferredPayments = false;
    private boolean isGooglePayEnabled = true;
    private boolean isCreditCardsEnabled = true;
    private boolean isGiftCardsEnabled = false;
    private boolean isCurbsideEnabled = false;
    private boolean isDriveThruEnabled = false;
    private boolean isSquare = false;
    private boolean sendSmsReceipt = false;
    private boolean forceTimeToOrder = false;
    private ContentData content = null;

    @Override
    public void create(Bundle savedInstanceState)
    {
        binding = CheckoutActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        forceTimeToOrder = intent.getBooleanExtra(FORCE_TIME_TO_ORDER_KEY, false);

        refreshCreditCards();

        //Get providers
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        if (gateways != null)
        {
            for (MerchantPaymentGateway gateway : gateways)
            {
                // Square is matched by provider name, ignoring case. The loop does not stop early,
                // and once set the flag stays true.
                if (gateway.getProvider() != null && gateway.getProvider().equalsIgnoreCase("Square"))
                {
                    isSquare = true;
                }
            }
        }
        initContentData();

        // The address row shows when stores are enabled, when there is no order data, or for
        // delivery. Only take-out orders get the curbside and drive-thru choice.
        if(CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()
           || CAFApplication.getInstance().getOrderData() == null
           || CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY)
        {
            binding.pickupAddressContainer.setVisibility(View.VISIBLE);

            // Show pickup types for take-out orders
            if (CAFApplication.getInstance().getOrderData() != null &&
                    CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT)
            {
                // This runs before initOnClicks attaches the pickup type listener, so during
                // create the check() calls inside it do not reach that listener; the stored pickup
                // type is set directly there instead.
                updateStorePickupMethodAvailability();
            }
            else
            {
                binding.pickupTypeGroup.setVisibility(View.GONE);
            }
        }
        else
        {
            binding.pickupAddressContainer.setVisibility(View.GONE);
        }

        order = OrderManager.INSTANCE.getActiveOrder();

        // Credit card refresh, content data and address visibility have already run when the
        // screen closes here.
        if(order == null)
        {
            finish();
            return; //Nothing to do without an active order.
        }

        AnalyticsUtility.getInstance(getApplicationContext()).viewCart(order);

        if (order.getGroupOrder() != null) { binding.toMenuCTA.setText(R.string.unlockYourOrder); }
        else
        {
            binding.toMenuCTA.setText(R.string.addToYourOrder);
        }

        // Remove unfavorited items
        List<MenuItem> menuItems = order.getItems();
        if (menuItems != null)
        {
            List<FavoriteItem> favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
            // The probe FavoriteItem carries only the id, so this membership test depends on how
            // FavoriteItem defines equality. With no favorites list, no ids are cleared.
            for (MenuItem item : menuItems)
            {
                if (item.getFavoriteItemId() != null && favoriteItems != null)
                {
                    FavoriteItem tempFave = new FavoriteItem();
                    tempFave.setId(item.getFavoriteItemId());
                    if (!favoriteItems.contains(tempFave)) { item.setFavoriteItemId(null); }
                }
            }
        }

        initPaymentAvailability();
        // The order button is hidden only while Google Pay stays available, so the screen never
        // loses both payment buttons through this check.
        if (!isGooglePayEnabled)
        {
            binding.googlePayButton.setVisibility(View.GONE);
        }
        else if (!isCreditCardsEnabled && !isGiftCardsEnabled)
        {
            binding.orderButton.setVisibility(View.GONE);
        }

        //Set date and time hint colors
        int selector = getResources().getColor(R.color.medium1, null);
        int selectorDisabled = getResources().getColor(R.color.disabled1, null);

        int[][] states = new int[][]
                {
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_enabled}, // disabled
                };
        // Both states map to the same color, so hints look the same whether the field is enabled
        // or not. End icons always use the disabled color.
        int[] colors = new int[]{
                selector,
                selector
        };
        int[] colorsDisabled = new int[]{
                selectorDisabled,
                selectorDisabled
        };
        ColorStateList colorStateList = new ColorStateList(
                states,
                colors
        );
        ColorStateList colorStateListDisabled = new ColorStateList(
                states,
                colorsDisabled
        );
        binding.dateContainer.setHintTextColor(colorStateList);
        binding.dateContainer.setDefaultHintTextColor(colorStateList);
        binding.dateContainer.setEndIconTintList(colorStateListDisabled);
        binding.timeContainer.setHintTextColor(colorStateList);
        binding.timeContainer.setDefaultHintTextColor(colorStateList);
        binding.timeContainer.setEndIconTintList(colorStateListDisabled);

        // Without order data the screen behaves as take-out.
        if ((CAFApplication.getInstance().getOrderData() != null))
        {
            pickupType = CAFApplication.getInstance().getOrderData().getPickupType();
        }
        else
        {
            pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
        }

        // Shipping orders never show tipping, even when tipping is enabled.
        if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING)
        {
            initTip();
            binding.tipFullContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.tipFullContainer.setVisibility(View.GONE);
        }

        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if ((merchantOptions != null) && (merchantOptions.getOrderInstructionsEnabled()))
        {
            binding.orderInstructionsContainer.setVisibility(View.VISIBLE);
            initOrderInstructions();
        }
        else { binding.orderInstructionsContainer.setVisibility(View.GONE); }

        // Upsells appear only for a display mode of "Checkout" (case-insensitive), a non-empty
        // list and a non-group order. Every other path hides both containers.
        if (order.getUpsellDisplayMode().equalsIgnoreCase("Checkout") &&
                order.getUpsellItems() != null &&
                (!order.getUpsellItems().isEmpty()) &&
                order.getGroupOrder() == null)
        {
            if (MenuManager.INSTANCE.getMenu() != null)
            {
                // Show upsells only if at least one of them is on the menu
                boolean hasItem = false;
                // hasItem turns true at the first upsell id found in the menu and stays true, so
                // one match is enough to show the section.
                for (UpsellItem item : order.getUpsellItems())
                {
                    MenuItem tempItem = (MenuItem) ((Menu) MenuManager.INSTANCE.getMenu()).getItems().get(item.getMenuItemId());
                    if (!hasItem && tempItem == null)
                    {
                        continue;
                    }
                    hasItem = true;
                }

                if (hasItem)
                {
                    String moveUpsellToTop = "false";
                    if (AppSettingsManager.INSTANCE.getAppSettings() != null)
                    {
                        moveUpsellToTop = AppSettingsManager.INSTANCE.getAppSettings().getResourceFromKey("order-summary-move-upsell-to-top");
                    }
                    int resource = R.id.upsellContainer;
                    // Only "true" (case-insensitive) moves the fragment into the second container.
                    // A missing setting or null app settings keeps the default position.
                    if (moveUpsellToTop != null && (moveUpsellToTop.equalsIgnoreCase("true")))
                    {
                        resource = R.id.upsellContainer2;
                        binding.upsellContainer.setVisibility(View.GONE);
                        binding.upsellContainer2.setVisibility(View.VISIBLE);

                    } else {
                        binding.upsellContainer.setVisibility(View.VISIBLE);
                        binding.upsellContainer2.setVisibility(View.GONE);
                    }
                    CAFUpsellFragment upsellFragment = new CAFUpsellFragment();
                    upsellFragment.setUpsellItemList(order.getUpsellItems());
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.add(resource, upsellFragment, "CAFFeaturedFragment");
                    // This commit is allowed even after state has been saved, so the added
                    // fragment may be missing after a restore.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                else
                {
                    binding.upsellContainer.setVisibility(View.GONE);
                    binding.upsellContainer2.setVisibility(View.GONE);
                }
            }
            else { binding.upsellContainer.setVisibility(View.GONE); binding.upsellContainer2.setVisibility(View.GONE);}
        }
        else
        {
            binding.upsellContainer.setVisibility(View.GONE);
            binding.upsellContainer2.setVisibility(View.GONE);
        }

        updateStoreInfo();

        // Dine-in hides time and address, overriding the visibility set earlier in create.
        if (pickupType == OrderData.PICKUP_TYPE.DINE_IN)
        {
            binding.pickupTimeContainer.setVisibility(View.GONE);
            binding.pickupAddressContainer.setVisibility(View.GONE);

            Store currentStore = StoreManager.INSTANCE.getCurrentStore();
            if(currentStore != null) {
                boolean selectTableEnabled = false;
                List<StoreAttributes> storeAttributes = currentStore.getAttributes();
                if (storeAttributes != null) {
                    // The last table selection attribute decides
                    for (StoreAttributes attribute : storeAttributes) {
                        if (attribute.getCode() != null && attribute.getCode().equalsIgnoreCase("EnableTableSelectionForOrdering")) {
                            // The value must be exactly "true" (case-sensitive), while the code is
                            // matched ignoring case.
                            if (attribute.getValue() != null && (attribute.getValue().equals("true"))) {
                                selectTableEnabled = true;
                            } else {
                                selectTableEnabled = false;
                            }
                        }
                    }
                }

                if (selectTableEnabled) {
                    binding.tableNumberCard.setVisibility(View.VISIBLE);
                }
                else
                {
                    //Not enabled at this store
                    binding.tableNumberCard.setVisibility(View.GONE);
                }
            }
            else
            {
                //No current store
                binding.tableNumberCard.setVisibility(View.GONE);
            }
        }

        SpannableString hint = new SpannableString(getResources().getString(R.string.deliveryNotesHint));
        // The span covers the whole hint, shrinking it to 80 percent of the text size.
        hint.setSpan(new RelativeSizeSpan(0.8f), 0, getResources().getString(R.string.deliveryNotesHint).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.deliveryNotes.setHint(hint);

        binding.tableNumberHeader.setOnClickListener(view ->
        {
            if (binding.tableNumberContainer.getVisibility() == View.VISIBLE) {
                binding.tableNumberContainer.setVisibility(View.GONE);
                binding.tableNumberHeader.setEndDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_down));
            } else {
                binding.tableNumberContainer.setVisibility(View.VISIBLE);
                binding.tableNumberHeader.setEndDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_up));
            }
        });

        // This activity is the validator for the table number input.
        binding.tableNumber.setValidator(this);

        showOffers();

        showUnlockedRewards();

        enableAndroidPay();

        initOrderDetails();

        //Set pickup and date inputs based on pickup type
        if (pickupType == OrderData.PICKUP_TYPE.DELIVERY)
        {
            binding.deliveryNotes.setVisibility(View.VISIBLE);
            binding.shippingContainer.setVisibility(View.GONE);
            binding.addressHeader.setText(getResources().getString(R.string.paymentSelectDeliveryAddressHeader));
            binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectDeliveryTimeHeader));
            // Initially set delivery time offset to be ASAP
            getDeliveryASAPTime(new Response()
            {
                @Override
                public void complete(Object obj)
                {
                    JsonObject object = (JsonObject) obj;
                    deliveryOffset = parseDeliveryTimeOffset(object);
                    // The last argument is true unless the current store requires an explicit time
                    // selection.
                    getPickupTime(deliveryOffset, false, !requirePickupTimeSelection());
                }

                @Override
                public void error(Throwable error) {}
            });
        }
        else if (pickupType == OrderData.PICKUP_TYPE.SHIPPING)
        {
            binding.deliveryNotes.setVisibility(View.VISIBLE);
            binding.shippingContainer.setVisibility(View.VISIBLE);
            binding.pickupTimeContainer.setVisibility(View.GONE);
            // This plain hint replaces the 0.8 scaled hint set above, so shipping notes show the
            // hint at full size.
            binding.deliveryNotes.setHint(getResources().getString(R.string.shippingInstructionsHint));
            binding.addressHeader.setText(getResources().getString(R.string.paymentSelectShippingAddressHeader));
            getPickupTime(null, false, !requirePickupTimeSelection());
            // The adapter is set only on success. A failed estimate leaves the options list
            // without an adapter.
            estimateShipping(new Response() {
                @Override
                public void complete(Object data)
                {
                    List<ShippingMethod> methodList = OrderManager.INSTANCE.getShippingMethods();
                    ShippingMethodsAdapter adapter = new ShippingMethodsAdapter(methodList);
                    binding.shippingOptionsList.setAdapter(adapter);
                }

                @Override
                public void error(Throwable e) {

                }
            });
        }
        else
        {
            binding.shippingContainer.setVisibility(View.GONE);
            // Only delivery uses an offset. Pickup and dine-in compute time from null.
            deliveryOffset = null;
            binding.deliveryNotes.setVisibility(View.GONE);
            // The location label from content metadata is used when present. Otherwise the default
            // pickup header is shown.
            if (content != null)
            {
                MetaData contentMetaData = content.getMetaData();
                if (contentMetaData != null) { binding.addressHeader.setText(contentMetaData.getLocation()); }
                else { binding.addressHeader.setText(R.string.paymentSelectPickupAddressHeader); }
            }
            else { binding.addressHeader.setText(R.string.paymentSelectPickupAddressHeader); }
            binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectPickupTimeHeader));
            getPickupTime(null, false, !requirePickupTimeSelection());
        }

        // Listeners are attached last, after every view has its starting state, so the
        // programmatic pickup type checks made earlier in create do not fire the change listener.
        initOnClicks();
    }

    private void initOnClicks()
    {
        binding.clearOrder.setOnClickListener((view) ->
        {
            onCancelClick();
        });

        binding.close.setOnClickListener((view) ->
        {
            onCloseClick();
        });

        binding.googlePayButton.setOnClickListener((view) ->
        {
            onGooglePayClick();
        });

        binding.orderButton.setOnClickListener((view) ->
        {
            onOrderClick();
        });

        binding.toMenuCTA.setOnClickListener((view) ->
        {
            onToMenuClick();
        });

        binding.pickupAddressContainer.setOnClickListener((view) ->
        {
            onPickUpContainerClicked();
        });

        // The container, time and date fields share one listener, so a tap on any of them opens
        // the same picker.
        View.OnClickListener dateClickListener = view -> {
            onPickupTimeContainerClick();
        };

        binding.pickupTimeContainer.setOnClickListener(dateClickListener);
        binding.pickupTime.setOnClickListener(dateClickListener);
        binding.pickupDate.setOnClickListener(dateClickListener);

        // Any id other than curbside or drive-thru, including the none-checked id, records INSIDE.
        // The shared UserPaymentData is created if absent and stored back on every change.
        binding.pickupTypeGroup.pickupTypeContainer.setOnCheckedChangeListener((group, checkedId) -> {
            binding.pickupTypeGroup.setError(false);
            handleOrderMinMax();
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null)
            {
                userPaymentData = new UserPaymentData();
            }

            if (checkedId == R.id.curbsidePickup) {
                userPaymentData.setPickupType(UserPaymentData.PICKUP_TYPE.CURBSIDE);
            } else if (checkedId == R.id.driveThruPickup) {
                userPaymentData.setPickupType(UserPaymentData.PICKUP_TYPE.DRIVE_THRU);
            } else {
                userPaymentData.setPickupType(UserPaymentData.PICKUP_TYPE.INSIDE);
            }
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
            enableSubmit();

        });
    }

    private void updateStorePickupMethodAvailability(){
        // Clear pickup type checks
        binding.pickupTypeGroup.pickupTypeContainer.clearCheck();

        // Getting Store Attributes
        List<StoreAttributes> attributes = new ArrayList<>();
        if (StoreManager.INSTANCE.getCurrentStore() != null &&
            StoreManager.INSTANCE.getCurrentStore().getAttributes() != null)
        {
            attributes = StoreManager.INSTANCE.getCurrentStore().getAttributes();
        }

        // Getting pickup methods availability
        this.isCurbsideEnabled = false;
        this.isDriveThruEnabled = false;
        UserPaymentData.PICKUP_TYPE preferredStorePickupMethod = UserPaymentData.PICKUP_TYPE.INSIDE;
        // This is an else-if chain, so an attribute that matches Curbside or DriveThrough is never
        // tested as a default flag. When an attribute repeats, the last match wins.
        for (StoreAttributes attribute : attributes)
        {
            if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Curbside)) {
                this.isCurbsideEnabled = StoreUtility.isAttributeEnabled(attribute);
            }
            else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.DriveThrough)) {
                this.isDriveThruEnabled = StoreUtility.isAttributeEnabled(attribute);
            }
            else if (StoreUtility.isAttributeEnabled(attribute,
                    StoreUtility.STORE_ATTRIBUTES.DefaultToCurbsidePickup)) {
                preferredStorePickupMethod = UserPaymentData.PICKUP_TYPE.CURBSIDE;
            }
            else if (StoreUtility.isAttributeEnabled(attribute,
                    StoreUtility.STORE_ATTRIBUTES.DefaultToDriveThroughPickup)) {
                preferredStorePickupMethod = UserPaymentData.PICKUP_TYPE.DRIVE_THRU;
            }
        }

        // Updating pickup methods availability
        if (this.isCurbsideEnabled || this.isDriveThruEnabled)
        {
            binding.pickupTypeGroup.setVisibility(View.VISIBLE);

            binding.pickupTypeGroup.setDriveThruLabel(CAFUtility.getDriveThruLabel(getResources()));
            binding.pickupTypeGroup.setCurbsideLabel(CAFUtility.getCurbsideLabel(getResources()));
            binding.pickupTypeGroup.setInsideLabel(CAFUtility.getInsideLabel(getResources()));

            // Store a new UserPaymentData right away so the resolution below and the listener
            // share one instance.
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null)
            {
                userPaymentData = new UserPaymentData();
                CAFApplication.getInstance().setUserPaymentData(userPaymentData);
            }

            // Show only the enabled pickup methods
            binding.pickupTypeGroup.curbsidePickup.setVisibility(this.isCurbsideEnabled ?
                    View.VISIBLE : View.GONE);
            binding.pickupTypeGroup.driveThruPickup.setVisibility(this.isDriveThruEnabled ?
                    View.VISIBLE : View.GONE);

            // Resolve pickup type depending on store attributes
            if (userPaymentData.getPickupType() == UserPaymentData.PICKUP_TYPE.UNKNOWN) {
                if(this.isCurbsideEnabled &&
                   preferredStorePickupMethod == UserPaymentData.PICKUP_TYPE.CURBSIDE) {
                    userPaymentData.setPickupType(UserPaymentData.PICKUP_TYPE.CURBSIDE);
                }
                else if(this.isDriveThruEnabled &&
                        preferredStorePickupMethod == UserPaymentData.PICKUP_TYPE.DRIVE_THRU) {
                    userPaymentData.setPickupType(UserPaymentData.PICKUP_TYPE.DRIVE_THRU);
                }
            }
            else if(
                    (userPaymentData.getPickupType() == UserPaymentData.PICKUP_TYPE.CURBSIDE &&
                            !this.isCurbsideEnabled) ||
                            (userPaymentData.getPickupType() == UserPaymentData.PICKUP_TYPE.DRIVE_THRU &&
                                    !this.isDriveThruEnabled)
            ) {
                userPaymentData.setPickupType(preferredStorePickupMethod);
            }

            // Checking triggers the change listener
            if(requirePickupMethodSelection()){
                binding.pickupTypeGroup.pickupTypeContainer.clearCheck();
            }
            else{
                // UNKNOWN, left when the preferred method is not enabled, falls through to the
                // inside button; once the listener is attached, that check then records INSIDE.
                switch (userPaymentData.getPickupType()){
                    case DRIVE_THRU:
                        binding.pickupTypeGroup.pickupTypeContainer.check(R.id.driveThruPickup);
                        break;
                    case CURBSIDE:
                        binding.pickupTypeGroup.pickupTypeContainer.check(R.id.curbsidePickup);
                        break;
                    case INSIDE:
                    default:
                        binding.pickupTypeGroup.pickupTypeContainer.check(R.id.insidePickup);
                }
            }
        }
        else
        {
            binding.pickupTypeGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Cards are fetched only for logged-in users. Results arrive as events, and errors other than
     * a revoked token are dropped.
     */
    private void refreshCreditCards()
    {
        if (OauthManager.INSTANCE.isLoggedIn())
        {
            PaymentManager.INSTANCE.retrieveCreditCards(new Response()
            {
                @Override
                public void complete(Object obj)
                {
                    post(new CreditCardsRetrievedEvent());
                }

                @Override
                public void error(Throwable t)
                {
                    if (t instanceof TokenRevokedException) { post(new UserTokenRevokedEvent()); }
                }
            });
        }
    }

    /**
     * Both checks read the current store at call time, so a store change is seen on the next call.
     */
    private boolean requirePickupTimeSelection()
    {
        return StoreUtility.isAttributeEnabled(StoreManager.INSTANCE.getCurrentStore(),
                StoreUtility.STORE_ATTRIBUTES.RequirePickUpTimeSelection);
    }

    private boolean requirePickupMethodSelection()
    {
        return StoreUtility.isAttributeEnabled(StoreManager.INSTANCE.getCurrentStore(),
                StoreUtility.STORE_ATTRIBUTES.RequirePickupMethodSelection);
    }
}
