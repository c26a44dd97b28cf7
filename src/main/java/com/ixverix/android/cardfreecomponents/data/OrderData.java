/*
 * Translates an order's fulfillment mode between the PICKUP_TYPE enum and three string
 * vocabularies. Incoming strings go through PICKUP_TYPE.get or the String constructor, which share
 * one mapping and fall back to UNKNOWN. The chosen type is held in a final field, and
 * toString(DATA_TYPE) picks which vocabulary to emit. For example "take-out" becomes TAKE_OUT,
 * which prints as "Takeout" for FULFILLMENT, "take-out" for PICKUP_LOCATION and "TakeOut" for
 * MENU.
 */
package com.ixverix.android.cardfreecomponents.data;

public class OrderData {

    /**
     * These are compile-time String constants, so they can serve as case labels in the switches
     * below. They are also the exact strings the FULFILLMENT branch of toString returns.
     */
    public static class FULFILLMENT_TYPE {
        public static final String DINE_IN = "DineIn";
        public static final String TAKEOUT = "Takeout";
        public static final String CURBSIDE = "Curbside";
        public static final String DELIVERY = "Delivery";
        public static final String CATERING = "Catering";
        public static final String DRIVE_THRU = "DriveThrough";
        public static final String SHIPPING = "Shipping";
    }

    /**
     * Chooses which spelling toString produces; it never changes the stored type.
     */
    public enum DATA_TYPE {
        FULFILLMENT,
        PICKUP_LOCATION,
        MENU,
    }

    /**
     * UNKNOWN is what null or unmatched input resolves to, and it prints as an empty string in
     * every vocabulary.
     */
    public enum PICKUP_TYPE {
        DINE_IN,
        TAKE_OUT,
        DELIVERY,
        CATERING,
        SHIPPING,
        DRIVE_THRU,
        CURBSIDE,
        UNKNOWN,
        ;

        /**
         * A String switch compares with equals, so matching is exact and case-sensitive: "DINEIN"
         * or "Dine-In" give UNKNOWN. Each type accepts its FULFILLMENT_TYPE constant and, except
         * DELIVERY, one lowercase hyphenated form; DELIVERY matches only "Delivery". The null
         * check comes first because switching on a null String throws NullPointerException.
         */
        public static PICKUP_TYPE get(String pickupType) {
            if(pickupType == null) return OrderData.PICKUP_TYPE.UNKNOWN;
            switch (pickupType) {
                case FULFILLMENT_TYPE.CATERING:
                case "catering":
                    return OrderData.PICKUP_TYPE.CATERING;
                case FULFILLMENT_TYPE.CURBSIDE:
                case "curbside":
                    return OrderData.PICKUP_TYPE.CURBSIDE;
                case FULFILLMENT_TYPE.DELIVERY:
                    return OrderData.PICKUP_TYPE.DELIVERY;
                case FULFILLMENT_TYPE.DINE_IN:
                case "dine-in":
                    return OrderData.PICKUP_TYPE.DINE_IN;
                case FULFILLMENT_TYPE.DRIVE_THRU:
                case "drive-through":
                    return OrderData.PICKUP_TYPE.DRIVE_THRU;
                case FULFILLMENT_TYPE.TAKEOUT:
                case "take-out":
                    return OrderData.PICKUP_TYPE.TAKE_OUT;
                case FULFILLMENT_TYPE.SHIPPING:
                case "shipping":
                    return OrderData.PICKUP_TYPE.SHIPPING;
                default:
                    return OrderData.PICKUP_TYPE.UNKNOWN;
            }
        }
    }

    /**
     * Set once by a constructor. The enum constructor stores whatever it is given, including null,
     * and toString then throws NullPointerException when it switches on that null.
     */
    private final OrderData.PICKUP_TYPE pickupType;

    public OrderData(OrderData.PICKUP_TYPE pickupType) {
        this.pickupType = pickupType;
    }

