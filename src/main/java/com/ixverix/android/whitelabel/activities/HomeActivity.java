/*
 * Hosts the tabbed home screen: a nav bar whose selected tab decides which of several fragments is
 * shown in one container, with each fragment looked up by tag, reused, and hidden or shown rather
 * than replaced. On creation it either restores a tab from saved state or the intent, or routes
 * the application's pending deep link; onNewIntent selects the intent's tab and then routes any
 * pending link. handleDeepLink dispatches on the link type to a tab, another activity, a login or
 * registration screen, or a server request. Several login round trips finish in onActivityResult
 * by request code, with pendingDeepLink and giftId carrying data across. Server callbacks hide the
 * progress dialog and report failures as bus events, while bus subscribers refresh the nav bar,
 * and the isFromSignal flag lets order data set by a deep link survive the next stores-tab click.
 */
package com.ixverix.android.whitelabel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFAQActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFavoriteOrdersListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFPaymentListActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.OfferDetailsActivity;
import com.ixverix.android.cardfreecomponents.activities.ReceiptActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.data.CodeClaimData;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.PointClaimData;
import com.ixverix.android.cardfreecomponents.deeplinks.DeepLinkData;
import com.ixverix.android.cardfreecomponents.dialogs.PointClaimDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.HomeScreenTabChanged;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.OffersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFGiftCardScanFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFMapFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFMenuDisplayFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFOffersFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFOrderHistoryFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFScanFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnBackListener;
import com.ixverix.android.cardfreecomponents.receiver.RatingDialogListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.DeepLinkUtil;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.notifications.NotificationManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.databinding.HomeActivityBinding;
import com.ixverix.android.whitelabel.fragments.AccountFragment;
import com.ixverix.android.whitelabel.fragments.HomeFragment;
import com.ixverix.android.whitelabel.interfaces.OnNavBarTabClickListener;
import com.ixverix.android.whitelabel.views.NavBarTabView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Members used here without a declaration, such as cafBinding, bus, post, showCheckout and the
 * progress dialog helpers, come from CAFActivity. The OnNavBarTabClickListener interface is how
 * the nav bar reports tab clicks back through onNavBarTabClick, once create has registered this
 * activity.
 */
public class HomeActivity extends CAFActivity implements OnNavBarTabClickListener {

    /**
     * Intent extra names read in create and onNewIntent. TAB_KEY is also the saved-state key, and
     * its int value uses the 0 to 9 numbering that getTypeFromIndex turns into a tab type; a
     * missing value defaults to 0, the home tab.
     */
    public static final String FROM_RECEIPT_KEY = "fromReceipt";
    public static final String TAB_KEY = "tab";
    public static final String LOCATION_TRIGGER_KEY = "locationTrigger";

    /**
     * Request codes that onActivityResult switches on, so each must stay distinct; most of them
     * are passed to startActivityForResult by the deep link login screens in handleDeepLink. Menu
     * screens started with request code 0 match no case there, so their results are ignored.
     */
    private static final int OFFERS_LINK_LOGIN_REQUEST = 6;
    private static final int FAVORITES_LINK_LOGIN_REQUEST = 5;
    private static final int ORDER_HISTORY_LINK_LOGIN_REQUEST = 4;
    private static final int LOYALTY_LINK_LOGIN_REQUEST = 3;
    private static final int ACCOUNT_LINK_LOGIN_REQUEST = 7;
    private static final int EGIFT_LINK_LOGIN_REQUEST = 8;
    private static final int GIFT_CARD_LINK_LOGIN_REQUEST = 9;
    private static final int PAYMENT_LINK_LOGIN_REQUEST = 16;
    private static final int POINT_GIFT_LOGIN_REQUEST = 17;
    private static final int REDEEM_GIFT_LOGIN_REQUEST = 18;
    private static final int UPSELL_REQUEST = 2;

    /**
     * Inflated in create before any view is touched, so every view access in this class, including
     * those in bus handlers and onResume, needs create to have run first.
     */
    private HomeActivityBinding binding;

    /**
     * Returned by the shouldShowCheckoutIcon override. onNavBarTabClick sets it per tab: false for
     * stores, menu and both scan tabs, true for the rest, and showCheckout is called after the
     * switch.
     */
    private boolean shouldShowCheckoutIcon = true;
    /**
     * Set when a deep link or a new intent has supplied order data. onNavBarTabClick reads it in
     * the stores branch to skip clearing that order data, then resets it to false after every
     * selected tab click.
     */
    private boolean isFromSignal = false;
    /**
     * Holds an offers link while the user logs in; after OFFERS_LINK_LOGIN_REQUEST returns,
     * onActivityResult parses the offer from it and then clears it. No other link type uses it.
     */
    private DeepLinkData pendingDeepLink;
    /**
     * Read from the FROM_RECEIPT_KEY extra and passed to handleRatingsPrompt; when that call
     * returns false, the app load or home message is shown instead.
     */
    private boolean isFromReceipt = false;
    /**
     * Gift id parsed from a redeem link. It is kept across the login round trip so
     * onActivityResult can redeem it, and it is set back to null once a redeem is attempted or an
     * error is posted.
     */
    private String giftId = null;
    /**
     * Fragment shown by the last tab click; the next click hides it in the same transaction that
     * shows or adds the new one. It stays null until the first click that yields a fragment.
     */
    private Fragment oldFragment;

