package com.ixverix.android.cardfreecomponents.util;

import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;

import java.util.ArrayList;
import java.util.List;

public class OrderUtil {
    /**
     * Represents results of attempting to add an item to an order
     */
    public enum ADD_ITEM_RESULT {
        SUCCESS,
        FAILURE_ITEM_MAX
    }
    /**
     * Check if an item can be added to cart
     * @param menuItem MenuItem the single MenuItem object
     * @return SUCCESS if the item may be added, FAILURE_ITEM_MAX if its
     * quantity exceeds the allowed maximum.
     */
    public static ADD_ITEM_RESULT canAddItemToCart(MenuItem menuItem) {
        // Checks the item's quantity against what remains after quantities of the same item
        // already in the active order.
        int maxAllowed = getMaxItemAllowed(menuItem, false);
        return canAddItemToCart(menuItem, maxAllowed);
    }
    /**
     * Check if a MenuItem object is allowed to be added to cart, given
     * a maximum allowed number.
     * @param menuItem MenuItem
     * @param maxAllowed int maximum allowed number
     * @return ADD_ITEM_RESULT whether the menuItem can be added to cart
     */
    public static ADD_ITEM_RESULT canAddItemToCart(MenuItem menuItem, int maxAllowed){
        // A quantity equal to the maximum is allowed. Only a quantity strictly greater fails.
        if(menuItem.getQuantity() > maxAllowed){
            return ADD_ITEM_RESULT.FAILURE_ITEM_MAX;
        }
        return ADD_ITEM_RESULT.SUCCESS;
    }
    /**
     * Returns how many more of this item may be ordered. The item's max, where -1 means unlimited,
     * is reduced by the quantity of the same item id already in the active order. When editing an
     * existing line, that line's own quantity is added back. For example, max 5, 3 in the cart and
     * editing a line of 2 gives 5 - 3 + 2 = 4. A null item, or a result at or below zero, gives 0.
     */
    public static int getMaxItemAllowed(MenuItem item, boolean isIncludingExistingItemQuantity) {
        int potentialMax = 0;
        if (item != null) {
            Order order = OrderManager.INSTANCE.getActiveOrder();
            List<MenuItem> items = order != null && order.getItems() != null ? order.getItems() : new ArrayList<>();
            int currentTotalQuantity = 0;
            for (MenuItem menuItem : items) {
                if(item.getItemId().equals(menuItem.getItemId())) {
                    currentTotalQuantity += menuItem.getQuantity();
                }
            }
            int maxQuantityAllowed = item.getMaxAllowed() == -1 ? Integer.MAX_VALUE : item.getMaxAllowed();
            potentialMax = maxQuantityAllowed - currentTotalQuantity;
            if(isIncludingExistingItemQuantity) {
                potentialMax += item.getQuantity();
            }
        }
        if (potentialMax > 0) {
            return potentialMax;
        }
        return 0;
    }
}
