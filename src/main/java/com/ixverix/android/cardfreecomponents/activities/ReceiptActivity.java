/*
 * Shows the receipt for one order and lets the user act on it. In `create`, the order is resolved
 * in this sequence: restored JSON from saved state, then an order id searched across several
 * `OrderManager` lists, then a favorite id, and finally the manager's active order; the activity
 * finishes when none is found. The rest of `create` builds every section from that order and from
 * whether it is active, pending or past. Those sections are the banner, loyalty or enrollment
 * panel, pickup/delivery/shipping info, favorite and reorder buttons, survey, QR code, payment
 * rows and the order details fragment. Click handlers send receipts, open directions or the
 * dialer, favorite or unfavorite through dialogs and `OrderManager`, and reorder through
 * `CAFReorderRouter`, whose progress comes back through the `AddItemsTaskInterface` callbacks. Bus
 * subscriptions refresh the details fragment and hide enrollment on login, and `onStop` may clear
 * the manager's active order.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.ReceiptActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.FavoriteOrderDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteOrdersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFLoyaltyFragment;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.CAFReorderRouter;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CreditCardUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.TextUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.DeliveryOrder;
import com.ixverix.android.sdk.cart.order.LoyaltyEngagementData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.OrderPayment;
import com.ixverix.android.sdk.cart.order.ShipmentData;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.survey.Survey;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.daimajia.swipe.SwipeLayout;
import com.google.android.material.internal.CheckableImageButton;
import com.google.zxing.WriterException;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Implements the reorder task callbacks (`onPreExecute`, `onError`, `onPostExecute`, `onCancel`),
 * the email field validator (`isValid`) and the popup submit callback (`onSubmit`), all defined
 * below.
 */
public class ReceiptActivity extends CAFActivity implements AddItemsTaskInterface, CAFTextValidator, CAFPopupInputClickListener {

    /**
     * Intent extra keys read in `create`. `ORDER_ID_KEY` is checked first, and `FAV_ORDER_KEY` is
     * only consulted when no order id extra is present. The pending, hide-button, hide-payment and
     * hide-price flags default to false, and the two pickup flags default to true.
     */
    public static final String IS_PENDING_ORDER_VIEW_KEY = "isPendingOrder";
    public static final String ORDER_ID_KEY = "orderId";
    public static final String FAV_ORDER_KEY = "favOrderId";
    public static final String SHOULD_HIDE_ORDER_BUTTON_KEY = "hideOrderButton";
    public static final String SHOULD_HIDE_PAYMENT = "hidePayments";
    public static final String SHOULD_SHOW_PICK_UP_INFO = "shouldShowPickUpInfo";
    public static final String SHOULD_SHOW_PICK_UP_WHEN = "shouldShowPickUpWhen";
    public static final String SHOULD_HIDE_PRICES = "hidePrices";
    /**
     * Request code for the registration screen; `onActivityResult` hides the enrollment panel for
     * two particular result codes returned under it.
     */
    public static final int REQUEST_REGISTER = 1;

    /**
     * Request code for the survey screen; any result returned under it hides the survey container.
     */
    private static final int TAKE_SURVEY_REQUEST = 7;

    /**
     * Bundle key for the order serialized to JSON in `onSaveInstanceState`, read back at the top
     * of `create`'s restore branch.
     */
    protected static final String ORDER_KEY = "order";

    private static final int PERMISSIONS_REQUEST = 0x1003;

    /**
     * The order being shown. It is null only until `create` resolves it; if it stays null,
     * `create` finishes and returns before any section reads it.
     */
    private Order order;
    /**
     * Delivery details cached by `showStoreInfo`; `setPickupTime` prefers its estimated delivery
     * time over the order's pickup date when set.
     */
    private DeliveryOrder deliveryOrder;
    /**
     * True when the order came from `OrderManager`'s active order rather than a lookup, and
     * preserved across recreation. It picks the header style, routes back presses through the
     * header handler, and lets `onStop` clear the active order.
     */
    private boolean isActiveOrder = false;
    /**
     * Mirrors the pickup-info extra; `showStoreInfo`, `setupShipmentInfo` and `setupDeliveryInfo`
     * hide the pickup container when it is false.
     */
    private boolean shouldShowPickUpInfo = true;
    private boolean shouldHidePrices = false;
    private boolean isPendingOrderView = false;
    private final boolean emailToHome = false;
    /**
     * Set in `create` for the catering type or a take-out order whose category is Catering; it
     * suppresses the favorite buttons and chooses the catering-only reorder button.
     */
    private boolean isCatering = false;
    /**
     * Content block that drives the enrollment panel; which key is loaded depends on login and
     * loyalty state in `create`.
     */
    private ContentData content = null;
    /**
     * Standard receipt content, passed to the details fragment and consulted for the drive-through
     * title.
     */
    private final ContentData receiptStandard;

    private ReceiptActivityBinding binding;

    private ActivityResultLauncher<String> permissionLauncher;

    /**
     * Loads the standard receipt content when the activity object is built, so it is already
     * available to every later step, including `create`.
     */
    public ReceiptActivity() {
        receiptStandard = getContentData("ReceiptStandard");
    }

    /**
     * Builds the whole screen in one pass. The order must be resolved (or the activity finished)
     * before any section reads it. Flags set early, such as `isActiveOrder`, `isCatering` and
     * `hidePayments`, are read by the sections that follow, and click listeners are attached only
     * at the end.
     */
    @Override
    public void create(Bundle savedInstanceState) {
        binding = ReceiptActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // AndroidX requires result launchers to be registered before the activity reaches the
        // started state, so this is done at the top of `create`; the granted result is ignored.
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                granted -> { });

        shouldShowPickUpInfo = getIntent().getBooleanExtra(SHOULD_SHOW_PICK_UP_INFO, true);
        boolean hideOrderButton = getIntent().getBooleanExtra(SHOULD_HIDE_ORDER_BUTTON_KEY, false);
        boolean shouldShowPickUpWhen = getIntent().getBooleanExtra(SHOULD_SHOW_PICK_UP_WHEN, true);
        boolean hidePayments = getIntent().getBooleanExtra(SHOULD_HIDE_PAYMENT, false);
        shouldHidePrices = getIntent().getBooleanExtra(SHOULD_HIDE_PRICES, false);
        isPendingOrderView = getIntent().getBooleanExtra(IS_PENDING_ORDER_VIEW_KEY, false);

        // Starts with these banner lines and controls hidden; `setUpHeader` later re-shows `line2`
        // for past orders and for active dine-in orders.
        binding.infoBanner.line3.setVisibility(View.GONE);
        binding.deliveryInstructions.setText(getIntent().getStringExtra("instructions"));
        // Hides the reorder bar when ordering is disabled app-wide or by the extra; the past-order
        // branch re-shows it only when neither applies.
        if (!CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled() || hideOrderButton) {
            binding.orderHistoryButtonContainer.setVisibility(View.GONE);
        }

        binding.infoBanner.editPickup.setVisibility(View.GONE);
        binding.infoBanner.change.setVisibility(View.GONE);
        binding.infoBanner.line2.setVisibility(View.GONE);

