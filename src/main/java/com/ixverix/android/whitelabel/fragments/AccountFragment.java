/*
 * Builds the More tab screen, where each row is shown or hidden from cached merchant options,
 * order modes, app-settings resources, gift card settings, client configuration and login state,
 * and labels come from server content data with string-resource fallbacks. onCreateView sets the
 * first state, and onResume (through updateUI) and the methods annotated for the Otto bus re-apply
 * it when login, favorite store, order history or biometric status changes. Row clicks start other
 * activities, three of them for a result. onActivityResult then either re-creates this view with a
 * detach/attach transaction or updates the favorite store label. Logout runs as a chain: push
 * unregistration, then OAuth logout, then LoggedOutEvent and a view rebuild. The fingerprint
 * switch drives biometric enrollment through the hosting CAFActivity and the listener callbacks at
 * the end.
 */
package com.ixverix.android.whitelabel.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.activities.CAFActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFContactSupportActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFAQActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFFavoriteOrdersListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFNotificationPreferencesActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFPaymentListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFTermsActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFUpdatePasswordActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.GiftCardAddValueActivity;
import com.ixverix.android.cardfreecomponents.activities.LoginActivity;
import com.ixverix.android.cardfreecomponents.activities.ProfileActivity;
import com.ixverix.android.cardfreecomponents.activities.RegistrationLandingActivity;
import com.ixverix.android.cardfreecomponents.dialogs.CAFPopupMessageDialog;
import com.ixverix.android.cardfreecomponents.events.AppForegroundedEvent;
import com.ixverix.android.cardfreecomponents.events.BiometricStatusChangedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteStoresRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.OrderHistoryRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.CAFBiometricFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.interfaces.CAFBiometricPromptListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.cardfreecomponents.interfaces.CAFPopupInputClickListener;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.views.CTACellView;
import com.ixverix.android.cardfreecomponents.views.SectionHeader;
import com.ixverix.android.sdk.Response;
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
import com.ixverix.android.sdk.payment.creditcard.MerchantPaymentGateway;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.links.Link;
import com.ixverix.android.sdk.settings.links.LinkList;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.ContactSupportData;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.settings.objects.OrderMode;
import com.ixverix.android.sdk.settings.objects.UserValidation;
import com.ixverix.android.sdk.store.FavoriteStore;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.activities.HomeActivity;
import com.ixverix.android.whitelabel.databinding.AccountFragmentBinding;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that is displayed when the More Tab is selected.
 * It allows the user to navigate to different management screens.
 * It also allows the user to sign out with the Log out button.
 */
public class AccountFragment extends CAFFragment implements CAFOnHeaderClickListener, CAFBiometricPromptListener {
    public static final String TAG = "AccountFragment";
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode
     * against these three to pick how to react to the returning screen.
     */
    private static final int PASSWORD_REQUEST = 4097;
    private static final int LOGIN_REQUEST = 4099;
    private static final int SELECT_FAV_REQUEST = 4100;


    /**
     * Valid only from onCreateView until onDestroyView clears it. Every handler here reaches the
     * views through this field.
     */
    private AccountFragmentBinding binding;

    /**
     * Label for the sign-in link. initContent fills it from server content, and showLoginLink
     * falls back to a string resource when it is still null. The same text is both shown in the
     * message and given to the clickable span.
     */
    String signInText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment framework adds the
        // returned root itself.
        binding = AccountFragmentBinding.inflate(inflater, container, false);
        binding.header.setOnHeaderClickListener(this);
        // Header text and the version label are only set while attached to an activity, since both
        // need it for the calling activity and the package manager.
        if (getActivity() != null) {
            // A non-null calling activity means this screen's host was started for a result, and
            // in that case the header is switched to type 0.
            if (getActivity().getCallingActivity() != null) {
                binding.header.setType(0);
            }

            // Uses the "more" item label from the MobileNavigationBar content. Missing content or
            // missing metadata both fall back to the bundled string.
            ContentData contentData = getContentData("MobileNavigationBar");
            MetaData metaData = contentData != null ? contentData.getMetaData() : null;

            if (metaData != null) {
                binding.header.setText(metaData.getItemMore());
            } else {
                binding.header.setText(getString(R.string.more));
            }
            try {
                PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                // Formats the version resource with versionName and versionCode. For example, name
                // "2.3.1" and code 45 are passed as the arguments "2.3.1" and "45".
                binding.version.setText(String.format(getString(R.string.versionString), packageInfo.versionName, String.valueOf(packageInfo.versionCode)));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package lookup fails, the label shows placeholder values and the
                // exception is reported through the application instance instead of being thrown.
                binding.version.setText(String.format(getString(R.string.versionString), "0.0.0", "0"));
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to get App Version", e);
            }
        }

        // Must run before showLoginLink (reached below when logged out) so that signInText already
        // holds the server label rather than the fallback.
        initContent();

        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // With no merchant options cached, contact support is shown, the favorite store row is
        // hidden, and initLinks is never called, so footer and header links keep their layout
        // defaults.
        if (merchantOptions != null) {
            if (merchantOptions.getDisableContactUsLink()) {
                binding.contactSupport.setVisibility(View.GONE);
                binding.contactDivider.setVisibility(View.GONE);
            } else {
                binding.contactSupport.setVisibility(View.VISIBLE);
                binding.contactDivider.setVisibility(View.VISIBLE);
            }

            // showFavoriteStore decides whether the row exists at all; updateFavStore then fills
            // or hides the store description under it.
            if (showFavoriteStore(merchantOptions)) {
                binding.favStore.setVisibility(View.VISIBLE);
                binding.favStoreDivider.setVisibility(View.VISIBLE);
                updateFavStore(merchantOptions);
            } else {
                binding.favStore.setVisibility(View.GONE);
                binding.favStoreDivider.setVisibility(View.GONE);
            }

            initLinks(merchantOptions.getLinks());
        } else {
            binding.contactSupport.setVisibility(View.VISIBLE);
            binding.contactDivider.setVisibility(View.VISIBLE);
            binding.favStoreDivider.setVisibility(View.GONE);
            binding.favStore.setVisibility(View.GONE);
        }

