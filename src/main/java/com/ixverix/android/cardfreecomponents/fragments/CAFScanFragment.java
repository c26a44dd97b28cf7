/*
 * Shows a scan screen that either asks a guest to sign in or register, or lets a logged-in user
 * switch between a scan-only view and a scan-and-pay pager of stored gift and credit cards, with
 * an offer and tip section below. App settings pick the header text and whether scan-and-pay is
 * offered, and the isScanAndPay flag decides which container shows and when the secondary
 * offer/tip container is visible. While the fragment is started and logged in, it builds a named
 * Firebase app from merchant settings, signs in with a token from OauthManager, and listens under
 * the user's ExternalOrders node. When orders arrive there, the entry with the newest timestamp is
 * fetched by its receipt token and shown in a receipt dialog. Bus events for cards, login, logout,
 * offers and app foregrounding re-run the matching setup.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.databinding.ScanFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupInputDialog;
import com.ixverix.android.cardfreecomponents.dialogs.SingleScanReceiptDialog;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.CreditCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GiftCardsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.LoyaltyRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OfferActivatedEvent;
import com.ixverix.android.cardfreecomponents.events.ScanTipSelectedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.receiver.RatingDialogListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MoneyInputFilter;
import com.ixverix.android.cardfreecomponents.util.OfferRedemptionCodeSingleton;
import com.ixverix.android.cardfreecomponents.views.ToggleRadioButton;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.creditcard.CreditCardPayment;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.MerchantSettings;
import com.ixverix.android.sdk.settings.objects.RealtimeMessagingDatabaseConfig;
import com.ixverix.android.sdk.settings.objects.TipOption;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Visibility of singleScanSecondaryContainer is set from initOffer, initTip, updateScanAndPayUI
 * and the pager page callback, so its final state depends on which of these ran last.
 */
public class CAFScanFragment extends CAFFragment {
    public static final String TAG = "CAFScanFragment";
    /**
     * LoginActivity and RegistrationLandingActivity are both started with this code, so
     * onActivityResult rebuilds the view after either one returns.
     */
    private static final int LOGIN_REQUEST = 4099;

    /**
     * Replaced on every onCreateView; all UI methods reach views through it, so they must run only
     * after a view has been created.
     */
    private ScanFragmentBinding binding;

    /**
     * True while the scan-and-pay tab is selected. It decides whether the last pager page hides
     * the secondary container and whether card events rebuild the pager.
     */
    private boolean isScanAndPay = false;

    // RTDB order listening
    private DatabaseReference orderRef;
    /**
     * The same listener instance is added in startScanningForOrder and removed in
     * stopScanningForOrder, so removal detaches exactly the object that was registered.
     */
    private OrderAddedListener orderAddedListener = new OrderAddedListener();
    /**
     * Reset to true in onDestroyView, so a recreated view runs the login-state setup against its
     * new binding.
     */
    private boolean isInit = true;
    /**
     * Guards startScanningForOrder, because the token and sign-in calls complete asynchronously
     * and can finish after onStop.
     */
    private boolean isStarted = false;
    /**
     * Kept so updateScanAndPayUI can detach the previous mediator before it binds the tabs to a
     * new adapter.
     */
    private TabLayoutMediator tabLayoutMediator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's own getLayoutInflater(), not the inflater passed in, and
        // does not attach to the container.
        binding = ScanFragmentBinding.inflate(getLayoutInflater(),container,false);
        binding.header.setOnHeaderClickListener(this);

        //Content
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String singleScanEnabled = "";

        // When the "single-scan-enabled" resource is missing, the value stays "", which fails the
        // "true" check below and leads to the default header.
        if (appSettings != null && appSettings.getResourceFromKey("single-scan-enabled") != null) {
            singleScanEnabled = appSettings.getResourceFromKey("single-scan-enabled");
        }

        ContentData contentData = getContentData("MobileNavigationBar");
        MetaData metaData = null;

        if(contentData != null) {
            metaData = contentData.getMetaData();
        }

        // The navigation-bar scan-and-pay label is used only when the setting reads "true" in any
        // letter case and MobileNavigationBar content has metadata; every other case uses the
        // string resource.
        if (singleScanEnabled != null && singleScanEnabled.equalsIgnoreCase("true")) {
            if (metaData != null) {
                binding.header.setText(metaData.getItemScanAndPay());
            } else {
                binding.header.setText(getString(R.string.singleScanHeader));
            }
        } else {
            binding.header.setText(getString(R.string.singleScanHeader));
        }

        // Set up the logged-in or logged-out view once for each created view
        if(isInit){
            if (OauthManager.INSTANCE.isLoggedIn()){
                initLoggedIn();
            } else {
                initLoggedOut();
            }
            isInit = false;
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onCreateView inflates a new binding, so the flag must be true again for the new
        // views to get listeners and visibility.
        isInit = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored; the current login state alone decides which view to build.
        if(requestCode == LOGIN_REQUEST){
            if (OauthManager.INSTANCE.isLoggedIn()){
                initLoggedIn();
            } else {
                initLoggedOut();
            }
        }
    }

