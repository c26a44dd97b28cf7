/*
 * Builds the ordered list of bottom navigation tabs from the client configuration, remote app
 * settings, login state and cached loyalty, offer and order data. Home is always first, and
 * Account is last unless the move-account-screen setting reads "true". The two static helpers read
 * single string flags from the same app settings and are also used while building the list.
 */
package com.ixverix.android.whitelabel.util;

import android.content.Context;
import android.webkit.URLUtil;

import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.WhiteLabelApplication;
import com.ixverix.android.whitelabel.views.NavBarTabView;

import java.util.ArrayList;
import java.util.List;

public class Utility {

    /**
     * The context is only handed to each NavBarTabView; the choice of tabs depends on shared
     * singletons, so two calls can return different lists if login or settings change between
     * them.
     */
    public static List<NavBarTabView> getNavBarTabs(Context context) {
        CAFConfig cafConfig = WhiteLabelApplication.getInstance().getClientConfiguration();
        List<NavBarTabView> mNavBarTabViews = new ArrayList<>();

        mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.HOME));
        // Both flags default to empty so that a missing setting compares unequal to "true" below.
        String singleTapMode = "";
        String giftCardScanEnabled = "";
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings != null && appSettings.getResourceFromKey("single-scan-enabled") != null){
            singleTapMode = appSettings.getResourceFromKey("single-scan-enabled");
        }
        if (appSettings != null && appSettings.getResourceFromKey("enable-gift-card-scan") != null){
            giftCardScanEnabled = appSettings.getResourceFromKey("enable-gift-card-scan");
        }
        // Scan tab when single scan is enabled, otherwise the gift card scan tab
        if (cafConfig.isSingleScanEnabled() || (singleTapMode != null && singleTapMode.equalsIgnoreCase("true"))) {
            mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.SCAN));
        }
        else if(OauthManager.INSTANCE.isLoggedIn() && giftCardScanEnabled != null && giftCardScanEnabled.equalsIgnoreCase("true")){ // Add gift card scan icon if enabled
            mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.GIFT_CARD_SCAN));
        }
        String menuUrl = "";
        if (appSettings != null && appSettings.getResourceFromKey("menu-webview-url") != null) {
            menuUrl = appSettings.getResourceFromKey("menu-webview-url");
        }
        // URLUtil.isValidUrl rejects the empty default, so no Menu tab appears when the setting is
        // absent.
        if (menuUrl != null && URLUtil.isValidUrl(menuUrl)) {
            mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.MENU));
        }

        if (cafConfig.isStoresEnabled()) {
            mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.STORES));
        }
        if (OauthManager.INSTANCE.isLoggedIn()) {
            MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
            User user = UserManager.INSTANCE.getUserData();
            // && binds tighter than ||, so the user check only guards getEnrolledInLoyalty: with
            // loyalty enabled, public enrollment off and no cached user, the condition is false
            // and the offers branch is tried, which needs at least one offer.
            if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() && (merchantOptions.getLoyaltyOptions().getPublicEnrollmentEnabled() || user != null && user.getEnrolledInLoyalty()) ) {
                mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.LOYALTY));
            } else if (cafConfig.isOffersEnabled() && OfferManager.INSTANCE.getOffers() != null && OfferManager.INSTANCE.getOffers().size() > 0) {
                mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.OFFERS));
            }
            if (merchantOptions != null && merchantOptions.getLoyaltyOptions() != null && merchantOptions.getLoyaltyOptions().getLoyaltyEnabled() && isLoyaltyActivityTabEnabled() && user != null && user.getEnrolledInLoyalty()) {
                mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.LOYALTY_ACTIVITY));
            } else if (cafConfig.isOrderHistoryEnabled() && isOrderHistoryEnabled() && OrderManager.INSTANCE.getOrderHistory() != null && OrderManager.INSTANCE.getOrderHistory().size() > 0) {
                mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.ORDER_HISTORY));
            }
        }
        String isMoveToAccountScreenEnabled = "";
        if (appSettings  != null && appSettings.getResourceFromKey("move-account-screen") != null){
            isMoveToAccountScreenEnabled = appSettings.getResourceFromKey("move-account-screen");
        }
        // The flag starts empty and only ever takes a non-null setting, so this comparison never
        // sees null; only a case-insensitive "true" drops Account.
        if (!isMoveToAccountScreenEnabled.equalsIgnoreCase("true")) {
            mNavBarTabViews.add(new NavBarTabView(context, NavBarTabView.TabType.ACCOUNT));
        }

        return mNavBarTabViews;
    }

    /**
     * Returns true only when the setting reads "true" in any case; missing settings, a missing key
     * or any other value give false.
     */
    public static boolean isLoyaltyActivityTabEnabled() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings  != null && appSettings.getResourceFromKey("loyalty-activity-tab-enabled") != null){
            return appSettings.getResourceFromKey("loyalty-activity-tab-enabled").equalsIgnoreCase("true");
        }else{
            return false;
        }
    }

    /**
     * Same rule as isLoyaltyActivityTabEnabled, but for order-history-tab-enabled, which
     * getNavBarTabs combines with the client's own order history flag.
     */
    public static boolean isOrderHistoryEnabled() {
        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings  != null && appSettings.getResourceFromKey("order-history-tab-enabled") != null){
            return appSettings.getResourceFromKey("order-history-tab-enabled").equalsIgnoreCase("true");
        }else{
            return false;
        }
    }
}
