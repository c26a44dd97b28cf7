/*
 * Shows the current store's menu as a horizontal category strip above an item list, with a
 * specials strip, search, attribute filters, favorites and quick add to cart. Startup checks the
 * current store against the chosen pickup type, then updateStoreInfo starts retrieveMenu, which
 * waits for both the menu and the favorites fetch before drawing. Every change to the view funnels
 * into displayMenu: a search keystroke, a filter choice, a bus event, a favorite removal or a
 * secret-menu unlock. It rebuilds categories and adapters from MenuManager plus the fields
 * searchText, includeFilters, excludeFilters, filterType and secretMenuShown. The strip and the
 * list follow each other in both directions, and the canChange flag stops the list's scroll
 * listener from reacting for 500 ms after a programmatic jump.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.MenuFragmentBinding;
import com.ixverix.android.cardfreecomponents.dialogs.MenuFilterDialog;
import com.ixverix.android.cardfreecomponents.dialogs.SingleButtonWithCheckboxAlertDialog;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteItemsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.MenuRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderTypeBottomSheetDialogFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.interfaces.OnAcceptListener;
import com.ixverix.android.cardfreecomponents.interfaces.OnResponseListener;
import com.ixverix.android.cardfreecomponents.interfaces.StoreInfoInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.util.StartSnapHelper;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.ItemAttribute;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuCategory;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.data.Image;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.User;
import com.ixverix.android.sdk.user.UserManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class CAFMenuActivity extends CAFActivity implements StoreInfoInterface {

    public static final String TAG = "CAFMenuFragment";
    /**
     * Item id set from outside this class, consumed by handleDeepLinkedItem, which looks it up in
     * the loaded menu and then clears it whether or not it was found, so a deep-linked item opens
     * at most once.
     */
    public static String itemToShow;
    /**
     * Intent extra key for a String array holding the delivery ETA; create reads it from the
     * launch intent and onActivityResult reads it from the address-list result. create falls back
     * to the application-wide ETA unless the array has exactly two entries.
     */
    public static final String DELIVERY_ETA_KEY = "deliveryEta";
    /**
     * Cache key whose Boolean value records that the secret menu was unlocked; onHeaderTitleClick
     * writes true and create reads it back, so the unlock survives as long as the cache holds it.
     */
    public static final String SECRET_MENU_KEY = "SecretMenuShown";

    /**
     * Request codes that onActivityResult uses to tell results apart: the store chooser, the
     * delivery or shipping address list, and the item detail screen.
     */
    private static final int MENU_ITEM_REQUEST = 2;
    private static final int CHANGE_STORE_REQUEST = 1;
    private static final int CHANGE_DELIVERY_REQUEST = 4;

    /**
     * Null until create inflates it; displayMenu and updateStoreInfo return early while it is
     * null.
     */
    private MenuFragmentBinding binding;
    /**
     * Order-type availability flags. updateStoreOrderOptions only ever sets them to true,
     * onCurrentStoreUpdateEvent resets them all to false, and onChangePickupTypeClicked hands them
     * to the order-type sheet.
     */
    private boolean dineInAvailable;
    private boolean takeOutAvailable;
    private boolean deliveryAvailable;
    private boolean driveThruAvailable;
    private boolean curbsideAvailable = false;
    private boolean cateringAvailable;
    private boolean shippingAvailable;
    /**
     * While false, displayMenu drops the category using the SecretCategoryTemplate. create sets it
     * to true up front when the client configuration disables the secret menu or the cache says it
     * was unlocked.
     */
    private boolean secretMenuShown = false;
    /**
     * Set by displayMenu once it has hidden a secret category; onHeaderTitleClick only allows the
     * unlock gesture when it is true, so the gesture does nothing on menus without one.
     */
    private boolean hasSecretMenu = false;
    /**
     * True when the current store is closed for ordering. It is passed to MenuItemActivity as the
     * isReadOnly extra and recomputed after a successful store or address change.
     */
    private boolean isReadOnly = false;
    /**
     * Wall-clock time in ms of the previous header title click, compared against the next click to
     * detect a double tap under 200 ms.
     */
    private long headerClickTimestamp = 0;

    /**
     * Kept so the strip's scroll listener can ask which category view is currently snapped.
     */
    private LinearSnapHelper snapHelper;
    /**
     * ETA pair shown in the store info view when the pickup type is delivery; replaced from the
     * address-list result.
     */
    private String[] deliveryEtaString;
    /**
     * Snapshot of the order data taken before the order-type sheet opens. onActivityResult
     * restores it when the address list returns code 2 without data, or when a store or address
     * result comes back with code 3, and clears it afterwards.
     */
    private OrderData previousOrderData;

    /**
     * Chooses which per-category item list is shown: the full list, or the logged-in or guest
     * variant when the category provides one.
     */
    private MENU_FILTER_TYPE filterType = MENU_FILTER_TYPE.ALL;
    /**
     * Set by onCheckoutClick so the next onResume redraws the menu once, then cleared.
     */
    private boolean refreshUI = false;
    private boolean isAnimatingSearchEntry = false;
    /**
     * Current search query. When it is non-blank after trimming, items must match it before the
     * attribute filters apply; when it is null or blank, only the filters apply.
     */
    private String searchText = null;
    /**
     * Kept so onSearchClick can detach the previous watcher before attaching a new one; otherwise
     * each opening of the search bar would add another watcher, and searchMenu would run several
     * times per keystroke.
     */
    private TextWatcher searchWatcher;
    /**
     * Kept so displayMenu can remove the old listener before adding a fresh one, which starts with
     * no remembered first-visible row.
     */
    private ListScrollListener listScrollListener;
    /**
     * Attribute filters chosen in MenuFilterDialog: an item must carry every include attribute and
     * none of the exclude attributes. Null and empty both mean no filter, and the favorites
     * category is left out while either list is non-empty.
     */
    List<ItemAttribute> includeFilters = null;
    List<ItemAttribute> excludeFilters = null;

    /**
     * Set by openMenuItemActivity when it is opening an item to add; while true, showMenuItem
     * ignores taps. The MENU_ITEM_REQUEST result clears it.
     */
    private boolean isAddingFavorite = false;
    /**
     * False while code is jumping the item list to a category, so ListScrollListener does not
     * reselect the strip from that scroll; a Handler sets it back to true 500 ms later.
     */
    private boolean canChange = true;

    /**
     * ALL reads a category's full item list. LOGGED_IN_USER and GUEST read the category's filtered
     * list for that audience and fall back to the full list when that one is null.
     */
    private enum MENU_FILTER_TYPE {
        ALL,
        LOGGED_IN_USER,
        GUEST
    }

    /**
     * Lifecycle entry: the binding must exist first because every later step touches it. The store
     * is then checked against the pickup type before order options are counted, and the menu fetch
     * starts last, through updateStoreInfo.
     */
    @Override
    public void create(Bundle savedInstanceState) {
        binding = MenuFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // && binds tighter than ||, so the menu counts as shown when the feature is off, or when
        // the cached value is present and true. The null check keeps a missing cache entry from
        // being unboxed.
        secretMenuShown = !CAFApplication.getInstance().getClientConfiguration().isSecretMenuEnabled() ||
                AppSettingsManager.INSTANCE.getFromCache(SECRET_MENU_KEY) != null && (boolean) AppSettingsManager.INSTANCE.getFromCache(SECRET_MENU_KEY);

        // Both values are computed once here; only isReadOnly is refreshed later, in
        // onActivityResult.
        isReadOnly = isMenuReadOnly();
        filterType = getMenuItemFilterType();

        binding.header.setOnHeaderClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        binding.categories.setLayoutManager(manager);

        // Swipes on the strip settle on a category view, and the scroll listener below asks this
        // helper which view that is.
        snapHelper = new StartSnapHelper();
        snapHelper.attachToRecyclerView(binding.categories);

        binding.categories.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only horizontal movement re-derives the selection. An adapter position below 0
                // or equal to the current selection is skipped, so notifyDataSetChanged and
                // onCategorySelected run only when the snapped category actually changes.
                if (dx != 0) {
                    int pos = binding.categories.getChildAdapterPosition(snapHelper.findSnapView(binding.categories.getLayoutManager()));
                    CategoriesAdapter adapter = (CategoriesAdapter)binding.categories.getAdapter();
                    if (pos >= 0 && adapter != null && pos != adapter.selected) {
                        adapter.selected = pos;
                        // getItem maps the adapter position onto a category by modulo, so this
                        // works for the looping strip too. With 6 categories, position 1073741822
                        // gives 1073741822 % 6 = 2.
                        MenuCategory category = adapter.getItem(pos);
                        onCategorySelected(category);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        binding.storeInfo.setListener(this);

        // In grid mode the list holds one ListItemsAdapter for the selected category. Its row 0 is
        // the section header, which spans both columns, and each item takes one column.
        if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
            GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            };
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
            binding.itemsList.setLayoutManager(gridLayoutManager);
        } else {
            binding.itemsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        }

        Store store = StoreManager.INSTANCE.getCurrentStore();
        // isPickupValidAtStore returns true for a null store or missing order data. A store that
        // cannot serve the chosen pickup type is dropped here and cleared in StoreManager, so the
        // screen continues with no store.
        if (!isPickupValidAtStore(store)) {
            store = null;
            StoreManager.INSTANCE.setCurrentStore(null);
        }
        // With a null store this reports zero order options and leaves the availability flags
        // untouched.
        updateStoreOrderOptions(store);

        if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()) {
            if (store != null) {
                // The display name is used when it is non-empty; otherwise the store name is used.
                String name = store.getDisplayName() != null && store.getDisplayName().length() > 0
                        ? store.getDisplayName()
                        : store.getName();
                binding.header.setText(name);
            }
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // restricted stays "" without app settings and may be null from the lookup; the gate only
        // starts when the value equals "true", ignoring case.
        String restricted = "";
        if (appSettings != null) {
            restricted = appSettings.getResourceFromKey("age-restricted");
        }

        if (restricted != null && restricted.equalsIgnoreCase("true")) {
            // The gate is skipped once menuAgeGateConfirmed is cached as true; the null check
            // avoids unboxing a missing entry.
            if (AppSettingsManager.INSTANCE.getFromCache("menuAgeGateConfirmed") == null || !(boolean) AppSettingsManager.INSTANCE.getFromCache("menuAgeGateConfirmed")) {
                showProgressDialog();
                // Merchant content is fetched first so getContentData can find the AgeGate text.
                // Success and error both show the dialog; when no content is found,
                // showAgeGateDialog falls back to string resources.
                AppSettingsManager.INSTANCE.retrieveMerchantContent(store, new Response() {
                    @Override
                    public void complete(Object o) {
                        hideProgressDialog();
                        showAgeGateDialog(getContentData("AgeGate"));
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        showAgeGateDialog(getContentData("AgeGate"));
                    }
                });
            }
        }

        // This local shadows the field; the chosen value reaches the field only through
        // setDeliveryEtaString below.
        String[] deliveryEtaString = getIntent().getStringArrayExtra(DELIVERY_ETA_KEY);

        if (deliveryEtaString == null) {
            deliveryEtaString = CAFApplication.getInstance().getDeliveryETA();
        }

        // A launch array of any length other than two is replaced by the application ETA. The
        // fallback itself is stored as returned, even if it is null.
        if (deliveryEtaString == null || deliveryEtaString.length != 2) {
            deliveryEtaString = CAFApplication.getInstance().getDeliveryETA();
        }

        setDeliveryEtaString(deliveryEtaString);

        // Runs once retrieveMenu has finished both its parts. A pending deep-linked item takes
        // priority; only when there is none does showMenuMessage run. The item can only be opened
        // here because it needs the loaded menu.
        OnResponseListener onUpdated = () -> {
            if (!handleDeepLinkedItem()) {
                showMenuMessage();
            }
        };

        // Starts the menu and favorites fetch and refreshes the store header right away with the
        // current store.
        updateStoreInfo(onUpdated);

        initOnClicks();
    }

    /**
     * Runs at the start of every displayMenu, so the icons follow the latest menu. The filter icon
     * needs the menu to have both filters and attributes. The spacer is only ever made visible
     * here, never hidden.
     */
    private void initFilterAndSearch() {
        Menu menu = MenuManager.INSTANCE.getMenu();
        if (menu != null && menu.getFilters() != null && menu.getFilters().size() > 0 &&
                menu.getAttributes() != null && menu.getAttributes().size() > 0) {
            binding.filterIcon.setVisibility(View.VISIBLE);
            binding.filterSearchSpacer.setVisibility(View.VISIBLE);
            binding.filterIcon.setOnClickListener(view -> onFilterClick());
        } else {
            binding.filterIcon.setVisibility(View.GONE);
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        // Search is enabled by the enable-menu-search app setting, ignoring case. The filter icon
        // inside the search bar opens the same filter dialog as the main filter icon.
        if (appSettings != null && appSettings.getResourceFromKey("enable-menu-search") != null &&
                appSettings.getResourceFromKey("enable-menu-search").equalsIgnoreCase("true")) {
            binding.searchIcon.setVisibility(View.VISIBLE);
            binding.filterSearchSpacer.setVisibility(View.VISIBLE);
            binding.searchIcon.setOnClickListener(view -> onSearchClick());
            binding.searchFilterIcon.setOnClickListener(view -> onFilterClick());
        } else {
            binding.searchIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the search bar and wires its controls. The text watcher is swapped rather than added,
     * suggestion chips are built from menu attributes, and the keyboard is requested for the text
     * field.
     */
    private void onSearchClick() {
        binding.searchContainer.setVisibility(View.VISIBLE);
        // Clearing the text fires afterTextChanged with an empty value, so searchMenu("") runs and
        // brings the suggestions back.
        binding.clearSearch.setOnClickListener(view -> binding.searchText.setText(""));
        binding.searchTextContainer.setVisibility(View.VISIBLE);
        binding.searchText.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while there is text to clear.
                if (editable.length() > 0) {
                    binding.clearSearch.setVisibility(View.VISIBLE);
                } else {
                    binding.clearSearch.setVisibility(View.GONE);
                }

                // Every edit redraws the whole menu through searchMenu, which stores the query
                // that displayMenu then reads.
                searchMenu(editable.toString());
            }
        };
        binding.searchText.addTextChangedListener(searchWatcher);

        binding.cancel.setOnClickListener(view -> {
            // The text is cleared before the bar is hidden, so the watcher resets searchText to ""
            // and the menu is redrawn without the search applied.
            binding.searchText.setText("");
            binding.searchContainer.setVisibility(View.GONE);
            binding.searchTextContainer.setVisibility(View.GONE);
        });

        Menu menu = MenuManager.INSTANCE.getMenu();
        List<ItemAttribute> suggestionTags = new ArrayList<>();
        if (menu != null) {
            List<ItemAttribute> itemAttributes = menu.getAttributes();
            if (itemAttributes != null) {
                for (ItemAttribute attribute : itemAttributes) {
                    // Only attributes whose searchSuggestion is Boolean TRUE become chips;
                    // Boolean.TRUE.equals treats a null flag as false.
                    if (attribute != null && Boolean.TRUE.equals(attribute.getSearchSuggestion())) {
                        suggestionTags.add(attribute);
                    }
                }
            }
        }

        if (suggestionTags.size() > 0) {
            // Uses the merchant's MenuSearch content when it has metadata, otherwise the built-in
            // suggestions text.
            ContentData searchContent = getMenuSearchContent();

            if (searchContent != null && searchContent.getMetaData() != null) {
                binding.searchMessage.setText(searchContent.getMetaData().getSearchSuggestion());
            } else {
                binding.searchMessage.setText(R.string.menuSearchSuggestionsText);
            }

            LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

            binding.searchSuggestions.setLayoutManager(manager);

            SearchSuggestionsAdapter adapter = new SearchSuggestionsAdapter(suggestionTags);
            binding.searchSuggestions.setAdapter(adapter);
        } else {
            binding.searchMessage.setText(R.string.menuSearchNoSuggestionsText);
        }

        // Asks for the keyboard and moves focus to the field so typing can start at once.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.searchText, InputMethodManager.SHOW_IMPLICIT);
        binding.searchText.requestFocus();
    }

    /**
     * Stores the query, redraws the menu with it through displayMenu, then counts the matching
     * rows in the items list to build the results message.
     */
    private void searchMenu(String searchText) {
        this.searchText = searchText;
        Store store = StoreManager.INSTANCE.getCurrentStore();
        // Favorites are passed only when a store is selected, the same rule every displayMenu
        // caller in this class follows.
        List<FavoriteItem> favoriteItems = null;
        if (store != null) {
            favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
        }
        displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);

        int findCount = 0;
        if (searchText != null && searchText.length() > 0) {
            binding.searchSuggestions.setVisibility(View.GONE);

            // Each ListItemsAdapter has one header row, so 1 is subtracted per adapter. With
            // sections of 4 and 3 rows, (4-1)+(3-1) = 5 matches. In grid mode the list holds a
            // single category's adapter, so only that category is counted.
            if (binding.itemsList.getAdapter() != null) {
                if (binding.itemsList.getAdapter() instanceof ConcatAdapter) {
                    ConcatAdapter adapter = (ConcatAdapter)binding.itemsList.getAdapter();

                    if (adapter != null) {
                        for (int i = 0; i < adapter.getAdapters().size(); i++) {
                            findCount += ((ListItemsAdapter)adapter.getAdapters().get(i)).getItemCount() - 1;
                        }
                    }
                } else if (binding.itemsList.getAdapter() instanceof ListItemsAdapter) {
                    findCount += ((ListItemsAdapter)binding.itemsList.getAdapter()).getItemCount() - 1;
                }

            }

            // The results text is built from the menuSearchText format with the match count and
            // the query.
            binding.searchMessage.setText(String.format(Locale.getDefault(), getString(R.string.menuSearchText), findCount, searchText));
        } else {
            // An empty query shows the chips again; the message depends on whether the chip
            // adapter has entries.
            binding.searchSuggestions.setVisibility(View.VISIBLE);

            if (binding.searchSuggestions.getAdapter() != null && binding.searchSuggestions.getAdapter().getItemCount() > 0) {
                ContentData searchContent = getMenuSearchContent();

                if (searchContent != null && searchContent.getMetaData() != null) {
                    binding.searchMessage.setText(searchContent.getMetaData().getSearchSuggestion());
                } else {
                    binding.searchMessage.setText(R.string.menuSearchSuggestionsText);
                }
            } else {
                binding.searchMessage.setText(R.string.menuSearchNoSuggestionsText);
            }
        }
    }

    /**
     * Returns the first merchant content whose type is MenuSearch, ignoring case, and that has
     * metadata; returns null when there is no such content or no content list.
     */
    private ContentData getMenuSearchContent() {
        List<ContentData> contentData = AppSettingsManager.INSTANCE.getMerchantContent();
        if (contentData != null) {
            for (ContentData content : contentData) {
                if (content.getType() != null && content.getType().equalsIgnoreCase("MenuSearch")) {
                    if (content.getMetaData() != null) {
                        return content;
                    }
                }
            }
        }

        return null;
    }

    private void onFilterClick() {
        // The dialog receives the current include and exclude choices as one list to show as
        // selected, and hands back the two lists separately.
        List<ItemAttribute> itemAttributes = new ArrayList<>();
        if (includeFilters != null) {
            itemAttributes.addAll(includeFilters);
        }

        if (excludeFilters != null) {
            itemAttributes.addAll(excludeFilters);
        }

        MenuFilterDialog filterDialog = MenuFilterDialog.makeInstance(itemAttributes, new MenuFilterDialog.OnFilterListener() {
            @Override
            public void onFilterApplied(List<ItemAttribute> includeFilters, List<ItemAttribute> excludeFilters) {
                updateFilter(includeFilters, excludeFilters);
            }
        });

        // commitNowAllowingStateLoss adds the dialog synchronously and does not throw if the
        // activity state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .add(filterDialog, "MenuFilterDialog")
                .commitNowAllowingStateLoss();
    }

    /**
     * Replaces both filter lists, tints the filter icon, shows or hides the filter bar, then
     * redraws. The bar's clear button calls back here with two nulls, which takes the no-filter
     * branch.
     */
    private void updateFilter(List<ItemAttribute> includeFilters, List<ItemAttribute> excludeFilters) {
        this.includeFilters = includeFilters;
        this.excludeFilters = excludeFilters;

        Store store = StoreManager.INSTANCE.getCurrentStore();
        List<FavoriteItem> favoriteItems = null;
        if (store != null) {
            favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
        }

        // Null and empty lists both count as no filter, matching the check in
        // getItemsAfterMenuFilter.
        if ((includeFilters == null || includeFilters.size() <= 0) &&
                (excludeFilters == null || excludeFilters.size() <= 0)) {
            binding.filterIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.medium1), PorterDuff.Mode.SRC_IN);
            binding.filterTextContainer.setVisibility(View.GONE);
        } else {
            binding.filterIcon.setColorFilter(ContextCompat.getColor(getApplicationContext(), R.color.selected), PorterDuff.Mode.SRC_IN);
            binding.filterTextContainer.setVisibility(View.VISIBLE);

            binding.clearFilterBtn.setOnClickListener(view -> updateFilter(null, null));
        }

        displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
    }

    /**
     * Runs when a new intent reaches this running activity. The menu is refetched first only if
     * MenuManager reports it stale for the current order mode, store and pickup date; either way a
     * pending deep-linked item is then opened.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String orderState = CAFUtility.getOrderMode();
        Date pickupDate = null;
        if (CAFApplication.getInstance().getUserPaymentData() != null) {
            pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
        }

        if (MenuManager.INSTANCE.isMenuStale(orderState, StoreManager.INSTANCE.getCurrentStore(), pickupDate)) {
            retrieveMenu(() -> handleDeepLinkedItem());
        } else {
            handleDeepLinkedItem();
        }
    }

    /**
     * Refreshes the store info view, store header and order options on every resume, and redraws
     * the menu only when refreshUI was set by onCheckoutClick.
     */
    @Override
    public void onResume() {
        super.onResume();
        binding.storeInfo.refresh();

        if (refreshUI) {
            // Cleared before the redraw so the flag causes exactly one redraw.
            refreshUI = false;
            Store store = StoreManager.INSTANCE.getCurrentStore();
            List<FavoriteItem> favoriteItems = null;
            if (store != null) {
                favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
            }
            displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
        }


        updateStoreUI(StoreManager.INSTANCE.getCurrentStore());
        updateStoreOrderOptions(StoreManager.INSTANCE.getCurrentStore());
    }

    private void initOnClicks() {
        binding.specialsHeader.setOnClickListener(view -> onSpecialsHeaderClick());
    }

    /**
     * The menu will be redrawn the next time this activity resumes.
     */
    @Override
    public void onCheckoutClick() {
        super.onCheckoutClick();
        refreshUI = true;
    }

    /**
     * Decides whether the current pickup type can be served at the store. It returns true when
     * there is no store or no order data, false when the store has no attribute list, otherwise
     * the enabled flag of the first attribute matching the pickup type. Types with no matching
     * attribute, such as drive-thru or curbside, return true. Example: pickup DELIVERY with
     * attributes TakeOut enabled and Delivery disabled skips TakeOut and returns false at
     * Delivery.
     */
    private boolean isPickupValidAtStore(Store store) {
        if (store == null || CAFApplication.getInstance().getOrderData() == null) {
            return true;
        }

        OrderData.PICKUP_TYPE type = CAFApplication.getInstance().getOrderData().getPickupType();
        List<StoreAttributes> storeAttributes = store.getAttributes();

        if (storeAttributes == null) {
            return false;
        }

        for (StoreAttributes attribute : storeAttributes) {
            if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.DineIn)) {
                if (type == OrderData.PICKUP_TYPE.DINE_IN) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.TakeOut)) {
                if (type == OrderData.PICKUP_TYPE.TAKE_OUT) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Delivery)) {
                if (type == OrderData.PICKUP_TYPE.DELIVERY) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.CateringOrdering)) {
                if (type == OrderData.PICKUP_TYPE.CATERING) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
                if (type == OrderData.PICKUP_TYPE.SHIPPING) {
                    return StoreUtility.isAttributeEnabled(attribute);
                }
            }
        }

        return true;
    }

    /**
     * Shows the menu-level age gate, with text from merchant content when present and from string
     * resources otherwise. Declining finishes the activity; accepting caches menuAgeGateConfirmed
     * so create skips the gate from then on.
     */
    private void showAgeGateDialog(ContentData contentData) {
        if (contentData != null) {
            // The checkbox label is read straight from the content's metadata, so content passed
            // here must carry metadata.
            SingleButtonWithCheckboxAlertDialog dialog = new SingleButtonWithCheckboxAlertDialog(contentData.getTitle(), contentData.getDescription(),
                    getResources().getString(R.string.menuAgeGateSubmessage), contentData.getMetaData().getConfirmationCheckboxLabel(),
                    getResources().getString(R.string.menuAgeGateButton), new OnAcceptListener() {
                @Override
                public void onAccept(boolean confirmed) {
                    if (!confirmed) {
                        finish();
                    } else {
                        AppSettingsManager.INSTANCE.putInCache("menuAgeGateConfirmed", true);
                    }
                }
            });

            if (!dialog.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(dialog, "")
                        .commitNowAllowingStateLoss();
            }
        } else {
            // The fallback title is formatted with the app name.
            SingleButtonWithCheckboxAlertDialog dialog = new SingleButtonWithCheckboxAlertDialog(String.format(Locale.getDefault(), getString(R.string.menuAgeGateTitle), getString(R.string.app_name)),
                    getResources().getString(R.string.menuAgeGateMessage),
                    getResources().getString(R.string.menuAgeGateSubmessage),
                    getResources().getString(R.string.menuAgeGateCheckbox),
                    getResources().getString(R.string.menuAgeGateButton),
                    new OnAcceptListener() {
                        @Override
                        public void onAccept(boolean confirmed) {
                            if (!confirmed) {
                                finish();
                            } else {
                                AppSettingsManager.INSTANCE.putInCache("menuAgeGateConfirmed", true);
                            }
                        }
                    });

            if (!dialog.isAdded()) {
                getSupportFragmentManager().beginTransaction()
                        .add(dialog, "")
                        .commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * A closed store makes the menu read-only; with no store selected the menu is never read-only.
     */
    private boolean isMenuReadOnly() {
        Store store = StoreManager.INSTANCE.getCurrentStore();

        if (store != null) {
            return CAFUtility.isStoreClosedForOrdering(store);
        }

        return false;
    }

    /**
     * Counts the order types the item screen may offer, and sets the matching availability flags.
     * A type counts when the client switch is on and the store attribute is enabled. Drive-thru,
     * curbside, catering and shipping use the pickup switch. Example: dine-in, pickup and delivery
     * enabled, store with DineIn and TakeOut enabled and no Delivery attribute: the loop counts 2
     * and the delivery fallback adds 1, giving 3.
     */
    private void updateStoreOrderOptions(Store store) {
        if (store == null) {
            binding.storeInfo.hasOrderOptions(0);
            return;
        }

        int options = 0;
        List<StoreAttributes> attributes = store.getAttributes();
        CAFConfig component = CAFApplication.getInstance().getClientConfiguration();

        for (StoreAttributes attribute : attributes) {
            if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.DineIn)) {
                if (component.isDineInEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    dineInAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.TakeOut)) {
                if (component.isPickupEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    takeOutAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Delivery)) {
                if (component.isDeliveryEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    deliveryAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.DriveThrough)) {
                if (component.isPickupEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    driveThruAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Curbside)) {
                if (component.isPickupEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    curbsideAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.CateringOrdering)) {
                if (component.isPickupEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    cateringAvailable = true;
                }
            } else if (StoreUtility.isAttribute(attribute, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
                if (component.isPickupEnabled() && StoreUtility.isAttributeEnabled(attribute)) {
                    options++;
                    shippingAvailable = true;
                }
            }
        }

        // Delivery and catering count whenever the client configuration enables them, even without
        // a store attribute. The flag check keeps a type already counted in the loop from being
        // counted twice.
        if (CAFApplication.getInstance().getClientConfiguration().isDeliveryEnabled() && !deliveryAvailable) {
            options++;
            deliveryAvailable = true;
        }

        if (CAFApplication.getInstance().getClientConfiguration().isCateringEnabled() && !cateringAvailable) {
            options++;
            cateringAvailable = true;
        }

        binding.storeInfo.hasOrderOptions(options);
    }

    /**
     * Bus handler that redraws from MenuManager's current menu whenever a menu retrieval is
     * announced.
     */
    @Subscribe
    public void onMenuRetrievedEvent(MenuRetrievedEvent event) {
        Store store = StoreManager.INSTANCE.getCurrentStore();
        List<FavoriteItem> favoriteItems = null;
        if (store != null) {
            favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
        }

        displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
    }

    @Override
    public void onStart() {
        super.onStart();
        showCheckout();
    }

    /**
     * Opens the detail screen unless the item is null or an add is already in progress. Items
     * using the AlcoholTemplate go through the item age gate first, unless the app is already
     * age-restricted at menu level. Once itemAgeGateConfirmed is cached the gate is skipped, and
     * declining it opens nothing.
     */
    private void showMenuItem(final MenuItem item, final String id, boolean isAdding) {
        if (item != null && !isAddingFavorite) {
            boolean hasAlcohol = item.getAgeVerificationTemplate() != null && item.getAgeVerificationTemplate().equalsIgnoreCase("AlcoholTemplate");

            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            String restricted = "";
            if (appSettings != null) {
                restricted = appSettings.getResourceFromKey("age-restricted");
            }

            if (hasAlcohol && (restricted == null || !restricted.equalsIgnoreCase("true"))) {
                if (AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed") == null || !(boolean) AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed")) {
                    showAgeGate(new Response() {
                        @Override
                        public void complete(Object o) {
                            openMenuItemActivity(item, id, isAdding);
                        }

                        @Override
                        public void error(Throwable throwable) {

                        }
                    });
                } else {
                    openMenuItemActivity(item, id, isAdding);
                }
            } else {
                openMenuItemActivity(item, id, isAdding);
            }
        }
    }

    /**
     * Passes read-only state, the favorite id and the add flag as extras, and stages the item in
     * MenuUtility before the screen starts. It is started for a result so onActivityResult can
     * clear isAddingFavorite, and the zero transition removes the animation.
     */
    private void openMenuItemActivity(MenuItem item, String id, boolean isAdding) {
        if (isAdding) {
            isAddingFavorite = true;
        }

        Intent favItemDetailsIntent = new Intent(this, MenuItemActivity.class);
        favItemDetailsIntent.putExtra("isReadOnly", isReadOnly);
        favItemDetailsIntent.putExtra("favoriteId", id);
        favItemDetailsIntent.putExtra("isAddToCart",  isAdding);
        MenuUtility.getInstance().prepareMenuItemForEditing(item);
        startActivityForResult(favItemDetailsIntent, MENU_ITEM_REQUEST);
        overridePendingTransition(0, 0);
    }

    /**
     * Shows the item age gate. Accepting caches itemAgeGateConfirmed and completes the response
     * with null; declining only dismisses, so the response's error path is never called from here.
     */
    private void showAgeGate(Response response) {
        TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(ContextCompat.getDrawable(this, R.drawable.ic_error),
                null,
                getResources().getString(R.string.alcoholWarningTitle),
                getResources().getString(R.string.alcoholWarningMessage),
                getResources().getString(R.string.alcoholWarningDeclineButton),
                getResources().getString(R.string.alcoholWarningAcceptButton));

        dialog.setPositiveButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppSettingsManager.INSTANCE.putInCache("itemAgeGateConfirmed", true);

                if (response != null) {
                    response.complete(null);
                }
            }
        });

        dialog.setNegativeButtonOnClickListenner(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        if (!dialog.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(dialog, "")
                    .commitNowAllowingStateLoss();
        }
    }

    /**
     * Works on a clone so quantity and modifier changes do not touch the menu's shared item; the
     * quantity is reset to 1. For a favorite, its modifiers are copied onto the clone and its id
     * is passed through.
     */
    private void showMenuItem(MenuItem item, FavoriteItem id) {
        if (item != null) {
            if (id != null) {
                MenuItem newCopy = item.clone();
                newCopy.setQuantity(1);
                newCopy.setModifiers(id.getModifiers());
                showMenuItem(newCopy, id.getId(), false);
            } else {
                MenuItem newCopy = item.clone();
                newCopy.setQuantity(1);
                showMenuItem(newCopy, null, false);
            }
        }
    }

    /**
     * Fetches the menu and, when logged in, the favorites. The counter starts at 2, one per part;
     * when logged out the favorites part is counted down at once. Whichever callback brings it to
     * 0 hides the progress dialog, redraws and calls the listener, so the listener runs exactly
     * once. Example: menu fetch fails (count goes to 1, error posted), favorites succeed (count
     * goes to 0), and the redraw uses whatever menu MenuManager holds.
     */
    private void retrieveMenu(OnResponseListener listener) {
        String orderState = CAFUtility.getOrderMode();
        Date pickupDate = null;
        if (CAFApplication.getInstance().getUserPaymentData() != null) {
            pickupDate = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
        }

        final AtomicInteger count = new AtomicInteger(2);

        showProgressDialog();

        MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), orderState, pickupDate, new Response() {
            @Override
            public void complete(Object o) {
                if (count.decrementAndGet() == 0) {
                    hideProgressDialog();
                    Store store = StoreManager.INSTANCE.getCurrentStore();
                    List<FavoriteItem> favoriteItems = null;
                    if (store != null) {
                        favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                    }

                    displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);

                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }

            @Override
            public void error(Throwable tr) {
                if (count.decrementAndGet() == 0) {
                    hideProgressDialog();
                    Store store = StoreManager.INSTANCE.getCurrentStore();
                    List<FavoriteItem> favoriteItems = null;
                    if (store != null) {
                        favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                    }

                    displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);

                    if (listener != null) {
                        listener.onFinished();
                    }
                }

                // A revoked token posts UserTokenRevokedEvent, and still posts the ErrorEvent
                // below.
                if (tr instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                String message = getString(R.string.errorGeneric);
                String code = null;
                // The primary web error's message and code are used only when the message is
                // non-empty; otherwise the generic message is posted with a null code.
                if (tr instanceof WebErrorSet) {
                    WebError error = ((WebErrorSet)tr).getPrimaryError();

                    if (error.getMessage() != null && error.getMessage().length() > 0) {
                        message = error.getMessage();
                        code = error.getCode();
                    }
                }
                post(new ErrorEvent(message, code));
            }
        });

        if (OauthManager.INSTANCE.isLoggedIn()) {
            MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                @Override
                public void complete(Object o) {
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();

                        Store store = StoreManager.INSTANCE.getCurrentStore();
                        List<FavoriteItem> favoriteItems = null;
                        if (store != null) {
                            favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                        }

                        displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);

                        if (listener != null) {
                            listener.onFinished();
                        }
                    }

                    // Tagged with this class so onFavoriteItemsRetrievedEvent here ignores it,
                    // while other subscribers still learn the favorites changed.
                    post(new FavoriteItemsRetrievedEvent(CAFMenuActivity.class));
                }

                @Override
                public void error(Throwable tr) {
                    if (count.decrementAndGet() == 0) {
                        hideProgressDialog();
                        Store store = StoreManager.INSTANCE.getCurrentStore();
                        List<FavoriteItem> favoriteItems = null;
                        if (store != null) {
                            favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                        }

                        displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);

                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                }
            });
        } else {
            // The logged-out path counts down synchronously, so whether the menu callback finishes
            // before or after this, exactly one redraw happens.
            if (count.decrementAndGet() == 0) {
                hideProgressDialog();
                Store store = StoreManager.INSTANCE.getCurrentStore();
                List<FavoriteItem> favoriteItems = null;
                if (store != null) {
                    favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                }

                displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    /**
     * Returns true when a pending item id was consumed with a menu loaded, even if the id matched
     * no item, in which case showMenuItem does nothing. Without a menu it clears the id and
     * returns false so the caller shows the menu message instead.
     */
    private boolean handleDeepLinkedItem() {
        final Menu menu = MenuManager.INSTANCE.getMenu();
        if (itemToShow != null && menu != null) {
            final MenuItem item = menu.getItems().get(itemToShow);
            showMenuItem(item, null, false);
            itemToShow = null;
            return true;
        }

        itemToShow = null;
        return false;
    }

    /**
     * Removes, in place, categories left with no items after filterType selection, search and
     * attribute filters. The search branch applies the attribute filters too. A category whose
     * selected item list is null is kept. The iterator's remove avoids a
     * ConcurrentModificationException.
     */
    private void removeEmptyFilteredCategories(List<MenuCategory> categories) {
        Iterator<MenuCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            MenuCategory category = iterator.next();

            List<MenuItem> menuItems = null;

            switch (filterType) {
                case LOGGED_IN_USER:
                    if (category.getFilteredItemsForLoggedInUsers() != null) {
                        menuItems = category.getFilteredItemsForLoggedInUsers();
                    } else {
                        menuItems = category.getItems();
                    }
                    break;
                case GUEST:
                    if (category.getFilteredItemsForGuest() != null) {
                        menuItems = category.getFilteredItemsForGuest();
                    } else {
                        menuItems = category.getItems();
                    }
                    break;
                default:
                    menuItems = category.getItems();
                    break;
            }

            if (menuItems != null) {
                if (searchText != null && searchText.trim().length() > 0) {
                    menuItems = getItemsAfterSearch(menuItems);
                } else {
                    menuItems = getItemsAfterMenuFilter(menuItems);
                }

                if (menuItems.size() == 0) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Rebuilds the whole screen from a menu and favorites list. Specials move to their own strip
     * and the secret category is hidden. A favorites category may be prepended, empty categories
     * are pruned, and new strip and list adapters are installed. A menu with a null category map
     * changes nothing.
     */
    private void displayMenu(Menu menu, List<FavoriteItem> favorites) {
        if (binding == null) {
            return;
        }

        initFilterAndSearch();

        if (menu != null && menu.getCategories() != null) {
            LinkedHashMap<String, MenuCategory> categories = menu.getCategories();
            List<MenuCategory> displayCategories = new ArrayList<>(categories.values());

            int specialsIndex = -1;
            int secretMenuIndex = -1;
            for (int i = 0; i < displayCategories.size(); i++) {
                MenuCategory category = displayCategories.get(i);
                // The Specials category is matched by display name, ignoring case, and shown in
                // its own horizontal strip. If several categories match, only the last match of
                // each kind is removed from the strip list.
                if (category.getDisplayName() != null && category.getDisplayName().equalsIgnoreCase("Specials")) {
                    specialsIndex = i;
                    binding.specialsHeader.setVisibility(View.VISIBLE);
                    binding.specialsTitle.setText(getResources().getString(R.string.specialsHeader));
                    LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
                    binding.specialsItemList.setLayoutManager(manager);
                    SpecialsMenuAdapter adapter = new SpecialsMenuAdapter(category.getItems());

                    SpecialsSpacingItemDecoration decoration = new SpecialsSpacingItemDecoration(CAFUtility.convertDpToPixels(this, 10f));
                    // displayMenu runs repeatedly, so the spacing decoration is added only once;
                    // otherwise each redraw would stack another 10 dp gap.
                    if (binding.specialsItemList.getItemDecorationCount() == 0) {
                        binding.specialsItemList.addItemDecoration(decoration);
                    }
                    binding.specialsItemList.setAdapter(adapter);
                } else if (!secretMenuShown && category.getTemplate() != null && category.getTemplate().equalsIgnoreCase("SecretCategoryTemplate")) {
                    secretMenuIndex = i;
                    hasSecretMenu = true;
                }
            }

            // Remove the higher index first so the lower one still points at the right category
            int firstRemoval = Math.max(specialsIndex, secretMenuIndex);
            int secondRemoval = Math.min(specialsIndex, secretMenuIndex);

            // An index of -1 means that category was absent, so its removal is skipped.
            if (firstRemoval >= 0) {
                displayCategories.remove(firstRemoval);
            }

            if (secondRemoval >= 0) {
                displayCategories.remove(secondRemoval);
            }

            if (displayCategories.size() > 0) {
                List<FavoriteItem> displayFavs = new ArrayList<>();
                String hideFavorites = "";

                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                // hide-favorites defaults to "", so the equalsIgnoreCase check below cannot hit a
                // null.
                if (appSettings != null && appSettings.getResourceFromKey("hide-favorites") != null) {
                    hideFavorites = appSettings.getResourceFromKey("hide-favorites");
                }

                boolean hasNoFilters = (includeFilters == null || includeFilters.isEmpty()) &&
                        (excludeFilters == null || excludeFilters.isEmpty());

                // Favorites appear only when not hidden by setting, when at least one exists, and
                // when no attribute filter is active. A search does not hide them;
                // removeEmptyFilteredCategories then narrows them like any other category.
                if (!hideFavorites.equalsIgnoreCase("true") && favorites != null && favorites.size() > 0 && hasNoFilters) {
                    // The synthetic id "-1", and category id -1 on each cloned item, are how the
                    // adapters recognise favorite rows. displayFavs grows in step with items, and
                    // favorites whose menu item is missing are skipped in both, so the same index
                    // refers to the same favorite in each.
                    MenuCategory favoritesCategory = new MenuCategory();
                    favoritesCategory.setCategoryId("-1");
                    favoritesCategory.setDisplayName(getString(R.string.menuCategoryFavorites));

                    List<String> itemIds = new ArrayList<>();
                    List<MenuItem> items = new ArrayList<>();
                    for (FavoriteItem fav : favorites) {
                        MenuItem item = menu.getItems().get(fav.getMenuItemId());
                        if (item != null) {
                            itemIds.add(fav.getMenuItemId());
                            MenuItem clone = item.clone();
                            clone.setCategoryId(-1);
                            items.add(clone);
                            displayFavs.add(fav);
                        }
                    }
                    favoritesCategory.setItemIds(itemIds);
                    favoritesCategory.setItems(items);

                    if (items.size() > 0) {
                        // Inserted at index 0 so favorites become the first tab, and only if at
                        // least one favorite matched a menu item.
                        displayCategories.add(0, favoritesCategory);
                    }
                }

                // Runs after favorites are added, so they are pruned by search and filters too.
                removeEmptyFilteredCategories(displayCategories);

                // When everything is filtered away, the filter bar says so; the items container is
                // still shown, just empty.
                if (displayCategories.size() == 0) {
                    binding.filterText.setText(R.string.menuFilterAppliedNoContentsText);
                } else {
                    binding.filterText.setText(R.string.menuFilterAppliedText);
                }

                binding.emptyText.setVisibility(View.GONE);
                binding.itemsContainer.setVisibility(View.VISIBLE);
                // A new strip adapter on every redraw; the selection is set in the posted block
                // below.
                CategoriesAdapter adapter = new CategoriesAdapter(displayCategories);
                binding.categories.setAdapter(adapter);
                final List<MenuCategory> finalDisplayCategories = displayCategories;
                // Posted so it runs after the new adapters are attached; the ConcatAdapter set
                // below is already in place by then. Each redraw, including each search keystroke,
                // returns the strip and list to the first category.
                binding.categories.post(() -> {
                    if (finalDisplayCategories.size() > 0) {
                        CategoriesAdapter adapter1 = (CategoriesAdapter)binding.categories.getAdapter();

                        // A looping carousel starts mid-range so it can scroll either way; a plain
                        // list starts at 0.
                        // Integer.MAX_VALUE / 2 is 1073741823; with 5 categories, 1073741823 % 5 =
                        // 3, so the selection becomes 1073741820. That is a multiple of 5, and
                        // getItem's modulo maps it back to category 0.
                        int middle = Integer.MAX_VALUE / 2;
                        adapter1.setSelected(adapter1.getItemCount() == Integer.MAX_VALUE ? middle - middle % finalDisplayCategories.size() : 0);

                        LinearLayoutManager manager = ((LinearLayoutManager)binding.categories.getLayoutManager());
                        // Puts the selected copy of the category at the strip's left edge.
                        manager.scrollToPositionWithOffset(adapter1.selected, 0);
                        // In grid mode this loads the first category's items into the list; in
                        // list mode it scrolls the list to the first section.
                        onCategorySelected(finalDisplayCategories.get(0));
                    }
                });

                // List mode concatenates one adapter per category so the whole menu scrolls as one
                // list. Grid mode sets the list adapter only in onCategorySelected.
                if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                    ConcatAdapter concatAdapter = new ConcatAdapter();
                    for (MenuCategory category : displayCategories) {
                        if (category.getCategoryId().equals("-1")) {
                            // Only the favorites category gets the favorites list that is parallel
                            // to its items.
                            concatAdapter.addAdapter(new ListItemsAdapter(category, displayFavs));
                        } else {
                            concatAdapter.addAdapter(new ListItemsAdapter(category));
                        }
                    }
                    binding.itemsList.setAdapter(concatAdapter);
                    // The old scroll listener is removed before a fresh one is added, so listeners
                    // do not pile up and the new one starts with no remembered row.
                    binding.itemsList.removeOnScrollListener(listScrollListener);
                    listScrollListener = new ListScrollListener();
                    binding.itemsList.addOnScrollListener(listScrollListener);
                }
            } else {
                // Shown when no categories remain after removing specials and the secret category;
                // the message depends on whether a store is selected.
                if (StoreManager.INSTANCE.getCurrentStore() == null) {
                    binding.emptyText.setText(R.string.menuNoStoreAndNoMenuMessage);
                } else {
                    binding.emptyText.setText(R.string.menuNoMenuMessage);
                }
                binding.emptyText.setVisibility(View.VISIBLE);
                binding.itemsContainer.setVisibility(View.GONE);
            }
        } else if (menu == null) {
            if (StoreManager.INSTANCE.getCurrentStore() == null) {
                binding.emptyText.setText(R.string.menuNoStoreAndNoMenuMessage);
            } else {
                binding.emptyText.setText(R.string.menuNoMenuMessage);
            }
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.itemsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in and enrolled in loyalty gives ALL; logged in but not enrolled, or without user
     * data, gives LOGGED_IN_USER; logged out gives GUEST. create calls this once.
     */
    private MENU_FILTER_TYPE getMenuItemFilterType() {
        MENU_FILTER_TYPE retVal = MENU_FILTER_TYPE.ALL;
        User user = UserManager.INSTANCE.getUserData();

        if (OauthManager.INSTANCE.isLoggedIn()) {
            if (user != null) {
                if (user.getEnrolledInLoyalty()) {
                    retVal = MENU_FILTER_TYPE.ALL;
                } else {
                    retVal = MENU_FILTER_TYPE.LOGGED_IN_USER;
                }
            } else {
                retVal = MENU_FILTER_TYPE.LOGGED_IN_USER;
            }
        } else {
            retVal = MENU_FILTER_TYPE.GUEST;
        }

        return retVal;
    }

    /**
     * Grid mode installs an adapter for the chosen category. For favorites, the items are rebuilt
     * from the manager's current favorites as clones carrying their modifiers and favorite ids.
     * List mode instead scrolls the concatenated list to that category's header. The target row is
     * the sum of the preceding sections' counts: with sections of 4, 3 and 5, the third starts at
     * row 7.
     */
    public void onCategorySelected(MenuCategory category) {
        if (category == null) {
            return;
        }

        if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
            List<MenuItem> items = new ArrayList<>();
            List<FavoriteItem> favs = new ArrayList<>();
            Menu menu = MenuManager.INSTANCE.getMenu();

            ListItemsAdapter adapter = null;
            if (category.getCategoryId().equals("-1") && MenuManager.INSTANCE.getFavoriteItems() != null && menu != null) {
                for (FavoriteItem id : MenuManager.INSTANCE.getFavoriteItems()) {
                    if (id.getMenuItemId() != null) {
                        MenuItem item = menu.getItems().get(id.getMenuItemId());
                        if (item != null) {
                            MenuItem clone = item.clone();
                            clone.setCategoryId(-1);
                            clone.setModifiers(id.getModifiers());
                            clone.setFavoriteItemId(id.getId());
                            favs.add(id);
                            items.add(clone);
                        }
                    }

                    category.setItems(items);
                }
                adapter = new ListItemsAdapter(category, favs);
            } else {
                adapter = new ListItemsAdapter(category);
            }
            binding.itemsList.setAdapter(adapter);
        } else {
            // Stops ListScrollListener from reselecting the strip while this jump scrolls the
            // list.
            canChange = false;
            final ConcatAdapter adapter = (ConcatAdapter)binding.itemsList.getAdapter();
            int target = 0;
            if (adapter != null) {
                for (int i = 0; i < adapter.getAdapters().size(); i++) {
                    ListItemsAdapter itemsAdapter = (ListItemsAdapter)adapter.getAdapters().get(i);
                    // Sections are matched to the category with equals.
                    if (itemsAdapter.category != null && itemsAdapter.category.equals(category)) {
                        LinearLayoutManager manager = ((LinearLayoutManager)binding.itemsList.getLayoutManager());
                        manager.scrollToPositionWithOffset(target, 0);

                        new Handler().postDelayed(() -> {
                            canChange = true;
                        }, 500);

                        return;
                    }

                    target += itemsAdapter.getItemCount();
                }
            }
        }
    }

    /**
     * Starts the menu and favorites fetch with the given callback and updates the store UI
     * immediately; it does nothing before the binding exists.
     */
    private void updateStoreInfo(OnResponseListener onUpdated) {
        if (binding == null) {
            return;
        }

        Store store = StoreManager.INSTANCE.getCurrentStore();
        retrieveMenu(onUpdated);
        updateStoreUI(store);
    }

    /**
     * Pushes the store into the info view. When order data exists it also sets the pickup option
     * and header type, and for delivery it sets the ETA and address. The header shows the store's
     * display name, or its name when that is empty.
     */
    private void updateStoreUI(Store store) {
        binding.storeInfo.updateStoreInfo(store);
        if (CAFApplication.getInstance().getOrderData() != null) {
            binding.storeInfo.setPickupOption(CAFApplication.getInstance().getOrderData().getPickupType());
            updateHeaderGroupOrder(CAFApplication.getInstance().getOrderData().getPickupType());

            if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                binding.storeInfo.setEtaText(deliveryEtaString);
                binding.storeInfo.updateDeliveryAddress(CAFApplication.getInstance().getDeliveryAddress());
            }
        }

        if (store != null) {
            String name = store.getDisplayName() != null && store.getDisplayName().length() > 0
                    ? store.getDisplayName()
                    : store.getName();
            binding.header.setText(name);
        }
    }

    /**
     * Maps the pickup type onto header type 11 or 12; onHeaderIconClick sends type 11 clicks to
     * the group-order flow. Unless the group-order app setting equals "true" exactly
     * (case-sensitive here), the type is forced to 12 afterwards. A null type only goes through
     * the setting check.
     */
    private void updateHeaderGroupOrder(OrderData.PICKUP_TYPE type) {
        if (type == OrderData.PICKUP_TYPE.TAKE_OUT || type == OrderData.PICKUP_TYPE.CURBSIDE || type == OrderData.PICKUP_TYPE.DRIVE_THRU) {
            binding.header.setType(11);
        } else if (type == OrderData.PICKUP_TYPE.DINE_IN) {
            binding.header.setType(12);
        } else if (type == OrderData.PICKUP_TYPE.DELIVERY) {
            binding.header.setType(11);
        } else if (type == OrderData.PICKUP_TYPE.CATERING) {
            binding.header.setType(12);
        } else if (type == OrderData.PICKUP_TYPE.SHIPPING) {
            binding.header.setType(12);
        }

        AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        if (appSettings == null || appSettings.getResourceFromKey("group-order") == null || !appSettings.getResourceFromKey("group-order").equals("true")) {
            binding.header.setType(12);
        }
    }

    /**
     * Delivery and shipping open the address list in change mode. Any other pickup type, or no
     * order data, opens the store chooser with changeStoreRequest true. Both report back under
     * their request codes.
     */
    @Override
    public void onStoreInfoButtonClicked() {
        if (CAFApplication.getInstance().getOrderData() != null) {
            if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY) {
                if (OrderManager.INSTANCE.getActiveOrder() != null) {
                    Intent addressListIntent = new Intent(this, CAFDeliveryAddressListActivity.class);
                    addressListIntent.putExtra("changingAddress", true);
                    startActivityForResult(addressListIntent, CHANGE_DELIVERY_REQUEST);
                } else {
                    Intent addressListIntent = new Intent(this, CAFDeliveryAddressListActivity.class);
                    addressListIntent.putExtra("changingAddress", true);
                    startActivityForResult(addressListIntent, CHANGE_DELIVERY_REQUEST);
                }
            } else if (CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) {
                Intent addressListIntent = new Intent(this, CAFDeliveryAddressListActivity.class);
                addressListIntent.putExtra("changingAddress", true);
                startActivityForResult(addressListIntent, CHANGE_DELIVERY_REQUEST);
            } else {
                Intent intent = new Intent(this, ContainerActivity.class);
                intent.putExtra("type", 0);
                intent.putExtra("changeStoreRequest", true);
                startActivityForResult(intent, CHANGE_STORE_REQUEST);
            }
        } else {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("type", 0);
            intent.putExtra("changeStoreRequest", true);
            startActivityForResult(intent, CHANGE_STORE_REQUEST);
        }
    }

    /**
     * Opens the same chooser as the store change, but with changeStoreRequest false.
     */
    @Override
    public void goToMapChooseLocation() {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("changeStoreRequest", false);
        startActivityForResult(intent, CHANGE_STORE_REQUEST);
    }

    /**
     * Blocked while the active order is a group order. Otherwise the current order data is saved
     * for a possible rollback in onActivityResult, and the sheet opens with the availability
     * flags. Its guest pickup action opens the location chooser only when stores are enabled.
     */
    @Override
    public void onChangePickupTypeClicked() {
        Order order = OrderManager.INSTANCE.getActiveOrder();
        if (order != null && order.getGroupOrder() != null) {
            return;
        }
        previousOrderData = CAFApplication.getInstance().getOrderData();
        final OrderTypeBottomSheetDialogFragment fragment = new OrderTypeBottomSheetDialogFragment();
        fragment.setOrderAvailability(dineInAvailable, takeOutAvailable, deliveryAvailable,
                driveThruAvailable, curbsideAvailable, cateringAvailable, shippingAvailable);
        fragment.setGuestPickupListener(view -> {
            if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled()) {
                goToMapChooseLocation();
            }
        });
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * An active group order opens the invite screen; otherwise a new group order is created.
     */
    @Override
    public void onGroupOrderClicked() {
        Order order = OrderManager.INSTANCE.getActiveOrder();
        if (order != null && order.getGroupOrder() != null) {
            Intent intent = new Intent(this, GroupOrderInviteActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CreateGroupOrderActivity.class);
            startActivity(intent);
        }
    }

    /**
     * After logout the fetch runs again; the favorites part is skipped now that the user is logged
     * out.
     */
    @Override
    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {
        updateStoreInfo(null);
    }

    /**
     * The flags are reset first because updateStoreOrderOptions only sets them to true, so types
     * from the previous store would otherwise remain offered.
     */
    @Subscribe
    public void onCurrentStoreUpdateEvent(StoreSelectedEvent event) {
        cateringAvailable = false;
        curbsideAvailable = false;
        driveThruAvailable = false;
        deliveryAvailable = false;
        takeOutAvailable = false;
        dineInAvailable = false;
        shippingAvailable = false;

        updateStoreInfo(null);
        updateStoreOrderOptions(StoreManager.INSTANCE.getCurrentStore());
        retrieveMenu(null);
    }

    /**
     * Events tagged with this class or CAFApplication are ignored; this class already redraws when
     * its own favorites calls finish. Events from elsewhere trigger a redraw.
     */
    @Subscribe
    public void onFavoriteItemsRetrievedEvent(FavoriteItemsRetrievedEvent event) {
        if (event.getCallingClass() != CAFMenuActivity.class && event.getCallingClass() != CAFApplication.class) {
            Store store = StoreManager.INSTANCE.getCurrentStore();
            List<FavoriteItem> favoriteItems = null;
            if (store != null) {
                favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
            }
            displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
        }
    }

    /**
     * For store or address results: an address result with data takes the new ETA. Code 2 without
     * data restores the saved order data. Then RESULT_OK or code 2 refreshes the store, recomputes
     * read-only state and goes to checkout when stores are enabled and an order is active. Code 3
     * restores the saved order data. Example: an address result with code 2, no data and a
     * snapshot both restores the order data and runs the refresh. Item results only clear
     * isAddingFavorite.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_STORE_REQUEST || requestCode == CHANGE_DELIVERY_REQUEST) {
            if (requestCode == CHANGE_DELIVERY_REQUEST) {
                if (data != null) {
                    deliveryEtaString = data.getStringArrayExtra(DELIVERY_ETA_KEY);
                    previousOrderData = null;
                } else if (previousOrderData != null && resultCode == 2) {
                    CAFApplication.getInstance().setOrderData(previousOrderData);
                    binding.storeInfo.setPickupOption(CAFApplication.getInstance().getOrderData().getPickupType());
                    updateHeaderGroupOrder(previousOrderData.getPickupType());
                    previousOrderData = null;
                }
            }

            if (resultCode == Activity.RESULT_OK || resultCode == 2) {
                updateStoreInfo(null);
                isReadOnly = isMenuReadOnly();

                if (CAFApplication.getInstance().getClientConfiguration().isStoresEnabled() && OrderManager.INSTANCE.getActiveOrder() != null) {
                    onCheckoutClick();
                }
                previousOrderData = null;
            } else if (previousOrderData != null && resultCode == 3) {
                CAFApplication.getInstance().setOrderData(previousOrderData);
                binding.storeInfo.setPickupOption(CAFApplication.getInstance().getOrderData().getPickupType());
                updateHeaderGroupOrder(previousOrderData.getPickupType());
                previousOrderData = null;
            }
        } else if (requestCode == MENU_ITEM_REQUEST) {
            isAddingFavorite = false;
        }
    }

    /**
     * Toggles the specials panel and swaps the chevron between its down and right drawables.
     */
    public void onSpecialsHeaderClick() {
        if (binding.specialsMenu.getVisibility() == View.GONE) {
            binding.specialsMenu.setVisibility(View.VISIBLE);
            binding.specialsChevron.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.arrow_down));
        } else {
            binding.specialsMenu.setVisibility(View.GONE);
            binding.specialsChevron.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.wl_arrow_right));
        }
    }

    // Narrows the items to those matching the search text by name or search tag, then applies the menu filters
    private List<MenuItem> getItemsAfterSearch(List<MenuItem> menuItems) {
        List<MenuItem> searchedItems = new ArrayList<>();

        if (searchText != null && searchText.trim().length() > 0) {
            for (MenuItem item : menuItems) {
                // Matching is a case-insensitive substring test on the trimmed query, first
                // against the display name and then against any SearchTag attribute name. For
                // example, " cola " matches an item named "Diet Cola".
                boolean matches = item.getDisplayName() != null
                        && item.getDisplayName().toLowerCase().contains(searchText.trim().toLowerCase());

                if (!matches) {
                    List<ItemAttribute> attributes = item.getAttributes();
                    if (attributes != null && !attributes.isEmpty()) {
                        for (ItemAttribute attribute : attributes) {
                            if (attribute.getType() != null && attribute.getType().equalsIgnoreCase("SearchTag")
                                    && attribute.getName() != null
                                    && attribute.getName().toLowerCase().contains(searchText.trim().toLowerCase())) {
                                matches = true;
                            }
                        }
                    }
                }

                if (matches) {
                    searchedItems.add(item);
                }
            }

            // A blank query leaves the list as it was, so only the attribute filters apply.
            menuItems = searchedItems;
        }

        return getItemsAfterMenuFilter(menuItems);
    }

    // Keeps items that have every include filter and none of the exclude filters
    private List<MenuItem> getItemsAfterMenuFilter(List<MenuItem> menuItems) {
        // With no filters the same list instance is returned unchanged.
        if ((includeFilters == null || includeFilters.size() <= 0) &&
                (excludeFilters == null || excludeFilters.size() <= 0)) {
            return menuItems;
        }

        List<MenuItem> filteredItems = new ArrayList<>();
        for (MenuItem item : menuItems) {
            List<ItemAttribute> attributes = item.getAttributes();
            // Example with include [Vegan] and exclude [Nuts]: attributes [Vegan, Gluten] are
            // kept; [Vegan, Nuts] are dropped; an item with no attributes is dropped, but would be
            // kept if the include list were empty. Both membership tests use ItemAttribute equals.
            if (attributes != null && !attributes.isEmpty()) {
                boolean hasAllIncluded = true;
                if (includeFilters != null && includeFilters.size() > 0) {
                    for (ItemAttribute filter : includeFilters) {
                        if (!attributes.contains(filter)) {
                            hasAllIncluded = false;
                            break;
                        }
                    }
                }

                boolean hasExcluded = false;
                for (ItemAttribute attribute : attributes) {
                    if (excludeFilters != null && excludeFilters.size() > 0 && excludeFilters.contains(attribute)) {
                        hasExcluded = true;
                        break;
                    }
                }

                if (hasAllIncluded && !hasExcluded) {
                    filteredItems.add(item);
                }
            } else if (includeFilters == null || includeFilters.isEmpty()) {
                filteredItems.add(item);
            }
        }

        return filteredItems;
    }

    /**
     * Strip adapter. With more than four categories it reports Integer.MAX_VALUE rows and getItem
     * maps positions by modulo, giving an endless carousel. selected holds an adapter position,
     * not a category index.
     */
    private class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {
        private final List<MenuCategory> categories;
        private int selected = 0;

        private CategoriesAdapter(List<MenuCategory> categories) {
            this.categories = categories;
        }

        /**
         * Redraws every visible tab so only the new selection is styled as selected.
         */
        private void setSelected(int index) {
            selected = index;
            notifyDataSetChanged();
        }

        public List<MenuCategory> getCategories() {
            return categories;
        }

        /**
         * Maps any adapter position onto a category by modulo, so position 13 with 6 categories
         * gives category 1. A single category is always returned as itself.
         */
        private MenuCategory getItem(int position) {
            int pos = position % categories.size();

            if (categories != null) {
                if (categories.size() > 1) {
                    if (pos > categories.size()) {
                        pos = pos % categories.size();
                    }
                    return categories.get(pos);
                } else if (categories.size() > 0) {
                    return categories.get(0);
                }
            }
            return null;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(CAFMenuActivity.this).inflate(R.layout.menu_category_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
            if (categories != null && categories.size() > 0) {
                MenuCategory category = getItem(position);
                if (category != null) {
                    viewHolder.text.setOnClickListener(new OnCategoryClickListener(position, category));

                    // The selected position gets full opacity, the underline and the selected
                    // color; the others are dimmed, unmarked and drawn in the medium color.
                    if (position == selected) {
                        viewHolder.text.setAlpha(1.0f);
                        viewHolder.text.setText(category.getDisplayName());
                        viewHolder.underline.setVisibility(View.VISIBLE);
                        viewHolder.text.setTextColor(ContextCompat.getColor(CAFMenuActivity.this, R.color.selected));
                    } else {
                        viewHolder.underline.setVisibility(View.INVISIBLE);
                        viewHolder.text.setAlpha(0.8f);
                        viewHolder.text.setText(category.getDisplayName());
                        viewHolder.text.setTextColor(ContextCompat.getColor(CAFMenuActivity.this, R.color.medium1));
                    }
                }
            }
        }

        /**
         * Up to four categories are listed once; any more (or a null list) switches to the looping
         * count.
         */
        @Override
        public int getItemCount() {
            if (categories != null && categories.size() <= 4) {
                return categories.size();
            } else {
                return Integer.MAX_VALUE;
            }
        }

        /**
         * On a tap, scrolls the strip to the tapped copy and pauses list-to-strip syncing for 500
         * ms. It changes the selection and moves the item list only when a different position was
         * tapped.
         */
        private class OnCategoryClickListener implements View.OnClickListener {
            private final int pos;
            private final MenuCategory category;

            private OnCategoryClickListener(int pos, MenuCategory category) {
                this.pos = pos;
                this.category = category;
            }

            @Override
            public void onClick(View view) {
                LinearLayoutManager manager = ((LinearLayoutManager)binding.categories.getLayoutManager());
                manager.scrollToPositionWithOffset(pos, 0);

                canChange = false;

                if (selected != pos) {
                    selected = pos;
                    notifyDataSetChanged();
                    onCategorySelected(category);
                }

                new Handler().postDelayed(() -> {
                    canChange = true;
                }, 500);
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView text;
            private final View underline;

            ViewHolder(View v) {
                super(v);
                text = v.findViewById(R.id.text);
                underline = v.findViewById(R.id.underline);
            }
        }
    }

    /**
     * One menu section: row 0 is the category header and the remaining rows are the category's
     * items after filterType selection, search and filters. The favorites variant also holds
     * favItems, parallel to the category's built item list.
     */
    private class ListItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final MenuCategory category;
        private static final int MENU_ITEM_TYPE = 1;
        private static final int SECTION_CATEGORY_TYPE = 2;
        private List<FavoriteItem> favItems = null;

        private ListItemsAdapter(MenuCategory category) {
            this.category = category;
        }

        private ListItemsAdapter(MenuCategory category, List<FavoriteItem> favItems) {
            this.category = category;
            this.favItems = favItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(CAFMenuActivity.this);

            if (viewType == SECTION_CATEGORY_TYPE) {
                View view = inflater.inflate(R.layout.menu_item_list_section_item, viewGroup, false);
                return new SectionViewHolder(view);
            }

            View view;
            // Favorite rows use favorite layouts and other rows use item layouts, each in a grid
            // or list variant according to the client configuration.
            if (category != null && category.getCategoryId().equalsIgnoreCase("-1")) {
                if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                    view = inflater.inflate(R.layout.menu_item_grid_favorite_item, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.menu_item_list_favorite_item, viewGroup, false);
                }
            } else {
                if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                    view = inflater.inflate(R.layout.menu_item_grid_item, viewGroup, false);
                } else {
                    view = inflater.inflate(R.layout.menu_item_list_item, viewGroup, false);
                }
            }

            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Grid mode hides the header's name because the strip already shows it. Today's
            // schedule for the category is listed when there is one and hidden otherwise.
            if (category != null) {
                if (getItemViewType(position) == SECTION_CATEGORY_TYPE) {
                    SectionViewHolder vh = (SectionViewHolder)holder;
                    if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                        vh.categoryName.setVisibility(View.GONE);
                    } else {
                        vh.categoryName.setText(category.getDisplayName());
                        vh.categoryName.setVisibility(View.VISIBLE);
                    }

                    if (category.getSchedule() != null) {
                        List<String> schedule = MenuUtility.getLocalScheduleForToday(CAFMenuActivity.this, category.getSchedule());
                        if (schedule.size() > 0) {
                            vh.categorySchedule.setText(String.format(getString(R.string.menuItemAvailability), TextUtils.join(", ", schedule)));
                            vh.categorySchedule.setVisibility(View.VISIBLE);
                        } else {
                            vh.categorySchedule.setVisibility(View.GONE);
                        }
                    } else {
                        vh.categorySchedule.setVisibility(View.GONE);
                    }
                } else {
                    ViewHolder vh = (ViewHolder)holder;

                    final MenuItem item = getItem(position);
                    if (item != null) {
                        // Items cloned into the favorites category carry category id -1, which
                        // routes them to favorite binding.
                        if (item.getCategoryId() == -1) {
                            final FavoriteItem id = getFavoriteItem(position);
                            if (id != null) {
                                List<FavoriteItem> favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
                                // The heart is filled only while the favorite is still in the
                                // manager's list, so a removed favorite shows an empty heart on
                                // rebind.
                                if (favoriteItems != null && favoriteItems.contains(id)) {
                                    vh.favorite.setImageResource(R.drawable.ic_favorite_heart_filled);
                                } else {
                                    vh.favorite.setImageResource(R.drawable.ic_favorite_heart);
                                }

                                vh.favorite.setOnClickListener(new OnFavoriteClickListener(id, vh.favorite));
                                vh.root.setOnClickListener((view1) -> showMenuItem(item, id));

                                // Favorite rows show the favorite's own description and price
                                // instead of the item's name and unit price.
                                vh.text.setText(id.getItemDescription());

                                if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                                    vh.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), id.getPrice()));
                                    vh.price.setVisibility(View.VISIBLE);
                                } else {
                                    vh.price.setVisibility(View.GONE);
                                }

                                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                                RequestOptions menuOptions = new RequestOptions();
                                String crop = null;
                                ViewGroup.LayoutParams params;
                                // When crop-menu-image is present and not "true", the image is
                                // fitted inside a fixed width (192 dp grid, 110 dp list). When it
                                // is missing or "true", the image is center-cropped (full width in
                                // grid, 110 dp in list).
                                if (appSettings != null && (crop = appSettings.getResourceFromKey("crop-menu-image")) != null && !crop.equalsIgnoreCase("true")) {
                                    menuOptions = menuOptions.centerInside();

                                    params = vh.itemImage.getLayoutParams();
                                    if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                        params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 192);
                                    } else {
                                        params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110);
                                    }
                                    vh.itemImage.setLayoutParams(params);
                                    vh.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                } else {
                                    menuOptions = menuOptions.centerCrop();
                                    params = vh.itemImage.getLayoutParams();
                                    if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                    } else {
                                        params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110);
                                    }
                                    vh.itemImage.setLayoutParams(params);
                                    vh.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }

                                final List<Image> images = item.getImages();
                                String imageUrl = ImageUtil.getMenuImageUrl(CAFMenuActivity.this, images);
                                // With an image URL, Glide decodes at the displayed size: 192 by
                                // 140 dp in grid, 110 by 85 dp in list. Without one, list rows
                                // load the default item placeholder and grid rows skip the load.
                                if (imageUrl != null) {
                                    if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                        menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 192), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 140));
                                    } else {
                                        menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 85));
                                    }

                                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuActivity.this), imageUrl, true)
                                                    .apply(menuOptions),
                                            vh.itemImage);
                                    vh.itemImage.setVisibility(View.VISIBLE);
                                } else {
                                    if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                        menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 85));
                                        ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuActivity.this), imageUrl, true)
                                                        .placeholder(R.drawable.wl_default_item)
                                                        .apply(menuOptions),
                                                vh.itemImage);
                                    }
                                }

                                // List mode joins the modifier descriptions with ", " and trims
                                // the trailing separator: "Large" and "Extra shot" give "Large,
                                // Extra shot". Both modes then allow adding to the cart and show
                                // the heart only when there is somewhere to fulfil the order: a
                                // store for pickup types, or an address for delivery and shipping.
                                if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    StringBuilder modifiers = new StringBuilder();
                                    for (Modifier modifier : id.getModifiers()) {
                                        if (modifier.getDescription() != null) {
                                            modifiers.append(modifier.getDescription()).append(", ");
                                        }
                                    }
                                    if (modifiers.length() >= 2) {
                                        modifiers.replace(modifiers.length() - 2, modifiers.length(), "");
                                    }
                                    vh.description.setText(modifiers.toString());
                                    vh.description.setVisibility(View.VISIBLE);

                                    if (CAFApplication.getInstance().getOrderData() != null &&
                                            ((CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.DELIVERY && CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.SHIPPING && StoreManager.INSTANCE.getCurrentStore() != null) ||
                                                    ((CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) && CAFApplication.getInstance().getDeliveryAddress() != null))) {
                                        vh.favorite.setVisibility(View.VISIBLE);
                                        vh.addItem.setOnClickListener(new OnAddFavoriteItemToCartListener(id));
                                    } else {
                                        vh.favorite.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (CAFApplication.getInstance().getOrderData() != null &&
                                            ((CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.DELIVERY && CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.SHIPPING && StoreManager.INSTANCE.getCurrentStore() != null) ||
                                                    ((CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.DELIVERY || CAFApplication.getInstance().getOrderData().getPickupType() == OrderData.PICKUP_TYPE.SHIPPING) && CAFApplication.getInstance().getDeliveryAddress() != null))) {
                                        vh.favorite.setVisibility(View.VISIBLE);
                                        vh.addItemButton.setOnClickListener(new OnAddFavoriteItemToCartListener(id));
                                    } else {
                                        vh.favorite.setVisibility(View.GONE);
                                    }
                                }

                                vh.addItemButton.setImageResource(R.drawable.wl_add_to_bag);
                                vh.addItemButton.setPadding(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 4), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 3), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 2), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 4));
                            }
                        } else {
                            // Plain item rows show the name and the unit price. The price is
                            // hidden but keeps its space when no store is chosen, and is removed
                            // when ordering is disabled.
                            vh.text.setText(item.getDisplayName());

                            if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                                vh.price.setVisibility(View.VISIBLE);

                                if (StoreManager.INSTANCE.getCurrentStore() != null) {
                                    vh.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), item.getPricePerUnit()));
                                    vh.price.setVisibility(View.VISIBLE);
                                } else {
                                    vh.price.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                vh.price.setVisibility(View.GONE);
                            }

                            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                            RequestOptions menuOptions = new RequestOptions();
                            String crop = null;
                            ViewGroup.LayoutParams params;
                            if (appSettings != null && (crop = appSettings.getResourceFromKey("crop-menu-image")) != null && !crop.equalsIgnoreCase("true")) {
                                menuOptions = menuOptions.centerInside();

                                params = vh.itemImage.getLayoutParams();
                                if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 192);
                                } else {
                                    params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110);
                                }
                                vh.itemImage.setLayoutParams(params);
                                vh.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            } else {
                                menuOptions = menuOptions.centerCrop();
                                params = vh.itemImage.getLayoutParams();
                                if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                } else {
                                    params.width = CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110);
                                }
                                vh.itemImage.setLayoutParams(params);
                                vh.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            final List<Image> images = item.getImages();
                            String imageUrl = ImageUtil.getMenuImageUrl(CAFMenuActivity.this, images);
                            if (imageUrl != null) {
                                if (CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 192), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 140));
                                } else {
                                    menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 85));
                                }

                                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuActivity.this), imageUrl, true)
                                                .apply(menuOptions),
                                        vh.itemImage);
                                vh.itemImage.setVisibility(View.VISIBLE);
                            } else {
                                if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    menuOptions = menuOptions.override(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 110), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 85));
                                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuActivity.this), imageUrl, true)
                                                    .placeholder(R.drawable.wl_default_item)
                                                    .apply(menuOptions),
                                            vh.itemImage);
                                }
                            }

                            // With no order data the pickup type defaults to TAKE_OUT, so quick
                            // add then needs a selected store.
                            OrderData.PICKUP_TYPE pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
                            if (CAFApplication.getInstance().getOrderData() != null) {
                                pickupType = CAFApplication.getInstance().getOrderData().getPickupType();
                            }

                            // Quick add needs the item's flag, ordering enabled and somewhere to
                            // fulfil the order; it then shows the bag icon and adds directly.
                            // Otherwise the plus icon opens the detail screen, and is hidden when
                            // ordering is disabled.
                            if (item.getQuickAddEnabled() && CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled() &&
                                    ((pickupType != OrderData.PICKUP_TYPE.DELIVERY && pickupType != OrderData.PICKUP_TYPE.SHIPPING && StoreManager.INSTANCE.getCurrentStore() != null) ||
                                            ((pickupType == OrderData.PICKUP_TYPE.DELIVERY || pickupType == OrderData.PICKUP_TYPE.SHIPPING) && CAFApplication.getInstance().getDeliveryAddress() != null))) {
                                vh.addItemButton.setImageResource(R.drawable.wl_add_to_bag);
                                if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    if (item.getDescriptionText() != null) {
                                        vh.description.setText(item.getDescriptionText().trim());
                                    }
                                    vh.addItem.setOnClickListener(new OnAddItemToCartListener(item));
                                } else {
                                    vh.addItemButton.setOnClickListener(new OnAddItemToCartListener(item));
                                }
                                vh.addItemButton.setPadding(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 4), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 3), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 2), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 4));
                            } else {
                                if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                                    vh.addItem.setOnClickListener((view1) -> showMenuItem(item, null));
                                    if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                                        vh.addItem.setVisibility(View.VISIBLE);
                                    } else {
                                        vh.addItem.setVisibility(View.GONE);
                                    }
                                } else {
                                    vh.addItemButton.setOnClickListener((view1) -> showMenuItem(item, null));
                                    if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                                        vh.addItemButton.setVisibility(View.VISIBLE);
                                    } else {
                                        vh.addItemButton.setVisibility(View.GONE);
                                    }
                                }
                                vh.addItemButton.setImageResource(R.drawable.wl_plus);
                                vh.addItemButton.setPadding(CAFUtility.convertDpToPixels(CAFMenuActivity.this, 6), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 6), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 6), CAFUtility.convertDpToPixels(CAFMenuActivity.this, 6));
                            }
                            // Tapping anywhere on the row opens the detail screen, whatever the
                            // add button does.
                            vh.root.setOnClickListener((view1) -> {
                                showMenuItem(item, null);
                            });

                            if (item.getNewItem()) {
                                vh.newItem.setVisibility(View.VISIBLE);
                            } else {
                                vh.newItem.setVisibility(View.GONE);
                            }

                            if (item.getLowInventory()) {
                                vh.lowStock.setVisibility(View.VISIBLE);
                            } else {
                                vh.lowStock.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // Header plus filtered items; a null filtered list leaves only the header, and a null
            // category gives no rows.
            if (category != null) {
                return getFilteredItemList() == null ? 1 : getFilteredItemList().size() + 1;
            } else {
                return 0;
            }
        }

        /**
         * Uses the same filterType selection as removeEmptyFilteredCategories, then search and
         * filters. It is recomputed on every call, so the count and the rows always reflect the
         * current query and filters.
         */
        public List<MenuItem> getFilteredItemList() {
            List<MenuItem> menuItems = null;

            switch (filterType) {
                case LOGGED_IN_USER:
                    if (category.getFilteredItemsForLoggedInUsers() != null) {
                        menuItems = category.getFilteredItemsForLoggedInUsers();
                    } else {
                        menuItems = category.getItems();
                    }
                    break;
                case GUEST:
                    if (category.getFilteredItemsForGuest() != null) {
                        menuItems = category.getFilteredItemsForGuest();
                    } else {
                        menuItems = category.getItems();
                    }
                    break;
                default:
                    menuItems = category.getItems();
                    break;
            }

            if (menuItems != null) {
                return getItemsAfterSearch(menuItems);
            }
            return null;
        }

        public MenuItem getItem(int i) {
            if (category == null || category.getItems() == null) {
                return null;
            }

            // Row 0 is the header, so item rows are shifted by one. Every category, favorites
            // included, indexes the filtered list so rows match getItemCount.
            return getFilteredItemList().get(i - 1);
        }

        public FavoriteItem getFavoriteItem(int i) {
            // Row i pairs with the favorite at the same index as its item in the category's built
            // list. A missing or short favorite list yields null, and the row is then left without
            // favorite binding.
            MenuItem item = getItem(i);
            List<MenuItem> allItems = category.getItems();
            int index = -1;
            for (int j = 0; allItems != null && j < allItems.size(); j++) {
                // Identity comparison works because searching and filtering keep the same item
                // objects the category holds.
                if (allItems.get(j) == item) {
                    index = j;
                    break;
                }
            }
            if (favItems != null && index >= 0 && favItems.size() > index) {
                return favItems.get(index);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Position 0 is always the section header; every other position is an item row.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return SECTION_CATEGORY_TYPE;
            } else {
                return MENU_ITEM_TYPE;
            }
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final CardView root;
            final TextView text;
            final TextView price;
            final TextView description;
            final ImageView itemImage;
            final ImageView favorite;
            final LinearLayout addItem;
            final ImageView addItemButton;
            final TextView newItem;
            final TextView lowStock;

            ViewHolder(View itemView) {
                super(itemView);
                root = itemView.findViewById(R.id.cardRoot);
                itemImage = itemView.findViewById(R.id.itemImage);
                text = itemView.findViewById(R.id.text);
                description = itemView.findViewById(R.id.description);
                price = itemView.findViewById(R.id.price);
                favorite = itemView.findViewById(R.id.favorite);
                addItem = itemView.findViewById(R.id.addItem);
                addItemButton = itemView.findViewById(R.id.addItemButton);
                newItem = itemView.findViewById(R.id.newItem);
                lowStock = itemView.findViewById(R.id.lowStock);

                // The holder is stored as the view's tag.
                itemView.setTag(this);
            }
        }

        class SectionViewHolder extends RecyclerView.ViewHolder {
            final TextView categoryName;
            final TextView categorySchedule;

            SectionViewHolder(View v) {
                super(v);
                categoryName = v.findViewById(R.id.categoryName);
                categorySchedule = v.findViewById(R.id.categoryAvailabilitySchedule);
                v.setTag(this);
            }
        }
    }

    /**
     * Keeps the strip's selection on the section at the top of the list as the user scrolls. It
     * does nothing while canChange is false, and acts only when the first visible row differs from
     * the last one it handled.
     */
    private class ListScrollListener extends RecyclerView.OnScrollListener {
        private int lastSeenFirstVisible = -1;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (!canChange) {
                return;
            }

            ConcatAdapter adapter = ((ConcatAdapter)recyclerView.getAdapter());
            CategoriesAdapter categoriesAdapter = (CategoriesAdapter)binding.categories.getAdapter();

            int firstVisibleItemPosition = 0;
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                firstVisibleItemPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }

            if (firstVisibleItemPosition != lastSeenFirstVisible && categoriesAdapter != null && categoriesAdapter.getCategories() != null) {
                List<MenuCategory> categories = categoriesAdapter.categories;
                int currentVisiblePosition = 0;
                int existingSelected = 0;
                if (adapter != null) {
                    // Walk the per-category adapters, adding up their sizes until reaching the one
                    // that holds the first visible row. With sizes 4, 3 and 5 and first visible
                    // row 8: 0+4 <= 8, then 4+3 <= 8, then 7+5 is above 8, so existingSelected
                    // ends at 2.
                    for (RecyclerView.Adapter subAdapter : adapter.getAdapters()) {
                        ListItemsAdapter listItemsAdapter = ((ListItemsAdapter)subAdapter);
                        if (currentVisiblePosition + listItemsAdapter.getItemCount() <= firstVisibleItemPosition) {
                            currentVisiblePosition += listItemsAdapter.getItemCount();
                            existingSelected++;
                        } else {
                            break;
                        }
                    }
                }
                // Same base as displayMenu (mid-range when looping, else 0), offset by the index of
                // the section now on top. With 5 categories and existingSelected 2 this gives
                // 1073741820 + 2 = 1073741822, which getItem maps to category 2.
                int middle = Integer.MAX_VALUE / 2;
                int base = categoriesAdapter.getItemCount() == Integer.MAX_VALUE ? middle - middle % categories.size() : 0;
                categoriesAdapter.setSelected(base + existingSelected);
                LinearLayoutManager manager = ((LinearLayoutManager)binding.categories.getLayoutManager());
                manager.scrollToPositionWithOffset(categoriesAdapter.selected, 0);
                lastSeenFirstVisible = firstVisibleItemPosition;
            }
        }
    }

    /**
     * Horizontal specials strip. The price shown is the base price plus every default modifier of
     * the item's modifier groups: a 5.00 item with defaults at 0.50 and 1.00 shows 6.50. Without a
     * store the price is hidden but keeps its space; when ordering is disabled its visibility is
     * not touched.
     */
    private class SpecialsMenuAdapter extends RecyclerView.Adapter<SpecialsMenuAdapter.ViewHolder> {
        private final List<MenuItem> items;

        public SpecialsMenuAdapter(List<MenuItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public SpecialsMenuAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(CAFMenuActivity.this);
            View view = inflater.inflate(R.layout.menu_item_special_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SpecialsMenuAdapter.ViewHolder viewHolder, int i) {
            final MenuItem item = items.get(i);
            if (item != null) {
                viewHolder.background.setOnClickListener(new OnSpecialMenuItemClickListener(item));
                viewHolder.text.setText(item.getDisplayName());


                Menu menu = MenuManager.INSTANCE.getMenu();

                if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                    if (StoreManager.INSTANCE.getCurrentStore() != null) {
                        double itemPrice = item.getPrice();

                        if (item.getModifierGroupIds() != null && menu != null && menu.getModifierGroups() != null && menu.getModifiers() != null) {
                            for (String id : item.getModifierGroupIds()) {
                                ModifierGroup group = menu.getModifierGroups().get(id);
                                if (group != null && group.getModifiers() != null) {
                                    for (Modifier mod : group.getModifiers()) {
                                        if (mod.getDefaultMod()) {
                                            itemPrice += mod.getPrice();
                                        }
                                    }
                                }
                            }
                        }

                        viewHolder.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), itemPrice));
                        viewHolder.price.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.price.setVisibility(View.INVISIBLE);
                    }
                }

                // Specials resolve their image URL with getMenuItemImageUrl and fall back to the
                // default item placeholder.
                String imageUrl = ImageUtil.getMenuItemImageUrl(item.getImages());
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFMenuActivity.this), imageUrl, true)
                                .apply(new RequestOptions().placeholder(R.drawable.wl_default_item)),
                        viewHolder.background);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public MenuItem getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView background;
            TextView text;
            TextView price;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                background = itemView.findViewById(R.id.background);
                text = itemView.findViewById(R.id.text);
                price = itemView.findViewById(R.id.price);
            }
        }

        private class OnSpecialMenuItemClickListener implements View.OnClickListener {
            private final MenuItem item;

            public OnSpecialMenuItemClickListener(MenuItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Opens a clone with quantity 1, so the menu's item is not changed.
                MenuItem newCopy = item.clone();
                newCopy.setQuantity(1);
                showMenuItem(newCopy, null, false);
            }
        }
    }

    /**
     * Adds the given spacing (10 dp from displayMenu) to the right of every specials card except
     * the last.
     */
    private static class SpecialsSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public SpecialsSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (parent.getAdapter() != null && parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Removes a favorite. The heart is emptied and the local list is redrawn before the server
     * call. After a successful removal the favorites are refetched, the id is cleared, the view is
     * redrawn and an event is posted. A failed removal refills the heart and posts an error. isFav
     * starts true, and once it is false later clicks do nothing.
     */
    private class OnFavoriteClickListener implements View.OnClickListener {
        private final FavoriteItem favItem;
        private final ImageView favIcon;
        private boolean isFav = true;

        public OnFavoriteClickListener(FavoriteItem favItem, ImageView favIcon) {
            this.favItem = favItem;
            this.favIcon = favIcon;
        }

        @Override
        public void onClick(View view) {
            if (isFav) {
                if (favIcon != null) {
                    favIcon.setImageResource(R.drawable.ic_favorite_heart);
                }

                // Async call, update UI information
                List<FavoriteItem> existingItems = MenuManager.INSTANCE.getFavoriteItems();
                // The manager's own list is changed so the redraw shows the removal before the
                // server answers.
                existingItems.remove(favItem);
                displayMenu(MenuManager.INSTANCE.getMenu(), StoreManager.INSTANCE.getCurrentStore() == null ? null : existingItems);
                MenuManager.INSTANCE.removeFavoriteItem(favItem, new Response() {
                    @Override
                    public void complete(Object o) {
                        MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                            @Override
                            public void complete(Object o) {
                                favItem.setId(null);
                                if (favIcon != null) {
                                    favIcon.setImageResource(R.drawable.ic_favorite_heart);
                                }

                                isFav = false;
                                displayMenu(MenuManager.INSTANCE.getMenu(), StoreManager.INSTANCE.getCurrentStore() != null ? MenuManager.INSTANCE.getFavoriteItems() : null);
                                post(new FavoriteItemsRetrievedEvent(CAFMenuActivity.class));
                            }

                            @Override
                            public void error(Throwable throwable) {
                                favItem.setId(null);
                                if (favIcon != null) {
                                    favIcon.setImageResource(R.drawable.ic_favorite_heart);
                                }

                                isFav = false;
                                displayMenu(MenuManager.INSTANCE.getMenu(), StoreManager.INSTANCE.getCurrentStore() != null ? MenuManager.INSTANCE.getFavoriteItems() : null);
                                post(new FavoriteItemsRetrievedEvent(CAFMenuActivity.class));
                            }
                        });
                    }

                    @Override
                    public void error(Throwable tr) {
                        // The removal failed, so the heart goes back to filled; a revoked token
                        // also posts UserTokenRevokedEvent.
                        hideProgressDialog();
                        if (tr instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        if (favIcon != null) {
                            favIcon.setImageResource(R.drawable.ic_favorite_heart_filled);
                        }

                        String message = getString(R.string.errorGeneric);
                        String code = null;
                        if (tr instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet)tr).getPrimaryError();

                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                code = error.getCode();
                            }
                        }
                        post(new ErrorEvent(message, code));
                    }
                });
            }
        }
    }

    /**
     * Adds a favorite to the cart: the menu item is looked up by the favorite's item id and cloned
     * with quantity 1 and the favorite's modifiers and id. It goes through the same item age gate
     * as showMenuItem and is added with the source label "favorite_item".
     */
    private class OnAddFavoriteItemToCartListener implements View.OnClickListener {
        private final FavoriteItem favItem;

        public OnAddFavoriteItemToCartListener(FavoriteItem favItem) {
            this.favItem = favItem;
        }

        @Override
        public void onClick(View view) {
            Menu menu = MenuManager.INSTANCE.getMenu();
            final MenuItem item = menu.getItems().get(favItem.getMenuItemId());
            if (item != null) {
                boolean hasAlcohol = item.getAgeVerificationTemplate() != null && item.getAgeVerificationTemplate().equalsIgnoreCase("AlcoholTemplate");
                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                String restricted = "";
                if (appSettings != null) {
                    restricted = appSettings.getResourceFromKey("age-restricted");
                }

                if (hasAlcohol && (restricted == null || !restricted.equalsIgnoreCase("true"))) {
                    if (AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed") == null || !(boolean) AppSettingsManager.INSTANCE.getFromCache("itemAgeGateConfirmed")) {
                        showAgeGate(new Response() {
                            @Override
                            public void complete(Object o) {
                                MenuItem newCopy = item.clone();
                                newCopy.setQuantity(1);
                                newCopy.setModifiers(favItem.getModifiers());
                                newCopy.setFavoriteItemId(favItem.getId());
                                addItemToCart(newCopy, "favorite_item");
                            }

                            @Override
                            public void error(Throwable throwable) {

                            }
                        });
                    } else {
                        MenuItem newCopy = item.clone();
                        newCopy.setQuantity(1);
                        newCopy.setModifiers(favItem.getModifiers());
                        newCopy.setFavoriteItemId(favItem.getId());
                        addItemToCart(newCopy, "favorite_item");
                    }
                } else {
                    MenuItem newCopy = item.clone();
                    newCopy.setQuantity(1);
                    newCopy.setModifiers(favItem.getModifiers());
                    newCopy.setFavoriteItemId(favItem.getId());
                    addItemToCart(newCopy, "favorite_item");
                }
            }
        }
    }

    // For menu items that are not favorites
    private class OnAddItemToCartListener implements View.OnClickListener {
        private final MenuItem menuItem;

        public OnAddItemToCartListener(MenuItem menuItem) {
            this.menuItem = menuItem;
        }

        @Override
        public void onClick(View view) {
            Menu menu = MenuManager.INSTANCE.getMenu();
            final MenuItem item = menu.getItems().get(menuItem.getItemId());
            if (item != null) {
                MenuItem newCopy = item.clone();
                newCopy.setQuantity(Math.max(newCopy.getMinRequired(), 1));
                MenuItem newItem = getDefaultItem(newCopy);

                if (newItem != null) {
                    addItemToCart(newItem, "menu");
                } else {
                    showMenuItem(newCopy, null, false);
                }
            }
        }

        /**
         * Sets the item's modifiers to clones of every default modifier, each with a quantity of
         * at least 1 or its minimum. It returns null when any group needs a modifier quantity
         * above 1, or needs more modifiers than it has defaults: minRequired 1 with one default
         * passes, minRequired 2 with one default fails.
         */
        private MenuItem getDefaultItem(MenuItem menuItem) {
            List<Modifier> defaultMods = new ArrayList<>();

            if (menuItem.getModifierGroups() != null) {
                for (ModifierGroup group : menuItem.getModifierGroups()) {
                    if (group.getMinModifierQtyRequired() > 1) {
                        return null;
                    }

                    int defaultModCount = 0;
                    if (group.getModifiers() != null) {
                        for (Modifier mod : group.getModifiers()) {
                            if (mod.getDefaultMod()) {
                                Modifier newModCopy = mod.clone();
                                newModCopy.setQuantity(Math.max(newModCopy.getMinRequired(), 1));
                                defaultMods.add(newModCopy);
                                defaultModCount++;
                            }
                        }
                    }

                    if (group.getMinRequired() > defaultModCount) {
                        return null;
                    }
                }
            }

            menuItem.setModifiers(defaultMods);

            return menuItem;
        }
    }

    /**
     * Suggestion chips; tapping one copies its name into the search field, and the text watcher
     * then runs the search.
     */
    private class SearchSuggestionsAdapter extends RecyclerView.Adapter<SearchSuggestionsAdapter.ViewHolder> {
        List<ItemAttribute> suggestions;

        public SearchSuggestionsAdapter(List<ItemAttribute> suggestions) {
            this.suggestions = suggestions;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.search_suggestions_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ItemAttribute attr = getItem(position);

            if (attr != null) {
                holder.text.setText(attr.getName());

                holder.text.setOnClickListener(view -> binding.searchText.setText(holder.text.getText()));
            }
        }

        private ItemAttribute getItem(int position) {
            // Positions outside the list, or a null list, give null, and the chip is left unbound.
            if (suggestions != null && position >= 0 && position < suggestions.size()) {
                return suggestions.get(position);
            }

            return null;
        }

        @Override
        public int getItemCount() {
            if (suggestions != null) {
                return suggestions.size();
            }

            return 0;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView text;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                text = itemView.findViewById(R.id.text);
            }
        }
    }

    /**
     * Stores the ETA pair that updateStoreUI shows when the pickup type is delivery.
     */
    public void setDeliveryEtaString(String[] deliveryEtaStringArray) {
        deliveryEtaString = deliveryEtaStringArray;
    }

    /**
     * Two title taps less than 200 ms apart unlock the secret menu, if one was hidden: the unlock
     * is cached, the menu redrawn and a short toast posted. The timestamp updates on every tap, so
     * a tap at 1000 ms followed by one at 1150 ms unlocks.
     */
    @Override
    public void onHeaderTitleClick() {
        long now = System.currentTimeMillis();
        if (!secretMenuShown && hasSecretMenu && now - headerClickTimestamp < 200) {
            secretMenuShown = true;
            AppSettingsManager.INSTANCE.putInCache(SECRET_MENU_KEY, secretMenuShown);

            Store store = StoreManager.INSTANCE.getCurrentStore();
            List<FavoriteItem> favoriteItems = null;
            if (store != null) {
                favoriteItems = MenuManager.INSTANCE.getFavoriteItems();
            }

            displayMenu(MenuManager.INSTANCE.getMenu(), favoriteItems);
            post(new MessageEvent(Toast.LENGTH_SHORT, getString(R.string.menuSecretMenuUnlocked), null));
        }

        headerClickTimestamp = now;
    }

    /**
     * Icon type 11 opens the group-order flow. Any other type goes to home tab 3 when
     * move-account-screen equals "true" (ignoring case), otherwise tab 0.
     */
    @Override
    public void onHeaderIconClick(int iconType) {
        if (iconType == 11) {
            onGroupOrderClicked();
        } else {
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            String moveAccountSetting = appSettings != null && appSettings.getResourceFromKey("move-account-screen") != null ? appSettings.getResourceFromKey("move-account-screen") : "";

            if (!moveAccountSetting.equalsIgnoreCase("true")) {
                post(new GoToHomeTabEvent(this, 0));
            } else {
                post(new GoToHomeTabEvent(this, 3));
            }
        }
    }

    /**
     * Any header button closes the screen, whatever its type.
     */
    @Override
    public void onHeaderButtonClick(int buttonType) {
        finish();
    }

    /**
     * This screen always asks for the checkout icon.
     */
    @Override
    public boolean shouldShowCheckoutIcon() {
        return true;
    }
}