        // On recreation, the order comes from the JSON saved in `onSaveInstanceState`. Because it
        // is then non-null, the active-order block below is skipped, so the confirmation message,
        // notification prompt and rating counter are not repeated. A parse failure leaves the
        // order null, so that fallback runs instead.
        if (savedInstanceState != null) {
            isActiveOrder = savedInstanceState.getBoolean("isActiveOrder", false);
            try {
                order = LoganSquare.parse(savedInstanceState.getString(ORDER_KEY), Order.class);
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Order", e);
            }
        } else {
            // Searches future orders, then favorites, then history, and takes the first match by
            // id; for example, an id present in both favorites and history resolves to the
            // favorite copy.
            String orderId = getIntent().getStringExtra(ORDER_ID_KEY);
            if (orderId != null) {
                List<Order> futureOrders = OrderManager.INSTANCE.getFutureOrders();
                if (futureOrders != null) {
                    for (Order order : futureOrders) {
                        if (orderId.equals(order.getOrderId())) {
                            this.order = order;
                            break;
                        }
                    }
                }
                if (order == null) {
                    List<Order> favoriteOrders = OrderManager.INSTANCE.getFavoriteOrders();
                    if (favoriteOrders != null) {
                        for (Order order : favoriteOrders) {
                            if (orderId.equals(order.getOrderId())) {
                                this.order = order;
                                break;
                            }
                        }
                    }
                }
                if (order == null) {
                    List<Order> completedOrders = OrderManager.INSTANCE.getOrderHistory();
                    if (completedOrders != null) {
                        for (Order order : completedOrders) {
                            if (orderId.equals(order.getOrderId())) {
                                this.order = order;
                                break;
                            }
                        }
                    }
                }
                // Last resort for an id. This lookup takes no id argument, so the returned order's
                // id is compared here. Only an order found this way forces the payment sections to
                // be hidden.
                if (order == null) {
                    Order lastClosedOrder = OrderManager.INSTANCE.getOrderById();
                    if (lastClosedOrder != null && orderId.equals(lastClosedOrder.getOrderId())) {
                        this.order = lastClosedOrder;
                        hidePayments = true;
                    }
                }
            } else {
                String favOrderId = getIntent().getStringExtra(FAV_ORDER_KEY);
                if (favOrderId != null) {
                    List<Order> favoriteOrders = OrderManager.INSTANCE.getFavoriteOrders();
                    if (favoriteOrders != null) {
                        for (Order order : favoriteOrders) {
                            if (favOrderId.equals(order.getOrderId())) {
                                this.order = order;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // With no order resolved, falls back to the active order, which marks this as a
        // just-submitted receipt. `finish()` does not stop `create`; the null check below returns.
        if (order == null) {
            order = OrderManager.INSTANCE.getActiveOrder();
            post(new ActiveOrderRetrievedEvent());
            if (order != null) {
                // Shown before the enrollment logic below, which may then hide the loyalty
                // container again when it picks content for a guest or non-enrolled user.
                showLoyaltyInfo(order.getLoyaltyEngagementSummary());
                binding.orderButton.setVisibility(View.GONE);
                isActiveOrder = true;

                showDropdownMessage(false, 0, getString(R.string.receiptOrderHasBeenSubmitted), null, 5000);
                showPushNotificationPromptIfNeeded();

                // Counts receipts shown for active orders in the settings cache: a missing value
                // counts as 0, so a cached 2 becomes 3. The cast expects an `Integer` to be
                // stored.
                int orderCount = 0;
                if (AppSettingsManager.INSTANCE.getFromCache("ratingsOrderCount") != null) {
                    orderCount = (int) AppSettingsManager.INSTANCE.getFromCache("ratingsOrderCount");
                }
                AppSettingsManager.INSTANCE.putInCache("ratingsOrderCount", orderCount + 1);

                showReceiptMessage();

                // On API 33 and later, notifications need a runtime permission; the request is
                // made only when it has not yet been granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
            } else {
                finish();
            }
        }

        // Both lookups failed, so the activity closes and nothing below can dereference a null
        // order.
        if (order == null) {
            finish();
            return;
        }

        // The first branch covers guests, and logged-in users who are not enrolled while loyalty
        // is enabled. Everyone else goes to the award-message branch.
        User user = UserManager.INSTANCE.getUserData();
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (!OauthManager.INSTANCE.isLoggedIn() || (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null
                && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() && user != null && !user.getEnrolledInLoyalty())) {
            // Missing merchant options count as sign-up enabled, so the panel is shown by default.
            if ((merchantOptions == null || merchantOptions.getSignUpEnabled())) {
                binding.enrollContainer.setVisibility(View.VISIBLE);
            } else {
                binding.enrollContainer.setVisibility(View.GONE);
            }
            // Loyalty content is used when loyalty is enabled with public enrollment (or the user
            // is enrolled); standard content is used only for guests. A logged-in, non-enrolled
            // user without public enrollment gets null content, and the panel is hidden.
            if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null
                    && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled()
                    && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() || (user != null && user.getEnrolledInLoyalty()))) {
                content = getContentData("ReceiptLoyalty");
            } else if (!OauthManager.INSTANCE.isLoggedIn()) {
                content = receiptStandard;
            }
            if (content != null) {
                binding.loyaltyContainer.setVisibility(View.GONE);
                MetaData metaData = content.getMetaData();
                if (metaData != null) {
                    binding.enrollTitle.setTitle(metaData.getSignUpTitle());
                    binding.enrollSubtitle.setText(metaData.getSignUpDescription());
                    binding.enrollButton.setText(metaData.getSignUpButtonCta());

                    // When present, the sign-up image is loaded at a 105dp square, fit-centered,
                    // into the logo view; otherwise the logo is hidden.
                    if (metaData.getSignUpImageUrl() != null) {
                        binding.enrollLogo.setVisibility(View.VISIBLE);
                        ImageUtil.loadRequestInto(
                                ImageUtil.loadImage(GlideApp.with(this), metaData.getSignUpImageUrl())
                                        .apply(new RequestOptions().override(CAFUtility.convertDpToPixels(this, 105), CAFUtility.convertDpToPixels(this, 105)).fitCenter()),
                                binding.enrollLogo);
                    } else {
                        binding.enrollLogo.setVisibility(View.GONE);
                    }
                }
            } else {
                binding.enrollContainer.setVisibility(View.GONE);
            }
        } else {
            // The logged-in path shows the award content only when the order's loyalty display
            // format is "Message" in any case. The panel then acts as a message without its enroll
            // button, and uses the merchant loyalty image when one is set.
            content = getContentData("ReceiptLoyaltyAward");
            if (content != null && order.getLoyaltyEngagementSummary() != null && order.getLoyaltyEngagementSummary().getLoyaltyAwardDisplayFormat().equalsIgnoreCase("Message")) {
                binding.loyaltyContainer.setVisibility(View.GONE);
                binding.enrollButton.setVisibility(View.GONE);
                if (merchantOptions == null || merchantOptions.getSignUpEnabled()) {
                    binding.enrollContainer.setVisibility(View.VISIBLE);
                } else {
                    binding.enrollContainer.setVisibility(View.GONE);
                }
                binding.enrollTitle.setTitle(content.getTitle());
                binding.enrollSubtitle.setText(content.getDescription());

                if (merchantOptions != null && merchantOptions.getLoyaltyImageUrl() != null) {
                    binding.enrollLogo.setVisibility(View.VISIBLE);
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), merchantOptions.getLoyaltyImageUrl())
                                    .apply(new RequestOptions().override(CAFUtility.convertDpToPixels(this, 105), CAFUtility.convertDpToPixels(this, 105)).fitCenter()),
                            binding.enrollLogo);
                } else {
                    binding.enrollLogo.setVisibility(View.GONE);
                }
            } else {
                binding.enrollContainer.setVisibility(View.GONE);
            }
        }
        if (order.getGroupOrder() != null) {
            binding.yourOrderHeader.setTitle(getString(R.string.yourGroupOrderCaps));
        } else {
            binding.yourOrderHeader.setTitle(getString(R.string.yourOrderCaps));
        }

        // Maps the fulfillment string to a pickup type; an unrecognised value gives `UNKNOWN`,
        // which skips the banner label and `setUpHeader`.
        OrderData.PICKUP_TYPE type = OrderData.PICKUP_TYPE.get(order.getFulfillmentType());
        // With pickup info hidden, a guest's dine-in order gets the "email me" prompt with the
        // sent confirmation hidden. Otherwise the pickup-when row follows its extra.
        if (!shouldShowPickUpInfo) {
            if (!OauthManager.INSTANCE.isLoggedIn() && type == OrderData.PICKUP_TYPE.DINE_IN) {
                binding.sendReceiptContainer.setVisibility(View.VISIBLE);
                binding.sendReceiptPrompt.setText(getResources().getString(R.string.emailMeReceipt));
                binding.receiptWasSentContainer.setVisibility(View.GONE);
            }
        } else if (!shouldShowPickUpWhen) {
            binding.pickupWhenContainer.setVisibility(View.GONE);
        } else {
            binding.pickupWhenContainer.setVisibility(View.VISIBLE);
        }

        if (type != OrderData.PICKUP_TYPE.UNKNOWN) {
            switch (type) {
                case TAKE_OUT:
                    // A take-out order in the Catering category is labelled and flagged as
                    // catering, just like the `CATERING` type below.
                    if(order.getCategory() != null && order.getCategory().equalsIgnoreCase("Catering")) {
                        isCatering = true;
                        binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING));
                    } else {
                        binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT));
                    }
                    break;
                case DRIVE_THRU:
                    binding.infoBanner.pickupOption.setText(CAFUtility.getDriveThruLabel(getResources()));
                    break;
                case CURBSIDE:
                    binding.infoBanner.pickupOption.setText(CAFUtility.getCurbsideLabel(getResources()));
                    break;
                case DELIVERY:
                    binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY));
                    break;
                case DINE_IN:
                    binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN));
                    break;
                case CATERING:
                    isCatering = true;
                    binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING));
                    break;
                case SHIPPING:
                    binding.infoBanner.pickupOption.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.SHIPPING));
                    break;
            }

            setUpHeader(order);
        }


        // Active and pending receipts share this layout; past orders take the else branch, which
        // shows reorder and favorite controls instead.
        if (isActiveOrder || isPendingOrderView) {
            // Guest name and table details appear only for an active dine-in order.
            if (isActiveOrder && type == OrderData.PICKUP_TYPE.DINE_IN) {
                binding.dineInDetailsContainer.setVisibility(View.VISIBLE);
                String name = order.getGuestName();
                String tableNumber = order.getSublocationId();

                binding.name.setText(name);

                // The last matching store attribute decides whether table selection is enabled
                boolean tableSelectionEnabled = false;
                Store store = StoreManager.INSTANCE.getCurrentStore();
                if (store != null && store.getAttributes() != null) {
                    for (StoreAttributes attribute : store.getAttributes()) {
                        if (attribute.getCode() != null && attribute.getCode().equalsIgnoreCase("EnableTableSelectionForOrdering")) {
                            if (attribute.getValue() != null && attribute.getValue().equals("true")) {
                                tableSelectionEnabled = true;
                            } else {
                                tableSelectionEnabled = false;
                            }
                        }
                    }
                }

                // The table number appears only when the store enables table selection and the
                // order carries a sublocation id.
                if (tableSelectionEnabled && tableNumber != null) {
                    binding.tableNumber.setText(String.format(Locale.getDefault(), getString(R.string.receiptDineInTableNumberFormatter), tableNumber));
                    binding.tableNumberLabel.setVisibility(View.VISIBLE);
                    binding.tableNumber.setVisibility(View.VISIBLE);
                } else {
                    binding.tableNumberLabel.setVisibility(View.GONE);
                    binding.tableNumber.setVisibility(View.GONE);
                }
            } else {
                binding.dineInDetailsContainer.setVisibility(View.GONE);
            }

            // A pending view and an active order use different header types.
            if (isPendingOrderView) {
                binding.header.setType(1);
            } else {
                binding.header.setType(7);
            }
            binding.orderHistoryButtonContainer.setVisibility(View.GONE);
            // Anchors the scroll view above the favorite button that this branch uses at the
            // bottom; the past-order branch anchors it above the order history bar instead.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.receiptScroller.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.orderFlowFavoriteButton);
            binding.receiptScroller.setLayoutParams(layoutParams);
            // The favorite button is shown unless catering, then hidden again if favorites are
            // disabled app-wide. If the order is already a favorite, it is restyled as an
            // unfavorite button.
            if(!isCatering) {
                binding.orderFlowFavoriteButton.setVisibility(View.VISIBLE);
            }

            if (!CAFApplication.getInstance().getClientConfiguration().isFavoriteOrdersEnabled()) {
                binding.orderFlowFavoriteButton.setVisibility(View.GONE);
            } else if (isOrderFavorite(order)) {
                updateFavoriteButton();
            }

            // The survey button is only offered for active orders. The survey list is refreshed
            // first when stale, otherwise the cached list is used. The button is shown if any
            // survey is an active `OrderAheadSurvey` for the Mobile platform. A refresh error
            // leaves the container as laid out.
            if (!isPendingOrderView) {
                if (AppSettingsManager.INSTANCE.isSurveyIdsStale()) {
                    AppSettingsManager.INSTANCE.retrieveSurveyIds(new Response() {
                        @Override
                        public void complete(Object result) {
                            boolean showTakeSurveyButton = false;
                            List<Survey> surveyIds = AppSettingsManager.INSTANCE.getSurveyIds();
                            for (Survey survey : surveyIds) {
                                if (survey.getFormType().equalsIgnoreCase("OrderAheadSurvey") && survey.getMerchantFormPlatformType().equalsIgnoreCase("Mobile") && survey.getActive()) {
                                    showTakeSurveyButton = true;
                                }
                            }
                            if (showTakeSurveyButton) {
                                binding.surveyContainer.setVisibility(View.VISIBLE);
                            } else {
                                binding.surveyContainer.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void error(Throwable exception) {

                        }
                    });
                } else {
                    boolean showTakeSurveyButton = false;
                    List<Survey> surveyIds = AppSettingsManager.INSTANCE.getSurveyIds();
                    for (Survey survey : surveyIds) {
                        if (survey.getFormType().equalsIgnoreCase("OrderAheadSurvey") && survey.getMerchantFormPlatformType().equalsIgnoreCase("Mobile") && survey.getActive()) {
                            showTakeSurveyButton = true;
                        }
                    }
                    if (showTakeSurveyButton) {
                        binding.surveyContainer.setVisibility(View.VISIBLE);
                    } else {
                        binding.surveyContainer.setVisibility(View.GONE);
                    }
                }
            }

            // Instructions are shown for take-out-like orders with non-empty pickup instructions.
            // The label names the mode (drive-through, curbside or take-out), upper-cased into the
            // format string.
            if (isTakeout() && order.getPickupInstructions() != null && order.getPickupInstructions().length() > 0) {
                binding.pickupInstructionsLabel.setVisibility(View.VISIBLE);
                binding.pickupInstructions.setVisibility(View.VISIBLE);
                String label;
                OrderData.PICKUP_TYPE pickup_type = OrderData.PICKUP_TYPE.get(order.getFulfillmentType());
                if (pickup_type == OrderData.PICKUP_TYPE.DRIVE_THRU) {
                    label = CAFUtility.getDriveThruLabel(getResources());
                } else if (pickup_type == OrderData.PICKUP_TYPE.CURBSIDE) {
                    label = CAFUtility.getCurbsideLabel(getResources());
                } else {
                    label = CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT);
                }
                binding.pickupInstructionsLabel.setText(String.format(getString(R.string.receiptPickupInstructionsLabel), label.toUpperCase()));
                binding.pickupInstructions.setText(order.getPickupInstructions());
                LinkifyCompat.addLinks(binding.pickupInstructions, Linkify.ALL);
                Pattern phonePattern = Pattern.compile("([\\d|\\(][\\h|\\(\\d{3}\\)|\\.|\\-|\\d]{4,}\\d{4,})", Pattern.CASE_INSENSITIVE);
                LinkifyCompat.addLinks(binding.pickupInstructions, phonePattern, "tel://", null, null, null);
            }

            // The QR section depends on a merchant option. Instructions come from content metadata
            // rendered as HTML, and the code image is generated from the order's redemption value.
            // If generating the image fails, only the image is hidden.
            if (merchantOptions != null && merchantOptions.getShowOrderQrCode()) {
                ContentData qrContent = getContentData("ReceiptQrCodeInstructions");
                if (qrContent != null && qrContent.getMetaData() != null) {
                    binding.qrCodeInstructionsLabel.setTitle(qrContent.getTitle());
                    binding.qrCodeInstructions.setText(Html.fromHtml(qrContent.getMetaData().getSubtitle(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH));
                    binding.qrCodeInstructionsLabel.setVisibility(View.VISIBLE);
                    binding.qrCodeInstructions.setVisibility(View.VISIBLE);
                } else {
                    binding.qrCodeInstructionsLabel.setVisibility(View.GONE);
                    binding.qrCodeInstructions.setVisibility(View.GONE);
                }
                if (order.getShowRedemptionQrCode() && order.getRedemptionQrCodeValue() != null) {
                    try {
                        Bitmap bitmap = CAFUtility.encode(this, order.getRedemptionQrCodeValue());
                        binding.qrCode.setImageBitmap(bitmap);
                        binding.qrCode.setVisibility(View.VISIBLE);
                    } catch (WriterException e) {
                        binding.qrCode.setVisibility(View.GONE);
                    }
                } else {
                    binding.qrCode.setVisibility(View.GONE);
                }
            } else {
                binding.qrCodeInstructionsLabel.setVisibility(View.GONE);
                binding.qrCodeInstructions.setVisibility(View.GONE);
                binding.qrCode.setVisibility(View.GONE);
            }
        } else {
            // A past order uses a "previous order" header, an email field without top padding or
            // label, and a resend toggle; the favorite button from the active layout is hidden.
            binding.dineInDetailsContainer.setVisibility(View.GONE);
            binding.header.setType(1);
            binding.header.setText(getResources().getString(R.string.previousOrder));

            binding.emailContainer.setPadding(binding.emailContainer.getPaddingLeft(), 0, binding.emailContainer.getPaddingRight(), binding.emailContainer.getPaddingBottom());
            binding.receiptEmail.setLabel(null);

            binding.resendReceiptCTA.setVisibility(View.VISIBLE);
            binding.orderFlowFavoriteButton.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) binding.receiptScroller.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.orderHistoryButtonContainer);
            binding.receiptScroller.setLayoutParams(layoutParams);
            if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled() && !hideOrderButton) {
                binding.orderHistoryButtonContainer.setVisibility(View.VISIBLE);
            }

            // Empty defaults mean the resource is not set; only the value "true", in any case,
            // hides favorites or disables ordering.
            String hideFavoritesResource = "";
            String disableOrdering = "";
            AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();

            if (settings != null && settings.getResourceFromKey("hide-favorites") != null) {
                hideFavoritesResource = settings.getResourceFromKey("hide-favorites");
            }
            if (settings != null && settings.getResourceFromKey("disable-ordering") != null) {
                disableOrdering = settings.getResourceFromKey("disable-ordering");
            }

            // With favorites enabled, a non-catering order shows the favorite and order buttons
            // (the order button is hidden when ordering is disabled), while catering shows only
            // the no-favorite reorder button. With favorites off or hidden, only the no-favorite
            // reorder button remains, and not when ordering is disabled.
            if (CAFApplication.getInstance().getClientConfiguration().isFavoriteOrdersEnabled()
                    && (hideFavoritesResource == null || !hideFavoritesResource.equalsIgnoreCase("true"))) {
                if (!isCatering) {
                    binding.orderHistoryFavoriteButton.setVisibility(View.VISIBLE);
                    if (disableOrdering != null && disableOrdering.equalsIgnoreCase("true")) {
                        binding.orderHistoryReOrderNoFave.setVisibility(View.GONE);
                        binding.orderButton.setVisibility(View.GONE);
                    } else {
                        binding.orderButton.setVisibility(View.VISIBLE);
                        binding.orderHistoryReOrderNoFave.setVisibility(View.GONE);
                    }
                } else {
                    binding.orderButton.setVisibility(View.GONE);
                    if (disableOrdering != null && disableOrdering.equalsIgnoreCase("true")) {
                        binding.orderHistoryReOrderNoFave.setVisibility(View.GONE);
                    } else {
                        binding.orderHistoryReOrderNoFave.setVisibility(View.VISIBLE);
                    }
                    binding.orderHistoryFavoriteButton.setVisibility(View.GONE);
                    binding.orderFlowFavoriteButton.setVisibility(View.GONE);
                }

                // An order flagged as favorite, or with a non-empty nickname, swaps the favorite
                // button for the unfavorite one.
                if (order.getFavorite() || (order.getNickname() != null && !order.getNickname().isEmpty())) {
                    binding.orderHistoryFavoriteButton.setVisibility(View.GONE);
                    binding.orderHistoryUnfavoriteButton.setVisibility(View.VISIBLE);
                }
            } else {
                binding.orderFlowFavoriteButton.setVisibility(View.GONE);
                binding.orderHistoryFavoriteButton.setVisibility(View.GONE);
                binding.orderButton.setVisibility(View.GONE);
                if (disableOrdering != null && disableOrdering.equalsIgnoreCase("true")) {
                    binding.orderHistoryReOrderNoFave.setVisibility(View.GONE);
                } else {
                    binding.orderHistoryReOrderNoFave.setVisibility(View.VISIBLE);
                }
            }
        }

        // The validator enables the send button as the email text changes (see `isValid`).
        binding.receiptEmail.setValidator(this);
        binding.receiptEmail.setAutofillHint("emailAddress");

        // Prefills the address from the order, then from the user's profile; with neither, the
        // "sent to" text is hidden.
        if (order.getEmail() != null) {
            binding.receiptEmail.setText(order.getEmail());
            binding.receiptWasSentToText.setText(order.getEmail());
        } else if (UserManager.INSTANCE.getUserData() != null
                && UserManager.INSTANCE.getUserData().getEmail() != null) {
            binding.receiptEmail.setText(UserManager.INSTANCE.getUserData().getEmail());
            binding.receiptWasSentToText.setText(UserManager.INSTANCE.getUserData().getEmail());
        } else {
            binding.receiptWasSentToText.setVisibility(View.GONE);
        }

        if(order.getStore() != null) {
            showStoreInfo();
        }

        // For delivery, the details fragment waits until delivery data is present, fetching it if
        // needed. If the fetch fails, the fragment is never added: a revoked token posts an event,
        // and a web error with both code and message shows a banner.
        if (order.getFulfillmentType().equalsIgnoreCase("Delivery")) {
            if (order.getDeliveryData() != null) {
                makeOrderDetailsFragment();
            } else {
                showProgressDialog();
                order.retrieveDeliveryData(new Response() {
                    @Override
                    public void complete(Object result) {
                        hideProgressDialog();
                        makeOrderDetailsFragment();
                    }

                    @Override
                    public void error(Throwable exception) {
                        hideProgressDialog();
                        if (exception instanceof TokenRevokedException) {
                            hideProgressDialog();
                            post(new UserTokenRevokedEvent());
                        }
                        if (exception instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet) exception).getPrimaryError();
                            if (webError.getCode() != null && webError.getMessage() != null) {
                                showErrorBanner(webError.getMessage());
                            }
                        }
                    }
                });
            }
        } else {
            makeOrderDetailsFragment();
        }

        // Only the first offer is passed to the adapter, and it labels every Offer payment row.
        List<OrderPayment> payments = order.getPayments();
        if (payments != null && payments.size() > 0) {
            List<Offer> offers = order.getOffers();
            Offer offer = offers != null && offers.size() > 0 ? offers.get(0) : null;
            PaymentAdapter adapter = new PaymentAdapter(payments, offer);
            binding.paymentList.setAdapter(adapter);
        }

        if (order.getOrderLevelInstructions() != null && order.getOrderLevelInstructions().length() > 0) {
            binding.orderInstructions.setText(order.getOrderLevelInstructions());
            binding.orderInstructionsContainer.setVisibility(View.VISIBLE);
        } else {
            binding.orderInstructionsContainer.setVisibility(View.GONE);
        }

        // Set by the extra or by the last-closed-order lookup; it hides the sent confirmation, the
        // payment header and the payment list.
        if (hidePayments) {
            binding.receiptWasSentContainer.setVisibility(View.GONE);
            binding.paymentMethodHeaderContainer.setVisibility(View.GONE);
            binding.paymentList.setVisibility(View.GONE);
        }

        // Listeners are attached last, after every branch above has settled visibility.
        initOnClicks();
    }

    private void initOnClicks() {
        binding.enrollButton.setOnClickListener(v -> onEnrollClick());
        binding.sendReceipt.setOnClickListener(v -> onSendReceiptClick());
        binding.resendReceiptCTA.setOnClickListener(v -> onResendReceiptClick());
        binding.takeSurveyButton.setOnClickListener(v -> onTakeSurveyClick());
        binding.pickupDirectionsButton.setOnClickListener(v -> onDirectionsClick());
        binding.pickupCallButton.setOnClickListener(v -> onCallClick());
        binding.orderHistoryUnfavoriteButton.setOnClickListener(v -> onHistoryUnfavoriteButtonClick());
        binding.orderFlowFavoriteButton.setOnClickListener(v -> onOrderFavoriteButtonClick());
        binding.orderHistoryFavoriteButton.setOnClickListener(v -> onHistoryFavoriteButtonClick());
        binding.orderButton.setOnClickListener(v -> onOrderClick());
        binding.orderHistoryReOrderNoFave.setOnClickListener(v -> onReOrderFullClick());
    }

    /**
     * Prefers the drive-through title from the standard content metadata, falling back to the
     * shared label.
     */
    private String getDriveThruLabel() {
        if(receiptStandard != null && receiptStandard.getMetaData() != null && receiptStandard.getMetaData().getDriveThroughTitle() != null) {
            return receiptStandard.getMetaData().getDriveThroughTitle();
        }
        return CAFUtility.getDriveThruLabel(getResources());
    }

    /**
     * Opens registration, telling it whether the user is already logged in (so it enrolls rather
     * than registers) and passing the first payment's receipt token. The form is prefilled from
     * the order: the guest's full name is split on spaces, so "Ann Lee Ray" gives first name "Ann"
     * and last name "Lee". Email and phone are copied too. If serialization fails, the user data
     * extra is left out.
     */
    public void onEnrollClick() {
        Intent intent = new Intent(this, RegistrationLandingActivity.class);
        intent.putExtra("isEnrolling", OauthManager.INSTANCE.isLoggedIn());

        if (order.getPayments() != null && order.getPayments().size() > 0) {
            intent.putExtra("receiptToken", order.getPayments().get(0).getReceiptToken());
        }
        if (order != null) {
            User user = new User();

            String guest = order.getGuestFullName();
            if (guest != null) {
                String[] paths = guest.split(" ");
                if (paths.length > 0) {
                    user.setFirstName(paths[0]);
                }
                if (paths.length > 1) {
                    user.setLastName(paths[1]);
                }
            }
            user.setEmail(order.getEmail());
            user.setPrimarySmsNumber(order.getPhoneNumber());

            try {
                intent.putExtra("userData", LoganSquare.serialize(user));
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize User", e);
            }
        }
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    /**
     * Shows the loyalty fragment only for the exact "AwardDetails" format (case-sensitive, unlike
     * the "Message" check in `create`), hiding the enrollment panel; any other format hides the
     * loyalty container.
     */
    private void showLoyaltyInfo(LoyaltyEngagementData engagementData) {
        if (engagementData != null && engagementData.getLoyaltyAwardDisplayFormat().equals("AwardDetails")) {
            binding.loyaltyContainer.setVisibility(View.VISIBLE);
            if (getContentData("ReceiptLoyaltyAward") != null) {
                binding.loyaltyHeader.setTitle(getContentData("ReceiptLoyaltyAward").getTitle());
            }
            binding.enrollContainer.setVisibility(View.GONE);
            CAFLoyaltyFragment loyaltyFragment = new CAFLoyaltyFragment();
            loyaltyFragment.setLoyaltyEngagementData(engagementData);
            // Replacing, rather than adding, keeps a single loyalty fragment in the container if
            // this runs again.
            getSupportFragmentManager().beginTransaction().replace(R.id.loyaltyFragmentContainer, loyaltyFragment, "CAFLoyaltyFragment").commit();
        } else {
            binding.loyaltyContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles three layouts. Delivery fetches or reuses delivery data and then shows the drop-off
     * address; shipping shows the shipment address; everything else shows the store, but only for
     * take-out-like orders with pickup info enabled.
     */
    private void showStoreInfo() {
        if (OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY) {
            binding.pickupLocationLabel.setText(R.string.receiptLocationDeliveryLabel);
            deliveryOrder = order.getDeliveryData();
            if (deliveryOrder == null) {
                showProgressDialog();
                order.retrieveDeliveryData(new Response() {
                    @Override
                    public void complete(Object result) {
                        hideProgressDialog();
                        // Stores the fetched data in the field before `setupDeliveryInfo`, because
                        // `setPickupTime` inside it reads the field to use the estimated delivery
                        // time.
                        deliveryOrder = order.getDeliveryData();
                        setupDeliveryInfo(deliveryOrder);
                    }

                    @Override
                    public void error(Throwable exception) {
                        if (exception instanceof TokenRevokedException) {
                            hideProgressDialog();
                            post(new UserTokenRevokedEvent());
                        }
                        if (exception instanceof WebErrorSet) {
                            WebError webError = ((WebErrorSet) exception).getPrimaryError();
                            if (webError.getCode() != null && webError.getMessage() != null) {
                                showErrorBanner(webError.getMessage());
                            }
                        }
                    }
                });
            } else {
                setupDeliveryInfo(deliveryOrder);
            }
        } else if (OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.SHIPPING) {
            binding.pickupLocationLabel.setText(R.string.receiptLocationShippingLabel);
            setupShipmentInfo(order.getShipment());
        } else {
            String storeName;
            binding.pickupLocationLabel.setText(R.string.receiptLocationLabel);
            if (order.getStore() != null && isTakeout() && shouldShowPickUpInfo) {
                Store store = order.getStore();
                // Prefers the display name and falls back to the plain name; a literal "null"
                // string is treated as absent.
                if (store.getDisplayName() != null && store.getDisplayName().length() > 0) {
                    storeName = store.getDisplayName();
                } else {
                    storeName = store.getName();
                }

                if (storeName != null && !storeName.equalsIgnoreCase("null")) {
                    binding.storeName.setText(storeName);
                }

                // Builds lines shaped like "<line1>\n<city>, <state> <postal>\n<phone>", skipping
                // any part whose value is the literal string "null".
                StringBuilder sb = new StringBuilder();
                if (store.getAddress() != null) {
                    if (!store.getAddress().getLine1().equalsIgnoreCase("null")) {
                        sb.append(store.getAddress().getLine1());
                    }
                    if (!store.getAddress().getCity().equalsIgnoreCase("null")) {
                        sb.append("\n").append(store.getAddress().getCity());
                    }
                    if (!store.getAddress().getState().equalsIgnoreCase("null")) {
                        sb.append(", ").append(store.getAddress().getState());
                    }
                    if (!store.getAddress().getPostalCode().equalsIgnoreCase("null")) {
                        sb.append(" ").append(store.getAddress().getPostalCode());
                    }
                }
                if (store.getPhoneNumber() != null && !store.getPhoneNumber().equalsIgnoreCase("null")) {
                    sb.append("\n").append(CAFUtility.formatPhoneNumber(store.getPhoneNumber()));
                } else {
                    binding.pickupCallButton.setVisibility(View.GONE);
                    ((ConstraintLayout.LayoutParams) binding.pickupDirectionsButton.getLayoutParams()).setMarginEnd(CAFUtility.convertDpToPixels(this, 49));
                }
                binding.pickupStoreInfo.setText(sb.toString());
            } else {
                binding.pickupInfoContainer.setVisibility(View.GONE);
            }

            // The pickup time row is filled for every non-delivery, non-shipping order, even when
            // the store block above is hidden.
            setPickupTime();
        }
    }

    /**
     * The pickup location wins when it is take-out, curbside or drive-through. Any other value
     * falls through to the fulfillment type, so pickup location "dine-in" with fulfillment
     * "Curbside" still returns true.
     */
    private boolean isTakeout() {
        if (order.getPickupLocation() != null && (order.getPickupLocation().equalsIgnoreCase("take-out") || order.getPickupLocation().equalsIgnoreCase("curbside") || order.getPickupLocation().equalsIgnoreCase("drive-through"))) {
            return true;
        } else if (order.getFulfillmentType() != null) {
            return order.getFulfillmentType().equalsIgnoreCase("Takeout") || order.getFulfillmentType().equalsIgnoreCase("Curbside") || order.getFulfillmentType().equalsIgnoreCase("DriveThrough");
        } else {
            return false;
        }
    }

    /**
     * `commitAllowingStateLoss` lets this run from the delivery-data callback even after state has
     * been saved, without throwing. Prices are hidden per the extra, and the standard content is
     * passed to the fragment.
     */
    private void makeOrderDetailsFragment() {
        OrderDetailsFragment orderDetailsFragment = OrderDetailsFragment.makeInstance(order, false, true, isPendingOrderView || isActiveOrder, true, isActiveOrder);
        if (shouldHidePrices) {
            orderDetailsFragment.hidePrices();
        }
        orderDetailsFragment.setContentData(receiptStandard);
        getSupportFragmentManager().beginTransaction().replace(R.id.orderDetailsContainer, orderDetailsFragment).commitAllowingStateLoss();
    }

    /**
     * Restyles the flow favorite button from current membership in the cached favorites: a tinted
     * close icon with "unfavorite" text, or a tinted heart with "favorite" text.
     */
    private void updateFavoriteButton() {
        if(order == null) {
            return;
        }

        if (isOrderFavorite(order)) {
            final int unFavColor = ContextCompat.getColor(this, R.color.medium1);

            Drawable unFavImage = ContextCompat.getDrawable(this, R.drawable.wl_close_header);
            if (unFavImage != null) {
                unFavImage.setTint(unFavColor);
            }

            binding.orderFlowFavoriteButton.setText(R.string.unfavorite);
            binding.orderFlowFavoriteButton.setTextColor(unFavColor);
            binding.orderFlowFavoriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(unFavImage, null,null, null);
        } else {
            final int favColor = ContextCompat.getColor(this, R.color.primary1);

            Drawable favImage = ContextCompat.getDrawable(this, R.drawable.ic_favorite_heart);
            if (favImage != null) {
                favImage.setTint(favColor);
            }

            binding.orderFlowFavoriteButton.setText(R.string.favorite);
            binding.orderFlowFavoriteButton.setTextColor(favColor);
            binding.orderFlowFavoriteButton.setCompoundDrawablesRelativeWithIntrinsicBounds(favImage, null,null, null);
        }
    }

    /**
     * Fills shipping details, using the shipment's address or the app's delivery address when no
     * shipment data exists. Instruction visibility is decided from the text already in the field,
     * set from the intent extra in `create`, before the shipment's own instructions are written.
     */
    private void setupShipmentInfo(ShipmentData shipmentData) {
        setPickupTime();

        boolean isTakeout = (order.getPickupLocation() != null && order.getPickupLocation().equalsIgnoreCase("shipping"))
                || (order.getFulfillmentType() != null && order.getFulfillmentType().equalsIgnoreCase("Shipping"));

        if (isTakeout && shouldShowPickUpInfo) {
            binding.storeName.setVisibility(View.GONE);
            if (binding.deliveryInstructions.getText().length() <= 0) {
                binding.deliveryInstructions.setVisibility(View.GONE);
                binding.instructionsLabel.setVisibility(View.GONE);
            } else {
                binding.deliveryInstructions.setVisibility(View.VISIBLE);
                binding.instructionsLabel.setVisibility(View.VISIBLE);
            }
            binding.shippingMethodContainer.setVisibility(View.VISIBLE);
            Address shippingAddress;
            if (shipmentData != null) {
                shippingAddress = shipmentData.getAddress();
                binding.deliveryInstructions.setText(shipmentData.getInstructions());
                binding.shippingMethod.setText(shipmentData.getMethodName());
            } else {
                shippingAddress = CAFApplication.getInstance().getDeliveryAddress();
            }
            StringBuilder sb = new StringBuilder();
            // Same address layout as the store block, with "null" strings skipped; the call and
            // directions buttons are hidden since there is no store to reach.
            if (!shippingAddress.getLine1().equalsIgnoreCase("null")) {
                sb.append(shippingAddress.getLine1());
            }
            if (!shippingAddress.getCity().equalsIgnoreCase("null")) {
                sb.append("\n").append(shippingAddress.getCity());
            }
            if (!shippingAddress.getState().equalsIgnoreCase("null")) {
                sb.append(", ").append(shippingAddress.getState());
            }
            if (!shippingAddress.getPostalCode().equalsIgnoreCase("null")) {
                sb.append(" ").append(shippingAddress.getPostalCode());
            }

            binding.pickupStoreInfo.setText(sb);
            binding.pickupCallButton.setVisibility(View.GONE);
            binding.pickupDirectionsButton.setVisibility(View.GONE);
        } else {
            binding.pickupInfoContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the pickup time first. The drop-off address (or the app's delivery address when no
     * delivery data exists) is shown only when the pickup location is take-out or the fulfillment
     * type is Takeout and pickup info is enabled; otherwise the container is hidden.
     */
    private void setupDeliveryInfo(DeliveryOrder deliveryOrder) {

        setPickupTime();

        boolean isTakeout = (order.getPickupLocation() != null && order.getPickupLocation().equalsIgnoreCase("take-out"))
                || (order.getFulfillmentType() != null && order.getFulfillmentType().equalsIgnoreCase("Takeout"));

        if (isTakeout && shouldShowPickUpInfo) {
            if (binding.deliveryInstructions.getText().length() <= 0) {
                binding.deliveryInstructions.setVisibility(View.GONE);
                binding.instructionsLabel.setVisibility(View.GONE);
            } else {
                binding.deliveryInstructions.setVisibility(View.VISIBLE);
                binding.instructionsLabel.setVisibility(View.VISIBLE);
            }
            binding.storeName.setVisibility(View.GONE);
            Address storeAddress;
            if (deliveryOrder != null) {
                storeAddress = deliveryOrder.getDropOffAddress();
            } else {
                storeAddress = CAFApplication.getInstance().getDeliveryAddress();
            }
            StringBuilder sb = new StringBuilder();
            if (storeAddress.getLine1() != null && !storeAddress.getLine1().equalsIgnoreCase("null")) {
                sb.append(storeAddress.getLine1());
            }
            if (storeAddress.getCity() != null && !storeAddress.getCity().equalsIgnoreCase("null")) {
                sb.append("\n").append(storeAddress.getCity());
            }
            if (storeAddress.getState() != null && !storeAddress.getState().equalsIgnoreCase("null")) {
                sb.append(", ").append(storeAddress.getState());
            }
            if (storeAddress.getPostalCode() != null && !storeAddress.getPostalCode().equalsIgnoreCase("null")) {
                sb.append(" ").append(storeAddress.getPostalCode());
            }

            binding.pickupStoreInfo.setText(sb);
            binding.pickupCallButton.setVisibility(View.GONE);
            binding.pickupDirectionsButton.setVisibility(View.GONE);

        } else {
            binding.pickupInfoContainer.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the banner and info header per fulfillment type. Active orders get the matching
     * description from the `OrderAheadReceipt` metadata, or a thank-you text when there is no
     * metadata. Past orders get a completed line in the form "MM/dd/yy at h:mm AM" in the store's
     * time zone. Take-out-like types treat a pending view like an active one.
     */
    private void setUpHeader(Order order) {
        ContentData orderAheadContent = getContentData("OrderAheadReceipt");
        MetaData metaData = null;
        if (orderAheadContent != null) {
            metaData = orderAheadContent.getMetaData();
        }
        OrderData.PICKUP_TYPE pickup_type = OrderData.PICKUP_TYPE.get(order.getFulfillmentType());

        if (pickup_type == OrderData.PICKUP_TYPE.DELIVERY) {
            binding.pickupInfoHeader.setTitle(getResources().getString(R.string.deliveryInfo));
            binding.instructionsLabel.setVisibility(View.VISIBLE);
            binding.deliveryInstructions.setVisibility(View.VISIBLE);
            if (isActiveOrder) {
                if (metaData != null) {
                    binding.infoBanner.line1.setText(metaData.getDeliveryInfoDescription());
                } else {
                    binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                }
            } else {
                Date orderDate = order.getOrderDate();
                SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                if (order.getStore() != null && order.getStore().getTimezone() != null) {
                    sdFormat.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
                }
                String dateFormat = getPickupDateTimeStringFromOrder(orderDate, sdFormat, false);
                binding.infoBanner.line2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.orderCompletedLabel), dateFormat));
                binding.infoBanner.line2.setVisibility(View.VISIBLE);
                binding.infoBanner.line1.setVisibility(View.GONE);
            }
        } else if (pickup_type == OrderData.PICKUP_TYPE.SHIPPING) {
            binding.pickupInfoHeader.setTitle(getResources().getString(R.string.shippingInfo));
            binding.pickupWhenContainer.setVisibility(View.GONE);
            binding.instructionsLabel.setVisibility(View.VISIBLE);
            binding.instructionsLabel.setText(getResources().getString(R.string.shippingInstructions));
            binding.deliveryInstructions.setVisibility(View.VISIBLE);
            if (isActiveOrder) {
                if (metaData != null) {
                    binding.infoBanner.line1.setText(metaData.getShippingInfoDescription());
                } else {
                    binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                }
            } else {
                Date orderDate = order.getOrderDate();
                SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                if (order.getStore() != null && order.getStore().getTimezone() != null) {
                    sdFormat.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
                }
                String dateFormat = getPickupDateTimeStringFromOrder(orderDate, sdFormat, false);
                binding.infoBanner.line2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.orderCompletedLabel), dateFormat));
                binding.infoBanner.line2.setVisibility(View.VISIBLE);
                binding.infoBanner.line1.setVisibility(View.GONE);
            }
        } else if (isTakeoutPickupType(pickup_type)) {
            binding.pickupInfoHeader.setTitle(getResources().getString(R.string.pickUpInfo));
            if (isActiveOrder || isPendingOrderView) {
                if (pickup_type == OrderData.PICKUP_TYPE.DRIVE_THRU) {
                    if (metaData != null) {
                        binding.infoBanner.line1.setText(metaData.getDriveThruInfoDescription());
                    } else {
                        binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                    }
                } else {
                    if (metaData != null) {
                        binding.infoBanner.line1.setText(metaData.getPickUpInfoDescription());
                    } else {
                        binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                    }
                }
                binding.infoBanner.line1.setVisibility(View.VISIBLE);
            } else {
                Date orderDate = order.getOrderDate();
                SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                if (order.getStore() != null && order.getStore().getTimezone() != null) {
                    sdFormat.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
                }
                String dateFormat = getPickupDateTimeStringFromOrder(orderDate, sdFormat, false);
                binding.infoBanner.line2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.orderCompletedLabel), dateFormat));
                binding.infoBanner.line2.setVisibility(View.VISIBLE);
                binding.infoBanner.line1.setVisibility(View.GONE);
            }
        } else if(pickup_type == OrderData.PICKUP_TYPE.DINE_IN) {
            binding.pickupInfoContainer.setVisibility(View.GONE);
            if (isActiveOrder) {
                if (metaData != null) {
                    binding.infoBanner.line1.setText(metaData.getDineInInfoDescription());
                } else {
                    binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                }
                binding.infoBanner.line1.setVisibility(View.VISIBLE);
                binding.infoBanner.line2.setText(getResources().getString(R.string.orderTable));
                binding.infoBanner.line2.setVisibility(View.VISIBLE);
            } else {
                Date orderDate = order.getOrderDate();
                SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
                if (order.getStore() != null && order.getStore().getTimezone() != null) {
                    sdFormat.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
                }
                String dateFormat = getPickupDateTimeStringFromOrder(orderDate, sdFormat, false);
                binding.infoBanner.line2.setText(String.format(Locale.getDefault(), getResources().getString(R.string.orderCompletedLabel), dateFormat));
                binding.infoBanner.line2.setVisibility(View.VISIBLE);
                binding.infoBanner.line1.setVisibility(View.GONE);
            }
        } else if(pickup_type == OrderData.PICKUP_TYPE.DRIVE_THRU) {
            if (isActiveOrder) {
                if (metaData != null) {
                    binding.infoBanner.line1.setText(metaData.getDriveThruInfoDescription());
                } else {
                    binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                }
            }
        } else if(pickup_type == OrderData.PICKUP_TYPE.CATERING) {
            if(isActiveOrder) {
                if (metaData != null) {
                    binding.infoBanner.line1.setText(metaData.getCateringInfoDescription());
                } else {
                    binding.infoBanner.line1.setText(getResources().getString(R.string.orderThankYou));
                }
            }
        }
    }

    private String getPickupDateTimeStringFromOrder(Date orderDate, SimpleDateFormat sdFormat, boolean showTodayText) {
        if(orderDate == null) {
            return "";
        }

        Date today = Calendar.getInstance().getTime();
        StringBuilder stringBuilder = new StringBuilder();
        // Both formatters use the store's time zone when it has one, otherwise the device default,
        // so a 15:05 store-time order prints "3:05 PM" on any device.
        SimpleDateFormat sdTime = new SimpleDateFormat("h:mm aa", Locale.US);
        if (order.getStore() != null && order.getStore().getTimezone() != null) {
            sdTime.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
        }
        // "Today at" is used only when showTodayText is set and now falls on the same calendar date
        // as the date, both formatted with sdFormat. Otherwise the date is formatted with sdFormat,
        // e.g. "MM/dd/yy at 3:05 PM". A null date gives an empty string.
        if (sdFormat.format(today).equals(sdFormat.format(orderDate)) && showTodayText) {
            stringBuilder.append("Today at ");
        } else {
            stringBuilder.append(sdFormat.format(orderDate)).append(" at ");
        }
        stringBuilder.append(sdTime.format(orderDate));
        return stringBuilder.toString();
    }

    /**
     * An active receipt routes back through the header handler, letting the base class decide
     * where the user goes after submitting; other receipts go back normally.
     */
    @Override
    public void onBackPressed() {
        if (isActiveOrder) {
            onHeaderButtonClick(8);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * For non-active receipts, every header button simply closes the screen.
     */
    @Override
    public void onHeaderButtonClick(int buttonType) {
        if (isActiveOrder) {
            super.onHeaderButtonClick(buttonType);
        } else {
            finish();
        }
    }

    @Override
    public void onHeaderIconClick(int iconType) {
        super.onHeaderIconClick(iconType);
    }

    /**
     * Submitting from the email input sends the receipt, just as the send button does.
     */
    @Override
    public void onSubmit(String text) {
        onSendReceiptClick();
    }

    /**
     * Only the receipt email field is validated, and the send button is enabled to match. Any
     * other view reports invalid.
     */
    @Override
    public boolean isValid(View view, String text) {
        if (view.getId() == R.id.receiptEmail) {
            boolean isValid = TextUtility.isEmail(text);
            binding.sendReceipt.setEnabled(isValid);
            return isValid;
        }
        return false;
    }

    /**
     * Asks for confirmation and then deletes the favorite. After the delete, favorites are
     * reloaded so `isOrderFavorite` sees the new list, and a bus event is posted whether the
     * reload succeeds or fails.
     */
    private void unfavoriteOrder() {
        final TwoButtonAlertDialog unfavoriteOrderDialog = new TwoButtonAlertDialog(
                ContextCompat.getDrawable(this, R.drawable.ic_favorite_heart),
                ContextCompat.getDrawable(this, R.drawable.ic_close_badge),
                getResources().getString(R.string.deleteFavoriteTitle),
                getResources().getString(R.string.deleteFavoriteInstructions),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.deleteOrder));

        unfavoriteOrderDialog.setPositiveButtonOnClickListener(v -> {
            showProgressDialog();
            OrderManager.INSTANCE.deleteFavoriteOrder(order, new Response() {
                @Override
                public void complete(Object result) {
                    OrderManager.INSTANCE.retrieveFavoriteOrders(new Response() {
                        @Override
                        public void complete(Object result) {
                            hideProgressDialog();
                            post(new FavoriteOrdersRetrievedEvent());
                            // On reload success an active or pending receipt restyles its button,
                            // and any other receipt closes, as on reload failure.
                            if (isActiveOrder || isPendingOrderView) {
                                updateFavoriteButton();
                            } else {
                                finish();
                            }
                            unfavoriteOrderDialog.dismiss();
                        }

                        @Override
                        public void error(Throwable exception) {
                            hideProgressDialog();
                            post(new FavoriteOrdersRetrievedEvent());
                            if (isActiveOrder || isPendingOrderView) {
                                updateFavoriteButton();
                            } else {
                                finish();
                            }
                            unfavoriteOrderDialog.dismiss();
                        }
                    });
                }

                // If the delete fails, the dialog stays open. A revoked token still falls through
                // to an error event, using the web error's message and code when a message exists,
                // otherwise the generic text.
                @Override
                public void error(Throwable exception) {
                    hideProgressDialog();
                    if (exception instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    String errorMessage = null;
                    String errorCode = null;
                    if (exception instanceof WebErrorSet) {
                        WebError webError = ((WebErrorSet) exception).getPrimaryError();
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
            });
        });

        unfavoriteOrderDialog.setNegativeButtonOnClickListenner(v -> unfavoriteOrderDialog.dismiss());

        // `commitNowAllowingStateLoss` adds the dialog synchronously and does not throw if state
        // was already saved.
        if (!unfavoriteOrderDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(unfavoriteOrderDialog, "").commitNowAllowingStateLoss();
        }
    }

    /**
     * Matches by order id against the cached favorites list; a null id or a missing list gives
     * false.
     */
    private boolean isOrderFavorite(Order order) {
        List<Order> favoriteOrders = OrderManager.INSTANCE.getFavoriteOrders();
        if (favoriteOrders != null && order.getOrderId() != null) {
            for (Order faveOrder : favoriteOrders) {
                if (order.getOrderId().equals(faveOrder.getOrderId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends to whatever is typed in the email field. On success the prompt is swapped for the sent
     * confirmation showing that address. On error a revoked token is handled, and any other error
     * shows the generic message.
     */
    public void onSendReceiptClick() {
        if (order != null) {
            showProgressDialog();
            order.sendReceiptByToken(binding.receiptEmail.getText(), null, true, new Response() {
                @Override
                public void complete(Object result) {
                    binding.sendReceiptContainer.setVisibility(View.GONE);
                    binding.sendReceiptPrompt.setText(getResources().getString(R.string.resendReceiptCopy));
                    binding.receiptWasSentContainer.setVisibility(View.VISIBLE);
                    binding.receiptWasSentToText.setVisibility(View.VISIBLE);
                    binding.receiptWasSentToText.setText(binding.receiptEmail.getText());
                    hideProgressDialog();
                    post(new MessageEvent(0, getString(R.string.receiptSendReceiptConfirmationMessage), null, 5000));
                }

                @Override
                public void error(Throwable exception) {
                    hideProgressDialog();
                    if (exception instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    } else {
                        post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                }
            });
        }
    }

    /**
     * Toggles the send-receipt form, with the button text switching between cancel and resend.
     */
    public void onResendReceiptClick() {
        if (binding.sendReceiptContainer.getVisibility() == View.GONE) {
            binding.sendReceiptContainer.setVisibility(View.VISIBLE);
            binding.resendReceiptCTA.setText(getResources().getString(R.string.cancel));
        } else {
            binding.sendReceiptContainer.setVisibility(View.GONE);
            binding.resendReceiptCTA.setText(getResources().getString(R.string.resendReceipt));
        }
    }

    /**
     * The survey screen receives the order id; its result hides the survey container through
     * `onActivityResult`.
     */
    public void onTakeSurveyClick() {
        Intent intent = new Intent(this, CAFSurveyActivity.class);
        intent.putExtra("orderId", order.getOrderId());
        startActivityForResult(intent, TAKE_SURVEY_REQUEST);
    }

    /**
     * Builds a `geo:` URI of the form `lat,lng?q=line1+city,STATE`, lowercasing line1 and city and
     * turning spaces into '+'; without coordinates it uses 0,0. So line1 "A B" and city "C D" give
     * "q=a+b+c+d,ST".
     */
    public void onDirectionsClick() {
        StringBuilder uriBuilder = new StringBuilder("geo:");
        if (order != null && order.getStore() != null) {
            Store store = order.getStore();
            if (store.getCoordinates() != null) {
                uriBuilder.append(store.getCoordinates().getLatitude())
                        .append(",")
                        .append(store.getCoordinates().getLongitude())
                        .append("?q=");
            } else {
                uriBuilder.append("0,0?q=");
            }
            if (store.getAddress() != null) {
                uriBuilder.append(store.getAddress().getLine1().replaceAll(" ", "+").toLowerCase())
                        .append("+");
                uriBuilder.append(store.getAddress().getCity().replaceAll(" ", "+").toLowerCase());
                uriBuilder.append(",")
                        .append(store.getAddress().getState());
            }
            Uri uri = Uri.parse(uriBuilder.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The intent is restricted to one maps app package, so any launch failure, such as
            // that app being absent, is logged and reported as an error event.
            intent.setPackage("com.google.android.apps.maps");
            try {
                startActivity(intent);
            } catch (Exception e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to launch Google Maps", e);
                post(new ErrorEvent(getString(R.string.errorGoogleMaps), null));
            }
        }
    }

    /**
     * `ACTION_DIAL` only opens the dialer with the number filled in, so no call permission is
     * needed; a missing or literal "null" phone does nothing.
     */
    public void onCallClick() {
        if (order != null && order.getStore() != null) {
            Store store = order.getStore();
            if (store.getPhoneNumber() != null && !store.getPhoneNumber().equals("null")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhoneNumber()));
                startActivity(intent);
            }
        }
    }

    public void onHistoryUnfavoriteButtonClick() {
        unfavoriteOrder();
    }

    /**
     * Toggles on the current cached membership: a favorite is removed with confirmation, otherwise
     * the save dialog opens.
     */
    public void onOrderFavoriteButtonClick() {
        if(order == null) {
            return;
        }

        if (isOrderFavorite(order)) {
            unfavoriteOrder();
        } else {
            createFavoriteOrderDialog();
        }
    }

    public void onHistoryFavoriteButtonClick() {
        createFavoriteOrderDialog();
    }

    /**
     * When the save dialog reports success, active and pending receipts restyle the flow button,
     * and past receipts swap the history favorite button for the unfavorite one; a false response
     * changes nothing.
     */
    private void createFavoriteOrderDialog() {
        FavoriteOrderDialog saveFavDialog = FavoriteOrderDialog.makeInstance(order);
        saveFavDialog.setSaveFavoriteOrderInterface(response -> {
            if (response) {
                if (isActiveOrder || isPendingOrderView) {
                    updateFavoriteButton();
                } else {
                    binding.orderHistoryUnfavoriteButton.setVisibility(View.VISIBLE);
                    binding.orderHistoryFavoriteButton.setVisibility(View.GONE);
                }
            }
        });

        if (!saveFavDialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(saveFavDialog, "").commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    /**
     * When leaving an active receipt, clears the manager's active order and last known id if its
     * status is Submitted or Future, or Fulfilled with state Success or Closed; any other status
     * keeps it active.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if(isActiveOrder) {
            Order activeOrder = OrderManager.INSTANCE.getActiveOrder();
            if (activeOrder != null && (activeOrder.getStatus().equalsIgnoreCase("Submitted")
                    || activeOrder.getStatus().equalsIgnoreCase("Future")
                    || (activeOrder.getStatus().equalsIgnoreCase("Fulfilled") && activeOrder.getOrderState() != null
                        && (activeOrder.getOrderState().equalsIgnoreCase("Success") || activeOrder.getOrderState().equalsIgnoreCase("Closed"))))) {
                OrderManager.INSTANCE.clearLastKnownOrderId();
                OrderManager.INSTANCE.setActiveOrder(null);
            }
        }
    }

    /**
     * Registration hides the enrollment panel only for two particular result codes; any survey
     * result hides the survey container.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_REGISTER:
                if (resultCode == 4098 || resultCode == 4097) {
                    binding.enrollContainer.setVisibility(View.GONE);
                }
                break;
            case TAKE_SURVEY_REQUEST:
                binding.surveyContainer.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Logging in from any screen removes the enrollment panel here as well.
     */
    @Subscribe
    @Override
    public void onLoggedInEvent(LoggedInEvent event) {
        binding.enrollContainer.setVisibility(View.GONE);
    }

    /**
     * Saves the active flag and the order JSON before calling super; if serialization fails, the
     * order key is absent and restoring falls back to the active-order lookup.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("isActiveOrder", isActiveOrder);
        try {
            outState.putString(ORDER_KEY, LoganSquare.serialize(order));
        } catch (IOException e) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Order", e);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Both reorder buttons add the whole order to the cart as a non-favorite reorder.
     */
    public void onOrderClick() {
        addOrderToCart(order, false);
    }

    public void onReOrderFullClick() {
        addOrderToCart(order, false);
    }

    /**
     * The router receives this activity as both context and callback, and shares the activity's
     * bus so events it posts reach the same subscribers.
     */
    private void addOrderToCart(Order singleOrder, boolean reorderFavorite) {
        CAFReorderRouter reorderRouter = new CAFReorderRouter(singleOrder, this, this);
        reorderRouter.bus = bus;
        reorderRouter.startReorder(reorderFavorite, "reorder");
    }

    @Override
    public void onPreExecute() {
        showProgressDialog();
    }

    /**
     * A revoked token hides progress and posts an event; a web error with both code and message
     * shows a banner. Other errors leave the progress dialog as it is.
     */
    @Override
    public void onError(Throwable exception) {
        if (exception instanceof TokenRevokedException) {
            hideProgressDialog();
            post(new UserTokenRevokedEvent());
        }
        if (exception instanceof WebErrorSet) {
            WebError webError = ((WebErrorSet) exception).getPrimaryError();
            if (webError.getCode() != null && webError.getMessage() != null) {
                showErrorBanner(webError.getMessage());
            }
        }
    }

    /**
     * A favorite reorder opens the menu in reorder mode. Otherwise, the values 0 and 1 of
     * `canGoToMenu` both show the generic error banner, and any other value does nothing further.
     */
    @Override
    public void onPostExecute(boolean reorderFavorite, int canGoToMenu) {
        hideProgressDialog();
        post(new ActiveOrderRetrievedEvent());
        if (reorderFavorite) {
            Intent intent = new Intent(this, CAFMenuActivity.class);
            intent.putExtra("reorder_key", true);
            startActivityForResult(intent, 0);
        } else {
            switch (canGoToMenu) {
                case 0:
                    showErrorBanner(getString(R.string.errorGeneric));
                    break;
                case 1:
                    showErrorBanner(getString(R.string.errorGeneric));
                    break;
            }
        }
    }

    /**
     * Shows the pickup or delivery time and a countdown. Delivery uses the estimated delivery time
     * when delivery data is cached, otherwise the order's pickup date; with no time at all the
     * method returns early.
     */
    public void setPickupTime() {
        if(order != null) {
            Date endTime;
            if(OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY) {
                if(deliveryOrder != null) {
                    endTime = deliveryOrder.getEstimatedDeliveryTime();
                } else {
                    endTime = order.getPickupDate();
                }
            } else {
                endTime = order.getPickupDate();
            }

            if(endTime == null) {
                return;
            }

            SimpleDateFormat sdFormat = new SimpleDateFormat("MM/dd/yy", Locale.US);
            // The date part uses the order's own store time zone, like the time part formatted in
            // getPickupDateTimeStringFromOrder.
            if (order.getStore() != null && order.getStore().getTimezone() != null) {
                sdFormat.setTimeZone(TimeZone.getTimeZone(order.getStore().getTimezone()));
            }
            String dateFormat = getPickupDateTimeStringFromOrder(endTime, sdFormat, true);

            binding.pickupWhenTime.setText(dateFormat);

            // The time left is split into days, hours and minutes: 93,900,000 ms gives 1,565
            // minutes, which is 26 hours and 5 minutes, then 1 day and 2 hours, so the text reads
            // "Estimated pickup in 1 day 2 hours 5 minutes".
            Date startTime = Calendar.getInstance().getTime();

            long diff = endTime.getTime() - startTime.getTime();

            long diffMinutes = diff / (60 * 1000);
            long diffHours = diffMinutes / 60;
            diffMinutes -= diffHours * 60;
            long diffInDays = 0;
            // Days are only split out from 24 hours upward; 23 hours stays as hours.
            if (diffHours > 23) {
                diffInDays = diffHours / 24;
                diffHours %= 24;
            }
            StringBuilder builder = new StringBuilder();
            OrderData.PICKUP_TYPE pickupType = OrderData.PICKUP_TYPE.get(order.getFulfillmentType());
            if (pickupType == OrderData.PICKUP_TYPE.DELIVERY) {
                builder.append(getResources().getString(R.string.estimated)).append(" ");
                builder.append(getResources().getString(R.string.deliveryCamel).toLowerCase());
            } else if(isTakeoutPickupType(pickupType)) {
                builder.append(getResources().getString(R.string.estimatedPickup));
            }

            // Only delivery and take-out-like orders get a countdown; other types hide it.
            if (pickupType != OrderData.PICKUP_TYPE.DELIVERY && !isTakeoutPickupType(pickupType)) {
                binding.estimatedCountdown.setVisibility(View.GONE);
                return;
            }

            // A time already passed shows "order is ready" for take-out-like orders and hides the
            // countdown for delivery.
            if (endTime.getTime() - startTime.getTime() < 0) {
                if(isTakeoutPickupType(pickupType)) {
                    binding.estimatedCountdown.setText(getString(R.string.orderIsReady));
                } else {
                    binding.estimatedCountdown.setVisibility(View.GONE);
                }
                return;
            }

            // Units with a zero value are skipped, so a positive difference under one minute
            // leaves just the prefix and " in ".
            builder.append(" in ");
            if(diffInDays > 0) {
                if(diffInDays != 1) {
                    builder.append(diffInDays).append(" days ");
                } else {
                    builder.append(diffInDays).append(" day ");
                }
            }

            if(diffHours > 0) {
                if(diffHours != 1) {
                    builder.append(diffHours).append(" hours ");
                } else {
                    builder.append(diffHours).append(" hour ");
                }
            }

            if(diffMinutes > 0) {
                if(diffMinutes != 1) {
                    builder.append(diffMinutes).append(" minutes");
                } else {
                    builder.append(diffMinutes).append(" minute");
                }
            }
            binding.estimatedCountdown.setText(builder);
        }
    }

    /**
     * Drive-through and curbside count as take-out variants for the header and countdown logic.
     */
    private boolean isTakeoutPickupType(OrderData.PICKUP_TYPE pickupType) {
        return pickupType == OrderData.PICKUP_TYPE.TAKE_OUT || pickupType == OrderData.PICKUP_TYPE.CURBSIDE || pickupType == OrderData.PICKUP_TYPE.DRIVE_THRU;
    }

    /**
     * When an active order is reported (including after a reorder), the already-attached details
     * fragment refreshes; if it has not been added yet, nothing happens.
     */
    @Subscribe
    @Override
    public void onActiveOrderRetrievedEvent(ActiveOrderRetrievedEvent event) {
        OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment) getSupportFragmentManager().findFragmentById(R.id.orderDetailsContainer);
        if (orderDetailsFragment != null) {
            orderDetailsFragment.refresh();
        }
    }

    @Override
    public void onCancel(boolean reorder) {

    }

    /**
     * The checkout icon is never shown on a receipt.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Lists the order's payments, styling each row by payment type; the single offer passed in
     * names any Offer rows.
     */
    private class PaymentAdapter extends BaseAdapter {
        private final List<OrderPayment> payments;
        private final Offer offer;

        public PaymentAdapter(List<OrderPayment> payments, Offer offer) {
            this.payments = payments;
            this.offer = offer;
        }

        @Override
        public int getCount() {
            return payments != null ? payments.size() : 0;
        }

        @Override
        public OrderPayment getItem(int i) {
            return payments.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Rows are recycled, so each call resets the checkbox and the icon color filter before
         * applying this payment's styling.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.payment_item, viewGroup, false);
                viewHolder = new ViewHolder(view);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.icon.setColorFilter(null);
            OrderPayment payment = getItem(i);
            if (payment != null && payment.getPaymentType() != null) {
                if (payment.getPaymentType().equalsIgnoreCase("GooglePay")) {
                    viewHolder.text.setText(R.string.androidPay);
                    viewHolder.secondaryText.setText(String.format(getString(R.string.priceFormatString), payment.getAmount()));
                    viewHolder.icon.setImageResource(R.drawable.android_pay_icon);
                    viewHolder.icon.setPadding(0, 0, 0, 0);
                } else if (payment.getPaymentType().equalsIgnoreCase("GiftCard")) {
                    // Keeps only the final four characters of the stored number.
                    String cardNumber = payment.getCardNumberLastFour();
                    cardNumber = cardNumber.substring(cardNumber.length() - 4);
                    viewHolder.text.setText(String.format(getString(R.string.cardNumberShort), cardNumber));
                    // With several payments, the amount and remaining balance go into the hint on
                    // two lines, and the balance line is drawn at 0.85 size; its span covers the
                    // last `balanceText.length()` characters. A lone gift card shows only its
                    // balance.
                    if (getCount() > 1) {
                        String balanceText = String.format(getString(R.string.giftCardRemainingBalanceFormatString), payment.getGiftCardRemainingBalance());
                        String textString = String.format(getString(R.string.priceFormatString), payment.getAmount()) + "\n" + balanceText;
                        final SpannableString hintText = new SpannableString(textString);
                        hintText.setSpan(new RelativeSizeSpan(0.85f), textString.length() - balanceText.length(), textString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.secondaryText.setHint(hintText);
                    } else {
                        viewHolder.secondaryText.setText(String.format(getString(R.string.giftCardRemainingBalanceFormatString), payment.getGiftCardRemainingBalance()));
                    }
                    viewHolder.icon.setImageResource(R.drawable.wl_giftcard_icon);
                    viewHolder.icon.setColorFilter(ContextCompat.getColor(ReceiptActivity.this, R.color.primary1));
                    viewHolder.icon.setPadding(0, 0, CAFUtility.convertDpToPixels(ReceiptActivity.this, 16), 0);
                } else if (payment.getPaymentType().equalsIgnoreCase("Offer")) {
                    if(offer != null) {
                        viewHolder.text.setText(String.format(getString(R.string.receiptPaymentOffer), offer.getName()));
                    } else {
                        viewHolder.text.setText(R.string.receiptPaymentOfferNoData);
                    }
                    viewHolder.secondaryText.setText("");
                    viewHolder.icon.setImageResource(R.drawable.ic_inapp_reward);
                    // Offer and in-store rows show no amount and tint their icon with the tertiary
                    // color.
                    viewHolder.icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tertiary), PorterDuff.Mode.SRC_IN);
                    viewHolder.icon.setPadding(0, 0, CAFUtility.convertDpToPixels(ReceiptActivity.this, 16), 0);
                } else if (payment.getPaymentType().equalsIgnoreCase("InStore")) {
                    viewHolder.text.setText(R.string.receiptPaymentInStore);
                    viewHolder.secondaryText.setText("");
                    viewHolder.icon.setImageResource(R.drawable.ic_selector_inside);
                    viewHolder.icon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.tertiary), PorterDuff.Mode.SRC_IN);
                    viewHolder.icon.setPadding(0, 0, CAFUtility.convertDpToPixels(ReceiptActivity.this, 16), 0);
                } else {
                    // Other card types render only when both the number and the card type are
                    // present; the icon changes only when the card type maps to an image (not -1).
                    String cardNumber = payment.getCardNumberLastFour();
                    String cardType = payment.getCardType();
                    if (cardNumber != null && cardType != null) {
                        cardNumber = cardNumber.substring(cardNumber.length() - 4);
                        viewHolder.text.setText(String.format(getString(R.string.cardNumberShort), cardNumber));
                        viewHolder.secondaryText.setText(String.format(getString(R.string.priceFormatString), payment.getAmount()));
                        int image = CreditCardUtility.getImageForCardType(cardType);
                        if (image != -1) {
                            viewHolder.icon.setImageResource(image);
                            viewHolder.icon.setPadding(0, 0, CAFUtility.convertDpToPixels(ReceiptActivity.this, 16), 0);
                        }
                    }
                }
            }
            return view;
        }

        /**
         * Caches the row's views and stores itself in the row's tag, so `getView` can reuse it for
         * a recycled row.
         */
        private class ViewHolder {
            TextView text;
            TextView secondaryText;
            ImageView icon;
            CheckableImageButton checkBox;
            SwipeLayout root;

            public ViewHolder(View view) {
                root = view.findViewById(R.id.swipeLayout);
                text = view.findViewById(R.id.text);
                secondaryText = view.findViewById(R.id.expDate);
                icon = view.findViewById(R.id.icon);
                checkBox = view.findViewById(R.id.checkbox);
                view.setTag(this);
            }
        }
    }
}