    /**
     * Applies the same table as PICKUP_TYPE.get. Each branch assigns the field and leaves, so the
     * final field is written exactly once on every path.
     */
    public OrderData(String pickupType) {
        if(pickupType == null) {
            this.pickupType = OrderData.PICKUP_TYPE.UNKNOWN;
            return;
        }
        switch (pickupType) {
            case FULFILLMENT_TYPE.CATERING:
            case "catering":
                this.pickupType = OrderData.PICKUP_TYPE.CATERING;
                return;
            case FULFILLMENT_TYPE.CURBSIDE:
            case "curbside":
                this.pickupType = OrderData.PICKUP_TYPE.CURBSIDE;
                return;
            case FULFILLMENT_TYPE.DELIVERY:
                this.pickupType = OrderData.PICKUP_TYPE.DELIVERY;
                return;
            case FULFILLMENT_TYPE.DINE_IN:
            case "dine-in":
                this.pickupType = OrderData.PICKUP_TYPE.DINE_IN;
                return;
            case FULFILLMENT_TYPE.DRIVE_THRU:
            case "drive-through":
                this.pickupType = OrderData.PICKUP_TYPE.DRIVE_THRU;
                return;
            case FULFILLMENT_TYPE.TAKEOUT:
            case "take-out":
                this.pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
                return;
            case FULFILLMENT_TYPE.SHIPPING:
            case "shipping":
                this.pickupType = OrderData.PICKUP_TYPE.SHIPPING;
                return;
            default:
                this.pickupType = OrderData.PICKUP_TYPE.UNKNOWN;
                break;
        }
    }

    public OrderData.PICKUP_TYPE getPickupType() {
        return pickupType;
    }

    /**
     * Each outer case returns from its inner switch, so no case falls through into the next
     * vocabulary. A null type throws NullPointerException because it is switched on.
     */
    public String toString(DATA_TYPE type) {
        switch (type) {
            case PICKUP_LOCATION:
                switch (pickupType) {
                    case CATERING:
                        return "catering";
                    case CURBSIDE:
                        return "curbside";
                    case DELIVERY:
                        return "delivery";
                    case DINE_IN:
                        return "dine-in";
                    case TAKE_OUT:
                        return "take-out";
                    case DRIVE_THRU:
                        return "drive-through";
                    case SHIPPING:
                        return "shipping";
                    case UNKNOWN:
                    default:
                        return "";
                }
            // Returns the FULFILLMENT_TYPE strings, so passing the result back to PICKUP_TYPE.get
            // gives the same type. UNKNOWN gives "", which get also maps to UNKNOWN.
            case FULFILLMENT:
                switch (pickupType) {
                    case DINE_IN:
                        return "DineIn";
                    case TAKE_OUT:
                        return "Takeout";
                    case CURBSIDE:
                        return "Curbside";
                    case DELIVERY:
                        return "Delivery";
                    case CATERING:
                        return "Catering";
                    case DRIVE_THRU:
                        return "DriveThrough";
                    case SHIPPING:
                        return "Shipping";
                    case UNKNOWN:
                    default:
                        return "";
                }
            case MENU:
                // The menu only distinguishes dine-in, take-out style, delivery, catering and shipping
                switch (pickupType) {
                    case DINE_IN:
                        return "DineIn";
                    case DELIVERY:
                        return "Delivery";
                    case CATERING:
                        return "Catering";
                    // Three types collapse into one menu string, so this output cannot be turned
                    // back into a single type. "TakeOut" also differs in case from "Takeout", and
                    // get resolves it to UNKNOWN.
                    case TAKE_OUT:
                    case CURBSIDE:
                    case DRIVE_THRU:
                        return "TakeOut";
                    case SHIPPING:
                        return "shipping";
                    case UNKNOWN:
                    default:
                        return "";
                }
            // No current DATA_TYPE value reaches this, but it keeps the method returning a string
            // for any other value.
            default:
                return "";
        }
    }


}
