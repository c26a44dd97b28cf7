/*
 * Runs the checkout screen for the active order. create reads shared state (the active order, the
 * current store, merchant settings, and app-wide OrderData and UserPaymentData), builds the
 * pickup, tip, offer, upsell and address sections, and requests pickup or delivery times. Each
 * tip, pickup-method or time choice updates tip, pickupDate, isAsap and UserPaymentData, then
 * reruns checkOrderTotal, handleOrderMinMax and enableSubmit, which decide whether the order and
 * Google Pay buttons are enabled. Payment goes through onOrderClick or onGooglePayClick, then
 * onActivityResult, then finishCCPay or finishAndroidPay, and ends in placeOrder. placeOrder may
 * first show pickup-time warnings, then purchases and opens the receipt.
 */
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
import android.widget.TextView;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.interfaces.AccountVerificationListener;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.ShippingData;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.loyalty.LoyaltyOptions;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.StoreValidation;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderAttributes;
import com.ixverix.android.sdk.store.StorePickupTimeData;
import com.google.gson.JsonElement;
import java.util.Calendar;
import android.content.Context;
import android.text.InputFilter;
import android.text.Spannable;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import com.ixverix.android.cardfreecomponents.util.MoneyInputFilter;
import com.ixverix.android.sdk.settings.objects.TipOption;
import java.math.BigDecimal;
import java.math.RoundingMode;
import android.graphics.Rect;
import android.text.format.DateUtils;
import com.ixverix.android.cardfreecomponents.androidpay.AndroidPayManager;
import com.ixverix.android.cardfreecomponents.dialogs.TimePickerDialog;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.EmptyOrderEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.squareup.otto.Subscribe;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.util.Optional;
import org.json.JSONObject;
import sqip.GooglePay;
import com.ixverix.android.cardfreecomponents.dialogs.ItemOutOfStockDialog;
import com.ixverix.android.cardfreecomponents.dialogs.ItemsUnavailableDialog;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.ItemsUnavailableDialogListener;
import com.ixverix.android.sdk.cart.order.DeliveryOrder;
import com.ixverix.android.sdk.cart.order.PurchaseOrder;
import com.ixverix.android.sdk.store.StoreAddress;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonWithHighlightedSubmessageAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonWithSubmessageAlertDialog;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.PendingOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import java.util.concurrent.atomic.AtomicInteger;
import android.app.Activity;
import android.os.Handler;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupInputDialog;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.payment.AndroidPayPayment;
import com.ixverix.android.sdk.user.User;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.CardInfo;
import com.google.android.gms.wallet.PaymentData;
import java.io.IOException;
import org.json.JSONException;
import sqip.Card;
import com.ixverix.android.cardfreecomponents.data.OrderData.PICKUP_TYPE;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.OrderTypeChangeEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.sdk.cart.order.ShippingOrder;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.bumptech.glide.request.target.Target;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.order.Currency;
import com.google.android.material.internal.CheckableImageButton;

/**
 * Implements CAFTextValidator so the table-number field can call isValid. Every validation of that
 * field also reruns enableSubmit, so the submit buttons follow the table number as the user types
 * it.
 */
public class CheckoutActivity extends CAFActivity implements CAFTextValidator
{
    /**
     * Intent extra read in create. When true, a pickup date already stored on the order is
     * preferred over the earliest time the store reports. Both getPickupTime and
     * calculatePickupTime honour it.
     */
    public static final String FORCE_TIME_TO_ORDER_KEY = "forceTimeToOrder";
    /**
     * Request codes for startActivityForResult. onActivityResult switches on the literal values 1,
     * 2, 4, 6 and 7, not on these names, so a changed value here must also be changed in that
     * switch and in the literal codes passed to startActivityForResult.
     */
    public static final int SELECT_PAYMENT_REQUEST = 6;
    public static final int ANDROID_PAY_REQUEST = 2;
    public static final int REGISTER_REQUEST = 4;
    public static final int ADD_UPSELL_REQUEST = 5;
    private static final int CHANGE_STORE_REQUEST = 1;
    private static final int OFFER_DETAILS_REQUEST = 7;
    /**
     * Fractions equal to the fixed 15, 20 and 25 percent tip options that initTip builds when
     * fewer than three tip options are configured.
     */
    private static final double LOW_TIP = 0.15;
    private static final double MID_TIP = 0.2;
    private static final double HIGH_TIP = 0.25;
    /**
     * Dollar tip, delivery fee and delivery service charge. The value -1 means the amount is not
     * known yet. The payment code sends 0 in its place, or uses the order's own service charge
     * while deliveryServiceCharge is negative.
     */
    double tip = -1;
    double deliveryFee = -1;
    double deliveryServiceCharge = -1;
    /**
     * Contact details and free text captured just before payment. They come from the payment
     * screen result, the Google Pay data or the user profile, and are copied onto the
     * PurchaseOrder and the delivery estimate.
     */
    String name;
    String email;
    String tableNum;
    String deliveryInstructions;
    String phoneNumber;
    /**
     * UTC ISO-8601 text of pickupDate. onOrderClick and onGooglePayClick fill it at the moment
     * payment starts, so the purchase carries the time that was showing then.
     */
    String pickupDateString;
    /**
     * Fulfilment mode, read once in create from the app-wide OrderData, or TAKE_OUT when there is
     * none. Tip visibility, the payment flows and the late-pickup warning title branch on it.
     */
    private OrderData.PICKUP_TYPE pickupType;
    /**
     * Delivery offset as HH:mm:ss. It is non-null only for delivery orders. getPickupTime uses the
     * earliest delivery time when it is present and the earliest pickup time when it is null, and
     * calculatePickupTime adds it to the opening time.
     */
    private String deliveryOffset;
    private CheckoutActivityBinding binding;
    /**
     * The chosen pickup or delivery time. updatePickupDate is where it is also copied into
     * UserPaymentData and the date and time fields. enableSubmit treats null as missing for every
     * mode except dine-in.
     */
    private Date pickupDate = new Date();
    /**
     * Earliest time the store last reported. A chosen time counts as ASAP only when it equals this
     * value to the millisecond.
     */
    private Date asapPickupDate;
    private PaymentsClient paymentsClient;
    private Order order;
    private boolean isAsap = false;
    private List<GiftCard> giftCards;
    /**
     * Grand total set by checkOrderTotal. It starts at 1, so until the first computation
     * enableSubmit treats the order as payable and handleOrderMinMax does not look for deferred
     * payment.
     */
    private double orderTotal = 1;
    private CreditCardPayment currentPaymentMethod;
    /**
     * True while the payment-selection screen is open. While it is set, onCloseClick and
     * onToMenuClick do nothing; the case 6 result clears it.
     */
    private boolean isOpeningCC = false;
    /**
     * Set by handleOrderMinMax when the order item total is checked against the store's minimum
     * and maximum for the fulfilment type. Either flag being false disables both payment buttons
     * in enableSubmit.
     */
    private boolean isAboveMinimum = true;
    private boolean isBelowMaximum = true;
    /**
     * True only for a zero-total order without a discount when some gateway allows deferred
     * payment. It skips the minimum and maximum checks and lets enableSubmit enable an order with
     * nothing to charge.
     */
    private boolean allowDeferredPayments = false;
    /**
     * Payment methods offered, computed by initPaymentAvailability. Google Pay also depends on an
     * app setting. They decide which buttons are visible and whether onOrderClick may open the
     * payment screen.
     */
    private boolean isGooglePayEnabled = true;
    private boolean isCreditCardsEnabled = true;
    private boolean isGiftCardsEnabled = false;
    /**
     * Set from the current store's attributes by updateStorePickupMethodAvailability. They control
     * which pickup-method radio buttons appear for take-out orders.
     */
    private boolean isCurbsideEnabled = false;
    private boolean isDriveThruEnabled = false;
    /**
     * True when any configured gateway's provider is Square. Google Pay requests are then built by
     * the sqip library, and the result becomes a card nonce instead of raw payment JSON.
     */
    private boolean isSquare = false;
    /**
     * SMS receipt choice returned by the payment screen and passed through to purchaseActiveOrder.
     */
    private boolean sendSmsReceipt = false;
    private boolean forceTimeToOrder = false;
    /**
     * CMS content for the "OrderSummary" screen. When its metadata exists, it supplies the title,
     * description, section headers and submit button text.
     */
    private ContentData content = null;

