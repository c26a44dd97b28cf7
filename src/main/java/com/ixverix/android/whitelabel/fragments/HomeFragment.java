/*
 * Drives the app's home screen: it toggles the create-account card, the loyalty card, the
 * favorites row, the main order button and a horizontal pager of up to three upcoming orders,
 * based on login state, merchant options and app-setting keys. Data arrives through async Response
 * callbacks from the SDK managers and through Otto bus events, and both re-run the same init and
 * display methods, so those methods check for a null binding after the view is destroyed. The
 * order-ahead path runs initOrderAheadList, then showPendingOrders, which fetches missing stores
 * into futureOrderStores, then displayPendingOrders, which filters, sorts and binds the adapter.
 * While the pager was showing at resume, its rows are re-bound every ten seconds so the countdowns
 * stay current. Order-mode choices from the bottom sheet and reorders send the user on to store,
 * address or menu screens.
 */
package com.ixverix.android.whitelabel.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFavoriteOrdersListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.ReceiptActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.data.OrderHistoryData;
import com.ixverix.android.cardfreecomponents.dialogs.CAFNotifyArrivalDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteItemsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteOrdersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.PendingOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.StartOrderEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFLoyaltyFragment;
import com.ixverix.android.cardfreecomponents.fragments.MainOrderInitBottomSheetDialogFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.CAFNotifyArrivalClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnReorderClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.OnStartOrderListener;
import com.ixverix.android.cardfreecomponents.interfaces.OrderSelectorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFReorderRouter;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CirclePagerIndicatorDecoration;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.DeliveryData;
import com.ixverix.android.sdk.cart.order.NotifyData;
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
import com.ixverix.android.sdk.settings.objects.CheckInOption;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.Address;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.WhiteLabelApplication;
import com.ixverix.android.whitelabel.databinding.HomeFragmentBinding;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/*
    Home fragment. This fragment controls the home page of the app.
 */

public class HomeFragment extends CAFFragment implements CAFOnHeaderClickListener, CAFOnReorderClickListener, AddItemsTaskInterface, OrderSelectorInterface {

    public static final String TAG = "HomeFragment";

    /**
     * Request code used when opening the registration landing screen; onActivityResult acts only
     * on results that carry this code.
     */
    private static final int LOGIN_REQUEST = 3;

    //region Private instance variables

    private HomeFragmentBinding binding;

    /**
     * Set by reorder to the router it last started, replacing any earlier router.
     */
    private CAFReorderRouter pendingReorder;
    /**
     * Cache of stores for upcoming orders, keyed by store id. A key mapped to null means a lookup
     * is in flight or the store was not returned. displayPendingOrders skips orders whose store
     * maps to null, and showPendingOrders never requests an id that is already a key.
     */
    private final HashMap<String, Store> futureOrderStores = new HashMap<>();

    /**
     * Created lazily on the first resume with a visible pager; onPause removes the runnable from
     * it so the repeating refresh stops.
     */
    private Handler refreshHandler = null;
    /**
     * Self-reposting task that re-binds the order-ahead adapter. It is kept in a field so onPause
     * can cancel exactly this callback, and refreshUI reuses the same instance.
     */
    private Runnable refreshRunnable = null;
    /**
     * Milliseconds between countdown refreshes of the order-ahead rows: 10000 ms is ten seconds.
     */
    private final int delay = 10000;
    //endregion

    //region Fragment lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding is released in onDestroyView, so every callback that can fire after that
        // point checks it for null before touching views.
        binding = HomeFragmentBinding.inflate(inflater,container,false);

        // Create and add loyalty fragment.
        getChildFragmentManager().beginTransaction()
                .add(R.id.loyaltyContainer, new CAFLoyaltyFragment(), "CAFLoyaltyFragment")
                .commit();

        // Logged-in users have their order-ahead list and favorites fetched; guests get the cached
        // guest order path and the sign-up card instead. onResume runs right after this and
        // re-applies its own visibility rules, so those decide what the user finally sees.
        if (OauthManager.INSTANCE.isLoggedIn()) {

            binding.createAccountCard.setVisibility(View.GONE);
            initOrderAheadList();
            initFavoriteOrderList();

            // If loyalty is enabled in merchant options and if loyalty is enabled on the home screen... show card.
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            User user = UserManager.INSTANCE.getUserData();
            // Shown only when CardFree loyalty and its home-screen card are both on, and
            // enrollment is either allowed or already done; a missing options object hides it.
            // refreshUI checks getLoyaltyEnabled and getPublicEnrollmentEnabled instead, and its
            // result replaces this one on resume.
            if (merchantOptions != null && merchantOptions.getCardFreeLoyaltyEnabled()
                    && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyMobileHomeScreenCardEnabled()) {
                if (merchantOptions.getAllowLoyaltyEnrollment() || (user != null && user.getEnrolledInLoyalty())) {
                    binding.loyaltyContainer.setVisibility(View.VISIBLE);
                }else{
                    binding.loyaltyContainer.setVisibility(View.GONE);
                }
            } else {
                binding.loyaltyContainer.setVisibility(View.GONE);
            }

        } else {
            // Reset order ahead
            initOrderAheadList();
            // For a guest, initOrderAheadList only fetches asynchronously, so the pager is emptied
            // and hidden now and comes back only if the guest order qualifies.
            binding.orderAheadPager.setAdapter(null);
            binding.orderAheadContainer.setVisibility(View.GONE);

            binding.loyaltyContainer.setVisibility(View.GONE);
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            // Guests see the sign-up card only when the merchant turns on the home-screen register
            // card.
            if (merchantOptions != null && merchantOptions.getRegisterMobileHomeScreenCardEnabled()) {
                binding.createAccountCard.setVisibility(View.VISIBLE);
            }else{
                binding.createAccountCard.setVisibility(View.GONE);
            }
            // Fills in the card text, and may hide the card again when sign-up is off or no
            // content exists, overriding the visibility just set.
            updateCreateAccountCard();
        }

        updateLoyaltyArrow();
        initOnClicks();

