/*
 * Shows the current store's menu as a horizontal strip of category names above one list, in which
 * each category's header row is followed by its visible items; displayMenu rebuilds both from
 * MenuManager's menu. refresh runs on resume, when the tab is shown, and on store or order-type
 * events. It updates the store banner, then either displays the held menu or fetches a new one
 * first, and a MenuRetrievedEvent also triggers a redisplay. The rows and categories lists are
 * shared by both adapters, the scroll listener and the category taps, which keep selectedCategory
 * in step between strip and list. Item taps clone the item, may ask for age confirmation, and hand
 * it to MenuUtility before opening the item screen.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.CAFDeliveryAddressListActivity;
import com.ixverix.android.cardfreecomponents.activities.CAFMenuActivity;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.CreateGroupOrderActivity;
import com.ixverix.android.cardfreecomponents.activities.GroupOrderInviteActivity;
import com.ixverix.android.cardfreecomponents.activities.MenuItemActivity;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.MenuFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MenuRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.OrderTypeChangeEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.StoreInfoInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuCategory;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The menu tab of the home screen. It shows the categories and items of the current store's menu
 * for the chosen order mode, as MenuManager holds it (fetched again when stale), and opens
 * MenuItemActivity for a tapped item. The store banner changes the store, address or order mode.
 */
public class CAFMenuDisplayFragment extends CAFFragment implements StoreInfoInterface {

    /**
     * Null between onDestroyView and the next onCreateView; every method that touches views checks
     * it first, so late callbacks and bus events then do nothing.
     */
    private MenuFragmentBinding binding;
    /**
     * Rows of the item list: a MenuCategory is a section header, a MenuItem an item.
     */
    private final List<Object> rows = new ArrayList<>();
    /**
     * Only categories that currently have at least one visible item, in menu order. The same
     * objects appear as header rows in rows, which lets indexOf map a header row to its strip
     * index and back.
     */
    private final List<MenuCategory> categories = new ArrayList<>();
    /**
     * Index into categories of the highlighted strip entry; displayMenu resets it to 0 on every
     * rebuild.
     */
    private int selectedCategory = 0;
    /**
     * Order-mode flags recomputed by updateStoreInfo on each refresh and later handed to the
     * order-type sheet, so the sheet reflects the store as of the last refresh.
     */
    private boolean dineInAvailable;
    private boolean takeOutAvailable;
    private boolean deliveryAvailable;
    private boolean cateringAvailable;
    private boolean shippingAvailable;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = MenuFragmentBinding.inflate(inflater, container, false);

        // A tab has no back arrow. Search and filters belong to the full menu screen.
        binding.header.setType(0);
        binding.header.setText(getString(R.string.menuHeader));
        binding.header.setOnHeaderClickListener(this);
        binding.searchIcon.setVisibility(View.GONE);
        binding.filterIcon.setVisibility(View.GONE);
        binding.searchMessage.setVisibility(View.GONE);
        binding.storeInfo.setListener(this);

        // The strip scrolls sideways; its adapter reads categories and selectedCategory directly.
        binding.categories.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        binding.categories.setAdapter(new CategoriesAdapter());