    @Override
    public void create(Bundle savedInstanceState)
    {
        // Inflated first because every later step writes into views reached through binding.
        binding = CheckoutActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        // Defaults to false when the extra is missing, so the earliest reported time wins unless
        // the caller asks otherwise.
        forceTimeToOrder = intent.getBooleanExtra(FORCE_TIME_TO_ORDER_KEY, false);

        // Fetches saved cards in the background, only for logged-in users. Success is only
        // announced on the event bus, and a revoked token posts UserTokenRevokedEvent.
        refreshCreditCards();

        //Get providers
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        // A null gateway list leaves isSquare false. Any gateway whose provider equals "Square",
        // ignoring case, sets it true, and later gateways cannot clear it.
        if (gateways != null)
        {
            for (MerchantPaymentGateway gateway : gateways)
            {
                if (gateway.getProvider() != null && gateway.getProvider().equalsIgnoreCase("Square"))
                {
                    isSquare = true;
                }
            }
        }
        // Loaded early because checkOrderTotal and the pickup branch at the end of create read
        // content for the button text and the address header.
        initContentData();

        // The address row shows when stores are enabled, when no order data exists, or for
        // delivery. The pickup-method group appears only for take-out orders, and only when the
        // store enables curbside or drive-thru.
        if(CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()
           || CAFApplication.getInstance().getOrderData() == null
           || CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY)
        {
            binding.pickupAddressContainer.setVisibility(View.VISIBLE);

            // Show pickup types for take-out orders
            if (CAFApplication.getInstance().getOrderData() != null &&
                    CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT)
            {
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

        // Every later step reads order, so with no active order the screen closes before building
        // anything.
        order = OrderManager.INSTANCE.getActiveOrder();

        if(order == null)
        {
            finish();
            return; //Nothing to do without an active order.
        }

        // Records a cart view in analytics once per creation, after the order is known to exist.
        AnalyticsUtility.getInstance(getApplicationContext()).viewCart(order);

        // Group orders get the unlock label because onToMenuClick unlocks a group order before
        // returning to the menu.
        if (order.getGroupOrder() != null) { binding.toMenuCTA.setText(R.string.unlockYourOrder); }
        else
        {
            binding.toMenuCTA.setText(R.string.addToYourOrder);
        }

        // Remove unfavorited items
        List<MenuItem> menuItems = order.getItems();
        // Clears the favorite link on any item whose favorite id is no longer among the user's
        // favorites. Each lookup calls contains with a new FavoriteItem that carries only the id.
        // When the favorites list is null, no item is changed.
        if (menuItems != null)
        {
            List<FavoriteItem> favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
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

        // Hides Google Pay when it is off. When Google Pay is on but neither cards nor gift cards
        // are enabled, the regular order button is hidden instead, leaving Google Pay as the only
        // way to pay.
        initPaymentAvailability();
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
        // Both enabled and disabled states get the same color, so the date and time hints look the
        // same whether or not the fields are enabled. The end icons use the disabled color in both
        // states.
        int selectorDisabled = getResources().getColor(R.color.disabled1, null);

        int[][] states = new int[][]
                {
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{-android.R.attr.state_enabled}, // disabled
                };
        int[] colors = new int[]{
                selector,
                selector
        };
        int[] colorsDisabled = new int[]{
                selectorDisabled,
                selectorDisabled
        };
        // Two lists built from the same states array: one holds the medium hint color and one the
        // disabled color used to tint the end icons.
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

        // With no OrderData the mode falls back to TAKE_OUT, which then drives the tip, time and
        // payment logic below.
        if ((CAFApplication.getInstance().getOrderData() != null))
        {
            pickupType = CAFApplication.getInstance().getOrderData().getPickupType();
        }
        else
        {
            pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
        }

        // Tips are never offered for shipping. Otherwise the store attribute or merchant option in
        // isTippingEnabled decides, and initTip builds the tip section before it becomes visible.
        if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING)
        {
            initTip();
            binding.tipFullContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.tipFullContainer.setVisibility(View.GONE);
        }

        // Order instructions show only when the merchant options exist and enable them.
        // initOrderInstructions then sets the placeholder text from CMS content.
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if ((merchantOptions != null) && (merchantOptions.getOrderInstructionsEnabled()))
        {
            binding.orderInstructionsContainer.setVisibility(View.VISIBLE);
            initOrderInstructions();
        }
        else { binding.orderInstructionsContainer.setVisibility(View.GONE); }

        // Upsells need checkout display mode (compared ignoring case), a non-empty upsell list, a
        // non-group order and a loaded menu. Every other case hides both upsell containers.
        if (order.getUpsellDisplayMode().equalsIgnoreCase("Checkout") &&
                order.getUpsellItems() != null &&
                (!order.getUpsellItems().isEmpty()) &&
                order.getGroupOrder() == null)
        {
            if (MenuManager.INSTANCE.getMenu() != null)
            {
                // Show upsells only if at least one of them is on the menu
                boolean hasItem = false;
                // After this loop hasItem is true exactly when at least one upsell's menu item id
                // is found in the menu's item map. Items after the first match are still visited
                // but no longer change anything.
                for (UpsellItem item : order.getUpsellItems())
                {
                    MenuItem tempItem = MenuManager.INSTANCE.getMenu().getItems().get(item.getMenuItemId());
                    if (!hasItem && tempItem == null)
                    {
                        continue;
                    }
                    hasItem = true;
                }

                if (hasItem)
                {
                    // The app setting "order-summary-move-upsell-to-top" equal to "true" (any
                    // case) puts the fragment in the upper container. refreshUpsell repeats the
                    // same choice to find the fragment again by container id.
                    String moveUpsellToTop = "false";
                    if (AppSettingsManager.INSTANCE.getAppSettings() != null)
                    {
                        moveUpsellToTop = AppSettingsManager.INSTANCE.getAppSettings().getResourceFromKey("order-summary-move-upsell-to-top");
                    }
                    int resource = R.id.upsellContainer;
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
                    // commitAllowingStateLoss lets the fragment be added even if state has already
                    // been saved. Later lookups use the container id, not this tag.
                    fragmentTransaction.add(resource, upsellFragment, "CAFFeaturedFragment");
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

        // Fills the address row from the delivery address, the shipping address or the store.
        // Group orders also hide the edit icon.
        updateStoreInfo();

        // Dine-in hides the time and address rows. The table card shows only when the current
        // store has an "EnableTableSelectionForOrdering" attribute whose value is exactly "true".
        // If several such attributes exist the last one decides, the same rule enableSubmit uses.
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

        // Shrinks the whole delivery-notes hint to 80 percent of the text size. The shipping
        // branch below replaces it with a plain hint, without that scaling.
        SpannableString hint = new SpannableString(getResources().getString(R.string.deliveryNotesHint));
        hint.setSpan(new RelativeSizeSpan(0.8f), 0, getResources().getString(R.string.deliveryNotesHint).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.deliveryNotes.setHint(hint);

        // Tapping the table header toggles the table-number field and swaps the arrow between down
        // (closed) and up (open).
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

        // Makes isValid run for the table number, so each edit reruns enableSubmit.
        binding.tableNumber.setValidator(this);

        // showOffers, showUnlockedRewards and initOrderDetails all read order, so they must come
        // after the null check above.
        showOffers();

        showUnlockedRewards();

        // Creates the payments client that onGooglePayClick later uses, so it must run before any
        // Google Pay click can happen.
        enableAndroidPay();

        // Builds the order summary fragment and runs the first minimum and maximum check. For
        // delivery it also fetches the fee and service charge.
        initOrderDetails();

        //Set pickup and date inputs based on pickup type
        if (pickupType == OrderData.PICKUP_TYPE.DELIVERY)
        {
            // Delivery first asks for a delivery estimate at the earliest plausible time, derives
            // the offset from it, and then loads times using that offset. If the estimate fails,
            // the time stays unset, and getDeliveryASAPTime has already shown its warning.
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
                    // The estimate result is read as a Gson JsonObject. parseDeliveryTimeOffset
                    // may itself load pickup times when it has to derive the offset, before the
                    // call below loads them again.
                    JsonObject object = (JsonObject) obj;
                    deliveryOffset = parseDeliveryTimeOffset(object);
                    // allowAsap is the opposite of the store's required-time attribute. When a
                    // choice is required, the time text stays blank until the user picks a time,
                    // so isPickupTimeFieldValid blocks payment until then.
                    getPickupTime(deliveryOffset, false, !requirePickupTimeSelection());
                }

                @Override
                public void error(Throwable error) {}
            });
        }
        else if (pickupType == OrderData.PICKUP_TYPE.SHIPPING)
        {
            // Shipping hides the time picker but still loads pickup times so pickupDate gets a
            // value. The shipping estimate then fills the method list, and its adapter selects the
            // default method and applies its fee.
            binding.deliveryNotes.setVisibility(View.VISIBLE);
            binding.shippingContainer.setVisibility(View.VISIBLE);
            binding.pickupTimeContainer.setVisibility(View.GONE);
            binding.deliveryNotes.setHint(getResources().getString(R.string.shippingInstructionsHint));
            binding.addressHeader.setText(getResources().getString(R.string.paymentSelectShippingAddressHeader));
            getPickupTime(null, false, !requirePickupTimeSelection());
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
            // Pickup modes have no delivery offset, so getPickupTime uses the earliest pickup
            // time. The address header comes from the content metadata location when available,
            // else the pickup header string.
            binding.shippingContainer.setVisibility(View.GONE);
            deliveryOffset = null;
            binding.deliveryNotes.setVisibility(View.GONE);
            if (content != null)
            {
                MetaData contentMetaData = content.getMetaData();
                if (contentMetaData != null) { binding.addressHeader.setText(contentMetaData.getLocation()); }
                else { binding.addressHeader.setText(R.string.paymentSelectPickupAddressHeader); }
            }
            else { binding.addressHeader.setText(R.string.paymentSelectPickupAddressHeader); }
            binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectPickupTimeHeader));
            // Loads times without a forced refresh, so a time saved earlier in UserPaymentData can
            // be kept.
            getPickupTime(null, false, !requirePickupTimeSelection());
        }

        // Listeners are attached last, so the radio checks made earlier in create do not trigger
        // them.
        initOnClicks();
    }

    /**
     * Connects each button to its handler. The date and time fields share one listener, and the
     * pickup-method group listener saves the choice and revalidates the order.
     */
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

        // The container, time field and date field all open the same time picker, which returns
        // early in ASAP-only mode.
        View.OnClickListener dateClickListener = view -> {
            onPickupTimeContainerClick();
        };

        binding.pickupTimeContainer.setOnClickListener(dateClickListener);
        binding.pickupTime.setOnClickListener(dateClickListener);
        binding.pickupDate.setOnClickListener(dateClickListener);

        // Any pickup-method change clears the error mark, reruns the minimum and maximum check
        // with the new fulfilment type, and stores CURBSIDE, DRIVE_THRU or INSIDE in the shared
        // UserPaymentData, creating it when missing. A cleared group arrives with id -1 and is
        // stored as INSIDE.
        binding.pickupTypeGroup.pickupTypeContainer.setOnCheckedChangeListener((group, checkedId) -> {
            binding.pickupTypeGroup.setError(false);
            handleOrderMinMax();
            UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
            if (userPaymentData == null)
            {
                userPaymentData = new UserPaymentData();
            }

            // Only the two explicit ids map to special methods. Every other id, including the
            // inside button, counts as inside pickup.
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

    /**
     * Decides from the current store's attributes which pickup methods (inside, curbside,
     * drive-thru) to offer, reconciles the saved method with that set, and checks the matching
     * radio button. Called by create for take-out orders and again after a store change.
     */
    private void updateStorePickupMethodAvailability(){
        // Clear pickup type checks
        binding.pickupTypeGroup.pickupTypeContainer.clearCheck();

        // Getting Store Attributes
        List<StoreAttributes> attributes = new ArrayList<>();
        // With no store or no attributes the list stays empty, so both methods stay off and the
        // group is hidden.
        if (StoreManager.INSTANCE.getCurrentStore() != null &&
            StoreManager.INSTANCE.getCurrentStore().getAttributes() != null)
        {
            attributes = StoreManager.INSTANCE.getCurrentStore().getAttributes();
        }

        // Getting pickup methods availability
        this.isCurbsideEnabled = false;
        // Both flags are reset before scanning, so a method offered by a previous store does not
        // carry over.
        this.isDriveThruEnabled = false;
        UserPaymentData.PICKUP_TYPE preferredStorePickupMethod = UserPaymentData.PICKUP_TYPE.INSIDE;
        // Each attribute goes to the first test that matches it. A later Curbside or DriveThrough
        // attribute overrides an earlier one, and the last enabled default-to attribute sets the
        // preferred method, which starts as INSIDE.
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
            // The group appears only when at least one of curbside or drive-thru is enabled. The
            // labels come from shared resources so they match the names used elsewhere in the app.
            binding.pickupTypeGroup.setVisibility(View.VISIBLE);

            binding.pickupTypeGroup.setDriveThruLabel(CAFUtility.getDriveThruLabel(getResources()));
            binding.pickupTypeGroup.setCurbsideLabel(CAFUtility.getCurbsideLabel(getResources()));
            binding.pickupTypeGroup.setInsideLabel(CAFUtility.getInsideLabel(getResources()));

            // UserPaymentData is created and saved here when missing, because the code below reads
            // and writes its pickup type.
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
                // An UNKNOWN saved method takes the store's preferred default only when that
                // method is enabled; otherwise it stays UNKNOWN and the switch below checks the
                // inside button. A saved curbside or drive-thru method the store no longer offers
                // is replaced with the preferred default.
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
                // When the store requires an explicit choice, nothing is checked, and onOrderClick
                // refuses to continue until one is picked. During create this runs before
                // initOnClicks installs the listener, so that listener only fires on later calls.
                binding.pickupTypeGroup.pickupTypeContainer.clearCheck();
            }
            else{
                // The switch checks the button for the saved method. UNKNOWN and INSIDE both land
                // on the inside button.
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
            // With neither curbside nor drive-thru offered the group is hidden, and
            // isCurbsideSelected and isDriveThruSelected then depend only on the order's pickup
            // type.
            binding.pickupTypeGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes saved credit cards for logged-in users and reports the result on the bus. Called
     * from create and after a failed purchase with a saved card, so the card list stays current.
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
     * True when the current store enables RequirePickUpTimeSelection. The user must then pick a
     * time themselves: the time text stays blank until they do, and payment is blocked while it is
     * blank.
     */
    private boolean requirePickupTimeSelection()
    {
        return StoreUtility.isAttributeEnabled(StoreManager.INSTANCE.getCurrentStore(),
                StoreUtility.STORE_ATTRIBUTES.RequirePickUpTimeSelection);
    }

    /**
     * True when the current store enables RequirePickupMethodSelection. No pickup method is
     * pre-checked, and onOrderClick stops until one is chosen.
     */
    private boolean requirePickupMethodSelection()
    {
        return StoreUtility.isAttributeEnabled(StoreManager.INSTANCE.getCurrentStore(),
                StoreUtility.STORE_ATTRIBUTES.RequirePickupMethodSelection);
    }








    /**
     * Without gateway data, Google Pay and cards count as available and gift cards as unavailable.
     * Once a list exists, each method is available only if at least one gateway with payment
     * methods enables it. The "disable-google-pay" setting, when exactly "true", turns Google Pay
     * off regardless of the gateways.
     */
    private void initPaymentAvailability() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isGooglePayDisabled = false;
        if (appSettings != null && appSettings.getResourceFromKey("disable-google-pay") != null) {
            isGooglePayDisabled = appSettings.getResourceFromKey("disable-google-pay").equals("true");
        }
        List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        boolean googlePayTemp = true; // Default to show as true until we find an instance where they should be false
        boolean creditCardsTemp = true; // Default to show as true until we find an instance where they should be false
        boolean giftCardsTemp = false; // Default to show as false until we find an instance where they should be true
        if (gateways != null) {
            googlePayTemp = false;
            creditCardsTemp = false;
            giftCardsTemp = false;
            for (MerchantPaymentGateway gateway: gateways
            ) {
                if (gateway.getPaymentMethods() != null) {
                    if (gateway.getPaymentMethods().getCreditCardsEnabled()) {
                        creditCardsTemp = true;
                    }
                    if (gateway.getPaymentMethods().getGiftCardsEnabled()) {
                        giftCardsTemp = true;
                    }
                    if (gateway.getPaymentMethods().getGooglePayEnabled()) {
                        googlePayTemp = true;
                    }
                }
            }
        }
        isCreditCardsEnabled = creditCardsTemp;
        isGiftCardsEnabled = giftCardsTemp;
        isGooglePayEnabled = !isGooglePayDisabled && googlePayTemp;
    }

    /**
     * The first TippingEnabled attribute on the current store decides. Only when the store has
     * none does the merchant's pat-tipping option apply, and with neither the result is false.
     */
    private boolean isTippingEnabled() {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        if (store != null && store.getAttributes() != null) {
            for (StoreAttributes attribute : store.getAttributes()
            ) {
                if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.TippingEnabled)) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            }
        }
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (merchantOptions != null) {
            return merchantOptions.getPatTipping();
        }
        return false;
    }

    /**
     * Asks for shipping methods for the current store, delivery address and order total. The
     * progress dialog is hidden on either outcome. On failure, or when there is no store, the
     * shipping-unavailable dialog shows and the given response is not called.
     */
    private void estimateShipping(Response response) {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        Address address = CAFApplication.getInstance().getDeliveryAddress();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (store != null) {
            ShippingData data = new ShippingData(store.getStoreId(), address, order.getTotal());
            showProgressDialog();
            OrderManager.INSTANCE.estimateShipping(data, new Response() {
                @Override
                public void complete(Object o) {
                    hideProgressDialog();
                    if (response != null) {
                        response.complete(o);
                    }
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    showShippingNotAvailableWarning();
                }
            });
        } else { // Couldn't find a store, so surface the error
            showShippingNotAvailableWarning();
        }
    }

    /**
     * Lists loyalty thresholds the user can redeem inside this order: only manually runnable
     * thresholds that carry a reward offer. In-order redemption counts as allowed unless the
     * merchant's point-conversion options turn it off. The list shows only for a logged-in user
     * with a verified account.
     */
    private void showUnlockedRewards() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean redemptionInOrder = true;
        if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null) {
            LoyaltyOptions loyaltyOptions = merchantOptions.getLoyaltyOptions();
            if (loyaltyOptions.getPointConversionOptions() != null) {
                redemptionInOrder = loyaltyOptions.getPointConversionOptions().getUnlockedRewardRedemptionInOrderEnabled();
            }
        }
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        List<ConversionThreshold> displayableThresholds = new ArrayList<>();
        if (loyalty != null && loyalty.getPrimaryLedger() != null) {
            List<ConversionThreshold> loyaltyThresholds = loyalty.getPrimaryLedger().getConversionThresholds();
            if (loyaltyThresholds != null && loyaltyThresholds.size() > 0) {
                for (ConversionThreshold threshold: loyaltyThresholds) {
                    if (redemptionInOrder && threshold.getManuallyRunnable() && threshold.getRewardOffer() != null) {
                        displayableThresholds.add(threshold);
                    }
                }
            }
            // Sorts by cost, highest first. For example, costs 100, 500 and 250 display as 500,
            // 250, 100.
            displayableThresholds.sort((lhs, rhs) -> (int)(rhs.getCost() - lhs.getCost()));
        }
        if (displayableThresholds.size() > 0 && OauthManager.INSTANCE.isLoggedIn() && CAFUtility.isAccountVerified(UserManager.INSTANCE.getUserData())) {
            binding.unlockedRewardsContainer.setVisibility(View.VISIBLE);
            OffersAdapter offersAdapter = new OffersAdapter(displayableThresholds);
            binding.unlockedRewardsList.setAdapter(offersAdapter);
        } else {
            binding.unlockedRewardsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the text view to the shared account-verification setup and routes its spinner, error,
     * message, fragment-manager and string callbacks to this activity. When the account status
     * updates, it calls itself again so the message shows the new state.
     */
    private void updateVerificationMessage(TextView verificationMessage) {
        CAFUtility.setupAccountVerification(verificationMessage, getResources(), new AccountVerificationListener() {
            @Override
            public void showSpinner() {
                showProgressDialog();
            }

            @Override
            public void hideSpinner() {
                hideProgressDialog();
            }

            @Override
            public void onErrorEvent(Throwable error) {
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                // The server's primary message and code are shown when the error is a WebErrorSet
                // with a non-empty message. Any other error, or an empty message, shows the
                // generic error text without a code. The same mapping is repeated in the promo
                // code, group-unlock, purchase and pickup-time handlers below.
                String errorMessage = null;
                String errorCode = null;
                if (error instanceof WebErrorSet) {
                    WebErrorSet errorSet = (WebErrorSet) error;
                    WebError webError = errorSet.getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        errorMessage = webError.getMessage();
                        errorCode = webError.getCode();
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(errorMessage, errorCode));
            }

            @Override
            public void onShowMessageEvent(String message) {
                post(new MessageEvent(0, message, null, 5000));
            }

            @Override
            public FragmentManager getFragManager() {
                return getSupportFragmentManager();
            }

            @Override
            public String getResString(int identifier) {
                return getString(identifier);
            }

            @Override
            public void onAccountStatusUpdated() {
                updateVerificationMessage(verificationMessage);
            }
        });
    }

    /**
     * Hides the unlocked-rewards section once the active order carries offers and a positive
     * discount. When no discount applies and the adapter from showUnlockedRewards still has rows,
     * the section shows again. This method only toggles visibility; it never builds the list.
     */
    private void updateUnlockedRewards() {
        boolean appliedRewardOffer = OrderManager.INSTANCE.getActiveOrder().getOffers() != null
                && OrderManager.INSTANCE.getActiveOrder().getOffers().size() > 0
                && OrderManager.INSTANCE.getActiveOrder().getDiscount() > 0;
        if (binding.unlockedRewardsContainer.getVisibility() == View.VISIBLE && appliedRewardOffer) {
            binding.unlockedRewardsContainer.setVisibility(View.GONE);
        } else if (!appliedRewardOffer && binding.unlockedRewardsList.getAdapter() != null && binding.unlockedRewardsList.getAdapter().getCount() > 0) {
            binding.unlockedRewardsContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dialog shown when shipping cannot be estimated. It is added with commitNowAllowingStateLoss,
     * which adds it at once even after state has been saved.
     */
    private void showShippingNotAvailableWarning() {
        SingleButtonAlertDialog alert = new SingleButtonAlertDialog(
                ContextCompat.getDrawable(this, R.drawable.order_shipping),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListShippingNotAvailableConfirmButton),
                true
        );
        if (!alert.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(alert, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Checks the order item total against the current store's minimum and maximum for the active
     * fulfilment type, updates the alert text and the isAboveMinimum and isBelowMaximum flags, and
     * reruns enableSubmit. It is rerun after each change to pickup method, store or order.
     */
    private void handleOrderMinMax() {
        StoreValidation merchantValidation = null;
        Store store = StoreManager.INSTANCE.getCurrentStore();

        // Deferred payment is considered only for a zero total with no discount. In that case the
        // first gateway with payment methods that allows deferred payment skips the minimum and
        // maximum checks entirely.
        if (orderTotal == 0d && Math.abs(order.getDiscount()) == 0d) {
            allowDeferredPayments = false;
            List<MerchantPaymentGateway> gateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
            if(gateways != null) {
                for (MerchantPaymentGateway gateway : gateways) {
                    if (gateway.getPaymentMethods() != null) {
                        if (gateway.getAllowDeferredPayment() == true) {
                            allowDeferredPayments = true;
                            break;
                        }
                    }
                }
            }
        } else {
            allowDeferredPayments = false;
        }

        if (allowDeferredPayments) {
            binding.orderMinimumAlert.setVisibility(View.GONE);
            isAboveMinimum = true;
            isBelowMaximum = true;
            enableSubmit();
        } else {
            // Store validations are matched by fulfilment type. A curbside or drive-thru choice,
            // including a radio choice on a take-out order, replaces the order's type with
            // "Curbside" or "DriveThrough" so those rules apply.
            List<StoreValidation> validations = store.getValidations();
            if (validations != null) {
                String fulfillmentType = order.getFulfillmentType();
                if (isCurbsideSelected()) {
                    fulfillmentType = "Curbside";
                } else if (isDriveThruSelected()) {
                    fulfillmentType = "DriveThrough";
                }

                for (StoreValidation validator: validations) {
                    if (validator.getFulfillmentType().equals(fulfillmentType)) {
                        merchantValidation = validator;
                        break;
                    }
                }

                if (merchantValidation != null) {
                    // A limit of 0 or less means no limit, and the maximum is tested only when the
                    // minimum passes. For example, a minimum of 10.00 with an item total of 8.50
                    // shows the minimum alert and sets isAboveMinimum false. When no validation
                    // matches the type, the flags and alert keep their previous state.
                    if (order.getOrderItemTotal() < merchantValidation.getOrderMinimum() && merchantValidation.getOrderMinimum() > 0) {
                        binding.orderMinimumAlert.setText(String.format(getString(R.string.checkoutOrderMinimumAlert), merchantValidation.getOrderMinimum()));
                        binding.orderMinimumAlert.setVisibility(View.VISIBLE);
                        isAboveMinimum = false;
                        enableSubmit();
                    } else if (order.getOrderItemTotal() > merchantValidation.getOrderMaximum() && merchantValidation.getOrderMaximum() > 0) {
                        binding.orderMinimumAlert.setText(String.format(getString(R.string.checkoutOrderMaximumAlert), merchantValidation.getOrderMaximum()));
                        binding.orderMinimumAlert.setVisibility(View.VISIBLE);
                        isBelowMaximum = false;
                        enableSubmit();
                    } else {
                        binding.orderMinimumAlert.setVisibility(View.GONE);
                        isAboveMinimum = true;
                        isBelowMaximum = true;
                        enableSubmit();
                    }
                }
            } else {
                // A store without validations has no limits, so both flags pass and the alert
                // hides.
                binding.orderMinimumAlert.setVisibility(View.GONE);
                isAboveMinimum = true;
                isBelowMaximum = true;
                enableSubmit();
            }
        }
    }

    /**
     * Places the order summary fragment in orderContainer. For delivery it first requests an
     * estimate so the fragment can show the fee and service charge, and it keeps those values and
     * the offset for later totals. Without a delivery address the screen closes and the generic
     * error is posted.
     */
    private void initOrderDetails() {
        // Group orders hide the summary header; other orders show it.
        if (order.getGroupOrder() != null) {
            binding.orderHeader.setVisibility(View.GONE);
        } else {
            binding.orderHeader.setVisibility(View.VISIBLE);
        }
        // Runs before the summary is built, so the minimum alert already shows on first display.
        handleOrderMinMax();

        if(CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
            if (CAFApplication.getInstance().getDeliveryAddress() == null){
                finish();
                String errorMessage = getString(R.string.errorGeneric);
                post(new ErrorEvent(errorMessage, null));
            } else {
                // The estimate uses the current store, the saved delivery address and the order
                // item total.
                DeliveryData deliveryData = new DeliveryData(StoreManager.INSTANCE.getCurrentStore().getStoreId(), CAFApplication.getInstance().getDeliveryAddress());
                deliveryData.setOrderValue(order.getOrderItemTotal());
                showProgressDialog();
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                    @Override
                    public void complete(Object object) {
                        hideProgressDialog();
                        JsonObject data = (JsonObject) object;
                        OrderDetailsFragment orderDetailsFragment;
                        // The fee variant of the factory is used only when the estimate contains
                        // fee, and it also reads deliveryServiceCharge from the same response.
                        if (data.get("fee") != null) {
                            orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true, data.get("fee").getAsDouble(), data.get("deliveryServiceCharge").getAsDouble());
                        } else {
                            orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
                        }
                        // Each summary fragment is marked as checkout and given the current tip,
                        // which is -1 until a tip has been chosen, plus the CMS content.
                        orderDetailsFragment.isCheckout();
                        orderDetailsFragment.setTip(tip);
                        orderDetailsFragment.setContentData(content);
                        getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
                        // The fee, charge and offset are copied only when present, so missing keys
                        // leave the -1 defaults and the earlier offset in place.
                        if (data.has("fee")) {
                            deliveryFee = data.get("fee").getAsDouble();
                        }
                        if (data.has("deliveryServiceCharge")) {
                            deliveryServiceCharge = data.get("deliveryServiceCharge").getAsDouble();
                        }
                        if (data.has("deliveryTimeOffset")) {
                            deliveryOffset = data.get("deliveryTimeOffset").getAsString();
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        // On failure the summary is still shown, without delivery fees, so the
                        // screen is never left without an order summary.
                        hideProgressDialog();
                        if (error instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
                        orderDetailsFragment.isCheckout();
                        orderDetailsFragment.setTip(tip);
                        orderDetailsFragment.setContentData(content);
                        getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
                    }
                });
            }
        } else {
            // Pickup, dine-in and shipping orders build the summary at once, without an estimate.
            OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.makeInstance(order, true, false, true, true,true);
            orderDetailsFragment.isCheckout();
            orderDetailsFragment.setTip(tip);
            orderDetailsFragment.setContentData(content);
            getSupportFragmentManager().beginTransaction().replace(R.id.orderContainer,  orderDetailsFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Re-estimates delivery after the order changes and passes the new fee and service charge to
     * the existing summary fragment and to the activity fields. Unlike initOrderDetails it does
     * not replace the fragment and does not read the delivery offset. Without an address the
     * screen closes and the generic error is posted.
     */
    private void refreshDeliveryData() {
        if (CAFApplication.getInstance().getDeliveryAddress() == null){
            finish();
            String errorMessage = getString(R.string.errorGeneric);
            post(new ErrorEvent(errorMessage, null));
        } else {
            DeliveryData deliveryData = new DeliveryData(StoreManager.INSTANCE.getCurrentStore().getStoreId(), CAFApplication.getInstance().getDeliveryAddress());
            deliveryData.setOrderValue(order.getOrderItemTotal());
            showProgressDialog();
            OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                @Override
                public void complete(Object object) {
                    hideProgressDialog();
                    JsonObject data = (JsonObject) object;
                    // Nothing changes unless the estimate contains fee, and a missing summary
                    // fragment only skips the display update.
                    if (data.get("fee") != null) {
                        OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                        if (orderDetailsFragment != null) {
                            orderDetailsFragment.updateDeliveryData(data.get("fee").getAsDouble(), data.get("deliveryServiceCharge").getAsDouble());
                        }
                        if (data.has("fee")) {
                            deliveryFee = data.get("fee").getAsDouble();
                        }
                        if (data.has("deliveryServiceCharge")) {
                            deliveryServiceCharge = data.get("deliveryServiceCharge").getAsDouble();
                        }
                    }
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                    if (error instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        }
    }


    // Binding variable to get reference on views


    private void showOffers () {
        // Check if there are any offers available
        boolean isOffersAvailable = OfferManager.INSTANCE.getOffers() != null && OfferManager.INSTANCE.getOffers().size() > 0;

        // Offers show only when all of these hold: the client config enables offers, offers exist,
        // the user is logged in with loyalty or account offers enabled, no discounted offer is
        // already on the order, order-ahead offers are not turned off, and the account is
        // verified.
        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        boolean isLoggedIn = (OauthManager.INSTANCE.isLoggedIn() && options != null
                && ((options.getLoyaltyOptions() != null && options.getLoyaltyOptions().getCfLoyaltyEnabled())
                || (options.getOffersOptions() != null && options.getOffersOptions().getAccountOffersEnabled())));

        // If order ahead orders are disabled then we should not display the redeemable offers
        boolean isOrderAheadEnabled = (options != null && options.getOffersOptions() != null &&
                !options.getOffersOptions().getOrderAheadEnabled()) ? false : true;

        // An order that already has an offer with a positive discount shows no further offers,
        // since the discount is already applied.
        boolean isDiscountAlreadyExist = (OrderManager.INSTANCE.getActiveOrder() != null &&
                OrderManager.INSTANCE.getActiveOrder().getOffers() != null &&
                OrderManager.INSTANCE.getActiveOrder().getOffers().size() > 0 &&
                OrderManager.INSTANCE.getActiveOrder().getDiscount() > 0.0);

        if (CAFApplication.getInstance().getClientConfiguration().isOffersEnabled() &&
                isOffersAvailable && isLoggedIn && !isDiscountAlreadyExist && isOrderAheadEnabled
                && CAFUtility.isAccountVerified(UserManager.INSTANCE.getUserData())) {
            binding.offersContainer.setVisibility(View.VISIBLE);

            // Keeps only "Redeemable" offers. An offer that lists "WebUrl" but has an empty or
            // missing URL is still kept; only offers with an actual web redemption URL are left
            // out.
            List<Offer> offers = new ArrayList<>();
            for (Offer offer : OfferManager.INSTANCE.getOffers()) {
                // We'll only display offers that have the redeemable status
                if (offer.getStatus().equals("Redeemable")) {
                    List<String> redemptionChannels = offer.getRedemptionChannels();

                    if (redemptionChannels == null || redemptionChannels.size() <= 0) {
                        // Always display offers that have no redemption channel
                        offers.add(offer);
                        continue;
                    }

                    if (redemptionChannels.contains("WebUrl") &&
                            offer.getWebRedemptionUrl() != null && offer.getWebRedemptionUrl().length() > 0) {
                        // Do not display offers that are redeemed through a web redemption url
                        continue;
                    }

                    offers.add(offer);
                }
            }

            OffersAdapter adapter = new OffersAdapter(offers);
            binding.offersList.setAdapter(adapter);
        } else {
            binding.offersContainer.setVisibility(View.GONE);
        }

        // The promo code box shows only when the order's attributes allow adding a code. The apply
        // button is enabled only while the field holds text, both at first display and after each
        // edit.
        OrderAttributes attributes = order.getOrderAttributes();
        if (attributes != null && attributes.getCanAddPromoCode()) {
            binding.promoCodeContainer.setVisibility(View.VISIBLE);
            binding.promoCodeButton.setEnabled(binding.promoCode.getText().length() > 0);
            binding.promoCode.setTextWatcher(new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                    binding.promoCodeButton.setEnabled((editable != null && editable.length() > 0));
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });
            binding.promoCodeButton.setOnClickListener(v -> {
                String promoCode = binding.promoCode.getText();
                if (promoCode != null && promoCode.length() > 0) {
                    showProgressDialog();
                    // On success the offer, reward and promo sections are all hidden and the field
                    // is emptied. ActiveOrderRetrievedEvent then makes onActiveOrderRetrievedEvent
                    // reload totals, tips and upsells for the discounted order.
                    order.addPromoCodeToOrder(promoCode, new Response() {
                        @Override
                        public void complete(Object object) {
                            hideProgressDialog();
                            binding.offersContainer.setVisibility(View.GONE);
                            binding.unlockedRewardsContainer.setVisibility(View.GONE);
                            binding.promoCodeContainer.setVisibility(View.GONE);
                            binding.promoCode.setText("");
                            post(new ActiveOrderRetrievedEvent());
                            post(new MessageEvent(Toast.LENGTH_SHORT,
                                    getString(R.string.checkoutPromoCodeAppliedMessage), null));
                        }

                        @Override
                        public void error(Throwable t) {
                            hideProgressDialog();
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                            String message;
                            String code = null;
                            if (t instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) t).getPrimaryError();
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
        } else {
            binding.promoCodeContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Displays the progress loader and requests the earliest
     * possible pickup period.
     *
     * @param offset the pre-parsed delivery time offset
     */
    private void getPickupTime (final String offset, boolean forceRefresh, boolean allowAsap) {
        // Reads the current store without a null check, so a current store must exist whenever
        // pickup times are loaded.
        final Store store = StoreManager.INSTANCE.getCurrentStore();

        String defaultLeadTime = "00:15:00";
        // The lead time comes from the order's preparation time, else the store's lead pickup
        // time, else 15 minutes. The store is asked for times over the next 7 days for the current
        // order mode and items.
        String leadTime = order.getPreparationTime().length() > 0 ? order.getPreparationTime() :
                store.getLeadPickupTime().length() > 0 ? store.getLeadPickupTime() : defaultLeadTime;
        showProgressDialog();
        store.retrievePickupTimes(leadTime, offset, 7, CAFUtility.getOrderMode(), order.getItems(), new Response() {
            @Override
            public void complete(Object object) {
                hideProgressDialog();
                StorePickupTimeData pickupTimeData = store.getPickupTimeData();

                // If the order will be delivered to the user, check if we can get the earliest delivery time.
                // Otherwise, get the earliest pickup time.
                if (offset != null) {
                    pickupDate = pickupTimeData.getEarliestDeliveryTime();
                } else {
                    pickupDate = pickupTimeData.getEarliestPickupTime();
                }

                // asapPickupDate keeps the server's earliest time before any saved choice replaces
                // pickupDate, so a later comparison can tell whether the final choice is ASAP.
                asapPickupDate = pickupDate;
                // Order of precedence: with forceTimeToOrder and no forced refresh, the order's
                // own date wins when the earliest time is missing or earlier than it. Next, a
                // saved user time later than the earliest is restored unless ASAP is already
                // chosen. A null earliest time means ordering is closed, so the prompt shows and
                // now is used. Otherwise the earliest time is used. Example: earliest 12:15, saved
                // 13:00 gives 13:00, not ASAP.
                if (forceTimeToOrder && !forceRefresh && order.getPickupDate() != null && (pickupDate == null || pickupDate.before(order.getPickupDate()))) {
                    pickupDate = order.getPickupDate();
                    isAsap = pickupDate.equals(asapPickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else if (!forceRefresh && CAFApplication.getInstance().getUserPaymentData() != null &&
                        CAFApplication.getInstance().getUserPaymentData().getPickupDate() != null &&
                        pickupDate != null && pickupDate.before(CAFApplication.getInstance().getUserPaymentData().getPickupDate()) && !isAsap) {
                    pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else if (pickupDate == null) {
                    showOrderingDisabledPrompt();
                    Calendar calendar = Calendar.getInstance();
                    pickupDate = calendar.getTime();
                    asapPickupDate = pickupDate;
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                } else {
                    isAsap = asapPickupDate.equals(pickupDate);
                    updatePickupDate(pickupDate, allowAsap);
                }
            }

            @Override
            public void error(Throwable t) {
                hideProgressDialog();
                // On failure the time is computed locally from the store schedule, starting from
                // now with the ASAP lead time applied. allowAsap becomes calculatePickupTime's
                // flag for showing the time text.
                Calendar calendar = Calendar.getInstance();
                calculatePickupTime(calendar.getTime(), true, allowAsap);
            }
        });
    }

    /**
     * Gets the given delivery time offset from the estimate or derives it
     * from the returned delivery and pickup times.
     */
    private String parseDeliveryTimeOffset (JsonObject jsonStub) {
        String deliveryTimeOffset;
        // An offset from the server is used as given; only when it is missing is one derived from
        // the delivery and pickup times.
        if (jsonStub.has("deliveryTimeOffset")) {
            // Get the default delivery time offset
            deliveryTimeOffset = jsonStub.get("deliveryTimeOffset").getAsString();
        } else {
            // Default offset when none can be derived
            deliveryTimeOffset = "00:15:00";

            // Without a delivery time offset, derive it from the delivery and pickup times
            JsonElement dt = jsonStub.get("deliveryTime");
            // Both times must be in millisecond UTC form, and their difference in seconds becomes
            // HH:mm:ss. This branch also reloads pickup times itself with forceRefresh, even when
            // parsing fails, in which case the 15-minute default is used.
            if (dt != null) {
                String deliveryTime = jsonStub.get("deliveryTime").getAsString();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault());
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                boolean allowAsap = !requirePickupTimeSelection();

                try {
                    Date deliveryTimeDate = format.parse(deliveryTime);
                    Date pickupTimeDate = format.parse(jsonStub.get("pickupTime").getAsString());
                    // Example: deliveryTime 12:45:00.000Z minus pickupTime 12:15:00.000Z is 1800
                    // seconds, which generateDeliveryOffset turns into "00:30:00".
                    long seconds = (deliveryTimeDate.getTime() - pickupTimeDate.getTime()) / 1000L;
                    deliveryTimeOffset = generateDeliveryOffset(seconds);
                    getPickupTime(deliveryTimeOffset, true, allowAsap);
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse pickup time with date format", e);
                    getPickupTime(deliveryTimeOffset, true, allowAsap);
                }

                // When the store does not require choosing a time, the time field is styled as
                // valid right away.
                if (allowAsap) {
                    updatePickupTimeField(true);
                }
            }
        }
        return deliveryTimeOffset;
    }

    /**
     * Splits a positive number of seconds into zero-padded hours, minutes and seconds. Example:
     * 3725 seconds is 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 90000 gives "25:00:00",
     * because hours are not capped at 24. Zero or negative input gives "00:00:00".
     */
    private String generateDeliveryOffset(long seconds) {
        if (seconds > 0) {
            int hours = (int) seconds / 3600;
            int minutes = (int) (seconds / 60) % 60;
            int secs = (int) seconds % 60;

            String hour = String.format(Locale.getDefault(), "%02d", hours);
            String min = String.format(Locale.getDefault(), "%02d", minutes);
            String sec = String.format(Locale.getDefault(), "%02d", secs);

            return hour + ":" + min + ":" + sec;
        } else {
            // No delivery offset
            return "00:00:00";
        }
    }

    /**
     * A dialog that cannot be cancelled. Its only button discards the active order, forgets its
     * saved id, announces the change, goes to the first home tab and closes checkout, so the user
     * cannot stay here without an available time.
     */
    private void showOrderingDisabledPrompt () {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.checkoutNoOrderingTitle);
        builder.setMessage(R.string.checkoutNoOrderingMessage);
        builder.setPositiveButton(R.string.okayCaps, (dialog, id) -> {
            OrderManager.INSTANCE.setActiveOrder(null);
            OrderManager.INSTANCE.clearLastKnownOrderId();
            post(new ActiveOrderRetrievedEvent());
            post(new GoToHomeTabEvent(CheckoutActivity.this, 0));
            finish();
        });
        builder.show();
    }

    /**
     * Requests a delivery estimate for the earliest plausible time: now plus one minute plus the
     * store's lead time, sent as UTC ISO-8601 text. Without a delivery address the screen closes
     * with the generic error. Without a store, or on failure, the delivery-unavailable dialog
     * shows and response is not called.
     */
    private void getDeliveryASAPTime (Response response) {
        final Store store = StoreManager.INSTANCE.getCurrentStore();
        Address address = CAFApplication.getInstance().getDeliveryAddress();
        if (address == null) {
            finish();
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (store != null) {
                // An empty store lead time falls back to 15 minutes.
                String leadTimeOffset = store.getLeadPickupTime().length() > 0 ? store.getLeadPickupTime() : "00:15:00";
                // Each part is weighted by a power of 60 counted from the right. "00:20:00" gives
                // 0*3600 + 20*60 + 0 = 1200 seconds, so at 12:00:00 the requested time is
                // 12:21:00. A two-part "20:00" is read as minutes and seconds.
                String[] timeOffsets = leadTimeOffset.split(":");
                int totalSeconds = 0;
                for (int i = 0; i < timeOffsets.length; i++) {
                    totalSeconds += (int) (java.lang.Integer.parseInt(timeOffsets[i]) * Math.pow(60, (timeOffsets.length - i - 1)));
                }
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, 1);
                calendar.add(Calendar.SECOND, totalSeconds);
                String deliveryTime = format.format(calendar.getTime());
                DeliveryData deliveryData = new DeliveryData(store.getStoreId(), address, order.getOrderItemTotal(), deliveryTime);

                showProgressDialog();
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {

                    @Override
                    public void complete(Object object) {
                        hideProgressDialog();
                        if (response != null) {
                            // We've already received the delivery estimate at this point,
                            // so notify the response that we're done
                            response.complete(object);
                        }
                    }

                    /**
                     * Called when there is a failure in getting the delivery time estimate.
                     */
                    @Override
                    public void error(Throwable t) {

                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        hideProgressDialog();
                        // Show a warning.
                        showStoreSearchWarning();
                    }
                });
            } else {
                showStoreSearchWarning();
            }
        }
    }




    /**
     * Builds the tip section: three preset buttons labelled from configured or fixed options, a
     * custom amount field, and the restore of any tip saved in UserPaymentData. It runs on
     * creation, after every order update and after a store change, and sets the text watcher and
     * group listener again each time.
     */
    private void initTip() {
        binding.tipContainer.setVisibility(View.VISIBLE);
        binding.tipHeader.setVisibility(View.VISIBLE);


        // Both enabled and disabled states use the tertiary color, so the tip icon looks the same
        // whether the field is enabled or not.
        int[][] states = {
                new int[]{android.R.attr.state_enabled}, // enabled
                new int[]{-android.R.attr.state_enabled}, // disabled
        };

        int[] colors = new int[]{
                getResources().getColor(R.color.tertiary, null),  // enabled
                getResources().getColor(R.color.tertiary, null)   // disabled

        };

        ColorStateList colorStateList = new ColorStateList(states, colors);
        binding.otherValueText.setIcon(ContextCompat.getDrawable(this, R.drawable.wl_tip_icon), colorStateList);


        // Turns what the user types in the custom field into the tip. Each edit rewrites the text
        // as a dollar amount, parses it, rounds it to cents, and updates the summary, the total,
        // UserPaymentData and the submit state.
        binding.otherValueText.setTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

                // The tip base is the item total, plus tax when the merchant calculates tips after
                // tax. This step needs merchant options to be loaded.
                double orderItemTotal = order.getOrderItemTotal();
                double tax = 0.0;
                if (merchantOptions.getCalculateTipAfterTax()) {
                    tax = order.getTax();
                    orderItemTotal += tax;
                }

                // The watcher detaches itself while it rewrites the text and attaches again at the
                // end, so its own setText calls do not re-enter afterTextChanged.
                binding.otherValueText.setTextWatcher(null);
                // Text not starting with "$" is prefixed with it after removing every character
                // except digits, dots and carets, so typing "5" becomes "$5". Longer text starting
                // with "$" is written back unchanged. An empty field or a lone "$" is cleared.
                if (s.length() > 0 && s.charAt(0) != '$') {
                    String filterText = String.format("$%s", s.toString().replaceAll("[^\\d^.]", ""));
                    filterText = new SpannableString(filterText).toString();
                    binding.otherValueText.setText(filterText);
                    binding.otherValueText.setCursorPosition(filterText.length());

                } else if (s.length() > 1) {
                    binding.otherValueText.setText(s.toString());
                    binding.otherValueText.setCursorPosition(s.length());
                } else if (s.length() == 0 || s.toString().equals("$")) {
                    binding.otherValueText.setText("");
                }


                // An empty field throws NumberFormatException, which is logged and leaves the tip
                // unchanged; enableSubmit still runs.
                String value = binding.otherValueText.getText();
                try {
                    // The tip is rounded half-up to cents. For example "$7.5" gives 7.50.
                    double dollarValue = Double.parseDouble(value.replace("$", ""));
                    tip = dollarValue;
                    tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (f != null) {
                        f.setTip(tip);
                    }


                    checkOrderTotal();
                    UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                    if (userPaymentData == null) {
                        userPaymentData = new UserPaymentData();
                        CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                    }
                    userPaymentData.setTip(dollarValue);
                    // The custom amount is saved with its share of the base, so initTip can later
                    // match it to a preset. A custom 6.00 on a 30.00 base saves 0.2, which matches
                    // a 20 percent preset.
                    userPaymentData.setTipPercent(dollarValue / orderItemTotal);
                } catch (NumberFormatException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse to Double", e);
                }
                enableSubmit();
                binding.otherValueText.setTextWatcher(this);
            }
        });
        binding.otherValueText.setInputFilters(new InputFilter[]{new MoneyInputFilter(Integer.MAX_VALUE, 2)});
        // Choosing a preset hides the custom field and sets the tip from the button's TipOption
        // tag. A positive tipValue is a percentage of the base rounded half-up to cents; otherwise
        // the fixed dollarAmount is used and the percent is saved as -1. Example: 20 on 40.00 plus
        // 3.20 tax gives 8.64.
        binding.tipRadioGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            if (i == R.id.otherValue) {
                CompoundButton v = radioGroup.findViewById(R.id.otherValue);
                onAddValueRadioButtonChanged(v, v.isChecked());
            } else {
                CompoundButton v = radioGroup.findViewById(R.id.otherValue);
                onAddValueRadioButtonChanged(v, false);
                double dollarValue = 0.0;

                MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                double orderItemTotal = order.getOrderItemTotal();
                double tax = 0.0;
                if (merchantOptions.getCalculateTipAfterTax()) {
                    tax = order.getTax();
                    orderItemTotal += tax;
                }

                double percent = 0.0;
                // A cleared group arrives as -1 and saves a tip of 0.0 with percent 0.0.
                if (i > 0) {
                    RadioButton b = radioGroup.findViewById(i);
                    TipOption option = (TipOption) b.getTag();
                    if (option != null) {
                        if (option.getTipValue() > 0) {
                            percent = (option.getTipValue() / 100);
                            dollarValue = orderItemTotal * percent;
                            dollarValue = new BigDecimal(dollarValue).setScale(2, RoundingMode.HALF_UP).doubleValue();
                        } else {
                            dollarValue = option.getDollarAmount();
                            percent = -1.0;
                        }
                    }
                }


                UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                if (userPaymentData == null) {
                    userPaymentData = new UserPaymentData();
                    CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                }
                userPaymentData.setTip(dollarValue);
                userPaymentData.setTipPercent(percent);
                this.tip = dollarValue;
                this.tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (f != null) {
                    f.setTip(tip);
                }
                checkOrderTotal();
            }
        });

        // With more than two configured options, the first three fill the low, mid and high
        // buttons. Otherwise fixed 15, 20 and 25 percent options are used, and none of them is
        // marked as default.
        List<TipOption> options = getTippingOptions();
        if (options.size() > 2) {
            TipOption optionLow = options.get(0);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipLow, optionLow);
            TipOption optionMid = options.get(1);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipMid, optionMid);
            TipOption optionHigh = options.get(2);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipHigh, optionHigh);
        } else { //HARDCODED TIP OPTIONS
            TipOption optionLow = new TipOption();
            optionLow.setTipValue(15);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipLow, optionLow);
            TipOption optionMid = new TipOption();
            optionMid.setTipValue(20);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipMid, optionMid);
            TipOption optionHigh = new TipOption();
            optionHigh.setTipValue(25);
            updateTips(R.string.paymentSelectPaymentTipText, binding.tipHigh, optionHigh);
        }

        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        int identifier = 0;
        // A saved tip of 0 or more is restored. A positive saved percent selects the preset with
        // the same fraction, or else the custom button with the amount written as "$%.2f". A zero
        // or -1 percent (fixed-amount presets) matches presets by dollar amount, and only when
        // three options are configured; otherwise nothing is checked.
        if (userPaymentData != null && userPaymentData.getTip() >= 0) {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

            double orderItemTotal = order.getOrderItemTotal();
            double tax = 0.0;
            if (merchantOptions.getCalculateTipAfterTax()) {
                tax = order.getTax();
                orderItemTotal += tax;
            }

            double dollarValue = userPaymentData.getTip();
            double percent = userPaymentData.getTipPercent();
            if (percent > 0) {
                if (userPaymentData.getTipPercent() != 0.0) {
                    percent = userPaymentData.getTipPercent();
                } else {
                    percent = truncateTo(dollarValue / orderItemTotal, 2);
                }
                if (options.size() > 2) {
                    if (percent == options.get(0).getTipValue() / 100) {
                        identifier = R.id.tipLow;
                    } else if (percent == options.get(1).getTipValue() / 100) {
                        identifier = R.id.tipMid;
                    } else if (percent == options.get(2).getTipValue() / 100) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                } else { //HARDCODED OPTIONS
                    if (percent == .15) {
                        identifier = R.id.tipLow;
                    } else if (percent == .20) {
                        identifier = R.id.tipMid;
                    } else if (percent == .25) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                }


            } else {
                if (options.size() > 2) {
                    if (dollarValue == options.get(0).getDollarAmount()) {
                        identifier = R.id.tipLow;
                    } else if (dollarValue == options.get(1).getDollarAmount()) {
                        identifier = R.id.tipMid;
                    } else if (dollarValue == options.get(2).getDollarAmount()) {
                        identifier = R.id.tipHigh;
                    } else {
                        identifier = R.id.otherValue;
                        binding.otherValueText.setText(String.format(Locale.getDefault(), "$%.2f", dollarValue));
                    }
                }
            }


            // clearCheck fires the listener with -1, which briefly saves a zero tip. The following
            // check fires it again for the restored button, which saves the final tip computed
            // from the current total.
            binding.tipRadioGroup.clearCheck();
            if (identifier != 0) {
                binding.tipRadioGroup.check(identifier);
            }

        } else {    // no saved tip: select the first option marked as default, if any
            // With nothing saved, the first of the three configured options marked as default is
            // checked, which runs the listener and saves that tip. Fixed options have no default,
            // so no tip is selected.
            binding.tipRadioGroup.clearCheck();
            if (options.size() > 2) {
                if (options.get(0).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipLow);
                } else if (options.get(1).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipMid);
                } else if (options.get(2).getDefaultTip()) {
                    binding.tipRadioGroup.check(R.id.tipHigh);
                } else {
                    binding.tipRadioGroup.clearCheck();
                }
            } else {
                binding.tipRadioGroup.clearCheck();
            }
        }
    }

    /**
     * Drops digits beyond the given decimal places by scaling and casting to int, which rounds
     * toward zero. For example 0.1875 to 2 places becomes 18 and then 0.18, and -0.1875 becomes
     * -0.18.
     */
    private double truncateTo(double unroundedNumber, int decimalPlaces) {
        int truncatedNumberInt = (int) (unroundedNumber * Math.pow(10, decimalPlaces));
        double truncatedNumber = truncatedNumberInt / Math.pow(10, decimalPlaces);
        return truncatedNumber;
    }

    /**
     * Returns the tip options for the current store. Options typed "OrderAhead" (any case) win;
     * only when there are none are "Default" options returned. Options with any other or null type
     * are ignored, and the result may be empty.
     */
    private List<TipOption> getTippingOptions() {
        List<TipOption> result = new ArrayList<>();
        List<TipOption> defaultTipOptions = new ArrayList<>();

        List<TipOption> tipOptionsList = null;
        Store store = StoreManager.INSTANCE.getCurrentStore();

        // The store's list is used whenever it is non-null, even if empty, so an empty store list
        // keeps the merchant list from being used.
        if (store != null && store.getTippingOptions() != null) {
            tipOptionsList = store.getTippingOptions();
        } else {
            //MerchantOptions
            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null) {
                tipOptionsList = options.getTipOptionsList();
            }
        }

        if (tipOptionsList != null) {
            for (TipOption tipOption : tipOptionsList) {
                if (tipOption.getTippingOptionType() != null) {
                    if (tipOption.getTippingOptionType().equalsIgnoreCase("OrderAhead")) {
                        result.add(tipOption);
                    } else if (tipOption.getTippingOptionType().equalsIgnoreCase("Default")) {
                        defaultTipOptions.add(tipOption);
                    }
                }
            }
        }

        if (result.size() > 0) {
            return result;
        }

        return defaultTipOptions;
    }


    /**
     * Labels one preset button and stores its option as the view's tag, which the group listener
     * reads back. A percentage option shows the whole percent and the computed amount; for example
     * 18 percent of 25.00 shows 4.50. A fixed option shows only its dollar amount.
     */
    private void updateTips(int stringResId, TextView view, TipOption option) {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

        double orderItemTotal = order.getOrderItemTotal();
        double tax = 0.0;
        if (merchantOptions.getCalculateTipAfterTax()) {
            tax = order.getTax();
            orderItemTotal += tax;
        }

        // A tipValue of 0 or less marks a fixed-amount option.
        if (option.getTipValue() > 0) {
            double percentageValue = orderItemTotal * (option.getTipValue() / 100);
            percentageValue = new BigDecimal(percentageValue).setScale(2, RoundingMode.HALF_UP).doubleValue();
            String result = String.format(Locale.getDefault(), getString(stringResId), (int) option.getTipValue(), percentageValue);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(result);
            // The price part starts at the first "$" in the formatted label and is drawn at
            // two-thirds size. The label resource must contain a "$", because indexOf returns -1
            // otherwise and substring then throws.
            int position = result.indexOf('$');
            String priceLabel = result.substring(position);
            RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(.67f);

            CAFUtility.setSpannable(view, spannable, relativeSizeSpan, priceLabel);

        } else {
            double dollarAmount = option.getDollarAmount();
            view.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString),
                    dollarAmount));
        }

        view.setTag(option);
    }


    /**
     * Checking the custom option shows the field, focuses it and asks for the keyboard, then
     * applies any amount already typed. Unchecking hides the field and keyboard but leaves the tip
     * as it is, because the preset listener sets the tip itself. Either way enableSubmit runs at
     * the end.
     */
    public void onAddValueRadioButtonChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            binding.customTipContainer.setVisibility(View.VISIBLE);
            binding.otherValueText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }

            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();

            double orderItemTotal = order.getOrderItemTotal();
            double tax = 0.0;
            if (merchantOptions.getCalculateTipAfterTax()) {
                tax = order.getTax();
                orderItemTotal += tax;
            }

            // A typed amount becomes the tip, rounded half-up to cents, and its share of the base
            // is saved so initTip can restore it. A non-numeric value is logged and leaves the tip
            // unchanged.
            if (binding.otherValueText.getText().length() != 0 && !binding.otherValueText.getText().equals("$")) {

                String value = binding.otherValueText.getText();
                try {
                    double dollarValue = Double.parseDouble(value.replace("$", ""));
                    UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                    if (userPaymentData == null) {
                        userPaymentData = new UserPaymentData();
                        CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                    }
                    userPaymentData.setTip(dollarValue);
                    userPaymentData.setTipPercent(dollarValue / orderItemTotal);
                    tip = dollarValue;
                    tip = new BigDecimal(tip).setScale(2, RoundingMode.HALF_UP).doubleValue();
                    OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (f != null) {
                        f.setTip(tip);
                    }
                    checkOrderTotal();
                } catch (NumberFormatException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse to double", e);
                }
            } else {
                // With no amount typed, the tip is reset to 0 on the activity, the order and
                // UserPaymentData.
                UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
                if (userPaymentData == null) {
                    userPaymentData = new UserPaymentData();
                    CAFApplication.getInstance().setUserPaymentData(userPaymentData);
                }
                userPaymentData.setTip(0);
                userPaymentData.setTipPercent(0.0);
                tip = 0;
                order.setTip(0);

                OrderDetailsFragment f = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (f != null) {
                    f.setTip(tip);
                }
                checkOrderTotal();
            }

        } else {

            // Only the field and the keyboard are hidden here, because the tip has already been
            // set by the preset that was chosen.
            binding.customTipContainer.setVisibility(View.GONE);

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(binding.otherValueText.getWindowToken(), 0);
            }
        }

        enableSubmit();
    }


    // recomputes the order total and toggles the Google Pay and order buttons
    private void checkOrderTotal() {
        // Starts from the order's own total. A non-negative deliveryFee is added. A non-negative
        // deliveryServiceCharge is added in place of the order's service charge; otherwise the
        // order's charge is added.
        double total = order.getTotal();
        total = (deliveryFee >= 0) ? deliveryFee + total : total;
        total = (deliveryServiceCharge >= 0) ? deliveryServiceCharge + total : order.getServiceCharge() + total;
        // Example: order total 20.00, fee 3.00, no delivery charge and an order service charge of
        // 1.00, plus a tip of 4.00, gives 28.00.
        orderTotal = total + tip;

        // A positive total shows Google Pay when it is enabled, hides the order button when Google
        // Pay is the only method, and takes the button text from content. A zero or negative total
        // hides Google Pay and shows the order button with its no-price label.
        if (orderTotal > 0) {

            if (isGooglePayEnabled) {
                binding.googlePayButton.setVisibility(View.VISIBLE);

                if (!isCreditCardsEnabled && !isGiftCardsEnabled) {
                    binding.orderButton.setVisibility(View.GONE);
                }
            }

            if (content != null) {
                MetaData metaData = content.getMetaData();
                if (metaData != null) {
                    binding.orderButton.setText(metaData.getButtonCta());
                } else {
                    binding.orderButton.setText(R.string.checkoutSubmitButton);
                }
            } else {
                binding.orderButton.setText(R.string.checkoutSubmitButton);
            }
        } else {
            binding.googlePayButton.setVisibility(View.GONE);
            binding.orderButton.setVisibility(View.VISIBLE);
            binding.orderButton.setText(R.string.checkoutSubmitButtonNoPrice);
        }
    }









    /**
     * Calculates the pickup time from the current store's schedule and pickup offsets and
     * applies it through updatePickupDate.
     */
    private void calculatePickupTime(Date minDate, boolean isASAP, boolean isOrderScreenFinsihing) {
        // The store is read without a null check, so a current store must exist here.
        Store store = StoreManager.INSTANCE.getCurrentStore();

        // The lead time is counted only when isASAP. Parts are weighted by powers of 60 from the
        // right, so "00:15:00" gives 900 seconds.
        String leadTime = store.getLeadPickupTime();
        String[] split = leadTime.split(":");

        int leadTimeSeconds = 0;

        if (isASAP) {
            for (int i = 0; i < split.length; i++) {
                double pow = Math.pow(60, split.length - i - 1);
                leadTimeSeconds += Integer.parseInt(split[i]) * pow;
            }
        }

        // The opening offset defaults to 15 minutes and the closing offset to 30: pickups start
        // that long after opening and end that long before closing.
        String timeOffset = store.getOpenPickupTimeOffset();
        if (timeOffset == null || timeOffset.isEmpty()) {
            timeOffset = "00:15:00";
        }
        split = timeOffset.split(":");
        int checkoutTime = 0;
        for (int i = 0; i < split.length; i++) {
            double pow = Math.pow(60, split.length - i - 1);
            checkoutTime += Integer.parseInt(split[i]) * pow;
        }

        timeOffset = store.getClosePickupTimeOffset();
        if (timeOffset == null || timeOffset.isEmpty()) {
            timeOffset = "00:30:00";
        }
        split = timeOffset.split(":");
        int closeCheckoutTime = 0;
        for (int i = 0; i < split.length; i++) {
            double pow = Math.pow(60, split.length - i - 1);
            closeCheckoutTime += Integer.parseInt(split[i]) * pow;
        }

        // Days run from 1 for Sunday to 7 for Saturday. Days without an open time are skipped,
        // wrapping after 7, for at most 8 steps. daysFromToday counts the days skipped.
        int pickupDay = minDate.getDay() + 1; // add 1 since calendar starts at 0/sunday
        int daysFromToday = 0;
        StoreDailySchedule todaysSchedule = store.getSchedule().getDaySchedule(pickupDay);
        while ((todaysSchedule == null || todaysSchedule.getOpenTime() == null) && daysFromToday < 8) {
            pickupDay++;
            daysFromToday++;
            if (pickupDay >= 8) {
                pickupDay = 1;
            }
            todaysSchedule = store.getSchedule().getDaySchedule(pickupDay);
        }

        // With no usable schedule the store is treated as open from 10:00 to 22:00.
        String openDate = "10:00:00";
        String closeDate = "22:00:00";
        if (todaysSchedule != null && todaysSchedule.getOpenTime() != null && !todaysSchedule.getOpenTime().isEmpty()) {
            openDate = todaysSchedule.getOpenTime();
            closeDate = todaysSchedule.getCloseTime();
        }

        // Times of day are parsed in the store's time zone, then given the year, month and day of
        // minDate.
        SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        if (StoreManager.INSTANCE.getCurrentStore() != null) {
            iso8601DateFormat.setTimeZone(TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone()));
        }

        try {
            Date openTime = iso8601DateFormat.parse(openDate);
            openTime.setYear(minDate.getYear());
            openTime.setMonth(minDate.getMonth());
            openTime.setDate(minDate.getDate());

            // For delivery the opening time is also pushed back by the delivery offset. A
            // malformed offset is logged and left out.
            if(deliveryOffset != null) {
                try {
                    String[] split1 = deliveryOffset.split(":");
                    int seconds = Integer.parseInt(split1[0]) * 60 * 60;
                    seconds += Integer.parseInt(split1[1]) * 60;
                    seconds += Integer.parseInt(split1[2]);

                    // Example: opening at 10:00 on the same day, a 15-minute opening offset and a
                    // "00:30:00" delivery offset give 10:45.
                    openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000 + seconds * 1000L);
                } catch (Exception e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate delivery offset", e);
                    openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);
                }
            } else {
                openTime.setTime(openTime.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);
            }

            Date closingDate = iso8601DateFormat.parse(closeDate);
            closingDate.setYear(minDate.getYear());
            closingDate.setMonth(minDate.getMonth());
            closingDate.setDate(minDate.getDate());
            // Skipped days move the closing time forward too, and the closing offset is
            // subtracted: closing at 22:00 with a 30-minute offset gives 21:30.
            closingDate.setTime(closingDate.getTime() + daysFromToday * DateUtils.DAY_IN_MILLIS - closeCheckoutTime * 1000);

            // A closing time before the opening time is read as past midnight and moved to the
            // next day; for example, hours of 10:00 to 02:00 close at 02:00 the following day.
            if (closingDate.before(openTime)) {
                Calendar tomorrow = Calendar.getInstance();
                tomorrow.setTime(closingDate);
                tomorrow.add(Calendar.DATE, 1);
                closingDate = tomorrow.getTime();
            }

            // The order's own pickup date wins here. It counts as ASAP only if it equals
            // asapPickupDate to the millisecond. In ASAP-only mode any other time is replaced with
            // the ASAP time, when there is one.
            if (forceTimeToOrder && order.getPickupDate() != null) {
                Date orderDate = order.getPickupDate();
                pickupDate = orderDate;
                isAsap = orderDate.equals(asapPickupDate);
                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {
                    if (!isAsap && asapPickupDate != null) {
                        pickupDate = asapPickupDate;
                    }
                }
                updatePickupDate(pickupDate, isOrderScreenFinsihing);
            } else if (CAFApplication.getInstance().getUserPaymentData() != null && CAFApplication.getInstance().getUserPaymentData().getPickupDate() != null) {
                updatePickupDate(CAFApplication.getInstance().getUserPaymentData().getPickupDate(), isOrderScreenFinsihing);
            } else {
                // Otherwise: before opening, the result is the opening time; after closing, the
                // next open day plus the opening offset; in between, minDate plus the lead time.
                // Example: effective hours 10:15 to 21:30 and a 15-minute lead give 10:15 for
                // 08:00 and 12:15 for 12:00.
                Date newPickupDate = new Date();

                if (openTime.after(minDate)) {
                    newPickupDate.setTime(openTime.getTime());
                } else if (closingDate.before(minDate)) {

                    // Looks forward from the day after pickupDay for up to 7 more days. If none
                    // has an open time, the new pickup date stays at now.
                    int tomorrow = pickupDay + 1;
                    if (tomorrow >= 8) {
                        tomorrow = 1;
                    }

                    StoreDailySchedule tomorrowsSchedule = store.getSchedule().getDaySchedule(tomorrow);

                    int tomorrowFromToday = 1;
                    while ((tomorrowsSchedule == null || tomorrowsSchedule.getOpenTime() == null) && tomorrowFromToday < 8) {
                        tomorrow++;
                        tomorrowFromToday++;
                        if (tomorrow >= 8) {
                            tomorrow = 1;
                        }
                        tomorrowsSchedule = store.getSchedule().getDaySchedule(tomorrow);
                    }

                    if (tomorrowsSchedule != null && tomorrowsSchedule.getOpenTime() != null) {
                        Date dateTemp = iso8601DateFormat.parse(tomorrowsSchedule.getOpenTime());
                        dateTemp.setYear(minDate.getYear());
                        dateTemp.setMonth(minDate.getMonth());
                        dateTemp.setDate(minDate.getDate());
                        dateTemp.setTime(dateTemp.getTime() + tomorrowFromToday * DateUtils.DAY_IN_MILLIS + checkoutTime * 1000);

                        newPickupDate.setTime(dateTemp.getTime());
                    }

                } else {
                    newPickupDate.setTime(minDate.getTime() + (leadTimeSeconds * 1000));
                }

                updatePickupDate(newPickupDate, isOrderScreenFinsihing);

            }

        } catch (ParseException e) {
            // A malformed schedule time is logged and the pickup date stays as it was.
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
        }
    }

    /**
     * Saves the chosen time in pickupDate and UserPaymentData, then writes the date and time
     * fields in the store's time zone and reruns enableSubmit. The date is the "today" text or a
     * short weekday, month and day. The time uses lowercase am/pm, as in "5:30 pm".
     */
    private void updatePickupDate(Date newPickupDate, boolean isFinishingOrderScreen) {
        pickupDate = newPickupDate;

        UserPaymentData userPaymentData = CAFApplication.getInstance().getUserPaymentData();
        if (userPaymentData == null) {
            userPaymentData = new UserPaymentData();
            CAFApplication.getInstance().setUserPaymentData(userPaymentData);
        }
        // UserPaymentData is created when missing, so the chosen time survives to the payment
        // flows and a later getPickupTime.
        userPaymentData.setPickupDate(pickupDate);

        StringBuilder sb = new StringBuilder("");
        StringBuilder dateValue = new StringBuilder("");

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();

        // Requires a current store, since its time zone formats both fields.
        TimeZone storeTimezone = TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone());

        // In ASAP-only mode the picker arrows are removed, the ASAP label is always used unless
        // the merchant hides it, and the time text is written even when the caller passed false.
        if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {


            if (DateUtils.isToday(pickupDate.getTime())) {
                dateValue.append(getString(R.string.paymentSelectPickupTimeToday));
            } else {
                SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                iso8601DateFormat.setTimeZone(storeTimezone);
                dateValue.append(iso8601DateFormat.format(pickupDate));
            }

            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("h:mmaa", Locale.getDefault());

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            dfs.setAmPmStrings(new String[] { "am", "pm" } );
            iso8601DateFormat.setDateFormatSymbols(dfs);
            iso8601DateFormat.setTimeZone(storeTimezone);

            MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (options != null && !options.getHideAsapPickupTimeLabel()) {
                sb.append(String.format(getString(R.string.paymentSelectPickupTimeASAP), iso8601DateFormat.format(pickupDate)));
            } else {
                sb.append(iso8601DateFormat.format(pickupDate));
            }

            binding.dateContainer.setEndIconDrawable(0);
            binding.timeContainer.setEndIconDrawable(0);
            isFinishingOrderScreen = true;
        } else {
            binding.dateContainer.setEndIconDrawable(R.drawable.arrow_down);
            binding.timeContainer.setEndIconDrawable(R.drawable.arrow_down);

            if (DateUtils.isToday(pickupDate.getTime())) {
                dateValue.append(getString(R.string.paymentSelectPickupTimeToday));
            } else {
                SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());
                iso8601DateFormat.setTimeZone(storeTimezone);
                dateValue.append(iso8601DateFormat.format(pickupDate));
            }

            SimpleDateFormat iso8601DateFormat = new SimpleDateFormat("h:mm aa", Locale.getDefault());

            DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
            dfs.setAmPmStrings(new String[] { "am", "pm" } );
            iso8601DateFormat.setDateFormatSymbols(dfs);
            iso8601DateFormat.setTimeZone(storeTimezone);

            // Outside ASAP-only mode the ASAP label appears only when the time equals the earliest
            // reported time.
            if (isAsap) {
                MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
                if (options != null && !options.getHideAsapPickupTimeLabel()) {
                    sb.append(String.format(getString(R.string.paymentSelectPickupTimeASAP), iso8601DateFormat.format(pickupDate)));
                } else {
                    sb.append(iso8601DateFormat.format(pickupDate));
                }
            } else {

                sb.append(iso8601DateFormat.format(pickupDate));
            }
        }

        // When the caller passes false, the time text is left blank, so a required time still
        // counts as missing in isPickupTimeFieldValid until the user picks one.
        if (isFinishingOrderScreen) {
            binding.pickupTime.setText(sb.toString());
        } else {
            binding.pickupTime.setText("");
        }

        binding.pickupDate.setText(dateValue.toString());

        enableSubmit();
    }

    /**
     * Scrolls the checkout scroller to the view's top edge, using the position getHitRect reports
     * relative to the view's parent.
     */
    private void scrollToView(final View view){

        Rect viewRect = new Rect();
        view.getHitRect(viewRect);

        binding.checkoutScroller.smoothScrollTo(0, viewRect.top);
    }

    /**
     * Finds the upsell fragment that create added, by the same container choice, and refreshes it
     * with the order's current upsells. The display rules are the same as in create. When the
     * fragment's own refresh returns false, detaching and reattaching it rebuilds its view.
     */
    private void refreshUpsell() {
        int resourceId;
        String moveUpsell = "false";
        if (AppSettingsManager.INSTANCE.getAppSettings() != null) {
            moveUpsell = AppSettingsManager.INSTANCE.getAppSettings().getResourceFromKey("order-summary-move-upsell-to-top");
        }

        if (moveUpsell != null && moveUpsell.equalsIgnoreCase("true")) {
            resourceId = R.id.upsellContainer2;
        } else {
            resourceId = R.id.upsellContainer;
        }

        // A missing fragment hides both containers, since there is nothing to refresh.
        CAFUpsellFragment upsellFragment = (CAFUpsellFragment) getSupportFragmentManager().findFragmentById(resourceId);
        if (order.getUpsellDisplayMode().equalsIgnoreCase("Checkout") && upsellFragment != null && order.getUpsellItems() != null && order.getUpsellItems().size() > 0 && order.getGroupOrder() == null) {
            boolean atLeastOneUpsell = false;
            for (UpsellItem item : order.getUpsellItems()) {
                MenuItem menuItem = MenuManager.INSTANCE.getMenu().getItems().get(item.getMenuItemId());
                if (!atLeastOneUpsell && menuItem == null) {
                    continue;
                } else {
                    atLeastOneUpsell = true;
                }
            }

            if (atLeastOneUpsell) {
                if (moveUpsell != null && moveUpsell.equalsIgnoreCase("true")) {
                    binding.upsellContainer.setVisibility(View.GONE);
                    binding.upsellContainer2.setVisibility(View.VISIBLE);
                } else {
                    binding.upsellContainer.setVisibility(View.VISIBLE);
                    binding.upsellContainer2.setVisibility(View.GONE);
                }

                upsellFragment.setUpsellItemList(order.getUpsellItems());
                if (!upsellFragment.refreshList()) {
                    getSupportFragmentManager().beginTransaction().detach(upsellFragment).attach(upsellFragment).commitAllowingStateLoss();
                }
            } else {
                binding.upsellContainer.setVisibility(View.GONE);
                binding.upsellContainer2.setVisibility(View.GONE);
            }
        } else {
            binding.upsellContainer.setVisibility(View.GONE);
            binding.upsellContainer2.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the time picker unless the store is in ASAP-only mode. A null date only closes the
     * picker, and a past time shows an error and leaves it open. Otherwise the time is ASAP only
     * if it equals asapPickupDate exactly; it is applied with the time text shown and the field
     * styled as valid.
     */
    public void onPickupTimeContainerClick() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings != null && appSettings.getResourceFromKey("asap-pickup-only") != null && appSettings.getResourceFromKey("asap-pickup-only").equals("true")) {
            return;
        }
        final TimePickerDialog timePickerDialog = new TimePickerDialog(pickupDate, deliveryOffset);
        timePickerDialog.setListener(date -> {
            if (date == null) {
                timePickerDialog.dismiss();
            } else {

                if (new Date().after(date)) {
                    showErrorBanner(getString(R.string.errorInvalidPickupTime));
                } else {
                    isAsap = asapPickupDate != null && date.getTime() == asapPickupDate.getTime();
                    updatePickupDate(date, true);
                    updatePickupTimeField(true);
                    timePickerDialog.dismiss();
                }
            }
        });

        if (!timePickerDialog.isAdded() && !isDestroyed()) {
            getSupportFragmentManager().beginTransaction().add(timePickerDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Reloads the user only while a verification message is visible. If the message should no
     * longer appear, both messages are hidden; otherwise the main one is rebuilt.
     */
    private void updateVerificationStatus() {
        if (binding.verificationText.getVisibility() == View.VISIBLE || binding.unlockedRewardsVerificationText.getVisibility() == View.VISIBLE) {
            UserManager.INSTANCE.retrieveUserData(new Response() {
                @Override
                public void complete(Object user) {
                    if (!CAFUtility.showVerificationMessage()) {
                        binding.unlockedRewardsVerificationText.setVisibility(View.GONE);
                        binding.verificationText.setVisibility(View.GONE);
                    } else {
                        updateVerificationMessage(binding.verificationText);
                    }
                }

                @Override
                public void error(Throwable e) {

                }
            });
        }
    }

    /**
     * On each resume a logged-in user's verification status is checked again and offers are
     * reloaded for the current store. The offer list is redrawn whether the reload succeeds or
     * fails.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (OauthManager.INSTANCE.isLoggedIn()) {
            updateVerificationStatus();
            OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), false, new Response() {
                @Override
                public void complete(Object offers) {
                    post(new OffersRetrievedEvent());
                    showOffers();
                }

                @Override
                public void error(Throwable t) {
                    post(new OffersRetrievedEvent());
                    showOffers();
                }
            });
        }
    }

    /**
     * When the order becomes empty, the clear-order confirmation is shown instead of clearing at
     * once.
     */
    @Subscribe
    public void onEmptyOrderEvent(EmptyOrderEvent event) {
        onCancelClick();
    }

    /**
     * Rereads the active order after any change and ignores a null order. With items, it refreshes
     * the summary (and delivery fees), tips, totals, offers, rewards and upsells, reloads times
     * for update events on orders that are not fulfilled, and revalidates the limits. With no
     * items the order is cleared and the user is sent to the menu.
     */
    @Subscribe
    @Override
    public void onActiveOrderRetrievedEvent(ActiveOrderRetrievedEvent event) {
        if (OrderManager.INSTANCE.getActiveOrder() != null) {
            order = OrderManager.INSTANCE.getActiveOrder();

            if (order.getItems() != null && !order.getItems().isEmpty()) {
                OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                if(orderDetailsFragment != null) {
                    orderDetailsFragment.refresh(OrderManager.INSTANCE.getActiveOrder());
                    if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                        refreshDeliveryData();
                    }
                }

                // initTip runs before checkOrderTotal, so a percentage tip is first recomputed
                // against the new item total and the total then includes the new tip.
                initTip();
                checkOrderTotal();
                showOffers();
                updateUnlockedRewards();
                refreshUpsell();

                if (event.isUpdate() && order.getStatus() != null && !order.getStatus().equalsIgnoreCase("Fulfilled")) {
                    // The time text stays visible only if it was already showing, so a required
                    // time that has not been picked remains unpicked.
                    getPickupTime(deliveryOffset, false, binding.pickupTime.getText() != null && binding.pickupTime.getText().length() > 0);
                }

                handleOrderMinMax();

                if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING) {
                    binding.tipFullContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.tipFullContainer.setVisibility(View.GONE);
                }
            } else {
                clearOrder();
            }
        }
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent event) {
        updateVerificationStatus();
    }

    /**
     * Forgets the active order, its saved id and the payment data, announces the change, then goes
     * to the menu. A group order is unlocked first.
     */
    private void clearOrder() {
        OrderManager.INSTANCE.clearLastKnownOrderId();
        OrderManager.INSTANCE.setActiveOrder(null);
        CAFApplication.getInstance().setUserPaymentData(null);
        post(new ActiveOrderRetrievedEvent());

        onToMenuClick();
    }

    /**
     * Asks for confirmation before clearing the order; the negative button only cancels the
     * dialog.
     */
    public void onCancelClick() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(R.string.checkoutWarningClearOrder);
        builder.setPositiveButton(R.string.checkoutClearConfirm, (dialog, which) -> clearOrder());
        builder.setNegativeButton(R.string.checkoutClearCancel, (dialog, which) -> dialog.cancel());

        builder.show();
    }

    /**
     * Ignored while the payment screen is opening, so checkout cannot close underneath it.
     */
    public void onCloseClick() {
        if(!isOpeningCC) {
            finish();
        }
    }

    /**
     * Creates the payments client before anything else, so onGooglePayClick has a client even when
     * no readiness request can be built and the method returns early.
     */
    private void enableAndroidPay() {
        paymentsClient = AndroidPayManager.createPaymentsClient(this);
        Optional<JSONObject> isReadyToPayJson = AndroidPayManager.getIsReadyToPayRequest();
        if (!isReadyToPayJson.isPresent()) {
            return;
        }

        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.get().toString());
        if (request == null) {
            return;
        }

        paymentsClient.isReadyToPay(request).addOnCompleteListener(
                this,
                task1 -> task1.isSuccessful());
    }

    /**
     * Blocks and marks the time field when a required time is missing. Otherwise it disables both
     * buttons, records the pickup date, notes and table number, and starts Google Pay with request
     * code 2, handled as case 2 in onActivityResult.
     */
    public void onGooglePayClick() {
        if (!isPickupTimeFieldValid()) {
            updatePickupTimeField(false);
            scrollToView(binding.pickupTimeContainer);
        } else {
            binding.orderButton.setEnabled(false);
            binding.googlePayButton.setEnabled(false);
            pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
            deliveryInstructions = binding.deliveryNotes.getText();
            tableNum = binding.tableNumber.getText();

            // The total is rounded down to cents. Example: 25.00 + tip 3.75 + fee 2.00 + charge
            // 1.499 = 32.249, sent as 32.24. Unknown (-1) tips and fees add nothing, and a
            // negative delivery charge is replaced by the order's service charge.
            double calculatedTotal = order.getTotal();
            calculatedTotal += (tip >= 0 ? tip : 0);
            calculatedTotal += (deliveryFee >= 0 ? deliveryFee : 0);
            calculatedTotal += (deliveryServiceCharge >= 0 ? deliveryServiceCharge : order.getServiceCharge());
            calculatedTotal = Math.floor(calculatedTotal * 100) / 100;

            // Square gateways build the request through the sqip library with the store's payment
            // location id. Other gateways use the JSON request from AndroidPayManager and are
            // skipped when none can be built.
            if (isSquare) {
                PaymentDataRequest request = GooglePay.createPaymentDataRequest(
                        StoreManager.INSTANCE.getCurrentStore().getPaymentLocationId(), getTransactionInfoObject(calculatedTotal));
                AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, 2);
            } else {
                Optional<JSONObject> paymentDataRequestJson = AndroidPayManager.getPaymentDataRequest(calculatedTotal);
                if (paymentDataRequestJson.isPresent()) {
                    String request = paymentDataRequestJson.get().toString();
                    PaymentDataRequest paymentDataRequest = PaymentDataRequest.fromJson(request);
                    AutoResolveHelper.resolveTask(
                            paymentsClient.loadPaymentData(paymentDataRequest), this,
                            2);
                }
            }
            AnalyticsUtility.getInstance(getApplicationContext()).beginCheckout(order, "android_pay");
        }
    }


    /**
     * Has the same value as SELECT_PAYMENT_REQUEST, so its results arrive as case 6 in
     * onActivityResult.
     */
    private static final int INTENT_CREDIT_CARD_PAYMENT = 6;

    /**
     * Marks the price as estimated and sets the currency to USD. The amount is passed as the
     * double's string form, so 32.24 is sent as "32.24" and 32.0 as "32.0".
     */
    private static TransactionInfo getTransactionInfoObject(double total) {
        return TransactionInfo.newBuilder()
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_ESTIMATED)
                .setTotalPrice(total + "")
                .setCurrencyCode("USD")
                .build();
    }

    /**
     * Checks the pickup method and time, then opens the payment screen. For take-out, drive-thru
     * or curbside orders that require a method, a missing choice marks the group and scrolls to
     * it. A missing required time blocks only take-out orders.
     */
    public void onOrderClick() {
        if ((pickupType == OrderData.PICKUP_TYPE.TAKE_OUT
                || pickupType == OrderData.PICKUP_TYPE.DRIVE_THRU || pickupType == OrderData.PICKUP_TYPE.CURBSIDE)
                && requirePickupMethodSelection()) {
            if (binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == -1) {
                binding.pickupTypeGroup.setError(true);
                scrollToView(binding.pickupTypeGroup);
                return;
            }
        }

        if (!isPickupTimeFieldValid() && CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.TAKE_OUT) {
            updatePickupTimeField(false);
            scrollToView(binding.pickupTimeContainer);
            return;
        }

        // A positive total with neither cards nor gift cards stops here. A dialog explains this
        // only when Google Pay is also off; otherwise the user is left to use Google Pay.
        if(orderTotal > 0 && !isCreditCardsEnabled && !isGiftCardsEnabled) {

            if (!isGooglePayEnabled) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CheckoutActivity.this);
                builder.setTitle(R.string.checkoutNoPaymentTitle);
                builder.setMessage(R.string.checkoutNoPaymentMessage);
                builder.setPositiveButton(R.string.okayCaps, (dialog, which) -> {
                    dialog.dismiss();
                });
                builder.create().show();
            }
            return;
        }
        isOpeningCC = true;

        pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
        deliveryInstructions = binding.deliveryNotes.getText();
        tableNum = binding.tableNumber.getText();

        // The tip and delivery charges are written onto the order before leaving, with unknown
        // (-1) amounts sent as 0. Existing delivery data on the order is updated, not replaced.
        order.setTip(tip >= 0 ? tip : 0.0);
        DeliveryOrder deliveryOrder = order.getDeliveryData() != null ? order.getDeliveryData() : new DeliveryOrder();
        deliveryOrder.setFee(deliveryFee >= 0 ? deliveryFee : 0.0);
        deliveryOrder.setServiceCharge(deliveryServiceCharge >= 0 ? deliveryServiceCharge : 0.0);
        order.setDeliveryData(deliveryOrder);
        Intent intent = new Intent(CheckoutActivity.this, PaymentSelectActivity.class);
        // Both buttons stay disabled until case 6 of onActivityResult enables them again 300 ms
        // after the result arrives.
        startActivityForResult(intent, INTENT_CREDIT_CARD_PAYMENT);
        overridePendingTransition(0, 0);
        binding.orderButton.setEnabled(false);
        binding.googlePayButton.setEnabled(false);
        AnalyticsUtility.getInstance(getApplicationContext()).beginCheckout(order, "card");
    }

    /**
     * Returns to the menu activity, reusing an existing one through CLEAR_TOP and SINGLE_TOP. A
     * group order is unlocked first, and the screen leaves only when that succeeds. Nothing
     * happens while the payment screen is opening.
     */
    public void onToMenuClick(){
        if(!isOpeningCC) {
            if (order.getGroupOrder() == null) {
                Intent intent = new Intent(this, CAFMenuActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            } else {
                showProgressDialog();
                // If unlocking fails, the error is shown and the user stays on checkout with the
                // group order still locked.
                order.lockGroupOrder(false, new Response() {
                    @Override
                    public void complete(Object data) {
                        Intent intent = new Intent(CheckoutActivity.this, CAFMenuActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable data) {
                        hideProgressDialog();

                        if (data instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        String message;
                        String code = null;

                        if (data instanceof WebErrorSet) {
                            WebError primaryError = ((WebErrorSet) data).getPrimaryError();

                            if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                message = primaryError.getMessage();
                                code = primaryError.getCode();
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
     * Fills the address row. Delivery and shipping use the saved address: line1 as the title, and
     * city, state and postal code as the subtitle. Pickup modes use the store's display name (or
     * its name) and its one-line address. Group orders hide the edit icon but keep its space.
     */
    private void updateStoreInfo() {

        if (order.getGroupOrder() == null) {
            binding.editStoreIcon.setVisibility(View.VISIBLE);
        } else {
            binding.editStoreIcon.setVisibility(View.INVISIBLE);
        }

        // A delivery address that is missing leaves both texts unchanged.
        if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            StringBuilder addressBuilder = new StringBuilder();

            if (address != null) {
                if (address.getLine1() != null) {
                    binding.pickupAddressName.setText(address.getLine1());
                }
                if (address.getCity() != null) {
                    addressBuilder.append(address.getCity());
                }
                // The comma follows the city only when a city was added, and the state is always
                // followed by a space.
                if (addressBuilder.length() > 0) {
                    addressBuilder.append(", ");
                }
                if (address.getState() != null) {
                    addressBuilder.append(address.getState());
                    addressBuilder.append(" ");
                }
                if (address.getPostalCode() != null) {
                    addressBuilder.append(address.getPostalCode());
                }
            }
            if (addressBuilder.length() > 0) {
                binding.pickupAddressLine1.setText(addressBuilder);
            }
        } else if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) {
            // Unlike delivery, shipping reads the address without a null check, so a shipping
            // address must exist here.
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            StringBuilder addressBuilder = new StringBuilder();

            if (address.getLine1() != null) {
                binding.pickupAddressName.setText(address.getLine1());
            }
            if (address.getCity() != null) {
                addressBuilder.append(address.getCity());
            }
            if (addressBuilder.length() > 0) {
                addressBuilder.append(", ");
            }
            if (address.getState() != null) {
                addressBuilder.append(address.getState());
                addressBuilder.append(" ");
            }
            if (address.getPostalCode() != null) {
                addressBuilder.append(address.getPostalCode());
            }
            if (addressBuilder.length() > 0) {
                binding.pickupAddressLine1.setText(addressBuilder);
            }
        } else {
            //If currentStore is not set, hide the address container
            Store store = StoreManager.INSTANCE.getCurrentStore();
            // Without a current store the row is hidden; parts of the store's name or address that
            // are missing hide only their own line.
            if (store == null) {
                binding.pickupAddressContainer.setVisibility(View.GONE);
            } else {

                String storeDisplayName = null;
                if (store.getDisplayName() != null && store.getDisplayName().length() > 0) {
                    storeDisplayName = store.getDisplayName();
                } else {
                    storeDisplayName = store.getName();
                }
                if (storeDisplayName != null) {
                    binding.pickupAddressName.setText(storeDisplayName);
                } else {
                    binding.pickupAddressName.setVisibility(View.GONE);
                }

                // The store address joins line1, city, state and postal code with a space, a comma
                // and a space.
                StoreAddress address = store.getAddress();
                if (address != null) {
                    StringBuilder addressBuilder = new StringBuilder();
                    if (address.getLine1() != null) {
                        addressBuilder.append(address.getLine1());
                    }
                    if (addressBuilder.length() > 0) {
                        addressBuilder.append(" ");
                    }
                    if (address.getCity() != null) {
                        addressBuilder.append(address.getCity());
                    }
                    if (addressBuilder.length() > 0) {
                        addressBuilder.append(", ");
                    }
                    if (address.getState() != null) {
                        addressBuilder.append(address.getState());
                        addressBuilder.append(" ");
                    }
                    if (address.getPostalCode() != null) {
                        addressBuilder.append(address.getPostalCode());
                    }
                    if (addressBuilder.length() > 0) {
                        binding.pickupAddressLine1.setText(addressBuilder);
                    } else {
                        binding.pickupAddressLine1.setVisibility(View.GONE);
                    }
                } else {
                    binding.pickupAddressLine1.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True only for the exact code "order-items-unavailable-at-pickup"; a null code gives false.
     */
    private boolean areItemsUnavailablePerSchedule(String erorCode) {

        if (erorCode != null && erorCode.equals("order-items-unavailable-at-pickup")) {
            return true;
        }
        return false;
    }

    /**
     * True only for "order-items-unavailable" or "order-items-out-of-stock". placeOrder tests the
     * code-at-pickup case separately because it opens a different dialog.
     */
    private boolean areItemsUnavailable(String erorCode) {

        if (erorCode != null && (erorCode.equals("order-items-unavailable")
                || erorCode.equals("order-items-out-of-stock"))) {
            return true;
        }

        return false;
    }


    /**
     * Shows which items were removed. When its listener fires, the active order is read again and
     * announced, so the summary and totals refresh.
     */
    private void showOutOfStockDialog(List<MenuItem> itemList) {
        ItemOutOfStockDialog errorDialog = new ItemOutOfStockDialog(itemList);
        errorDialog.setListener(() -> {
            order = OrderManager.INSTANCE.getActiveOrder();
            post(new ActiveOrderRetrievedEvent());
        });

        if (!errorDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(errorDialog, "").commitAllowingStateLoss();
        }
    }


    /**
     * Submits the purchase. When checkPickupTime is false the time is checked first: an ASAP time
     * five hours or more away asks for confirmation, and a time in the past or within the lead
     * time gets the earliest time again. Both warning paths call back here with true, which skips
     * these checks.
     */
    private void placeOrder(PurchaseOrder purchaseOrder, boolean checkPickupTime) {

        Calendar calendar = Calendar.getInstance();
        Date currentTime = calendar.getTime();

        //Get lead time
        Store store = StoreManager.INSTANCE.getCurrentStore();
        // The lead time is the store's value, or 15 minutes when it is empty. Unlike
        // getPickupTime, the order's preparation time is not used.
        String leadPickupTimeString = "00:15:00";
        if (store.getLeadPickupTime().length() > 0) {
            leadPickupTimeString = store.getLeadPickupTime();
        }
        String[] units = leadPickupTimeString.split(":"); //will break the string up into an array
        long leadPickupTime = 0;
        // Parts are weighted by powers of 60 from the right, then converted to milliseconds:
        // "00:15:00" gives 900 seconds, so 900,000 ms.
        for (int i = 0; i < units.length; i++) {
            leadPickupTime += (long) (Integer.parseInt(units[i]) * Math.pow(60, units.length - i - 1));
        }
        leadPickupTime *= 1000; // convert to milliseconds

        // 5 * 60 * 60 * 1000 is 18,000,000 ms, five hours. Only an ASAP time gets this check; a
        // time the user picked may be any distance away.
        if (!checkPickupTime && isAsap && pickupDate.getTime() - currentTime.getTime() >= 5 * 60 * 60 * 1000) { //more than 5 hours out


            hideProgressDialog();

            showLatePickupTimeWarning(purchaseOrder);
            return;

        } else if (!checkPickupTime && (pickupDate.before(currentTime) || pickupDate.getTime() - currentTime.getTime() <= leadPickupTime)) { //pick up time within lead time

            // Example: with a 15-minute lead, a pickup 10 minutes from now (600,000 ms, below
            // 900,000) goes to the early warning, which looks up the earliest time again.
            showEarlyPickupTimeWarning(purchaseOrder);
            return;
        }

        // Uses the first gateway whose provider is one of two specific names, otherwise the first
        // gateway in the list. The gateway is null when there is no list or the list is empty.
        List<MerchantPaymentGateway> paymentGatewayList = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        MerchantPaymentGateway validPaymentGateway = null;
        if (paymentGatewayList != null) {
            for (MerchantPaymentGateway gateway : paymentGatewayList) {

                if (gateway != null && gateway.getProvider() != null) {
                    if (gateway.getProvider().equals("Heartland") || gateway.getProvider().equals("BlueSnap")) {
                        validPaymentGateway = gateway;
                        break;
                    }
                }
            }
            if (validPaymentGateway == null && paymentGatewayList.size() > 0) {
                validPaymentGateway = paymentGatewayList.get(0);
            }
        }

        // The utensils choice comes from the summary fragment; without one, no utensils are
        // requested.
        purchaseOrder.setIncludeUtensils(isUtensilsIncluded());

        showProgressDialog();
        // The table number is sent as the sublocation, both on the purchase and as its own
        // argument to purchaseActiveOrder.
        String sublocation = tableNum;
        purchaseOrder.setSublocationId(sublocation);

        String orderMode = CAFUtility.getOrderMode();

        AnalyticsUtility.getInstance(getApplicationContext()).addPaymentInfo(order, purchaseOrder);

        OrderManager.INSTANCE.purchaseActiveOrder(
                purchaseOrder,
                orderMode,
                validPaymentGateway,
                sublocation,
                sendSmsReceipt,
                new Response() {
                    @Override
                    public void complete(Object data) {
                        // On success the Square card and saved payment data are cleared. A guest's
                        // order id is cached under "guestorderid" and the order is stored for
                        // lookup, and a saved card's CVV is wiped.
                        AnalyticsUtility.getInstance(getApplicationContext()).purchase(OrderManager.INSTANCE.getActiveOrder());
                        CAFApplication.getInstance().setSquareCreditCardPayment(null);
                        CAFApplication.getInstance().setUserPaymentData(null);

                        if (!OauthManager.INSTANCE.isLoggedIn()) {

                            //Save the guest order ID in the cache
                            storeOrderId(order.getOrderId());

                            OrderManager.INSTANCE.setOrderById(OrderManager.INSTANCE.getActiveOrder());
                        }

                        if (isPurchasingWithSavedCC(purchaseOrder)) {
                            purchaseOrder.getCreditCard().setCvv(null);
                        }

                        // Logged-in users wait for loyalty to reload before finishPlaceOrder runs,
                        // which happens on success or failure. Gift cards are reloaded at the same
                        // time when one was used.
                        if (OauthManager.INSTANCE.isLoggedIn()) {
                            UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                                @Override
                                public void complete(Object data) {

                                    post(new LoyaltyRetrievedEvent());

                                    finishPlaceOrder();
                                }

                                @Override
                                public void error(Throwable error) {
                                    finishPlaceOrder();
                                }
                            });

                            // refresh gift cards in case one was used
                            if (purchaseOrder.getGiftCards() != null && purchaseOrder.getGiftCards().size() > 0) {

                                PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                                    @Override
                                    public void complete(Object data) {

                                        post(new CreditCardsRetrievedEvent());
                                    }

                                    @Override
                                    public void error(Throwable error) {

                                    }
                                });
                            }
                        } else {
                            finishPlaceOrder();
                        }
                    }

                    @Override
                    public void error(Throwable e) {

                        // On failure the Square card is cleared first, so the next attempt starts
                        // without it.
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        CAFApplication.getInstance().setSquareCreditCardPayment(null);

                        String message = null;
                        String code = null;

                        if (e instanceof WebErrorSet) {
                            WebErrorSet webErrorSet = (WebErrorSet) e;
                            WebError primaryError = webErrorSet.getPrimaryError();
                            boolean unavilablePerSchedule = areItemsUnavailablePerSchedule(primaryError.getCode());
                            boolean unavilable = areItemsUnavailable(primaryError.getCode());

                            // Unavailable-item errors reload the order first. An at-pickup problem
                            // opens a dialog where the user can edit items or remove them and
                            // retry. Stock or availability problems remove the flagged items and
                            // show which ones were removed.
                            if (unavilablePerSchedule || unavilable) {
                                OrderManager.INSTANCE.retrieveActiveOrder(CAFApplication.getInstance().getUserPaymentData() != null ?
                                        CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null, new Response() {
                                    @Override
                                    public void complete(Object data) {
                                        order = OrderManager.INSTANCE.getActiveOrder();

                                        if (unavilablePerSchedule) {

                                            hideProgressDialog();
                                            // The dialog gets the freshly reloaded order, so it
                                            // lists the items as they stand now.
                                            ItemsUnavailableDialog itemsUnavailableDialog = new ItemsUnavailableDialog(OrderManager.INSTANCE.getActiveOrder());

                                            itemsUnavailableDialog.setListener(new ItemsUnavailableDialogListener() {
                                                @Override
                                                public void onEditClick() {
                                                    OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                                                    if (fragment != null) {
                                                        fragment.refresh(OrderManager.INSTANCE.getActiveOrder());
                                                    }
                                                }

                                                @Override
                                                public void onSubmitClick(List<MenuItem> listToRemove) {
                                                    // The removal runs one item at a time, then places
                                                    // the order again with the time checks enabled.
                                                    showProgressDialog();
                                                    removeItemsFromOrderAndPlace(listToRemove, purchaseOrder);
                                                }
                                            });
                                            if (!itemsUnavailableDialog.isAdded()) {
                                                getSupportFragmentManager().beginTransaction().add(itemsUnavailableDialog, "").commitAllowingStateLoss();
                                                getFragmentManager().executePendingTransactions();
                                            }
                                        } else {
                                            // Collects items that are out of stock, unavailable or
                                            // unavailable by schedule for the dialog.
                                            // removeUnavailableItems then removes items by the
                                            // same three flags.
                                            List<MenuItem> itemList = new ArrayList<>();
                                            for (MenuItem item : order.getItems()) {
                                                if (item.getCurrentlyOutOfStock() || item.getCurrentlyUnavailable() || item.getUnavailablePerSchedule()) {
                                                    itemList.add(item);
                                                }
                                            }
                                            removeUnavailableItems(itemList, new Response() {
                                                @Override
                                                public void complete(Object data) {

                                                    hideProgressDialog();
                                                    showOutOfStockDialog(itemList);
                                                }

                                                @Override
                                                public void error(Throwable error) {
                                                    hideProgressDialog();
                                                    showOutOfStockDialog(itemList);

                                                    if (error instanceof TokenRevokedException) {
                                                        post(new UserTokenRevokedEvent());
                                                    }

                                                    String message;
                                                    String code = null;

                                                    if (error instanceof WebErrorSet) {
                                                        WebError primaryError = ((WebErrorSet) error).getPrimaryError();

                                                        if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                                            message = primaryError.getMessage();
                                                            code = primaryError.getCode();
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

                                    @Override
                                    public void error(Throwable t) {

                                        hideProgressDialog();

                                        OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                                        if (fragment != null) {
                                            fragment.refresh();
                                        }
                                        // If reloading the order fails, the original purchase
                                        // error is shown after the summary refresh.
                                        post(new ErrorEvent(primaryError.getMessage(), primaryError.getCode()));
                                    }
                                });

                                // Returns before the general handling, so the progress dialog
                                // stays up until the reload answers.
                                return;
                            } else {
                                // Other server errors show their message and code when non-empty;
                                // everything else shows the generic text.
                                if (primaryError.getMessage() != null && primaryError.getMessage().length() > 0) {
                                    message = primaryError.getMessage();
                                    code = primaryError.getCode();
                                } else {
                                    message = CheckoutActivity.this.getString(R.string.errorGeneric);
                                }
                            }
                        } else {
                            message = CheckoutActivity.this.getString(R.string.errorGeneric);
                        }

                        if (message != null) {
                            post(new ErrorEvent(message, code));
                        }

                        // After any other failure, a saved card's CVV is cleared and the card list
                        // reloaded.
                        if (isPurchasingWithSavedCC(purchaseOrder)) {
                            purchaseOrder.getCreditCard().setCvv(null);
                            refreshCreditCards();
                        }

                        hideProgressDialog();
                    }
                });
    }

    /**
     * True for a logged-in user paying with a card that has a saved id. Such a card's CVV is
     * cleared after every outcome.
     */
    private boolean isPurchasingWithSavedCC(PurchaseOrder purchaseOrder) {
        return OauthManager.INSTANCE.isLoggedIn() && purchaseOrder.getCreditCard() != null && purchaseOrder.getCreditCard().getId() != null;
    }

    /**
     * Caches the guest's order id under "guestorderid" in app settings.
     */
    private void storeOrderId(String orderId) {
        AppSettingsManager.INSTANCE.putInCache("guestorderid", orderId);
    }



    /**
     * Gets pickup times again over the store's maximum order-ahead days and moves the choice to
     * the earliest time, marked as ASAP. If that is more than 10 minutes after the time the user
     * had, a dialog shows both times and only confirming places the order. Otherwise the order is
     * placed at once with the new time.
     */
    private void showEarlyPickupTimeWarning(PurchaseOrder purchase) {
        final Store store = StoreManager.INSTANCE.getCurrentStore();

        String preparationTime;
        // The preparation time is the order's own value, else the store's lead pickup time, else
        // 15 minutes.
        if (order.getPreparationTime().length() > 0) {
            preparationTime = order.getPreparationTime();
        } else if (store.getLeadPickupTime().length() > 0) {
            preparationTime = store.getLeadPickupTime();
        } else {
            preparationTime = "00:15:00";
        }

        showProgressDialog();
        String orderMode = CAFUtility.getOrderMode();
        store.retrievePickupTimes(preparationTime, deliveryOffset, store.getMaxOrderAheadDays(), orderMode, order.getItems(), new Response() {
            @Override
            public void complete(Object result) {
                // The time the user had is kept before pickupDate is overwritten, so the dialog
                // can show both times.
                Date parameterPickupDate = pickupDate;
                TimeZone timeZone = TimeZone.getTimeZone(store.getTimezone());
                SimpleDateFormat sdfPickupTime = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                sdfPickupTime.setTimeZone(timeZone);
                StorePickupTimeData pickupTimeData = store.getPickupTimeData();
                // The earliest delivery time is used only for delivery and only when the server
                // supplies one; otherwise the earliest pickup time.
                if (deliveryOffset != null
                        && pickupTimeData.getEarliestDeliveryTime() != null) {
                    pickupDate = pickupTimeData.getEarliestDeliveryTime();
                } else {
                    pickupDate = pickupTimeData.getEarliestPickupTime();
                }
                // No earliest time means ordering is closed, so the closed prompt replaces the
                // purchase.
                if (pickupDate == null) {
                    hideProgressDialog();
                    showOrderingDisabledPrompt();
                    return;
                }
                asapPickupDate = pickupDate;
                isAsap = true;
                // The time text is shown only if it was already showing.
                updatePickupDate(pickupDate, binding.pickupTime.getText() != null && binding.pickupTime.getText().length() > 0);

                //if the auto-determined pickup time is more than 10 minutes later than the parameter time, give the user a chance to cancel
                if (pickupDate.getTime() - parameterPickupDate.getTime() > 10 * 60 * 1000) {
                    // 10 * 60 * 1000 is 600,000 ms. Example: a chosen 12:00 and a new earliest of
                    // 12:20 shows the dialog, while 12:08 goes straight to purchase.
                    hideProgressDialog();
                    final Drawable drawable = ContextCompat.getDrawable(CheckoutActivity.this, R.drawable.ic_clock_line_large);
                    String negativeButton = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupCancelButton);
                    String positiveButton = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupConfirmButton);
                    String title = getResources().getString(R.string.checkoutPickupAdjustedWarningPopupTitle);
                    final TwoButtonWithHighlightedSubmessageAlertDialog dialogFragment = new TwoButtonWithHighlightedSubmessageAlertDialog(drawable,
                            null,
                            title,
                            null,
                            null,
                            negativeButton,
                            positiveButton);
                    // Both times are drawn with a bold font from the app's assets and the dark
                    // text color, in the message and the submessage.
                    String timeFontPath = "fonts/Roboto-Bold.ttf";
                    Typeface typeface = Typeface.createFromAsset(getAssets(), timeFontPath);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.darkText, null));

                    String parameterPickupTime = sdfPickupTime.format(parameterPickupDate);
                    String message = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupAdjustedWarningPopupMessage), parameterPickupTime);
                    Spannable spannable = Spannable.Factory.getInstance().newSpannable(message);
                    CAFUtility.setSpannable(null, spannable, new TypefaceSpan(typeface), parameterPickupTime);
                    CAFUtility.setSpannable(null, spannable, foregroundColorSpan, parameterPickupTime);
                    dialogFragment.setMessageSpannable(spannable);

                    String pickupTime = sdfPickupTime.format(pickupDate);
                    String submessage = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupAdjustedWarningPopupSubmessage), pickupTime);
                    Spannable submessageSpannable = Spannable.Factory.getInstance().newSpannable(submessage);
                    CAFUtility.setSpannable(null, submessageSpannable, new TypefaceSpan(typeface), pickupTime);
                    CAFUtility.setSpannable(null, submessageSpannable, foregroundColorSpan, pickupTime);
                    dialogFragment.setSubmessageSpannable(submessageSpannable);

                    // Confirming records the new time on the purchase and places it with the
                    // checks skipped.
                    dialogFragment.setPositiveButtonOnClickListener(view -> {
                        dialogFragment.dismiss();
                        pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
                        purchase.setPickupDate(pickupDateString);
                        placeOrder(purchase, true);
                    });
                    // Cancelling places nothing and only clears a saved card's CVV.
                    dialogFragment.setNegativeButtonOnClickListenner(view -> {
                        dialogFragment.dismiss();
                        //null out CVV from purchase
                        if (isPurchasingWithSavedCC(purchase)) {
                            purchase.getCreditCard().setCvv(null);
                        }
                    });
                    if (!dialogFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().add(dialogFragment, "").commitNowAllowingStateLoss();
                    }
                } else {
                    pickupDateString = formatPickupDate(StoreManager.INSTANCE.getCurrentStore(), pickupDate);
                    purchase.setPickupDate(pickupDateString);
                    placeOrder(purchase, true);
                }
            }

            @Override
            public void error(Throwable error) {
                // If reloading the times fails, the server or generic error is shown and a saved
                // card's CVV is cleared.
                hideProgressDialog();

                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String errorMessage;
                String errorCode = null;
                if (error instanceof WebErrorSet) {
                    WebError webError = ((WebErrorSet) error).getPrimaryError();
                    if (webError.getMessage() != null && webError.getMessage().length() > 0) {
                        errorMessage = webError.getMessage();
                        errorCode = webError.getCode();
                    } else {
                        errorMessage = getString(R.string.errorGeneric);
                    }
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }
                post(new ErrorEvent(errorMessage, errorCode));

                //null out cvv from purchase
                if (isPurchasingWithSavedCC(purchase)) {
                    purchase.getCreditCard().setCvv(null);
                }
            }
        });
    }

    /**
     * Asks the user to confirm a pickup five or more hours away. The date reads as the "today"
     * text, a full weekday name within seven days, or MM/dd/yy from seven days on, followed by " @
     * " and the time in the store's time zone.
     */
    private void showLatePickupTimeWarning(PurchaseOrder order) {
        final StringBuilder message = new StringBuilder("");
        TimeZone timeZone = TimeZone.getTimeZone(StoreManager.INSTANCE.getCurrentStore().getTimezone());
        if (DateUtils.isToday(pickupDate.getTime())) {
            message.append(getString(R.string.paymentSelectPickupTimeToday));
        } else {
            Date today = Calendar.getInstance().getTime();
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which still fits in an int.
            if (pickupDate.getTime() - today.getTime() >= 7 * 24 * 60 * 60 * 1000) {
                SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.getDefault());
                sdf.setTimeZone(timeZone);
                message.append(sdf.format(pickupDate));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.getDefault());
                sdf.setTimeZone(timeZone);
                message.append(sdf.format(pickupDate));
            }
        }
        message.append(" @ ");
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa", Locale.getDefault());
        sdf.setTimeZone(timeZone);
        message.append(sdf.format(pickupDate));

        String orderModeLabelString = "";
        // Only dine-in, take-out, curbside and delivery map to a label; any other mode leaves the
        // title's mode label empty.
        switch (pickupType) {
            case DINE_IN:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN);
                break;
            case TAKE_OUT:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
                break;
            case CURBSIDE:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CURBSIDE);
                break;
            case DELIVERY:
                orderModeLabelString = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY);
                break;
        }
        // Lowercased so the label reads naturally inside the title sentence.
        orderModeLabelString = orderModeLabelString.toLowerCase();

        final Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_clock_line);
        String negativeButton = getResources().getString(R.string.checkoutPickupWarningPopupCancelButton);
        String positiveButton = getResources().getString(R.string.checkoutPickupWarningPopupConfirmButton);
        String title = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupWarningPopupTitle), orderModeLabelString);
        String messageString = String.format(Locale.getDefault(), getResources().getString(R.string.checkoutPickupWarningPopupMessage), message);
        final TwoButtonWithSubmessageAlertDialog dialogFragment = new TwoButtonWithSubmessageAlertDialog(drawable,
                null,
                title,
                messageString,
                getResources().getString(R.string.checkoutPickupWarningPopupSubmessage),
                negativeButton,
                positiveButton
        );
        // Confirming places the order with the checks skipped; cancelling only clears a saved
        // card's CVV.
        dialogFragment.setPositiveButtonOnClickListener(view -> {
            dialogFragment.dismiss();
            placeOrder(order, true);
        });
        dialogFragment.setNegativeButtonOnClickListenner(view -> {
            dialogFragment.dismiss();
            //null out CVV from purchase
            if (isPurchasingWithSavedCC(order)) {
                order.getCreditCard().setCvv(null);
            }
        });
        if (!dialogFragment.isAdded())
            getSupportFragmentManager().beginTransaction().add(dialogFragment, "").commitNowAllowingStateLoss();
    }

    /**
     * After a successful purchase, reloads future orders, offers and (for logged-in users) order
     * history in the background, then opens the receipt and closes checkout. Offers and history
     * are fetched only when the client config enables them.
     */
    private void finishPlaceOrder() {
        // Asks for the first page of up to 10 future orders.
        OrderManager.INSTANCE.retrieveFutureOrders(10, 1, new Response() {
            @Override
            public void complete(Object result) {
                post(new PendingOrderRetrievedEvent());
            }

            @Override
            public void error(Throwable error) {
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
            }
        });

        //If the config doesn't enable a feature, do not retrieve it.
        CAFConfig config = CAFApplication.getInstance().getClientConfiguration();
        if (config.isOffersEnabled()) {
            OfferManager.INSTANCE.retrieveOffers(StoreManager.INSTANCE.getCurrentStore(), true, new Response() {
                @Override
                public void complete(Object result) {
                    post(new OffersRetrievedEvent());
                }

                @Override
                public void error(Throwable error) {

                }
            });
        }

        if (config.isOrderHistoryEnabled() && OauthManager.INSTANCE.isLoggedIn()) {
            OrderManager.INSTANCE.retrieveOrderHistory(new Response() {
                @Override
                public void complete(Object result) {
                    post(new OrderHistoryRetrievedEvent());
                }

                @Override
                public void error(Throwable error) {

                }
            });
        }

        // A delivery receipt needs delivery data. When the order lacks it, the data is fetched
        // first, and the receipt opens whether or not that succeeds. Non-empty delivery
        // instructions are passed as the "instructions" extra.
        if (CAFApplication.getInstance().getOrderData().getPickupType().equals(OrderData.PICKUP_TYPE.DELIVERY)) {
            if (OrderManager.INSTANCE.getActiveOrder().getDeliveryData() != null) {
                Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                intent.putExtra("shouldShowPickUpInfo", true);
                if (deliveryInstructions!=null && !deliveryInstructions.isEmpty())
                    intent.putExtra("instructions", deliveryInstructions);
                startActivity(intent);
                finish();
            } else {
                showProgressDialog();
                OrderManager.INSTANCE.getActiveOrder().retrieveDeliveryData(new Response() {
                    @Override
                    public void complete(Object result) {
                        Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                        intent.putExtra("shouldShowPickUpInfo", true);
                        if (deliveryInstructions!=null && !deliveryInstructions.isEmpty()) intent.putExtra("instructions", deliveryInstructions);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void error(Throwable error) {
                        Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
                        intent.putExtra("shouldShowPickUpInfo", true);
                        if (deliveryInstructions!=null && !deliveryInstructions.isEmpty()) intent.putExtra("instructions", deliveryInstructions);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else {
            Intent intent = new Intent(CheckoutActivity.this, ReceiptActivity.class);
            // Pickup info is shown for take-out, catering, curbside and shipping, and hidden for
            // every other mode, such as dine-in or drive-thru.
            boolean shouldIntentShowPickupInfo = !(!CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.TAKE_OUT.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.CATERING.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.CURBSIDE.name()) &&
                    !CAFApplication.getInstance().getOrderData().getPickupType().toString().equalsIgnoreCase(OrderData.PICKUP_TYPE.SHIPPING.name()));
            intent.putExtra("shouldShowPickUpInfo", shouldIntentShowPickupInfo);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Removes the given items one at a time; each removal starts only after the previous one
     * answers, and a failed removal is skipped. The passed list is consumed from the front. It
     * then places the order with time checks, or clears an order left empty and sends the user to
     * the menu.
     */
    private void removeItemsFromOrderAndPlace(final List<MenuItem> itemsToRemove, final PurchaseOrder purchaseOrder) {
        if (itemsToRemove.size() <= 0) {
            if (order.getItems().size() > 0) {

                placeOrder(purchaseOrder, false);
            } else {
                //reset empty order data
                OrderManager.INSTANCE.clearLastKnownOrderId();
                OrderManager.INSTANCE.setActiveOrder(null);
                CAFApplication.getInstance().setUserPaymentData(null);
                post(new ActiveOrderRetrievedEvent());

                onToMenuClick();
                //User can't place empty order.
            }
            return;
        }

        order.removeItemFromOrder(itemsToRemove.get(0), new Response() {
            @Override
            public void complete(Object result) {
                // The item is logged to analytics against the updated active order before it is
                // dropped from the list.
                AnalyticsUtility.getInstance(getApplicationContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), itemsToRemove.get(0), OrderManager.INSTANCE.getActiveOrder());
                itemsToRemove.remove(0);
                removeItemsFromOrderAndPlace(itemsToRemove, purchaseOrder);
            }

            @Override
            public void error(Throwable error) {
                itemsToRemove.remove(0);
                removeItemsFromOrderAndPlace(itemsToRemove, purchaseOrder);
            }
        });
    }

    /**
     * Removes every flagged item without waiting between removals and calls responseArg when count
     * reaches zero. An error on the last callback is reported directly; an earlier error is kept
     * and reported when the last removal succeeds. With nothing to remove, responseArg completes
     * at once.
     */
    private void removeUnavailableItems(List<MenuItem> itemList, final Response responseArg) {
        // count holds the number of outstanding removals, and the one-element array lets the
        // anonymous callbacks record an error.
        final AtomicInteger count = new AtomicInteger(0);
        final Throwable[] error = new Throwable[1];

        for (final MenuItem item : order.getItems()) {
            if (item.getCurrentlyOutOfStock() || item.getCurrentlyUnavailable() || item.getUnavailablePerSchedule()) {
                count.incrementAndGet();

                order.removeItemFromOrder(item, new Response() {
                    @Override
                    public void complete(Object result) {
                        AnalyticsUtility.getInstance(getApplicationContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder());
                        if (count.decrementAndGet() == 0 && responseArg != null) {
                            if (error[0] != null) {
                                responseArg.error(error[0]);
                            } else {
                                responseArg.complete(null);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable error2) {
                        if (count.decrementAndGet() == 0 && responseArg != null) {
                            responseArg.error(error2);
                        } else {
                            error[0] = error2;
                        }
                    }
                });
            }
        }

        // Reached with a zero count only when no item was flagged.
        if (count.get() == 0 && responseArg != null) {
            responseArg.complete(null);
        }
    }

    /**
     * Outside group orders, delivery and shipping open the address list to change the address, and
     * other modes except dine-in open the store picker. Both use request code 1, which
     * onActivityResult handles as a store or address change.
     */
    public void onPickUpContainerClicked() {
        if (order.getGroupOrder() == null) {
            if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || CAFApplication.getInstance().getOrderData().getPickupType()== OrderData.PICKUP_TYPE.SHIPPING) {
                Intent intent = new Intent(this, CAFDeliveryAddressListActivity.class);
                intent.putExtra("changingAddress", true);
                startActivityForResult(intent, 1);
            } else if (CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.DINE_IN) {
                Intent intent = new Intent(this, ContainerActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("changeStoreRequest", true);
                startActivityForResult(intent, 1);
            }
        }
    }







    /**
     * Handles results by request code: 1 is a store or address change, 2 Google Pay, 4
     * registration, 6 payment selection and 7 offer details.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OrderDetailsFragment details;

        switch (requestCode) {
            case 1:
                // After a changed store or address, the store-dependent setup runs again: address
                // row, pickup methods, limits, content, instructions and tip section. When tipping
                // is now off, the tip choice is cleared and the summary is given -1.
                if (resultCode == Activity.RESULT_OK) {
                    updateStoreInfo();

                    updateStorePickupMethodAvailability();
                    handleOrderMinMax();
                    initContentData();
                    initOrderInstructions();

                    if (isTippingEnabled() && pickupType != OrderData.PICKUP_TYPE.SHIPPING) {
                        initTip();

                        binding.tipFullContainer.setVisibility(View.VISIBLE);
                    } else {
                        binding.tipFullContainer.setVisibility(View.GONE);
                        binding.tipRadioGroup.clearCheck();

                        details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                        if (details != null) {
                            details.setTip(-1.0);
                        }
                    }

                    details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (details != null) {
                        details.refresh(OrderManager.INSTANCE.getActiveOrder());
                    }

                    // Delivery reloads the ASAP estimate and the times, and tells the user the
                    // delivery time may have changed. Other modes drop the delivery offset and
                    // reload pickup times with a forced refresh.
                    if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                        binding.deliveryNotes.setVisibility(View.VISIBLE);
                        binding.addressHeader.setText(getResources().getString(R.string.paymentSelectDeliveryAddressHeader));
                        binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectDeliveryTimeHeader));

                        // getting delivery asap time to compare before setting pickup time
                        getDeliveryASAPTime(new Response() {
                            @Override
                            public void complete(Object result) {
                                boolean priorTimeSelectionEnabled;

                                JsonObject json = (JsonObject) result;

                                // The offset is parsed from the new estimate before the times are
                                // reloaded with it.
                                deliveryOffset = parseDeliveryTimeOffset(json);
                                priorTimeSelectionEnabled = requirePickupTimeSelection();
                                getPickupTime(deliveryOffset, true, !priorTimeSelectionEnabled);
                                if (!priorTimeSelectionEnabled) {
                                    updatePickupTimeField(true);
                                }
                            }

                            @Override
                            public void error(Throwable throwable) {
                            }
                        });

                        SingleButtonAlertDialog dialog =
                                new SingleButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_delivery),
                                        ContextCompat.getDrawable(this, R.drawable.ic_clock_badge),
                                        getResources().getString(R.string.deliveryTimeChanged),
                                        getResources().getString(R.string.deliveryTimeChangedDesc),
                                        getResources().getString(R.string.okayCaps),
                                        false);
                        if (!dialog.isAdded()) {
                            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        }
                    } else {
                        deliveryOffset = null;
                        binding.deliveryNotes.setVisibility(View.GONE);
                        binding.addressHeader.setText(getResources().getString(R.string.paymentSelectPickupAddressHeader));
                        binding.pickupTimeHeader.setText(getResources().getString(R.string.paymentSelectPickupTimeHeader));
                        getPickupTime(null, true, !requirePickupTimeSelection());
                    }
                }
                // Runs for every result on this code, so checkout closes if the active order
                // disappeared while away.
                if (OrderManager.INSTANCE.getActiveOrder() == null) {
                    finish();
                }

                break;

            // Google Pay results: success pays, cancel does nothing, and an error posts the status
            // message and code.
            case 2: // Handle Google Pay result
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        if (paymentData != null) {
                            // giftCards is cleared, so a gift card chosen earlier on the payment
                            // screen is not combined with Google Pay.
                            giftCards = null;
                            // Square gateways turn the Google Pay result into a card nonce. The
                            // nonce, last four digits, brand, postal code and expiry fill a
                            // CreditCardPayment, which is serialized and passed to finishCCPay
                            // like a card from the payment screen.
                            if (isSquare) {
                                CardInfo cardInfo = paymentData.getCardInfo();

                                GooglePay.requestGooglePayNonce(paymentData).enqueue(googlePayNonceResult -> {
                                    if (googlePayNonceResult.isSuccess()) {
                                        String nonce = googlePayNonceResult.getSuccessValue().getNonce();
                                        Card card = googlePayNonceResult.getSuccessValue().getCard();

                                        CreditCardPayment creditCardData = new CreditCardPayment();

                                        creditCardData.setToken(nonce);
                                        creditCardData.setDisplayText(card.getLastFourDigits());

                                        if (card.getBrand() != null) {
                                            creditCardData.setCardType(card.getBrand().name());
                                        }

                                        com.ixverix.android.sdk.payment.Address billingAddress = new com.ixverix.android.sdk.payment.Address();
                                        creditCardData.setAddress(billingAddress);
                                        billingAddress.setPostalCode(card.getPostalCode());

                                        final int month = card.getExpirationMonth();
                                        final int fullYear = card.getExpirationYear();
                                        Calendar tempCalendar = Calendar.getInstance();
                                        tempCalendar.set(Calendar.DAY_OF_MONTH, 1);
                                        tempCalendar.set(Calendar.MONTH, month - 1);
                                        // Expiry years below 100 are read as two-digit years and
                                        // moved into this century. For example, 27 becomes 2027,
                                        // while 2027 stays 2027. The day is set to 1 so a short
                                        // month cannot roll over; the time keeps the current value.
                                        tempCalendar.set(Calendar.YEAR, fullYear < 100 ? (2000 + fullYear) : fullYear);
                                        creditCardData.setExpiration(tempCalendar.getTime());

                                        creditCardData.setNameOnCard("");
                                        creditCardData.setCvv("");

                                        try {
                                            String paymentJSON = LoganSquare.serialize(creditCardData);

                                            // Contact details come from the profile when present:
                                            // first and last name joined, else the billing name;
                                            // email and SMS number likewise fall back to the
                                            // Google Pay billing address. Without a profile, all
                                            // three come from the billing address.
                                            User temp = UserManager.INSTANCE.getUserData();
                                            if (temp != null) {
                                                if ((temp.getFirstName() != null && temp.getFirstName().length() > 0)
                                                        || (temp.getLastName() != null && temp.getLastName().length() > 0)) {
                                                    this.name = (temp.getFirstName() != null ? temp.getFirstName() : "") +
                                                            (temp.getLastName() != null ? " " + temp.getLastName() : "");

                                                } else {
                                                    this.name = cardInfo.getBillingAddress().getName();
                                                }

                                                if (temp.getEmail() != null && temp.getEmail().length() > 0) {
                                                    this.email = temp.getEmail();
                                                } else {
                                                    this.email = cardInfo.getBillingAddress().getEmailAddress();
                                                }
                                                if (temp.getPrimarySmsNumber() != null && temp.getPrimarySmsNumber() != null) {
                                                    this.phoneNumber = temp.getPrimarySmsNumber();
                                                } else {
                                                    this.phoneNumber = cardInfo.getBillingAddress().getPhoneNumber();
                                                }
                                            } else {
                                                this.name = cardInfo.getBillingAddress().getName();
                                                this.email = cardInfo.getBillingAddress().getEmailAddress();
                                                this.phoneNumber = cardInfo.getBillingAddress().getPhoneNumber();
                                            }

                                            // Delivery, shipping or a merchant phone requirement
                                            // needs a phone number. When none is known, a
                                            // validated, US-formatted phone dialog asks for one; a
                                            // logged-in user's profile is updated with it before
                                            // payment continues.
                                            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                                            if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                                                    || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                                                    || (merchantOptions != null && merchantOptions.getPhoneRequiredOnCheckout())) {
                                                if (this.phoneNumber == null || this.phoneNumber.length() <= 0) {
                                                    if (OauthManager.INSTANCE.isLoggedIn()) {
                                                        if (UserManager.INSTANCE.getUserData() != null) {
                                                            this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                                        }
                                                    }
                                                    if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
                                                        finishCCPay(paymentJSON);
                                                    } else {
                                                        CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                                                getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                                                getString(R.string.checkoutPhoneNumberPopupButton),
                                                                getString(R.string.checkoutPhoneNumberPopupHint),
                                                                InputType.TYPE_NULL,
                                                                new CAFPopupInputClickListener() {
                                                                    @Override
                                                                    public void onSubmit(String value) {
                                                                        if (OauthManager.INSTANCE.isLoggedIn()) {
                                                                            updateUserData(value);
                                                                        }
                                                                        phoneNumber = value;
                                                                        finishCCPay(paymentJSON);
                                                                    }

                                                                    @Override
                                                                    public void onCancel(boolean value) {
                                                                    }
                                                                });
                                                        dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                                        dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                                        dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                                        getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                                                    }
                                                } else {
                                                    finishCCPay(paymentJSON);
                                                }
                                            } else {
                                                finishCCPay(paymentJSON);
                                            }
                                        } catch (IOException e) {
                                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Credit Card Payment", e);
                                        }
                                    }
                                });
                            } else {
                                // Other gateways pass on the raw Google Pay JSON, with the card
                                // details and network taken from paymentMethodData.info.
                                String json = paymentData.toJson();
                                if (json == null) {
                                    return;
                                }

                                try {
                                    // Parse Payment info as a JSON string
                                    JSONObject paymentInformation = new JSONObject(json);
                                    JSONObject paymentMetaData = paymentInformation.getJSONObject("paymentMethodData");
                                    JSONObject info = paymentMetaData.getJSONObject("info");

                                    AndroidPayPayment paymentRequest =
                                            new AndroidPayPayment(paymentInformation.toString(), info.getString("cardDetails"), info.getString("cardNetwork"));

                                    // The email is read from the top level of the payment data,
                                    // and the name and phone from the billing address inside info.
                                    // A missing key throws JSONException, which is logged and
                                    // drops the payment.
                                    User temp = UserManager.INSTANCE.getUserData();
                                    if (temp != null) {
                                        if ((temp.getFirstName() != null && temp.getFirstName().length() > 0)
                                                || (temp.getLastName() != null && temp.getLastName().length() > 0)) {
                                            this.name = (temp.getFirstName() != null ? temp.getFirstName() : "") +
                                                    (temp.getLastName() != null ? " " + temp.getLastName() : "");

                                        } else {
                                            this.name = info.getJSONObject("billingAddress").getString("name");
                                        }
                                        if (temp.getEmail() != null && temp.getEmail().length() > 0) {
                                            this.email = temp.getEmail();
                                        } else {
                                            this.email = paymentInformation.getString("email");
                                        }
                                        if (temp.getPrimarySmsNumber() != null && temp.getPrimarySmsNumber() != null) {
                                            this.phoneNumber = temp.getPrimarySmsNumber();
                                        } else {
                                            this.phoneNumber = info.getJSONObject("billingAddress").getString("phoneNumber");
                                        }
                                    } else {
                                        this.name = info.getJSONObject("billingAddress").getString("name");
                                        this.email = paymentInformation.getString("email");
                                        this.phoneNumber = info.getJSONObject("billingAddress").getString("phoneNumber");
                                    }

                                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                                    if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                                            || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                                            || merchantOptions.getPhoneRequiredOnCheckout()) {
                                        if (this.phoneNumber == null || this.phoneNumber.length() <= 0) {
                                            if (OauthManager.INSTANCE.isLoggedIn()) {
                                                if (UserManager.INSTANCE.getUserData() != null) {
                                                    this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                                }
                                            }
                                            if (this.phoneNumber != null && this.phoneNumber.length() > 0) {
                                                finishAndroidPay(paymentRequest);
                                            } else {
                                                CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                                        getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                                        getString(R.string.checkoutPhoneNumberPopupButton),
                                                        getString(R.string.checkoutPhoneNumberPopupHint),
                                                        InputType.TYPE_NULL,
                                                        new CAFPopupInputClickListener() {
                                                            @Override
                                                            public void onSubmit(String value) {
                                                                if (OauthManager.INSTANCE.isLoggedIn()) {
                                                                    updateUserData(value);
                                                                }
                                                                phoneNumber = value;
                                                                finishAndroidPay(paymentRequest);
                                                            }

                                                            @Override
                                                            public void onCancel(boolean value) {
                                                            }
                                                        });
                                                dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                                dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                                dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                                            }
                                        } else {
                                            finishAndroidPay(paymentRequest);
                                        }
                                    } else {
                                        finishAndroidPay(paymentRequest);
                                    }
                                } catch (JSONException e) {
                                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to generate Google Pay JSON object", e);
                                }
                            }
                        }
                        break;

                    case Activity.RESULT_CANCELED:
                        break;

                    // An error result posts the status message with the status code as text.
                    case AutoResolveHelper.RESULT_ERROR:
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        if (status != null) {
                            post(new ErrorEvent(status.getStatusMessage(), status.getStatusCode() + ""));
                        }
                }

                // Buttons disabled by the Google Pay click are enabled again 300 ms after any
                // result.
                new Handler().postDelayed(() -> {
                    if (!isFinishing() || !isDestroyed()) {
                        binding.orderButton.setEnabled(true);
                        binding.googlePayButton.setEnabled(true);
                    }
                }, 300);

                break;

            // After registration, whether cancelled or completed, the payment screen opens and
            // both buttons are disabled, so registering does not block paying. A result code of
            // 4098 also shows the enrollment message.
            case 4:
                if (resultCode == 4098) {
                    showDropdownMessage(false, 0, getString(R.string.checkoutEnrollmentMessage), null);
                }
                if (resultCode == RESULT_CANCELED
                        || resultCode == RESULT_OK) {
                    Intent intent = new Intent(this, PaymentSelectActivity.class);
                    startActivityForResult(intent, 6);
                    overridePendingTransition(0, 0);

                    binding.orderButton.setEnabled(false);
                    binding.googlePayButton.setEnabled(false);
                }
                break;

            // The summary is refreshed for every result. On success the chosen payment JSON,
            // contact details, SMS receipt choice and any gift cards are read. A gift card list
            // that fails to parse leaves giftCards as it was.
            case 6:
                details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                if (details != null) {
                    details.refresh();
                }
                if (resultCode == Activity.RESULT_OK) {
                    String payment = data.getStringExtra("payment");
                    this.name = data.getStringExtra("name");
                    this.email = data.getStringExtra("email");
                    this.phoneNumber = data.getStringExtra("phone");
                    this.sendSmsReceipt = data.getBooleanExtra("sendSmsReceipt", false);

                    if (data.hasExtra("giftCard")) {
                        try {
                            giftCards = LoganSquare.parseList(data.getStringExtra("giftCard"), GiftCard.class);
                        } catch (IOException e) {
                            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse GiftCard", e);
                        }
                    } else {
                        giftCards = null;
                    }

                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                    if (pickupType == OrderData.PICKUP_TYPE.DELIVERY
                            || pickupType == OrderData.PICKUP_TYPE.SHIPPING
                            || merchantOptions.getPhoneRequiredOnCheckout()) {
                        // Unlike the Google Pay paths, this also rejects a number that fails
                        // TextUtility.isPhoneNumberValid. It falls back to the profile number,
                        // then asks the user.
                        if (this.phoneNumber == null || this.phoneNumber.length() <= 0 || !TextUtility.isPhoneNumberValid(this.phoneNumber)) {
                            if (OauthManager.INSTANCE.isLoggedIn()) {
                                if (UserManager.INSTANCE.getUserData() != null) {
                                    this.phoneNumber = UserManager.INSTANCE.getUserData().getPrimarySmsNumber();
                                }
                            }
                            if (this.phoneNumber != null && this.phoneNumber.length() > 0 && TextUtility.isPhoneNumberValid(this.phoneNumber)) {
                                finishCCPay(payment);
                            } else {
                                CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.checkoutPhoneNumberPopupTitle),
                                        getString(R.string.checkoutPhoneNumberPopupSubmessage),
                                        getString(R.string.checkoutPhoneNumberPopupButton),
                                        getString(R.string.checkoutPhoneNumberPopupHint),
                                        InputType.TYPE_NULL,
                                        new CAFPopupInputClickListener() {
                                            @Override
                                            public void onSubmit(String value) {
                                                if (OauthManager.INSTANCE.isLoggedIn()) {
                                                    updateUserData(value);
                                                }
                                                phoneNumber = value;
                                                finishCCPay(payment);
                                            }

                                            @Override
                                            public void onCancel(boolean value) {
                                            }
                                        });
                                dialog.setTextValidator((v, value) -> TextUtility.isPhoneNumberValid(value));
                                dialog.setTextWatcher(new PhoneNumberFormattingTextWatcher("US"));
                                dialog.setInputType(InputType.TYPE_CLASS_PHONE);
                                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                            }
                        } else {
                            finishCCPay(payment);
                        }
                    } else {
                        finishCCPay(payment);
                    }
                } else if (resultCode == RESULT_FIRST_USER) {
                    // RESULT_FIRST_USER from the payment screen closes checkout.
                    finish();
                }

                // Clears the opening flag for any result, so close and menu navigation work again.
                isOpeningCC = false;
                new Handler().postDelayed(() -> {
                    if (!isFinishing() || !isDestroyed()) {
                        binding.orderButton.setEnabled(true);
                        binding.googlePayButton.setEnabled(true);
                    }
                }, 300);

                break;

            // An offer applied from the details screen hides the offer list, announces the order
            // change and refreshes the summary.
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    binding.offersContainer.setVisibility(View.GONE);
                    post(new ActiveOrderRetrievedEvent());
                    details = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
                    if (details != null) {
                        details.refresh(OrderManager.INSTANCE.getActiveOrder());
                    }
                }
                break;
        }
    }

    /**
     * Saves the entered number as the profile's primary SMS number and ignores the outcome.
     * Callers call this only for logged-in users.
     */
    private void updateUserData(String phoneNumber) {
        User tempUser = UserManager.INSTANCE.getUserData();
        tempUser.setPrimarySmsNumber(phoneNumber);
        UserManager.INSTANCE.editUserData(tempUser, new Response() {
            @Override
            public void complete(Object value) {
            }

            @Override
            public void error(Throwable value) {
            }
        });
    }




    /**
     * Builds a PurchaseOrder from the chosen card (or no card) and the captured checkout details,
     * then places it. A null payment string keeps the previously parsed currentPaymentMethod.
     */
    private void finishCCPay(String encodedCardPayment) {
        try {
            if (encodedCardPayment != null) {
                currentPaymentMethod = LoganSquare.parse(encodedCardPayment, CreditCardPayment.class);
            }

            PurchaseOrder purchaseOrder = null;
            // Mode strings: "dine-in"; "drive-through" for a drive-thru order or choice;
            // "curbside" for a curbside order or choice; "shipping"; and "take-out" for delivery
            // and everything else. Curbside is tested before the drive-thru choice here, while
            // finishAndroidPay tests drive-thru first.
            String pickupType = "take-out";

            // Determine pickup type
            if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DINE_IN)
                pickupType = "dine-in";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY)
                pickupType = "take-out";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DRIVE_THRU)
                pickupType = "drive-through";
            else if (isCurbsideSelected())
                pickupType = "curbside";
            else if (isDriveThruSelected())
                pickupType = "drive-through";
            else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING)
                pickupType = "shipping";

            // Create purchase order
            if (orderTotal > 0) {
                // A positive total pays with the parsed card.
                purchaseOrder = new PurchaseOrder(currentPaymentMethod, pickupType);
            } else {
                // A zero total with a discount needs no payment method. Without a discount the
                // order goes ahead only when a gateway allows deferred payment, or when there is
                // no gateway list at all.
                if (Math.abs(order.getDiscount()) > 0) {
                    purchaseOrder = new PurchaseOrder(pickupType);
                } else {
                    List<MerchantPaymentGateway> paymentMethods = PaymentManager.INSTANCE.getMerchantPaymentGateways();
                    boolean allowDeferred = false;
                    if (paymentMethods != null) {
                        for (MerchantPaymentGateway option : paymentMethods) {
                            if (option.getPaymentMethods() != null && option.getAllowDeferredPayment()) {
                                allowDeferred = true;
                            }
                        }
                        if (!allowDeferred) {
                            return;
                        }
                    }
                    purchaseOrder = new PurchaseOrder(6, pickupType);
                }
            }

            // Gift cards come from the payment screen result and are null after a Google Pay
            // payment.
            purchaseOrder.setGiftCards(giftCards);
            // Calculate delivery charges
            double deliveryCharges = order.getDeliveryData() != null ? (order.getDeliveryData().getFee() + order.getDeliveryData().getServiceCharge()) : 0d;
            // Delivery charges come from the order's delivery data set in onOrderClick, and fall
            // back to the activity's fee fields when that sum is 0. Example: total 20.00, tip
            // 3.00, fee 2.50 and charge 0.50 give 26.00.
            if (deliveryCharges == 0) {
                deliveryCharges = (deliveryFee >= 0 ? deliveryFee : 0d) + (deliveryServiceCharge >= 0 ? deliveryServiceCharge : 0d);
            }
            purchaseOrder.setOrderTotal(order.getTotal() + order.getTip() + deliveryCharges);
            purchaseOrder.setGuestName(name);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);
            purchaseOrder.setPhoneNumber(phoneNumber);
            // Order instructions are attached only when the field holds text.
            if (binding.orderInstructions.getText() != null && binding.orderInstructions.getText().length() > 0) {
                purchaseOrder.setOrderLevelInstructions(binding.orderInstructions.getText());
            }

            // Handle delivery, shipping, or regular pickup
            if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY) {
                // Delivery runs one more estimate with the guest's name, phone, notes and tip. The
                // server's delivery and pickup times then go onto the purchase, which is placed
                // with time checks. A failed estimate shows the delivery-unavailable dialog.
                Store store = StoreManager.INSTANCE.getCurrentStore();
                Address address = CAFApplication.getInstance().getDeliveryAddress();
                if (address == null) {
                    finish();
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    return;
                }
                // The name is split on spaces: a two-word name gives first and last name, words
                // past the second are dropped, and a one-word name gets the last name "A".
                final String[] names = name.split(" ");
                String firstName = names[0];
                String lastName = "A";
                if (names.length > 1) {
                    lastName = names[1];
                }

                DeliveryData deliveryData = new DeliveryData(store.getStoreId(),
                        address,
                        order.getOrderItemTotal(),
                        pickupDateString,
                        firstName,
                        lastName,
                        phoneNumber,
                        deliveryInstructions,
                        tip);
                deliveryData.estimateAsDelivery();
                final PurchaseOrder finalPurchaseOrder = purchaseOrder;
                showProgressDialog();
                OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                    @Override
                    public void complete(Object data) {
                        JsonObject orderStatus = (JsonObject) data;

                        if (orderStatus.get("deliveryTime") != null) {
                            deliveryData.setTime(orderStatus.get("deliveryTime").getAsString());
                        }
                        if (orderStatus.get("pickupTime") != null) {
                            finalPurchaseOrder.setPickupDate(orderStatus.get("pickupTime").getAsString());
                        }
                        finalPurchaseOrder.setDeliveryData(deliveryData);
                        placeOrder(finalPurchaseOrder, false);
                    }

                    @Override
                    public void error(Throwable e) {
                        hideProgressDialog();
                        if (e instanceof TokenRevokedException)
                            post(new UserTokenRevokedEvent());
                        showStoreSearchWarning();
                    }
                });
            } else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING) {
                // Shipping attaches the selected method, notes and address when a method is
                // chosen, and places the order with the time checks skipped.
                ShippingMethodsAdapter shippingMethodAdapter = (ShippingMethodsAdapter) binding.shippingOptionsList.getAdapter();
                if (shippingMethodAdapter != null && shippingMethodAdapter.getSelectedMethod() != null) {
                    purchaseOrder.setShippingData(new ShippingOrder(shippingMethodAdapter.getSelectedMethod(), binding.deliveryNotes.getText(), CAFApplication.getInstance().getDeliveryAddress()));
                }
                placeOrder(purchaseOrder, true);
            } else {
                // Other modes add the tip when it is known (0 or more) and check the pickup time
                // before purchasing.
                if (tip >= 0) {
                    purchaseOrder.addTips(tip);
                }
                placeOrder(purchaseOrder, false);
            }
        } catch (IOException ex) {
            // A payment string that cannot be parsed posts the generic error and places nothing.
            post(new ErrorEvent(getString(R.string.errorGeneric), null));
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Credit Card Payment", ex);
        }
    }

    /**
     * Applies the "OrderSummary" content: title, optional description, then header titles and
     * button text from the metadata. Each missing part stops the remaining steps.
     */
    private void initContentData() {
        content = getContentData("OrderSummary");
        if (content == null)
            return;

        binding.checkoutTitle.setText(content.getTitle());

        if (content.getDescription() != null && content.getDescription().length() > 0) {
            binding.checkoutDesc.setText(content.getDescription());
            binding.checkoutDesc.setVisibility(View.VISIBLE);
        }

        MetaData metaData = content.getMetaData();
        if (metaData == null)
            return;

        binding.addressHeader.setText(metaData.getLocation());
        binding.tipHeader.setTitle(metaData.getTip());
        binding.offersHeader.setTitle(metaData.getRewards());
        binding.orderButton.setText(metaData.getButtonCta());

        binding.orderHeader.setTitle(metaData.getOrderSummary());
    }

    /**
     * Sets the instructions placeholder from the "OrderLevelInstructions" content, when that
     * content and its metadata exist.
     */
    private void initOrderInstructions() {
        ContentData contentData = getContentData("OrderLevelInstructions");
        if (contentData == null || contentData.getMetaData() == null)
            return;

        binding.orderInstructions.setHint(contentData.getMetaData().getInputPlaceholder());
    }

    /**
     * True for curbside orders, or for take-out orders with the curbside radio checked. Without
     * order data it is false.
     */
    private boolean isCurbsideSelected() {
        OrderData currentOrder = CAFApplication.getInstance().getOrderData();
        if (currentOrder == null)
            return false;

        return currentOrder.getPickupType() == PICKUP_TYPE.CURBSIDE
                || (currentOrder.getPickupType() == PICKUP_TYPE.TAKE_OUT
                && binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == R.id.curbsidePickup);
    }

    /**
     * True for drive-thru orders, or for take-out orders with the drive-thru radio checked.
     * Without order data it is false.
     */
    private boolean isDriveThruSelected() {
        OrderData currentOrder = CAFApplication.getInstance().getOrderData();
        if (currentOrder == null)
            return false;

        return currentOrder.getPickupType() == PICKUP_TYPE.DRIVE_THRU
                || (currentOrder.getPickupType() == PICKUP_TYPE.TAKE_OUT
                && binding.pickupTypeGroup.pickupTypeContainer.getCheckedRadioButtonId() == R.id.driveThruPickup);
    }

    /**
     * Builds and places a purchase paid by a Google Pay token. Delivery gets the tip through the
     * delivery estimate's data, shipping attaches the method and skips the time checks, and other
     * modes add the tip when known and check the time.
     */
    private void finishAndroidPay(AndroidPayPayment payment) {
        // The same mode mapping as finishCCPay, but drive-thru is tested before curbside, and an
        // explicit drive-thru order is covered by isDriveThruSelected.
        String pickupType = "take-out";

        if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DINE_IN)
            pickupType = "dine-in";
        else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY)
            pickupType = "take-out";
        else if (isDriveThruSelected())
            pickupType = "drive-through";
        else if (isCurbsideSelected())
            pickupType = "curbside";
        else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING)
            pickupType = "shipping";
        // Order instructions are attached only when the field holds text.
        final PurchaseOrder purchaseOrder = new PurchaseOrder(payment, pickupType);
        if (binding.orderInstructions.getText() != null && binding.orderInstructions.getText().length() > 0) {
            purchaseOrder.setOrderLevelInstructions(binding.orderInstructions.getText());
        }

        if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.DELIVERY) {
            Store store = StoreManager.INSTANCE.getCurrentStore();
            Address address = CAFApplication.getInstance().getDeliveryAddress();
            if (address == null) {
                finish();
                post(new ErrorEvent(getString(R.string.errorGeneric), null));
                return;
            }
            final String[] names = name.split(" ");
            String firstName = names[0];
            String lastName = "A";
            if (names.length > 1) {
                lastName = names[1];
            }

            DeliveryData deliveryData = new DeliveryData(store.getStoreId(),
                    address,
                    order.getOrderItemTotal(),
                    pickupDateString,
                    firstName,
                    lastName,
                    phoneNumber,
                    deliveryInstructions,
                    tip);
            deliveryData.estimateAsDelivery();
            showProgressDialog();
            OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                @Override
                public void complete(Object data) {
                    JsonObject orderStatus = (JsonObject) data;

                    if (orderStatus.get("deliveryTime") != null) {
                        deliveryData.setTime(orderStatus.get("deliveryTime").getAsString());
                    }
                    if (orderStatus.get("pickupTime") != null) {
                        purchaseOrder.setPickupDate(orderStatus.get("pickupTime").getAsString());
                    }
                    purchaseOrder.setDeliveryData(deliveryData);

                    purchaseOrder.setGuestName(name);
                    purchaseOrder.setEmail(email);
                    // Falls back to the recorded date when the estimate returned no pickup time.
                    if (purchaseOrder.getPickupDate() == null)
                        purchaseOrder.setPickupDate(pickupDateString);
                    placeOrder(purchaseOrder, false);
                }

                @Override
                public void error(Throwable e) {
                    hideProgressDialog();
                    if (e instanceof TokenRevokedException)
                        post(new UserTokenRevokedEvent());
                    showStoreSearchWarning();
                }
            });
        } else if (CAFApplication.getInstance().getOrderData().getPickupType() == PICKUP_TYPE.SHIPPING) {
            purchaseOrder.setGuestName(name);
            purchaseOrder.setPhoneNumber(phoneNumber);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);

            ShippingMethodsAdapter shippingMethodAdapter = (ShippingMethodsAdapter) binding.shippingOptionsList.getAdapter();
            if (shippingMethodAdapter != null && shippingMethodAdapter.getSelectedMethod() != null) {
                purchaseOrder.setShippingData(new ShippingOrder(shippingMethodAdapter.getSelectedMethod(), binding.deliveryNotes.getText(), CAFApplication.getInstance().getDeliveryAddress()));
            }
            placeOrder(purchaseOrder, true);
        } else {
            if (tip >= 0) {
                purchaseOrder.addTips(tip);
            }
            purchaseOrder.setGuestName(name);
            purchaseOrder.setEmail(email);
            purchaseOrder.setPickupDate(pickupDateString);
            placeOrder(purchaseOrder, false);
        }
    }

    /**
     * Formats the field pickupDate in UTC as yyyy-MM-dd'T'HH:mm:ss'Z', using the US locale so the
     * digits stay ASCII whatever the device language.
     */
    private String formatPickupDate(Store store, Date pickupDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(this.pickupDate);
    }

    /**
     * Dialog shown when delivery cannot be estimated. Confirming opens the store picker and closes
     * checkout; cancelling only dismisses it.
     */
    private void showStoreSearchWarning() {
        final TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
                ContextCompat.getDrawable(this, R.drawable.ic_truck),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableTitle),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableMessage),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableCancelButton),
                getResources().getString(R.string.deliverAddressAddressListDeliveryNotAvailableConfirmButton));

        dialog.setPositiveButtonOnClickListener(view -> {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
            dialog.dismiss();
            finish();
        });

        dialog.setNegativeButtonOnClickListenner(view -> {
            dialog.dismiss();
        });

        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * The utensils choice lives in the summary fragment; with no fragment the answer is false.
     */
    private boolean isUtensilsIncluded() {
        OrderDetailsFragment fragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderContainer);
        if (fragment != null) {
            return fragment.isUtensilsSelected();
        }
        return false;
    }

    /**
     * Checkout closes when the order type changes to dine-in.
     */
    @Subscribe
    public void onOrderTypeChangeEvent(OrderTypeChangeEvent event) {
        if (event.getTypeChangeTo() == OrderData.PICKUP_TYPE.DINE_IN)
            finish();
    }

    /**
     * When stores are enabled, a store selection makes this screen use the order that is now
     * active.
     */
    @Subscribe
    public void onStoreSelect(StoreSelectedEvent event) {
        if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()) {
            order = OrderManager.INSTANCE.getActiveOrder();
        }
    }

    /**
     * Enables both payment buttons only when every condition holds: dine-in with table selection
     * needs a table number, other modes need a pickup date; the minimum and maximum pass; and the
     * order is payable through a positive total, a discount or deferred payment.
     */
    private void enableSubmit() {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        boolean enableTableSelection = false;
        if (store != null) {
            List<StoreAttributes> storeAttributes = store.getAttributes();
            if (storeAttributes != null) {
                // the last matching attribute decides
                for (StoreAttributes attribute : storeAttributes) {
                    if (attribute.getCode() != null && attribute.getCode().equalsIgnoreCase("EnableTableSelectionForOrdering")) {
                        enableTableSelection = attribute.getValue() != null && attribute.getValue().equals("true");
                    }
                }
            }
        }

        boolean enable = true;
        if (pickupType == PICKUP_TYPE.DINE_IN) {
            if (enableTableSelection && binding.tableNumber.getText().length() <= 0)
                enable = false;
        } else if (pickupDate == null) {
            enable = false;
        }

        if (!isAboveMinimum)
            enable = false;
        if (!isBelowMaximum)
            enable = false;

        // A zero-total order with no discount and no deferred payment has nothing to charge, so it
        // cannot be submitted.
        if (!allowDeferredPayments
                && !(orderTotal > 0)
                && !(order.getDiscount() > 0)) {
            enable = false;
        }

        binding.orderButton.setEnabled(enable);
        binding.googlePayButton.setEnabled(enable);
    }

    /**
     * Invalid only when the store requires choosing a time and the time text is blank, which
     * updatePickupDate leaves it until the user picks one.
     */
    private boolean isPickupTimeFieldValid() {
        if (requirePickupTimeSelection() && (binding.pickupTime.getText() == null || binding.pickupTime.getText().length() <= 0))
            return false;
        return true;
    }

    /**
     * Restyles the time field without changing its text. true gives normal colors: dark hint when
     * focused, medium otherwise, and a disabled-colored icon. false paints the hint, helper text,
     * icon and outline in the error color.
     */
    private void updatePickupTimeField(boolean isEnable) {
        if (isEnable) {
            int activeColor = getResources().getColor(R.color.medium1, null);
            int defaultColor = getResources().getColor(R.color.darkText, null);
            int disabledColor = getResources().getColor(R.color.disabled1, null);

            int[][] states = new int[][] {
                    new int[] {android.R.attr.state_focused},
                    new int[] {-android.R.attr.state_focused}
            };

            int[] textColors = new int[] {
                    defaultColor,
                    activeColor
            };

            int[] endIconColors = new int[] {
                    disabledColor,
                    disabledColor
            };

            ColorStateList textColorStateList = new ColorStateList(states, textColors);
            ColorStateList endIconColorStateList = new ColorStateList(states, endIconColors);

            binding.timeContainer.setHintTextColor(textColorStateList);
            binding.timeContainer.setDefaultHintTextColor(textColorStateList);
            binding.timeContainer.setHelperTextColor(textColorStateList);
            binding.timeContainer.setEndIconTintList(endIconColorStateList);
            binding.timeContainer.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke, null));
        } else {
            int errorColor = getResources().getColor(R.color.error, null);

            int[][] states = new int[][] {
                    new int[] {android.R.attr.state_focused},
                    new int[] {-android.R.attr.state_focused}
            };

            int[] colors = new int[] {
                    errorColor,
                    errorColor
            };

            ColorStateList colorStateList = new ColorStateList(states, colors);

            binding.timeContainer.setHintTextColor(colorStateList);
            binding.timeContainer.setDefaultHintTextColor(colorStateList);
            binding.timeContainer.setHelperTextColor(colorStateList);
            binding.timeContainer.setEndIconTintList(colorStateList);
            binding.timeContainer.setBoxStrokeColorStateList(getResources().getColorStateList(R.color.edittext_stroke_error, null));
        }
    }

    /**
     * Validates only the table-number field, which is valid when non-empty, and reruns
     * enableSubmit on each check. Any other view is reported invalid.
     */
    @Override
    public boolean isValid(View v, String s) {
        boolean valid = false;

        if (v.getId() == R.id.tableNumber) {
            valid = (s != null && s.length() > 0);
            enableSubmit();
        }

        return valid;
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }




    /**
     * Feeds both the offers list and the unlocked-rewards list. Each row is either an Offer or a
     * ConversionThreshold; a threshold wraps a reward offer and also shows its point cost.
     */
    private class OffersAdapter<T> extends BaseAdapter {

        private List<T> offers;

        /**
         * Loyalty currency of the primary ledger, or null when there is no loyalty data.
         */
        private Currency currency;

        public OffersAdapter(List<T> offers) {
            this.offers = offers;

            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if (loyalty != null && loyalty.getPrimaryLedger() != null) {
                currency = loyalty.getPrimaryLedger().getCurrency();
            }
            else {
                currency = null;
            }
        }

        /**
         * Returns the upper-cased short name of the currency, plural or singular. Without a
         * currency it returns the points flag string.
         */
        private String getCurrencyStr(boolean isPlural) {
            String str;
            if (currency != null) {
                str = isPlural? currency.getPluralShortName() : currency.getShortName();
                str = str.toUpperCase();
            }
            else {
                str = getString(R.string.loyaltyPointsFlag);
            }

            return str;
        }

        @Override
        public int getCount() {
            return offers != null ? offers.size(): 0;
        }

        @Override
        public T getItem(int position) {
            return offers != null ? offers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses rows through the ViewHolder kept in each row's tag. A null item leaves the row's
         * contents as they were.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.checkout_offer_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Offer offer;
            ConversionThreshold threshold;
            if (getItem(position) instanceof Offer) {
                offer = (Offer)getItem(position);
                threshold = null;
                viewHolder.points.setVisibility(View.GONE);
            }
            else {
                threshold = (ConversionThreshold)getItem(position);
                if (threshold != null) {
                    offer = threshold.getRewardOffer();
                    viewHolder.points.setVisibility(View.VISIBLE);
                    // The cost is cut to a whole number, and the singular name is used only for a
                    // cost of exactly 1: 250 shows "250" with the plural name.
                    viewHolder.points.setText(String.format(Locale.US, "%d %s", (int)threshold.getCost(), getCurrencyStr(threshold.getCost() != 1.0)));
                }
                else {
                    offer = null;
                }
            }

            // Title and images come from the wrapped offer when there is one.
            Offer displayOffer = offer;
            if (offer != null && offer.getOffer() != null) {
                displayOffer = offer.getOffer();
            }

            if (displayOffer != null) {
                viewHolder.title.setText(displayOffer.getTitle());

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());

                // The expiry uses the outer offer's end date in M/d/yyyy form, even when the title
                // and image come from the wrapped offer.
                if (offer.getEndDate() != null) {
                    viewHolder.expiration.setVisibility(View.VISIBLE);
                    viewHolder.expiration.setText(String.format(getString(R.string.checkoutOffersListExpirationFormatString), simpleDateFormat.format(offer.getEndDate())));
                }
                else {
                    viewHolder.expiration.setVisibility(View.GONE);
                }

                // Redeeming is allowed only when the user's account status is "active", ignoring
                // case.
                if (UserManager.INSTANCE.getUserData() == null || !UserManager.INSTANCE.getUserData().getAccountStatus().equalsIgnoreCase("active")) {
                    viewHolder.redeemButton.setEnabled(false);
                }
                else {
                    viewHolder.redeemButton.setEnabled(true);
                }

                // A coupon on channel "loyaltyRewardTier" supplies the image, else one on channel
                // "app". With several matches of a kind, the last one wins.
                String imageUrl = null;
                if (displayOffer.getCoupons() != null && displayOffer.getCoupons().size() > 0) {

                    String defaultUrl = null;

                    for (Coupon coupon : displayOffer.getCoupons()) {

                        if (coupon.getChannelName().equals("loyaltyRewardTier")) {
                            imageUrl = coupon.getImageUrl();
                        }
                        else if (coupon.getChannelName().equals("app")) {
                            defaultUrl = coupon.getImageUrl();
                        }
                    }

                    if (imageUrl == null) {
                        imageUrl = defaultUrl;
                    }
                }

                // Loads only valid URLs, at the image's original size, and not after the activity
                // is destroyed.
                if (imageUrl != null && URLUtil.isValidUrl(imageUrl) && !isDestroyed()) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CheckoutActivity.this), imageUrl)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), viewHolder.image);
                }
                else {
                    viewHolder.image.setVisibility(View.GONE);
                }

                // Threshold rows pass the threshold to both listeners, so redeeming converts
                // points and the details screen receives "threshold" instead of "data".
                if (threshold != null) {
                    viewHolder.redeemButton.setOnClickListener(new OnRedeemClickListener<>(threshold));
                    convertView.setOnClickListener(new OnRowClickListener<>(threshold));
                }
                else {
                    viewHolder.redeemButton.setOnClickListener(new OnRedeemClickListener<>(offer));
                    convertView.setOnClickListener(new OnRowClickListener<>(offer));
                }
            }

            return convertView;
        }

        /**
         * Caches a row's views and stores itself as the row's tag so getView can reuse them.
         */
        private class ViewHolder {
            TextView title;
            TextView expiration;
            TextView redeemButton;
            ImageView image;
            TextView points;

            ViewHolder(View convertView) {
                title = (TextView)convertView.findViewById(R.id.title);
                expiration = (TextView)convertView.findViewById(R.id.expiration);
                redeemButton = (TextView)convertView.findViewById(R.id.redeem);
                image = (ImageView)convertView.findViewById(R.id.image);
                points = (TextView)convertView.findViewById(R.id.points);
                convertView.setTag(this);
            }
        }

        /**
         * Applies the row's offer or threshold to the active order. On success the offer and
         * reward lists hide and the order change is announced; on failure the server or generic
         * message is posted.
         */
        private class OnRedeemClickListener<T> implements View.OnClickListener {

            private final T offer;

            public OnRedeemClickListener(T offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View v) {

                showProgressDialog();

                if (OrderManager.INSTANCE.getActiveOrder() != null) {

                    Response response = new Response() {

                        @Override
                        public void complete(Object ordr) {
                            hideProgressDialog();

                            binding.offersContainer.setVisibility(View.GONE);
                            binding.unlockedRewardsContainer.setVisibility(View.GONE);

                            post(new ActiveOrderRetrievedEvent());

                            post(new MessageEvent(0, getString(R.string.checkoutOfferAppliedMessage), null));
                        }

                        @Override
                        public void error(Throwable error) {
                            hideProgressDialog();

                            if (error instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            String errorDescription = getString(R.string.errorGeneric);
                            String errorCode = null;
                            if (error instanceof WebErrorSet) {
                                WebError firstError = ((WebErrorSet) error).getPrimaryError();

                                if (firstError.getMessage() != null && firstError.getMessage().length() > 0) {
                                    errorDescription = firstError.getMessage();
                                    errorCode = firstError.getCode();
                                }
                            }

                            post(new ErrorEvent(errorDescription, errorCode));
                        }
                    };

                    // Apply this offer to the order.
                    if (offer instanceof Offer) {
                        AnalyticsUtility.getInstance(getApplicationContext()).selectPromo((Offer) offer);
                        OrderManager.INSTANCE.getActiveOrder().addOfferToOrder((Offer)offer, response);
                    } else if (offer instanceof ConversionThreshold) {
                        AnalyticsUtility.getInstance(getApplicationContext()).selectPromo((ConversionThreshold) offer);
                        OrderManager.INSTANCE.getActiveOrder().addOfferToOrder((ConversionThreshold)offer, response);
                    }
                }
            }
        }

        /**
         * Opens the offer details with request code 7. An Offer is sent serialized as "data" and a
         * threshold as "threshold". A serialization failure is logged and the screen still opens
         * without the extra.
         */
        private class OnRowClickListener<T> implements View.OnClickListener {

            private T offer;

            public OnRowClickListener(T offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CheckoutActivity.this, OfferDetailsActivity.class);
                try {
                    if (offer instanceof Offer) {
                        intent.putExtra("data", LoganSquare.serialize(offer));
                    }
                    else {
                        intent.putExtra("threshold", LoganSquare.serialize(offer));
                    }
                }
                catch (IOException ex) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", ex);
                }

                startActivityForResult(intent, 7);
            }
        }
    }

    /**
     * A single-choice list of shipping methods. The selection starts at the first method marked
     * default, or -1 when none is, and every selection passes its fee to the order and the
     * summary.
     */
    private class ShippingMethodsAdapter extends BaseAdapter {

        private final List<ShippingMethod> shippingMethods;

        private int selected = -1;

        /**
         * Selecting a default here applies its fee at once, before the user touches the list.
         */
        public ShippingMethodsAdapter(List<ShippingMethod> shippingMethods) {
            this.shippingMethods = shippingMethods;

            // Look for the default method.
            if (shippingMethods != null) {
                for (int i = 0; i < shippingMethods.size(); ++i) {
                    ShippingMethod shippingMethod = shippingMethods.get(i);
                    if (shippingMethod != null && shippingMethod.getDefault()) {
                        selected = i;
                        break;
                    }
                }
            }

            // Update fee.
            ShippingMethod selectedShippingMethod = getSelectedMethod();
            if (selectedShippingMethod != null) {
                order.setShipmentFee(selectedShippingMethod.getFee());

                OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                if (orderDetailsFragment != null) {
                    orderDetailsFragment.setShippingFee(selectedShippingMethod.getFee());
                }
            }
        }

        @Override
        public int getCount() {
            return shippingMethods != null ? shippingMethods.size(): 0;
        }

        /**
         * Null when no method is selected or the list is missing.
         */
        public ShippingMethod getSelectedMethod() {
            return shippingMethods != null && selected != -1 ? shippingMethods.get(selected) : null;
        }

        @Override
        public ShippingMethod getItem(int position) {
            return shippingMethods != null ? shippingMethods.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shipping_method_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            ShippingMethod sm = getItem(position);

            if (sm != null) {
                viewHolder.title.setText(sm.getMethodName());
                viewHolder.description.setText(sm.getMethodDescription());

                // Only the selected position shows a checked box, so redrawing after a tap moves
                // the check.
                if (position == selected) {
                    viewHolder.checkbox.setChecked(true);
                }
                else {
                    viewHolder.checkbox.setChecked(false);
                }

                convertView.setOnClickListener(new OnRowClickListener(position));
            }

            return convertView;
        }

        private class ViewHolder {

            TextView title;
            TextView description;
            CheckableImageButton checkbox;

            ViewHolder(View convertView) {
                title = (TextView)convertView.findViewById(R.id.title);
                description = (TextView)convertView.findViewById(R.id.description);
                checkbox = (CheckableImageButton)convertView.findViewById(R.id.checkbox);
                convertView.setTag(this);
            }
        }

        /**
         * Stores the tapped position, applies that method's fee to the order and summary, and
         * redraws the list so the checkboxes follow the selection.
         */
        private class OnRowClickListener implements View.OnClickListener {

            private final int position;

            public OnRowClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                selected = position;

                // Update fee.
                ShippingMethod selectedShippingMethod = getSelectedMethod();
                if (selectedShippingMethod != null) {
                    order.setShipmentFee(selectedShippingMethod.getFee());

                    OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                    if (orderDetailsFragment != null) {
                        orderDetailsFragment.setShippingFee(selectedShippingMethod.getFee());
                    }
                }

                notifyDataSetChanged();
            }
        }
    }
}
