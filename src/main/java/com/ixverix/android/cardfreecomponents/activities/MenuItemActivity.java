/*
 * Presents one menu item as a slide-up sheet where the user picks modifiers, quantity, special
 * instructions and favorite status, then adds the item to the active order or updates or removes
 * an existing order line. The item arrives through MenuUtility.itemStore. displayItem builds a
 * ConcatAdapter of a header row, one row per modifier group and an optional footer, and the
 * modifier rows write selections back into the item's modifier list. getPrice reads that list to
 * keep the button's price current, and getFirstInvalidIndex checks group rules before a submit or
 * favorite request. Changing store or address reloads the menu and relaunches this screen for the
 * same item.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.CirclePagerIndicatorData;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.MenuItemActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteItemsRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ItemAddedEvent;
import com.ixverix.android.cardfreecomponents.events.MenuItemPreparedEvent;
import com.ixverix.android.cardfreecomponents.events.MenuRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.OnModifierOfModifierChangedListener;
import com.ixverix.android.cardfreecomponents.interfaces.OnModifiersChangedListener;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.CirclePagerIndicatorDecoration;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuItemModifierSpinnerAdapter;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.cardfreecomponents.util.OrderUtil;
import com.ixverix.android.cardfreecomponents.views.ExpandableTextView;
import com.ixverix.android.cardfreecomponents.views.MenuItemModifiersLayout;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.FavoriteItem;
import com.ixverix.android.sdk.cart.menu.ItemAttribute;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.menu.Nutrition;
import com.ixverix.android.sdk.cart.menu.PriceOverride;
import com.ixverix.android.sdk.cart.menu.VolumePrices;
import com.ixverix.android.sdk.cart.order.AddItemData;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.data.Image;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Screen state lives in the fields below and is set from launch extras read once in create.
 * Network results come back through Response callbacks and are broadcast as bus events with post.
 * The sheet closes either through onCloseClick's slide-down animation or through direct finish
 * calls when the item can't be shown or can't be added.
 */
public class MenuItemActivity extends CAFActivity {
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Constant Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static final String IS_UPSELL_KEY = "isUpsell";
    /**
     * Extra keys read in create. IS_EDITING_KEY switches submitItem from adding a new line to
     * updating or removing the existing one, and it also picks the button label. FAVORITE_ID_KEY,
     * when present, marks the item as a saved favorite. IS_ADD_TO_CART_KEY makes the screen submit
     * by itself shortly after opening.
     */
    public static final String IS_EDITING_KEY = "isEditing";
    public static final String FAVORITE_ID_KEY = "favoriteId";
    public static final String IS_ADD_TO_CART_KEY = "isAddToCart";
    public static final String IS_READ_ONLY_KEY = "isReadOnly";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. The store
     * and address codes share the menu-reload branch. The portions/combo code makes the hidden
     * root visible again and refreshes the modifier rows.
     */
    private static final int CHANGE_STORE_REQUEST = 4097;
    private static final int CHANGE_ADDRESS_REQUEST = 4098;
    private static final int SHOW_PORTIONS_COMBO_REQUEST = 4099;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Local Fields
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private MenuItem item;
    /**
     * Quantity cap from OrderUtil.getMaxItemAllowed, recomputed on every displayItem. The plus and
     * minus handlers treat a negative value as having no upper limit. updateCTAStatus enables
     * submit only when the value is positive, so both zero and negative values leave the button
     * disabled.
     */
    private int maxAllowed = 1;
    /**
     * True while the item is saved as a favorite. It starts from whether a favorite id was passed
     * in, is flipped by the add and remove favorite responses, and is cleared whenever a modifier
     * row reports a change after its first bind. HeaderAdapter reads it to pick the heart icon.
     */
    private boolean isFav = false;
    /**
     * Favorite entry whose id matches the passed favoriteId. displayItem prefers its special
     * instructions over the item's own.
     */
    private FavoriteItem favItem = null;
    private boolean isUpsell = false;
    private boolean isEditing;
    private String favoriteId;
    private boolean isAddToCart;
    private boolean isReadOnly;
    /**
     * Running vertical scroll offset of the modifiers list, built by summing dy in the scroll
     * listener. It is compared against the header name row's top to decide when the secondary name
     * bar appears.
     */
    private int modifiersListScrollPosition = 0;
    /**
     * Set while the slide-down animation runs, so that repeated close requests (back key, root
     * tap, finished submit) don't restart it.
     */
    private boolean isAnimating = false;

    /**
     * View binding inflated in create. Activity-level view access goes through it, so it must be
     * set before any other setup step.
     */
    private MenuItemActivityBinding binding;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Lifecycle
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void create(Bundle savedInstanceState) {
        // Order matters here. The binding must exist before any view access, and the extras must
        // be read before displayItem, because the adapters consult isEditing, isFav and
        // isReadOnly. The item must come from MenuUtility.itemStore before the first display. If
        // nothing was handed over, the screen finishes without showing anything.
        binding = MenuItemActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        isUpsell = getIntent().getBooleanExtra(IS_UPSELL_KEY, false);

        // The sheet slides in from below; onCloseClick plays the matching slide-out before
        // finishing.
        Animation slideUpAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_upward);
        binding.container.startAnimation(slideUpAnim);

        // Without a current store nothing can be ordered, so a store-selection prompt replaces the
        // submit area. updateCTAStatus and the modifier rows' read-only flag apply the same store
        // check.
        if (StoreManager.INSTANCE.getCurrentStore() == null) {
            binding.selectStoreContainer.setVisibility(View.VISIBLE);
            binding.submitContainer.setVisibility(View.GONE);
        } else {
            binding.selectStoreContainer.setVisibility(View.GONE);
            binding.submitContainer.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                RecyclerView.VERTICAL, false);
        binding.modifiersList.setLayoutManager(layoutManager);

        isEditing = getIntent().getBooleanExtra(IS_EDITING_KEY, false);
        favoriteId = getIntent().getStringExtra(FAVORITE_ID_KEY);
        isAddToCart = getIntent().getBooleanExtra(IS_ADD_TO_CART_KEY, false);

        // Plain label only. displayItem soon replaces it with getCTAString, which appends the
        // computed price.
        binding.submit.setText(getString(isEditing ?
                R.string.menuItemUpdateButton : R.string.menuItemAddToCartButton));

        isReadOnly = getIntent().getBooleanExtra(IS_READ_ONLY_KEY, false);

        if (isReadOnly) {
            // The empty listener makes the warning clickable. Taps on it are consumed there and
            // don't reach the root, whose click closes the sheet.
            binding.readOnlyWarning.setOnClickListener(v -> {
                //Intercept click event and allow nothing through.
            });
            binding.readOnlyWarning.setVisibility(View.VISIBLE);
            binding.bottomContainer.setVisibility(View.GONE);

            // With the bottom container gone, the bottoms of contentsContainer and bottomDivider
            // are re-anchored to the warning's top, so the list ends above the visible warning.
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(binding.container);
            constraintSet.connect(R.id.contentsContainer, ConstraintSet.BOTTOM,
                    R.id.readOnlyWarning, ConstraintSet.TOP, 0);
            constraintSet.connect(R.id.bottomDivider, ConstraintSet.BOTTOM,
                    R.id.readOnlyWarning, ConstraintSet.TOP, 0);
            constraintSet.applyTo(binding.container);
        }

        // A non-null favorite id alone decides the initial favorite state. At this point the list
        // has no adapter yet, so setFavorite can only update the secondary heart. The header heart
        // follows later from isFav in HeaderAdapter.updateFavorite.
        isFav = favoriteId != null;

        if (isFav) {
            setFavorite();
            // Ids are compared without regard to case, and entries with null ids are skipped. If
            // several entries match, the last one wins, because the loop does not break.
            for (FavoriteItem item : MenuManager.INSTANCE.getFavoriteItems()) {
                if (item.getId() != null && item.getId().equalsIgnoreCase(favoriteId)) {
                    favItem = item;
                }
            }
        } else {
            setUnFavorite();
        }

        // The favorite button appears only when the "hide-favorites" resource is not "true" (a
        // missing settings object or resource counts as empty), a store is selected, the user is
        // logged in, and the pickup type is not catering. HeaderAdapter.updateFavorite repeats the
        // same test for the header heart.
        AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
        String isDisabledFav =
                settings != null && settings.getResourceFromKey("hide-favorites") != null
                        ? settings.getResourceFromKey("hide-favorites")
                        : "";
        if (!isDisabledFav.equalsIgnoreCase("true")
                && StoreManager.INSTANCE.getCurrentStore() != null
                && OauthManager.INSTANCE.isLoggedIn()
                && (CAFApplication.getInstance().getOrderData() == null || CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.CATERING)) {
            binding.favoriteSecondary.setVisibility(View.VISIBLE);
        } else {
            binding.favoriteSecondary.setVisibility(View.GONE);
        }

