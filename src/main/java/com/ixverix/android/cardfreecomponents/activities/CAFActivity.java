/*
 * Base activity for the app's screens. It wraps each subclass layout in a shared shell that holds
 * a checkout bar, a dropdown message banner, an error banner and a biometric container. It relays
 * bus events to handler methods that subclasses can override, and it offers shared flows for
 * adding items, checkout, pickup, promo claims, in-app messages, rating and push prompts, and
 * upgrade or maintenance dialogs. onCreate either relaunches the app or calls the subclass hook
 * create. Subclasses must call setContentView before any banner or checkout method, because those
 * methods use cafBinding. Bus registration lasts from onStart to onStop, and isActive is true from
 * onResume to onPause. Each network flow follows the same pattern: show the progress dialog, call
 * a manager singleton with a Response callback, hide the dialog, then post a follow-up event or an
 * ErrorEvent.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannedString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.CodeClaimData;
import com.ixverix.android.cardfreecomponents.databinding.CardfreeActivityBinding;
import com.ixverix.android.cardfreecomponents.deeplinks.DeepLinkData;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPushNotificationDialog;
import com.ixverix.android.cardfreecomponents.dialogs.InAppMessageDialog;
import com.ixverix.android.cardfreecomponents.dialogs.ProgressDialog;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ClearStatusPopupsEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.HideProgressDialogEvent;
import com.ixverix.android.cardfreecomponents.events.ItemAddedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.ShowEnrollConfirmationEvent;
import com.ixverix.android.cardfreecomponents.events.ShowInAppMessageEvent;
import com.ixverix.android.cardfreecomponents.events.ShowProgressDialogEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AnimListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFBiometricPromptListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.service.GeofenceQueryService;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFEventBus;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.DeepLinkUtil;
import com.ixverix.android.cardfreecomponents.util.DropDownAnimListener;
import com.ixverix.android.cardfreecomponents.util.DropDownAnimUpdateListener;
import com.ixverix.android.cardfreecomponents.util.OrderUtil;
import com.ixverix.android.cardfreecomponents.views.HeaderView;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.AddItemData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.InAppMessage;
import com.ixverix.android.sdk.settings.objects.MaintenanceData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.NotificationPreferences;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Subclasses supply create and shouldShowCheckoutIcon. The activity registers itself as the
 * header's click listener in initViews, so header taps arrive through the three
 * CAFOnHeaderClickListener methods below.
 */