        // Each Delivery or Shipping entry overwrites the flag with its mobile setting, so the last
        // matching entry of each type wins. For example, Delivery with mobile false and Shipping
        // with mobile true leaves delivery off and shipping on, so addresses stay visible. A null
        // or empty list falls back to the client configuration.
        List<OrderMode> orderModes = AppSettingsManager.INSTANCE.getAvailableOrderModes();
        boolean isShippingEnabled = false;
        boolean isDeliveryEnabled = false;
        if (orderModes != null && orderModes.size() > 0) {
            for (OrderMode orderMode : orderModes) {
                if (orderMode.getType().equalsIgnoreCase("Delivery")) {
                    isDeliveryEnabled = orderMode.getMobile();
                } else if (orderMode.getType().equalsIgnoreCase("Shipping")) {
                    isShippingEnabled = orderMode.getMobile();
                }
            }
        } else {
            isDeliveryEnabled = CAFApplication.getInstance().getClientConfiguration().isDeliveryEnabled();
            isShippingEnabled = CAFApplication.getInstance().getClientConfiguration().isShippingEnabled();
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // A missing settings object or resource becomes an empty string, so the equalsIgnoreCase
        // check below never sees null. Only the text "true", in any case, hides the row.
        String hideAddresses = appSettings != null && appSettings.getResourceFromKey("hide-addresses") != null ? appSettings.getResourceFromKey("hide-addresses") : "";
        // Addresses are hidden when the resource says so or when neither shipping nor delivery is
        // enabled for mobile.
        if (hideAddresses.equalsIgnoreCase("true") || (!isShippingEnabled && !isDeliveryEnabled)) {
            binding.deliveryAddresses.setVisibility(View.GONE);
            binding.addressDivider.setVisibility(View.GONE);
        } else {
            binding.deliveryAddresses.setVisibility(View.VISIBLE);
            binding.addressDivider.setVisibility(View.VISIBLE);
        }
        if (CAFApplication.getInstance().getClientConfiguration().isFAQEnabled()) {
            binding.faq.setVisibility(View.VISIBLE);
            binding.faqDivider.setVisibility(View.VISIBLE);
        } else {
            binding.faq.setVisibility(View.GONE);
            binding.faqDivider.setVisibility(View.GONE);
        }

        // Favorite orders need both the resource not set to "true" and the client configuration
        // flag on.
        String hideFavorites = appSettings != null && appSettings.getResourceFromKey("hide-favorites") != null ? appSettings.getResourceFromKey("hide-favorites") : "";
        if (hideFavorites.equalsIgnoreCase("true") || !CAFApplication.getInstance().getClientConfiguration().isFavoriteOrdersEnabled()) {
            binding.favoriteOrders.setVisibility(View.GONE);
            binding.favoritesDivider.setVisibility(View.GONE);
        } else {
            binding.favoriteOrders.setVisibility(View.VISIBLE);
            binding.favoritesDivider.setVisibility(View.VISIBLE);
        }

        // Gifting needs gift card settings to be loaded and gifting enabled; the header, row and
        // divider are toggled together.
        if (PaymentManager.INSTANCE.getGiftCardSettings() != null && PaymentManager.INSTANCE.getGiftCardSettings().getGiftingEnabled()) {
            binding.sendGiftDivider.setVisibility(View.VISIBLE);
            binding.sendGift.setVisibility(View.VISIBLE);
            binding.sendGiftHeader.setVisibility(View.VISIBLE);
        } else {
            binding.sendGiftDivider.setVisibility(View.GONE);
            binding.sendGift.setVisibility(View.GONE);
            binding.sendGiftHeader.setVisibility(View.GONE);
        }

        //if user is logged out
        if (!OauthManager.INSTANCE.isLoggedIn()) {
            binding.deleteAccount.setVisibility(View.GONE);
            binding.deleteAccountDivider.setVisibility(View.GONE);

            binding.account.setVisibility(View.GONE);
            binding.accountHeader.setVisibility(View.GONE);
            binding.manageAccountLayout.setVisibility(View.GONE);
            binding.loggedInInfoContainer.setVisibility(View.GONE);
            // Also decides whether the logged-out sign-up block is visible, based on merchant
            // options.
            showLoginLink();
            // When logged out, the version label gets a 185 dp top margin, converted to pixels for
            // the device density. updateUI and onLoggedInEvent set it back to 0 once the user logs
            // in.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.version.getLayoutParams();
            layoutParams.topMargin = CAFUtility.convertDpToPixels(getActivity(), 185);
            binding.version.setLayoutParams(layoutParams);
        } else {
            binding.deleteAccount.setVisibility(View.VISIBLE);
            binding.deleteAccountDivider.setVisibility(View.VISIBLE);

            binding.account.setVisibility(View.VISIBLE);
            binding.accountHeader.setVisibility(View.VISIBLE);
            binding.manageAccountLayout.setVisibility(View.VISIBLE);
            binding.loggedOutInfoContainer.setVisibility(View.GONE);
            binding.loggedInInfoContainer.setVisibility(View.VISIBLE);
            // Fills the account rows and user greeting that only make sense for a logged-in user.
            setUserData();
        }

        // Attached before the checked-change listener is wired up in initOnClicks. It blocks drag
        // gestures on the switch; see DisableSwipeMotionListener.
        binding.fingerprintSwitch.setOnTouchListener(new DisableSwipeMotionListener());
        initOnClicks();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks login state on every resume, because another screen may have logged the user
        // in or out while this one was paused.
        updateUI();
        refreshVerification();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references once the view is gone; getVerificationTextView returns null from
        // then on.
        binding = null;
    }

