/*
 * Answers whether a store has a given attribute switched on: each attribute's code is matched to
 * an enum constant's name and its value to the text true, both ignoring case. The Store overload
 * scans the store's attribute list for such a match.
 */
package com.ixverix.android.cardfreecomponents.util;

import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;

public class StoreUtility {

    public enum STORE_ATTRIBUTES {
        MobileOrdering,
        DineIn,
        DriveThrough,
        Delivery,
        Shipping,
        CateringOrdering,
        TakeOut,
        Curbside,
        GroupOrdering,
        RequirePickUpTimeSelection,
        TippingEnabled,
        IncludeUtensilsEnabled,
        DefaultToCurbsidePickup,
        DefaultToDriveThroughPickup,
        RequirePickupMethodSelection
    }

    public static boolean isAttribute(StoreAttributes attr, STORE_ATTRIBUTES attributeType) {
        // Matches by constant name, so a code of drivethrough or DRIVETHROUGH both count as
        // DriveThrough.
        return attr.getCode().equalsIgnoreCase(attributeType.name());
    }

    public static boolean isAttributeEnabled(StoreAttributes attr) {
        return attr.getValue().equalsIgnoreCase("true");
    }

    public static boolean isAttributeEnabled(StoreAttributes attr, STORE_ATTRIBUTES attributeType) {
        return isAttribute(attr, attributeType) && isAttributeEnabled(attr);
    }

    public static boolean isAttributeEnabled(Store store, STORE_ATTRIBUTES attributeType) {

        // A null store or a null attribute list gives false; among duplicate codes, any one
        // enabled entry is enough for true.
        if (store != null && store.getAttributes() != null) {
            for (StoreAttributes attr : store.getAttributes()) {
                if (isAttributeEnabled(attr, attributeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
