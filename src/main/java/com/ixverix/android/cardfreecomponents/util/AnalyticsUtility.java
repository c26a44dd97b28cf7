/*
 * Builds Firebase Analytics ecommerce event bundles from store, menu, order and user data and logs
 * them through one shared FirebaseAnalytics instance. getInstance(Context) has to run once before
 * getInstance() or any event method, because the no-argument getter returns null until then and
 * the event methods read both context and analytics. The cart and checkout methods fill location,
 * brand, coupon, currency and value keys, nest one bundle per item from generateItemBundle, and
 * pick an order id. addMetaData then adds the store name, SHA-256 hashed customer details and the
 * transaction id just before logEvent. getItemPrice turns modifiers, price overrides and volume
 * tiers into a single item value for the add and remove cart events.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;
import android.os.Bundle;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.menu.PriceOverride;
import com.ixverix.android.sdk.cart.menu.VolumePrices;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderPayment;
import com.ixverix.android.sdk.cart.order.PurchaseOrder;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * This is a class for sending Firebase Analytics ecommerce events and also a singleton holding the FirebaseAnalytics instance
 * </p>
 */
public class AnalyticsUtility {

    /**
     * Kept for the life of the singleton and read only for the app_name fallback when no merchant
     * settings are loaded; it is the context passed to the first getInstance(Context) call.
     */
    private Context context;
    /**
     * Static and created once from the first context, so every event method logs through the same
     * FirebaseAnalytics object.
     */
    private static FirebaseAnalytics analytics;

    /**
     * Created lazily on the first getInstance(Context) call, with no locking around the null
     * check.
     */
    private static AnalyticsUtility instance;

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * ctx.
     */
    public static AnalyticsUtility getInstance(Context ctx) {
        if (instance == null) {
            instance = new AnalyticsUtility(ctx);
        }
        return instance;
    }

    /**
     * Returns null until getInstance(Context) has been called at least once.
     */
    public static AnalyticsUtility getInstance() {
        return instance;
    }

    /**
     * Private, so instances come only from getInstance(Context); analytics is fetched only when it
     * is still null.
     */
    private AnalyticsUtility(Context ctx) {
        if (analytics == null) {
            analytics = FirebaseAnalytics.getInstance(ctx);
        }
        this.context = ctx;
    }


    /*
     * 01 ecommerce
     */

    // view_item (standard) ---------------------------------------------------
    public void viewItem(Store store, MenuItem item, boolean isUpsell) {
        // A null item logs nothing, because generateItemBundle dereferences it.
        if (item == null)
            return;

        Bundle bundle = new Bundle();
        // Location id prefers the store's business location id and falls back to the store id; it
        // is null when there is no store.
        bundle.putString("location_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        // Brand is the merchant settings name when settings are loaded, otherwise the app_name
        // string resource.
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        // A single viewed item is always reported at index 1.
        bundle.putBundle("items", generateItemBundle(item, store, 1, isUpsell));

        // No order applies here, so the transaction_id key is written with a null value.
        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), null);