public abstract class CAFActivity extends AppCompatActivity implements CAFOnHeaderClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult matches only
     * UPSELL_MODAL_REQUEST, so a result for CHANGE_STORE_REQUEST is left to the superclass.
     */
    private static final int CHANGE_STORE_REQUEST = 0x9001;
    private static final int UPSELL_MODAL_REQUEST = 0x9002;
    /**
     * Times are in milliseconds. DROPDOWN_ANIM_DURATION is the slide time of either banner.
     * DROPDOWN_SHOWN_DURATION is the default time the error banner stays before its automatic
     * hide, and it is also the display time of the reorder message.
     */
    public static final long DROPDOWN_ANIM_DURATION = 300;
    public static final long DROPDOWN_SHOWN_DURATION = 5000;
    private static final long ITEM_ADDED_DURATION = 3000;

    public static final String GUEST_ORDER_ID_KEY = "guestorderid";
    /**
     * REORDER_KEY is read as a boolean intent extra in initViews. ORDER_PUSH_COUNT_KEY and
     * HAS_PROMPTED_APP_RATINGS are keys in the AppSettingsManager cache, used by the push and
     * rating prompts.
     */
    public static final String REORDER_KEY = "reorder_key";
    public static final String ORDER_PUSH_COUNT_KEY = "orderPushCount";
    protected static final String HAS_PROMPTED_APP_RATINGS = "hasPromptedAppRatings";

    /**
     * Filled by the component injector in onCreate before create runs, so it is null before that
     * point. onStart registers against it.
     */
    @Inject public Bus bus;

    /**
     * Created lazily the first time a timed banner is shown. The dropdown auto-hide callbacks and
     * the error-banner ErrorRunnable share this one handler.
     */
    private Handler handler;
    /**
     * Set true and false by the AnimListener callbacks attached to each banner animation. The two
     * touch handlers read it to decide whether to hide both banners.
     */
    private boolean dropDownShown = false;
    /**
     * Written on resume and pause. showErrorBanner always returns early while it is false.
     * showDropdownMessage returns early only when its activeRequired argument is true.
     */
    public volatile boolean isActive = false;

    /**
     * One ProgressDialog fragment is reused by every flow. The three AlertDialog references are
     * kept so that a repeated show call dismisses the earlier dialog first, and so
     * ClearStatusPopupsEvent can close the forced-upgrade and maintenance dialogs.
     */
    private ProgressDialog progressDialog;
    private AlertDialog forcedUpgradeDialog;
    private AlertDialog maintenanceModeDialog;
    private AlertDialog softUpgradeDialog;

    /**
     * A new instance is created on every onStart, which registers it, and it is unregistered on
     * onStop.
     */
    private BusListener busListener;
    /**
     * Binding of the shared shell layout. It stays null until one of the setContentView overrides
     * runs, and every banner, checkout and biometric method dereferences it.
     */
    protected CardfreeActivityBinding cafBinding;

    /**
     * The pending automatic hide of the error banner. It is kept so that a newer error can cancel
     * the old timer, and it is set back to null when it runs.
     */
    private ErrorRunnable errorRunnable;
    private CAFBiometricFragment biometricFragment;
    /**
     * Per-instance guard. onShowEnrollConfirmationEvent shows its dialog at most once for the life
     * of this activity object.
     */
    private boolean hasShownConfirmation = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before create so that subclasses can use bus during their setup.
        CAFApplication.getInstance().getCFComponentsInjector().inject(this);

        // When the shared utility state has not been initialized, the activity starts the
        // package's launch activity in a cleared task and finishes every activity in the affinity.
        // It returns before create, so subclass setup never runs in that state.
        if (!CAFUtility.initialized) {
            Intent i = getPackageManager().getLaunchIntentForPackage(getApplicationContext().getPackageName());
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(i);
            finishAffinity();
            return;
        }

        // The subclass hook runs only after injection and the initialization check. The support
        // action bar is hidden afterwards, because the shell layout supplies its own header.
        create(savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Subclass setup hook, called from onCreate once bus is injected. It is the usual place to
     * call setContentView so that cafBinding exists for the banner and checkout methods.
     */
    public abstract void create(Bundle savedInstanceState);

    // Starts the geofence query service when location permissions are granted and geofencing for loyalty offers is enabled
    protected void startGeofencing(){
        // Every condition has to hold: the foreground-service location permission, plus either
        // coarse or fine location, plus the "geofence-for-loyalty-offers-enabled" setting equal to
        // "true" in any case, plus a query frequency above zero. When any of these is missing,
        // nothing is started.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            if (appSettings != null) {
                String geofenceLoyaltyEnabled = appSettings.getResourceFromKey("geofence-for-loyalty-offers-enabled");
                if (geofenceLoyaltyEnabled != null && geofenceLoyaltyEnabled.equalsIgnoreCase("true")) {
                    MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
                    // A frequency of 0 or below leaves the service stopped even when the geofence
                    // flag is on.
                    if (merchantOptions != null && merchantOptions.getLocationQueryFrequencyInMinutes() > 0) {
                        Intent serviceIntent = new Intent(this, GeofenceQueryService.class);
                        startForegroundService(serviceIntent);
                    }
                }
            }
        }
    }


    @Override
    protected void onStart () {
        super.onStart();

        // Two objects are registered. The activity itself is registered so that any @Subscribe
        // methods on the concrete class receive events. A new BusListener is registered by its
        // constructor and forwards the base events to the overridable handler methods.
        bus.register(this);
        busListener = new BusListener(bus);
    }

    @Override
    protected void onStop () {
        super.onStop();

        // Otto's unregister throws when the object is not registered. Failures are reported
        // through the application's exception hook instead of escaping from onStop.
        try {
            bus.unregister(this);
            busListener.unregisterBus();
        }
        catch (Exception ex) {
            CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to unregister bus", ex);
        }
    }

    @Override
    protected void onResume () {
        super.onResume();
        // From here until onPause, banners are allowed to show.
        isActive = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Paired with CAFEventBus.pause in onPause. dispatchTouchEvent also calls resume on every
        // touch.
        CAFEventBus.resume(bus);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared before the keyboard is closed, so any error banner requested after this point is
        // ignored until the next resume.
        isActive = false;

        CAFEventBus.pause();

        //Close keyboard if pausing
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // rootContainer exists only after setContentView, so this check covers activities that are
        // paused before their content is set.
        if(findViewById(R.id.rootContainer) != null) {
            imm.hideSoftInputFromWindow(findViewById(R.id.rootContainer).getWindowToken(), 0);
        }
    }

    @Override
    public void setContentView(View view) {
        // The given view is added inside the shell's rootContainer, so subclass content sits under
        // the banners and the checkout bar. Calling this again builds a new shell, reattaches the
        // listeners and recomputes the checkout bar.
        cafBinding = CardfreeActivityBinding.inflate(getLayoutInflater());
        cafBinding.rootContainer.addView(view);
        super.setContentView(cafBinding.getRoot());
        initViews();
        showCheckout();
    }

    @Override
    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        cafBinding = CardfreeActivityBinding.inflate(inflater);
        // Passing attachToRoot as true inflates the layout directly into rootContainer, which
        // gives the same structure as the View overload.
        inflater.inflate(layoutResID, cafBinding.rootContainer, true);
        super.setContentView(cafBinding.getRoot());
        initViews();
        showCheckout();
    }

    private void initViews() {
        // Pickup goes to onPickup, and checkout goes to the no-argument onCheckoutClick, which
        // allows the upsell modal.
        cafBinding.cafPickupNowButton.setOnClickListener( v -> onPickup() );

        cafBinding.checkout.setOnClickListener( v -> onCheckoutClick() );

        // The header is looked up across the whole tree, so it can come from the subclass layout.
        // Without one, the header click methods are never called by this class.
        HeaderView header = cafBinding.getRoot().findViewById( R.id.header );
        if( header != null ) {
            header.setOnHeaderClickListener( this );
        }

        // Handle reorder toast
        if( getIntent().getBooleanExtra(REORDER_KEY, false) ) {
            // After 500 ms, a MessageEvent is posted through the bus instead of calling
            // onMessageEvent directly. Its background colour of 0 makes onMessageEvent use the
            // success colour, and its show duration makes the banner hide itself after 5000 ms.
            new Handler().postDelayed(() -> {
                MessageEvent event = new MessageEvent(0, getString(R.string.favoriteOrderAdded), null);
                event.setShowDuration( (int) DROPDOWN_SHOWN_DURATION );
                post(event);
            }, 500);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory callbacks pass the signal on to Glide so that it can release image cache
        // memory.
        GlideApp.get(this).onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        GlideApp.get(this).onTrimMemory(level);
    }

    /**
     * Every event from this class goes through CAFEventBus with the injected bus. The one
     * exception is the delayed ShowInAppMessageEvent in claimCode, which calls bus.post directly.
     */
    public <T> void post(T o) {
        CAFEventBus.post(o, bus);
    }

    /**
     * Empty by default. Subclasses override it to react to title taps.
     */
    @Override public void onHeaderTitleClick () {}

    @Override
    public void onHeaderButtonClick( int buttonType ) {
        // Button types 1 to 6 only finish this activity. Types 7 and 8 post a GoToHomeTabEvent
        // whose last argument is true only when this is a ReceiptActivity, and then finish. Types
        // 9 and 10 open CAFMenuActivity and finish. Any other value does nothing.
        switch( buttonType ) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                finish();
                break;
            case 7:
            case 8:
                post( new GoToHomeTabEvent( this, 0, this instanceof ReceiptActivity ) );
                finish();
                break;
            case 9:
            case 10:
                Intent intent = new Intent( this, CAFMenuActivity.class );
                startActivity( intent );
                finish();
                break;
        }
    }

    @Override
    public void onHeaderIconClick(int iconID) {
        // The iconID argument is not read. The "move-account-screen" setting decides the outcome.
        // Because moveAccount starts as "", missing settings or a missing key take the else
        // branch, which posts 0 and finishes. The value "true" posts 3 and keeps this activity
        // open.
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String moveAccount = "";
        if( appSettings != null && appSettings.getResourceFromKey("move-account-screen") != null ) {
            moveAccount = appSettings.getResourceFromKey("move-account-screen");
        }
        if(moveAccount.equalsIgnoreCase("true")) {
            post(new GoToHomeTabEvent( this, 3));
        } else {
            post(new GoToHomeTabEvent( this, 0));
            finish();
        }
    }

    public abstract boolean shouldShowCheckoutIcon();

    /**
     * Both buttons are hidden when the subclass opts out, when there is no active order, when its
     * item list is null, or when its status is anything other than "Created". The pickup button is
     * set to GONE in every branch here.
     */
    public void showCheckout() {
        if( !shouldShowCheckoutIcon() ) {
            cafBinding.cafPickupNowButton.setVisibility(View.GONE);
            cafBinding.checkout.setVisibility(View.GONE);
            return;
        }

        Order order = OrderManager.INSTANCE.getActiveOrder();
        if (order == null || order.getItems() == null) {
            cafBinding.checkout.setVisibility(View.GONE);
            cafBinding.cafPickupNowButton.setVisibility(View.GONE);
            return;
        }

        // Only an order in "Created" status shows the checkout bar. For example, items with
        // quantities 2 and 1 show "3" as the quantity, next to the item total formatted with
        // priceFormatString.
        if( order.getStatus().equalsIgnoreCase("Created") ) {
            cafBinding.checkout.setVisibility(View.VISIBLE);
            cafBinding.cafPickupNowButton.setVisibility(View.GONE);
            int quantity = 0;
            for (MenuItem item : order.getItems()) {
                quantity += item.getQuantity();
            }

            cafBinding.checkoutQuantity.setText(String.valueOf(quantity));
            cafBinding.checkoutPrice.setText(String.format(getString(R.string.priceFormatString), order.getOrderItemTotal()));
            return;
        }

        cafBinding.checkout.setVisibility(View.GONE);
        cafBinding.cafPickupNowButton.setVisibility(View.GONE);
    }

    /**
     * Returns the first merchant content entry whose type matches ignoring case. It returns null
     * when the content list is absent or nothing matches. Both the rating prompt and the
     * enrollment confirmation use it to override default strings.
     */
    public ContentData getContentData(String type) {
        List<ContentData> contentData = AppSettingsManager.INSTANCE.getMerchantContent();
        if( contentData != null ) {
            for (ContentData data : contentData) {
                if( data.getType() != null && data.getType().equalsIgnoreCase(type) ) {
                    return data;
                }
            }
        }
        return null;
    }

    protected void addItemToCart(final MenuItem item, final String source) {
        final OrderUtil.ADD_ITEM_RESULT result = OrderUtil.canAddItemToCart( item );
        // Only the item-maximum failure stops the add here. Any other result from canAddItemToCart
        // falls through to the age gate and the add.
        if( result == OrderUtil.ADD_ITEM_RESULT.FAILURE_ITEM_MAX ) {
            post( new ErrorEvent(getString(R.string.errorItemMaximum), null));
            return;
        }

        // The gate applies to items with the "AlcoholTemplate" template when the "age-restricted"
        // setting is non-null and not "true", and the cache flag has not been set to true. When
        // app settings are null, ageRestricted stays "" and the gate applies. When only the key is
        // missing, the value is null and the gate is skipped.
        boolean isAgeRestricted = ( item.getAgeVerificationTemplate() != null && item.getAgeVerificationTemplate().equalsIgnoreCase("AlcoholTemplate") );
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String ageRestricted = "";
        if( appSettings != null ) {
            ageRestricted = appSettings.getResourceFromKey("age-restricted");
        }
        if( isAgeRestricted && ageRestricted != null && !ageRestricted.equalsIgnoreCase("true") && ( AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed") == null || !(boolean) AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed") ) ) { //Show twobutton dialog
            TwoButtonAlertDialog dialog = new TwoButtonAlertDialog( ContextCompat.getDrawable(this, R.drawable.ic_error),
                    null,
                    getResources().getString( R.string.alcoholWarningTitle ),
                    getResources().getString( R.string.alcoholWarningMessage ),
                    getResources().getString( R.string.alcoholWarningDeclineButton ),
                    getResources().getString( R.string.alcoholWarningAcceptButton ) );
            // Accepting stores the confirmation in the cache before calling this method again. The
            // second pass therefore skips the gate and adds the item once. Declining only
            // dismisses the dialog, and nothing is added.
            dialog.setPositiveButtonOnClickListener( view -> {
                dialog.dismiss();
                AppSettingsManager.INSTANCE.putInCache("itemAgeGateConfirmed", true);
                //Add to cart again
                addItemToCart( item, source );
            } );
            dialog.setNegativeButtonOnClickListenner( view -> {
                dialog.dismiss();
            } );
            if( !dialog.isAdded() ) {
                getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            }
        }
        else {
            // Without a current store, the store chooser opens instead. The item is not queued, so
            // the user has to add it again after choosing a store.
            if (StoreManager.INSTANCE.getCurrentStore() != null) {
                showProgressDialog();

                AddItemData addItemData = new AddItemData(item, StoreManager.INSTANCE.getCurrentStore());
                String orderType = CAFUtility.getOrderMode();
                // This runs only for the first item of a new order and only with store-specific
                // loyalty enabled. It refreshes loyalty for the current store without a callback
                // and without waiting, in parallel with the add call below.
                if(OrderManager.INSTANCE.getActiveOrder() == null && AppSettingsManager.INSTANCE.getMerchantOptions() != null &&
                        AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty( (StoreManager.INSTANCE.getCurrentStore() != null) ? StoreManager.INSTANCE.getCurrentStore().getStoreId() : null, null);
                }

                OrderManager.INSTANCE.addItemToActiveOrder(addItemData, orderType, new Response() {
                    @Override
                    public void complete(Object order) {
                        // On success, the progress dialog closes, ActiveOrderRetrievedEvent makes
                        // the checkout bar refresh through BusListener, and ItemAddedEvent carries
                        // text such as "2 Burger", built from the item's quantity and display
                        // name.
                        AnalyticsUtility.getInstance(getApplicationContext()).addToCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder(), false, source);
                        hideProgressDialog();
                        post(new ActiveOrderRetrievedEvent());
                        post(new ItemAddedEvent(item.getQuantity() + " " + item.getDisplayName()));
                    }

                    @Override
                    public void error(Throwable e) {
                        hideProgressDialog();
                        // A revoked token posts UserTokenRevokedEvent, but the ErrorEvent below is
                        // still posted. A WebErrorSet replaces the generic text and sets a code
                        // only when its primary error has a non-empty message. Otherwise the
                        // generic text is shown with a null code. goToCheckout, onPickup,
                        // claimCode and the push prompt repeat this same mapping.
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        String errorMessage = getString(R.string.errorGeneric);
                        String errorCode = null;

                        if (e instanceof WebErrorSet) {
                            WebErrorSet web = (WebErrorSet) e;
                            WebError err = web.getPrimaryError();
                            if (err.getMessage() != null && err.getMessage().length() > 0) {
                                errorMessage = err.getMessage();
                                errorCode = err.getCode();
                            }
                        }

                        post(new ErrorEvent(errorMessage, errorCode));
                    }
                });
            }
            else {
                goToMapChooseLocation();
            }
        }
    }

    /**
     * Returns true only when the dialog was actually added, which needs a successful outcome and
     * showRatingPopup to agree. "AppRatingModal" content replaces the title and description, and
     * its metadata, when present, replaces both button labels. Setting HAS_PROMPTED_APP_RATINGS
     * makes showRatingPopup return false on later calls for as long as that cache entry is kept.
     */
    public boolean handleRatingsPrompt(boolean issuccessful, CAFPopupInputClickListener listener ) {
        boolean showRatings = false;
        if( issuccessful && showRatingPopup() ) {
            String title = getString(R.string.appRatingPopupTitle);
            SpannedString description = new SpannedString(getString(R.string.appRatingPopupMessage));
            String primaryButton = getString(R.string.appRatingPopupCta1);
            String secondaryButton = getString(R.string.appRatingPopupCta2);

            ContentData contentData = getContentData("AppRatingModal");
            if (contentData != null) {
                title = contentData.getTitle();
                description = new SpannedString(contentData.getDescription());
                MetaData metaData = contentData.getMetaData();
                if (metaData != null) {
                    primaryButton = metaData.getCta();
                    secondaryButton = metaData.getSecondaryCta();
                }
            }
            CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance( title, description, primaryButton, secondaryButton, listener );
            dialog.setCancellable( false );
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
            AppSettingsManager.INSTANCE.putInCache(HAS_PROMPTED_APP_RATINGS, true);
            showRatings = true;
        }
        return showRatings;
    }

    protected boolean showRatingPopup() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if( appSettings != null ) {
            // The "enable-app-ratings" setting has to be "true" in any case. Missing app settings
            // or a missing key return false.
            boolean featureEnabled = (appSettings.getResourceFromKey("enable-app-ratings") != null && appSettings.getResourceFromKey("enable-app-ratings").equalsIgnoreCase("true"));
            if (featureEnabled) {
                boolean hasPrompted = false;
                if (AppSettingsManager.INSTANCE.getFromCache(HAS_PROMPTED_APP_RATINGS) != null) {
                    hasPrompted = (boolean) AppSettingsManager.INSTANCE.getFromCache(HAS_PROMPTED_APP_RATINGS);
                }
                if (!hasPrompted) {
                    int ratingsCount = 0;
                    if (AppSettingsManager.INSTANCE.getFromCache("ratingsOrderCount") != null) {
                        ratingsCount = (int) AppSettingsManager.INSTANCE.getFromCache("ratingsOrderCount");
                    }

                    // Integer.parseInt throws NumberFormatException for a null or non-numeric
                    // value, so a missing or bad "app-rating-order-count" keeps the default of 2.
                    int orderCountInt = 2;
                    try {
                        orderCountInt = Integer.parseInt(appSettings.getResourceFromKey("app-rating-order-count"));
                    } catch (NumberFormatException ignored) {
                    }

                    // A count setting of 0 always prompts, and checking for it first avoids a
                    // modulo by zero. With 3, a cached ratingsOrderCount of 6 gives 6 % 3 = 0 and
                    // prompts, while 4 does not. A missing count is read as 0, which always
                    // prompts. This class only reads ratingsOrderCount and never writes it.
                    if (orderCountInt == 0 || (ratingsCount % orderCountInt == 0)) { //prompt every $orderCount purchases
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public void goToMapChooseLocation() {
        // Opens ContainerActivity with the type and changeStoreRequest extras, for a result under
        // CHANGE_STORE_REQUEST.
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("changeStoreRequest", false);
        startActivityForResult(intent, CHANGE_STORE_REQUEST);
    }

    public void onCheckoutClick () {
        // The default path passes false, so an order whose upsell display mode is "Modal" shows
        // the upsell modal first.
        onCheckoutClick(false);
    }

    /**
     * Handle the click on the checkout button - or immediately after an upsell modal is dismissed
     * @param ninjaCheckout skips the upsell modal and is passed to checkout as the force time to order flag
     */
    public void onCheckoutClick(boolean ninjaCheckout) {
        // Nothing happens without an active order. The modal returns through onActivityResult,
        // which then either continues to checkout or refreshes the order.
        Order activeOrder = OrderManager.INSTANCE.getActiveOrder();

        if(activeOrder != null) {
            if (!ninjaCheckout && activeOrder.getUpsellDisplayMode().equalsIgnoreCase("Modal")) {
                Intent intent = new Intent(this, UpsellModalActivity.class);
                startActivityForResult(intent, UPSELL_MODAL_REQUEST);
                return;
            }
            goToCheckout(activeOrder, ninjaCheckout);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK continues to checkout with the order read fresh from OrderManager, and
        // ninjaCheckout stays false. Any other result only re-fetches the active order under the
        // progress dialog. That refresh does not post ActiveOrderRetrievedEvent here, and it does
        // not start checkout.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == UPSELL_MODAL_REQUEST) {
            if (resultCode == RESULT_OK) {
                Order activeOrder = OrderManager.INSTANCE.getActiveOrder();
                goToCheckout(activeOrder);
            }
            // refresh the active order
            else {
                showProgressDialog();
                OrderManager.INSTANCE.retrieveActiveOrder(null, new Response() {
                    @Override
                    public void complete(Object response) {
                        hideProgressDialog();
                    }

                    @Override
                    public void error(Throwable error) {
                        hideProgressDialog();
                    }
                });

            }
        }
    }

    /**
     * Shorthand for a checkout that does not force the time-to-order flag.
     */
    private void goToCheckout(Order order) {
        goToCheckout(order,false);
    }

    private void goToCheckout(Order order, boolean ninjaCheckout) {
        // The merchant options refresh is started with a null callback and is not awaited. Only
        // the payment gateway request for the current store decides whether checkout opens.
        showProgressDialog();
        //Refresh merchant options and retrieve available payment gateways
        AppSettingsManager.INSTANCE.retrieveMerchantOptions(null);

        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object response) {
                hideProgressDialog();

                // An unlocked group order opens the group checkout, and the forceTimeToOrder extra
                // is not passed. A locked group order, or an order without one, opens
                // CheckoutActivity with ninjaCheckout as forceTimeToOrder.
                if (order.getGroupOrder() != null && !order.getGroupOrder().getLocked()) {
                    Intent activityIntent;
                    activityIntent = new Intent(CAFActivity.this, GroupOrderCheckoutActivity.class);
                    startActivity(activityIntent);
                } else {
                    Intent activityIntent = new Intent(CAFActivity.this, CheckoutActivity.class);
                    activityIntent.putExtra("forceTimeToOrder", ninjaCheckout);
                    startActivity(activityIntent);
                }
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();
                if( error instanceof TokenRevokedException ) {
                    post( new UserTokenRevokedEvent());
                }

                String errorMessage = getString(R.string.errorGeneric);
                String errorCode = null;

                if( error instanceof WebErrorSet ) {
                    WebErrorSet web = (WebErrorSet) error;
                    WebError err = web.getPrimaryError();
                    if( err.getMessage() != null && err.getMessage().length() > 0 ) {
                        errorMessage = err.getMessage();
                        errorCode = err.getCode();
                    }
                }

                post( new ErrorEvent(errorMessage, errorCode));
            }
        });
    }

    public void onPickup() {
        showProgressDialog();

        // Sends "dine-in" as the pickup argument. On success, the order id for the receipt is read
        // from OrderManager after the call completes, not from the response object.
        OrderManager.INSTANCE.pickupActiveOrder( "dine-in", new Response() {
            @Override
            public void complete( Object order ) {
                hideProgressDialog();
                post( new ActiveOrderRetrievedEvent() );
                Intent activityIntent;
                activityIntent = new Intent( CAFActivity.this, ReceiptActivity.class );
                activityIntent.putExtra( "orderId", OrderManager.INSTANCE.getActiveOrder().getOrderId() );
                startActivity(activityIntent);
            }

            @Override
            public void error( Throwable error ) {
                hideProgressDialog();
                if( error instanceof TokenRevokedException ) {
                    post( new UserTokenRevokedEvent() );
                }

                String errorMessage = getString( R.string.errorGeneric );
                String errorCode = null;

                if( error instanceof WebErrorSet ) {
                    WebErrorSet web = (WebErrorSet) error;
                    WebError err = web.getPrimaryError();
                    if( err.getMessage() != null && err.getMessage().length() > 0 ) {
                        errorMessage = err.getMessage();
                        errorCode = err.getCode();
                    }
                }
                post( new ErrorEvent( errorMessage, errorCode ) );
            }
        });
    }

    public void maximizeBrightness() {
        // Applies only to this activity's window: the screen stays on and brightness is set to
        // full. Nothing in this class resets either setting.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 1.0f;
        getWindow().setAttributes(layoutParams);
    }

    public void showProgressDialog() {
        // Overlapping flows share this one fragment. A second show while it is already added does
        // nothing, and the first hide closes it for every caller. commitNow adds it synchronously,
        // so a hide that follows immediately finds it added. Nothing is added once the activity is
        // destroyed.
        if( progressDialog == null ) {
            progressDialog = new ProgressDialog();
        }
        if( !progressDialog.isAdded() && !isDestroyed() ) {
            getSupportFragmentManager().beginTransaction()
                    .add(progressDialog, "")
                    .commitNowAllowingStateLoss();
        }
    }

    public void hideProgressDialog() {
        if( progressDialog != null ) {
            // Allowing state loss lets network callbacks hide the dialog even when they arrive
            // after the activity state has been saved.
            progressDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onTouchEvent( MotionEvent event ) {
        // Both banners are hidden while dropDownShown is true, before normal touch handling
        // continues.
        if( dropDownShown ) {
            hideErrorBanner();
            hideDropdownMessage();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        //Resume event bus
        CAFEventBus.resume(bus);

        if( dropDownShown ) {
            hideErrorBanner();
            hideDropdownMessage();
        }

        return super.dispatchTouchEvent(event);
    }

    public void onErrorEvent( ErrorEvent event ) {
        // A positive event duration sets how long the banner stays. Otherwise the 5000 ms default
        // applies.
        if( event.getDuration() > 0 ) {
            showErrorBanner(event.getMessage(), event.getDuration());
        }
        else {
            showErrorBanner(event.getMessage());
        }
    }

    public void onMessageEvent(MessageEvent event) {
        //Set background if set
        if( event.getBackgroundColor() != 0 ) {
            cafBinding.dropDownMessageBanner.messageContainer.setBackgroundColor(event.getBackgroundColor());
        }
        else {
            cafBinding.dropDownMessageBanner.messageContainer.setBackgroundColor(getColor(R.color.success));
        }

        if( event.getMessageGravity() != 0 ) {
            cafBinding.dropDownMessageBanner.messageTitle.setGravity(event.getMessageGravity());
            cafBinding.dropDownMessageBanner.messageMessage.setGravity(event.getMessageGravity());
        }
        else {
            cafBinding.dropDownMessageBanner.messageTitle.setGravity(Gravity.CENTER_HORIZONTAL);
            cafBinding.dropDownMessageBanner.messageMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // A positive show duration picks the overload that also queues an automatic hide.
        // Otherwise the banner stays until it is hidden by a touch or by code.
        if( event.getShowDuration() > 0 ) {
            showDropdownMessage(event.isMessageLimited(), event.getResourceId(), event.getIconId(), event.getTitle(), event.getMessage(), event.getShowDuration());
        }
        else {
            showDropdownMessage(event.isMessageLimited(), event.getResourceId(), event.getIconId(), event.getTitle(), event.getMessage());
        }
    }

    /**
     * Empty hook reached through BusListener. Subclasses override it to react to an added item.
     */
    public void onItemAddedEvent(ItemAddedEvent event) {}

    public void onActiveOrderRetrievedEvent( ActiveOrderRetrievedEvent event ) {
        // Reached through BusListener each time an ActiveOrderRetrievedEvent is posted, including
        // after addItemToCart and onPickup.
        showCheckout();
    }

    public void onLoggedOutEvent( LoggedOutEvent event ) {
        // Refreshes the checkout bar for the logged-out state, then asks for the home tab with 0.
        showCheckout();
        post( new GoToHomeTabEvent( this, 0 ) );
    }

    /**
     * Empty hook reached through BusListener for subclasses to override.
     */
    public void onLoggedInEvent( LoggedInEvent event ) {}

    public void onShowEnrollConfirmationEvent( final ShowEnrollConfirmationEvent event ) {
        if ( hasShownConfirmation ) {
            return;
        }
        String title = getString(R.string.registrationEnrollConfirmationTitle);
        String message = getString(R.string.registrationEnrollConfirmationMessage);
        Drawable icon = null;

        ContentData contentData = getContentData("LoyaltyEnrollmentSuccess");

        // When the event carries claim data, a gift icon is shown and the message is built from
        // the points value and the plural label: for example, 100 and "points" give "100 points".
        // Only the plain branch lets the "LoyaltyEnrollmentSuccess" content replace the title and
        // message.
        if (event.getData() != null) { // gift points were claimed, show the gift
            icon = AppCompatResources.getDrawable( this, R.drawable.point_gift_logo );

            title = String.format(Locale.getDefault(), getString(R.string.claimGiftPointsWelcomeTitle),
                    getString(R.string.app_name));

            message = String.format(Locale.getDefault(), getString(R.string.claimGiftPointsWelcomeMessage),
                    event.getData().getPgcc() + " " + event.getData().getPointLabelPlural());

        } else {
            icon = AppCompatResources.getDrawable( this, R.drawable.wl_checked_radial_large );

            if( contentData != null ) {
                title = contentData.getTitle();
                message = contentData.getDescription();
            }
        }

        // The dialog's only action posts GoToHomeTabEvent with 0 when it is dismissed.
        SingleButtonAlertDialog dialog = new SingleButtonAlertDialog(icon,
                null,
                title,
                message,
                getString(R.string.registrationEnrollConfirmationButton),
                false,
                dialogInterface -> post( new GoToHomeTabEvent( CAFActivity.this, 0 ) ) );
        if( !dialog.isAdded() ) {
            getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
        // The flag is set after the dialog is scheduled, so later events on this activity instance
        // return at the top.
        hasShownConfirmation = true;
    }

    protected void claimCode(CodeClaimData code) {
        if( code != null ) {
            showProgressDialog();

            // A null code does nothing. The success response is cast to a JsonObject and has to
            // contain "merchantInAppMessagePublicId".
            OfferManager.INSTANCE.claimPromoCode(code.getClaimCode(), code.getClaimType(), new Response() {
                @Override
                public void complete(Object response) {
                    hideProgressDialog();
                    //Show the in app message that was returned
                    JsonObject data = (JsonObject) response;
                    String inAppMessageId = data.get("merchantInAppMessagePublicId").getAsString();

                    // After 600 ms, ShowInAppMessageEvent reaches BusListener, which looks the id
                    // up among the merchant's messages and shows it only when that message is in
                    // its time window and not yet seen.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bus.post(new ShowInAppMessageEvent(inAppMessageId));
                        }
                    }, 600);
                }

                @Override
                public void error(Throwable error) {
                    hideProgressDialog();
                    if( error instanceof TokenRevokedException ) {
                        post( new UserTokenRevokedEvent() );
                    }

                    String errorMessage = getString(R.string.errorGeneric);
                    String errorCode = null;

                    if( error instanceof WebErrorSet ) {
                        WebErrorSet web = (WebErrorSet) error;
                        WebError err = web.getPrimaryError();
                        if( err.getMessage() != null && err.getMessage().length() > 0 ) {
                            errorMessage = err.getMessage();
                            errorCode = err.getCode();
                        }
                    }

                    post( new ErrorEvent(errorMessage, errorCode));
                }
            });
        }
    }

    protected void showInAppMessage(final InAppMessage message){
        // Nothing is shown for a null message or one the user has already seen.
        if (message != null) {
            if( !message.getUserSeen() ) {
                InAppMessageDialog dialog = new InAppMessageDialog(message.getPrimaryImageUrl(), message.getTitle(), message.getBodyContent(),
                        message.getCtaContent(), message.getMandatory(), (dialog1, which) -> {

                    //Mark as seen locally
                    message.setUserSeen(true);

                    //Mark as seen remotely
                    AppSettingsManager.INSTANCE.markInAppMessageViewed(message, null);

                    // Whatever button was pressed, the message is first marked seen locally and
                    // remotely. Only a positive button index acts on a non-empty CTA link. A link
                    // that parses to internal deep-link data is stored on the application and
                    // handled in-app; any other link opens through ACTION_VIEW.
                    if( which > 0 ) {
                        //They want to action, find out what action type, and then perform action
                        if (message.getCtaLink() != null && message.getCtaLink().length() > 0) {
                            Uri uri = Uri.parse(message.getCtaLink());
                            if( uri != null ) {
                                DeepLinkData data = DeepLinkUtil.parseDeepLink(this, uri);
                                if( data != null ) {
                                    CAFApplication.getInstance().setDeepLinkData( data );
                                    DeepLinkUtil.handleInternalDeepLink( data, this, bus );
                                }
                                else {
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(message.getCtaLink()));
                                    startActivity(i);
                                }
                            }
                        }
                    }
                });
                if (!dialog.isAdded()) {
                    getSupportFragmentManager().beginTransaction().add(dialog, "").commitAllowingStateLoss();
                    getFragmentManager().executePendingTransactions();
                }
            }
        }
    }

    private boolean isInTimeWindow( InAppMessage message ) {
        // Each of the four optional limits is ANDed in turn, and a message with none of them
        // always passes.
        if( message == null ) return false;

        String startDate = message.getStartDate();
        String endDate = message.getEndDate();
        String eventStartTime = message.getStartTime();
        String eventEndTime = message.getEndTime();

        if( startDate == null && endDate == null && eventStartTime == null && eventEndTime == null ) return true;

        Calendar today = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        boolean isInTimeWindow = true;
        // The start date counts from midnight and has to be before now. If parsing fails, the
        // calendar keeps the moment it was created, which is not before today, so the start check
        // fails.
        if( startDate != null ) {
            Calendar startDateCal = Calendar.getInstance();
            try {
                Date date = sdf.parse(startDate);
                startDateCal.setTime(date);
                startDateCal.set(Calendar.HOUR_OF_DAY, 0);
                startDateCal.set(Calendar.MINUTE, 0);
                startDateCal.set(Calendar.SECOND, 0);
            } catch (ParseException ignored) {
            }

            if( startDateCal.before(today) ) {
                isInTimeWindow = true;
            }
            else {
                isInTimeWindow = false;
            }
        }
        // One day is added after setting midnight, so the end date itself is included up to its
        // last moment.
        if( endDate != null ) {
            Calendar endDateCal = Calendar.getInstance();
            try {
                Date date = sdf.parse(endDate);
                endDateCal.setTime(date);
                endDateCal.set(Calendar.HOUR_OF_DAY, 0);
                endDateCal.set(Calendar.MINUTE, 0);
                endDateCal.set(Calendar.SECOND, 0);

                //Include the whole end date
                endDateCal.add(Calendar.DAY_OF_MONTH, 1);
            } catch (ParseException ignored) {
            }

            if( isInTimeWindow && endDateCal.after(today) ) {
                isInTimeWindow = true;
            }
            else {
                isInTimeWindow = false;
            }
        }

        //Now check for start / end times
        if( eventStartTime != null ) {
            Calendar startDateCal = Calendar.getInstance();
            try {
                Date date = sdfTime.parse(eventStartTime);
                int hour = date.getHours();
                int minutes = date.getMinutes();
                int seconds = date.getSeconds();

                startDateCal.set(Calendar.HOUR_OF_DAY, hour);
                startDateCal.set(Calendar.MINUTE, minutes);
                startDateCal.set(Calendar.SECOND, seconds);
            } catch (ParseException ignored) {

            }

            if( isInTimeWindow && startDateCal.before(today) ) {
                isInTimeWindow = true;
            }
            else {
                isInTimeWindow = false;
            }
        }
        if( eventEndTime != null ) {
            Calendar endDateCal = Calendar.getInstance();
            try {
                Date date = sdfTime.parse(eventEndTime);
                int hour = date.getHours();
                int minutes = date.getMinutes();
                int seconds = date.getSeconds();

                endDateCal.set(Calendar.HOUR_OF_DAY, hour);
                endDateCal.set(Calendar.MINUTE, minutes);
                endDateCal.set(Calendar.SECOND, seconds);
            } catch (ParseException ignored) {

            }

            if( isInTimeWindow && endDateCal.after(today) ) {
                isInTimeWindow = true;
            }
            else {
                isInTimeWindow = false;
            }
        }

        return isInTimeWindow;
    }

    public void showPushNotificationPromptIfNeeded() {
        MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
        // Only runs when merchant notifications are enabled, the user is logged in, user data and
        // preferences exist, and push is off. The cached count is used only when it is an Integer;
        // anything else is read as 0.
        if( options != null && options.getNotificationsEnabled() ) {
            User userData = UserManager.INSTANCE.getUserData();
            if (OauthManager.INSTANCE.isLoggedIn() && userData != null) {
                final NotificationPreferences prefs = userData.getNotificationPreferences();

                int orderCount = 0;
                if (AppSettingsManager.INSTANCE.getFromCache(ORDER_PUSH_COUNT_KEY) instanceof Integer) {
                    orderCount = (Integer) AppSettingsManager.INSTANCE.getFromCache(ORDER_PUSH_COUNT_KEY);
                }
                if( prefs != null && !prefs.getPush()) {
                    // An even count shows the prompt, and the callback stores the count plus one
                    // whatever the choice. An odd count of 2 or less is bumped by one without a
                    // prompt. Tracing from 0: the prompt shows and 1 is stored, the next call
                    // stores 2, the next call prompts and stores 3. After that the count stays at
                    // 3, so there are no further prompts.
                    if( orderCount % 2 == 0 ) {
                        int orderCopy = orderCount;
                        CAFPushNotificationDialog pushDialog = CAFPushNotificationDialog.makeInstance(confirmed -> {
                            if( confirmed ) {
                                // On confirm, push is set on the preferences object and saved.
                                // After a successful save, user data is fetched again with empty
                                // callbacks, and the refreshed data is used only through
                                // UserManager.
                                prefs.setPush(true);
                                showProgressDialog();
                                UserManager.INSTANCE.updateNotificationPreferences(prefs, new Response() {
                                    @Override
                                    public void complete( Object response ) {
                                        hideProgressDialog();
                                        //Retrieve latest user data
                                        UserManager.INSTANCE.retrieveUserData(new Response() {
                                            @Override
                                            public void complete( Object response ) { }

                                            @Override
                                            public void error( Throwable error ) { }
                                        });
                                    }

                                    @Override
                                    public void error( Throwable error ) {
                                        hideProgressDialog();
                                        if( error instanceof TokenRevokedException ) {
                                            post( new UserTokenRevokedEvent() );
                                        }

                                        String errorMessage = getString(R.string.errorGeneric);
                                        String errorCode = null;

                                        if( error instanceof WebErrorSet ) {
                                            WebErrorSet web = (WebErrorSet) error;
                                            WebError err = web.getPrimaryError();
                                            if( err.getMessage() != null && err.getMessage().length() > 0 ) {
                                                errorMessage = err.getMessage();
                                                errorCode = err.getCode();
                                            }
                                        }

                                        post( new ErrorEvent(errorMessage, errorCode));
                                    }
                                });
                            }
                            AppSettingsManager.INSTANCE.putInCache(ORDER_PUSH_COUNT_KEY, orderCopy + 1); //copy, since orderCount is not effectively final
                        });
                        getSupportFragmentManager().beginTransaction().add(pushDialog, "").commitNowAllowingStateLoss();
                    }
                    else if( orderCount <= 2 ) 
                    {
                        // show push notification every other order
                        orderCount += 1;
                        AppSettingsManager.INSTANCE.putInCache(ORDER_PUSH_COUNT_KEY, orderCount);
                    }
                }
            }
        }
    }

    private InAppMessage getInAppMessageOfType( String type ) {
        // Returns the first message whose type matches ignoring case and that is inside its time
        // window. It returns null when merchant settings or the list are absent, which makes
        // showInAppMessage do nothing.
        if( AppSettingsManager.INSTANCE.getMerchantSettings() != null ) {
            List<InAppMessage> inAppMessageList = AppSettingsManager.INSTANCE.getMerchantSettings().getInAppMessages();
            if (inAppMessageList != null && inAppMessageList.size() > 0) {
                for (InAppMessage message : inAppMessageList) {
                    if (message.getInAppMessageType() != null && message.getInAppMessageType().equalsIgnoreCase(type) && isInTimeWindow(message)) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    // Looks up an in-app message by its public id
    protected InAppMessage getInAppMessageById(String id) {
        // The id is matched ignoring case, and the message also has to pass isInTimeWindow. An id
        // whose message is outside its window therefore gives null.
        if( AppSettingsManager.INSTANCE.getMerchantSettings() != null ) {
            List<InAppMessage> inAppMessageList = AppSettingsManager.INSTANCE.getMerchantSettings().getInAppMessages();
            if (inAppMessageList != null && inAppMessageList.size() > 0) {
                for (InAppMessage message : inAppMessageList) {
                    if (message.getPublicId() != null && message.getPublicId().equalsIgnoreCase(id) && isInTimeWindow(message)) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each screen helper shows the first in-window, unseen message whose type matches its string.
     */
    protected void showAppLoadMessage() {
        showInAppMessage(getInAppMessageOfType("AppLoad"));
    }
    protected void showHomeMessage() {
        showInAppMessage(getInAppMessageOfType("Home"));
    }
    protected void showMenuMessage() {
        showInAppMessage(getInAppMessageOfType("Menu"));
    }
    protected void showLoyaltyMessage() {
        showInAppMessage(getInAppMessageOfType("Loyalty"));
    }
    protected void showReceiptMessage() {
        showInAppMessage(getInAppMessageOfType("Receipt"));
    }

    public void hideDropdownMessage() {
        // Passing false as isSuccessful slides the banner up. Passing false as activeRequired
        // makes the hide run even when the activity is not active. A background id of 0 keeps the
        // current image.
        showDropdownMessage( false, false,0,"","", DROPDOWN_ANIM_DURATION );
    }

    public void showDropdownMessage( int backgroundId, String title, String message ) {
        // Both flags are true here, so the banner shows only while the activity is active.
        showDropdownMessage( true, true, backgroundId, title, message, DROPDOWN_ANIM_DURATION );
    }

    public void showDropdownMessage( boolean activeRequired, int backgroundId, String title, String message ) {
        showDropdownMessage( true, activeRequired, backgroundId, title, message, DROPDOWN_ANIM_DURATION );
    }

    public void showDropdownMessage( boolean activeRequired, int backgroundId, String title, String message, int durationShown ) {
        // Shows the banner, then queues a hide after durationShown milliseconds on the shared
        // handler. Each call queues its own callback, and none are removed, unlike the error
        // banner timer.
        showDropdownMessage( true, activeRequired, backgroundId, title, message, DROPDOWN_ANIM_DURATION );
        if( handler == null ) {
            handler = new Handler();
        }
        handler.postDelayed(this::hideDropdownMessage, durationShown);
    }

    public void showDropdownMessage( boolean activeRequired, int backgroundId, int iconId, String title, String message, int durationShown ) {
        showDropdownMessage( true, activeRequired, backgroundId, iconId, title, message, DROPDOWN_ANIM_DURATION );
        if( handler == null ) {
            handler = new Handler();
        }
        handler.postDelayed(this::hideDropdownMessage, durationShown);
    }

    public void showDropdownMessage( boolean activeRequired, int backgroundId, int iconId, String title, String message ) {
        showDropdownMessage( true, activeRequired, backgroundId, iconId, title, message, DROPDOWN_ANIM_DURATION );
    }

    public void showDropdownMessage( boolean isSuccessful, boolean activeRequired, int backgroundId, String title, String message, long duration ) {
        showDropdownMessage(isSuccessful, activeRequired, backgroundId, 0, title, message, duration);
    }

    public void showDropdownMessage( boolean isSuccessful, boolean activeRequired, int backgroundId, int iconId, String title, String message, long duration ) {
        // Text, background and icon are updated even when no animation starts, so a banner that is
        // already visible changes its content in place.
        if( activeRequired && !isActive ) return;

        // Bringing the container to the front keeps the banner above the subclass content inside
        // the shell.
        cafBinding.dropDownMessageBanner.messageContainer.bringToFront();

        if ( title != null && title.length() > 0) {
            cafBinding.dropDownMessageBanner.messageTitle.setVisibility(View.VISIBLE);
            cafBinding.dropDownMessageBanner.messageTitle.setText(title);
        }
        else {
            cafBinding.dropDownMessageBanner.messageTitle.setVisibility(View.GONE);
        }
        if ( message != null && message.length() > 0) {
            cafBinding.dropDownMessageBanner.messageMessage.setVisibility(View.VISIBLE);
            cafBinding.dropDownMessageBanner.messageMessage.setText(message);
        }
        else {
            cafBinding.dropDownMessageBanner.messageMessage.setVisibility(View.GONE);
        }
        // Only positive resource ids replace the background image. Otherwise the image set by an
        // earlier call stays.
        if (backgroundId > 0) {
            cafBinding.dropDownMessageBanner.messageBackground.setImageResource(backgroundId);
        }

        if (iconId > 0) {
            cafBinding.dropDownMessageBanner.messageIcon.setVisibility(View.VISIBLE);
            cafBinding.dropDownMessageBanner.messageIcon.setImageResource(iconId);
        } else {
            cafBinding.dropDownMessageBanner.messageIcon.setVisibility(View.GONE);
        }

        // Because && binds tighter than ||, a show animates only when the container is not
        // visible, and a hide animates only when the background image view is visible. Any other
        // combination changes only the content.
        if( cafBinding.dropDownMessageBanner.messageContainer.getVisibility() != View.VISIBLE && isSuccessful || ( cafBinding.dropDownMessageBanner.messageBackground.getVisibility() == View.VISIBLE && !isSuccessful ) ) {
            ValueAnimator anim;
            if (isSuccessful) {
                // A show runs from minus the container height to 0, and a hide runs the other way,
                // over the given duration. The update listener receives each animated value for
                // the container. If the height is 0 before layout, the range is empty.
                anim = ValueAnimator.ofFloat(-cafBinding.dropDownMessageBanner.messageContainer.getHeight(), 0);
            } else {
                anim = ValueAnimator.ofFloat(0, -cafBinding.dropDownMessageBanner.messageContainer.getHeight());
            }

            anim.setDuration(duration);
            anim.addUpdateListener(new DropDownAnimUpdateListener(cafBinding.dropDownMessageBanner.messageContainer));
            anim.addListener( new DropDownAnimListener(cafBinding.dropDownMessageBanner.messageContainer, isSuccessful, new AnimListener() {
                @Override
                public void onAnimStart() {
                    dropDownShown = true;
                }

                @Override
                public void onAnimFinish() {
                    dropDownShown = false;
                }
            }));
            anim.start();
        }
    }

    public void showErrorBanner( String error, final long displayDuration ) {
        // Shows with a custom display time and the default slide time.
        showErrorBanner(true, error, DROPDOWN_ANIM_DURATION, displayDuration);
    }

    public void showErrorBanner( String error ) {
        // Shows for the default 5000 ms.
        showErrorBanner(true, error, DROPDOWN_ANIM_DURATION, DROPDOWN_SHOWN_DURATION);
    }

    public void hideErrorBanner() {
        // The empty text leaves the current message unchanged, and a display duration of 0 queues
        // no timer.
        showErrorBanner(false, "", DROPDOWN_ANIM_DURATION, 0);
    }

    public void showErrorBanner(boolean animDown, String error, final long animDuration, final long displayDuration) {
        // Always needs the activity to be active, even for a hide. A null error shows the generic
        // string, and an empty one keeps the previous text.
        if( !isActive ) return;

        if( error != null ) {
            if ( error.length() > 0) {
                cafBinding.errorBanner.errorBanner.setText(error);
            }
        }
        else {
            cafBinding.errorBanner.errorBanner.setText(R.string.errorGeneric);
        }

        // Same pattern as the dropdown: a show animates only when the banner is not visible, and a
        // hide only when it is visible.
        if( cafBinding.errorBanner.errorBanner.getVisibility() != View.VISIBLE && animDown || ( cafBinding.errorBanner.errorBanner.getVisibility() == View.VISIBLE && !animDown ) ) {
            ValueAnimator anim;
            if (animDown) {
                anim = ValueAnimator.ofFloat(-cafBinding.errorBanner.errorBanner.getHeight(), 0);
            } else {
                anim = ValueAnimator.ofFloat(0, -cafBinding.errorBanner.errorBanner.getHeight());
            }

            anim.setDuration(animDuration);
            anim.addUpdateListener(new DropDownAnimUpdateListener(cafBinding.errorBanner.errorBanner));
            anim.addListener( new DropDownAnimListener(cafBinding.errorBanner.errorBanner, animDown, new AnimListener() {
                @Override
                public void onAnimStart() {
                    dropDownShown = true;
                }

                @Override
                public void onAnimFinish() {
                    dropDownShown = false;
                }
            }));
            anim.start();
        }

        // Each new error cancels the pending hide and queues a fresh one. For example, an error at
        // 0 ms queues a hide at 5000 ms. A second error at 3000 ms removes that hide and queues
        // one at 8000 ms. The runnable hides the banner and queues nothing more, because its
        // display duration is 0.
        if( animDown && displayDuration > 0 ) {
            if(handler == null) {
                handler = new Handler();
            }
            if( errorRunnable != null ) {
                handler.removeCallbacks(errorRunnable);
            }
            errorRunnable = new ErrorRunnable(false, error, animDuration, 0 );
            handler.postDelayed(errorRunnable, displayDuration);
        }
    }

    public void showBiometricPrompt( boolean isPhone, Bundle args, CAFBiometricPromptListener listener ) {
        // A new fragment is built for each call and replaces whatever is in the biometric
        // container under the "CFBiometricFragment" tag. The container becomes visible even if the
        // commit is deferred.
        biometricFragment = CAFBiometricFragment.makeInstance();
        biometricFragment.setPhone( isPhone );
        biometricFragment.setArguments( args );
        biometricFragment.setBiometricListener( listener );
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.biometricContainer, biometricFragment, "CFBiometricFragment" );
        transaction.commitAllowingStateLoss();
        cafBinding.biometricContainer.setVisibility( View.VISIBLE );
    }

    public void hideBiometricPrompt() {
        // Removes and hides only when the last fragment shown is still added. Otherwise the
        // container's visibility is left as it is.
        if( biometricFragment != null && biometricFragment.isAdded() ) {
            getSupportFragmentManager().beginTransaction().remove( biometricFragment ).commitAllowingStateLoss();
            cafBinding.biometricContainer.setVisibility( View.GONE );
        }
    }

    public void showForcedUpgradeDialog() {
        // Not cancelable, so only its buttons close it. A later call dismisses the earlier dialog
        // before building the new one.
        if( forcedUpgradeDialog != null ) {
            forcedUpgradeDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        //Look for a server-provided upgrade message
        List<MaintenanceData> maintenanceInfo = AppSettingsManager.INSTANCE.getAppSettings().getMaintenanceInfo();
        MaintenanceData upgradeData = null;
        // The loop does not stop at the first match, so the last "ForceUpgrade" entry wins.
        // Without one, a default title and message are shown with only an OK button, which closes
        // every activity and ends the process.
        for( MaintenanceData data : maintenanceInfo ) {
            if( data.getCode().equals("ForceUpgrade") ) {
                upgradeData = data;
            }
        }

        if( upgradeData == null ) {
            builder.setTitle(R.string.forcedUpgradeTitle);
            builder.setMessage(R.string.forcedUpgradeMessage);
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                finishAffinity();
                System.exit(0);
            });
        }
        else {
            if( upgradeData.getDisplayTitle() != null && upgradeData.getDisplayTitle().length() > 0 ) {
                builder.setTitle(upgradeData.getDisplayTitle());
            }
            else {
                builder.setTitle(R.string.forcedUpgradeTitle);
            }
            if( upgradeData.getDisplayText() != null && upgradeData.getDisplayText().length() > 0 ) {
                builder.setMessage(upgradeData.getDisplayText());
            }
            else {
                builder.setMessage(R.string.forcedUpgradeMessage);
            }
            // The server entry is read again at click time, and its URL opens only when it is
            // non-empty. Both buttons then end the process with System.exit(0), so the app does
            // not keep running past this dialog.
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                MaintenanceData upgradeInfo = null;
                List<MaintenanceData> maintenanceInfo1 = AppSettingsManager.INSTANCE.getAppSettings().getMaintenanceInfo();
                for( MaintenanceData data : maintenanceInfo1 ) {
                    if( data.getCode().equals("ForceUpgrade") ) {
                        upgradeInfo = data;
                    }
                }
                if (upgradeInfo != null && upgradeInfo.getUrl() != null && upgradeInfo.getUrl().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.getUrl()));
                    startActivity(intent);
                }

                finishAffinity();
                System.exit(0);
            });
            builder.setNegativeButton(R.string.maybe_later, (dialog, id) -> {
                finishAffinity();
                System.exit(0);
            });
        }

        forcedUpgradeDialog = builder.create();
        forcedUpgradeDialog.show();
    }

    public void showSoftUpgradeDialog(final DialogInterface.OnDismissListener listener) {
        // Uses the "RoutineUpgrade" entry and follows the same title and message fallbacks as the
        // forced dialog, but the app keeps running. Every button dismisses the dialog and calls
        // the listener with it. The builder sets no dismiss listener, so a dismissal made by a
        // repeated call does not notify the old listener.
        if( softUpgradeDialog != null ) {
            softUpgradeDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        //Look for a server-provided upgrade message
        List<MaintenanceData> maintenanceInfo = AppSettingsManager.INSTANCE.getAppSettings().getMaintenanceInfo();
        MaintenanceData upgradeData = null;
        for( MaintenanceData data : maintenanceInfo ) {
            if( data.getCode().equals("RoutineUpgrade") ) {
                upgradeData = data;
            }
        }

        if( upgradeData == null ) {
            builder.setTitle(R.string.softUpgradeTitle);
            builder.setMessage(R.string.softUpgradeMessage);
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            });
        }
        else {
            if( upgradeData.getDisplayTitle() != null && upgradeData.getDisplayTitle().length() > 0 ) {
                builder.setTitle(upgradeData.getDisplayTitle());
            }
            else {
                builder.setTitle(R.string.softUpgradeTitle);
            }
            if( upgradeData.getDisplayText() != null && upgradeData.getDisplayText().length() > 0 ) {
                builder.setMessage(upgradeData.getDisplayText());
            }
            else {
                builder.setMessage(R.string.softUpgradeMessage);
            }
            builder.setPositiveButton(R.string.ok, (dialog, id) -> {
                MaintenanceData upgradeInfo = null;
                List<MaintenanceData> maintenanceInfo1 = AppSettingsManager.INSTANCE.getAppSettings().getMaintenanceInfo();
                for( MaintenanceData data : maintenanceInfo1 ) {
                    if( data.getCode().equals("RoutineUpgrade") ) {
                        upgradeInfo = data;
                    }
                }
                if (upgradeInfo != null && upgradeInfo.getUrl() != null && upgradeInfo.getUrl().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(upgradeInfo.getUrl()));
                    startActivity(intent);
                }

                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            });
            builder.setNegativeButton(R.string.maybe_later, (dialog, id) -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onDismiss(dialog);
                }
            });
        }

        softUpgradeDialog = builder.create();
        softUpgradeDialog.show();
    }

    public void showMaintenanceModeDialog() {
        // Has no buttons and is not cancelable, so it stays until code dismisses it: either a
        // later call here or a ClearStatusPopupsEvent.
        if( maintenanceModeDialog != null ) {
            maintenanceModeDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        //Look for a server-provided maintenance message
        List<MaintenanceData> maintenanceInfo = AppSettingsManager.INSTANCE.getAppSettings().getMaintenanceInfo();
        MaintenanceData maintenanceData = null;
        for( MaintenanceData data : maintenanceInfo ) {
            // As in the upgrade dialogs, the last "MaintenanceMode" entry wins. Its empty title or
            // text falls back to the default strings.
            if( data.getCode().equals("MaintenanceMode") ) {
                maintenanceData = data;
            }
        }

        if( maintenanceData == null ) {
            builder.setTitle(R.string.undergoingMaintenance);
            builder.setMessage(R.string.weArePerformingMaintenance);
        }
        else {
            if( maintenanceData.getDisplayTitle() != null && maintenanceData.getDisplayTitle().length() > 0 ) {
                builder.setTitle(maintenanceData.getDisplayTitle());
            }
            else {
                builder.setTitle(R.string.undergoingMaintenance);
            }
            if( maintenanceData.getDisplayText() != null && maintenanceData.getDisplayText().length() > 0 ) {
                builder.setMessage(maintenanceData.getDisplayText());
            }
            else {
                builder.setMessage(R.string.weArePerformingMaintenance);
            }
        }

        maintenanceModeDialog = builder.create();
        maintenanceModeDialog.show();
    }

    private class BusListener {
        private Bus bus;

        public BusListener( Bus bus ) {
            this.bus = bus;
            // Registering in the constructor means that creating this object in onStart is the
            // subscription. unregisterBus reverses it.
            this.bus.register(this);
        }

        public void unregisterBus() {
            this.bus.unregister(this);
        }

        @Subscribe
        public void onErrorEvent( ErrorEvent event ) {
            CAFActivity.this.onErrorEvent(event);
        }

        @Subscribe
        public void onMessageEvent(MessageEvent event) {
            CAFActivity.this.onMessageEvent(event);
        }

        @Subscribe
        public void onActiveOrderRetrievedEvent( ActiveOrderRetrievedEvent event ) {
            CAFActivity.this.onActiveOrderRetrievedEvent( event );
        }

        @Subscribe
        public void onLoggedOutEvent( LoggedOutEvent event ) {
            CAFActivity.this.onLoggedOutEvent( event );
        }

        @Subscribe
        public void onShowProgressDialogEvent( ShowProgressDialogEvent event ) {
            // Progress events let code without a reference to this activity show or hide the
            // shared progress dialog.
            CAFActivity.this.showProgressDialog();
        }

        @Subscribe
        public void onHideProgressDialogEvent( HideProgressDialogEvent event ) {
            CAFActivity.this.hideProgressDialog();
        }

        @Subscribe
        public void onItemAddedEvent( ItemAddedEvent event ) {
            CAFActivity.this.onItemAddedEvent( event );
        }

        @Subscribe
        public void onLoggedInEvent( LoggedInEvent event ) {
            CAFActivity.this.onLoggedInEvent( event );
        }

        @Subscribe
        public void onShowEnrollConfirmationEvent( ShowEnrollConfirmationEvent event ) {
            CAFActivity.this.onShowEnrollConfirmationEvent(event );
        }

        @Subscribe
        public void onShowInAppMessageEvent( ShowInAppMessageEvent event ) {
            // A null result, for an unknown id or one outside its window, makes showInAppMessage
            // do nothing.
            InAppMessage inAppMessage = getInAppMessageById( event.getInAppMessageId() );
            showInAppMessage( inAppMessage );
        }

        @Subscribe
        public void onClearPopupEvent( ClearStatusPopupsEvent event ) {
            // Only the forced-upgrade and maintenance dialogs are closed here. The soft-upgrade
            // dialog and the progress dialog stay.
            if( forcedUpgradeDialog != null ) {
                forcedUpgradeDialog.dismiss();
            }
            if( maintenanceModeDialog != null ) {
                maintenanceModeDialog.dismiss();
            }
        }
    }

    /**
     * A delayed showErrorBanner call whose arguments are fixed when it is built. showErrorBanner
     * builds it to hide the banner, with no display time, so running it queues no further timer.
     */
    private class ErrorRunnable implements Runnable {
        private final boolean show;
        private final String message;
        private final long duration;
        private final long errorShownDuration;

        public ErrorRunnable( boolean show, String message, long duration, long errorShownDuration ) {
            this.show = show;
            this.message = message;
            this.duration = duration;
            this.errorShownDuration = errorShownDuration;
        }

        @Override
        public void run() {
            showErrorBanner( show, message, duration, errorShownDuration );
            // Cleared after running, so the next error does not try to remove a callback that has
            // already fired.
            errorRunnable = null;
        }
    }
}