    /**
     * Re-applies the login-dependent layout. The logged-in branch matches onLoggedInEvent but also
     * refreshes the favorite store name and applies the hide-order-history resource.
     */
    private void updateUI() {
        if (OauthManager.INSTANCE.isLoggedIn()) {
            binding.account.setVisibility(View.VISIBLE);
            binding.accountHeader.setVisibility(View.VISIBLE);
            binding.manageAccountLayout.setVisibility(View.VISIBLE);
            binding.loggedOutInfoContainer.setVisibility(View.GONE);
            binding.loggedInInfoContainer.setVisibility(View.VISIBLE);

            binding.deleteAccount.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.version.getLayoutParams();
            layoutParams.topMargin = CAFUtility.convertDpToPixels(getActivity(), 0);
            binding.version.setLayoutParams(layoutParams);

            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            if (merchantOptions != null) {
                // The store name is only refreshed when exactly one favorite store is allowed and
                // the row survived the showFavoriteStore check at creation.
                if (merchantOptions.getMaximumCountFavoriteStore() == 1 && binding.favStore.getVisibility() == View.VISIBLE) {
                    setFavoriteStoreName();
                }
            }
            // setUserData sets order history visibility without the resource check, so the block
            // below must run after it for hide-order-history to take effect.
            setUserData();

            CAFConfig mConfig = CAFApplication.getInstance().getClientConfiguration();
            List<Order> orderHistory = OrderManager.INSTANCE.getOrderHistory();
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            String hideOrderHistory = appSettings != null && appSettings.getResourceFromKey("hide-order-history") != null ? appSettings.getResourceFromKey("hide-order-history") : "";

            // Order history is hidden when the resource says "true", when the configuration
            // disables it, or when the cached history is null or empty.
            if (hideOrderHistory.equalsIgnoreCase("true") || !mConfig.isOrderHistoryEnabled() || orderHistory == null || orderHistory.size() <= 0) {
                binding.orderHistory.setVisibility(View.GONE);
                binding.orderHistoryDivider.setVisibility(View.GONE);
            } else {
                binding.orderHistory.setVisibility(View.VISIBLE);
                binding.orderHistoryDivider.setVisibility(View.VISIBLE);
            }
        } else {
            binding.account.setVisibility(View.GONE);
            binding.accountHeader.setVisibility(View.GONE);
            binding.manageAccountLayout.setVisibility(View.GONE);
            showLoginLink();
            binding.loggedInInfoContainer.setVisibility(View.GONE);
            binding.deleteAccount.setVisibility(View.GONE);
            // Logged-out layout: the version label is pushed down 185 dp again, as in
            // onCreateView.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.version.getLayoutParams();
            layoutParams.topMargin = CAFUtility.convertDpToPixels(getActivity(), 185);
            binding.version.setLayoutParams(layoutParams);
        }
    }

    /**
     * Overrides layout labels with the MenuDropdown content metadata. When the content or its
     * metadata is missing, every label keeps its layout text and signInText stays null.
     */
    private void initContent() {
        ContentData contentData = getContentData("MenuDropdown");
        if (contentData != null && contentData.getMetaData() != null) {
            MetaData metaData = contentData.getMetaData();

            binding.accountHeader.setTitle(metaData.getTitleAccount());
            binding.account.setText(metaData.getItemMyAccount());
            binding.favStoreText.setText(metaData.getItemFavoriteStore());
            binding.password.setText(metaData.getItemPassword());
            binding.favoriteOrders.setText(metaData.getItemFavorites());
            binding.paymentMethods.setText(metaData.getItemPaymentMethods());
            binding.orderHistory.setText(metaData.getItemOrderHistory());
            binding.deliveryAddresses.setText(metaData.getItemAddresses());
            binding.notificationsPreferences.setText(metaData.getItemNotificationPreferences());
            binding.fingerprintText.setText(metaData.getItemFingerprintId());
            binding.sendGiftHeader.setTitle(metaData.getTitleNavigation());
            binding.sendGift.setText(metaData.getItemSendAGiftCard());
            binding.generalHeader.setTitle(metaData.getTitleSupport());
            binding.contactSupport.setText(metaData.getItemContactUs());
            binding.faq.setText(metaData.getItemFaqs());
            binding.termsConditions.setText(metaData.getItemTermsAndConditions());
            binding.deleteAccount.setText(metaData.getItemDeleteMyAccount());
            binding.logOut.setText(metaData.getItemSignOut());
            binding.guestSignUpButton.setText(metaData.getItemCreateAccount());
            // Stored rather than applied here; showLoginLink uses it when it builds the sign-in
            // message.
            signInText = metaData.getItemSignIn();
        }

    }

