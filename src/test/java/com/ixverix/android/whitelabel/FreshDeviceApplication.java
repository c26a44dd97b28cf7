package com.ixverix.android.whitelabel;

import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsCache;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.util.Utility;
import com.ixverix.android.whitelabel.start.DeviceApplication;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * For tests: DeviceApplication as a new process starts it. Robolectric keeps one class loader for the tests of a
 * JVM, so the SDK's singletons (Kotlin objects) would still hold the session of an earlier test (tokens, cached
 * settings, user, order); they are emptied first, as a process that just started has them.
 */
public class FreshDeviceApplication extends DeviceApplication {
    @Override
    public void onCreate() {
        Utility.INSTANCE.setApplication(this);
        try {
            AppSettingsCache cache = AppSettingsManager.INSTANCE.getCache();
            for (String name : new String[] {"prefs", "objectPrefs"}) {
                Field f = AppSettingsCache.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(cache, null);
            }
            Field values = AppSettingsCache.class.getDeclaredField("values");
            values.setAccessible(true);
            ((Map<?, ?>) values.get(cache)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        OauthManager.INSTANCE.setAccessToken(null, null);
        OauthManager.INSTANCE.setMerchantToken(null);
        OauthManager.INSTANCE.setUserToken(null);
        OauthManager.INSTANCE.setRefreshToken(null);
        OauthManager.INSTANCE.setRefreshExpiration(null);
        Utility.INSTANCE.setQuerying(false);
        Utility.INSTANCE.setRefreshQueue(null);
        UserManager.INSTANCE.setUserData(null);
        OfferManager.INSTANCE.setOffers(null);
        OrderManager.INSTANCE.setActiveOrder(null);
        OrderManager.INSTANCE.setOrderHistory(null);
        StoreManager.INSTANCE.setCurrentStore(null);
        super.onCreate();
    }
}