        // Log event
        analytics.logEvent("view_item", bundle);
    }

    /**
     * Overload with no order, so name, phone and email come from the signed-in user alone.
     */
    private void addMetaData(Bundle bundle, Store store, User currentUser, String orderId) {
        addMetaData(bundle, store, currentUser, null, orderId);
    }

    // Adds the store name, SHA-256 hashed customer details and the transaction id
    private void addMetaData(Bundle bundle, Store store, User currentUser, Order currentOrder, String orderId) {
        // Store name is the display name when it is non-empty, otherwise the plain name.
        if (store != null) {
            bundle.putString("store_name", (store.getDisplayName() != null && store.getDisplayName().length() > 0) ? store.getDisplayName() : store.getName());
        }

        // Only values that end up non-null are written below, so missing details leave their keys
        // out of the bundle.
        String firstName = null;
        String lastName = null;
        String phoneNumber = null;
        String email = null;

        // A non-empty guest name on the order takes precedence over the user. It is split on
        // single spaces: every word but the last becomes the first name and the last word the last
        // name. For example, "Mary Ann Smith" gives "Mary Ann" and "Smith", while a single word
        // such as "Cher" gives an empty first name and no last name.
        if (currentOrder != null && currentOrder.getGuestFullName() != null && currentOrder.getGuestFullName().length() > 0) {
            String[] fullName = currentOrder.getGuestFullName().split(" ");
            if (fullName.length > 0) {
                StringBuilder firstNameFull = new StringBuilder();
                for (int i = 0; i < fullName.length - 1; i++) {
                    firstNameFull.append(fullName[i]).append(" ");
                }
                if (firstNameFull.length() > 0) {
                    // Removes the trailing space appended after the final first-name word.
                    firstNameFull.deleteCharAt(firstNameFull.length()-1);
                }
                firstName = firstNameFull.toString();
            }
            if (fullName.length > 1) {
                lastName = fullName[fullName.length - 1];
            }
        } else if (currentUser != null) {
            firstName = currentUser.getFirstName();
            lastName = currentUser.getLastName();
        }

        // Phone and email follow the same rule as the name: a non-empty value on the order wins,
        // otherwise the user's value is used, which may itself be null.
        if (currentOrder != null && currentOrder.getPhoneNumber() != null && currentOrder.getPhoneNumber().length() > 0) {
            phoneNumber = currentOrder.getPhoneNumber();
        } else if (currentUser != null) {
            phoneNumber = currentUser.getPhoneNumber();
        }

        if (currentOrder != null && currentOrder.getEmail() != null && currentOrder.getEmail().length() > 0) {
            email = currentOrder.getEmail();
        } else if (currentUser != null) {
            email = currentUser.getEmail();
        }

        // Each present value is hashed before it is stored, so raw customer details are never put
        // in the bundle.
        if (firstName != null) {
            bundle.putString("first_name", getSha256Hash(firstName));
        }
        if (lastName != null) {
            bundle.putString("last_name", getSha256Hash(lastName));
        }
        if (phoneNumber != null) {
            bundle.putString("phone_number", getSha256Hash(phoneNumber));
        }
        if (email != null) {
            bundle.putString("email_address", getSha256Hash(email));
        }

        // Always written, even when orderId is null.
        bundle.putString("transaction_id", orderId);
    }

    /**
     * Returns the lowercase hex SHA-256 of the string's bytes in the platform default charset, or
     * null for null input. If the algorithm lookup fails, digest stays null, reset() throws, and
     * the outer catch returns null.
     */
    public static String getSha256Hash(String data) {
        if (data == null)
            return null;

        try {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e1) {
                e1.printStackTrace();
            }
            digest.reset();
            return bin2hex(digest.digest(data.getBytes()));
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Writes two lowercase hex characters per byte; masking with 0xFF treats the byte as unsigned,
     * so -1 becomes "ff" rather than a sign-extended value. A 32-byte SHA-256 digest gives 64
     * characters.
     */
    private static String bin2hex(byte[] data) {
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (byte b : data)
            hex.append(String.format("%02x", b & 0xFF));
        return hex.toString();
    }

    /**
     * Overload for callers without an item source, which leaves the item_source key out.
     */
    private Bundle generateItemBundle(MenuItem item, Store store, int index, boolean isUpsell) {
        return generateItemBundle(item, store, index, isUpsell, null);
    }

    /**
     * Builds one item's bundle with two views of modifiers: "modifiers" holds the ones chosen on
     * the item, and "item_variant" holds every modifier the current menu offers for the item's
     * modifier groups.
     */
    private Bundle generateItemBundle(MenuItem item, Store store, int index, boolean isUpsell, String itemSource) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", item.getItemId());
        // Name is the display name when it is non-empty, otherwise the description.
        bundle.putString("item_name", (item.getDisplayName() != null && item.getDisplayName().length() > 0) ? item.getDisplayName() : item.getDescription());
        bundle.putInt("item_category", item.getCategoryId());
        bundle.putDouble("price", item.getPrice());
        // The caller supplies index: the 1-based position in list events, or the order's current
        // item count in cart events.
        bundle.putInt("index", index);
        bundle.putInt("quantity", item.getQuantity());
        if (store != null) {
            bundle.putString("location_id", (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId());
        }
        bundle.putBoolean("is_upsell", isUpsell);

        // Chosen modifiers are keyed mod1, mod2 and so on in list order; when the list is null,
        // the modifiers key is left out.
        List<Modifier> modifiers = item.getModifiers();
        if (modifiers != null) {
            Bundle modifierBundle = new Bundle();
            int modIndex = 1;
            for (Modifier modifier : modifiers) {
                modifierBundle.putString("mod" + modIndex++, modifier.getItemId());
            }
            bundle.putBundle("modifiers", modifierBundle);
        }

        if (itemSource != null) {
            bundle.putString("item_source", itemSource);
        }

        // Uses its own counter, which restarts at 1 and is separate from the chosen-modifier keys
        // above. Group ids with no entry in the menu's modifier-group map are skipped.
        Bundle variantBundle = new Bundle();

        List<String> modifierGroupIds = item.getModifierGroupIds();
        Menu menu = MenuManager.INSTANCE.getMenu();
        int modIndex = 1;

        if (menu != null && modifierGroupIds != null && menu.getModifierGroups() != null) {
            for (String modifierGroupId : modifierGroupIds) {
                ModifierGroup modifierGroup = menu.getModifierGroups().get(modifierGroupId);
                if (modifierGroup != null && modifierGroup.getModifiers() != null) {
                    for (Modifier modifier : modifierGroup.getModifiers()) {
                        // The counter runs on across groups: a group with two modifiers followed
                        // by a group with one produces mod1, mod2 and mod3.
                        variantBundle.putString("mod" + modIndex, modifier.getItemId());

                        if (modifier.getModifierGroups() != null && modifier.getModifierGroups().size() > 0) {
                            for (ModifierGroup childModifierGroup : modifier.getModifierGroups()) {
                                if (childModifierGroup.getModifiers() != null) {
                                    for (Modifier childModifer : childModifierGroup.getModifiers()) {
                                        // Item ids of all child modifiers of modifier N, across
                                        // all its child groups, are joined with commas under
                                        // childModOfModN; for example, children x then y give
                                        // "x,y".
                                        String previousChildIds = variantBundle.getString("childModOfMod" + modIndex);
                                        variantBundle.putString("childModOfMod" + modIndex, (previousChildIds == null) ? childModifer.getItemId() : previousChildIds + "," + childModifer.getItemId());
                                    }
                                }
                            }
                        }
                        // Incremented only after the children are recorded, so each childModOfModN
                        // key matches its parent's modN key.
                        modIndex++;
                    }
                }
            }
        }

        // Attached even when empty, for instance when no menu is loaded.
        bundle.putBundle("item_variant", variantBundle);

        return bundle;
    }

    // view_item_list (standard) ---------------------------------------------------
    public void viewItemList(Store store, List<MenuItem> items) {
        Bundle bundle = new Bundle();
        // This event writes the location under the key store_id, where the other events use
        // location_id.
        bundle.putString("store_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        // Items are nested as item1, item2 and so on, each marked as upsell; a null or empty list
        // leaves the items key out.
        if (items != null && items.size() > 0) {
            Bundle itemBundle = new Bundle();
            int index = 1;
            for (MenuItem item : items) {
                Bundle itemI = generateItemBundle(item, store, index, true);
                itemBundle.putBundle("item"+(index++), itemI);
            }
            bundle.putBundle("items", itemBundle);
        }

        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), null);

        // Log event
        analytics.logEvent("view_item_list", bundle);
    }

    // add_to_cart (standard) ---------------------------------------------------
    public void addToCart(Store store, MenuItem item, Order order, boolean isUpsell, String itemSource) {
        // Both store and item are required, because the location line and generateItemBundle
        // dereference them.
        if (store == null || item == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId());
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        // send coupon only if there is one and it is applied succesfully to the order.
        List<Offer> couponOffers = (order != null) ? order.getOffers() : null;
        // Only the first offer is checked, and its status is compared with "Applied" ignoring
        // case.
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        // The currency comes from getCurrency, which is fixed.
        bundle.putString("currency", getCurrency());
        // Value is this item's computed price, including quantity, modifiers, overrides and volume
        // tiers, not the order total.
        bundle.putDouble("value", getItemPrice(item));
        // The index is the order's current item count, or 0 when there is no order or item list.
        bundle.putBundle("items", generateItemBundle(item, store, (order != null && order.getItems() != null) ? order.getItems().size() : 0, isUpsell, itemSource));

        String orderId = null;
        if (order != null) {
            // Order id prefers a non-empty external order id, then a non-empty ticket number, then
            // the plain order id; it stays null when there is no order.
            orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();
        }

        // Customer details come from the user only; the order is not passed in, so guest details
        // on it are ignored.
        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), orderId);

        analytics.logEvent("add_to_cart", bundle);
    }

    // remove_from_cart (standard) ---------------------------------------------------
    public void removeFromCart(Store store, MenuItem item, Order order) {
        // Both store and item are required, for the same reasons as in addToCart.
        if (store == null || item == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId());
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        // send coupon only if there is one and it is applied succesfully to the order.
        List<Offer> couponOffers = (order != null) ? order.getOffers() : null;
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        bundle.putString("currency", getCurrency());
        bundle.putDouble("value", getItemPrice(item));
        // The upsell flag is read from the item itself rather than passed in by the caller.
        bundle.putBundle("items", generateItemBundle(item, store, (order != null && order.getItems() != null) ? order.getItems().size() : 0, item.getUpsell()));

        String orderId = null;
        if (order != null) {
            // Order id uses the same external id, then ticket number, then order id preference as
            // addToCart.
            orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();
        }

        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), orderId);

        // Log event
        analytics.logEvent("remove_from_cart", bundle);
    }

    // view_cart (standard) ---------------------------------------------------
    public void viewCart(Order order) {
        // Store, items and totals all come from the order, so a null order logs nothing.
        if (order == null)
            return;

        // May be null, in which case location_id is null and store_name is left out.
        Store store = order.getStore();

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        List<Offer> couponOffers = order.getOffers();
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        bundle.putString("currency", getCurrency());
        // Value is the order's item total as reported by the order, not a sum of getItemPrice
        // results.
        bundle.putDouble("value", order.getOrderItemTotal());

        List<MenuItem> items = order.getItems();
        if (items != null) {
            Bundle itemBundle = new Bundle();
            int index = 1;
            for (MenuItem item : items) {
                // Items are numbered from 1 in order, each carrying its own upsell flag.
                Bundle itemI = generateItemBundle(item, store, index, item.getUpsell());
                itemBundle.putBundle("item"+(index++), itemI);
            }
            bundle.putBundle("items", itemBundle);
        }

        // Order id uses the same external id, then ticket number, then order id preference.
        String orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();

        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), orderId);

        // Log event
        analytics.logEvent("view_cart", bundle);
    }

    // begin_checkout (standard) ---------------------------------------------------
    public void beginCheckout(Order order, String paymentType) {
        // A null order logs nothing.
        if (order == null)
            return;

        Store store = order.getStore();

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        List<Offer> couponOffers = order.getOffers();
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        bundle.putString("currency", getCurrency());
        bundle.putDouble("value", order.getOrderItemTotal());
        // The payment type is passed through as given and may be null.
        bundle.putString("payment_type", paymentType);

        List<MenuItem> items = order.getItems();
        if (items != null) {
            Bundle itemBundle = new Bundle();
            int index = 1;
            for (MenuItem item : items) {
                Bundle itemI = generateItemBundle(item, store, index, item.getUpsell());
                itemBundle.putBundle("item"+(index++), itemI);
            }
            bundle.putBundle("items", itemBundle);
        }

        String orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();

        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), orderId);

        // Log event
        analytics.logEvent("begin_checkout", bundle);
    }

    // add_payment_info (standard) ---------------------------------------------------
    public void addPaymentInfo(Order order, PurchaseOrder purchaseOrder) {
        // A null order logs nothing; a null purchaseOrder only leaves out payment_type.
        if (order == null)
            return;

        Store store = order.getStore();

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        List<Offer> couponOffers = order.getOffers();
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        bundle.putString("currency", getCurrency());
        bundle.putDouble("value", order.getOrderItemTotal());

        if (purchaseOrder != null) {
            String paymentType = null;
            // Mode 0 reports GiftCard when the purchase order builds a gift-card JSON object,
            // otherwise SavedCreditCard or CreditCard; mode 1 reports GiftCard or GooglePay the
            // same way; 2 reports Offer and 6 reports InStore. Any other mode leaves paymentType
            // null, and it is still written.
            switch (purchaseOrder.getMODE()) {
                case 0: {
                    if (purchaseOrder.toGiftCardPurchaseJsonObject() == null) {
                        // A credit card with an id counts as saved; a missing card or an id-less
                        // card counts as a new credit card.
                        paymentType = (purchaseOrder.getCreditCard() != null && purchaseOrder.getCreditCard().getId() != null) ? "SavedCreditCard" : "CreditCard";
                    } else {
                        paymentType = "GiftCard";
                    }
                    break;
                }
                case 1: {
                    if (purchaseOrder.toGiftCardPurchaseJsonObject() == null) {
                        paymentType = "GooglePay";
                    } else {
                        paymentType = "GiftCard";
                    }
                    break;
                }
                case 2: {
                    paymentType = "Offer";
                    break;
                }
                case 6: {
                    paymentType = "InStore";
                    break;
                }
            }

            bundle.putString("payment_type", paymentType);
        }

        // order_mode carries the order's pickup location.
        bundle.putString("order_mode", order.getPickupLocation());

        String orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();

        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), orderId);

        // Log event
        analytics.logEvent("add_payment_info", bundle);
    }

    // purchase (standard) ---------------------------------------------------
    public void purchase(Order order) {
        // A null order logs nothing.
        if (order == null)
            return;

        Store store = order.getStore();

        Bundle bundle = new Bundle();
        bundle.putString("location_id", (store != null) ? (store.getBusinessLocationId() != null) ? store.getBusinessLocationId() : store.getStoreId() : null);
        bundle.putString("item_brand", (AppSettingsManager.INSTANCE.getMerchantSettings() != null) ? AppSettingsManager.INSTANCE.getMerchantSettings().getName() : context.getString(R.string.app_name));

        List<Offer> couponOffers = order.getOffers();
        if (couponOffers != null && couponOffers.size() > 0 && couponOffers.get(0).getApplicationStatus() != null && couponOffers.get(0).getApplicationStatus().equalsIgnoreCase("Applied")) {
            bundle.putString("coupon", couponOffers.get(0).getId());
        }

        bundle.putString("currency", getCurrency());
        bundle.putDouble("value", order.getOrderItemTotal());

        List<OrderPayment> payments = order.getPayments();
        if (payments != null && payments.size() > 0) {
            // Only the first recorded payment's type is reported; with no payments the key is left
            // out.
            bundle.putString("payment_type", payments.get(0).getPaymentType());
        }

        // Discount and tip are written as the order reports them.
        bundle.putDouble("discount_amount", order.getDiscount());
        bundle.putDouble("tip_amount", order.getTip());

        bundle.putString("order_mode", order.getPickupLocation());
        bundle.putString("menu_type", order.getFulfillmentType());

        List<MenuItem> items = order.getItems();
        if (items != null) {
            Bundle itemBundle = new Bundle();
            int index = 1;
            for (MenuItem item : items) {
                Bundle itemI = generateItemBundle(item, store, index, item.getUpsell());
                itemBundle.putBundle("item"+(index++), itemI);
            }
            bundle.putBundle("items", itemBundle);
        }

        String orderId = (order.getExternalOrderId() != null && order.getExternalOrderId().length() > 0) ? order.getExternalOrderId() : (order.getTicketNumber() != null && order.getTicketNumber().length() > 0) ? order.getTicketNumber() : order.getOrderId();

        // Unlike the other events, the order is passed in, so a non-empty guest name, phone or
        // email on it overrides the user's details.
        addMetaData(bundle, store, UserManager.INSTANCE.getUserData(), order, orderId);

        // Log event
        analytics.logEvent("purchase", bundle);
    }

    // view_promotion (standard) ---------------------------------------------------
    public void viewPromo(Offer offer) {
        // No store is passed to addMetaData, so store_name is never set and transaction_id is
        // null.
        if (offer == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("promotion_name", offer.getName());
        bundle.putString("promotion_id", offer.getId());

        addMetaData(bundle, null, UserManager.INSTANCE.getUserData(), null);

        // Log event
        analytics.logEvent("view_promotion", bundle);
    }

    // select_promotion (standard) ---------------------------------------------------
    public void selectPromo(Offer offer) {
        // Same bundle as viewPromo, logged under select_promotion.
        if (offer == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("promotion_name", offer.getName());
        bundle.putString("promotion_id", offer.getId());

        addMetaData(bundle, null, UserManager.INSTANCE.getUserData(), null);

        // Log event
        analytics.logEvent("select_promotion", bundle);
    }

    /**
     * Uses the threshold's reward offer and logs nothing when the threshold or its offer is null.
     * Both promotion keys carry the offer id.
     */
    public void selectPromo(ConversionThreshold promo) {
        Offer offer = (promo != null) ? promo.getRewardOffer() : null;
        if (offer == null)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("promotion_name", offer.getId());
        bundle.putString("promotion_id", offer.getId());

        addMetaData(bundle, null, UserManager.INSTANCE.getUserData(), null);

        // Log event
        analytics.logEvent("select_promotion", bundle);
    }


    /*
     * helpers
     */

    // Item price including modifiers, price overrides and volume prices
    private double getItemPrice(MenuItem item) {
        // A quantity of 0 or less counts as 1.
        int baseQuantity = (item.getQuantity() > 0) ? item.getQuantity() : 1;
        double basePrice = item.getPrice();

        // A modifier with a child list adds only its children's price times their own quantities,
        // and neither its own price nor its own quantity is used. Otherwise its price times its
        // quantity is added. For example, a base of 5.00 and one modifier at 0.50 with quantity 2
        // give 6.00.
        List<Modifier> topLevelModifiers = (item.getModifiers() != null) ? item.getModifiers() : new ArrayList<Modifier>();
        for (Modifier modifier : topLevelModifiers) {
            int modifierQuantity = modifier.getQuantity();
            modifierQuantity = modifierQuantity > 0 ? modifierQuantity : 1;

            if (modifier.getModifiers() != null) {
                for (Modifier childModifier : modifier.getModifiers()) {
                    int childModifierQuantity = childModifier.getQuantity();
                    childModifierQuantity = childModifierQuantity > 0 ? childModifierQuantity : 1;
                    basePrice += childModifier.getPrice() * childModifierQuantity;
                }
            } else {
                basePrice += modifier.getPrice() * modifierQuantity;
            }
        }

        // The first override whose modifier ids are all among the top-level modifier item ids
        // wins, and its price times the quantity is returned at once, skipping volume pricing. For
        // example, override ids [a, b] match chosen [a, b, c]. An override with an empty id list
        // always matches.
        if (item.getPriceOverrides() != null && item.getPriceOverrides().size() > 0) {
            for (PriceOverride override : item.getPriceOverrides()) {
                // Rebuilt for each override, holding the item ids of the chosen top-level
                // modifiers.
                List<String> topLevelItemIds = new ArrayList<>();
                for (Modifier modifier : topLevelModifiers) {
                    topLevelItemIds.add(modifier.getItemId());
                }

                boolean shouldApplyOverride = true;
                Iterator<String> modIds = override.getModifier_ids().iterator();
                while (modIds.hasNext()) {
                    if (!topLevelItemIds.contains(modIds.next())) {
                        shouldApplyOverride = false;
                        break;
                    }
                }
                if (shouldApplyOverride) {
                    return override.getPrice() * baseQuantity;
                }
            }
        }

        // Default total: quantity times the unit price that already includes modifiers.
        double itemTotal = baseQuantity * basePrice;
        // When a tier's min to max range holds the quantity, that tier's price becomes the whole
        // total. Otherwise, the last tier in list order whose max is below the quantity gives its
        // price, plus the extra units at basePrice. For example, with tiers 1-3 at 10.00 and 4-6
        // at 18.00, a base of 4.00 and quantity 8 give 18 + (8 - 6) * 4 = 26, and quantity 5 gives
        // 18.
        if (item.getVolumePrices() != null) {
            double volumePriceTotal = itemTotal;
            boolean volumePriceContainsQuantity = false;
            double lastPrice = -1;
            int lastMax = 0;
            for (VolumePrices volumePrice : item.getVolumePrices()) {
                if (baseQuantity >= volumePrice.getMin() && baseQuantity <= volumePrice.getMax()) {
                    volumePriceTotal = volumePrice.getPrice();
                    volumePriceContainsQuantity = true;
                }
                if (baseQuantity > volumePrice.getMin() && baseQuantity > volumePrice.getMax()) {
                    lastPrice = volumePrice.getPrice();
                    lastMax = volumePrice.getMax();
                }
            }
            // If no tier holds the quantity and no lower tier has a positive price, the default
            // total stays.
            if (!volumePriceContainsQuantity && lastPrice > 0) {
                volumePriceTotal = lastPrice + (baseQuantity-lastMax)*basePrice;
            }
            itemTotal = volumePriceTotal;
        }

        return itemTotal;
    }

    /**
     * Every event reports the same fixed currency code.
     */
    private String getCurrency() {
        return "USD";
    }
}