        // MenuUtility.itemStore is a static handoff, so this screen edits the same MenuItem object
        // the caller prepared. A minimum of at least 1 is forced so the quantity clamp in
        // displayItem starts from 1. For example, an item arriving with minRequired 0 and quantity
        // 0 ends up with quantity 1.
        item = MenuUtility.itemStore;
        if (item != null) {
            item.setFavoriteItemId(favoriteId);
            if (item.getMinRequired() <= 0) {
                item.setMinRequired(1);
            }

            // Records an item view for the current store, flagged as an upsell when launched that
            // way.
            AnalyticsUtility.getInstance(getApplicationContext()).viewItem(StoreManager.INSTANCE.getCurrentStore(), item, isUpsell);

            // Display again after a short delay, once the item is no longer being prepared.
            displayItem();
            initOnClicks();
            // After 300 ms the list is rebuilt only if preparation has finished; otherwise
            // onMenuItemPreppedEvent does the rebuild when preparation completes. initListHeaders
            // and updateCTAStatus run only from here or from that event, so until then
            // instructions visibility and the scroll listener stay at their layout defaults.
            new Handler().postDelayed(() -> {
                if (!MenuUtility.isPreparing.get()) {
                    displayItem();
                    initListHeaders();
                    updateCTAStatus();
                }
                // Auto-submit runs after the delay whether or not preparation has finished. It
                // goes through onSubmitClick, so the same validation and cart-limit checks apply.
                if (isAddToCart) {
                    onSubmitClick();
                }
            },300);
        } else {
            // Nothing to show without a handed-over item.
            finish();
        }
    }

    /**
     * Called once from create. These views sit outside the RecyclerView, so later rebuilds in
     * displayItem don't need to rewire them. The header's own name row gets its favorite listener
     * in HeaderAdapter.onBindViewHolder instead.
     */
    private void initOnClicks(){
        // Button Listeners
        binding.selectStore.setOnClickListener(v -> onSelectStoreClick());
        binding.nameContainerSecondary.setOnClickListener(v -> onFavoriteClick());
        binding.minus.setOnClickListener(v -> onMinusClick());
        binding.submit.setOnClickListener(v -> onSubmitClick());
        binding.plus.setOnClickListener(v -> onPlusClick());
        binding.menuItemRoot.setOnClickListener(v -> onRootClick());
        binding.close.setOnClickListener(v -> onCloseClick());

        // Consume clicks on the contents so they don't reach the root, which closes the screen.
        View.OnClickListener contentsClickListener = v -> onContentsClick();
        binding.contentsContainer.setOnClickListener(contentsClickListener);
        binding.bottomContainer.setOnClickListener(contentsClickListener);
    }

    /**
     * Bus subscriber for the end of item preparation. It reloads the item from
     * MenuUtility.itemStore and reapplies the favorite id and the minimum of 1, just as create
     * does. This covers the case where the delayed check in create found preparation still
     * running.
     */
    @Subscribe
    public void onMenuItemPreppedEvent(MenuItemPreparedEvent event) {
        item = MenuUtility.itemStore;
        if (item != null) {
            item.setFavoriteItemId(favoriteId);
            if (item.getMinRequired() <= 0) {
                item.setMinRequired(1);
            }
            // The view work is wrapped in runOnUiThread so it runs on the main thread, whichever
            // thread delivers the event.
            runOnUiThread(()->{
                displayItem();
                initListHeaders();
                updateCTAStatus();
            });
        }
    }

    private void initItemInstructions() {
        // Placeholder and subtitle of the instructions field come from the "ItemLevelInstructions"
        // content entry. If that entry has no metadata, the layout's own texts stay.
        ContentData details = getContentData("ItemLevelInstructions");
        if(details.getMetaData() != null) {
            binding.instructions.setHint(details.getMetaData().getInputPlaceholder());
            binding.instructionsText.setText(details.getMetaData().getInputSubtitle());
        }
    }

    /**
     * Can run more than once (from the delayed block in create and from every prepared event). It
     * toggles the instructions field from the merchant option and installs the scroll listener
     * that shows or hides the secondary name bar.
     */
    private void initListHeaders() {
        MerchantOptions mo = AppSettingsManager.INSTANCE.getMerchantOptions();
        if(mo != null && mo.getItemLevelInstructionsEnabled()) {
            binding.instructionsContainer.setVisibility(View.VISIBLE);
            initItemInstructions();
        }else {
            binding.instructionsContainer.setVisibility(View.GONE);
        }

        // Clearing first keeps repeated calls from stacking scroll listeners that would each add
        // dy to the shared offset.
        binding.modifiersList.clearOnScrollListeners();
        binding.modifiersList.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Tracks what this listener last applied, so visibility changes only when the desired
            // state flips. It starts false, matching a hidden secondary bar.
            boolean isShown = false;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Adds every scroll step to the shared offset. For example, scrolling down 250 px
                // and then 200 px gives 450, and scrolling back up 100 px gives 350.
                modifiersListScrollPosition += dy;

                boolean shouldShow;
                // getTop is measured within nameContainer's own parent inside the header row. If
                // that offset is 400 px, the bar shows once the list has scrolled 400 px or more.
                // When the header has been scrolled off and recycled, the lookup returns null and
                // the bar is shown.
                View nameView = recyclerView.findViewById(R.id.nameContainer);
                if (nameView != null) {
                    int nameHeight = nameView.getTop();
                    shouldShow = modifiersListScrollPosition >= nameHeight;
                } else {
                    shouldShow = true;
                }

                if (!isShown && shouldShow) {
                    binding.nameContainerSecondary.setVisibility(View.VISIBLE);
                    isShown = true;
                } else if (isShown && !shouldShow) {
                    binding.nameContainerSecondary.setVisibility(View.GONE);
                    isShown = false;
                }
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // UI Callbacks
    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void onSelectStoreClick() {
        // Delivery and shipping orders change the delivery address, flagged with
        // "changingAddress". Any other pickup type opens the store chooser in ContainerActivity
        // with type 0. Both paths come back through onActivityResult.
        OrderData.PICKUP_TYPE pickup = CAFApplication.getInstance().getOrderData().getPickupType();
        if (pickup == OrderData.PICKUP_TYPE.DELIVERY || pickup == OrderData.PICKUP_TYPE.SHIPPING) {
            Intent intent = new Intent(this, CAFDeliveryAddressListActivity.class);
            intent.putExtra("changingAddress", true);
            startActivityForResult(intent, CHANGE_ADDRESS_REQUEST);
        } else {
            Intent intent = new Intent(this, ContainerActivity.class);
            intent.putExtra("type", 0);
            startActivityForResult(intent, CHANGE_STORE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The store and address branch runs whatever the result code is, so returning from the
        // picker without a change still refetches the menu.
        switch (requestCode) {
            case CHANGE_STORE_REQUEST:
            case CHANGE_ADDRESS_REQUEST:
                showProgressDialog();
                // The menu is requested for the current store, order mode and the pickup date from
                // stored payment data. The date is null when no payment data exists.
                String mode = CAFUtility.getOrderMode();
                Date pickupDate = CAFApplication.getInstance().getUserPaymentData() != null ? CAFApplication.getInstance().getUserPaymentData().getPickupDate() : null;
                showProgressDialog();

                MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), mode, pickupDate, new Response() {
                    @Override
                    public void complete(Object menu) {
                        // Other screens are told that the menu and store changed before this
                        // screen decides what to do with its own item.
                        post(new MenuRetrievedEvent());
                        post(new StoreSelectedEvent());
                        Menu menuObj = MenuManager.INSTANCE.getMenu();
                        if(menuObj != null) {
                            // The same item id is looked up in the newly loaded menu's item map.
                            // If the menu itself came back null, the sheet stays open with the old
                            // item and only the progress dialog is hidden.
                            MenuItem newItem = menuObj.getItems().get(item.getItemId());
                            if (newItem != null) {
                                // The clone, not the menu's own entry, gets quantity 1 and is
                                // passed to showMenuItem, which replaces this screen with a fresh
                                // one.
                                newItem = newItem.clone();
                                newItem.setQuantity(1);
                                showMenuItem(newItem);
                            } else {
                                // The item does not exist in the new menu, so the sheet closes.
                                finish();
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        // A revoked token is broadcast and an error event is still posted
                        // afterwards. The generic message is replaced by the primary web error's
                        // message only when that message is non-empty, and the error code is taken
                        // only together with it.
                        hideProgressDialog();
                        if(throwable instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }

                        String message = getString(R.string.errorGeneric);
                        String errorCode = null;
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if(error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                errorCode = error.getCode();
                            }
                        }

                        post(new ErrorEvent(message, errorCode));
                    }
                });
                break;
            case SHOW_PORTIONS_COMBO_REQUEST:
                // The root was hidden when the portions/combo screen opened, so it is made visible
                // again whatever the result. On RESULT_OK, the modifier rows rebind from
                // item.getModifiers() and the button price is recomputed.
                binding.menuItemRoot.setVisibility(View.VISIBLE);
                if (resultCode == RESULT_OK) {
                    ModifiersAdapter adapter = getModifiersAdapter();
                    if(adapter != null) {
                        adapter.updateSelectedMods(item.getModifiers());
                    }

                    binding.submit.setText(getCTAString());
                }
                break;
        }
    }

    /**
     * Prepares the item through MenuUtility, then starts a new instance of this activity without
     * animation and finishes this one. Only the read-only flag is passed on. The editing, favorite
     * and upsell extras are not put on the new intent, so the new screen starts with their
     * defaults.
     */
    private void showMenuItem(MenuItem item) {
        if (item == null) {
            return;
        }
        Intent prepItemIntent = new Intent(this, MenuItemActivity.class);
        prepItemIntent.putExtra(MenuItemActivity.IS_READ_ONLY_KEY, isReadOnly);
        MenuUtility.getInstance().prepareMenuItemForEditing(item);
        startActivity(prepItemIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void setFavorite() {
        // Looks up the header heart inside the list. It is found only when the header row is
        // currently attached, so the secondary bar's heart is updated separately and
        // unconditionally.
        ImageView fav = binding.modifiersList.findViewById(R.id.favorite);
        if (fav != null) {
            fav.setImageResource(R.drawable.ic_favorite_heart_filled);
        }
        binding.favoriteSecondary.setImageResource(R.drawable.ic_favorite_heart_filled);
    }

    private void setUnFavorite() {
        // Mirror of setFavorite with the outline heart. It also keeps the looked-up header heart
        // in the favorite field.
        favorite = binding.modifiersList.findViewById(R.id.favorite);
        if (favorite != null) {
            favorite.setImageResource(R.drawable.ic_favorite_heart);
        }

        binding.favoriteSecondary.setImageResource(R.drawable.ic_favorite_heart);
    }

    /**
     * Last header heart found by setUnFavorite; null when the header row was not attached at that
     * moment.
     */
    ImageView favorite;
    public void onFavoriteClick() {
        // A favorite must pass the same group rules as a cart submit. An invalid selection turns
        // on error highlighting in the modifier rows instead of sending a request.
        int firstInvalidIndex = getFirstInvalidIndex();
        if (firstInvalidIndex >= 0) {
            ModifiersAdapter modifiersAdapter = getModifiersAdapter();
            if (modifiersAdapter != null) {
                modifiersAdapter.showErrors();
                modifiersAdapter.getModGroupLayout(firstInvalidIndex);
            }
        } else {

            // Removing a favorite updates the secondary icon first, before the server answers. The
            // request carries only the id. On success the item's favorite id is cleared, the
            // favorites list is refetched, and listeners are notified. On failure the filled heart
            // is restored.
            if (isFav) {
                binding.favoriteSecondary.setImageResource(R.drawable.ic_favorite_heart);
                FavoriteItem favItem = new FavoriteItem();
                favItem.setId(favoriteId);
                MenuManager.INSTANCE.removeFavoriteItem(favItem, new Response() {
                    @Override
                    public void complete(Object data) {
                        item.setFavoriteItemId(null);
                        isFav = false;
                        MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                            @Override
                            public void complete(Object generic) {
                                post(new FavoriteItemsRetrievedEvent(MenuItemActivity.class));
                                setUnFavorite();
                            }

                            @Override
                            public void error(Throwable throwable) {
                                hideProgressDialog();
                                setFavorite();
                            }
                        });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if(throwable instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }

                        setFavorite();
                        String message = getString(R.string.errorGeneric);
                        String errorCode = null;
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if(error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                errorCode = error.getCode();
                            }
                        }

                        post(new ErrorEvent(message, errorCode));
                    }
                });
            } else {
                // Adding a favorite fills the hearts before the server answers. Typed special
                // instructions are copied onto the item first so they are saved with the favorite.
                // An empty field leaves any earlier instructions on the item.
                setFavorite();
                String mode = CAFUtility.getOrderMode();
                if (binding.instructions.getText().length() > 0) {
                    item.setSpecialInstructions(binding.instructions.getText());
                }
                MenuManager.INSTANCE.addFavoriteItem(item, mode, new Response() {
                    @Override
                    public void complete(Object response) {
                        JsonObject genericResponse = (JsonObject) response;
                        // The new favorite's id is read from the "id" member of the JSON response.
                        // It is stored on the screen and on the item, so a later tap removes this
                        // entry.
                        favoriteId = genericResponse.get("id").getAsString();
                        item.setFavoriteItemId(favoriteId);
                        isFav = true;
                        MenuManager.INSTANCE.retrieveFavoriteItems(StoreManager.INSTANCE.getCurrentStore(), new Response() {
                            @Override
                            public void complete(Object data) {
                                post(new FavoriteItemsRetrievedEvent(MenuItemActivity.class));
                                setFavorite();
                            }

                            @Override
                            public void error(Throwable throwable) {
                                setFavorite();
                            }
                        });
                    }

                    @Override
                    public void error(Throwable throwable) {
                        if(throwable instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }

                        // Failure reverts the optimistic fill and posts an error, using the same
                        // message rules as the other error handlers.
                        setUnFavorite();
                        String message = getString(R.string.errorGeneric);
                        String errorCode = null;
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if(error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                errorCode = error.getCode();
                            }
                        }

                        post(new ErrorEvent(message, errorCode));
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the whole list from the item each time it runs. It then clamps the quantity to the
     * item's limits and refreshes the quantity text, button label, enabled state and plus/minus
     * tints. It can run several times per screen (create, the delayed block and prepared events).
     */
    private void displayItem() {
        //item name
        binding.itemNameSecondary.setText(item.getDisplayName());

        //special instructions
        if (favItem != null && favItem.getSpecialInstructions() != null && favItem.getSpecialInstructions().length() > 0) {
            // Instructions saved with the matching favorite win over the item's own. If neither is
            // non-empty, the field keeps whatever it already shows.
            binding.instructions.setText(favItem.getSpecialInstructions());
        } else if (item.getSpecialInstructions() != null && item.getSpecialInstructions().length() > 0) {
            binding.instructions.setText(item.getSpecialInstructions());
        }

        //headers: product tags/product features/allergens/spicelevel/foodtype
        List<ItemAttribute> tagsList = item.getAttributes();
        LayoutInflater layoutInflater = getLayoutInflater();
        List<ItemAttribute> featureList = new ArrayList<>();
        List<ItemAttribute> allergenList = new ArrayList<>();
        List<TextView> tTagContainerViews = new ArrayList<>();

        // Attribute types are matched without regard to case. ProductTag entries become coloured
        // chips, ProductFeature entries go to the footer, and Allergen, SpiceLevel and FoodType
        // entries become the header's icon tags. Attributes of any other type are not shown.
        for (ItemAttribute tItem : tagsList) {
            if (tItem.getType().equalsIgnoreCase("ProductTag")) {
                TextView tag = (TextView) layoutInflater.inflate(R.layout.menu_item_tag_layout, null, false);
                String tagText = tItem.getName();
                tag.setText(tagText);

                // The switch matches tag names exactly, including case. A name outside these five
                // keeps the chip layout's default background.
                switch (tagText) {
                    case "Best Seller":
                        tag.setBackgroundResource(R.drawable.success_rounded);
                        break;
                    case "Low Inventory":
                        tag.setBackgroundResource(R.drawable.secondary1_rounded);
                        break;
                    case "Featured":
                        tag.setBackgroundResource(R.drawable.primary1_rounded);
                        break;
                    case "Out of Stock":
                        tag.setBackgroundResource(R.drawable.error_rounded);
                        break;
                    case "On Sale":
                        tag.setBackgroundResource(R.drawable.tertiary_rounded);
                        break;
                }

                tTagContainerViews.add(tag);
            } else if (tItem.getType().equalsIgnoreCase("ProductFeature")) {
                featureList.add(tItem);
            } else if (tItem.getType().equalsIgnoreCase("Allergen") ||
                    tItem.getType().equalsIgnoreCase("SpiceLevel") ||
                    tItem.getType().equalsIgnoreCase("FoodType")) {
                allergenList.add(tItem);
            }
        }

        //headers adapters
        HeaderAdapter headerAdapter = new HeaderAdapter(item, allergenList, tTagContainerViews);

        //modifiers
        List<String> modGroups = item.getModifierGroupIds();
        // The adapter appends default modifiers to the very list object passed in, so those
        // defaults land in whatever list item.getModifiers() returned.
        ModifiersAdapter modifiersAdapter = new ModifiersAdapter(modGroups, item.getModifiers());

        FooterAdapter footerAdapter = new FooterAdapter(featureList);
        // Positions in this list are header first, modifier groups next and footer last.
        // getModifiersAdapter relies on the modifiers adapter being at index 1, and onSubmitClick
        // adds 1 to a group index to skip the header row.
        ConcatAdapter concatAdapter = new ConcatAdapter(headerAdapter, modifiersAdapter, footerAdapter);
        binding.modifiersList.setAdapter(concatAdapter);

        // The minimum is applied before the maximum, so the cap wins when they conflict. For
        // example, min 2 and max 1 gives quantity 2, then 1. Min 1, max 3 and quantity 5 gives 3.
        // A cap of 0 sets quantity 0, and updateCTAStatus then disables submit.
        maxAllowed = OrderUtil.getMaxItemAllowed(item, isEditing);

        if (item.getQuantity() < item.getMinRequired()) {
            item.setQuantity(item.getMinRequired());
        }

        if (maxAllowed >= 0 && item.getQuantity() >= maxAllowed) {
            item.setQuantity(maxAllowed);
        }

        binding.quantity.setText(String.valueOf(item.getQuantity()));
        binding.submit.setText(getCTAString());
        updateCTAStatus();

        // Tints reflect the limits. Minus is active above the minimum and disabled at or below it.
        // Plus is active below a positive cap and disabled at or above a non-negative cap. With a
        // negative cap, plus keeps its current tint.
        if (item.getQuantity() > item.getMinRequired()) {
            binding.minus.setColorFilter(ContextCompat.getColor(this, R.color.tertiary));
        }

        if (item.getQuantity() <= item.getMinRequired()) {
            binding.minus.setColorFilter(ContextCompat.getColor(this, R.color.disabled1));
        }

        if (maxAllowed > 0 && item.getQuantity() < maxAllowed) {
            binding.plus.setColorFilter(ContextCompat.getColor(this, R.color.tertiary));
        }

        if (maxAllowed >= 0 && item.getQuantity() >= maxAllowed) {
            binding.plus.setColorFilter(ContextCompat.getColor(this, R.color.disabled1));
        }
    }

    /**
     * Submit needs both a selected store and a positive quantity cap.
     */
    private void updateCTAStatus() {
        binding.submit.setEnabled(StoreManager.INSTANCE.getCurrentStore() != null && maxAllowed > 0);
    }

    /**
     * Returns the editing or adding label, a space, and the price for the current quantity from
     * getPrice, formatted with priceFormatString in the default locale.
     */
    private String getCTAString() {
        String buttonText = getString(this.isEditing ?
                R.string.menuItemUpdateButton : R.string.menuItemAddToCartButton);
        StringBuilder cta = new StringBuilder(buttonText).append(" ");
        return cta.append(String.format(Locale.getDefault(), getString(R.string.priceFormatString), getPrice(item, item.getQuantity()))).toString();
    }

    public void onRootClick() {
        onCloseClick();
    }

    public void onPlusClick() {
        // Increments only when there is no cap (negative) or the quantity is still below it, so a
        // quantity already at the cap stays put. The button label is recomputed because getPrice
        // depends on quantity through volume tiers.
        if (maxAllowed < 0 || item.getQuantity() < maxAllowed) {
            item.setQuantity(item.getQuantity() + 1);
            binding.submit.setText(getCTAString());
            binding.quantity.setText(String.valueOf(item.getQuantity()));
        }

        if (maxAllowed >= 0 && item.getQuantity() >= maxAllowed) {
            binding.plus.setColorFilter(ContextCompat.getColor(this, R.color.disabled1));
        }

        if (item.getQuantity() > item.getMinRequired()) {
            binding.minus.setColorFilter(ContextCompat.getColor(this, R.color.tertiary));
        }
    }

    public void onMinusClick() {
        // Decrements only while above the minimum, which create forces to at least 1. Label,
        // quantity text and tints update just as in onPlusClick.
        if (item.getQuantity() > item.getMinRequired()) {
            item.setQuantity(item.getQuantity() - 1);
            binding.submit.setText(getCTAString());
            binding.quantity.setText(String.valueOf(item.getQuantity()));
        }

        if (item.getQuantity() <= item.getMinRequired()) {
            binding.minus.setColorFilter(ContextCompat.getColor(this, R.color.disabled1));
        }

        // The plus button is re-enabled only when a non-negative cap exists and the quantity is
        // now below it.
        if (maxAllowed >= 0 && item.getQuantity() < maxAllowed) {
            binding.plus.setColorFilter(ContextCompat.getColor(this, R.color.tertiary));
        }
    }

    public void onSubmitClick() {
        // The work is posted to the main looper rather than run inline, so it runs after messages
        // already queued, such as pending layout of the modifier rows. The same handler later
        // delays the cart-maximum error.
        Handler handler = new Handler();
        handler.post(() -> {
            // Invalid groups turn on error highlighting and scroll to the offending row instead of
            // submitting.
            int firstInvalidIndex = getFirstInvalidIndex();
            if (firstInvalidIndex >= 0) {
                ModifiersAdapter modifiersAdapter = getModifiersAdapter();
                if (modifiersAdapter != null) {
                    modifiersAdapter.showErrors();
                    // The header row occupies position 0 of the list, so group index i sits at i +
                    // 1. For example, with 4 groups, an invalid group 2 scrolls to position 3. The
                    // target is capped at the modifier count.
                    int scrollTo = firstInvalidIndex + 1;
                    if (scrollTo > modifiersAdapter.getItemCount()) scrollTo = modifiersAdapter.getItemCount();
                    int finalScrollTo = scrollTo;
                    binding.modifiersList.smoothScrollToPosition(finalScrollTo);
                }
            } else {

                if (!isEditing) {
                    // Only new additions are checked against the cart limit. On a maximum failure
                    // the sheet finishes at once, and the error event is posted 500 ms later from
                    // the same handler.
                    OrderUtil.ADD_ITEM_RESULT result = OrderUtil.canAddItemToCart(item, maxAllowed);
                    if(result == OrderUtil.ADD_ITEM_RESULT.FAILURE_ITEM_MAX){
                        finish();
                        handler.postDelayed(() -> {
                            post(new ErrorEvent(getString(R.string.errorItemMaximum), null));
                        },500);
                        return;
                    }
                }
                submitItem();
            }
        });
    }

    /**
     * Returns the modifiers adapter at index 1 of the ConcatAdapter, or null before displayItem
     * has installed the adapters.
     */
    private ModifiersAdapter getModifiersAdapter() {
        if(binding.modifiersList.getAdapter() instanceof ConcatAdapter) {
            ConcatAdapter adapter = (ConcatAdapter) binding.modifiersList.getAdapter();
            if(adapter.getAdapters().size() > 1 && adapter.getAdapters().get(1) instanceof ModifiersAdapter){
                return (ModifiersAdapter) adapter.getAdapters().get(1);
            }
        }
        return null;
    }

    private boolean isPortions(ModifierGroup group) {
        // Type matching is case-insensitive. A null type is not a portion group.
        return group.getType() != null && group.getType().equalsIgnoreCase("portion");
    }

    /**
     * Returns the index of the first modifier group that breaks its rules, or -1 when none does.
     * When the item already has modifiers, it checks them against the menu's groups. Otherwise it
     * checks what the bound rows report as selected.
     */
    private int getFirstInvalidIndex() {
        // if modifiers is empty, pull from UI.
        if (item.getModifiers() != null && item.getModifiers().size() > 0) {
            ArrayList<ModifierGroup> dataGroups = new ArrayList<>();

            // Groups are looked up in the current menu in the item's group order, so position
            // matches the modifiers adapter's row order.
            for (String group : item.getModifierGroupIds()) {
                dataGroups.add(MenuManager.INSTANCE.getMenu().getModifierGroups().get(group));
            }

            int position = 0;

            for (ModifierGroup group : dataGroups) {
                List<Modifier> listMods = item.getModifiers();
                int count = 0;

                // Membership uses Modifier.equals against a copy of the group's modifiers. For
                // example, selections A, B and C where the group holds A and C count as 2.
                ArrayList<Modifier> groupMods = new ArrayList<>(group.getModifiers());

                for (Modifier mod : listMods) {
                    if (groupMods.contains(mod)) {
                        count += 1;
                    }
                }

                if (isPortions(group)) {
                    ModifiersAdapter modifiersAdapter = getModifiersAdapter();
                    String selectedTemplate = modifiersAdapter != null ? modifiersAdapter.getSelectedTemplate(group) : "";

                    // A portion group is valid only when the selected count equals the number of
                    // group modifiers carrying the selected template. For example, if 4 of the
                    // group's modifiers use that template, exactly 4 selected ones are required.
                    // With no adapter, the selected template is "" and only modifiers with that
                    // exact template count.
                    int validCount = 0;
                    for (Modifier portionMod : group.getModifiers()) {
                        if (portionMod.getModifierTemplate() != null) {
                            if (portionMod.getModifierTemplate().equals(selectedTemplate)) {
                                validCount++;
                            }
                        }
                    }

                    if (count != validCount) {
                        return position;
                    }
                } else if (count < group.getMinRequired() || (group.getMaxAllowed() > 0 && count > group.getMaxAllowed())) {
                    // Other groups need at least minRequired selections. A maxAllowed of 0 or less
                    // means no upper bound. For example, min 1 and max 2 with 3 selected is
                    // invalid, and max 0 with 5 selected is valid.
                    return position;
                }

                position++;
            }
        }else{
            // Rows that have not been bound, and dropdown rows (which never register a layout),
            // are skipped. Only bound standard rows are checked, against the same min/max rule.
            ModifiersAdapter modifiersAdapter = getModifiersAdapter();
            if(modifiersAdapter != null){
                for (int i = 0; i < modifiersAdapter.getItemCount(); i++) {
                    MenuItemModifiersLayout groupLayout = modifiersAdapter.getModGroupLayout(i);
                    if(groupLayout != null){
                        List<Modifier> selectedMods = modifiersAdapter.getModGroupSelectedModifiers(i);
                        int modCount = selectedMods != null ? selectedMods.size() : 0;
                        ModifierGroup group = groupLayout.getModifierGroup();
                        if (modCount < group.getMinRequired() || (group.getMaxAllowed() > 0 && modCount > group.getMaxAllowed())) {
                            return i;
                        }
                    }
                }
            }
        }

        return -1;
    }


    private void submitItem() {
        // Typed instructions overwrite the item's. An empty field leaves earlier instructions in
        // place.
        if (binding.instructions.getText().length() > 0) {
            item.setSpecialInstructions(binding.instructions.getText());
        }
        // Adding a new item needs a current store; without one, nothing happens. Editing works on
        // the active order instead and does nothing when there is none.
        if (!isEditing) {
            if (StoreManager.INSTANCE.getCurrentStore() != null) {
                showProgressDialog();
                AddItemData addItemData = new AddItemData(item, StoreManager.INSTANCE.getCurrentStore());

                String mode = CAFUtility.getOrderMode();

                // The upsell flag travels on the item, so the order request and the analytics call
                // see it.
                item.setUpsell(isUpsell);

                // With no active order yet and store-specific loyalty enabled, loyalty for the
                // current store is fetched without a callback. The item is added right after,
                // without waiting for it.
                if (OrderManager.INSTANCE.getActiveOrder() == null && AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(StoreManager.INSTANCE.getCurrentStore() != null ? StoreManager.INSTANCE.getCurrentStore().getStoreId() : null, null);
                }
                // On success an add-to-cart analytics event is recorded with source "menu". The
                // order and item-added events are posted, the result is set to RESULT_OK, and the
                // sheet animates closed. ItemAddedEvent gets the text "<quantity> <display name>",
                // for example "2 " followed by the name.
                OrderManager.INSTANCE.addItemToActiveOrder(addItemData, mode, new Response() {
                    @Override
                    public void complete(Object order) {
                        AnalyticsUtility.getInstance(getApplicationContext()).addToCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder(), isUpsell, "menu");
                        hideProgressDialog();
                        post(new ActiveOrderRetrievedEvent());
                        post(new ItemAddedEvent(item.getQuantity() + " " + item.getDisplayName()));
                        setResult(RESULT_OK);
                        onCloseClick();
                    }

                    @Override
                    public void error(Throwable throwable) {
                        hideProgressDialog();
                        if(throwable instanceof TokenRevokedException){
                            post(new UserTokenRevokedEvent());
                        }

                        String message = getString(R.string.errorGeneric);
                        String errorCode = null;
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if(error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                errorCode = error.getCode();
                            }
                        }

                        post(new ErrorEvent(message, errorCode));
                    }
                });
            }
        } else {
            Order order = OrderManager.INSTANCE.getActiveOrder();
            if (order != null) {
                // When editing, a quantity of 0 removes the line from the order and any other
                // quantity updates it. Both paths set RESULT_OK and close the sheet on success.
                if (item.getQuantity() == 0) {
                    showProgressDialog();
                    order.removeItemFromOrder(item, new Response() {
                        @Override
                        public void complete(Object generic) {
                            AnalyticsUtility.getInstance(getApplicationContext()).removeFromCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder());
                            hideProgressDialog();
                            post(new ActiveOrderRetrievedEvent());
                            setResult(RESULT_OK);
                            onCloseClick();
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                            if(throwable instanceof TokenRevokedException){
                                post(new UserTokenRevokedEvent());
                            }

                            String message = getString(R.string.errorGeneric);
                            String errorCode = null;
                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                if(error.getMessage() != null && error.getMessage().length() > 0) {
                                    message = error.getMessage();
                                    errorCode = error.getCode();
                                }
                            }

                            post(new ErrorEvent(message, errorCode));
                        }
                    });
                } else {
                    showProgressDialog();
                    order.updateItemInOrder(item, new Response() {
                        @Override
                        public void complete(Object generic) {
                            hideProgressDialog();
                            post(new ActiveOrderRetrievedEvent());
                            setResult(RESULT_OK);
                            onCloseClick();
                        }

                        @Override
                        public void error(Throwable throwable) {
                            hideProgressDialog();
                            if(throwable instanceof TokenRevokedException){
                                post(new UserTokenRevokedEvent());
                            }

                            String message = getString(R.string.errorGeneric);
                            String errorCode = null;
                            if (throwable instanceof WebErrorSet) {
                                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                                if(error.getMessage() != null && error.getMessage().length() > 0) {
                                    message = error.getMessage();
                                    errorCode = error.getCode();
                                }
                            }

                            post(new ErrorEvent(message, errorCode));
                        }
                    });
                }
            }
        }
    }

    private double getPrice(MenuItem item, int quantity) {
        // A quantity of 0 or less is priced as 1, so the button never shows a zero total.
        if (quantity <= 0) {
            quantity = 1;
        }

        double price = item.getPrice();

        // Unit price is the base price plus modifier prices times their quantity, with quantities
        // of 0 or less counted as 1. For example, base 5.00, modifier A 0.50 with quantity 0, and
        // modifier B holding sub-modifier 0.25 with quantity 2 give 5.00 + 0.50 + 0.50 = 6.00.
        List<Modifier> mods = item.getModifiers() != null ? item.getModifiers() : new ArrayList<Modifier>();

        for (Modifier m : mods) {
            int modItemsQuantity = m.getQuantity() <= 0 ? 1 : m.getQuantity();
            // A modifier with sub-modifiers contributes only their prices; its own price is not
            // added.
            if (m.getModifiers() != null) {
                //for modifier of modifiers, traverse deeper to determine item price
                for (Modifier mm : m.getModifiers()) {
                    int mmQuantity = mm.getQuantity() <= 0 ? 1 : mm.getQuantity();
                    price += (mm.getPrice() * mmQuantity);
                }
            } else {
                price += (m.getPrice() * modItemsQuantity);
            }
        }

        // Overrides are tried in order. The first one whose modifier ids all appear among the
        // selected modifiers' item ids replaces the whole computation with its price times
        // quantity, and volume tiers are skipped. An override with no ids matches at once.
        if (item.getPriceOverrides().size() > 0) {
            for (PriceOverride override : item.getPriceOverrides()) {
                List<String> modIds = new ArrayList<>();

                for (Modifier modifier : mods) {
                    modIds.add(modifier.getItemId());
                }

                boolean isValid = true;
                for (String id : override.getModifier_ids()) {
                    if (!modIds.contains(id)) {
                        isValid = false;
                        break;
                    }
                }

                if (isValid) {
                    return override.getPrice() * quantity;
                }
            }
        }

        // Volume tiers give a flat total, not a unit price. With unit 2.50 and one tier 1–5 priced
        // 10.00: quantity 3 costs 10.00, quantity 7 costs 10.00 + 2 × 2.50 = 15.00, and with no
        // tiers quantity 3 costs 7.50.
        double totalPrice = price * quantity;

        List<VolumePrices> volumePrices = item.getVolumePrices();
        if (volumePrices != null) {
            boolean volPriceSet = false;
            double prevPrice = -1;
            int prevMax = 0;

            for (VolumePrices iVolPrice : volumePrices) {
                // When several tiers contain the quantity, the last one in the list sets the
                // total.
                if (quantity >= iVolPrice.getMin() && quantity <= iVolPrice.getMax()) {
                    totalPrice = iVolPrice.getPrice();
                    volPriceSet = true;
                }

                // Given min ≤ max, this records the last tier lying wholly below the quantity,
                // whose price and max feed the overflow formula. A tier price of 0 or less is
                // ignored there, because prevPrice must be positive.
                if (quantity > iVolPrice.getMin() && quantity > iVolPrice.getMax()) {
                    prevPrice = iVolPrice.getPrice();
                    prevMax = iVolPrice.getMax();
                }
            }

            // Above the highest matching tier: tier price plus unit price for the rest.
            if (!volPriceSet && prevPrice > 0) {
                totalPrice = prevPrice + (quantity - prevMax) * price;
            }
        }

        return totalPrice;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through the animated close and reported as handled, so the system back
        // animation doesn't run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void onCloseClick() {
        // The slide-down ends by finishing without a transition, since the animation already moved
        // the sheet away.
        Animation slideDownAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_downward);
        slideDownAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // While an earlier close animation is running, further requests are ignored. That one will
        // finish the activity.
        if (!isAnimating) {
            binding.container.startAnimation(slideDownAnim);
        }
    }

    public void onContentsClick() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private class ModifiersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnModifiersChangedListener {
        /**
         * View types from getItemViewType. Only DROPDOWN gets its own layout and holder. SIZE,
         * PORTION, COMBO and OTHER share the standard row and differ only in which
         * MenuItemModifiersLayout setup onBindViewHolder calls.
         */
        public static final int SIZE = 0;
        public static final int DROPDOWN = 1;
        public static final int PORTION = 2;
        public static final int COMBO = 3;
        public static final int OTHER = 9;

        /**
         * Row position mapped to the standard row's layout bound there. getFirstInvalidIndex and
         * getModGroupSelectedModifiers read selections through it. Dropdown rows never appear
         * here.
         */
        private final HashMap<Integer, MenuItemModifiersLayout> modGroupLayouts;
        private final List<String> modifierGroups;
        private final Menu menu;
        /**
         * List handed to standard rows through setModsToEdit. It starts as the item's modifier
         * list and is replaced by updateSelectedMods and resetPortionCombo.
         */
        private List<Modifier> selectedMods;
        /**
         * One flag per group, true until that row's first bind or first spinner callback. While it
         * is true, change callbacks do not clear the favorite, so setting up a row's starting
         * selection leaves favorite status alone.
         */
        private final boolean[] isModInit;
        /**
         * Modifier group id mapped to the portion template currently chosen for it. When editing
         * it is seeded from the existing modifiers, and getFirstInvalidIndex reads it to validate
         * portion groups.
         */
        private final HashMap<String, String> selectedTemplates;
        /**
         * Portion selections put aside when the user switches template, keyed by group id plus
         * template, so switching back restores them.
         */
        private final HashMap<String, List<Modifier>> cachedPortionSelections;

        /**
         * Error highlighting is off until showErrors is called after a failed validation, and is
         * turned off again when a row reports a reset.
         */
        private boolean showErrors = false;

        /**
         * Sets up state for the group rows. The constructor also seeds starting selections:
         * defaults for a fresh item, or portion templates when editing.
         */
        public ModifiersAdapter(List<String> modGroups, List<Modifier> selectedMods) {
            this.modifierGroups = modGroups;
            this.menu = MenuManager.INSTANCE.getMenu();
            this.selectedMods = selectedMods;
            // getItemCount reads modifierGroups, so that field must be assigned before this array
            // is sized. Java fills it with false, so Arrays.fill below is what makes every flag
            // start true.
            isModInit = new boolean[getItemCount()];
            selectedTemplates = new HashMap<>();
            cachedPortionSelections = new HashMap<>();
            modGroupLayouts = new HashMap<>();

            Arrays.fill(isModInit, true);

            if (menu != null) {
                // Defaults are added only for a fresh item: not editing, not a favorite, and no
                // modifiers yet. Editing, favorite or pre-filled items keep their own selections.
                if (isEditing || isFav || selectedMods.size() > 0) {

                    if (isEditing) {
                        // Each existing modifier in a portion group records its template. If a
                        // group holds modifiers with different templates, the last one wins.
                        for (Modifier mod : selectedMods) {
                            ModifierGroup group = menu.getModifierGroups().get(mod.getModifierGroupId());
                            if (group != null) {
                                if (group.getType() != null && group.getType().equalsIgnoreCase("portion")) {
                                    selectedTemplates.put(group.getModifierGroupId(), mod.getModifierTemplate());
                                }
                            }
                        }
                    }
                } else {
                    for (String modGroupId : modGroups) {
                        ModifierGroup group = menu.getModifierGroups().get(modGroupId);
                        if (group != null) {
                            List<Modifier> mods = group.getModifiers();
                            for (Modifier mod : mods) {
                                // Default modifiers are appended to the shared selection list. A
                                // default with quantity 0 is given quantity 1, so getPrice and the
                                // rows count it once.
                                if (mod != null && mod.getDefaultMod()) {
                                    this.selectedMods.add(mod);

                                    if (mod.getQuantity() == 0) {
                                        mod.setQuantity(1);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = getLayoutInflater();
            RecyclerView.ViewHolder holder;

            // Dropdown groups get the spinner layout. Every other type uses the standard modifier
            // row.
            switch (viewType) {
                case DROPDOWN:
                    View mvdb = layoutInflater.inflate(R.layout.modifier_item_dropdown, parent, false);
                    holder = new ModifiersDropDownViewHolder(mvdb);
                    break;
                default:
                    View mvh = layoutInflater.inflate(R.layout.modifier_item, parent, false);
                    holder = new ModifiersViewHolder(mvh);
                    break;

            }

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Dropdown rows render one group as a spinner. The first of the item's modifiers that
            // belongs to the group becomes the initial selection, and its index is recorded as the
            // old index, so the next change knows which modifier to replace.
            if (holder instanceof ModifiersDropDownViewHolder) {
                ModifiersDropDownViewHolder modifiersDropDownViewHolder = (ModifiersDropDownViewHolder) holder;
                ModifierGroup group = menu.getModifierGroups().get(getItem(position));
                ArrayList<Modifier> mods = new ArrayList<>();
                if (group != null && group.getModifiers() != null) {
                    mods.addAll(group.getModifiers());
                }

                Modifier modifier = null;
                for (Modifier m : item.getModifiers()) {
                    if (mods.contains(m)) {
                        modifier = m;
                        break;
                    }
                }

                MenuItemModifierSpinnerAdapter adapter = new MenuItemModifierSpinnerAdapter(MenuItemActivity.this, group.getDisplayName(), mods);
                modifiersDropDownViewHolder.spinner.setAdapter(adapter);

                if (mods.size() > 0) {
                    for (int i = 0; i < mods.size(); i++) {
                        Modifier iMod = mods.get(i);
                        if (iMod.equals(modifier)) {
                            modifiersDropDownViewHolder.spinner.setSelection(i);
                            adapter.setOldIndex(i);
                            break;
                        }
                    }
                }

                // A Spinner reports its initial selection through onItemSelected after layout.
                // That first callback swaps in the same modifier and only clears the init flag.
                // Later selections also clear the favorite. The previous choice is removed before
                // the new one is added, so the group holds one selection.
                final int groupPosition = position;
                modifiersDropDownViewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        MenuItemModifierSpinnerAdapter adapter = (MenuItemModifierSpinnerAdapter) parent.getAdapter();
                        Modifier selection = adapter.getItem(position);
                        Modifier prevMod = adapter.getModifierFromOldIndex();

                        // If the item has no modifier list yet, a new one is built and set on the
                        // item.
                        List<Modifier> containedMods = item.getModifiers() != null ? item.getModifiers() : new ArrayList<>();

                        if (selection != null) {
                            if (prevMod != null) {
                                containedMods.remove(prevMod);
                            }

                            // A freshly picked modifier with quantity 0 is priced as quantity 1.
                            if (selection.getQuantity() == 0) {
                                selection.setQuantity(1);
                            }

                            containedMods.add(selection);
                            adapter.setOldIndex(position);
                        }

                        item.setModifiers(containedMods);

                        binding.submit.setText(getCTAString());

                        if(!isModInit[groupPosition]) {
                            item.setFavoriteItemId(null);
                            isFav = false;
                            setUnFavorite();
                        }

                        isModInit[groupPosition] = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            } else if (holder instanceof ModifiersViewHolder) {
                ModifiersViewHolder modifiersViewHolder = (ModifiersViewHolder) holder;
                // The layout is registered for its position before setup, so validation can read
                // its selections.
                modGroupLayouts.put(position, modifiersViewHolder.modifiersLayout);

                if (menu != null && menu.getModifierGroups() != null) {
                    ModifierGroup group = menu.getModifierGroups().get(getItem(position));
                    if (group != null) {
                        modifiersViewHolder.groupName.setText(group.getDisplayName());

                        // Instruction Text
                        if (group.getMaxAllowed() == 1) {
                            // Single-choice groups say required or single depending on the
                            // minimum. For multi-choice groups, maxAllowed -1 means unlimited: min
                            // 0 with max 3 shows the multiple label with 3, min 2 with max -1
                            // shows at-least 2, min 2 with max 4 shows between 2 and 4, and min 0
                            // with max -1 shows nothing.
                            if (group.getMinRequired() > 0) {
                                modifiersViewHolder.selectLabel.setText(getString(R.string.selectLabelRequired));
                            } else {
                                modifiersViewHolder.selectLabel.setText(getString(R.string.selectLabelSingle));
                            }
                        } else if (group.getMinRequired() == 0 && group.getMaxAllowed() > -1) {
                            modifiersViewHolder.selectLabel.setText(String.format(Locale.getDefault(), getString(R.string.selectLabelMultiple), group.getMaxAllowed()));
                        } else if (group.getMinRequired() > 0 && group.getMaxAllowed() == -1) {
                            modifiersViewHolder.selectLabel.setText(String.format(Locale.getDefault(), getString(R.string.selectLabelAtLeast), group.getMinRequired()));
                        } else if (group.getMinRequired() > 0 && group.getMaxAllowed() > -1) {
                            modifiersViewHolder.selectLabel.setText(String.format(Locale.getDefault(), getString(R.string.selectLabelBetween), group.getMinRequired(), group.getMaxAllowed()));
                        } else {
                            modifiersViewHolder.selectLabel.setText("");
                        }

                        // The modifier quantity label appears only when the group fixes an exact
                        // total quantity (minimum equals maximum and is positive). It starts at 0
                        // of that total, and the label is handed to the layout.
                        if (group.getMinModifierQtyRequired() > 0 && (group.getMinModifierQtyRequired() == (group.getMaxModifierQtyAllowed()))) {
                            modifiersViewHolder.modQtyLabel.setText(String.format(Locale.getDefault(), getString(R.string.modQtyLabelString), 0, group.getMaxModifierQtyAllowed()));
                            modifiersViewHolder.modQtyLabel.setVisibility(View.VISIBLE);
                            modifiersViewHolder.modifiersLayout.setQtyLabel(modifiersViewHolder.modQtyLabel);
                        } else {
                            modifiersViewHolder.modQtyLabel.setVisibility(View.GONE);
                        }

                        // Rows are read-only on a read-only screen or when no store is selected.
                        modifiersViewHolder.modifiersLayout.setReadOnly(isReadOnly || StoreManager.INSTANCE.getCurrentStore() == null);

                        // Every reported modifier is removed first and re-added only if selected.
                        // This keeps one copy in the item's list and moves newly selected ones to
                        // the end. After the first bind, any change clears the favorite. A reset
                        // clears error highlighting for this row.
                        modifiersViewHolder.modifiersLayout.setOnModifiersChangedListener((mods, reset) -> {
                            List<Modifier> containedMods = item.getModifiers() != null ? item.getModifiers() : new ArrayList<>();
                            if (mods != null) {
                                for (Modifier m : mods) {
                                    containedMods.remove(m);
                                    if (m.getSelected()) {
                                        containedMods.add(m);
                                    }
                                }
                            }

                            item.setModifiers(containedMods);
                            binding.submit.setText(getCTAString());

                            if (!isModInit[position]) {
                                item.setFavoriteItemId(null);
                                isFav = false;
                                setUnFavorite();
                            }

                            if (reset) {
                                showErrors = false;
                                updateErrorState(modifiersViewHolder, group);
                            }
                        });

                        // Existing selections are given to the layout before group setup, so the
                        // setup calls below can show them as chosen.
                        if (selectedMods.size() > 0) {
                            modifiersViewHolder.modifiersLayout.setModsToEdit(selectedMods);
                        }

                        List<Modifier> mods = item.getModifiers();

                        List<Modifier> modList = new ArrayList<>();
                        if (group.getModifiers() != null) {
                            modList.addAll(group.getModifiers());
                        }

                        // Only the item's modifiers that belong to this group are passed on, keyed
                        // by modifier id. Two selected modifiers with the same id collapse to the
                        // later one.
                        HashMap<String, Modifier> dataMods = new HashMap<>();

                        for (Modifier modifier : mods) {
                            if (modList.contains(modifier)) {
                                dataMods.put(modifier.getModifierId(), modifier);
                            }
                        }

                        modifiersViewHolder.modifiersLayout.setInit(isModInit[position]);
                        switch (getItemViewType(position)) {
                            case PORTION:
                                modifiersViewHolder.modifiersLayout.setPortionGroup(group, dataMods, selectedTemplates.get(group.getModifierGroupId()), new OnModifierOfModifierChangedListener() {
                                    @Override
                                    public void onPortionChanged(String portionTemplate, boolean reset) {

                                        // On a template switch, the old template is still in
                                        // selectedTemplates when resetPortionCombo runs, so the
                                        // group's current selections are cached under it before
                                        // the new template is recorded.
                                        if (reset) {
                                            resetPortionCombo(group, selectedTemplates.get(group.getModifierGroupId()),portionTemplate);
                                            showErrors = false;
                                            updateErrorState(modifiersViewHolder, group);
                                        }
                                        selectedTemplates.put(group.getModifierGroupId(), portionTemplate);
                                    }

                                    @Override
                                    public void onShowPortionCombo(Modifier modifier) {
                                        // The portions/combo screen gets the modifier id.
                                        // SINGLE_TOP and REORDER_TO_FRONT reuse an existing
                                        // instance rather than stacking one. The root is hidden on
                                        // the next message-loop pass and shown again in
                                        // onActivityResult.
                                        Intent intent = new Intent(MenuItemActivity.this, MenuPortionsCombosActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        intent.putExtra("modifierId", modifier.getModifierId());
                                        startActivityForResult(intent, SHOW_PORTIONS_COMBO_REQUEST);
                                        new Handler().post(() -> {
                                            binding.menuItemRoot.setVisibility(View.GONE);
                                        });
                                    }
                                });
                                break;
                            case ModifiersAdapter.COMBO:
                                modifiersViewHolder.modifiersLayout.setComboGroup(group, dataMods, new OnModifierOfModifierChangedListener() {
                                    @Override
                                    public void onPortionChanged(String portionTemplate, boolean reset) {
                                        if (reset) {
                                            // Combo resets clear the group's selections without
                                            // caching, since no template is passed. The combo
                                            // launch below also adds "canDelete".
                                            resetPortionCombo(group,null, null);
                                            showErrors = false;
                                            updateErrorState(modifiersViewHolder, group);
                                        }
                                    }

                                    @Override
                                    public void onShowPortionCombo(Modifier modifier) {
                                        Intent intent = new Intent(MenuItemActivity.this, MenuPortionsCombosActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        intent.putExtra("modifierId", modifier.getModifierId());
                                        intent.putExtra("canDelete", true);
                                        startActivityForResult(intent, SHOW_PORTIONS_COMBO_REQUEST);
                                        new Handler().post(() -> {
                                            binding.menuItemRoot.setVisibility(View.GONE);
                                        });
                                    }
                                });
                                break;
                            default:
                                modifiersViewHolder.modifiersLayout.setModifierGroup(group, dataMods);
                        }

                        // After the first bind, later change callbacks from this row clear the
                        // favorite. Error colours are applied last, once the layout holds its
                        // selections.
                        isModInit[position] = false;
                        updateErrorState(modifiersViewHolder, group);
                    }
                }
            }
        }

        /**
         * Returns null for positions with no bound standard row, including dropdown rows.
         */
        public List<Modifier> getModGroupSelectedModifiers(int position){
            MenuItemModifiersLayout layout = modGroupLayouts.get(position);
            if(layout != null){
                return layout.getSelectedModifiers();
            }
            return null;
        }

        public MenuItemModifiersLayout getModGroupLayout(int position) {
            return modGroupLayouts.get(position);
        }

        /**
         * A null list becomes empty. All rows rebind and pick up the new selections through
         * setModsToEdit.
         */
        public void updateSelectedMods(List<Modifier> mods) {
            this.selectedMods = mods == null ? new ArrayList<>() : mods;
            notifyDataSetChanged();
        }

        /**
         * Turns on error highlighting and rebinds every row, so updateErrorState repaints each
         * one.
         */
        public void showErrors() {
            showErrors = true;
            notifyDataSetChanged();
        }

        public String getSelectedTemplate(ModifierGroup group) {
            return selectedTemplates.get(group.getModifierGroupId());
        }

        /**
         * With errors shown, portion groups rely on the layout's own check and never show the
         * error background. Other groups turn red when the selected count is below minRequired or
         * above a positive maxAllowed, for example 0 selected with min 1. With errors off, every
         * row gets normal colours.
         */
        private void updateErrorState(ModifiersViewHolder modifiersViewHolder, ModifierGroup group) {

            if (showErrors) {
                List<Modifier> modifiers = modifiersViewHolder.modifiersLayout.getSelectedModifiers();
                ModifierGroup checkGroup = modifiersViewHolder.modifiersLayout.getModifierGroup();

                if (isPortions(checkGroup)) {
                    if (modifiersViewHolder.modifiersLayout.showModifierOfModifierError()) {
                        modifiersViewHolder.groupName.setTextColor(getResources().getColor(R.color.error));
                        modifiersViewHolder.selectLabel.setTextColor(getResources().getColor(R.color.error));
                    } else {
                        modifiersViewHolder.groupName.setTextColor(getResources().getColor(R.color.medium1));
                        modifiersViewHolder.selectLabel.setTextColor(getResources().getColor(R.color.medium1));
                    }

                    modifiersViewHolder.errorBackground.setVisibility(View.GONE);
                } else if (modifiers.size() < group.getMinRequired() || (modifiers.size() > group.getMaxAllowed() && group.getMaxAllowed() > 0)) {
                    modifiersViewHolder.errorBackground.setVisibility(View.VISIBLE);
                    modifiersViewHolder.groupName.setTextColor(getResources().getColor(R.color.error));
                    modifiersViewHolder.selectLabel.setTextColor(getResources().getColor(R.color.error));
                } else {
                    modifiersViewHolder.errorBackground.setVisibility(View.GONE);
                    modifiersViewHolder.groupName.setTextColor(getResources().getColor(R.color.medium1));
                    modifiersViewHolder.selectLabel.setTextColor(getResources().getColor(R.color.medium1));
                }
            } else {
                modifiersViewHolder.errorBackground.setVisibility(View.GONE);
                modifiersViewHolder.groupName.setTextColor(getResources().getColor(R.color.medium1));
                modifiersViewHolder.selectLabel.setTextColor(getResources().getColor(R.color.medium1));
            }
        }

        /**
         * Removes every selected modifier of the group from the item. If a template is given, the
         * removed set is cached under the current template, and any set cached under the new
         * template is restored. Rows rebind only when something was removed.
         */
        private void resetPortionCombo(ModifierGroup group, String currentTemplate, String newTempalte) {
            boolean shouldUpdate = false;

            List<Modifier> mods = item.getModifiers();
            if(mods != null){
                List<Modifier> removedMods = new ArrayList<>();
                // Iterating from the end keeps the remaining indices valid while removing.
                for (int i = mods.size() - 1; i >= 0; i--) {
                    Modifier mod = mods.get(i);

                    if (mod.getModifierGroupId().equals(group.getModifierGroupId())) {
                        removedMods.add(mods.remove(i));
                        shouldUpdate = true;
                    }
                }

                if (currentTemplate != null) {
                    String cachedKey = getCachedPortionKey(group, currentTemplate);
                    cachedPortionSelections.put(cachedKey, removedMods);
                }

                if(newTempalte != null){
                    String cachedKey = getCachedPortionKey(group, newTempalte);
                    List<Modifier> cachedMods = cachedPortionSelections.get(cachedKey);
                    if(cachedMods != null){
                        mods.addAll(cachedMods);
                    }
                }

                binding.submit.setText(getCTAString());
            }

            // Favorite status is dropped here without changing the heart icons.
            if (shouldUpdate) {
                isFav = false;
                selectedMods = mods;
                notifyDataSetChanged();
            }
        }

        /**
         * Cache key is group id followed directly by the template. For example, group "g1" with
         * template "A" gives "g1A".
         */
        private String getCachedPortionKey(ModifierGroup group, String newTempalte) {
            return group.getModifierGroupId() + newTempalte;
        }

        /**
         * Checks run in a fixed order: SizeModifierTemplate, then Dropdown (both on the template),
         * then portion and combo (on the type). A portion group with the Dropdown template
         * therefore renders as a dropdown. A group missing from the menu gets OTHER.
         */
        @Override
        public int getItemViewType(int position) {

            ModifierGroup group = menu.getModifierGroups().get(getItem(position));

            if (group != null && group.getModifierGroupTemplate() != null && group.getModifierGroupTemplate().equalsIgnoreCase("SizeModifierTemplate")) {
                return SIZE;
            }

            if (group != null && group.getModifierGroupTemplate() != null && group.getModifierGroupTemplate().equalsIgnoreCase("Dropdown")) {
                return DROPDOWN;
            }

            if (group != null && group.getType() != null && group.getType().equalsIgnoreCase("portion")) {
                return PORTION;
            }

            if (group != null && group.getType() != null && group.getType().equalsIgnoreCase("combo")) {
                return COMBO;
            }

            return OTHER;
        }

        @Override
        public int getItemCount() {
            // A null group-id list means no rows.
            return modifierGroups != null ? modifierGroups.size() : 0;
        }

        public String getItem(int position) {
            return modifierGroups != null ? modifierGroups.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Per-row listeners set in onBindViewHolder handle modifier changes; this interface method
         * does nothing.
         */
        @Override
        public void onModifiersChanged(List<Modifier> mods, boolean reset) {
        }
    }

    /**
     * Holder for one page of the image pager, showing a single image.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.itemImage);
        }
    }

    /**
     * Shows one footer row listing product features, or no row when there are none. Each feature
     * name is formatted with menuItemDescriptionFeaturesString and appended in order.
     */
    private class FooterAdapter extends RecyclerView.Adapter<FooterViewHolder> {
        private final List<ItemAttribute> features;

        public FooterAdapter(List<ItemAttribute> features) {
            this.features = features == null ? new ArrayList<>() : features;
        }

        @Override
        public FooterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FooterViewHolder(getLayoutInflater().inflate(R.layout.menu_item_list_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(FooterViewHolder holder, int position) {
            if (features.size() > 0) {
                StringBuilder featureString = new StringBuilder("");
                for (ItemAttribute feature : features) {
                    featureString.append(String.format(getString(R.string.menuItemDescriptionFeaturesString), feature.getName()));
                }
                holder.features.setText(featureString.toString());
            }
        }

        @Override
        public int getItemCount() {
            return features.size() > 0 ? 1 : 0;
        }
    }

    /**
     * Always exactly one row: image, name, favorite heart, description, calories, tags, schedule
     * and stock badges for the item.
     */
    private class HeaderAdapter extends RecyclerView.Adapter<HeaderViewHolder> {

        private final MenuItem item;
        private final List<ItemAttribute> tags;
        private final List<TextView> tagViews;

        public HeaderAdapter(MenuItem item, List<ItemAttribute> tags, List<TextView> attrTags) {
            this.item = item;
            this.tags = tags;

            // Sorts the passed list in place, so the caller's list ends up in type order too.
            if (tags != null && tags.size() > 0) {
                tags.sort(new TagComparator());
            }

            this.tagViews = attrTags;
        }

        /**
         * More than one detail image switches to the swipeable pager. Otherwise a single image
         * loads with a placeholder. If the "crop-menu-detail-image" resource exists and isn't
         * "true", the image is fitted inside a 286 dp wide view. If it is missing or "true", the
         * image is cropped to full width.
         */
        private void populateImageHeader(HeaderViewHolder holder) {
            List<Image> imageList = ImageUtil.getAllItemDetailsImages(item.getImages());
            if (imageList.size() > 1) {
                initImageHeader(holder);
                holder.imagePager.setVisibility(View.VISIBLE);
                holder.itemImage.setVisibility(View.GONE);

                ImagePagerAdapter adapter = new ImagePagerAdapter(imageList);
                holder.imagePager.setAdapter(adapter);
            } else {
                AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();

                RequestOptions requestOptions = new RequestOptions();
                String isCropped;
                if (settings != null && ((isCropped = settings.getResourceFromKey("crop-menu-detail-image")) != null && !isCropped.equalsIgnoreCase("true"))) {
                    requestOptions = requestOptions.centerInside();
                    ViewGroup.LayoutParams params = holder.itemImage.getLayoutParams();
                    params.width = CAFUtility.convertDpToPixels(MenuItemActivity.this, 286);
                    holder.itemImage.setLayoutParams(params);
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    requestOptions = requestOptions.centerCrop();
                    ViewGroup.LayoutParams params = holder.itemImage.getLayoutParams();
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.itemImage.setLayoutParams(params);
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }


                holder.imagePager.setVisibility(View.GONE);
                holder.itemImage.setVisibility(View.VISIBLE);

                String imageUrl = ImageUtil.getMenuItemImageUrl(item.getImages());
                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(MenuItemActivity.this), imageUrl, true).apply(requestOptions.placeholder(R.drawable.wl_default_item_details)), holder.itemImage);
            }
        }

        /**
         * The heart icon follows isFav. Visibility uses the same favorites test as create.
         */
        private void updateFavorite(HeaderViewHolder holder) {
            if (isFav) {
                holder.favorite.setImageResource(R.drawable.ic_favorite_heart_filled);
            } else {
                holder.favorite.setImageResource(R.drawable.ic_favorite_heart);
            }
            AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
            String isDisabledFav = settings != null && settings.getResourceFromKey("hide-favorites") != null ? settings.getResourceFromKey("hide-favorites") : "";
            if (!isDisabledFav.equalsIgnoreCase("true")
                    && StoreManager.INSTANCE.getCurrentStore() != null
                    && OauthManager.INSTANCE.isLoggedIn()
                    && (CAFApplication.getInstance().getOrderData() == null || CAFApplication.getInstance().getOrderData().getPickupType() != OrderData.PICKUP_TYPE.CATERING)) {
                holder.favorite.setVisibility(View.VISIBLE);
            } else {
                holder.favorite.setVisibility(View.GONE);
            }
        }

        /**
         * Sets up the pager: horizontal scrolling, a dot indicator and snapping one page at a
         * time. Indicator sizes scale with screen density; at density 2 the values are 40, 8, 12
         * and 16 px.
         */
        private void initImageHeader(HeaderViewHolder holder) {
            Context context = MenuItemActivity.this;
            LinearLayoutManager layoutManager
                    = new LinearLayoutManager(MenuItemActivity.this,
                    RecyclerView.HORIZONTAL, false);
            holder.imagePager.setLayoutManager(layoutManager);

            DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
            CirclePagerIndicatorData indicatorData =
                    new CirclePagerIndicatorData(
                            (int) (20F * metrics.density),
                            4F * metrics.density,
                            6F * metrics.density,
                            8F * metrics.density,
                            0);
            holder.imagePager.addItemDecoration(
                    new CirclePagerIndicatorDecoration(context,
                            getColor(R.color.medium2),
                            getColor(R.color.medium1),
                            164, indicatorData));

            // PagerSnapHelper.attachToRecyclerView throws if a fling listener is already set.
            // Clearing it first lets a rebind of this header attach a snap helper again.
            holder.imagePager.setOnFlingListener(null);
            SnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(holder.imagePager);
        }

        @Override
        public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HeaderViewHolder(getLayoutInflater().inflate(R.layout.menu_item_list_header, parent, false));
        }

        @Override
        public void onBindViewHolder(HeaderViewHolder holder, int position) {
            if (item != null) {
                populateImageHeader(holder);
                updateFavorite(holder);
                holder.itemName.setText(item.getDisplayName());

                if (item.getDescriptionText() != null && item.getDescriptionText().length() > 0) {
                    holder.descriptionText.setVisibility(View.VISIBLE);
                    holder.descriptionText.setText(item.getDescriptionText().trim());
                    holder.descDivider.setVisibility(View.VISIBLE);
                } else {
                    holder.descriptionText.setVisibility(View.GONE);
                    holder.descDivider.setVisibility(View.GONE);
                }

                Nutrition info = item.getNutritionInfo();
                if (info != null && info.getCalories() != null && info.getCalories().length() > 0) {
                    holder.calories.setText(info.getCalories());
                    holder.calories.setVisibility(View.VISIBLE);
                } else {
                    holder.calories.setVisibility(View.GONE);
                }

                // Tag views are added only while the container is GONE, and it becomes VISIBLE at
                // the same time, so rebinding a visible container does not add them twice. An
                // empty list hides and clears it.
                if (holder.textTagContainer.getVisibility() == View.GONE) {
                    if (tags.size() > 0) {
                        holder.textTagContainer.setVisibility(View.VISIBLE);
                        for (ItemAttribute tga : tags) {
                            View v = getLayoutInflater().inflate(R.layout.menu_item_text_tag_layout, holder.textTagContainer, false);
                            ImageView image = v.findViewById(R.id.image);
                            TextView text = v.findViewById(R.id.text);
                            text.setText(tga.getName());
                            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(MenuItemActivity.this), tga.getImageUrl()), image);
                            holder.textTagContainer.addView(v);
                        }
                    } else {
                        holder.textTagContainer.setVisibility(View.GONE);
                        holder.textTagContainer.removeAllViews();
                    }
                } else if (tags.size() == 0) {
                        holder.textTagContainer.setVisibility(View.GONE);
                        holder.textTagContainer.removeAllViews();
                }

                // Same add-once rule for the coloured chips built in displayItem.
                if (holder.tagContainer.getVisibility() == View.GONE) {
                    if (tagViews.size() > 0) {
                        holder.tagContainer.setVisibility(View.VISIBLE);
                        for (TextView tagView : tagViews) {
                            holder.tagContainer.addView(tagView);
                        }
                    } else {
                        holder.tagContainer.setVisibility(View.GONE);
                        holder.tagContainer.removeAllViews();
                    }
                } else if (tagViews.size() == 0) {
                    holder.tagContainer.setVisibility(View.GONE);
                    holder.tagContainer.removeAllViews();
                }

                // Only today's availability windows in local time are shown, joined with ", ". A
                // schedule with no windows today hides the line.
                if (item.getSchedule() != null) {
                    List<String> timeObjects = MenuUtility.getLocalScheduleForToday(MenuItemActivity.this, item.getSchedule());
                    if (timeObjects.size() > 0) {
                        holder.availabilitySchedule.setText(String.format(getString(R.string.menuItemAvailability), TextUtils.join(", ", timeObjects)));
                        holder.availabilitySchedule.setVisibility(View.VISIBLE);
                    } else {
                        holder.availabilitySchedule.setVisibility(View.GONE);
                    }
                } else {
                    holder.availabilitySchedule.setVisibility(View.GONE);
                }

                if (item.getNewItem()) {
                    holder.newItem.setVisibility(View.VISIBLE);
                } else {
                    holder.newItem.setVisibility(View.GONE);
                }

                if (item.getLowInventory()) {
                    holder.lowStock.setVisibility(View.VISIBLE);

                    // The remaining count is shown only when positive; otherwise just the
                    // low-stock badge appears.
                    if (item.getInventoryCount() > 0) {
                        holder.lowStockCount.setText(String.format(Locale.getDefault(), getString(R.string.menuLowStockRemainingLabel), item.getInventoryCount()));
                        holder.lowStockCount.setVisibility(View.VISIBLE);
                    } else {
                        holder.lowStockCount.setVisibility(View.GONE);
                    }
                } else {
                    holder.lowStock.setVisibility(View.GONE);
                }

                // Tapping the header's name row toggles the favorite, the same as the secondary
                // bar.
                holder.nameContainer.setOnClickListener(v-> onFavoriteClick());
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Orders attributes by type with case-sensitive String order, grouping Allergen before
     * FoodType before SpiceLevel. A null entry compares equal to anything.
     */
    private static class TagComparator implements Comparator<ItemAttribute> {
        @Override
        public int compare(ItemAttribute o1, ItemAttribute o2) {
            if (o1 != null && o2 != null)
                return o1.getType().compareTo(o2.getType());
            else
                return 0;
        }
    }

    /**
     * Holds the header row's views; the lookups run once per created holder.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        RecyclerView imagePager;
        ImageView itemImage;
        FlowLayout tagContainer;
        LinearLayout nameContainer;
        TextView itemName;
        ImageView favorite;
        TextView availabilitySchedule;
        View nameDivider;
        ExpandableTextView descriptionText;
        FlowLayout textTagContainer;
        View descDivider;
        TextView newItem;
        LinearLayout lowStock;
        TextView lowStockCount;
        TextView calories;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            imagePager = itemView.findViewById(R.id.imagePager);
            itemImage = itemView.findViewById(R.id.itemImage);
            tagContainer = itemView.findViewById(R.id.tagContainer);
            nameContainer = itemView.findViewById(R.id.nameContainer);
            itemName = itemView.findViewById(R.id.itemName);
            favorite = itemView.findViewById(R.id.favorite);
            availabilitySchedule = itemView.findViewById(R.id.availabilitySchedule);
            nameDivider = itemView.findViewById(R.id.nameDivider);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            textTagContainer = itemView.findViewById(R.id.textTagContainer);
            descDivider = itemView.findViewById(R.id.descDivider);
            newItem = itemView.findViewById(R.id.newItem);
            lowStock = itemView.findViewById(R.id.lowStockContainer);
            lowStockCount = itemView.findViewById(R.id.lowStockCount);
            calories = itemView.findViewById(R.id.calories);
        }
    }

    /**
     * Holds the standard modifier row's views.
     */
    private static class ModifiersViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        TextView selectLabel;
        TextView modQtyLabel;
        LinearLayout groupHeader;
        MenuItemModifiersLayout modifiersLayout;
        RelativeLayout errorBackground;

        public ModifiersViewHolder(@NonNull View itemView) {
            super(itemView);
            groupName = itemView.findViewById(R.id.groupName);
            selectLabel = itemView.findViewById(R.id.selectLabel);
            modQtyLabel = itemView.findViewById(R.id.modQtyLabel);
            groupHeader = itemView.findViewById(R.id.groupHeader);
            modifiersLayout = itemView.findViewById(R.id.modifiersLayout);
            errorBackground = itemView.findViewById(R.id.errorBackground);
            // The holder is stored as the view's tag, so code holding the view can get back to it.
            itemView.setTag(this);
        }
    }

    /**
     * One page per detail image, applying the same crop setting as the single-image header.
     */
    private class ImagePagerAdapter extends RecyclerView.Adapter<ViewHolder> {
        private final List<Image> images;

        public ImagePagerAdapter(List<Image> images) {
            this.images = images;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(getLayoutInflater().inflate(R.layout.menu_item_image_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();

            RequestOptions requestOptions = new RequestOptions();

            String isCropped;
            if (settings != null && ((isCropped = settings.getResourceFromKey("crop-menu-detail-image")) != null && !isCropped.equalsIgnoreCase("true"))) {
                requestOptions = requestOptions.centerInside();
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = CAFUtility.convertDpToPixels(MenuItemActivity.this, 286);
                holder.image.setLayoutParams(params);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                requestOptions = requestOptions.centerCrop();
                ViewGroup.LayoutParams params = holder.image.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.image.setLayoutParams(params);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // Binds the image at this position, loading its URL with the default detail
            // placeholder.
            Image image = images.get(position);
            ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(MenuItemActivity.this), image.getUrl(), true).apply(requestOptions.placeholder(R.drawable.wl_default_item_details)), holder.image);
        }

        @Override
        public int getItemCount() {
            // A null image list gives an empty pager.
            return images != null ? images.size() : 0;
        }
    }

    /**
     * Holds the footer's feature text.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView features;
        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
            features = itemView.findViewById(R.id.features);
        }
    }

    /**
     * Holds the dropdown row's spinner. Its view tag points back to the holder.
     */
    private static class ModifiersDropDownViewHolder extends RecyclerView.ViewHolder {
        LinearLayout groupHeader;
        RelativeLayout errorBackground;
        Spinner spinner;

        public ModifiersDropDownViewHolder(@NonNull View itemView) {
            super(itemView);
            groupHeader = itemView.findViewById(R.id.groupHeader);
            errorBackground = itemView.findViewById(R.id.errorBackground);
            spinner = itemView.findViewById(R.id.spinner);
            itemView.setTag(this);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Base Class Overrides
    ////////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean shouldShowCheckoutIcon() {
        // Tells the base class not to show the checkout icon on this sheet.
        return false;
    }
}