    /**
     * Shows only the logged-out container, makes the sign-in phrase in the message a link to
     * LoginActivity, and makes the button open the registration landing screen. Both are started
     * for LOGIN_REQUEST.
     */
    private void initLoggedOut(){
        binding.loggedOutContainer.setVisibility(View.VISIBLE);
        binding.loggedInContainer.setVisibility(View.GONE);
        Spannable guestSigninText = Spannable.Factory.getInstance().newSpannable(getString(R.string.loggedOutInfoContainerSignInMessage));

        // The ClickableSpan and the sign-in button text are passed to CAFUtility.setSpannable
        // together with the full message.
        CAFUtility.setSpannable(binding.guestSignIn,guestSigninText, new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The span can be tapped after the fragment has detached, so there may be no
                // activity to start from.
                if(getActivity() != null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGIN_REQUEST);
                    getActivity().overridePendingTransition(R.anim.fade_in, 0);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Draws the link without an underline, in the primary1 color.
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        }, getString(R.string.loggedOutInfoContainerSignInButton));
        // A ClickableSpan in a TextView receives taps only when a LinkMovementMethod is set.
        binding.guestSignIn.setMovementMethod(new LinkMovementMethod());

        binding.loggedOutButton.setOnClickListener(v -> {
            if(getActivity() != null) {
                Intent intent = new Intent(getActivity(), RegistrationLandingActivity.class);
                startActivityForResult(intent, LOGIN_REQUEST);
                getActivity().overridePendingTransition(R.anim.fade_in, 0);
            }

        });

    }

    /**
     * Called from onCreateView, onActivityResult and LoggedInEvent. It shows the logged-in
     * container, labels the tabs from SingleScanHeaders content, wires the tip controls, fills the
     * offer and tip sections, and then picks the default tab. Each call registers its listeners
     * again.
     */
    private void initLoggedIn(){
        binding.loggedOutContainer.setVisibility(View.GONE);
        binding.loggedInContainer.setVisibility(View.VISIBLE);

        //Content
        ContentData contentData = getContentData("SingleScanHeaders");

        if(contentData != null && contentData.getMetaData() != null) {
            MetaData metaData = contentData.getMetaData();

            binding.scanAndPayTabText.setText(metaData.getScanAndPayHeader());
            binding.scanTabText.setText(metaData.getScanOnlyHeader());

        }

        binding.scanAndPayTab.setOnClickListener(v -> onScanAndPayTabClick());
        binding.scanTab.setOnClickListener(v -> onScanTabClick());

        // A preset tip sets the custom button back to its unselected label and look, removes "$"
        // from the preset text and stores the amount as the scan tip. Example: "$2" becomes 2.0,
        // which is passed to setScanTip before ScanTipSelectedEvent is posted. Text that does not
        // parse is ignored, and the stored tip stays as it was.
        binding.tipRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
           ToggleRadioButton button = binding.tipRadioGroup.findViewById(checkedId);
           // After clearCheck the listener receives -1, and findViewById returns null for it, so
           // the custom tip label set just before is not reset.
           if(button != null && button.getText() != null){
               if(button.isChecked()) {
                   binding.customTip.setText(R.string.singleScanTipCustomButton);
                   binding.customTip.setBackgroundResource(R.drawable.tip_cta_scan_unselected);
                   binding.customTip.setTextColor(getResources().getColor(R.color.tertiary,null));
                   String amount = button.getText().toString().replace("$", "");

                   try {
                       double amountDouble = Double.parseDouble(amount);
                       CAFApplication.getInstance().setScanTip(amountDouble);
                       bus.post(new ScanTipSelectedEvent());
                   } catch (NumberFormatException e){}
               }
           }
        });

        // Opens a numeric input popup for a custom tip amount.
        binding.customTip.setOnClickListener(v -> {
            CAFPopupInputDialog dialog = CAFPopupInputDialog.makeInstance(getString(R.string.singleScanTipCustomPopupTitle), null, getString(R.string.singleScanTipCustomPopupButton), getString(R.string.singleScanTipCustomPopupHint), 0, new CAFPopupInputClickListener() {
                @Override
                public void onSubmit(String input) {
                    // Example: input "3.5" parses to 3.5 and "$4" to 4.0. Unparseable input leaves
                    // the button and the stored tip unchanged.
                    String amount = input.replace("$", "");
                    try {
                        double amountDouble = Double.parseDouble(amount);

                        //0.00 or 0
                        String format = getString(R.string.priceFormatString);
                        // A whole amount such as 5.0 equals its long cast 5 and gets the
                        // no-decimal format; 3.5 does not and keeps the decimal price format.
                        if (amountDouble == (long) amountDouble) {
                            format = getString(R.string.priceFormatNoDecimalString);
                        }
                        binding.customTip.setText(String.format(Locale.getDefault(), format, amountDouble));
                        binding.customTip.setBackgroundResource(R.drawable.tip_cta_scan_selected);
                        binding.customTip.setTextColor(getResources().getColor(R.color.primaryText,null));
                        // Clearing the preset radio buttons leaves the custom button as the only
                        // selected tip. The resulting listener call is skipped because the checked
                        // id is -1.
                        binding.tipRadioGroup.clearCheck();

                        CAFApplication.getInstance().setScanTip(amountDouble);
                        bus.post(new ScanTipSelectedEvent());

                    } catch (NumberFormatException e){}
                }

                @Override
                public void onCancel(boolean userTouched) {

                }
            });
            dialog.setInputFilter(new MoneyInputFilter(Integer.MAX_VALUE,2));
            // Brings up a numeric keyboard that also allows a decimal point.
            dialog.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // commitNowAllowingStateLoss adds the dialog right away and does not throw if the
            // fragment's state has already been saved.
            getChildFragmentManager().beginTransaction().add(dialog,"").commitNowAllowingStateLoss();
        });

        // initOffer must run first, because initTip reads the offer views' visibility to place the
        // divider and to decide whether to hide the secondary container.
        initOffer();
        initTip();

        // In scan-and-pay mode the last page holds the add-payment-method fragment, and the
        // offer/tip container is hidden while that page is shown.
        binding.scanPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if(isScanAndPay) {
                    if (binding.scanPager.getAdapter() != null && position == binding.scanPager.getAdapter().getItemCount() - 1) {
                        binding.singleScanSecondaryContainer.setVisibility(View.GONE);
                    } else {
                        binding.singleScanSecondaryContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // The "disable-scan-and-pay" resource is read into a variable named singleScanEnabled; a
        // value of "true" in any letter case selects the scan-only tab and hides scanTabContainer.
        boolean isScanAndPayDisabled = false;
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String singleScanEnabled = "";

        if (appSettings != null && appSettings.getResourceFromKey("disable-scan-and-pay") != null) {
            singleScanEnabled = appSettings.getResourceFromKey("disable-scan-and-pay");
        }

        if (singleScanEnabled != null && singleScanEnabled.equalsIgnoreCase("true")) {
            isScanAndPayDisabled = true;
        }

        // Set the default tab (either scan or scan-and-pay)
        if (isScanAndPayDisabled) {
            // force makes the switch run even when isScanAndPay already matches the target tab, as
            // it does on first setup when the flag is still false.
            onScanTabClick(true);
            binding.scanTabContainer.setVisibility(View.GONE);
        } else {
            binding.scanTabContainer.setVisibility(View.VISIBLE);
            onScanAndPayTabClick(true);
        }

    }

    private void initOffer(){
        initOffer(true);
    }

    /**
     * shouldReinitDetails is false when showOffer calls this, so the two methods do not call each
     * other endlessly; showOffer then fills in the details itself.
     */
    private void initOffer(boolean shouldReinitDetails){
        binding.offerEmpty.setOnClickListener(v -> {
            selectOffer();
        });
        List<Offer> offers = OfferManager.INSTANCE.getOffers();

        boolean hasLoyalty = false;
        Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
        if(loyalty != null && loyalty.getPrimaryLedger() != null){
            List<ConversionThreshold> thresholds = loyalty.getPrimaryLedger().getConversionThresholds();
            if(thresholds != null && thresholds.size() > 0){
                // Sorts the ledger's threshold list in place by ascending cost, so the cheapest
                // decides hasLoyalty. Example: costs 500 and 100 put 100 first, and its
                // getManuallyRunnable flag is used.
                thresholds.sort((o1, o2) -> (int)(o1.getCost() - o2.getCost()));
                hasLoyalty = thresholds.get(0).getManuallyRunnable();
            }
        }

        // The offer section appears when at least one offer exists or the cheapest loyalty
        // threshold is manually runnable.
        if((offers != null && offers.size() > 0) || hasLoyalty){
            // The singleton holds the offer that is currently activated, or null when none is.
            Offer openOffer = OfferRedemptionCodeSingleton.getInstance().getOffer();
            if(isScanAndPay){
                // Keeps the container hidden when the pager already sits on its last page,
                // matching the page callback.
                if(binding.scanPager.getAdapter() != null && binding.scanPager.getCurrentItem() == binding.scanPager.getAdapter().getItemCount() - 1){
                    binding.singleScanSecondaryContainer.setVisibility(View.GONE);
                } else {
                    binding.singleScanSecondaryContainer.setVisibility(View.VISIBLE);
                }
            } else {
                binding.singleScanSecondaryContainer.setVisibility(View.VISIBLE);
            }

            if(openOffer == null){
                binding.offerEmpty.setVisibility(View.VISIBLE);
                binding.offerActivated.setVisibility(View.GONE);

                // No offer is active, so the picker is shown along with the verification text from
                // updateVerificationMessage.
                updateVerificationMessage(binding.verificationText);

                // The offer picker and its label are disabled while
                // CAFUtility.showVerificationMessage() returns true.
                boolean enabled = !CAFUtility.showVerificationMessage();
                binding.offerEmpty.setEnabled(enabled);
                binding.offerEmptyText.setEnabled(enabled);
            } else {
                binding.offerEmpty.setVisibility(View.GONE);
                binding.offerActivated.setVisibility(View.VISIBLE);
                if(shouldReinitDetails) {
                    showOffer(openOffer);
                }
            }
        } else {
            // With no offers and no loyalty, the secondary container is hidden only if the tip
            // section is also gone.
            binding.offerEmpty.setVisibility(View.GONE);
            binding.offerActivated.setVisibility(View.GONE);
            if(binding.tipContainer.getVisibility() == View.GONE) {
                binding.singleScanSecondaryContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before initRtdb so the asynchronous sign-in chain is allowed to start listening.
        isStarted = true;
        if(OauthManager.INSTANCE.isLoggedIn()){
            initRtdb();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        isStarted = false;
        // Removes the order listener from the database. A sign-in that completes later is stopped
        // by the isStarted check.
        stopScanningForOrder();
    }

    /**
     * Returns without doing anything when there are no merchant settings, no realtime database
     * config, or no app configurations; otherwise it looks for an Android app config.
     */
    private void initRtdb(){
        MerchantSettings merchantSettings = AppSettingsManager.INSTANCE.getMerchantSettings();
        RealtimeMessagingDatabaseConfig realtimeMessagingDatabaseConfig = null;
        if(merchantSettings != null){
            realtimeMessagingDatabaseConfig = merchantSettings.getRealtimeMessagingDatabaseConfigurations();
            if(realtimeMessagingDatabaseConfig == null){
                // Database config isn't set up for this merchant. Escape now.
                return;
            }
        } else {
            return;
        }

        RealtimeMessagingDatabaseConfig.AppConfig appConfig = null;

        if(realtimeMessagingDatabaseConfig != null){
            List<RealtimeMessagingDatabaseConfig.AppConfig> appConfigs = realtimeMessagingDatabaseConfig.getAppConfigurations();
            if(appConfigs != null && appConfigs.size() > 0){
                for(RealtimeMessagingDatabaseConfig.AppConfig config : appConfigs){
                    // Takes the first configuration whose platform type is "Android" in any letter
                    // case.
                    if(config.getPlatformType().equalsIgnoreCase("Android")){
                        appConfig = config;
                        break;
                    }
                }
            } else {
                // At least one app configuration must exist.
                return;
            }
        }

        // Both the Google app id and the API key are needed to build options; otherwise no
        // database connection is made.
        if(appConfig != null && appConfig.getGoogleAppId() != null && appConfig.getApiKey() != null){

            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setProjectId(realtimeMessagingDatabaseConfig.getProjectId())
                    .setApplicationId(appConfig.getGoogleAppId())
                    .setApiKey(appConfig.getApiKey())
                    .setDatabaseUrl(realtimeMessagingDatabaseConfig.getDatabaseUrl())
                    .build();

            // The named app "realtimeDatabase" is created once and cached in CAFApplication,
            // because FirebaseApp.initializeApp throws when that name already exists. Options
            // built on later calls are not used.
            FirebaseApp realtimeDatabaseApp = CAFApplication.getInstance().getRealtimeDatabaseApp();
            if(realtimeDatabaseApp == null){
                realtimeDatabaseApp = FirebaseApp.initializeApp(getContext(), options, "realtimeDatabase");
                CAFApplication.getInstance().setRealtimeDatabaseApp(realtimeDatabaseApp);
            }

            getRtdbToken(realtimeDatabaseApp);
        }
    }

    /**
     * Fetches a realtime database token, signs in to the given Firebase app with it, and starts
     * listening only if sign-in succeeds. Token and sign-in failures are dropped, and no listener
     * is attached in that case.
     */
    private void getRtdbToken(FirebaseApp firebaseApp){
        OauthManager.INSTANCE.retrieveRtdbToken(new Response() {
            @Override
            public void complete(Object object) {
                String token = OauthManager.INSTANCE.getRtdbToken();

                // Uses the FirebaseAuth of the named app rather than the default app, so the
                // database reads run under this sign-in.
                FirebaseAuth.getInstance(firebaseApp).signInWithCustomToken(token)
                        .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    startScanningForOrder(firebaseApp);
                                }
                            }
                        });
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    private void startScanningForOrder(FirebaseApp firebaseApp){
        // The chain can finish after onStop; attaching then would keep a listener running while
        // the fragment is stopped.
        if(!isStarted){
            return;
        }
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance(firebaseApp);
        DatabaseReference reference = firebaseDatabase.getReference();

        User user = UserManager.INSTANCE.getUserData();
        if(user != null && user.getMerchantId() != null && user.getAccountId() != null){
            // Detaches from any earlier reference before orderRef is replaced, so repeated
            // sign-ins do not leave the listener attached twice.
            stopScanningForOrder();
            // Path: Orders/<merchantId>/ExternalOrders/<accountId>; each child is an order entry
            // read by OrderAddedListener.
            orderRef = reference.child("Orders").child(user.getMerchantId()).child("ExternalOrders").child(user.getAccountId());
            if(orderAddedListener != null){
                // addValueEventListener delivers the current data once and then again on every
                // change under this node.
                orderRef.addValueEventListener(orderAddedListener);
            }
        }
    }

    /**
     * orderRef keeps its value, so a later call repeats the removal on the same reference.
     */
    private void stopScanningForOrder(){
        if(orderRef != null && orderAddedListener != null) {
            orderRef.removeEventListener(orderAddedListener);
        }
    }

    @Subscribe
    public void onCreditCardsRetrieved(CreditCardsRetrievedEvent event){
        // Card lists change the pager only in scan-and-pay mode; in scan-only mode the event is
        // ignored.
        if(isScanAndPay) {
            updateScanAndPayUI();
        }
    }

    @Subscribe
    public void onGiftCardsRetrieved(GiftCardsRetrievedEvent event){
        if(isScanAndPay) {
            updateScanAndPayUI();
        }
    }

    @Subscribe
    public void onLoggedInEvent(LoggedInEvent event){
        // Rebuilds the logged-in view, including offers, tips and the default tab.
        initLoggedIn();
    }

    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event){
        initLoggedOut();
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent appForegroundedEvent){
        // Refreshes the verification state after the app returns to the foreground.
        refreshVerification();
    }

    /**
     * Shows the tip section only in scan-and-pay mode when tipping options exist, sorts them by
     * amount, and fills the buttons. Otherwise it hides the tip section and divider, and hides the
     * secondary container when no offer view is visible.
     */
    private void initTip(){
        List<TipOption> tipOptions = getTippingOptions();
        // getTippingOptions returns null rather than an empty list when nothing qualifies.
        if(isScanAndPay && tipOptions != null && tipOptions.size() > 0){
            if(binding.scanPager.getAdapter() != null && binding.scanPager.getCurrentItem() == binding.scanPager.getAdapter().getItemCount() - 1){
                binding.singleScanSecondaryContainer.setVisibility(View.GONE);
            } else {
                binding.singleScanSecondaryContainer.setVisibility(View.VISIBLE);
            }
            binding.tipContainer.setVisibility(View.VISIBLE);
            // The divider separates tips from offers, so it is shown only when an offer view is
            // visible.
            if(binding.offerEmpty.getVisibility() == View.VISIBLE || binding.offerActivated.getVisibility() == View.VISIBLE){
                binding.secondaryDivider.setVisibility(View.VISIBLE);
            } else {
                binding.secondaryDivider.setVisibility(View.GONE);
            }

            // Ascending order puts the lowest amount on tipNo and the highest of the first four on
            // tipHigh.
            tipOptions.sort(new TipComparator());
            setUpTip(tipOptions);
        } else {
            binding.tipContainer.setVisibility(View.GONE);
            binding.secondaryDivider.setVisibility(View.GONE);
            if(binding.offerEmpty.getVisibility() == View.GONE && binding.offerActivated.getVisibility() == View.GONE) {
                binding.singleScanSecondaryContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the first four sorted options on tipNo, tipLow, tipMid and tipHigh; options past four
     * are ignored and missing slots are hidden. Example: amounts 0, 1 and 2 fill tipNo, tipLow and
     * tipMid, and tipHigh is hidden. Checking a default option fires the radio listener, which
     * stores it as the tip; if several are flagged, the last one checked stays selected.
     */
    private void setUpTip(List<TipOption> tipOptions){
        String format;
        // initTip calls this only with a non-empty list, so the first slot is always filled from
        // there.
        if(tipOptions.size() > 0){
            TipOption tipOption = tipOptions.get(0);
            format = getString(R.string.priceFormatString);
            // Whole dollar amounts use the no-decimal format, as in the custom tip handler.
            if(tipOption.getDollarAmount() == (long) tipOption.getDollarAmount()){
                format = getString(R.string.priceFormatNoDecimalString);
            }
            binding.tipNo.setText(String.format(Locale.getDefault(),format,tipOption.getDollarAmount()));
            if(tipOption.getDefaultTip()){
                binding.tipRadioGroup.check(binding.tipNo.getId());
            }
        } else {
            binding.tipNo.setVisibility(View.GONE);
            binding.tipRadioGroup.setVisibility(View.GONE);
        }
        if(tipOptions.size() > 1){
            TipOption tipOption = tipOptions.get(1);
            format = getString(R.string.priceFormatString);
            if(tipOption.getDollarAmount() == (long) tipOption.getDollarAmount()){
                format = getString(R.string.priceFormatNoDecimalString);
            }
            binding.tipLow.setText(String.format(Locale.getDefault(),format,tipOption.getDollarAmount()));
            binding.tipLow.setVisibility(View.VISIBLE);
            if(tipOption.getDefaultTip()){
                binding.tipRadioGroup.check(binding.tipLow.getId());
            }
        } else {
            binding.tipLow.setVisibility(View.GONE);
        }
        if(tipOptions.size() > 2) {
            TipOption tipOption = tipOptions.get(2);
            format = getString(R.string.priceFormatString);
            if(tipOption.getDollarAmount() == (long) tipOption.getDollarAmount()){
                format = getString(R.string.priceFormatNoDecimalString);
            }
            binding.tipMid.setText(String.format(Locale.getDefault(),format,tipOption.getDollarAmount()));
            binding.tipMid.setVisibility(View.VISIBLE);
            if(tipOption.getDefaultTip()){
                binding.tipRadioGroup.check(binding.tipMid.getId());
            }
        } else {
            binding.tipMid.setVisibility(View.GONE);
        }
        if(tipOptions.size() > 3) {
            TipOption tipOption = tipOptions.get(3);
            format = getString(R.string.priceFormatString);
            if(tipOption.getDollarAmount() == (long) tipOption.getDollarAmount()){
                format = getString(R.string.priceFormatNoDecimalString);
            }
            binding.tipHigh.setText(String.format(Locale.getDefault(),format,tipOption.getDollarAmount()));
            binding.tipHigh.setVisibility(View.VISIBLE);
            if(tipOption.getDefaultTip()){
                binding.tipRadioGroup.check(binding.tipHigh.getId());
            }
        } else {
            binding.tipHigh.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the current store's tipping options and falls back to the merchant options only when
     * there is no store or the store has no list. Only options whose type is "Default" in any
     * letter case are kept, and the method returns null when none remain.
     */
    private List<TipOption> getTippingOptions(){
        List<TipOption> tipOptions = new ArrayList<>();

        Store store = StoreManager.INSTANCE.getCurrentStore();
        List<TipOption> storeTipOptions = null;
        if(store != null && store.getTippingOptions() != null){
            storeTipOptions = store.getTippingOptions();
        } else {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            if(merchantOptions != null){
                storeTipOptions = merchantOptions.getTipOptionsList();
            }
        }

        if(storeTipOptions != null){
            for(TipOption tipOption : storeTipOptions){
                if(tipOption.getTippingOptionType() != null && tipOption.getTippingOptionType().equalsIgnoreCase("Default")) {
                    tipOptions.add(tipOption);
                }
            }
        }

        if(tipOptions.size() > 0) {
            return tipOptions;
        } else {
            return null;
        }
    }

    @Subscribe
    public void onOfferActivated(OfferActivatedEvent event){
        // Also posted with a null offer by the cancel button and the receipt dialog, and showOffer
        // then shows the empty state.
        showOffer(OfferRedemptionCodeSingleton.getInstance().getOffer());
    }

    /**
     * Refreshes the offer section through initOffer(false), then fills the activated offer's image
     * and title. A null offer stops after the refresh.
     */
    private void showOffer(Offer offer){
        initOffer(false);

        if(offer == null){
            return;
        }

        String offerUrl = null;
        if(offer.getCoupons() != null && offer.getCoupons().size() > 0){
            for(Coupon coupon : offer.getCoupons()){
                // Uses the image of the first coupon whose channel name is "app"; with no such
                // coupon, the image view is not touched.
                if(coupon.getChannelName().equals("app")){
                    offerUrl = coupon.getImageUrl();
                    break;
                }
            }
        }

        if(offerUrl != null){
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(this),offerUrl),binding.offerImage);
        }

        binding.offerName.setText(offer.getTitle());

        // Clears the active offer and posts the event, so showOffer runs initOffer and shows the
        // empty picker again.
        binding.cancel.setOnClickListener(v -> {
            OfferRedemptionCodeSingleton.getInstance().setOffer(null);
            bus.post(new OfferActivatedEvent());
        });
    }

    private void selectOffer(){
        // Passes the host activity and 5 in a GoToHomeTabEvent; whoever handles that event does
        // the navigation.
        bus.post(new GoToHomeTabEvent(getActivity(),5));
    }

    private void onScanAndPayTabClick(){
        onScanAndPayTabClick(false);
    }

    /**
     * Selects scan-and-pay: colors this tab tertiary and the other darkText, refreshes offers and
     * tips, shows the pager and tab strip, and rebuilds the pager. Without force, a tap on the tab
     * that is already selected does nothing.
     */
    private void onScanAndPayTabClick(boolean force) {
        if(!isScanAndPay || force) {
            isScanAndPay = true;

            binding.scanTabText.setTextColor(getResources().getColor(R.color.darkText));
            binding.scanTabDivider.setBackgroundColor(getResources().getColor(R.color.darkText));

            binding.scanAndPayTabText.setTextColor(getResources().getColor(R.color.tertiary));
            binding.scanAndPayTabDivider.setBackgroundColor(getResources().getColor(R.color.tertiary));

            // Runs after isScanAndPay is set, because both methods read it to decide visibility.
            initOffer();
            initTip();

            binding.scanFragmentContainer.setVisibility(View.GONE);
            binding.scanPager.setVisibility(View.VISIBLE);
            binding.tabLayout.setVisibility(View.VISIBLE);

            updateScanAndPayUI();
        }
    }

    private void onScanTabClick() {
        onScanTabClick(false);
    }

    /**
     * Selects scan-only: hides the pager and tab strip and places one SingleScanFragment, found
     * again by its tag when it already exists, in scanFragmentContainer. Without force, a tap on
     * the tab that is already selected does nothing.
     */
    private void onScanTabClick(boolean force) {
        if(isScanAndPay || force) {
            isScanAndPay = false;

            binding.scanAndPayTabText.setTextColor(getResources().getColor(R.color.darkText));
            binding.scanAndPayTabDivider.setBackgroundColor(getResources().getColor(R.color.darkText));

            binding.scanTabText.setTextColor(getResources().getColor(R.color.tertiary));
            binding.scanTabDivider.setBackgroundColor(getResources().getColor(R.color.tertiary));

            initOffer();
            initTip();

            binding.scanPager.setVisibility(View.GONE);
            binding.tabLayout.setVisibility(View.GONE);
            binding.scanFragmentContainer.setVisibility(View.VISIBLE);

            SingleScanFragment singleScanFragment = (SingleScanFragment) getChildFragmentManager().findFragmentByTag("SingleScanFragment");
            if (singleScanFragment == null) {
                singleScanFragment = new SingleScanFragment();
            }

            // Called on every switch, whether the fragment is new or reused.
            singleScanFragment.forceLarge();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.replace(R.id.scanFragmentContainer, singleScanFragment, "SingleScanFragment");
            // commitAllowingStateLoss lets the switch happen even when it is triggered after the
            // state has been saved.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Sorts the cards so defaults come first, replaces the pager adapter while keeping the current
     * page, rebinds the tab strip, and sets the visibility of the tab strip and the secondary
     * container.
     */
    private void updateScanAndPayUI() {
        List<CreditCardPayment> creditCards = PaymentManager.INSTANCE.getCreditCards();
        List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();

        if(creditCards != null){
            // Sorts the list objects returned by PaymentManager in place.
            creditCards.sort(new DefaultCreditCardComparator());
        }

        if(giftCards != null){
            giftCards.sort(new DefaultGiftCardComparator());
        }

        // Stops the pager's state from being saved and restored through its parent, because the
        // adapter is rebuilt here anyway.
        binding.scanPager.setSaveFromParentEnabled(false);
        // The page index is kept across the adapter swap and restored without animation;
        // ViewPager2 clamps it when the new adapter has fewer pages.
        int position = binding.scanPager.getCurrentItem();
        PaymentScanAdapter adapter = new PaymentScanAdapter(CAFScanFragment.this,giftCards,creditCards);
        binding.scanPager.setAdapter(adapter);
        binding.scanPager.setCurrentItem(position,false);

        // The old mediator is bound to the replaced adapter and must be detached before a new one
        // attaches.
        if(tabLayoutMediator != null){
            tabLayoutMediator.detach();
        }
        // The strategy sets no text or icon, so the tabs act only as page indicators.
        tabLayoutMediator = new TabLayoutMediator(binding.tabLayout, binding.scanPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

            }
        });
        tabLayoutMediator.attach();

        // The tab strip shows only when at least one gift card exists.
        if(giftCards == null || giftCards.size() < 1){
            binding.tabLayout.setVisibility(View.GONE);
        } else {
            binding.tabLayout.setVisibility(View.VISIBLE);
        }

        // With no cards of either kind, the container is hidden even though the pager still has
        // its add-payment page.
        if((giftCards == null || giftCards.size() == 0) && (creditCards == null || creditCards.size() == 0)){
            binding.singleScanSecondaryContainer.setVisibility(View.GONE);
        } else {
            if(isScanAndPay && binding.scanPager.getAdapter() != null && binding.scanPager.getCurrentItem() == binding.scanPager.getAdapter().getItemCount() - 1) {
                binding.singleScanSecondaryContainer.setVisibility(View.GONE);
            } else {
                binding.singleScanSecondaryContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Page order is all gift cards, then all credit cards, then one add-payment page. Example: 2
     * gift and 3 credit cards give 6 pages: 0–1 gift, 2–4 credit (list index = position − 2), and
     * 5 add-payment.
     */
    private class PaymentScanAdapter extends FragmentStateAdapter {
        private static final int GIFT_CARD = 1;
        private static final int CREDIT_CARD = 2;
        private List<GiftCard> giftCards;
        private List<CreditCardPayment> creditCards;
        private static final int MANAGE = 3;


        public PaymentScanAdapter(@NonNull Fragment fragment, List<GiftCard> giftCards, List<CreditCardPayment> creditCards) {
            super(fragment);

            this.giftCards = giftCards;
            this.creditCards = creditCards;
        }

        /**
         * Replacing a list and notifying rebuilds the pages from the new counts.
         */
        public void setGiftCards(List<GiftCard> giftCards) {
            this.giftCards = giftCards;
            notifyDataSetChanged();
        }

        public void setCreditCards(List<CreditCardPayment> creditCards) {
            this.creditCards = creditCards;
            notifyDataSetChanged();
        }

        /**
         * Sorts a position into one of the three page kinds; createFragment uses this to pick the
         * page.
         */
        @Override
        public int getItemViewType(int position) {
            int totalGiftCards = 0;
            int totalCreditCards = 0;
            if(giftCards != null){
                totalGiftCards = giftCards.size();
            }
            if(creditCards != null){
                totalCreditCards = creditCards.size();
            }

            if(position >= 0 && position < totalGiftCards){
                return GIFT_CARD;
            } else if(position >= totalGiftCards && position < totalGiftCards + totalCreditCards){
                return CREDIT_CARD;
            } else if(position >= totalGiftCards + totalCreditCards){
                return MANAGE;
            }

            // Only a negative position reaches this line.
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            int totalGiftCards = 0;

            if(giftCards != null){
                totalGiftCards = giftCards.size();
            }

            Fragment fragment = null;

            switch(getItemViewType(position)){
                case GIFT_CARD:
                    SingleScanFragment giftScanFragment = new SingleScanFragment();
                    // Gift cards come first, so the position is their list index directly.
                    giftScanFragment.setGiftCard(giftCards.get(position));
                    fragment = giftScanFragment;
                    break;
                case CREDIT_CARD:
                    SingleScanFragment creditScanFragment = new SingleScanFragment();
                    // Subtracts the gift card count to get the index in the credit card list.
                    creditScanFragment.setCreditCard(creditCards.get(position - totalGiftCards));
                    fragment = creditScanFragment;
                    break;
                case MANAGE:
                default:
                    fragment = new SingleScanAddPaymentMethodsFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getItemCount() {
            // Starts at 1 for the add-payment page, so with no cards the pager has exactly that
            // one page.
            int count = 1;
            if(giftCards != null){
                count += giftCards.size();
            }
            if(creditCards != null){
                count += creditCards.size();
            }
            return count;
        }

        @Override
        public boolean containsItem(long itemId) {
            // FragmentStateAdapter consults this when deciding which fragments to keep; returning
            // false means no id is treated as still present.
            return false;
        }
    }

    /**
     * Reacts to changes under the user's order node by showing a receipt dialog for the newest
     * entry. bussy blocks new changes until that entry is handled or turns out to be unusable.
     */
    private class OrderAddedListener implements ValueEventListener {
        /**
         * Set while a receipt is being fetched or its dialog is open. It is cleared on fetch
         * error, when no order comes back or the fragment has detached, when no token is found,
         * and on the dialog click.
         */
        private volatile boolean bussy = false;

        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            if(bussy){
                return;
            }

            // Changes that arrive while the fragment is not attached are dropped without setting
            // the flag.
            if(isAdded()){
                bussy = true;
            } else {
                return;
            }

            String lastToken = null;
            long timestamp = 0;
            // Picks the child with the largest Timestamp; children without one are skipped, and on
            // a tie the earlier child wins. Example: timestamps 100, 250 and 180 select the
            // ReceiptToken of the 250 child.
            for(DataSnapshot child : snapshot.getChildren()){
                Long childTimestamp = child.child("Timestamp").getValue(Long.class);
                if(childTimestamp != null){
                    if(childTimestamp > timestamp){
                        timestamp = childTimestamp;
                        lastToken = child.child("ReceiptToken").getValue(String.class);
                    }
                }
            }

            if(lastToken == null){
                bussy = false;
                return;
            }

            // Asks OrderManager to load the order for that token; on completion the order is read
            // back from getReceiptOrder.
            OrderManager.INSTANCE.retrieveOrderFromReceiptToken(lastToken, new Response() {
                @Override
                public void complete(Object o) {
                    Order order = OrderManager.INSTANCE.getReceiptOrder();
                    if(order != null && isAdded()){
                        SingleScanReceiptDialog dialog = SingleScanReceiptDialog.makeInstance(order, new SingleScanReceiptDialog.OnClickListener() {
                            @Override
                            public void onClick() {
                                // On the dialog's button, the method refreshes loyalty, clears the
                                // active offer, releases the flag, deletes the order's child node
                                // so the next change does not show it again, and then asks the
                                // host activity for its prompts.
                                UserLoyaltyManager.INSTANCE.retrieveLoyalty(new Response() {
                                    @Override
                                    public void complete(Object o) {
                                        bus.post(new LoyaltyRetrievedEvent());
                                    }

                                    @Override
                                    public void error(Throwable throwable) {

                                    }
                                });
                                OfferRedemptionCodeSingleton.getInstance().setOffer(null);
                                bus.post(new OfferActivatedEvent());
                                bussy = false;
                                // Removes the child of orderRef named by the order id.
                                if(orderRef != null && order != null && order.getOrderId() != null){
                                    orderRef.child(order.getOrderId()).removeValue();
                                }

                                // The push and rating prompts run only when the host is a
                                // CAFActivity.
                                if(getActivity() instanceof CAFActivity){
                                    ((CAFActivity)getActivity()).showPushNotificationPromptIfNeeded();
                                    ((CAFActivity)getActivity()).handleRatingsPrompt(true, new RatingDialogListener(getActivity()));
                                }
                            }
                        });

                        // The fragment can detach during the fetch, and adding a dialog to a
                        // detached fragment's child manager would fail.
                        if(isAdded()) {
                            getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                        }
                    } else {
                        bussy = false;
                    }
                }

                @Override
                public void error(Throwable throwable) {
                    bussy = false;
                }
            });
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
            // Cancellation is only logged under the "CFError" tag.
            Log.e("CFError",error.getMessage());
        }
    }

    /**
     * Orders tip options by ascending dollar amount and places null entries first.
     */
    private class TipComparator implements Comparator<TipOption> {

        @Override
        public int compare(TipOption o1, TipOption o2) {
            if(o1 == null && o2 == null){
                return 0;
            }

            if(o1 == null){
                return -1;
            }

            if(o2 == null){
                return 1;
            }

            return Double.compare(o1.getDollarAmount(),o2.getDollarAmount());
        }
    }

    /**
     * Puts the user's default card ahead of the others and null entries first; two cards with the
     * same default flag compare as equal.
     */
    private class DefaultCreditCardComparator implements Comparator<CreditCardPayment> {
        @Override
        public int compare(CreditCardPayment o1, CreditCardPayment o2) {
            if(o1 == null && o2 == null){
                return 0;
            }

            if(o1 == null){
                return -1;
            }

            if(o2 == null){
                return 1;
            }

            if(o1.getUsersDefaultCard() == o2.getUsersDefaultCard()){
                return 0;
            }

            if(o1.getUsersDefaultCard()){
                return -1;
            }

            return 1;
        }
    }

    /**
     * Same rule as the credit card comparator: the default gift card comes first, nulls come
     * first, and two cards with the same default flag compare as equal.
     */
    private class DefaultGiftCardComparator implements Comparator<GiftCard> {
        @Override
        public int compare(GiftCard o1, GiftCard o2) {
            if(o1 == null && o2 == null){
                return 0;
            }

            if(o1 == null){
                return -1;
            }

            if(o2 == null){
                return 1;
            }

            if(o1.getUsersDefaultCard() == o2.getUsersDefaultCard()){
                return 0;
            }

            if(o1.getUsersDefaultCard()){
                return -1;
            }

            return 1;
        }
    }
}
