/*
 * Builds an editable copy of a cart item on a background thread and reports it through an injected
 * Otto Bus; it also formats today's availability windows of a menu item. prepareMenuItemForEditing
 * raises a pending counter and sets isPreparing under the class lock, then starts a thread running
 * PrepMenuItemRunnable. That runnable finds the item in the current menu by id, deep-copies it and
 * carries over the cart's quantity, order item id, special instructions and selected modifiers. It
 * then stores the result in itemStore, posts a MenuItemPreparedEvent and lowers the counter, so
 * isPreparing stays true until every started preparation has finished.
 */
package com.ixverix.android.cardfreecomponents.util;

import android.content.Context;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.events.MenuItemPreparedEvent;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuItemDaySchedule;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.squareup.otto.Bus;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Utility class to prepare MenuItems for editing on a background thread.
 * The prepared item is stored and posted on the bus when ready.
 */
public class MenuUtility {
    private static MenuUtility instance;
    /**
     * Last item written by a preparation thread; with several running it holds whichever finished
     * last, and it is null when no menu is loaded or the lookup finds nothing.
     */
    public static MenuItem itemStore;
    public static AtomicBoolean isPreparing = new AtomicBoolean(false);
    /**
     * Count of started preparations not yet finished; read and written only inside synchronized
     * (MenuUtility.class).
     */
    private static int pendingCount = 0;
    @Inject
    Bus bus;
    private MenuUtility() {
        // The Bus field is filled here, so the application's injector must be ready before the
        // first getInstance call.
        CAFApplication.getInstance().getCFComponentsInjector().inject(this);
    }
    /**
     * Singleton instance method
     * @return MenuUtility singleton instance
     */
    public static MenuUtility getInstance(){
        if(instance == null){
            instance = new MenuUtility();
        }
        return instance;
    }
    public void prepareMenuItemForEditing(MenuItem menuItem) {
        synchronized (MenuUtility.class) {
            // Counted before the thread starts, so isPreparing is already true when this method
            // returns.
            pendingCount++;
            isPreparing.set(true);
        }
        new Thread(new PrepMenuItemRunnable(menuItem)).start();
    }
    /**
     * Finds the relevant menu item in the current menu
     * @param menuItem MenuItem to lookup
     * @return MenuItem found in the current menu, or null if there is no menu
     */
    private static MenuItem getMenuItem(MenuItem menuItem){
        Menu menu = MenuManager.INSTANCE.getMenu();
        if(menu != null) {
            return menu.getItems().get(menuItem.getItemId());
        } else {
            return null;
        }
    }
    public static List<String> getLocalScheduleForToday(Context context, List<MenuItemDaySchedule> daySchedules) {
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so daysOfWeek must list seven names starting
        // with Sunday; a Wednesday gives index 3.
        String dayString = context.getResources().getStringArray(R.array.daysOfWeek)[cal.get(Calendar.DAY_OF_WEEK) - 1];
        List<String> todayTimeframe = new ArrayList<>();
        for(MenuItemDaySchedule daySchedule : daySchedules) {
            if(daySchedule.getDay().equalsIgnoreCase(dayString)) {
                String startTime = daySchedule.getStartTime();
                String endTime = daySchedule.getEndTime();
                // A schedule spanning the whole day adds no entry, so an all-day item yields an
                // empty list.
                if (startTime.equals("00:00:00") && endTime.equals("23:59:59")) {
                    continue;
                }
                SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                Date startDate = null;
                Date endDate = null;
                try {
                    startDate = inputTimeFormat.parse(startTime);
                    endDate = inputTimeFormat.parse(endTime);
                } catch (ParseException e) {
                    // On a parse failure the error is reported, and because a date stays null this
                    // schedule adds nothing.
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
                }
                // For example "13:30:00" parses and prints as "1:30PM" under an English default
                // locale.
                SimpleDateFormat displayTimeFormat = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                if (startDate != null && endDate != null) {
                    String timeFrameString = String.format(context.getString(R.string.menuItemAvailabilityTimeFormat), displayTimeFormat.format(startDate), displayTimeFormat.format(endDate));
                    todayTimeframe.add(timeFrameString);
                }
            }
        }
        return todayTimeframe;
    }
    /**
     * Runnable class used to prepare the relevant MenuItem object on a
     * background thread
     */
    private class PrepMenuItemRunnable implements Runnable {
        private final MenuItem item;
        public PrepMenuItemRunnable(MenuItem item) {
            this.item = item;
        }
        @Override
        public void run() {
            MenuItem menuItem = getMenuItem(item);
            if (menuItem != null) {
                try {
                    // Creates a deep copy of the menu item
                    menuItem = LoganSquare.parse(LoganSquare.serialize(menuItem), MenuItem.class);
                } catch (IOException e) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize MenuItem", e);
                }
                if (menuItem != null) {
                    // Preserve certain properties
                    menuItem.setOrderItemId(item.getOrderItemId());
                    menuItem.setQuantity(item.getQuantity());
                    // Group ids come from the menu's copy, while the selections come from the cart
                    // item.
                    List<String> menuModifierGroupIds = menuItem.getModifierGroupIds();
                    List<Modifier> selectedModifiers = item.getModifiers();
                    menuItem.setSpecialInstructions(item.getSpecialInstructions());
                    Menu menu = MenuManager.INSTANCE.getMenu();
                    // Without selections or loaded modifier groups, the copy keeps the menu's own
                    // modifier list.
                    if (selectedModifiers != null && menu != null && menu.getModifierGroups() != null) {
                        List<Modifier> menuItemModifiers = new ArrayList<>();
                        Map<String, Modifier> menuItemParentModifiers = new HashMap<>();
                        // Result order follows the menu item's group order, then the cart's
                        // selection order within each group.
                        for (String groupId : menuModifierGroupIds) {
                            ModifierGroup groupReference = menu.getModifierGroups().get(groupId);
                            for (Modifier modifier : selectedModifiers) {
                                if (groupReference != null) {
                                    // Found by indexOf, so a selection matches a group entry
                                    // through Modifier.equals; selections that belong to no group
                                    // of this item are dropped.
                                    int indexOfModReference = groupReference.getModifiers().indexOf(modifier);
                                    if (indexOfModReference >= 0 && indexOfModReference < groupReference.getModifiers().size()) {
                                        // The quantity, selected flag and nested selections from
                                        // the cart are set on a clone of the menu's entry, not on
                                        // the entry itself.
                                        Modifier clonedModifier = groupReference.getModifiers().get(indexOfModReference).clone();
                                        clonedModifier.setQuantity(modifier.getQuantity());
                                        clonedModifier.setSelected(true);
                                        clonedModifier.setModifiers(modifier.getModifiers());
                                        // Selections with a parent id are nested under one clone
                                        // of that parent, made on first use and kept in
                                        // menuItemParentModifiers; only the parent enters the
                                        // top-level list, so two children of one parent produce
                                        // one parent holding both.
                                        if (modifier.getParentModifierId() != null) {
                                            Modifier parentModifier = menuItemParentModifiers.get(modifier.getParentModifierId());
                                            if (parentModifier == null) {
                                                parentModifier = menu.getModifiers().get(modifier.getParentModifierId()).clone();
                                                parentModifier.setModifiers(new ArrayList<>());
                                                parentModifier.setSelected(true);
                                                menuItemParentModifiers.put(parentModifier.getModifierId(), parentModifier);
                                                menuItemModifiers.add(parentModifier);
                                            }
                                            parentModifier.getModifiers().add(clonedModifier);
                                        } else {
                                            menuItemModifiers.add(clonedModifier);
                                        }
                                    }
                                }
                            }
                        }
                        menuItem.setModifiers(menuItemModifiers);
                    }
                }
            }
            // Stored and posted even when null, so listeners receive an event for every
            // preparation.
            itemStore = menuItem;
            bus.post(new MenuItemPreparedEvent(menuItem));
            synchronized (MenuUtility.class) {
                // With two preparations started the counter is 2; the first to finish leaves 1 and
                // isPreparing true, and the second reaches 0 and clears it.
                if (--pendingCount == 0) {
                    isPreparing.set(false);
                }
            }
        }
    }
}