    /**
     * Sets up the layout and the home background, moves the checkout view next to the nav bar, and
     * then chooses between restoring a tab and handling a pending deep link. The location trigger
     * extra opens the menu afterwards in either case, and geofencing starts last.
     */
    @Override
    public void create(Bundle savedInstanceState) {
        binding = HomeActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Optional remote background: the 1440x2560 Android image URL from the AppHomeScreen
        // content metadata replaces the background only when it is present and a valid URL. The
        // splash drawable is the placeholder while it loads; otherwise the layout's own background
        // stays.
        final ContentData contentData = getContentData("AppHomeScreen");
        if (contentData != null && contentData.getMetaData() != null) {
            final String imageUrl1440x2560 = contentData.getMetaData().getImageAndroid1440x2560();
            if (imageUrl1440x2560 != null && URLUtil.isValidUrl(imageUrl1440x2560)) {
                final RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.wl_splash);
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this), imageUrl1440x2560).apply(requestOptions), binding.homeBackground);
            }
        }
        binding.navBar.setOnNavBarTabClickListener(this);
        ((ViewGroup) cafBinding.checkout.getParent()).removeView(cafBinding.checkout);
        // A view can have only one parent, so the checkout view is detached from the base layout
        // before being added here. Inserting at the divider's index places it directly before the
        // divider and pushes the divider one position later.
        binding.homeRoot.addView(cafBinding.checkout, binding.homeRoot.indexOfChild(binding.navBarDivider));
        // Read before the deep link check because handleRatingsPrompt below needs it; a missing
        // extra counts as false.
        isFromReceipt = getIntent().getBooleanExtra(FROM_RECEIPT_KEY, false);
        // With no pending deep link, the tab comes from saved state when there is any, so a
        // recreated activity returns to the tab it showed, and from the launch intent otherwise. A
        // deep link instead picks its own tab inside handleDeepLink.
        if (CAFApplication.getInstance().getDeepLinkData() == null) {
            // Assign selected tab
            int selectedTabIndex = savedInstanceState != null
                    ? savedInstanceState.getInt(TAB_KEY, 0)
                    : getIntent().getIntExtra(TAB_KEY, 0);
            // An index outside 0 to 9 maps to null, which is passed to the nav bar unchanged.
            setSelectedTab(getTypeFromIndex(selectedTabIndex));
            // Show the ratings prompt, or the app load message otherwise
            if (!handleRatingsPrompt(isFromReceipt, new RatingDialogListener(this))) {
                // Reached only when handleRatingsPrompt returns false, so this branch never
                // triggers both the rating prompt and the app load message.
                showAppLoadMessage();
            }
        } else {
            // handleDeepLink clears the application's deep link data at its end, so a later
            // onNewIntent does not handle this link again.
            handleDeepLink(CAFApplication.getInstance().getDeepLinkData());
        }
        // Runs after either branch above. SINGLE_TOP with REORDER_TO_FRONT brings an existing menu
        // activity forward instead of stacking a new one, and request code 0 has no case in
        // onActivityResult.
        if (getIntent().getBooleanExtra(LOCATION_TRIGGER_KEY, false)) {
            Intent i = new Intent(HomeActivity.this, CAFMenuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(i, 0);
        }
        startGeofencing();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, not only the first, so the checkout view and tab
        // state are recomputed after any activity started from here finishes.
        super.onResume();
        showCheckout();
        binding.navBar.refreshTabs();
    }

    /**
     * Routes one deep link by its type, and every recognized type selects a tab. Links that need a
     * signed-in user either act now or start LoginActivity with a request code that
     * onActivityResult completes. The application's deep link data is cleared at the end, even for
     * an unrecognized type, while server callbacks started here finish later, after that clear.
     */
    public void handleDeepLink(DeepLinkData deepLinkData) {
        if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_HOME) {
            setSelectedTab(NavBarTabView.TabType.HOME);
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_CLAIM_CODE) {
            // Claim arguments: both values are needed, so a link missing either one only lands on
            // the home tab.
            String claimType = null;
            String claimCode = null;
            String[] args = deepLinkData.getArgs();
            for (int i = 0; i < args.length; i++) {
                if (args[i].contains("claimType")) {
                    // Each match keeps everything after the first ten characters of the argument:
                    // claimType=promo gives promo, and the same cut fits claimCode= because both
                    // prefixes are ten characters long. A later matching argument overwrites an
                    // earlier one.
                    claimType = args[i].substring(10);
                } else if (args[i].contains("claimCode")) {
                    claimCode = args[i].substring(10);
                }
            }
            if (claimType != null && claimCode != null) {
                final CodeClaimData codeClaimData = new CodeClaimData(claimType, claimCode);
                // Signed-in users claim at once; others are sent to registration with the claim
                // data as an extra.
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    claimCode(codeClaimData);
                } else {
                    registerForCodeClaim(codeClaimData);
                }
            }
            // Home is selected whether or not a claim was made.
            setSelectedTab(NavBarTabView.TabType.HOME);
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_MAP) {
            final DeepLinkUtil.DeepLinkArgs menuArgs = DeepLinkUtil.parseArgs(deepLinkData);
            final OrderData orderData = DeepLinkUtil.getAvailablePickupType(menuArgs);
            // A link whose arguments give no usable pickup type falls back to take-out and leaves
            // isFromSignal unchanged. A pickup type taken from the link sets isFromSignal, so the
            // stores click that follows does not clear it.
            if (orderData == null) {
                CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
            } else {
                isFromSignal = true;
                CAFApplication.getInstance().setOrderData(orderData);
            }
            // Stores is selected only after the order data is in place, so the stores branch of
            // onNavBarTabClick already sees isFromSignal.
            setSelectedTab(NavBarTabView.TabType.STORES);
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_OFFERS) {
            // Only the logged-out path stores the link; on return, onActivityResult parses the
            // offer again from pendingDeepLink.
            if (OauthManager.INSTANCE.isLoggedIn()) {
                final DeepLinkUtil.DeepLinkArgs menuArgs = DeepLinkUtil.parseArgs(deepLinkData);
                handleDeepLinkOffer(menuArgs.offer);
            } else {
                // Store this deeplink and come back to it on login
                pendingDeepLink = deepLinkData;
                startActivityForResult(new Intent(this, LoginActivity.class), OFFERS_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
            // Selected in both paths, after any login screen has been started.
            setSelectedTab(NavBarTabView.TabType.OFFERS);
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_MENU) {
            // The pickup type is remembered only when an order is active, so the cart is reset
            // below only if an active order existed under a different pickup type.
            OrderData.PICKUP_TYPE previousPickupType = null;
            if (OrderManager.INSTANCE.getActiveOrder() != null && CAFApplication.getInstance().getOrderData() != null) {
                previousPickupType = CAFApplication.getInstance().getOrderData().getPickupType();
            }
            // Handle deeplink to menu item
            final AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            // The location-required-to-view-menu resource must equal true, ignoring case, to send
            // users without a store to the stores tab. Missing app settings or a missing resource
            // both mean false.
            boolean shouldNotifyToSelectStore = false;
            if (appSettings != null) {
                if (appSettings.getResourceFromKey("location-required-to-view-menu") != null
                        && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true")) {
                    shouldNotifyToSelectStore = true;
                }
            }
            // With arguments, the pickup type, menu item, store id and merchant location all come
            // from the parsed link; without them, take-out is assumed and the plain menu opens.
            if (deepLinkData.getArgs() != null) {
                final DeepLinkUtil.DeepLinkArgs menuArgs = DeepLinkUtil.parseArgs(deepLinkData);
                final OrderData orderData = DeepLinkUtil.getAvailablePickupType(menuArgs);
                if (orderData == null) {
                    CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
                } else {
                    isFromSignal = true;
                    CAFApplication.getInstance().setOrderData(orderData);
                }
                // Example: an active order under one pickup type and a link that resolves to
                // take-out differ, so the active order and the last known order id are cleared and
                // ActiveOrderRetrievedEvent is posted. getOrderData is non-null here because it
                // was just set.
                if (previousPickupType != null && previousPickupType != CAFApplication.getInstance().getOrderData().getPickupType()) {
                    OrderManager.INSTANCE.setActiveOrder(null);
                    // Clear last known order id
                    OrderManager.INSTANCE.clearLastKnownOrderId();
                    // Trigger event bus to notify that active order has changed
                    post(new ActiveOrderRetrievedEvent());
                }
                // Set before any of the branches below, so whichever one reaches the menu finds
                // the linked item id; a null id is stored as well.
                CAFMenuActivity.itemToShow = menuArgs.menuItemId;

                String storeIdFromDeeplink = menuArgs.storeId;
                String merchantLocationFromDeeplink = menuArgs.merchantLocation;

                // A store id wins over a merchant location when the link has both. Either lookup
                // shows the progress dialog and selects the home tab straight away, before the
                // request returns.
                if (storeIdFromDeeplink != null) {
                    showProgressDialog();
                    List<String> storeIdList = new ArrayList<>();
                    storeIdList.add(storeIdFromDeeplink);
                    StoreManager.INSTANCE.retrieveStoresById(storeIdList, new Response() {
                        @Override
                        public void complete(Object result) {
                            // The result argument is ignored: the stores are read from
                            // StoreManager, and only the first one is used. An empty list
                            // dismisses the dialog without any error message.
                            final List<Store> stores = StoreManager.INSTANCE.getStoresById();
                            if (stores.size() == 0) {
                                // Dismiss progress dialog in case no stores was found
                                hideProgressDialog();
                                return;
                            }
                            Store store = stores.get(0);
                            // The success path does not hide the progress dialog here.
                            DeepLinkUtil.onStoreRetrievedForMenu(HomeActivity.this, bus, store);
                        }

                        @Override
                        public void error(Throwable error) {
                            hideProgressDialog();
                            String errorMessage;
                            String errorCode = null;
                            if (error instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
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
                        }
                    });
                    setSelectedTab(NavBarTabView.TabType.HOME);
                } else if (merchantLocationFromDeeplink != null) {
                    // If merchant location in the url, then retrieve storeByMerchantLocation.
                    showProgressDialog();
                    StoreManager.INSTANCE.retrieveStoreByMerchantLocation(merchantLocationFromDeeplink, new Response() {
                        @Override
                        public void complete(Object result) {
                            Store store;
                            // Only a JsonObject result is parsed, with LoganSquare, into a Store.
                            // A parse IOException or any other result type leaves store null,
                            // which only dismisses the dialog and shows no error.
                            if (result instanceof JsonObject) {
                                JsonObject jsonObject = (JsonObject) result;
                                try {
                                    store = LoganSquare.parse(jsonObject.toString(), Store.class);
                                } catch (IOException e) {
                                    store = null;
                                }
                            } else {
                                store = null;
                            }
                            if (store != null) {
                                DeepLinkUtil.onStoreRetrievedForMenu(HomeActivity.this, bus, store);
                            } else {
                                // Dismiss progress dialog in case no store was found
                                hideProgressDialog();
                            }
                        }

                        @Override
                        public void error(Throwable error) {
                            hideProgressDialog();
                            String errorMessage;
                            String errorCode = null;
                            if (error instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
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
                        }
                    });
                    setSelectedTab(NavBarTabView.TabType.HOME);
                } else if (StoreManager.INSTANCE.getCurrentStore() == null && shouldNotifyToSelectStore) {
                    // Redirect user to store selection
                    setSelectedTab(NavBarTabView.TabType.STORES);
                } else {
                    // Otherwise the menu opens directly, with the home tab selected beneath it.
                    startActivity(new Intent(this, CAFMenuActivity.class));
                    setSelectedTab(NavBarTabView.TabType.HOME);
                }
            } else if (StoreManager.INSTANCE.getCurrentStore() == null && shouldNotifyToSelectStore) {
                setSelectedTab(NavBarTabView.TabType.STORES);
            } else {
                // Take-out is forced here, so the reset below runs whenever the previous active
                // order used a different pickup type.
                CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
                if (previousPickupType != null && previousPickupType != CAFApplication.getInstance().getOrderData().getPickupType()) {
                    OrderManager.INSTANCE.setActiveOrder(null);
                    // Clear last known order id
                    OrderManager.INSTANCE.clearLastKnownOrderId();
                    // Trigger event bus to notify that active order has changed
                    post(new ActiveOrderRetrievedEvent());
                }
                startActivity(new Intent(this, CAFMenuActivity.class));
                setSelectedTab(NavBarTabView.TabType.HOME);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_ORDER_HISTORY) {
            // Home is selected first in both paths. A signed-in user whose order history is empty
            // or not loaded sees only the home tab; after a login, onActivityResult opens the same
            // screen without checking the history.
            setSelectedTab(NavBarTabView.TabType.HOME);
            if (OauthManager.INSTANCE.isLoggedIn()) {
                if (OrderManager.INSTANCE.getOrderHistory() != null && OrderManager.INSTANCE.getOrderHistory().size() > 0) {
                    Intent i = new Intent(this, ContainerActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), ORDER_HISTORY_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_ACCOUNT) {
            // The account tab is selected even before login; after login, onActivityResult posts
            // GoToHomeTabEvent with 3, the account index in getTypeFromIndex.
            setSelectedTab(NavBarTabView.TabType.ACCOUNT);
            if (!OauthManager.INSTANCE.isLoggedIn()) {
                startActivityForResult(new Intent(this, LoginActivity.class), ACCOUNT_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_LOYALTY) {
            // After login, onActivityResult posts LoggedInEvent and GoToHomeTabEvent with 6, the
            // loyalty index in getTypeFromIndex, without checking login state.
            setSelectedTab(NavBarTabView.TabType.LOYALTY);
            if (!OauthManager.INSTANCE.isLoggedIn()) {
                startActivityForResult(new Intent(this, LoginActivity.class), LOYALTY_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_FAVORITES) {
            // Favorites sit under the account tab; the list opens now when the user is signed in,
            // or after a successful login.
            setSelectedTab(NavBarTabView.TabType.ACCOUNT);
            if (OauthManager.INSTANCE.isLoggedIn()) {
                startActivity(new Intent(this, CAFFavoriteOrdersListActivity.class));
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), FAVORITES_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_PAYMENT_METHODS) {
            setSelectedTab(NavBarTabView.TabType.ACCOUNT);
            if (OauthManager.INSTANCE.isLoggedIn()) {
                // The payment list opens only when gift card settings are loaded; the
                // PAYMENT_LINK_LOGIN_REQUEST case in onActivityResult opens it without that check.
                if (PaymentManager.INSTANCE.getGiftCardSettings() != null) {
                    startActivity(new Intent(HomeActivity.this, CAFPaymentListActivity.class));
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), PAYMENT_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_FAQ) {
            // The FAQ opens with no login check.
            setSelectedTab(NavBarTabView.TabType.ACCOUNT);
            startActivity(new Intent(this, CAFFAQActivity.class));
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_ENROLL) {
            setSelectedTab(NavBarTabView.TabType.ACCOUNT);
            Intent intent = new Intent(this, RegistrationLandingActivity.class);
            // Only the first argument containing referredBy is used, and its value is whatever
            // follows the first equals sign: referredBy=AB12 gives AB12. An argument with no
            // equals sign is passed whole, because indexOf returns -1 and substring(0) keeps
            // everything.
            for (String arg : deepLinkData.getArgs()) {
                if (arg.contains("referredBy")) {
                    intent.putExtra("referralCode", arg.substring(arg.indexOf("=") + 1));
                    break;
                }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, 0);
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_SIGN_IN) {
            setSelectedTab(NavBarTabView.TabType.HOME);
            // A signed-in user only lands on home. The login screen here is started without a
            // request code, so its result is not handled.
            if (!OauthManager.INSTANCE.isLoggedIn()) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_EGIFT) {
            setSelectedTab(NavBarTabView.TabType.HOME);
            if (OauthManager.INSTANCE.isLoggedIn()) {
                // Signed-in users with gift card settings go straight to sending a gift; without
                // settings nothing opens. The same check runs again after login in
                // onActivityResult.
                if (PaymentManager.INSTANCE.getGiftCardSettings() != null) {
                    Intent intent = new Intent(this, GiftCardAddValueActivity.class);
                    intent.putExtra("sendGift", true);
                    startActivity(intent);
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), EGIFT_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_GIFT_CARDS) {
            // Opens the same payment list as the payment-methods link, but with the home tab
            // selected.
            setSelectedTab(NavBarTabView.TabType.HOME);
            if (OauthManager.INSTANCE.isLoggedIn()) {
                if (PaymentManager.INSTANCE.getGiftCardSettings() != null) {
                    startActivity(new Intent(HomeActivity.this, CAFPaymentListActivity.class));
                }
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), GIFT_CARD_LINK_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_POINT_GIFT) {
            setSelectedTab(NavBarTabView.TabType.HOME);
            final String[] args = deepLinkData.getArgs();
            final PointClaimData pointClaimData = new PointClaimData();
            // A null argument array counts as empty, which leaves pointClaimData with no fields
            // set.
            for (String arg : args != null ? args : new String[0]) {
                if (arg.contains("pgcc=")) {
                    // Each cut equals its prefix length: pgcc= is 5 characters, currencyName= is
                    // 13 and currencyPluralName= is 19, so pgcc=K9 yields K9. currencyPluralName=
                    // does not contain currencyName=, so the order of these checks does not change
                    // the result.
                    pointClaimData.setPgcc(arg.substring(5));
                } else if (arg.contains("currencyName=")) {
                    pointClaimData.setPointLabelSingular(arg.substring(13));
                } else if (arg.contains("currencyPluralName=")) {
                    pointClaimData.setPointLabelPlural(arg.substring(19));
                }
            }
            // Signed-in users get the claim dialog; others go to registration carrying the claim
            // data.
            if (OauthManager.INSTANCE.isLoggedIn()) {
                showPointClaimDialog(pointClaimData);
            } else {
                registerForPointClaim(pointClaimData);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_REDEEM_EGIFT) {
            setSelectedTab(NavBarTabView.TabType.HOME);
            final String[] args = deepLinkData.getArgs();
            // The last argument containing giftId= wins, and the text after its 7 characters is
            // taken. With no such argument giftId keeps its earlier value, while a null array
            // resets it to null.
            if (args != null) {
                for (String arg : args) {
                    if (arg.contains("giftId=")) {
                        giftId = arg.substring(7);
                    }
                }
            } else {
                giftId = null;
            }
            // A signed-in user redeems now and giftId is cleared; otherwise the id survives until
            // REDEEM_GIFT_LOGIN_REQUEST returns.
            if (OauthManager.INSTANCE.isLoggedIn()) {
                if (giftId != null) {
                    redeemGiftCard(giftId);
                } else {
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                }
                giftId = null;
            } else {
                startActivityForResult(new Intent(this, LoginActivity.class), REDEEM_GIFT_LOGIN_REQUEST);
                overridePendingTransition(R.anim.fade_in, 0);
            }
        } else if (deepLinkData.getType() == DeepLinkData.TYPE.LINK_TEXT_TO_PAY) {
            setSelectedTab(NavBarTabView.TabType.HOME);
            final String[] args = deepLinkData.getArgs();
            // og= is three characters, so og=12345 gives order id 12345. The last matching
            // argument wins, and with none the link only selects the home tab.
            String orderId = null;
            if (args != null) {
                for (String arg : args) {
                    if (arg.contains("og=")) {
                        orderId = arg.substring(3);
                    }
                }
            }
            if (orderId != null) {
                showProgressDialog();
                OrderManager.INSTANCE.retrieveOrderById(orderId, null, new Response() {
                    @Override
                    public void complete(Object result) {
                        // The order is read back from OrderManager, not from the result argument;
                        // a null order gets the generic error.
                        final Order retrievedOrder = OrderManager.INSTANCE.getOrderById();
                        if (retrievedOrder != null) {
                            // A non-null state other than Open, compared ignoring case, keeps the
                            // order out of checkout. Fulfilled, Future and Submitted orders open
                            // their receipt with pickup info but no pickup time, and any other
                            // status is reported as unavailable. A null state is treated like
                            // Open.
                            if (retrievedOrder.getOrderState() != null && !retrievedOrder.getOrderState().equalsIgnoreCase("Open")) {
                                hideProgressDialog();
                                final String status = retrievedOrder.getStatus();
                                if (status != null &&
                                        (status.equalsIgnoreCase("Fulfilled") || status.equalsIgnoreCase("Future") || status.equalsIgnoreCase("Submitted"))) {
                                    final Intent intent = new Intent(HomeActivity.this, ReceiptActivity.class);
                                    intent.putExtra("orderId", retrievedOrder.getOrderId());
                                    intent.putExtra("shouldShowPickUpInfo", true);
                                    intent.putExtra("shouldShowPickUpWhen", false);
                                    startActivity(intent);
                                } else {
                                    bus.post(new ErrorEvent(getString(R.string.errorOrderUnavailable), null));
                                }
                            } else {
                                // Set active order
                                OrderManager.INSTANCE.setActiveOrder(retrievedOrder);
                                // The order becomes the active order before its store is fetched.
                                // Every failure below clears it again and reposts
                                // ActiveOrderRetrievedEvent, so listeners are told the active
                                // order is gone.
                                bus.post(new ActiveOrderRetrievedEvent());
                                // Retrieve and set the order's store
                                final Store orderStore = OrderManager.INSTANCE.getActiveOrder().getStore();
                                if (orderStore != null) {
                                    List<String> storeIdList = new ArrayList<>();
                                    storeIdList.add(orderStore.getStoreId());
                                    StoreManager.INSTANCE.retrieveStoresById(storeIdList, new Response() {
                                        @Override
                                        public void complete(Object result) {
                                            // The first returned store becomes the current store,
                                            // take-out is set as the order data, and checkout
                                            // opens. The progress dialog stays up for another 400
                                            // ms after that call before it is hidden.
                                            if (StoreManager.INSTANCE.getStoresById().size() > 0) {
                                                StoreManager.INSTANCE.setCurrentStore(StoreManager.INSTANCE.getStoresById().get(0));
                                                post(new StoreSelectedEvent());
                                                CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
                                                onCheckoutClick(true);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        hideProgressDialog();
                                                    }
                                                }, 400);
                                            } else {
                                                // No store came back, so the dialog is hidden, the
                                                // active order is cleared and a generic error is
                                                // posted.
                                                hideProgressDialog();
                                                // Clear retrieved order
                                                OrderManager.INSTANCE.setActiveOrder(null);
                                                bus.post(new ActiveOrderRetrievedEvent());
                                                post(new ErrorEvent(getString(R.string.errorGeneric), null));
                                            }
                                        }

                                        @Override
                                        public void error(Throwable error) {
                                            hideProgressDialog();
                                            // Clear retrieved order
                                            OrderManager.INSTANCE.setActiveOrder(null);
                                            bus.post(new ActiveOrderRetrievedEvent());
                                            String errorMessage;
                                            String errorCode = null;
                                            if (error instanceof TokenRevokedException) {
                                                post(new UserTokenRevokedEvent());
                                            }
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
                                        }
                                    });
                                } else {
                                    // Clear retrieved order
                                    OrderManager.INSTANCE.setActiveOrder(null);
                                    bus.post(new ActiveOrderRetrievedEvent());
                                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                                }
                            }
                        } else {
                            hideProgressDialog();
                            post(new ErrorEvent(getString(R.string.errorGeneric), null));
                        }
                    }

                    @Override
                    public void error(Throwable error) {
                        hideProgressDialog();
                        String errorMessage;
                        String errorCode = null;
                        if (error instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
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
                    }
                });
            }
        }
        // Clear deep link
        CAFApplication.getInstance().setDeepLinkData(null);
    }

    /**
     * Passes the claim data as its toString form under the codeClaimData extra and starts
     * registration without a request code, so no result comes back here.
     */
    private void registerForCodeClaim(final CodeClaimData codeClaimData) {
        Intent intent = new Intent(this, RegistrationLandingActivity.class);
        intent.putExtra("codeClaimData", codeClaimData.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Redeems, waits 200 ms, refreshes the user's gift cards, and then opens the card details
     * whichever way that refresh ends. The progress dialog is hidden once the refresh ends or the
     * redeem fails. The redeem result is read as a JsonObject holding a giftCard object.
     */
    private void redeemGiftCard(String giftCardCode) {
        showProgressDialog();
        PaymentManager.INSTANCE.redeemEGift(giftCardCode, new Response() {
            @Override
            public void complete(Object result) {
                final JsonObject giftcardJson = (JsonObject) result;
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //Retrieve users gift cards
                        PaymentManager.INSTANCE.retrieveGiftCards(new Response() {
                            @Override
                            public void complete(Object result) {
                                hideProgressDialog();
                                //Go to Gift Card Details screen
                                Intent intent = new Intent(HomeActivity.this, GiftCardDetailsActivity.class);
                                // After a successful refresh, the details screen gets only the
                                // card id, read from giftCard.cardId in the redeem result.
                                intent.putExtra("giftCardId", giftcardJson.get("giftCard").getAsJsonObject().get("cardId").getAsString());
                                startActivity(intent);
                                // The redeemed message is posted 500 ms after the details screen
                                // is started, through the same handler.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        post(new MessageEvent(0,
                                                getString(R.string.giftCardRedeemed),
                                                null));
                                    }
                                }, 500);
                            }

                            @Override
                            public void error(Throwable error) {
                                hideProgressDialog();
                                //Go to Gift Card Details screen
                                Intent intent = new Intent(HomeActivity.this, GiftCardDetailsActivity.class);
                                // If the refresh fails, the whole giftCard JSON is passed as a
                                // string instead of the id.
                                intent.putExtra("giftCardString", giftcardJson.get("giftCard").toString());
                                startActivity(intent);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        post(new MessageEvent(0,
                                                getString(R.string.giftCardRedeemed),
                                                null));
                                    }
                                }, 500);
                            }
                        });
                    }
                }, 200);
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();
                String errorMessage;
                String errorCode = null;
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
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
            }
        });
    }

    /**
     * Same hand-off as registerForCodeClaim, with the point claim data under the pointClaimData
     * extra.
     */
    private void registerForPointClaim(final PointClaimData pointClaimData) {
        Intent intent = new Intent(this, RegistrationLandingActivity.class);
        intent.putExtra("pointClaimData", pointClaimData.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    /**
     * Claims points for a pgcc code, then reloads loyalty so the new total is available. The
     * success message is shown whether or not that reload succeeds, and only a successful reload
     * posts LoyaltyRetrievedEvent.
     */
    private void claimPoints(String pgcc) {
        showProgressDialog();
        UserLoyaltyManager.INSTANCE.claimPoints(pgcc, new Response() {
            @Override
            public void complete(Object result) {
                if (result != null) {
                    String pointsString;
                    String senderString;
                    final JsonObject resultObject = (JsonObject) result;
                    // Example: numberOfPoints 25 with currencyPluralName Points gives 25 Points,
                    // and a sender with first name A and last name B gives A B.
                    pointsString = resultObject.get("numberOfPoints").getAsInt() + " " + resultObject.get("currencyPluralName").getAsString();
                    senderString = resultObject.get("senderFirstName").getAsString() + " " + resultObject.get("senderLastName").getAsString();
                    // Retrieve the user's loyalty data to get the updated point total
                    final String finalPointsString = pointsString;
                    final String finalSenderString = senderString;
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                        @Override
                        public void complete(Object result) {
                            hideProgressDialog();
                            bus.post(new LoyaltyRetrievedEvent());
                            showPointClaimSuccessDialog(finalPointsString, finalSenderString);
                        }

                        @Override
                        public void error(Throwable error) {
                            hideProgressDialog();
                            showPointClaimSuccessDialog(finalPointsString, finalSenderString);
                        }
                    });
                } else {
                    // A null result still counts as success, and placeholder strings stand in for
                    // the points and the sender.
                    hideProgressDialog();
                    showPointClaimSuccessDialog(getString(R.string.claimGiftPointsLoginSuccessMessagePointsPlaceholder), getString(R.string.claimGiftPointsLoginSuccessMessageSenderPlaceholder));
                }
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();
                String errorMessage;
                String errorCode = null;
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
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
            }
        });
    }

    /**
     * The format string takes the points text first and the sender text second, formatted with the
     * default locale, and the result goes out as a MessageEvent.
     */
    private void showPointClaimSuccessDialog(final String pointsText, final String senderText) {
        final String message = String.format(Locale.getDefault(), getString(R.string.claimGiftPointsLoginSuccessMessage), pointsText, senderText);
        post(new MessageEvent(0, message, null));
    }

    /**
     * Shows the claim dialog for a signed-in user. Claiming runs claimPoints with the link's pgcc;
     * claiming on a new account unregisters push, logs out and reopens registration with the same
     * claim data; cancel does nothing.
     */
    private void showPointClaimDialog(final PointClaimData pointClaimData) {
        PointClaimDialog dialog = new PointClaimDialog(pointClaimData, new PointClaimDialog.PointClaimDialogListener() {
            @Override
            public void claimPoints() {
                HomeActivity.this.claimPoints(pointClaimData.getPgcc());
            }

            @Override
            public void claimOnNewAccount() {
                showProgressDialog();
                // Logout proceeds whether unregistering succeeds or fails, so a push failure never
                // blocks switching accounts.
                unregisterPushToken(new Response() {
                    @Override
                    public void complete(Object result) {
                        logout(pointClaimData);
                    }

                    @Override
                    public void error(Throwable error) {
                        logout(pointClaimData);
                    }
                });
            }

            @Override
            public void cancel() {
            }
        });
        // The dialog is added through a transaction with an empty tag, and commitAllowingStateLoss
        // lets the commit go through even after the activity state has been saved.
        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
        }
    }

    /**
     * Logs out and continues to registration on both outcomes; the progress dialog shown in
     * claimOnNewAccount is hidden here.
     */
    private void logout(final PointClaimData pointClaimData) {
        OauthManager.INSTANCE.logout(new Response() {
            @Override
            public void complete(Object result) {
                hideProgressDialog();
                logoutProceed(pointClaimData);
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();
                logoutProceed(pointClaimData);
            }
        });
    }

    /**
     * Looks up this device's account device id and unregisters it from push; on success it
     * notifies the caller and then deletes the Firebase messaging token. A lookup without
     * accountDeviceId completes with null. Errors go to the caller, and a revoked token also posts
     * UserTokenRevokedEvent.
     */
    private void unregisterPushToken(final Response response) {
        NotificationManager.INSTANCE.getDeviceIdPushNotification(new Response() {
            @Override
            public void complete(Object result) {
                final JsonObject jsonObject = (JsonObject) result;
                if (jsonObject.has("accountDeviceId")) {
                    String deviceId = jsonObject.get("accountDeviceId").getAsString();

                    NotificationManager.INSTANCE.unRegisterDeviceFromPushwoosh(new Response() {
                        @Override
                        public void complete(Object result) {
                            if (response != null) {
                                response.complete(result);
                            }
                            FirebaseMessaging.getInstance().deleteToken();
                        }

                        @Override
                        public void error(Throwable error) {
                            if (response != null) {
                                response.error(error);
                            }
                            if (error instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                        }
                    }, deviceId);
                } else {
                    response.complete(null);
                }
            }

            @Override
            public void error(Throwable error) {
                if (response != null) {
                    response.error(error);
                }
                if (error instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
            }
        });
    }

    /**
     * Posts LoggedOutEvent and then, if claim data was given, opens registration with it.
     */
    private void logoutProceed(final PointClaimData pointClaimData) {
        post(new LoggedOutEvent());
        if (pointClaimData != null) {
            registerForPointClaim(pointClaimData);
        }
    }

    /**
     * Bus handlers: order history, offers and loyalty updates only refresh the nav bar tabs.
     */
    @Subscribe
    public void onOrderHistoryRetrievedEvent(OrderHistoryRetrievedEvent event) {
        binding.navBar.refreshTabs();
    }

    @Subscribe
    public void onOffersRetrievedEvent(OffersRetrievedEvent event) {
        binding.navBar.refreshTabs();
    }

    /**
     * Logging out also returns to the home tab before refreshing.
     */
    @Override
    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {
        setSelectedTab(NavBarTabView.TabType.HOME);
        binding.navBar.refreshTabs();
    }

    @Subscribe
    public void onLoyaltyRetrieved(LoyaltyRetrievedEvent event) {
        binding.navBar.refreshTabs();
    }

    /**
     * Maps the TAB_KEY numbering to tab types, from 0 for home through 9 for gift card scan; any
     * other index returns null.
     */
    private NavBarTabView.TabType getTypeFromIndex(final int index) {
        switch (index) {
            case 0:
                return NavBarTabView.TabType.HOME;
            case 1:
                return NavBarTabView.TabType.MENU;
            case 2:
                return NavBarTabView.TabType.STORES;
            case 3:
                return NavBarTabView.TabType.ACCOUNT;
            case 4:
                return NavBarTabView.TabType.ORDER_HISTORY;
            case 5:
                return NavBarTabView.TabType.OFFERS;
            case 6:
                return NavBarTabView.TabType.LOYALTY;
            case 7:
                return NavBarTabView.TabType.LOYALTY_ACTIVITY;
            case 8:
                return NavBarTabView.TabType.SCAN;
            case 9:
                return NavBarTabView.TabType.GIFT_CARD_SCAN;
            default:
                return null;
        }
    }

    /**
     * Handles a relaunch of this activity with a new intent. setIntent comes first so every
     * getIntent below reads the new extras. Unlike create, the intent's tab is selected even when
     * a deep link is pending, and the deep link then runs and may pick its own tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // Parse selected index from intent
        final int selectedTabIndex = getIntent().getIntExtra(TAB_KEY, 0);
        // Set before the tab is selected, so if that selection reaches the stores branch of
        // onNavBarTabClick, the current order data is kept.
        isFromSignal = true;

        setSelectedTab(getTypeFromIndex(selectedTabIndex));
        if (getIntent().getBooleanExtra(LOCATION_TRIGGER_KEY, false)) {
            Intent i = new Intent(HomeActivity.this, CAFMenuActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivityForResult(i, 0);
        }
        // The receipt flag is refreshed from the new intent; a missing extra resets it to false.
        isFromReceipt = getIntent().getBooleanExtra(FROM_RECEIPT_KEY, false);
        if (CAFApplication.getInstance().getDeepLinkData() != null) {
            handleDeepLink(CAFApplication.getInstance().getDeepLinkData());
        } else {
            if (!handleRatingsPrompt(isFromReceipt, new RatingDialogListener(HomeActivity.this))) {
                // Without a deep link, showHomeMessage is used here rather than the app load
                // message that create shows.
                showHomeMessage();
            }
        }
    }

    /**
     * Finishes actions that waited for login, matched by request code. Most cases first confirm
     * the user is now logged in, so a cancelled login does nothing; the loyalty case posts its
     * events without that check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OFFERS_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    if (pendingDeepLink != null) {
                        // LoggedInEvent goes out first, then GoToHomeTabEvent with 5, the offers
                        // index in getTypeFromIndex, before the offer details open. Nothing
                        // happens if the pending link was already consumed.
                        post(new LoggedInEvent());
                        post(new GoToHomeTabEvent(HomeActivity.this, 5));
                        final DeepLinkUtil.DeepLinkArgs menuArgs = DeepLinkUtil.parseArgs(pendingDeepLink);
                        handleDeepLinkOffer(menuArgs.offer);
                        pendingDeepLink = null;
                    }
                }
                break;
            case FAVORITES_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    startActivity(new Intent(this, CAFFavoriteOrdersListActivity.class));
                }
                break;
            case ORDER_HISTORY_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    Intent i = new Intent(this, ContainerActivity.class);
                    i.putExtra("type", 2);
                    startActivity(i);
                }
                break;
            case ACCOUNT_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    post(new GoToHomeTabEvent(HomeActivity.this, 3));
                }
                break;
            case LOYALTY_LINK_LOGIN_REQUEST:
                post(new LoggedInEvent());
                post(new GoToHomeTabEvent(HomeActivity.this, 6));
                break;
            case EGIFT_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    if (PaymentManager.INSTANCE.getGiftCardSettings() != null) {
                        Intent intent = new Intent(this, GiftCardAddValueActivity.class);
                        intent.putExtra("sendGift", true);
                        startActivity(intent);
                    }
                }
                break;
            case GIFT_CARD_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    if (PaymentManager.INSTANCE.getGiftCardSettings() != null) {
                        startActivity(new Intent(HomeActivity.this, CAFPaymentListActivity.class));
                        // Returning here has the same effect as break, since nothing follows the
                        // switch.
                        return;
                    }
                }
                break;
            case PAYMENT_LINK_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    startActivity(new Intent(HomeActivity.this, CAFPaymentListActivity.class));
                }
                break;
            case REDEEM_GIFT_LOGIN_REQUEST:
                if (OauthManager.INSTANCE.isLoggedIn()) {
                    if (giftId != null) {
                        redeemGiftCard(giftId);
                    } else {
                        post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    }
                    // giftId is cleared only when logged in, so after a cancelled login the id
                    // stays until the next redeem link changes it.
                    giftId = null;
                }
                break;
            // RESULT_OK brings the menu back, reusing an existing instance through the same flags
            // that create uses.
            case UPSELL_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // Re-launch the menu screen
                    Intent i = new Intent(HomeActivity.this, CAFMenuActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivityForResult(i, 0);
                }
                break;
        }
    }

    /**
     * Opens offer details for a non-null offer, with the offer serialized to JSON under data and
     * hideButton set; a null offer opens nothing. If serialization fails, the exception is
     * reported and the screen still opens without the data extra.
     */
    private void handleDeepLinkOffer(final Offer offer) {
        if (offer != null) {
            // Found offer, launch offer details activity.
            Intent intent = new Intent(HomeActivity.this, OfferDetailsActivity.class);
            try {
                intent.putExtra("data", LoganSquare.serialize(offer));
            } catch (IOException e) {
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", e);
            }
            intent.putExtra("hideButton", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save current tab
        outState.putInt(TAB_KEY, binding.navBar.getSelectedTab());
        // The tab is written before calling super, and create reads it back through
        // getTypeFromIndex, so getSelectedTab must return that 0 to 9 numbering.
        super.onSaveInstanceState(outState);
    }

    /**
     * Ignores deselection callbacks. Fragments are looked up by tag and hidden or shown rather
     * than replaced, so each tab keeps its state. The map tab reuses its fragment the same way.
     */
    @Override
    public void onNavBarTabClick(NavBarTabView.TabType type, boolean isSelected) {
        if (!isSelected) {
            return;
        }
        Fragment fragment = null;
        String tag = null;
        switch (type) {
            case STORES:
                // Clears the pickup type unless a deep link or new intent has just supplied it or
                // an order is active, so opening stores in other cases starts without a pickup
                // choice.
                if (!isFromSignal && OrderManager.INSTANCE.getActiveOrder() == null) {
                    // Clear current pick up type
                    CAFApplication.getInstance().setOrderData(null);
                }
                shouldShowCheckoutIcon = false;
                final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                binding.navBar.measure(widthSpec, widthSpec);
                fragment = getSupportFragmentManager().findFragmentByTag("CAFMapFragment");
                if (fragment == null) {
                    fragment = new CAFMapFragment();
                }
                tag = "CAFMapFragment";
                break;
            case HOME:
                shouldShowCheckoutIcon = true;
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("HomeFragment");
                if (fragment == null) {
                    fragment = new HomeFragment();
                }
                tag = "HomeFragment";
                break;
            case ACCOUNT:
                shouldShowCheckoutIcon = true;
                fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("AccountFragment");
                if (fragment == null) {
                    fragment = new AccountFragment();
                }
                tag = "AccountFragment";
                break;
            // No break: ORDER_HISTORY falls through and shares the order history fragment with
            // LOYALTY_ACTIVITY.
            case ORDER_HISTORY:
                shouldShowCheckoutIcon = true;
            case LOYALTY_ACTIVITY:
                // showPoints only matters when the fragment is first created. Once
                // CAFOrderHistoryFragment exists under its tag it is reused, so opening loyalty
                // activity after order history still shows the fragment built with false, and the
                // reverse holds too.
                final boolean showPoints = type == NavBarTabView.TabType.LOYALTY_ACTIVITY;
                fragment = getSupportFragmentManager().findFragmentByTag("CAFOrderHistoryFragment");
                if (fragment == null) {
                    fragment = new CAFOrderHistoryFragment(showPoints);
                }
                tag = "CAFOrderHistoryFragment";
                shouldShowCheckoutIcon = true;
                break;
            // No break: LOYALTY shows the loyalty message, unless a deep link is pending, and then
            // falls through to use the offers fragment.
            case LOYALTY:
                if (CAFApplication.getInstance().getDeepLinkData() == null) {
                    showLoyaltyMessage();
                }
            case OFFERS:
                shouldShowCheckoutIcon = true;
                fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("CAFOffersFragment");
                if (fragment == null) {
                    fragment = new CAFOffersFragment();
                }
                tag = "CAFOffersFragment";
                break;
            case MENU:
                shouldShowCheckoutIcon = false;
                fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("CAFMenuDisplayFragment");
                if (fragment == null) {
                    fragment = new CAFMenuDisplayFragment();
                }
                tag = "CAFMenuDisplayFragment";
                break;
            case SCAN:
                shouldShowCheckoutIcon = false;
                fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("CAFScanFragment");
                if (fragment == null) {
                    fragment = new CAFScanFragment();
                }
                tag = "CAFScanFragment";
                break;
            case GIFT_CARD_SCAN:
                shouldShowCheckoutIcon = false;
                fragmentManager = getSupportFragmentManager();
                fragment = fragmentManager.findFragmentByTag("CAFGiftCardScanFragment");
                if (fragment == null) {
                    fragment = new CAFGiftCardScanFragment();
                }
                tag = "CAFGiftCardScanFragment";
                break;
        }
        // Reset after every selected click, so a deep link's order data is protected from only the
        // next stores click.
        isFromSignal = false;
        if (fragment != null) {
            // Show checkout
            showCheckout();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Clicking the tab already showing makes oldFragment equal fragment; the transaction
            // then hides and shows it in that order, leaving it visible.
            if (oldFragment != null) {
                ft.hide(oldFragment);
            }

            // If the fragment was already added, just show it
            if (getSupportFragmentManager().findFragmentByTag(tag) != null && getSupportFragmentManager().findFragmentByTag(tag).equals(fragment)) {
                // A fragment found by tag above passes this check and is only shown; a newly
                // created one fails it and is added to the container under its tag.
                ft.show(fragment);
            } else {
                ft.add(R.id.container, fragment, tag);
            }
            // Refreshes the verification view of a CAFFragment only when a verification message
            // should show and the fragment already has its text view.
            if(fragment instanceof CAFFragment && CAFUtility.showVerificationMessage()){
                CAFFragment cafFragment = (CAFFragment) fragment;
                if(cafFragment.getVerificationTextView() != null) {
                    cafFragment.refreshVerification();
                }
            }
            // commitAllowingStateLoss lets a tab switch go through after the state has been saved,
            // though that change can be lost if the activity is restored.
            ft.commitAllowingStateLoss();
            oldFragment = fragment;
        }
        // Notify screen changed
        bus.post(new HomeScreenTabChanged());
    }

    @Override
    public void onBackPressed() {
        // If the fragment in the root view is a CAFOnBackListener, give that fragment a chance
        // to handle the back press, otherwise proceed as usual.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // A listener fragment consumes the back press by returning true from onBack; a false
        // return, or any other fragment, falls back to the default behavior.
        if (fragment instanceof CAFOnBackListener) {
            if (!((CAFOnBackListener) fragment).onBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Selection goes through the nav bar view rather than calling onNavBarTabClick directly.
     */
    public void setSelectedTab(NavBarTabView.TabType type) {
        binding.navBar.setSelectedTab(type);
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return shouldShowCheckoutIcon;
    }
}