        // Read once per view: the same value picks the layout manager here and the item layout in
        // ItemsAdapter, so the two always match for this view's life.
        final boolean grid = CAFApplication.getInstance().getClientConfiguration().isMenuGrid();
        if (grid) {
            // Section headers span both columns, items take one.
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return rows.get(position) instanceof MenuCategory ? 2 : 1;
                }
            });
            binding.itemsList.setLayoutManager(manager);
        } else {
            binding.itemsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
        // The adapters set here are not replaced later; displayMenu only refills rows and
        // categories and notifies them.
        binding.itemsList.setAdapter(new ItemsAdapter(grid));
        binding.itemsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The strip follows the section at the top of the list.
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // The cast above holds for both branches, since GridLayoutManager extends
                // LinearLayoutManager. On an empty list the first visible position is -1,
                // categoryIndexOfRow returns -1 and nothing changes.
                int category = categoryIndexOfRow(first);
                // Only a change of section redraws the strip. Example: rows [Drinks, a, b, Food,
                // c] with row 4 at the top gives category 1, so Food is selected and scrolled into
                // view.
                if (category >= 0 && category != selectedCategory) {
                    selectedCategory = category;
                    binding.categories.getAdapter().notifyDataSetChanged();
                    binding.categories.scrollToPosition(category);
                }
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden tabs resume with the home screen too; they refresh when shown.
        if (!isHidden()) {
            refresh();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the switch to visible refreshes; hiding leaves the rows as they are, and the
        // binding check skips a view that no longer exists.
        if (!hidden && binding != null) {
            refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Store and order-type changes can make the held menu stale, so they go through refresh, which
     * decides whether a fetch is needed.
     */
    @Subscribe
    public void onStoreSelectedEvent(StoreSelectedEvent event) {
        refresh();
    }

    @Subscribe
    public void onOrderTypeChangeEvent(OrderTypeChangeEvent event) {
        refresh();
    }

    /**
     * A menu fetched elsewhere only needs redisplaying; displayMenu itself checks that it belongs
     * to the current store.
     */
    @Subscribe
    public void onMenuRetrievedEvent(MenuRetrievedEvent event) {
        displayMenu();
    }

    /**
     * Updates the store banner, then shows the menu MenuManager holds when it is still fresh for
     * the current store, order mode and pickup date, and fetches it otherwise. Without a store
     * there is no menu to fetch.
     */
    private void refresh() {
        // Bus events can arrive after onDestroyView, when there are no views to update.
        if (binding == null) {
            return;
        }
        Store store = StoreManager.INSTANCE.getCurrentStore();
        updateStoreInfo(store);
        // The banner is updated before this check, so it reflects a missing store too; displayMenu
        // then shows the no-store message.
        if (store == null) {
            displayMenu();
            return;
        }

        String orderMode = CAFUtility.getOrderMode();
        // The pickup date is null when there is no payment data; the same value goes to both the
        // staleness check and the fetch, so they judge the same menu.
        Date pickupDate = CAFApplication.getInstance().getUserPaymentData() != null
                ? CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null;
        if (!MenuManager.INSTANCE.isMenuStale(orderMode, store, pickupDate)) {
            displayMenu();
            return;
        }

        // The progress dialog appears only when a fetch is actually made.
        showProgressDialog();
        MenuManager.INSTANCE.retrieveMenu(store, orderMode, pickupDate, new Response() {
            @Override
            public void complete(Object o) {
                // Both outcomes hide the progress and redisplay; after an error the held menu is
                // shown only if it still belongs to the current store, otherwise the empty message
                // appears.
                hideProgressDialog();
                displayMenu();
            }

            @Override
            public void error(Throwable throwable) {
                hideProgressDialog();
                displayMenu();
                // A revoked token posts its own event and then still falls through to the error
                // message below.
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }
                // A fragment that has left its screen has no context for the message.
                if (getContext() == null) {
                    return;
                }
                // The generic text stays unless the primary web error has a non-empty message;
                // then its message and code are used together, so an error with an empty message
                // gives the generic text with a null code.
                String message = getString(R.string.errorGeneric);
                String code = null;
                if (throwable instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet) throwable).getPrimaryError();
                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                }
                post(new ErrorEvent(message, code));
            }
        });
    }

    /**
     * Shows the store (or delivery address) and order mode in the banner, and works out which
     * order modes the store offers, so the banner's edit button shows when there is a choice.
     */
    private void updateStoreInfo(Store store) {
        CAFConfig config = CAFApplication.getInstance().getClientConfiguration();
        // Dine-in, take-out and shipping need both the app switch and the store attribute;
        // catering also counts when pickup is enabled and the store carries the catering-ordering
        // attribute.
        dineInAvailable = config.isDineInEnabled() && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.DineIn);
        takeOutAvailable = config.isPickupEnabled() && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.TakeOut);
        // As on the menu screen, delivery and catering count whenever the app enables them.
        deliveryAvailable = config.isDeliveryEnabled();
        cateringAvailable = config.isCateringEnabled()
                || config.isPickupEnabled() && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.CateringOrdering);
        shippingAvailable = config.isPickupEnabled() && StoreUtility.isAttributeEnabled(store, StoreUtility.STORE_ATTRIBUTES.Shipping);
        // Counts the available modes; for example, take-out and delivery alone give 2, and that
        // count is what the banner receives.
        int options = 0;
        for (boolean available : new boolean[]{dineInAvailable, takeOutAvailable, deliveryAvailable, cateringAvailable, shippingAvailable}) {
            if (available) {
                options++;
            }
        }

        binding.storeInfo.updateStoreInfo(store);
        OrderData orderData = CAFApplication.getInstance().getOrderData();
        if (orderData != null) {
            binding.storeInfo.setPickupOption(orderData.getPickupType());
            // Only delivery and shipping put the delivery address in the banner; other modes keep
            // the store details set just above.
            if (orderData.getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || orderData.getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) {
                binding.storeInfo.updateDeliveryAddress(CAFApplication.getInstance().getDeliveryAddress());
            }
        }
        binding.storeInfo.hasOrderOptions(options);
    }

    /**
     * Rebuilds the category strip and the item list from MenuManager's menu. The menu shows only
     * when it belongs to the current store; otherwise a message says what is missing.
     */
    private void displayMenu() {
        if (binding == null) {
            return;
        }
        // Clearing first means a missing store or menu leaves both lists empty, which selects the
        // empty message below.
        rows.clear();
        categories.clear();
        Store store = StoreManager.INSTANCE.getCurrentStore();
        Menu menu = MenuManager.INSTANCE.getMenu();
        // isMenuFromStore keeps a menu that MenuManager holds for another store from being listed
        // under the current one.
        if (store != null && menu != null && menu.getCategories() != null && MenuManager.INSTANCE.isMenuFromStore(store)) {
            // The secret category stays hidden until it has been unlocked on the menu screen.
            boolean secretMenuShown = !CAFApplication.getInstance().getClientConfiguration().isSecretMenuEnabled()
                    || Boolean.TRUE.equals(AppSettingsManager.INSTANCE.getFromCache(CAFMenuActivity.SECRET_MENU_KEY));
            // Categories appear in the iteration order of the menu's category map.
            for (MenuCategory category : menu.getCategories().values()) {
                if (!secretMenuShown && category.getTemplate() != null && category.getTemplate().equalsIgnoreCase("SecretCategoryTemplate")) {
                    continue;
                }
                List<MenuItem> items = getVisibleItems(category);
                // Categories with no visible items are left out of both lists, so no header stands
                // alone and strip indexes line up with header rows.
                if (items == null || items.isEmpty()) {
                    continue;
                }
                categories.add(category);
                rows.add(category);
                rows.addAll(items);
            }
        }

        if (categories.isEmpty()) {
            // The message tells a missing store apart from a store whose menu is missing or has
            // nothing to show.
            binding.emptyText.setText(store == null ? R.string.menuNoStoreAndNoMenuMessage : R.string.menuNoMenuMessage);
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.categories.setVisibility(View.GONE);
        } else {
            binding.emptyText.setVisibility(View.GONE);
            binding.categories.setVisibility(View.VISIBLE);
        }
        // Selection returns to the first category on each rebuild; the next scroll event moves it
        // to the section at the top.
        selectedCategory = 0;
        binding.categories.getAdapter().notifyDataSetChanged();
        binding.itemsList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Guests see the guest list and signed-in users outside loyalty the signed-in list, when the
     * category has one; loyalty members see every item.
     */
    private List<MenuItem> getVisibleItems(MenuCategory category) {
        if (!OauthManager.INSTANCE.isLoggedIn()) {
            // A null filtered list means the category has no separate list for that audience, so
            // all its items show.
            return category.getFilteredItemsForGuest() != null ? category.getFilteredItemsForGuest() : category.getItems();
        }
        User user = UserManager.INSTANCE.getUserData();
        // A missing user record is treated like a signed-in user outside loyalty.
        if (user == null || !user.getEnrolledInLoyalty()) {
            return category.getFilteredItemsForLoggedInUsers() != null ? category.getFilteredItemsForLoggedInUsers() : category.getItems();
        }
        return category.getItems();
    }

    /**
     * The index in categories of the section that holds the given row, or -1.
     */
    private int categoryIndexOfRow(int row) {
        // Walks back from the row to the nearest header. Math.min clamps a row past the end to the
        // last row, and a negative row skips the loop. Example: rows [A, x, B, y, z] and row 4
        // give B, index 1.
        for (int i = Math.min(row, rows.size() - 1); i >= 0; i--) {
            if (rows.get(i) instanceof MenuCategory) {
                return categories.indexOf(rows.get(i));
            }
        }
        return -1;
    }

    private void onCategoryClick(int index) {
        // Offset 0 puts the header at the very top, so the scroll listener then resolves to the
        // same category and leaves the selection alone.
        selectedCategory = index;
        binding.categories.getAdapter().notifyDataSetChanged();
        ((LinearLayoutManager) binding.itemsList.getLayoutManager()).scrollToPositionWithOffset(rows.indexOf(categories.get(index)), 0);
    }

    /**
     * Opens the item screen on a copy with quantity 1, so the menu's own item stays unchanged.
     * Alcohol needs a confirmed age first, unless the whole menu is age-restricted (then the menu
     * screen gates it) or it was confirmed before.
     */
    private void onItemClick(MenuItem menuItem) {
        final MenuItem item = menuItem.clone();
        item.setQuantity(1);

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Missing settings or any value other than "true", in any case, leave the per-item age
        // check in force.
        String restricted = appSettings != null ? appSettings.getResourceFromKey("age-restricted") : null;
        boolean hasAlcohol = item.getAgeVerificationTemplate() != null && item.getAgeVerificationTemplate().equalsIgnoreCase("AlcoholTemplate");
        // All three must hold: for example an alcohol item, a restriction value of "false" and no
        // cached confirmation show the dialog.
        if (hasAlcohol && (restricted == null || !restricted.equalsIgnoreCase("true"))
                && !Boolean.TRUE.equals(AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed"))) {
            TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(requireContext(), R.drawable.ic_error),
                    null,
                    getString(R.string.alcoholWarningTitle),
                    getString(R.string.alcoholWarningMessage),
                    getString(R.string.alcoholWarningDeclineButton),
                    getString(R.string.alcoholWarningAcceptButton));
            dialog.setPositiveButtonOnClickListener(view -> {
                dialog.dismiss();
                // Cached before opening, so later alcohol items skip the dialog while the cache
                // keeps this value.
                AppSettingsManager.INSTANCE.putInCache("itemAgeGateConfirmed", true);
                openMenuItemActivity(item);
            });
            // Declining only closes the dialog: the item is not opened and nothing is cached.
            dialog.setNegativeButtonOnClickListenner(view -> dialog.dismiss());
            // The dialog is added at once, even after the state has been saved.
            getChildFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
        } else {
            openMenuItemActivity(item);
        }
    }

    private void openMenuItemActivity(MenuItem item) {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        Intent intent = new Intent(getActivity(), MenuItemActivity.class);
        // The item opens read-only when the current store is closed for ordering; without a store
        // it opens editable.
        intent.putExtra(MenuItemActivity.IS_READ_ONLY_KEY, store != null && CAFUtility.isStoreClosedForOrdering(store));
        // The intent carries only the read-only flag; the item itself goes to MenuUtility before
        // the screen starts.
        MenuUtility.getInstance().prepareMenuItemForEditing(item);
        startActivity(intent);
    }

    //region StoreInfoInterface

    @Override
    public void onStoreInfoButtonClicked() {
        OrderData orderData = CAFApplication.getInstance().getOrderData();
        // Delivery and shipping banners show an address, so the button edits the address there;
        // every other mode, or no order data, changes the store.
        if (orderData != null && (orderData.getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || orderData.getPickupType() == OrderData.PICKUP_TYPE.SHIPPING)) {
            Intent intent = new Intent(getActivity(), CAFDeliveryAddressListActivity.class);
            intent.putExtra("changingAddress", true);
            startActivity(intent);
        } else {
            chooseStore();
        }
    }

    private void chooseStore() {
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        // Opens the store map in change-store mode.
        intent.putExtra(ContainerActivity.TYPE_KEY, ContainerActivity.MAP_TYPE);
        intent.putExtra(ContainerActivity.CHANGE_STORE_REQUEST, true);
        startActivity(intent);
    }

    @Override
    public void onChangePickupTypeClicked() {
        // The order mode is fixed while a group order runs.
        Order order = OrderManager.INSTANCE.getActiveOrder();
        if (order != null && order.getGroupOrder() != null) {
            return;
        }
        OrderTypeBottomSheetDialogFragment sheet = new OrderTypeBottomSheetDialogFragment();
        // The fourth and fifth availability flags are always false from this tab; the others come
        // from the last updateStoreInfo.
        sheet.setOrderAvailability(dineInAvailable, takeOutAvailable, deliveryAvailable, false, false, cateringAvailable, shippingAvailable);
        sheet.setGuestPickupListener(view -> {
            // The guest pickup choice leads to the store picker only when stores are enabled in
            // the configuration.
            if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()) {
                chooseStore();
            }
        });
        sheet.show(getChildFragmentManager(), sheet.getTag());
    }

    @Override
    public void onGroupOrderClicked() {
        Order order = OrderManager.INSTANCE.getActiveOrder();
        // A running group order leads to its invite screen; otherwise a new one is created.
        if (order != null && order.getGroupOrder() != null) {
            startActivity(new Intent(getActivity(), GroupOrderInviteActivity.class));
        } else {
            startActivity(new Intent(getActivity(), CreateGroupOrderActivity.class));
        }
    }

    //endregion

    /**
     * The horizontal strip of category names; the selected one is underlined.
     */
    private class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The selected entry gets full opacity, the selected colour and a visible underline;
            // others are dimmed and keep their underline's space.
            boolean selected = position == selectedCategory;
            holder.text.setText(categories.get(position).getDisplayName());
            holder.text.setAlpha(selected ? 1.0f : 0.8f);
            holder.text.setTextColor(ContextCompat.getColor(holder.text.getContext(), selected ? R.color.selected : R.color.medium1));
            holder.underline.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            // The position is read when tapped, not when bound, so it matches the holder's place
            // after the data changes.
            holder.text.setOnClickListener(view -> onCategoryClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView text;
            final View underline;

            ViewHolder(View v) {
                super(v);
                text = v.findViewById(R.id.text);
                underline = v.findViewById(R.id.underline);
            }
        }
    }

    /**
     * Each category as a header row followed by its items.
     */
    private class ItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int SECTION_TYPE = 0;
        private static final int ITEM_TYPE = 1;
        private final boolean grid;

        private ItemsAdapter(boolean grid) {
            this.grid = grid;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same instanceof test as the grid span lookup, so header rows get the
            // section view and full width.
            return rows.get(position) instanceof MenuCategory ? SECTION_TYPE : ITEM_TYPE;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == SECTION_TYPE) {
                return new SectionViewHolder(inflater.inflate(R.layout.menu_item_list_section_item, parent, false));
            }
            // Items use the grid or list layout chosen once in onCreateView.
            return new ItemViewHolder(inflater.inflate(grid ? R.layout.menu_item_grid_item : R.layout.menu_item_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object row = rows.get(position);
            if (row instanceof MenuCategory) {
                MenuCategory category = (MenuCategory) row;
                SectionViewHolder vh = (SectionViewHolder) holder;
                vh.categoryName.setText(category.getDisplayName());
                // Today's schedule is looked up only when the category has one; its entries are
                // joined with commas into the availability text.
                List<String> schedule = category.getSchedule() != null
                        ? MenuUtility.getLocalScheduleForToday(requireContext(), category.getSchedule()) : null;
                if (schedule != null && schedule.size() > 0) {
                    vh.categorySchedule.setText(String.format(getString(R.string.menuItemAvailability), TextUtils.join(", ", schedule)));
                    vh.categorySchedule.setVisibility(View.VISIBLE);
                } else {
                    vh.categorySchedule.setVisibility(View.GONE);
                }
                return;
            }

            final MenuItem item = (MenuItem) row;
            ItemViewHolder vh = (ItemViewHolder) holder;
            vh.text.setText(item.getDisplayName());
            // findViewById gives null when the inflated layout has no description view, and the
            // description is then skipped.
            if (vh.description != null) {
                vh.description.setText(item.getDescriptionText() != null ? item.getDescriptionText().trim() : "");
            }
            // With ordering disabled, both the price and the plus button are hidden.
            boolean ordering = CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled();
            if (ordering) {
                vh.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), item.getPricePerUnit()));
                vh.price.setVisibility(View.VISIBLE);
            } else {
                vh.price.setVisibility(View.GONE);
            }
            // The plus only invites to open the item; the whole card opens it.
            vh.addItemButton.setImageResource(R.drawable.wl_plus);
            vh.addItemButton.setVisibility(ordering ? View.VISIBLE : View.GONE);
            // The new and low-stock badges follow the item's own flags on every bind, so recycled
            // views do not keep old badges.
            vh.newItem.setVisibility(item.getNewItem() ? View.VISIBLE : View.GONE);
            vh.lowStock.setVisibility(item.getLowInventory() ? View.VISIBLE : View.GONE);

            String imageUrl = ImageUtil.getMenuImageUrl(requireContext(), item.getImages());
            // The placeholder shows while the image loads or when there is none.
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuDisplayFragment.this), imageUrl, true)
                    .placeholder(R.drawable.wl_default_item), vh.itemImage);

            // Each bind replaces the listener, so a recycled card opens the item it now shows.
            vh.root.setOnClickListener(view -> onItemClick(item));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {
            final TextView categoryName;
            final TextView categorySchedule;

            SectionViewHolder(View v) {
                super(v);
                categoryName = v.findViewById(R.id.categoryName);
                categorySchedule = v.findViewById(R.id.categoryAvailabilitySchedule);
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            final View root;
            final ImageView itemImage;
            final TextView text;
            final TextView description;
            final TextView price;
            final ImageView addItemButton;
            final TextView newItem;
            final TextView lowStock;

            ItemViewHolder(View v) {
                super(v);
                root = v.findViewById(R.id.cardRoot);
                itemImage = v.findViewById(R.id.itemImage);
                text = v.findViewById(R.id.text);
                description = v.findViewById(R.id.description);
                price = v.findViewById(R.id.price);
                addItemButton = v.findViewById(R.id.addItemButton);
                newItem = v.findViewById(R.id.newItem);
                lowStock = v.findViewById(R.id.lowStock);
            }
        }
    }
}