    /**
     * Shows the logged-out sign-up block when merchant options are missing or sign-up is enabled.
     * It also rebuilds the sign-in sentence with a tappable sign-in label that starts
     * LoginActivity.
     */
    private void showLoginLink() {
        if (signInText == null) {
            signInText = getString(R.string.loggedOutInfoContainerSignInButton);
        }
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        if (merchantOptions == null || merchantOptions.getSignUpEnabled()) {
            binding.loggedOutInfoContainer.setVisibility(View.VISIBLE);
        } else {
            binding.loggedOutInfoContainer.setVisibility(View.GONE);
        }
        //setup already have an account sign in link
        Spannable boldSpannable = Spannable.Factory.getInstance().newSpannable(String.format(getString(R.string.loggedOutInfoContainerSignInMessageMore), signInText));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                onGuestSignInClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        };
        CAFUtility.setSpannable(binding.guestSignIn, boldSpannable, clickableSpan, signInText);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpan, so the
        // sign-in link would not respond.
        binding.guestSignIn.setMovementMethod(new LinkMovementMethod());
    }

    /**
     * Wires each row to its handler. The three social icons share one listener that reads the URL
     * from the view tag, which initLinks sets.
     */
    private void initOnClicks() {
        //Not logged in
        binding.guestSignUpButton.setOnClickListener(v -> onGuestSignUpClick());

        //logged in
        binding.logOut.setOnClickListener(v -> onLogOutClick());

        //manage account
        binding.account.setOnClickListener(v -> onAccountClick());
        binding.paymentMethods.setOnClickListener(v -> onPaymentMethodsClick());
        binding.orderHistory.setOnClickListener(v -> onOrderHistoryClick());
        binding.password.setOnClickListener(v -> onPasswordClick());
        binding.deliveryAddresses.setOnClickListener(v -> onAddressClick());
        binding.favoriteOrders.setOnClickListener(v -> onFavoriteOrdersClick());
        binding.notificationsPreferences.setOnClickListener(v -> onNotificationsPreferencesClick());

        // contact support
        binding.contactSupport.setOnClickListener(v -> onContactSupportClick());
        binding.faq.setOnClickListener(v -> onFAQClick());
        binding.termsConditions.setOnClickListener(v -> onTermsClick());
        // delete account
        binding.deleteAccount.setOnClickListener(v -> onDeleteAccountClick());
        binding.favStore.setOnClickListener(v -> onFavoriteStoreClick());
        // Fingerprint ID
        binding.fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> onFingerprintSwitchToggle());

        binding.sendGift.setOnClickListener(v -> onSendGiftClick());

        View.OnClickListener linkListener = this::onLinksClick;

        binding.twitterLink.setOnClickListener(linkListener);
        binding.facebookLink.setOnClickListener(linkListener);
        binding.instagramLink.setOnClickListener(linkListener);
    }

    /**
     * Uses only the first link list of type "Footer" for the social icons, then appends every
     * "Header" list, in order, as extra sections. A null list leaves both areas untouched.
     */
    private void initLinks(List<LinkList> links) {
        if (links == null) {
            return;
        }

        LinkList footerLinks = null;
        for (LinkList linkList : links) {
            if ("Footer".equalsIgnoreCase(linkList.getType())) {
                footerLinks = linkList;
                break;
            }
        }
        if (footerLinks != null) {
            List<Link> footerLinksList = footerLinks.getLinks();
            // Links are matched case-insensitively on display name. Names other than the three
            // known ones, or null, are skipped, and each matched icon keeps its URL in its tag for
            // onLinksClick.
            for (Link link : footerLinksList) {
                if (link.getDisplayName() != null) {
                    if (link.getDisplayName().equalsIgnoreCase("Twitter")) {
                        binding.twitterLink.setVisibility(View.VISIBLE);
                        binding.twitterLink.setTag(link.getUrl());
                    } else if (link.getDisplayName().equalsIgnoreCase("Facebook")) {
                        binding.facebookLink.setVisibility(View.VISIBLE);
                        binding.facebookLink.setTag(link.getUrl());
                    } else if (link.getDisplayName().equalsIgnoreCase("Instagram")) {
                        binding.instagramLink.setVisibility(View.VISIBLE);
                        binding.instagramLink.setTag(link.getUrl());
                    }
                }
            }

            // The container is hidden first and shown again if any child ended up visible. For
            // example, a footer with only an Instagram link makes that one icon visible, so the
            // container shows.
            binding.linksContainer.setVisibility(View.GONE);

            for (int i = 0; i < binding.linksContainer.getChildCount(); i++) {
                if (binding.linksContainer.getChildAt(i).getVisibility() == View.VISIBLE) {
                    binding.linksContainer.setVisibility(View.VISIBLE);
                }
            }
        }

        // A list whose type is null is skipped, so only lists of type "Header", in any case, reach
        // addHeaderLinks.
        for (LinkList linkList : links) {
            if (linkList.getType() != null) {
                if (linkList.getType().equalsIgnoreCase("Header")) {
                    addHeaderLinks(linkList);
                }
            }
        }

    }

    /**
     * Appends one section to the headerLinks container: a title with 16 dp padding values and a
     * 0.5 dp divider, then a 46 dp cell and a divider for each link. A section with three links
     * adds 2 + 3 × 2 = 8 views.
     */
    private void addHeaderLinks(LinkList section) {
        // A missing section or link list adds nothing, not even the title.
        if (section == null || section.getLinks() == null) {
            return;
        }
        SectionHeader headerView = new SectionHeader(getActivity(), CAFUtility.convertDpToPixels(getContext(), 16), CAFUtility.convertDpToPixels(getContext(), 16));
        headerView.setTitle(section.getTitle());
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        binding.headerLinks.addView(headerView, headerParams);

        View divider = new View(getContext());
        divider.setBackgroundColor(getResources().getColor(R.color.disabled1, null));
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CAFUtility.convertDpToPixels(getContext(), 0.5f));
        binding.headerLinks.addView(divider, dividerParams);

        if (section.getLinks() != null) {
            for (Link link : section.getLinks()) {
                CTACellView ctCell = new CTACellView(getActivity());
                ctCell.setText(link.getDisplayName());
                // Each cell captures its own link, and a tap opens that URL with an ACTION_VIEW
                // intent.
                ctCell.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.getUrl()))));
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CAFUtility.convertDpToPixels(getContext(), 46));
                binding.headerLinks.addView(ctCell, cellParams);

                View divider2 = new View(getContext());
                divider2.setBackgroundColor(getResources().getColor(R.color.disabled1, null));
                LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CAFUtility.convertDpToPixels(getContext(), 0.5f));
                binding.headerLinks.addView(divider2, dividerParams2);
            }
        }

    }

    /**
     * Applies the logged-out layout when a logout event arrives on the bus, the same as the
     * logged-out branch of updateUI.
     */
    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {
        binding.account.setVisibility(View.GONE);
        binding.accountHeader.setVisibility(View.GONE);
        binding.manageAccountLayout.setVisibility(View.GONE);
        showLoginLink();
        binding.loggedInInfoContainer.setVisibility(View.GONE);
        binding.deleteAccount.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.version.getLayoutParams();
        layoutParams.topMargin = CAFUtility.convertDpToPixels(getActivity(), 185);
        binding.version.setLayoutParams(layoutParams);

    }

    /**
     * Applies the logged-in layout when a login event arrives. Unlike updateUI, it does not
     * refresh the favorite store name or apply hide-order-history.
     */
    @Subscribe
    public void onLoggedInEvent(LoggedInEvent event) {
        binding.account.setVisibility(View.VISIBLE);
        binding.accountHeader.setVisibility(View.VISIBLE);
        binding.manageAccountLayout.setVisibility(View.VISIBLE);
        binding.loggedOutInfoContainer.setVisibility(View.GONE);
        binding.loggedInInfoContainer.setVisibility(View.VISIBLE);

        binding.deleteAccount.setVisibility(View.VISIBLE);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.version.getLayoutParams();
        layoutParams.topMargin = CAFUtility.convertDpToPixels(getActivity(), 0);
        binding.version.setLayoutParams(layoutParams);
        setUserData();
    }

    /**
     * The row is shown when any user validation entry has property favoriteStoreId, in any case,
     * and applies to mobile. A null or empty platform list counts as every platform; otherwise the
     * list must contain exactly "Mobile", because contains is case-sensitive. For example, a list
     * of ["Web"] is skipped, while an empty list matches.
     */
    private boolean showFavoriteStore(MerchantOptions merchantOptions) {
        boolean showFavoriteStore = false;
        List<UserValidation> validationList = merchantOptions.getUserValidationList();
        if (validationList != null) {
            for (UserValidation validation : validationList) {
                boolean isCorrectPlatform;
                List<String> platformTypes = validation.getPlatformTypes();
                if (platformTypes != null && platformTypes.size() != 0) {
                    isCorrectPlatform = platformTypes.contains("Mobile");
                } else {
                    isCorrectPlatform = true;
                }

                if (validation.getProperty().equalsIgnoreCase("favoriteStoreId") && isCorrectPlatform) {
                    showFavoriteStore = true;
                    break;
                }
            }
        }
        return showFavoriteStore;
    }

    /**
     * With exactly one favorite store allowed, the cached name is shown at once and shown again
     * after the server refresh completes. Any other maximum hides the description line.
     */
    private void updateFavStore(MerchantOptions options) {
        if (options.getMaximumCountFavoriteStore() == 1) {
            setFavoriteStoreName();
            StoreManager.INSTANCE.retrieveFavStores(new Response() {
                @Override
                public void complete(Object result) {
                    setFavoriteStoreName();
                }

                @Override
                public void error(Throwable t) {
                    // On failure, the cached name stays. A revoked token is also broadcast so the
                    // app can react to the lost session.
                    hideProgressDialog();
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                }
            });
        } else {
            binding.favStoreDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first cached favorite store. It prefers a non-empty display name and falls back to
     * the description. For example, display name "" and description "Main St" show "Main St". If
     * both are empty, or no store is cached, the line is hidden.
     */
    private void setFavoriteStoreName() {
        List<FavoriteStore> favoriteStores = StoreManager.INSTANCE.getFavStores();
        if (favoriteStores != null && favoriteStores.size() > 0) {
            FavoriteStore store = favoriteStores.get(0);
            String storeName;

            if (store.getDisplayName() != null && store.getDisplayName().length() > 0) {
                storeName = store.getDisplayName();
            } else {
                storeName = store.getDescription();
            }

            if (storeName != null && storeName.length() > 0) {
                binding.favStoreDesc.setText(storeName);
                binding.favStoreDesc.setVisibility(View.VISIBLE);
            } else {
                binding.favStoreDesc.setVisibility(View.GONE);
            }
        } else {
            binding.favStoreDesc.setVisibility(View.GONE);
        }
    }

    /**
     * Only views whose tag is a String open anything; a tap on a view without a tag does nothing.
     */
    public void onLinksClick(View v) {
        if (v.getTag() instanceof String) {
            String Url = (String) v.getTag();
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_VIEW);
            mIntent.setData(Uri.parse(Url));
            startActivity(mIntent);
        }
    }

    /**
     * Handles the three screens started for a result. A detach followed by attach destroys and
     * re-creates this fragment's view, so onCreateView re-runs every visibility rule.
     * commitAllowingStateLoss lets that happen even after state was saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST) {
            // Result code 4097 posts a login event and a request to show home tab 0. Whatever the
            // result, the view is rebuilt below.
            if (resultCode == 4097) {
                post(new LoggedInEvent());
                post(new GoToHomeTabEvent(getActivity(), 0));
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
            }
        } else if (requestCode == PASSWORD_REQUEST) {
            // After the password screen, the view is rebuilt only when it returned RESULT_OK.
            if (resultCode == Activity.RESULT_OK && getFragmentManager() != null) {
                getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
            }
        } else if (requestCode == SELECT_FAV_REQUEST) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // The extra named favStoreId is parsed as a full Store JSON document with
                // LoganSquare, not as an id.
                String storeJson = data.getStringExtra("favStoreId");
                if (storeJson != null) {
                    try {
                        Store store = LoganSquare.parse(storeJson, Store.class);
                        String storeName;

                        // Falls back to the store's name here, while setFavoriteStoreName falls
                        // back to the description. A parse failure is reported and leaves the
                        // label unchanged.
                        if (store.getDisplayName() != null && store.getDisplayName().length() > 0) {
                            storeName = store.getDisplayName();
                        } else {
                            storeName = store.getName();
                        }

                        binding.favStoreDesc.setText(storeName);
                        binding.favStoreDesc.setVisibility(View.VISIBLE);
                    } catch (IOException e) {
                        CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store", e);
                    }
                }
            }
        }
    }

    /**
     * Sets the visibility of the logged-in rows and the greeting from the configuration and cached
     * user, payment and order data. onCreateView, updateUI and onLoggedInEvent all call it.
     */
    private void setUserData() {
        CAFConfig config = CAFApplication.getInstance().getClientConfiguration();

        boolean savedCardsEnabled = false;
        // Saved cards count as enabled when any gateway has saved credit cards on, and also when
        // the gateway list is null. An empty list leaves it false. For example, gateways [A
        // without payment methods, B with saved cards on] give true.
        List<MerchantPaymentGateway> merchantPaymentGateways = PaymentManager.INSTANCE.getMerchantPaymentGateways();
        if (merchantPaymentGateways != null) {
            for (MerchantPaymentGateway gateway : merchantPaymentGateways) {
                if (gateway.getPaymentMethods() != null && gateway.getPaymentMethods().getSavedCreditCardsEnabled()) {
                    savedCardsEnabled = true;
                    break;
                }
            }
        } else {
            savedCardsEnabled = true;
        }

        // Payment methods need both the configuration flag and saved cards enabled.
        if (!config.isCreditCardsEnabled() || !savedCardsEnabled) {
            binding.paymentMethods.setVisibility(View.GONE);
            binding.paymentDivider.setVisibility(View.GONE);
        } else {
            binding.paymentMethods.setVisibility(View.VISIBLE);
            binding.paymentDivider.setVisibility(View.VISIBLE);
        }

        List<Order> orderHistory = OrderManager.INSTANCE.getOrderHistory();
        if (!config.isOrderHistoryEnabled() || orderHistory == null || orderHistory.size() <= 0) {
            binding.orderHistory.setVisibility(View.GONE);
            binding.orderHistoryDivider.setVisibility(View.GONE);
        } else {
            binding.orderHistory.setVisibility(View.VISIBLE);
            binding.orderHistoryDivider.setVisibility(View.VISIBLE);
        }

        // The fingerprint row needs the configuration flag and biometrics available on the device.
        // The switch starts checked only when a user is cached and biometrics are enabled for that
        // user's email.
        if (!config.isFingerprintEnabled() || !CAFBiometricFragment.isBiometricAvailable(getActivity())) {
            binding.fingerprintContainer.setVisibility(View.GONE);
            binding.fingerprintDivider.setVisibility(View.GONE);
        } else {
            binding.fingerprintSwitch.setChecked(UserManager.INSTANCE.getUserData() != null && CAFBiometricFragment.isEnabledUser(UserManager.INSTANCE.getUserData().getEmail()));
            binding.fingerprintContainer.setVisibility(View.VISIBLE);
            binding.fingerprintDivider.setVisibility(View.VISIBLE);
        }

        User mUser = UserManager.INSTANCE.getUserData();

        if (mUser != null) {
            // Users signed in through third-party authentication lose the password and fingerprint
            // rows. This must run after the fingerprint block above, or that block would show the
            // rows again.
            if (mUser.getUsesThirdPartyAuthentication()) {
                binding.password.setVisibility(View.GONE);
                binding.passwordDivider.setVisibility(View.GONE);
                binding.fingerprintContainer.setVisibility(View.GONE);
                binding.fingerprintDivider.setVisibility(View.GONE);
            }
        }

        // Set user data
        if (mUser != null) {
            String mName = mUser.getFirstName();
            String mInitialText = getString(R.string.loggedInInfoContainerHeaderNoName);
            String mEmail = mUser.getEmail();

            // A non-empty first name is formatted into the greeting resource; otherwise the
            // no-name header is shown. The email is shown as it is.
            if (mName != null && mName.length() > 0) {
                mInitialText = String.format(Locale.getDefault(), getString(R.string.loggedInInfoContainerHeader), mName);
            }

            binding.name.setText(mInitialText);
            binding.email.setText(mEmail);
        }
        // Updates the verification message even when no user is cached.
        updateVerificationMessage(binding.verificationText);
    }

    /**
     * Gives the verification message view to code outside onCreateView; returns null once the view
     * has been destroyed.
     */
    @Override
    public TextView getVerificationTextView() {
        if (binding != null) {
            return binding.verificationText;
        } else {
            return null;
        }
    }

    @Subscribe
    public void onAppForegroundEvent(AppForegroundedEvent event) {
        // The verification state is only refreshed on return to the foreground while its message
        // is on screen.
        if (binding.verificationText.getVisibility() == View.VISIBLE) {
            refreshVerification();
        }
    }

    /**
     * Sign-up and sign-in both use LOGIN_REQUEST, so either screen's result goes through the same
     * branch of onActivityResult. Both fade in without an exit animation.
     */
    public void onGuestSignUpClick() {
        if (getActivity() != null) {
            startActivityForResult(new Intent(getActivity(), RegistrationLandingActivity.class), LOGIN_REQUEST);
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    public void onGuestSignInClick() {
        if (getActivity() != null) {
            startActivityForResult(new Intent(getActivity(), LoginActivity.class), LOGIN_REQUEST);
            getActivity().overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * The progress dialog shown here is hidden by the callbacks in logout, which run whether or
     * not push unregistration succeeded.
     */
    public void onLogOutClick() {
        showProgressDialog();

        unregisterPushToken(new Response() {
            @Override
            public void complete(Object result) {
                logout();
            }

            @Override
            public void error(Throwable t) {
                // treat any error as success
                logout();
            }
        });
    }

    /**
     * Server logout success and failure lead to the same steps, so the local logout always
     * finishes.
     */
    private void logout() {
        OauthManager.INSTANCE.logout(new Response() {
            @Override
            public void complete(Object result) {
                hideProgressDialog();
                logoutProceed();
            }

            @Override
            public void error(Throwable t) {
                hideProgressDialog();
                logoutProceed();
            }
        });
    }

    /**
     * First asks the server for this device's push registration. If the returned JSON has
     * accountDeviceId, it unregisters that device; if not, it completes with null. Errors go to
     * the caller, and a revoked token also posts UserTokenRevokedEvent.
     */
    private void unregisterPushToken(Response response) {
        // Proceed to actually unregister token from server
        NotificationManager.INSTANCE.getDeviceIdPushNotification(new Response() {
            @Override
            public void complete(Object result) {
                JsonObject json = (JsonObject) result;
                if (json.has("accountDeviceId")) {
                    String deviceId = json.get("accountDeviceId").getAsString();

                    NotificationManager.INSTANCE.unRegisterDeviceFromPushwoosh(new Response() {
                        @Override
                        public void complete(Object result) {
                            if (response != null) {
                                response.complete(result);
                            }
                            // The local Firebase messaging token is deleted only after the server
                            // unregistration succeeded, and after the caller was notified.
                            FirebaseMessaging.getInstance().deleteToken();
                        }

                        @Override
                        public void error(Throwable t) {
                            if (response != null) {
                                response.error(t);
                            }
                            if (t instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }
                        }
                    }, deviceId);
                } else {
                    response.complete(null);
                }
            }

            @Override
            public void error(Throwable t) {
                if (response != null) {
                    response.error(t);
                }
                if (t instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
            }
        });
    }

    /**
     * Broadcasts the logout and rebuilds this view with detach/attach, so onCreateView shows the
     * logged-out layout.
     */
    private void logoutProceed() {
        post(new LoggedOutEvent());
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        }
    }

    public void onAccountClick() {
        Intent intent = new Intent(getActivity(), ProfileActivity.class);
        startActivity(intent);
    }

    public void onPaymentMethodsClick() {
        this.startActivity(new Intent(getActivity(), CAFPaymentListActivity.class));
    }

    public void onOrderHistoryClick() {
        Intent orderHistoryIntent = new Intent(getActivity(), ContainerActivity.class);
        // ContainerActivity shows different content depending on the integer "type" extra;
        // onFavoriteStoreClick opens the same activity with type 0.
        orderHistoryIntent.putExtra("type", 2);
        startActivity(orderHistoryIntent);
    }

    public void onPasswordClick() {
        // Runs queued child fragment transactions before the password screen is launched; a
        // RESULT_OK return then rebuilds this view.
        getChildFragmentManager().executePendingTransactions();
        Intent intent = new Intent(getActivity(), CAFUpdatePasswordActivity.class);
        startActivityForResult(intent, PASSWORD_REQUEST);
    }

    public void onAddressClick() {
        Intent manageDeliveriesIntent = new Intent(getActivity(), CAFDeliveryAddressListActivity.class);
        manageDeliveriesIntent.putExtra("fromAccountSettings", true);
        this.startActivity(manageDeliveriesIntent);
    }

    public void onFavoriteOrdersClick() {
        this.startActivity(new Intent(getActivity(), CAFFavoriteOrdersListActivity.class));
    }

    public void onSendGiftClick() {
        Intent sendGiftIntent = new Intent(getActivity(), GiftCardAddValueActivity.class);
        sendGiftIntent.putExtra("sendGift", true);
        startActivity(sendGiftIntent);
    }

    public void onNotificationsPreferencesClick() {
        this.startActivity(new Intent(getActivity(), CAFNotificationPreferencesActivity.class));
    }

    /**
     * Opens the merchant's external contact URL when it is valid, and the native contact screen
     * otherwise. If merchant options are not cached, it fetches them first and makes the same
     * choice.
     */
    public void onContactSupportClick() {
        if (AppSettingsManager.INSTANCE.getMerchantOptions() != null) {
            ContactSupportData contactSupportData = AppSettingsManager.INSTANCE.getMerchantOptions().getContact();
            if (contactSupportData != null && URLUtil.isValidUrl(contactSupportData.getExternalUrl())) {
                // must show the external URL
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contactSupportData.getExternalUrl())));
            } else {
                // must show the native UI
                startActivity(new Intent(this.getActivity(), CAFContactSupportActivity.class));
            }
        } else {
            showProgressDialog();
            AppSettingsManager.INSTANCE.retrieveMerchantOptions(new Response() {
                @Override
                public void complete(Object result) {
                    hideProgressDialog();
                    boolean isOpened = false;

                    if (AppSettingsManager.INSTANCE.getMerchantOptions() != null) {
                        ContactSupportData contactSupportData = AppSettingsManager.INSTANCE.getMerchantOptions().getContact();
                        if (contactSupportData != null && URLUtil.isValidUrl(contactSupportData.getExternalUrl())) {
                            // must show the external URL
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contactSupportData.getExternalUrl())));
                            isOpened = true;
                        }
                    }

                    // always show native UI if other route not done
                    if (!isOpened) {
                        startActivity(new Intent(getActivity(), CAFContactSupportActivity.class));
                    }
                }

                @Override
                public void error(Throwable t) {
                    if (t instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }
                    // The server's primary error message and code are used when the message is
                    // non-empty; otherwise the generic message is posted with a null code.
                    String message = getString(R.string.errorGeneric);
                    String errorCode = null;
                    if (t instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) t).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            errorCode = error.getCode();
                        }
                    }
                    post(new ErrorEvent(message, errorCode));
                }
            });
        }

    }

    public void onFAQClick() {
        this.startActivity(new Intent(this.getActivity(), CAFFAQActivity.class));
    }

    public void onTermsClick() {
        this.startActivity(new Intent(this.getActivity(), CAFTermsActivity.class));
    }

    /**
     * Confirmation texts come from the DeleteAccountPrompt content. The title and HTML
     * description, parsed with paragraph-separator line breaks, come from the content; a missing
     * description gives an empty body. The button labels come from its metadata, or from resources
     * when the metadata is missing. Without that content, every text comes from string resources.
     */
    public void onDeleteAccountClick() {
        String title, positiveButton, negativeButton;
        Spanned body;
        ContentData contentData = getContentData("DeleteAccountPrompt");
        if (contentData != null) {
            title = contentData.getTitle();
            body = contentData.getDescription() != null ? Html.fromHtml(contentData.getDescription(), Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH) : new SpannedString("");
            if (contentData.getMetaData() != null) {
                positiveButton = contentData.getMetaData().getDeleteAccountPrimaryCta();
                negativeButton = contentData.getMetaData().getDeleteAccountSecondaryCta();
            } else {
                positiveButton = getString(R.string.deleteAccountYesButton);
                negativeButton = getString(R.string.deleteAccountNoButton);
            }

        } else {
            title = getString(R.string.deleteAccountTitle);
            body = new SpannedString(getString(R.string.deleteAccountMessage));
            positiveButton = getString(R.string.deleteAccountYesButton);
            negativeButton = getString(R.string.deleteAccountNoButton);
        }

        CAFPopupMessageDialog dialog = CAFPopupMessageDialog.makeInstance(title, body, positiveButton, negativeButton, new CAFPopupInputClickListener() {
            @Override
            public void onSubmit(String editTextInput) {
                //confirmed
                showProgressDialog();
                // On confirmation, the deletion request is sent. Success posts a message event
                // with the success string, and failure posts an error built the same way as in
                // onContactSupportClick.
                UserManager.INSTANCE.requestAccountDeletion(new Response() {
                    @Override
                    public void complete(Object result) {
                        hideProgressDialog();
                        post(new MessageEvent(0, getString(R.string.deleteAccountSuccess), null));
                    }

                    @Override
                    public void error(Throwable t) {
                        hideProgressDialog();
                        if (t instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }
                        String message = getString(R.string.errorGeneric);
                        String errorCode = null;
                        if (t instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) t).getPrimaryError();
                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                errorCode = error.getCode();
                            }
                        }
                        post(new ErrorEvent(message, errorCode));
                    }
                });
            }

            @Override
            public void onCancel(boolean isCancelButton) {
                //nothing to do cancelled
            }
        });
        // Added to the child fragment manager with an empty tag and committed immediately,
        // allowing state loss.
        getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
    }

    /**
     * Opens the store picker for a result. With exactly one favorite allowed and one cached, its
     * id is passed so the picker starts with it selected. The picked store comes back through
     * SELECT_FAV_REQUEST.
     */
    public void onFavoriteStoreClick() {
        List<FavoriteStore> favoriteStores = StoreManager.INSTANCE.getFavStores();
        MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("selectFavStoreRequest", true);
        if (merchantOptions != null) {
            int maxFavoriteStores = merchantOptions.getMaximumCountFavoriteStore();
            if (maxFavoriteStores == 1 && favoriteStores != null && favoriteStores.size() > 0) {
                //only one favorite store selected, so that is the selected one. User can change selection
                intent.putExtra("selectedFavStore", favoriteStores.get(0).getStoreId());
            }
        }

        startActivityForResult(intent, SELECT_FAV_REQUEST);
    }

    @Override
    public void onHeaderButtonClick(int buttonType) {
        // Button type 1 finishes the host activity. Types 3 and 4 finish it and open HomeActivity
        // with no transition animation. Other types are ignored.
        switch (buttonType) {
            case 1:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case 3:
            case 4:
                requireActivity().finish();
                startActivity(new Intent(getActivity(), HomeActivity.class));
                requireActivity().overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderIconClick(int iconType) {
        // Any header icon posts a request to switch to home tab 0, whatever the icon type.
        this.post(new GoToHomeTabEvent(getActivity(), 0));
    }

    @Override
    public void onDecryptUserData(CAFBiometricFragment.UserData userData) {
    }

    @Override
    public CAFBiometricFragment.UserData onRetrieveEncryptionData(boolean useSms) {
        User user = UserManager.INSTANCE.getUserData();
        String username = user != null ? user.getEmail() : "";
        if (useSms) {
            username = user != null ? user.getPrimarySmsNumber() : "";
        }
        return new CAFBiometricFragment.UserData(username, null);
    }

    /**
     * For any error code other than the cancel code, it shows either the disabled dialog or an
     * error event. It then unchecks the switch. If the switch was on, that change runs the off
     * branch of onFingerprintSwitchToggle, which disables biometrics and removes the cipher file.
     */
    @Override
    public void onBiometricError(String errorMessage, int errorCode, boolean disable) {
        // the user cancelled the prompt
        if (errorCode == 10) {
            return;
        }
        if (disable) {
            CAFBiometricFragment.showDisabledDialog(getActivity(), getString(R.string.errorGeneric), this);
        } else {
            post(new ErrorEvent(errorMessage, null));
        }
        binding.fingerprintSwitch.setChecked(false);
    }

    @Override
    public void onBiometricFinished(boolean success) {
        // On success the switch is checked; it is usually already on from the user's tap, so the
        // listener does not fire again. The prompt is hidden whether or not it succeeded.
        if (success && binding != null && binding.fingerprintSwitch != null) {
            binding.fingerprintSwitch.setChecked(true);
        }
        if (getActivity() instanceof CAFActivity) {
            ((CAFActivity) getActivity()).hideBiometricPrompt();
        }
    }

    @Override
    public void onCancelBiometric() {
        if (getActivity() instanceof CAFActivity) {
            // Inverts the switch on the UI thread. When the user had just turned it on, this turns
            // it off, and the checked-change listener then runs the disable path.
            getActivity().runOnUiThread(() -> binding.fingerprintSwitch.setChecked(!binding.fingerprintSwitch.isChecked()));
            ((CAFActivity) getActivity()).hideBiometricPrompt();
        }
    }

    /**
     * Turning the switch on opens the enrollment prompt only when no cipher file exists and the
     * host is a CAFActivity; with an existing file nothing else happens. Turning it off disables
     * biometrics and deletes the stored cipher file.
     */
    public void onFingerprintSwitchToggle() {
        if (binding.fingerprintSwitch.isChecked()) {
            if (!CAFBiometricFragment.cipherFileExists(getActivity())) {
                if (getActivity() instanceof CAFActivity) {
                    Bundle args = new Bundle();
                    args.putInt("type", 0);
                    args.putString("biometricTitle", getString(R.string.fingerprintRegister));
                    args.putString("biometricDescription", getString(R.string.fingerprintTitle));
                    args.putString("biometricNegativeButton", getString(R.string.fingerprintCancel));
                    ((CAFActivity) getActivity()).showBiometricPrompt(false, args, this);
                }
            }
        } else {
            CAFBiometricFragment.setEnabled(false);
            CAFBiometricFragment.removeCipherFile(getActivity());
            // Calling setChecked(false) on a switch that is already off changes no state, so the
            // listener does not run again.
            binding.fingerprintSwitch.setChecked(false);
        }
    }

    @Subscribe
    public void onBiometricStatusChangedEvennt(BiometricStatusChangedEvent event) {
        // Mirrors the broadcast status. A change to unchecked also triggers the disable path
        // through the checked-change listener.
        binding.fingerprintSwitch.setChecked(event.isStatus());
    }

    @Subscribe
    public void onFavoriteStoresRetrievedEvent(FavoriteStoresRetrievedEvent event) {

        MerchantOptions mOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // With no merchant options cached, the maximum counts as 0 and the name is left alone.
        int maxFav = mOptions != null ? mOptions.getMaximumCountFavoriteStore() : 0;
        if (maxFav == 1) {
            setFavoriteStoreName();
        }
    }

    /**
     * Updates the order history row from the configuration and cached history only, without the
     * hide-order-history resource that updateUI checks.
     */
    @Subscribe
    public void onOrderHistoryRetrievedEvent(OrderHistoryRetrievedEvent event) {
        CAFConfig mConfig = CAFApplication.getInstance().getClientConfiguration();

        List<Order> orderHistory = OrderManager.INSTANCE.getOrderHistory();
        if (!mConfig.isOrderHistoryEnabled() || orderHistory == null || orderHistory.size() <= 0) {
            binding.orderHistory.setVisibility(View.GONE);
            binding.orderHistoryDivider.setVisibility(View.GONE);
        } else {
            binding.orderHistory.setVisibility(View.VISIBLE);
            binding.orderHistoryDivider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true for ACTION_MOVE consumes drag events, so the switch thumb cannot be slid.
     * Down and up events are not consumed, so a tap still toggles it.
     */
    private static class DisableSwipeMotionListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return event.getActionMasked() == MotionEvent.ACTION_MOVE;
        }
    }
}