        return binding.getRoot();
    }

    /**
     * Wires the two fixed click targets. The main order button's listener is set separately in
     * refreshMainOrderCta because its action depends on settings.
     */
    private void initOnClicks() {
        binding.createAccountButton.setOnClickListener(v -> onCreateAccountButtonClick());
        binding.favoriteOrdersTitle.setOnClickListener(v -> onFavoriteOrdersTitleClick());
    }

    /**
     * Picks the content key from the loyalty options: the loyalty variant when loyalty is on and
     * the user can enroll publicly or is already enrolled, otherwise the standard one. With
     * content present and sign-up enabled, it fills the title, subtitle, button and optional logo
     * from the metadata; otherwise it hides the whole card. The guest sign-in link below is set up
     * in both cases.
     */
    private void updateCreateAccountCard() {
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        ContentData contentData = null;

        if(merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled()
                && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() || (user != null && user.getEnrolledInLoyalty()))){
            contentData = getContentData("HomeScreenLoyaltyCard");
        }else{
            contentData = getContentData("HomeScreenStandardCard");
        }

        if (contentData != null && merchantOptions != null && merchantOptions.getSignUpEnabled()) {
            MetaData metaData = contentData.getMetaData();
            if(metaData != null){
                binding.createAccountTitle.setText(metaData.getSignUpTitle());
                binding.createAccountSubtitle.setText(metaData.getSignUpDescription());
                // A null or empty description collapses the subtitle so no blank line remains.
                binding.createAccountSubtitle.setVisibility(metaData.getSignUpDescription() == null || metaData.getSignUpDescription().length() == 0 ? View.GONE : View.VISIBLE);
                binding.createAccountButton.setText(metaData.getSignUpButtonCta());
                if(metaData.getSignUpImageUrl() != null){
                    binding.createAccountLogo.setVisibility(View.VISIBLE);
                    // The logo is loaded through Glide and scaled with fitCenter into a 105 by 105
                    // dp target, converted to pixels for the device.
                    ImageUtil.loadRequestInto(
                            ImageUtil.loadImage(GlideApp.with(this), metaData.getSignUpImageUrl())
                                    .apply(new RequestOptions()
                                    .override(CAFUtility.convertDpToPixels(getContext(), 105), CAFUtility.convertDpToPixels(getContext(), 105)).fitCenter()),
                            binding.createAccountLogo);
                }else{
                    binding.createAccountLogo.setVisibility(View.GONE);
                }
            }
        }else{
            // Without content, or with sign-up disabled, the card is hidden even if the caller
            // just made it visible.
            binding.createAccountCard.setVisibility(View.GONE);
        }

        // The guest sign-in link is shown every time, even when the card above has been hidden.
        binding.guestSignIn.setVisibility(View.VISIBLE);
        // The sign-in message is made a Spannable so CAFUtility can attach the clickable span; the
        // sign-in button string is passed as the last argument.
        Spannable spannableString = Spannable.Factory.getInstance().newSpannable(getString(R.string.loggedOutInfoContainerSignInMessage));
        CAFUtility.setSpannable(binding.guestSignIn, spannableString, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The activity is checked because the span can be tapped while the fragment is
                // detaching; the login screen fades in.
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Removes the default link underline and paints the span in the primary1 color
                // resource.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        }, getString(R.string.loggedOutInfoContainerSignInButton));
        // A LinkMovementMethod is needed for the TextView to pass taps on to the ClickableSpan.
        binding.guestSignIn.setMovementMethod(new LinkMovementMethod());

    }

    /**
     * Opens registration for a result under LOGIN_REQUEST, so a completed sign-up can be turned
     * into a LoggedInEvent in onActivityResult.
     */
    public void onCreateAccountButtonClick(){
        if (getActivity() != null) {
            startActivityForResult(new Intent(getActivity(), RegistrationLandingActivity.class), LOGIN_REQUEST);
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * Passes the hidden flag on to the loyalty child fragment. When this fragment becomes visible
     * again, it refreshes the main order button and, in most cases, the favorites row.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Notify loyalty fragment.
        Fragment loyaltyFragment = getChildFragmentManager().findFragmentById(R.id.loyaltyContainer);
        if (loyaltyFragment != null) {
            loyaltyFragment.onHiddenChanged(hidden);
        }

        if(!hidden){
            refreshMainOrderCta();
            // Favorites are redisplayed unless the active order still has the Created status; that
            // same status also hides the main order button in refreshMainOrderCta.
            if(OrderManager.INSTANCE.getActiveOrder() == null || !OrderManager.INSTANCE.getActiveOrder().getStatus().equalsIgnoreCase("Created")){
                displayFavoriteOrders();
            }
        }
    }

    /**
     * Every return to the foreground rebuilds visibility and data through refreshUI.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUI();
    }

    /**
     * Restarts the ten-second row refresh when the pager is visible and re-applies card visibility
     * for the login state. It then refreshes the order button and favorites and rebuilds the
     * order-ahead list, from cached future orders when logged in or from the cached guest order
     * otherwise.
     */
    private void refreshUI(){
        // Only a visible pager gets the repeating refresh; if the pager is hidden at resume, no
        // timer runs until a later resume finds it showing.
        if(binding.orderAheadContainer.getVisibility() == View.VISIBLE) {
            if(binding.orderAheadPager.getAdapter() != null) {
                ((OrderAheadAdapter) binding.orderAheadPager.getAdapter()).notifyDataSetChanged();
            }
            if(refreshHandler == null){
                refreshHandler = new Handler();
            }
            if(refreshRunnable == null){
                refreshRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if(binding.orderAheadPager.getAdapter() != null){
                            ((OrderAheadAdapter) binding.orderAheadPager.getAdapter()).notifyDataSetChanged();
                        }
                        // Reposts itself on each run, giving one tick every delay ms until onPause
                        // removes the callback.
                        refreshHandler.postDelayed(this, delay);
                    }
                };
            }
            // The first tick comes one delay after resume; the notify above handles the immediate
            // refresh.
            refreshHandler.postDelayed(refreshRunnable, delay);
        }

        // If loyalty is enabled in merchant options and if loyalty is enabled on the home screen... show card.
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        if(OauthManager.INSTANCE.isLoggedIn()){
            // Logged-in loyalty rule: loyalty enabled, its home-screen card enabled, and either
            // public enrollment or existing enrollment. A null options or loyalty-options object
            // hides the card.
            if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() && merchantOptions.getLoyaltyOptions().getLoyaltyMobileHomeScreenCardEnabled()
                    && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() || (user != null && user.getEnrolledInLoyalty()))) {
                binding.loyaltyContainer.setVisibility(View.VISIBLE);
            } else {
                binding.loyaltyContainer.setVisibility(View.GONE);
            }
            binding.createAccountCard.setVisibility(View.GONE);

        }else{
            if(merchantOptions != null && merchantOptions.getRegisterMobileHomeScreenCardEnabled()){
                binding.createAccountCard.setVisibility(View.VISIBLE);
            }else{
               binding.createAccountCard.setVisibility(View.GONE);
            }
            updateCreateAccountCard();
            binding.loyaltyContainer.setVisibility(View.GONE);
        }

        refreshMainOrderCta();
        displayFavoriteOrders();

        if(OauthManager.INSTANCE.isLoggedIn()){
            // refreshOrderAheadList uses whatever future orders OrderManager already holds; it
            // does not fetch.
            refreshOrderAheadList();
        }else{
            // For guests, the order cached by id is checked again against its status and pickup
            // time.
            refreshNonLoggedInOrderAheadList();
            updateCreateAccountCard();
        }

        updateLoyaltyArrow();
    }

    /**
     * Sets the main button's label, listener and visibility from two inputs: the client config's
     * single-scan flag and the disable-ordering app setting, which counts as on only when it
     * equals true, ignoring case. With both on, a visible scan button. With single scan on and
     * ordering allowed, or with both off, an order button that is hidden while the active order
     * has the Created status. With single scan off and ordering disabled, the scan listener is
     * attached but the button is hidden.
     */
    private void refreshMainOrderCta(){
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Starts empty, so a missing setting behaves like ordering enabled and equalsIgnoreCase
        // below never sees null.
        String singleScanEnabled = "";
        if(appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null){
            singleScanEnabled = appSettings.getResourceFromKey("disable-ordering");
        }
        CAFConfig config = WhiteLabelApplication.getInstance().getClientConfiguration();
        if(config.isSingleScanEnabled() && singleScanEnabled != null && singleScanEnabled.equalsIgnoreCase("true")){
            binding.orderText.setText(R.string.homeScreenScanButton);
            binding.mainOrderCTA.setVisibility(View.VISIBLE);
            binding.mainOrderCTA.setOnClickListener(v -> onMainScanCTAClick());
        }else if(config.isSingleScanEnabled()){
            binding.orderText.setText(R.string.homeScreenOrderButton);
            binding.mainOrderCTA.setOnClickListener(v -> onMainOrderCTAClick());
            if(OrderManager.INSTANCE.getActiveOrder() != null && OrderManager.INSTANCE.getActiveOrder().getStatus().equalsIgnoreCase("Created")){
                binding.mainOrderCTA.setVisibility(View.GONE);
            }else{
                binding.mainOrderCTA.setVisibility(View.VISIBLE);
            }
        }else if(!config.isSingleScanEnabled() && singleScanEnabled.equalsIgnoreCase("true")){
            binding.orderText.setText(R.string.homeScreenScanButton);
            binding.mainOrderCTA.setVisibility(View.GONE);
            binding.mainOrderCTA.setOnClickListener(v -> onMainScanCTAClick());
        }else{
            binding.orderText.setText(R.string.homeScreenOrderButton);
            binding.mainOrderCTA.setOnClickListener(v -> onMainOrderCTAClick());
            if(OrderManager.INSTANCE.getActiveOrder() != null && OrderManager.INSTANCE.getActiveOrder().getStatus().equalsIgnoreCase("Created")){
                binding.mainOrderCTA.setVisibility(View.GONE);
            }else{
                binding.mainOrderCTA.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-reads the current store and its merchant content before continuing with listener.proceed.
     * The two requests run in parallel and share a counter that starts at 2. Whichever callback
     * brings it to 0 hides the progress dialog and proceeds, whether the calls succeeded or
     * failed. With no current store the listener proceeds at once, and a null listener is allowed.
     */
    private void refreshCurrentStore(OnStartOrderListener listener){
        Store currentStore = StoreManager.INSTANCE.getCurrentStore();
        if (currentStore != null) {
            // Refresh the current store details and merchant content, then proceed once both calls finish
            AtomicInteger count = new AtomicInteger(2);
            List<String> storeIds = new ArrayList<>();
            storeIds.add(currentStore.getStoreId());
            showProgressDialog();
            StoreManager.INSTANCE.retrieveStoresById(storeIds, new Response() {
                @Override
                public void complete(Object data) {
                    List<Store> stores = StoreManager.INSTANCE.getStoresById();
                    // The store returned by id replaces the current store only when the list is
                    // non-empty; otherwise the old store object stays current.
                    if (stores != null && stores.size() > 0) {
                        StoreManager.INSTANCE.setCurrentStore(stores.get(0));
                    }
                    // Example: the store call finishes first and takes the count from 2 to 1, so
                    // nothing happens yet; the content call then takes it to 0 and proceeds.
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();
                        if(listener != null){
                            listener.proceed();
                        }
                    }
                }

                @Override
                public void error(Throwable t) {
                    hideProgressDialog();
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();
                        if(listener != null){
                            listener.proceed();
                        }
                    }
                }
            });
            AppSettingsManager.INSTANCE.retrieveMerchantContent(currentStore, new Response() {
                @Override
                public void complete(Object data) {
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();
                        if(listener != null){
                            listener.proceed();
                        }
                    }
                }

                @Override
                public void error(Throwable t) {
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();
                        if(listener != null){
                            listener.proceed();
                        }
                    }
                }
            });
        }else{
            if(listener != null){
                listener.proceed();
            }
        }
    }

    /**
     * Stops the row refresh loop so the adapter is not re-bound while the fragment is out of the
     * foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(refreshHandler != null && refreshRunnable != null){
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the view binding so the destroyed view hierarchy can be released; the async
        // callbacks check for this null.
        binding = null;
    }

    /**
     * Handles only results of the registration flow. Result codes 4097, 4098 and 4099 are treated
     * alike and post a LoggedInEvent, which onLoggedInEvent uses to rebuild the logged-in content
     * when this fragment is subscribed. Any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST) {
            switch(resultCode) {
                case 4097:
                case 4098:
                case 4099:
                    post(new LoggedInEvent());
                    break;
            }
        }
    }

    //endregion

    //region Favorite orders

    public void onFavoriteOrdersTitleClick() {
        // Opens the full favorites list. requireActivity throws if the fragment is detached,
        // unlike the getActivity checks used elsewhere in this class.
        requireActivity().startActivity(new Intent(getActivity(), CAFFavoriteOrdersListActivity.class));
    }

    //endregion

    //region Listeners and callbacks

    @Override
    public void onHeaderButtonClick(int button) {
        // Header buttons 1 and 3 close the host activity; every other button id does nothing.
        switch (button) {
            case 1:
            case 3:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderIconClick(int icon) {
        // Any header icon switches the home host to tab index 0, whichever icon was tapped.
        post(new GoToHomeTabEvent(getActivity(), 0));
    }

    /**
     * Shows the order-mode bottom sheet with this fragment as its OrderSelectorInterface, so the
     * sheet's choices come back to the on...Click methods below. Nothing is shown when there is no
     * fragment manager.
     */
    public void onMainOrderCTAClick(){
        MainOrderInitBottomSheetDialogFragment dialogFragment = new MainOrderInitBottomSheetDialogFragment(this);
        if(getFragmentManager() != null) {
            dialogFragment.show(getFragmentManager(), dialogFragment.getTag());
        }
    }

    /**
     * A StartOrderEvent from elsewhere opens the same bottom sheet as the main button.
     */
    @Subscribe
    public void onStartOrderEvent(StartOrderEvent event){
        onMainOrderCTAClick();
    }

    /**
     * The scan action switches the home host to tab index 8 instead of opening the order sheet.
     */
    public void onMainScanCTAClick(){
        bus.post(new GoToHomeTabEvent(getActivity(), 8));
    }

    //region OrderSelectorInterface

    @Override
    public void onDineInClick() {
        // Unless merchant options say to keep the last chosen location, the current store is
        // cleared so the user picks again; with no merchant options, the store is kept.
        if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && !AppSettingsManager.INSTANCE.getMerchantOptions().getUseLastSelectedLocation()) {
            StoreManager.INSTANCE.setCurrentStore(null);
        }
        // The chosen mode is stored on CAFApplication before navigating, so later screens read it
        // from there.
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DINE_IN));
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // The setting counts only when it is present and equals true, ignoring case; a missing
        // setting takes the menu-first path below.
        boolean isCAFMenuProceed = appSettings != null && appSettings.getResourceFromKey("location-required-to-view-menu") != null && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
        if(isCAFMenuProceed) {
            // With stores enabled, dine-in goes to tab index 2; without stores, the menu opens
            // directly.
            if(CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()){
                post(new GoToHomeTabEvent(getActivity(), 2));
            }else {
                dineInProceed();
            }
        }else{
            // Menu-first path: the delivery address is cleared, and the menu opens only after
            // refreshCurrentStore has finished both of its requests. SINGLE_TOP with
            // REORDER_TO_FRONT brings an existing menu activity forward instead of stacking a new
            // one.
            CAFApplication.getInstance().setDeliveryAddress(null);
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            refreshCurrentStore(() -> startActivity(intent));
        }
    }

    /**
     * Opens the menu for a result with request code 0; this fragment's onActivityResult acts only
     * on LOGIN_REQUEST.
     */
    private void dineInProceed() {
        Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPickupClick() {
        // Same store-reset rule as dine-in.
        if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && !AppSettingsManager.INSTANCE.getMerchantOptions().getUseLastSelectedLocation()) {
            StoreManager.INSTANCE.setCurrentStore(null);
        }
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.TAKE_OUT));
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isCAFMenuProceed = appSettings != null && appSettings.getResourceFromKey("location-required-to-view-menu") != null && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
        if(isCAFMenuProceed) {
            // Location-first pickup goes through takeOutProceed, which depends on whether stores
            // are enabled.
            takeOutProceed();
        }else{
            CAFApplication.getInstance().setDeliveryAddress(null);
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            refreshCurrentStore(() -> startActivity(intent));
        }
    }

    /**
     * Goes to tab index 2 when stores are enabled; otherwise the menu opens with no flags and no
     * store refresh.
     */
    private void takeOutProceed() {
        if(CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()){
            post(new GoToHomeTabEvent(getActivity(), 2));
        }else{
            startActivity(new Intent(getActivity(), CAFMenuActivity.class));
        }
    }

    @Override
    public void onDeliveryClick() {
        // Delivery always starts clean, with no address and no current store, whatever the
        // merchant option says. Merchant payment gateways are requested again with null arguments.
        CAFApplication.getInstance().setDeliveryAddress(null);
        StoreManager.INSTANCE.setCurrentStore(null);
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(null, null);
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.DELIVERY));
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isCAFMenuProceed = appSettings != null && appSettings.getResourceFromKey("location-required-to-view-menu") != null && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
        // Location-first delivery asks for an address before any menu is shown.
        if(isCAFMenuProceed) {
            startActivity(new Intent(getContext(), CAFDeliveryAddressListActivity.class));
        }else{
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            refreshCurrentStore(() -> startActivity(intent));
        }
    }

    @Override
    public void onCateringClick() {
        // Catering keeps the current store, unlike delivery and shipping, and shares the pickup
        // routing.
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.CATERING));
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isCAFMenuProceed = appSettings != null && appSettings.getResourceFromKey("location-required-to-view-menu") != null && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
        if(isCAFMenuProceed) {
            takeOutProceed();
        }else{
            CAFApplication.getInstance().setDeliveryAddress(null);
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            refreshCurrentStore(() -> startActivity(intent));
        }
    }

    @Override
    public void onShippingClick() {
        // Shipping resets exactly as delivery does; only the stored order mode differs.
        CAFApplication.getInstance().setDeliveryAddress(null);
        StoreManager.INSTANCE.setCurrentStore(null);
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(null, null);
        CAFApplication.getInstance().setOrderData(new OrderData(OrderData.PICKUP_TYPE.SHIPPING));
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        boolean isCAFMenuProceed = appSettings != null && appSettings.getResourceFromKey("location-required-to-view-menu") != null && appSettings.getResourceFromKey("location-required-to-view-menu").equalsIgnoreCase("true");
        if(isCAFMenuProceed) {
            startActivity(new Intent(getContext(), CAFDeliveryAddressListActivity.class));
        }else{
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            refreshCurrentStore(() -> startActivity(intent));
        }
    }

    //endregion

    //region Bus events

    @Subscribe
    public void onLoggedInEvent(LoggedInEvent event) {

        // Clears everything guest-specific first: the pager, the favorites row with its arrow
        // reset, and the create-account card. Loyalty visibility then follows the same rule as
        // refreshUI.
        binding.orderAheadPager.setAdapter(null);
        binding.orderAheadContainer.setVisibility(View.GONE);

        binding.favoriteOrdersContainer.setVisibility(View.GONE);
        binding.favoriteOrdersTitleArrow.setImageResource(R.drawable.wl_arrow_right);

        binding.createAccountCard.setVisibility(View.GONE);

        // If loyalty is enabled in merchant options and if loyalty is enabled on the home screen... show card.
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        User user = UserManager.INSTANCE.getUserData();
        if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() && merchantOptions.getLoyaltyOptions().getLoyaltyMobileHomeScreenCardEnabled()
                && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() || (user != null && user.getEnrolledInLoyalty()))) {
            binding.loyaltyContainer.setVisibility(View.VISIBLE);
        } else {
            binding.loyaltyContainer.setVisibility(View.GONE);
        }

        // Both fetches are asynchronous; the pager and favorites come back only when their
        // callbacks find data.
        initOrderAheadList();
        initFavoriteOrderList();
        updateLoyaltyArrow();
    }

    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {

        // Logout hides the pager, favorites and loyalty, then shows the sign-up card if the
        // merchant enables it and refills its text.
        binding.orderAheadPager.setAdapter(null);
        binding.orderAheadContainer.setVisibility(View.GONE);

        binding.favoriteOrdersContainer.setVisibility(View.GONE);
        binding.loyaltyContainer.setVisibility(View.GONE);

        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if(merchantOptions != null && merchantOptions.getRegisterMobileHomeScreenCardEnabled()){
            binding.createAccountCard.setVisibility(View.VISIBLE);
        }else{
            binding.createAccountCard.setVisibility(View.GONE);
        }

        updateCreateAccountCard();
        updateLoyaltyArrow();
    }

    @Subscribe
    public void onPendingOrderRetrievedEvent(PendingOrderRetrievedEvent event) {
        // A newly retrieved pending order triggers a full rebuild. The adapter and every indicator
        // decoration are removed before the list is fetched again, so the rebuilt pager starts
        // without the previous rows or indicator.
        binding.orderAheadPager.setAdapter(null);
        // Decorations are removed from index 0 until none remain, because the count drops with
        // each removal.
        while(binding.orderAheadPager.getItemDecorationCount() > 0){
            binding.orderAheadPager.removeItemDecorationAt(0);
        }
        initOrderAheadList();
    }

    //endregion

    //region Pending order list

    private void refreshOrderAheadList(){
        // Called from an async callback, so the view may already be gone.
        if(binding == null){
            return;
        }

        // At most three future orders are passed on: with five orders, subList(0,3) keeps indices
        // 0 to 2. An empty list hides the pager, and a null list leaves it as it was.
        if(OrderManager.INSTANCE.getFutureOrders() != null) {
            if (OrderManager.INSTANCE.getFutureOrders().size() >= 3) {
                List<Order> firstThreeOrders = OrderManager.INSTANCE.getFutureOrders().subList(0,3);
                showPendingOrders(firstThreeOrders);
            }else if(OrderManager.INSTANCE.getFutureOrders().size() > 0){
                showPendingOrders(OrderManager.INSTANCE.getFutureOrders());
            }else{
                binding.orderAheadPager.setAdapter(null);
                binding.orderAheadContainer.setVisibility(View.GONE);
            }
        }
    }

    private void refreshNonLoggedInOrderAheadList(){
        // For guests, only the single order last fetched by id is considered. No order, or an
        // order whose status is Cancelled or Created, clears that cached order and returns without
        // changing the pager.
        Order currentOrder = OrderManager.INSTANCE.getOrderById();
        if(currentOrder == null || (currentOrder.getStatus() != null && (currentOrder.getStatus().equalsIgnoreCase("Cancelled") || currentOrder.getStatus().equalsIgnoreCase("Created")))){
            OrderManager.INSTANCE.setOrderById(null);
            return;
        }

        // Only take-out, curbside and delivery guest orders that have a store id are passed on;
        // displayPendingOrders also accepts drive-thru.
        if(currentOrder.getFulfillmentType() != null &&
                (OrderData.PICKUP_TYPE.get(currentOrder.getFulfillmentType()) == OrderData.PICKUP_TYPE.TAKE_OUT
                        || OrderData.PICKUP_TYPE.get(currentOrder.getFulfillmentType()) == OrderData.PICKUP_TYPE.CURBSIDE
                        || OrderData.PICKUP_TYPE.get(currentOrder.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY) &&
                currentOrder.getStore() != null && currentOrder.getStore().getStoreId() != null){
            // Validate pickup date
            Date currentDate = Calendar.getInstance().getTime();
            Date pickupDate = currentOrder.getPickupDate();

            // diff is the number of minutes since pickup, negative for future pickups. Integer
            // division makes diff / 60 < 1 true for any future time and for up to 59 minutes past:
            // 59 gives 0 and the order is kept, while 60 gives 1 and it is dropped.
            long diff = (currentDate.getTime() - pickupDate.getTime()) / 60000;
            if(diff / 60 < 1){
                List<Order> singleOrder = new ArrayList<>();
                singleOrder.add(currentOrder);
                // showPendingOrders still filters by store and time, so the order can be dropped
                // there too.
                showPendingOrders(singleOrder);
            }
        }
    }

    /**
     * If the user is logged in, load any future orders, otherwise load the cached guest order.
     */
    private void initOrderAheadList() {
        // Retrieve future orders
        if(OauthManager.INSTANCE.isLoggedIn()){
            // Requested with the arguments 10 and 1; on success the list is rebuilt from
            // OrderManager's cached future orders. Errors other than a revoked token are ignored,
            // which leaves the pager unchanged.
            OrderManager.INSTANCE.retrieveFutureOrders(10, 1, new Response() {
                @Override
                public void complete(Object data) {
                    refreshOrderAheadList();
                }

                @Override
                public void error(Throwable t) {
                    if(t instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        }else{
            // The guest order id comes from the settings cache; an absent or empty id means there
            // is no guest order to show.
            String guestOrderId = (String)AppSettingsManager.INSTANCE.getFromCache("guestorderid");
            if(guestOrderId != null && guestOrderId.length() > 0){
                // Only the completion path updates the pager; a failed lookup changes nothing on
                // screen.
                OrderManager.INSTANCE.retrieveOrderById(guestOrderId, null, new Response() {
                    @Override
                    public void complete(Object data) {
                        refreshNonLoggedInOrderAheadList();
                    }

                    @Override
                    public void error(Throwable t) {
                        if(t instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });
            }
        }
    }

    /**
     * Show the pending orders in the order ahead list
     * @param futureOrders list of future orders to show
     */
    private void showPendingOrders(final List<Order> futureOrders) {
        // Make sure to get any store information that was not included in the order details
        List<String> storeIds = new ArrayList<>();
        // Each store id not yet a key is queued and mapped to null at once, so a second call made
        // before the response arrives does not request it again.
        for (Order order : futureOrders) {
            if (order.getStore() != null && order.getStore().getStoreId() != null && !futureOrderStores.containsKey(order.getStore().getStoreId())) {
                storeIds.add(order.getStore().getStoreId());
                futureOrderStores.put(order.getStore().getStoreId(), null);
            }
        }
        if(storeIds.size() > 0) {
            // One request covers every missing store; on completion the result is read from
            // StoreManager, not from the callback data.
            StoreManager.INSTANCE.retrieveStoresById(storeIds, new Response() {
                @Override
                public void complete(Object data) {

                    List<Store> retrievedStores = StoreManager.INSTANCE.getStoresById();
                    // Stores are cached under their own ids. A requested id missing from the
                    // result stays mapped to null, so its orders stay hidden and that id is not
                    // requested again.
                    for(Store store : retrievedStores){
                        futureOrderStores.put(store.getStoreId(), store);
                    }
                    displayPendingOrders(futureOrders);
                }

                @Override
                public void error(Throwable t) {
                    // On failure the placeholder keys are removed so a later call retries them;
                    // orders for those stores are skipped in this pass.
                    for(String storeId : storeIds){
                        futureOrderStores.remove(storeId);
                    }
                    displayPendingOrders(futureOrders);
                }
            });
        }else{
            // All stores are already known, so the orders display right away without a request.
            displayPendingOrders(futureOrders);
        }
    }

    /**
     * Keeps orders that are take-out, curbside, drive-thru or delivery, have a cached store, and
     * pass the same pickup-time rule as the guest list, stopping after the third kept order. The
     * kept orders are sorted by pickup date and bound to a fresh adapter on a horizontal,
     * page-snapping RecyclerView; when none are kept, the pager is hidden.
     */
    private void displayPendingOrders(List<Order> futureOrders){
        if(binding == null){
            return;
        }

        List<Order> ordersToDisplay = new ArrayList<>();

        // Include order if store exists
        Date currentDate = Calendar.getInstance().getTime();
        for(Order order : futureOrders){
            if((
                    OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.TAKE_OUT
                            || OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.CURBSIDE
                            || OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.DRIVE_THRU
                            || OrderData.PICKUP_TYPE.get(order.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY
                    ) && order.getStore() != null && order.getStore().getStoreId() != null && futureOrderStores.get(order.getStore().getStoreId()) != null){

                // Validate pickup date
                Date pickupDate = order.getPickupDate();

                // Minutes since pickup, negative while still upcoming. Example: a pickup 30
                // minutes from now gives -30, and -30 / 60 is 0, so the order is kept.
                long diff = (currentDate.getTime() - pickupDate.getTime()) / 60000;
                if(diff / 60 < 1){
                    ordersToDisplay.add(order);
                }

                // The cap is checked only after an order passes the filters, so the three kept are
                // the first qualifying orders in input order, not the three earliest; sorting
                // comes afterwards.
                if(ordersToDisplay.size() == 3){
                    break;
                }
            }
        }

        if(ordersToDisplay.size() > 0){
            // Ascending pickup date, so the soonest order is on the first page.
            ordersToDisplay.sort(new OrderDateComparator());
            OrderAheadAdapter adapter = new OrderAheadAdapter(ordersToDisplay);
            binding.orderAheadContainer.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,false);
            binding.orderAheadPager.setLayoutManager(linearLayoutManager);
            // Earlier indicator decorations are removed before a fresh one is added, so only one
            // is attached at a time.
            while(binding.orderAheadPager.getItemDecorationCount() > 0){
                binding.orderAheadPager.removeItemDecorationAt(0);
            }
            binding.orderAheadPager.addItemDecoration(new CirclePagerIndicatorDecoration(getActivity()));
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, and a previous display leaves one behind, so it is cleared before
            // attaching again.
            binding.orderAheadPager.setOnFlingListener(null);
            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(binding.orderAheadPager);
            // A new adapter is set each time, which returns the pager to its first page.
            binding.orderAheadPager.setAdapter(adapter);
        }else{
            binding.orderAheadContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sorts orders by pickup date, earliest first; a null order compares as equal. Both pickup
     * dates must be non-null, because compareTo is called on the first and given the second.
     */
    private static class OrderDateComparator implements Comparator<Order> {
        @Override
        public int compare(Order order1, Order order2) {
            if(order1 == null || order2 == null){
                return 0;
            }

            Date firstOrderDate = order1.getPickupDate();
            Date secondOrderDate = order2.getPickupDate();

            return firstOrderDate.compareTo(secondOrderDate);
        }
    }

    /**
     * Wraps each order in OrderHistoryData and binds one card per order, showing the mode, pickup
     * time and countdown, plus directions, call and arrival buttons. hasButton records for each
     * position whether the arrival button is shown, and a row's spacer collapses when no bound row
     * has the button.
     */
    private class OrderAheadAdapter extends RecyclerView.Adapter<ViewHolder> {

        public static final int TYPE_ORDER = 0;

        /**
         * Filled once in the constructor; its size sets the length of hasButton.
         */
        List<OrderHistoryData> tempOrderHistoryData = new ArrayList<>();

        /**
         * One flag per position, false until that position has been bound.
         */
        private boolean hasButton[];
        private ContentData content;

        public OrderAheadAdapter(List<Order> orders) {
            for(Order order : orders){
                tempOrderHistoryData.add(new OrderHistoryData(order));
            }
            this.hasButton = new boolean[tempOrderHistoryData.size()];
            this.content = CAFUtility.getOrderModeLabelContent();
        }

        public int getCount() {
            if(tempOrderHistoryData != null) {
                return tempOrderHistoryData.size();
            }
            return 0;
        }

        public OrderHistoryData getItem(int position) {
            if(tempOrderHistoryData != null) {
                return tempOrderHistoryData.get(position);
            }
            return null;
        }

        /**
         * Positions serve as ids; since each display creates a new adapter, ids are stable only
         * within one adapter.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ORDER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView adds the row view itself.
            View v = getLayoutInflater().inflate(R.layout.order_ahead_list_item, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Fills one card. The date shown is the estimated delivery time for delivery orders that
         * have delivery data, and the pickup date otherwise. The fulfillment type chooses the
         * label, icon and title, and for pickup-style orders whether the arrival button appears.
         * After that, the date line, countdown, directions, call and receipt actions are wired
         * from the order and its own store.
         */
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

            Order pendingOrder = tempOrderHistoryData.get(position).getOrder();
            Store store = pendingOrder.getStore();

            Date pickupDate;
            if(OrderData.PICKUP_TYPE.get(pendingOrder.getFulfillmentType()) == OrderData.PICKUP_TYPE.DELIVERY){
                if(pendingOrder.getDeliveryData() != null){
                    pickupDate = pendingOrder.getDeliveryData().getEstimatedDeliveryTime();
                }else{
                    pickupDate = pendingOrder.getPickupDate();
                }
            }else {
                pickupDate = pendingOrder.getPickupDate();
            }

            String pickupType = pendingOrder.getFulfillmentType();
            // Pickup-style types, compared ignoring case, are Takeout, Curbside and DriveThrough.
            if(pickupType != null && (pickupType.equalsIgnoreCase("Takeout") || pickupType.equalsIgnoreCase("Curbside")
                    || pickupType.equalsIgnoreCase("DriveThrough"))){

                int orderModeIcon;
                if(pickupType.equalsIgnoreCase("Curbside")){
                    holder.orderTypeText.setText(CAFUtility.getCurbsideLabel(getResources()));
                    orderModeIcon = R.drawable.ic_curbside_black;
                }else if(pickupType.equalsIgnoreCase("DriveThrough")){
                    holder.orderTypeText.setText(CAFUtility.getDriveThruLabel(getResources()));
                    orderModeIcon = R.drawable.ic_drive_thru;
                }else{
                    // Takeout orders in the Catering category get the catering label and icon.
                    if(pendingOrder.getCategory() != null && pendingOrder.getCategory().equalsIgnoreCase("Catering")){
                        holder.orderTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING));
                        orderModeIcon = R.drawable.order_catering;
                    }else {
                        holder.orderTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT));
                        orderModeIcon = R.drawable.order_pickup;
                    }
                }
                holder.orderTypeIcon.setImageDrawable(getResources().getDrawable(orderModeIcon, null));

                holder.orderAheadItemTitle.setText(R.string.readyForPickUp);
                Date pickup = pendingOrder.getPickupDate();

                Date currentDate = Calendar.getInstance().getTime();

                // Minutes until pickup, negative once the pickup time has passed.
                long diff = (pickup.getTime() - currentDate.getTime()) / 60000;
                boolean showMarkAsCheckedInButton = false;
                if(store != null){
                    // Which store flag is checked depends on the order's pickup location: curbside
                    // and drive-thru each have their own flag, and every other location uses the
                    // general on-site flag. Without a store, the button stays hidden.
                    OrderData.PICKUP_TYPE pickupLocation = OrderData.PICKUP_TYPE.get(pendingOrder.getPickupLocation());
                    switch (pickupLocation){
                        case CURBSIDE:
                            showMarkAsCheckedInButton = store.getOnSiteCurbsideNotificationEnabled();
                            break;
                        case DRIVE_THRU:
                            showMarkAsCheckedInButton = store.getOnSiteDriveThroughNotificationEnabled();
                            break;
                        case DELIVERY:
                        case TAKE_OUT:
                        default:
                            showMarkAsCheckedInButton = store.getOnSiteNotificationEnabled();
                            break;
                    }
                }
                // The button also needs the pickup to be less than an hour away or already past,
                // and the customer not yet marked on site. Example: 45 minutes ahead gives 45 / 60
                // = 0, so the button may show; 90 minutes ahead gives 1, so it does not.
                showMarkAsCheckedInButton = showMarkAsCheckedInButton && (diff / 60 < 1) && !pendingOrder.getCustomerOnSite();
                if (showMarkAsCheckedInButton) {
                    holder.arrivedButton.setVisibility(View.VISIBLE);
                    holder.buttonSpacer.setVisibility(View.GONE);
                    // A new listener tied to this row's order is attached on every bind.
                    holder.arrivedButton.setOnClickListener(new ArrivedClickListener(pendingOrder));
                    this.hasButton[position] = true;
                } else {
                    holder.arrivedButton.setVisibility(View.GONE);
                    holder.buttonSpacer.setVisibility(View.VISIBLE);
                    this.hasButton[position] = false;
                }

            }else if(pickupType != null && pickupType.equalsIgnoreCase("delivery")) {
                // Delivery cards never offer the arrival button.
                holder.orderTypeText.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY));
                holder.orderTypeIcon.setImageDrawable(getResources().getDrawable(R.drawable.order_delivery, null));
                holder.orderAheadItemTitle.setText(R.string.deliveryTime);
                holder.arrivedButton.setVisibility(View.GONE);
                holder.buttonSpacer.setVisibility(View.VISIBLE);
                this.hasButton[position] = false;
            }else{
                // Any other type shows the raw fulfillment type text, no icon and the pickup
                // title.
                holder.orderTypeText.setText(pickupType);
                holder.orderTypeIcon.setImageDrawable(null);
                holder.orderAheadItemTitle.setText(R.string.readyForPickUp);
                holder.arrivedButton.setVisibility(View.GONE);
                holder.buttonSpacer.setVisibility(View.VISIBLE);
                this.hasButton[position] = false;
            }

            // After this position is marked, the spacer is removed when no position bound so far
            // has the button; positions not yet bound count as false.
            if (this.hasButton.length > 0) {

                boolean showButton = false;
                for (int i = 0; i < this.hasButton.length; i++) {
                    showButton = showButton || this.hasButton[i];
                }

                if (!showButton) holder.buttonSpacer.setVisibility(View.GONE);
            }

            // The date line and countdown need both a date and a guest name; otherwise the card
            // just says the order is ready.
            if (pickupDate != null && pendingOrder.getGuestName() != null) {
                String dateText;
                Date currentDate = Calendar.getInstance().getTime();
                // Today is detected by matching the year, month and day fields in the device time
                // zone; any other day is shown as a short month and day in US format.
                if (currentDate.getYear() == pickupDate.getYear() && currentDate.getMonth() == pickupDate.getMonth()
                        && currentDate.getDate() == pickupDate.getDate()) {
                    dateText = getString(R.string.homePendingToday);
                } else {
                    dateText = new SimpleDateFormat("MMM dd", Locale.US).format(pickupDate);
                }

                // The time of day is formatted in the store's time zone when there is a store,
                // otherwise in the device zone, for example 5:30PM.
                SimpleDateFormat format = new SimpleDateFormat("h:mmaa", Locale.US);
                if(store != null) {
                    format.setTimeZone(TimeZone.getTimeZone(store.getTimezone()));
                }
                String pickupTime = format.format(pickupDate);
                // The string resource receives the day text and the time as its two format
                // arguments.
                String message = String.format(Locale.getDefault(), getString(R.string.homePendingMessage), dateText, pickupTime);
                holder.orderPickupTime.setText(message);

                long current = Calendar.getInstance().getTime().getTime();
                long pickup = pickupDate.getTime();
                // The countdown splits the minutes left into days, hours and minutes. Example:
                // 1530 minutes gives 25 hours and 30 minutes, then 1 day and 1 hour, shown as in 1
                // day 1 hour 30 minutes.
                long diff = (pickup - current) / 60000;

                long minutes = diff;
                long hours = minutes / 60;
                long days = 0;

                minutes = minutes - (hours * 60);

                // Only more than 23 hours rolls into days, so 23 hours stays as hours.
                if (hours > 23) {
                    days += hours / 24;
                    hours = hours % 24;
                }

                StringBuilder timeString = new StringBuilder("in ");
                if (days > 0) {
                    if (days != 1) {
                        timeString.append(days).append(" days ");
                    } else {
                        timeString.append(days).append(" day ");
                    }
                }
                if (hours > 0) {
                    if (hours != 1) {
                        timeString.append(hours).append(" hours ");
                    } else {
                        timeString.append(hours).append(" hour ");
                    }
                }
                if (minutes > 0) {
                    if (minutes != 1) {
                        timeString.append(minutes).append(" minutes");
                    } else {
                        timeString.append(minutes).append(" minute");
                    }
                }

                holder.orderPickupCountdown.setText(timeString.toString());

                // Zero or negative time left, including a pickup already past, replaces the
                // countdown with the ready text.
                if (days <= 0 && hours <= 0 && minutes <= 0) {
                    holder.orderPickupCountdown.setText(getResources().getString(R.string.orderIsReady));
                }
            }else{
                holder.orderPickupCountdown.setText(getResources().getString(R.string.orderIsReady));
            }

            // Directions need store coordinates; without them the button is hidden.
            if(store != null && store.getCoordinates() != null) {
                holder.directionsButton.setVisibility(View.VISIBLE);
                holder.directionsButton.setOnClickListener(v -> {
                    StringBuilder positionBuilder = new StringBuilder("geo:");
                    if (store.getCoordinates() != null) {
                        positionBuilder.append(store.getCoordinates().getLatitude()).append(",").append(store.getCoordinates().getLongitude()).append("?q=");
                    } else {
                        positionBuilder.append("0,0?q=");
                    }
                    if (store.getAddress() != null) {
                        positionBuilder.append(store.getAddress().getLine1().replaceAll(" ", "+").toLowerCase()).append("+");
                        positionBuilder.append(store.getAddress().getCity().replaceAll(" ", "+").toLowerCase());
                        positionBuilder.append(",").append(store.getAddress().getState());
                    }
                    Uri gmmIntentUri = Uri.parse(positionBuilder.toString());
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    try {
                        startActivity(mapIntent);
                    } catch (Exception e) {
                        post(new ErrorEvent(getString(R.string.errorGoogleMaps), null));
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying launch Google Maps", e);
                    }
                });
            }else{
                holder.directionsButton.setVisibility(View.GONE);
            }

            // A literal string "null" from the API counts as no phone number.
            if(store != null && store.getPhoneNumber() != null && !store.getPhoneNumber().equals("null")) {
                holder.callButton.setVisibility(View.VISIBLE);
                holder.callButton.setOnClickListener(v -> {

                    binding.favoriteOrdersTitleArrow.setImageResource(R.drawable.wl_arrow_right);
                    // ACTION_DIAL opens the dialer with the number filled in; placing the call is
                    // left to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhoneNumber()));
                    startActivity(intent);
                });
            }else{
                holder.callButton.setVisibility(View.GONE);
            }

            // Tapping the card body opens the receipt for this order, flagged as pending, with
            // pickup info shown and the order button hidden.
            holder.orderBodyContainer.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), ReceiptActivity.class);
                intent.putExtra("orderId", pendingOrder.getOrderId());
                intent.putExtra("isPendingOrder", true);
                intent.putExtra("shouldShowPickUpInfo", true);
                intent.putExtra("hideOrderButton", true);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return tempOrderHistoryData.size();
        }
    }

    /**
     * Handles the arrival button for one order: it makes sure merchant options are loaded, asks
     * how the customer arrived, and sends the arrival notice to the merchant.
     */
    private class ArrivedClickListener implements View.OnClickListener {

        private Order order;

        public ArrivedClickListener(Order order) {
            this.order = order;
        }

        @Override
        public void onClick(View view) {

            // Ensure merchant options are loaded...
            if (AppSettingsManager.INSTANCE.getMerchantOptions() != null) {
                showCheckInDialog();
            } else {

                // Options are missing, so they are fetched under a progress dialog and the dialog
                // is shown afterwards. On failure, the primary web error's message and code are
                // posted when a message exists; otherwise the generic error is posted with no
                // code.
                showProgressDialog();

                AppSettingsManager.INSTANCE.retrieveMerchantOptions(new Response() {
                    @Override
                    public void complete(Object data) {
                        hideProgressDialog();
                        showCheckInDialog();
                    }

                    @Override
                    public void error(Throwable t) {
                        String message = null;
                        String code = null;
                        hideProgressDialog();
                        if(t instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }
                        if(t instanceof WebErrorSet){
                            WebError webError = ((WebErrorSet)t).getPrimaryError();
                            if(webError.getMessage() != null && webError.getMessage().length() > 0){
                                message = webError.getMessage();
                                code = webError.getCode();
                            }
                        }
                        if(message == null){
                            message = getString(R.string.errorGeneric);
                        }
                        post(new ErrorEvent(message, code));
                    }
                });
            }
        }

        /**
         * Check-in options come from the merchant options by pickup location string: curbside,
         * drive-through, or the inside options for anything else, including null. A non-empty list
         * shows the picker dialog; an empty or null list shows a plain confirm dialog that
         * notifies with an empty NotifyData.
         */
        private void showCheckInDialog() {

            List<CheckInOption> checkInOptions;

            // Default to inside options...
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (merchantOptions != null) {
                if (order.getPickupLocation() != null && order.getPickupLocation().equalsIgnoreCase("curbside")) {
                    checkInOptions = merchantOptions.getCurbsideCheckInOptions();
                } else if (order.getPickupLocation() != null && order.getPickupLocation().equalsIgnoreCase("drive-through")) {
                    checkInOptions = merchantOptions.getDriveThroughCheckInOptions();
                } else {
                    checkInOptions = merchantOptions.getInsideCheckInOptions();
                }
            } else {
                checkInOptions = new ArrayList<>();
            }

            // If the merchant has provided checkin options, display the pick list, otherwise, display the just one button dialog.
            if (checkInOptions != null && checkInOptions.size() > 0) {

                CAFNotifyArrivalDialog dialog = CAFNotifyArrivalDialog.makeInstance(checkInOptions, new CAFNotifyArrivalClickListener() {
                    @Override
                    public void onNotify(NotifyData data) {
                        notifyMerchant(data);
                    }

                    @Override
                    public void onCancel() {
                        // Do nothing...
                    }
                });
                // Added with an empty tag and committed at once; commitNowAllowingStateLoss avoids
                // the IllegalStateException that a normal commit throws after state has been
                // saved.
                getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();

            } else {

                TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(
                        getResources().getDrawable(R.drawable.wl_map_marker, null),
                        null,
                        getResources().getString(R.string.arrivedSubmitTitleNoDetails),
                        null,
                        getResources().getString(R.string.arrivedSubmitCancelButton),
                        getResources().getString(R.string.arrivedSubmitConfirmButton));

                // The marker image is drawn at 32 dp, converted to pixels.
                dialog.setMainImageSize(CAFUtility.convertDpToPixels(getContext(), 32.0f));
                dialog.setPositiveButtonOnClickListener(view1 -> {
                    dialog.dismiss();
                    notifyMerchant(new NotifyData());
                });
                dialog.setNegativeButtonOnClickListenner(view12 -> dialog.dismiss());
                // The confirm dialog goes through the parent fragment manager, and only while this
                // fragment is added; the picker above uses the child manager.
                if(isAdded() && getFragmentManager() != null) {
                    getFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                }
            }
        }

        /**
         * Sends the arrival notice under a progress dialog. On success, the order-ahead list is
         * fetched again so the cards are rebound from fresh data, and a confirmation MessageEvent
         * is posted with 4000 as its last argument and start gravity. Failures are reported the
         * same way as in the options fetch.
         */
        private void notifyMerchant(NotifyData data) {

            showProgressDialog();
            order.notifyMerchant(data, new Response() {
                @Override
                public void complete(Object data) {
                    initOrderAheadList();
                    hideProgressDialog();
                    MessageEvent messageEvent = new MessageEvent(0, null, getString(R.string.arrivedSubmitConfirmation), 4000);
                    messageEvent.setMessageGravity(Gravity.START);
                    post(messageEvent);
                }

                @Override
                public void error(Throwable t) {
                    String message = null;
                    String code = null;
                    hideProgressDialog();
                    if(t instanceof TokenRevokedException){
                        post(new UserTokenRevokedEvent());
                    }
                    if(t instanceof WebErrorSet){
                        WebError webError = ((WebErrorSet)t).getPrimaryError();
                        if(webError.getMessage() != null && webError.getMessage().length() > 0){
                            message = webError.getMessage();
                            code = webError.getCode();
                        }
                    }
                    if(message == null){
                        message = getString(R.string.errorGeneric);
                    }
                    post(new ErrorEvent(message, code));
                }
            });
        }
    }

    /**
     * Holds the order-ahead card's views, looked up once per inflated row and reused across binds.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView directionsButton;
        private ImageView callButton;
        private ImageView orderTypeIcon;
        private TextView orderTypeText;
        private TextView orderPickupTime;
        private TextView orderPickupCountdown;
        private ConstraintLayout orderBodyContainer;
        private TextView orderAheadItemTitle;
        private Button arrivedButton;
        private View buttonSpacer;

        ViewHolder(View view) {
            super(view);
            directionsButton = view.findViewById(R.id.directionsButton);
            callButton = view.findViewById(R.id.callButton);
            orderTypeIcon = view.findViewById(R.id.orderAheadOrderTypeIcon);
            orderTypeText = view.findViewById(R.id.orderAheadOrderTypeText);
            orderPickupTime = view.findViewById(R.id.orderAheadItemPickupTime);
            orderPickupCountdown = view.findViewById(R.id.orderAheadItemCountdown);
            orderBodyContainer = view.findViewById(R.id.orderAheadItemBodyContainer);
            orderAheadItemTitle = view.findViewById(R.id.orderAheadItemTitle);
            arrivedButton = view.findViewById(R.id.arrivedButton);
            buttonSpacer = view.findViewById(R.id.buttonSpacer);
        }
    }

    //endregion

    //region Display favorite orders list

    private void initFavoriteOrderList(){
        // Fetches favorite orders and, only after they arrive, favorite items; each step posts its
        // own retrieved event. displayFavoriteOrders runs once both lists are cached, so its count
        // covers both. An error at either step ends the chain, posting UserTokenRevokedEvent when
        // the token was revoked.
        OrderManager.INSTANCE.retrieveFavoriteOrders(new Response() {
            @Override
            public void complete(Object data) {
                post(new FavoriteOrdersRetrievedEvent());
                // Then fetch the favorite items
                MenuManager.INSTANCE.retrieveFavoriteItems(null, new Response() {
                    @Override
                    public void complete(Object data) {
                        hideProgressDialog();
                        post(new FavoriteItemsRetrievedEvent(CAFApplication.class));
                        displayFavoriteOrders();
                    }

                    @Override
                    public void error(Throwable t) {
                        if(t instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }
                    }
                });
            }

            @Override
            public void error(Throwable t) {
                if(t instanceof TokenRevokedException){
                    post(new UserTokenRevokedEvent());
                }
            }
        });
    }

    /**
     * Shows the favorites row with a view-all count of favorite orders plus favorite items: 2
     * orders and 3 items give 5. The row appears only for a logged-in user with at least one
     * favorite, and the loyalty container is then anchored above the favorites row; otherwise it
     * is anchored above the main order button. Either way the gap is 10 dp.
     */
    private void displayFavoriteOrders(){

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // The empty default means an absent setting leaves the row managed as usual; a true value
        // returns early and leaves the row however it already is.
        String hideFavoriteOrders = "";
        if(appSettings != null && appSettings.getResourceFromKey("hide-favorites") != null){
            hideFavoriteOrders = appSettings.getResourceFromKey("hide-favorites");
        }

        if(hideFavoriteOrders.equalsIgnoreCase("true") || binding == null){
            return;
        }

        List<Order> favoriteOrders = OrderManager.INSTANCE.getFavoriteOrders();
        List<FavoriteItem> favoriteItems = MenuManager.INSTANCE.getFavoriteItems();

        int totalFavorites = 0;
        if (favoriteOrders != null) {
            totalFavorites += favoriteOrders.size();
        }
        if (favoriteItems != null) {
            totalFavorites += favoriteItems.size();
        }

        // isAdded guards getString and the dp conversion, which need an attached context.
        if(this.isAdded()) {
            if (OauthManager.INSTANCE.isLoggedIn() && totalFavorites > 0) {

                final ConstraintSet constraintSet = new ConstraintSet();
                // The constraint set is cloned from the current layout, so applying it changes
                // only the one connection made here.
                constraintSet.clone(binding.background);
                constraintSet.connect(R.id.loyaltyContainer, ConstraintSet.BOTTOM, R.id.favoriteOrdersContainer, ConstraintSet.TOP, CAFUtility.convertDpToPixels(getActivity(), 10));
                constraintSet.applyTo(binding.background);

                binding.favoriteOrdersCount.setText(String.format(getString(R.string.viewAll), totalFavorites));
                binding.favoriteOrdersContainer.setVisibility(View.VISIBLE);

            } else {

                final ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(binding.background);
                constraintSet.connect(R.id.loyaltyContainer, ConstraintSet.BOTTOM, R.id.mainOrderCTA, ConstraintSet.TOP, CAFUtility.convertDpToPixels(getActivity(), 10));
                constraintSet.applyTo(binding.background);

                binding.favoriteOrdersContainer.setVisibility(View.GONE);
            }
        }
    }

    //endregion

    //region Reorder

    @Override
    public void onReorderClick(Order order) {
        // Delivery reorders first refresh delivery estimates for the original drop-off address;
        // any other fulfillment type reorders at once. The fulfillment type must be non-null.
        if(order.getFulfillmentType().equals("Delivery")){
            // The two estimate calls share count and result. The first to finish only records its
            // outcome in result, and the second decides. Example: the first succeeds and sets
            // result to true; the second fails and takes count to 0, and the reorder still runs
            // because result is true. If both fail, the dialog closes and no reorder happens.
            AtomicInteger count = new AtomicInteger(2);
            AtomicBoolean result = new AtomicBoolean(false);
            // Filled from each call's deliveryTime field, index 1 by the first call and index 0 by
            // the second. The pair is stored in CAFApplication as the delivery ETA only when the
            // last call to finish succeeds.
            final String[] estimates = new String[2];
            // The pickup time sent is the store's ASAP time, formatted in UTC with a literal Z
            // suffix.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

            List<String> storeIdList = new ArrayList<>();
            storeIdList.add(order.getStore().getStoreId());
            showProgressDialog();
            StoreManager.INSTANCE.retrieveStoresById(storeIdList, new Response() {
                @Override
                public void error(Throwable t) {
                    // If the store lookup fails, the reorder still goes ahead without estimates.
                    hideProgressDialog();
                    reorder(order);
                }

                @Override
                public void complete(Object data) {
                    if(StoreManager.INSTANCE.getStoresById() != null && StoreManager.INSTANCE.getStoresById().size() > 0) {
                        final Store selectedStore = StoreManager.INSTANCE.getStoresById().get(0);
                        String pickupTime = sdf.format(getASAPTime(selectedStore));
                        // The drop-off address is taken from the old order's delivery data, and
                        // the order value is sent as 0.0.
                        Address destination = order.getDeliveryData().getDropOffAddress();
                        DeliveryData deliveryData = new DeliveryData(order.getStore().getStoreId(), destination, 0.0, pickupTime);

                        OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                            @Override
                            public void complete(Object data) {
                                JsonObject object = (JsonObject)data;
                                // A missing deliveryTime field stores null for that estimate.
                                String arrivalTime = object.get("deliveryTime") != null ? object.get("deliveryTime").getAsString() : null;
                                estimates[1] = arrivalTime;
                                if (count.decrementAndGet() == 0) {
                                    CAFApplication.getInstance().setDeliveryETA(estimates);
                                    hideProgressDialog();
                                    reorder(order);
                                }else{
                                    result.set(true);
                                }
                            }

                            @Override
                            public void error(Throwable t) {
                                if(t instanceof TokenRevokedException){
                                    post(new UserTokenRevokedEvent());
                                }
                                if (count.decrementAndGet() == 0) {
                                    hideProgressDialog();
                                    if(result.get()) {
                                        reorder(order);
                                    }
                                }else{
                                    result.set(false);
                                }
                            }
                        });

                        deliveryData.setOrderValue(0.0);
                        OrderManager.INSTANCE.estimateDelivery(deliveryData, new Response() {
                            @Override
                            public void complete(Object data) {
                                JsonObject object = (JsonObject)data;
                                String arrivalTime = object.get("deliveryTime") != null ? object.get("deliveryTime").getAsString() : null;
                                estimates[0] = arrivalTime;
                                if (count.decrementAndGet() == 0) {
                                    CAFApplication.getInstance().setDeliveryETA(estimates);
                                    hideProgressDialog();
                                    reorder(order);
                                }else{
                                    result.set(true);
                                }
                            }

                            @Override
                            public void error(Throwable t) {
                                if(t instanceof TokenRevokedException){
                                    post(new UserTokenRevokedEvent());
                                }
                                if (count.decrementAndGet() == 0) {
                                    hideProgressDialog();
                                    if(result.get()) {
                                        reorder(order);
                                    }
                                }else{
                                    result.set(false);
                                }
                            }
                        });
                    }else{
                        // No store came back, so the reorder runs without estimates.
                        reorder(order);
                    }
                }
            });
        }else{
            reorder(order);
        }
    }

    /**
     * Stores an OrderData built from the order's fulfillment type, then starts a CAFReorderRouter
     * that is given this fragment for both of its callback arguments and shares the fragment's
     * bus.
     */
    private void reorder(Order reorderData) {

        CAFReorderRouter reorderRouter = new CAFReorderRouter(reorderData, HomeFragment.this, HomeFragment.this);
        reorderRouter.bus = bus;
        CAFApplication.getInstance().setOrderData(new OrderData(reorderData.getFulfillmentType()));
        reorderRouter.startReorder(false, "reorder");
        pendingReorder = reorderRouter;
    }

    /**
     * Returns now plus one minute plus the store's lead pickup time. The lead time is
     * colon-separated: the last field is seconds and each earlier field is worth 60 times the
     * next, so 00:15:00 is 900 seconds and 20:00 is 1200. With no store or an empty lead time, the
     * 15-minute default applies, so 12:00:00 gives 12:16:00. A non-numeric field makes
     * Integer.parseInt throw NumberFormatException.
     */
    private Date getASAPTime(Store selectedStore) {
        String leadTime;

        if (selectedStore != null && selectedStore.getLeadPickupTime().length() > 0) {
            leadTime = selectedStore.getLeadPickupTime();
        } else {
            // set default lead time
            leadTime = "00:15:00";
        }
        String split[] = leadTime.split(":");

        int seconds = 0;
        for (int i = 0; i < split.length; i++) {
            int pow = (split.length - i) - 1;
            // The multiplier is 60 raised to the field's distance from the end: 3600, 60 and 1 for
            // three fields.
            int multiplier = (int) Math.pow(60.0, (double) pow);
            int unit = Integer.parseInt(split[i]);
            seconds += (unit * multiplier);
        }

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, 1);
        cal.add(Calendar.SECOND, seconds);

        return cal.getTime();
    }


    /**
     * Shows the progress dialog while the reorder work runs.
     */
    @Override
    public void onPreExecute() {
        showProgressDialog();
    }

    /**
     * Closes the dialog and posts ActiveOrderRetrievedEvent in every case. Success opens the menu
     * for a result with reorder_key set; failure codes 0 and 1 both post the generic error, and
     * any other code posts nothing.
     */
    @Override
    public void onPostExecute(boolean result, int message) {

        hideProgressDialog();
        post(new ActiveOrderRetrievedEvent());
        if (result) {
            Intent intent = new Intent(getActivity(), CAFMenuActivity.class);
            intent.putExtra("reorder_key", true);
            startActivityForResult(intent, 0);
        } else {
            switch (message) {
                case 0:
                    post(new ErrorEvent(getString(R.string.errorGeneric), ""));
                    break;
                case 1:
                    post(new ErrorEvent(getString(R.string.errorGeneric), ""));
                    break;
            }
        }
    }
    //endregion

    @Override
    public void onError(Throwable t) {
        // A revoked token closes the dialog and posts UserTokenRevokedEvent. A web error set posts
        // its primary error only when both code and message exist. Other errors are not reported
        // and leave any progress dialog as it is.
        if (t instanceof TokenRevokedException) {
            hideProgressDialog();
            post(new UserTokenRevokedEvent());
        }
        if (t instanceof WebErrorSet) {
            WebError primaryError = ((WebErrorSet) t).getPrimaryError();
            if (primaryError.getCode() != null && primaryError.getMessage() != null) {
                post(new ErrorEvent(primaryError.getMessage(), primaryError.getCode()));
            }
        }
    }
    //region Loyalty

    private void updateLoyaltyArrow() {

    }

    /**
     * Draws a drawable resource into an ARGB bitmap 15 dp wider and taller than its intrinsic
     * size, stretching the drawable over the whole bitmap, and wraps it as a Google Maps
     * BitmapDescriptor. Example: a 24 px icon on a screen where 15 dp is 45 px gives a 69 px
     * square.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, @DrawableRes int vectorResId) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0,
                0,
                vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
                vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15));
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
                vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    //endregion
}
