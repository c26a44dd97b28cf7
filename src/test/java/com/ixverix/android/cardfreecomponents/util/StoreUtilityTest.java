package com.ixverix.android.cardfreecomponents.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.util.StoreUtility.STORE_ATTRIBUTES;
import com.ixverix.android.sdk.store.Store;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which order modes and features a store offers, read from the attributes that the store calls answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StoreUtilityTest {

    @Test
    public void anAttributeIsOnlyWhenItsCodeMatchesAndItsValueIsTrue() throws Exception {
        Store store = LoganSquare.parse("{\"storeId\": \"102\", \"attributes\": ["
                + "{\"code\": \"TakeOut\", \"name\": \"Pickup\", \"value\": \"true\", \"isFilter\": true},"
                + "{\"code\": \"drivethrough\", \"name\": \"Drive-thru\", \"value\": \"TRUE\"},"
                + "{\"code\": \"Delivery\", \"name\": \"Delivery\", \"value\": \"false\"},"
                + "{\"code\": \"DineIn\", \"name\": \"Dine in\", \"value\": \"false\"},"
                + "{\"code\": \"DineIn\", \"name\": \"Dine in\", \"value\": \"true\"},"
                + "{\"code\": \"Curbside\", \"name\": \"Curbside\", \"value\": \"yes\"}]}", Store.class);
        assertTrue(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.TakeOut));
        // Codes and the value "true" are compared ignoring case.
        assertTrue(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.DriveThrough));
        assertFalse(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.Delivery));
        // A code listed twice is on when one of its entries is.
        assertTrue(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.DineIn));
        // Any value other than "true" is off, and a code the store doesn't list is off.
        assertFalse(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.Curbside));
        assertFalse(StoreUtility.isAttributeEnabled(store, STORE_ATTRIBUTES.Shipping));
        assertFalse(StoreUtility.isAttributeEnabled((Store) null, STORE_ATTRIBUTES.TakeOut));
        assertFalse(StoreUtility.isAttributeEnabled(LoganSquare.parse("{\"storeId\": \"103\"}", Store.class),
                STORE_ATTRIBUTES.TakeOut));
    }
}
