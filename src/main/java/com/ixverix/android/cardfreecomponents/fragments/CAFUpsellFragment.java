/*
 * Shows a horizontal strip of at most six upsell menu items and lets the user quick-add one to the
 * active order or open it in the item editor. The caller hands over upsell entries through
 * setUpsellItemList, and each entry is resolved to a full menu item by id in the cached menu. On
 * view creation the strip is drawn at once from the cached menu, then redrawn after
 * populateFeaturedItems has refreshed a stale menu. Adding an item needs a selected store;
 * otherwise a store picker is opened and the held pendingItem is sent when it returns OK.
 * Progress, errors and cart changes are reported through the shared progress dialog and posted
 * events.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.ContainerActivity;
import com.ixverix.android.cardfreecomponents.activities.MenuItemActivity;
import com.ixverix.android.cardfreecomponents.databinding.FeaturedItemsFragmentBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.ItemAddedEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.order.AddItemData;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.UpsellItem;
import com.ixverix.android.sdk.data.Image;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.StoreManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CAFUpsellFragment extends CAFFragment implements AddItemsTaskInterface {
    public static final String TAG = "CAFFeaturedFragment";
    private static final int SELECT_STORE_REQUEST = 4097;
    /**
     * Caps the strip at six tiles; getMenuItems stops collecting at this count and the adapter's
     * getItemCount clamps to it as well.
     */
    private final int maxTiles = 6;
    /**
     * Item held while the store picker is open; only the latest one is kept and onActivityResult
     * sends it after a store is chosen.
     */
    private MenuItem pendingItem;
    /**
     * Upsell entries whose menu item ids are resolved against the cached menu each time the list
     * is built; null means nothing is shown.
     */
    private List<UpsellItem> upsellItemList;
    /**
     * View binding that is set in onCreateView and cleared in onDestroyView, so a null value means
     * there is no view to draw into.
     */
    private FeaturedItemsFragmentBinding binding;

    public CAFUpsellFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the binding without attaching it, because the fragment manager adds the
        // returned root to the container itself.
        binding = FeaturedItemsFragmentBinding.inflate(inflater, container, false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        binding.featuredItems.setLayoutManager(linearLayoutManager);

        // The strip title comes from the upsell text of the OrderSummary content; if that content
        // or its metadata is missing, the layout's own title stays.
        ContentData contentData = getContentData("OrderSummary");
        if (contentData != null) {
            if (contentData.getMetaData() != null) {
                binding.featuredTitle.setText(contentData.getMetaData().getUpsell());
            }
        }

        // Draws right away from whatever menu is already cached, so tiles show even before the
        // freshness check below finishes.
        displayList();

        // Redraws once the menu is known to be current, whether it was already fresh, was
        // retrieved, or failed to load.
        populateFeaturedItems(this::displayList);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that late menu or refresh callbacks find a null binding and skip drawing into
        // a destroyed view.
        binding = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the store-picker request is handled here; a cancelled picker leaves pendingItem
        // unsent.
        switch (requestCode) {
            case SELECT_STORE_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    sendAddToCartRequest(pendingItem);
                }
                break;
        }
    }

    @Subscribe
    public void onStoreSelectedEvent(StoreSelectedEvent storeSelectedEvent) {
        populateFeaturedItems(this::displayList);

    }

    @Override
    public void onPreExecute() {
        showProgressDialog();
    }

    @Override
    public void onError(Throwable throwable) {
        // A revoked token also hides the dialog and posts its event, and then still falls through
        // to post the error message below.
        if (throwable instanceof TokenRevokedException) {
            hideProgressDialog();
            post(new UserTokenRevokedEvent());
        }

        // Skipped once the fragment is detached, because getString needs an attached context.
        if (isAdded() && getContext() != null) {
            String message = "";
            String code = null;
            // Uses the server's message and code only when the primary error has non-empty text;
            // an empty message or any other throwable gives the generic string with a null code.
            if (throwable instanceof WebErrorSet) {
                WebError error = ((WebErrorSet) throwable).getPrimaryError();
                if (error.getMessage() != null && error.getMessage().length() > 0) {
                    message = error.getMessage();
                    code = error.getCode();
                } else {
                    message = getString(R.string.errorGeneric);
                }
            } else {
                message = getString(R.string.errorGeneric);
            }

            post(new ErrorEvent(message, code));
        }
    }

    @Override
    public void onPostExecute(boolean redirectToCheckout, int activeOrderCount) {
        hideProgressDialog();
        post(new ActiveOrderRetrievedEvent());

        if (redirectToCheckout) {
            onCheckoutClick();
        } else {
            switch (activeOrderCount) {
                case 0:
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    break;
                case 1:
                    post(new ErrorEvent(getString(R.string.errorGeneric), null));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the item editor in upsell mode with no transition animation; the intent itself carries
     * only the isUpsell flag, and nothing happens if the item is null or the fragment has no
     * activity.
     */
    private void showMenuItem(MenuItem item) {
        if (item != null && getActivity() != null) {
            Intent intent = new Intent(getActivity(), MenuItemActivity.class);
            MenuUtility.getInstance().prepareMenuItemForEditing(item);

            intent.putExtra("isUpsell", true);

            getActivity().startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * Does nothing when ordering is turned off in the client configuration; with a current store
     * the item goes to the cart at once, otherwise it is held and the store picker is started for
     * a result.
     */
    private void addItemToCart(MenuItem item) {
        // check if store is selected
        if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
            if (StoreManager.INSTANCE.getCurrentStore() != null) {
                sendAddToCartRequest(item);
            } else {
                pendingItem = item;
                // if not, open store selection
                Intent storeSelectionIntent = new Intent(getActivity(), ContainerActivity.class);
                storeSelectionIntent.putExtra("type", 0);
                startActivityForResult(storeSelectionIntent, SELECT_STORE_REQUEST);
            }
        }
    }

    /**
     * Marks the item as an upsell on the object itself before wrapping it with the current store
     * and order mode for the add request.
     */
    private void sendAddToCartRequest(MenuItem item) {
        showProgressDialog();
        item.setUpsell(true);

        AddItemData addItemData = new AddItemData(item, StoreManager.INSTANCE.getCurrentStore());
        String mode = CAFUtility.getOrderMode();
        OrderManager.INSTANCE.addItemToActiveOrder(addItemData, mode, new Response() {

            @Override
            public void complete(Object result) {
                // Records the add with the upsell source label, then refreshes listeners; for an
                // item with quantity 2 named Fries the added message is "2 Fries".
                AnalyticsUtility.getInstance(getContext()).addToCart(StoreManager.INSTANCE.getCurrentStore(), item, OrderManager.INSTANCE.getActiveOrder(), false, "upsell");

                hideProgressDialog();
                post(new ActiveOrderRetrievedEvent());
                post(new ItemAddedEvent(item.getQuantity() + " " + item.getDisplayName()));
            }

            @Override
            public void error(Throwable throwable) {
                // Progress is hidden before any further check so the dialog never stays open on a
                // failed add.
                hideProgressDialog();
                if (throwable instanceof TokenRevokedException) {
                    post(new UserTokenRevokedEvent());
                }

                // Same message mapping as onError: the server text and code when present,
                // otherwise the generic string with a null code.
                if (isAdded() && getContext() != null) {
                    String message = "";
                    String code = null;
                    if (throwable instanceof WebErrorSet) {
                        WebError error = ((WebErrorSet) throwable).getPrimaryError();
                        if (error.getMessage() != null && error.getMessage().length() > 0) {
                            message = error.getMessage();
                            code = error.getCode();
                        } else {
                            message = getString(R.string.errorGeneric);
                        }
                    } else {
                        message = getString(R.string.errorGeneric);
                    }

                    post(new ErrorEvent(message, code));
                }
            }
        });
    }

    /**
     * Uses the order mode, current store and the pickup date from saved payment data (null when
     * there is none) to decide whether the cached menu must be retrieved again.
     */
    private void populateFeaturedItems(RetrievalCallback callback) {
        String mode = CAFUtility.getOrderMode();
        Date date = null;
        if (CAFApplication.getInstance().getUserPaymentData() != null) {
            date = CAFApplication.getInstance().getUserPaymentData().getPickupDate();
        }
        if (MenuManager.INSTANCE.isMenuStale(mode, StoreManager.INSTANCE.getCurrentStore(), date)) {
            MenuManager.INSTANCE.retrieveMenu(StoreManager.INSTANCE.getCurrentStore(), mode, date, new Response() {
                @Override
                public void complete(Object result) {
                    // Runs the callback in both outcomes so the strip is always redrawn, even with
                    // an old or empty menu.
                    callback.onComplete();
                }

                @Override
                public void error(Throwable throwable) {
                    // Called before the error is reported so the list still draws even when the
                    // fragment is detached and the message is skipped.
                    callback.onComplete();

                    if (isAdded() && getContext() != null) {
                        if (throwable instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        String message = "";
                        String code = null;
                        if (throwable instanceof WebErrorSet) {
                            WebError error = ((WebErrorSet) throwable).getPrimaryError();
                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                message = error.getMessage();
                                code = error.getCode();
                            } else {
                                message = getString(R.string.errorGeneric);
                            }
                        } else {
                            message = getString(R.string.errorGeneric);
                        }

                        post(new ErrorEvent(message, code));
                    }
                }
            });
        } else {
            // The cached menu is current, so the redraw happens synchronously.
            callback.onComplete();
        }
    }

    /**
     * Rebuilds the adapter from the current upsell list; it returns early when the fragment is
     * detached or its view is gone, which covers callbacks that arrive late.
     */
    private void displayList() {
        if (!isAdded() || binding == null) {
            return;
        }

        FeaturedAdapter adapter = new FeaturedAdapter(getMenuItems());
        // Add the spacing only once so repeated refreshes don't stack it
        if (binding.featuredItems.getItemDecorationCount() == 0) {
            // The gap is 8dp converted to pixels for the current screen density.
            binding.featuredItems.addItemDecoration(new UpsellSpacingItemDecoration(CAFUtility.convertDpToPixels(getContext(), 8)));
        }
        binding.featuredItems.setAdapter(adapter);
    }

    /**
     * Walks the upsell entries in order, keeps only the ids found in the cached menu, and stops at
     * six. For example, with eight entries of which the second is missing from the menu, entries
     * 1, 3, 4, 5, 6 and 7 are kept and the loop returns when it reaches entry 8. The result is
     * empty when there is no menu or no upsell list.
     */
    private List<com.ixverix.android.sdk.cart.menu.MenuItem> getMenuItems() {
        List<com.ixverix.android.sdk.cart.menu.MenuItem> items = new ArrayList<>();
        com.ixverix.android.sdk.cart.menu.Menu menu = MenuManager.INSTANCE.getMenu();

        if (menu != null && upsellItemList != null) {
            for (UpsellItem upsellItem : upsellItemList) {
                String itemId = upsellItem.getMenuItemId();
                com.ixverix.android.sdk.cart.menu.MenuItem item = menu.getItems().get(itemId);
                // Checked before the null test, so the loop exits on the first entry after six
                // items have been collected, even if that entry would not resolve.
                if (items.size() >= maxTiles) {
                    return items;
                }

                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    public List<UpsellItem> getUpsellItemList() {
        return upsellItemList;
    }

    /**
     * Only stores the list; the strip changes once refreshList runs or the view is next created.
     */
    public void setUpsellItemList(List<UpsellItem> upsellItemList) {
        this.upsellItemList = upsellItemList;
    }

    /**
     * Returns false when there is no view yet, in which case the list set earlier is drawn by
     * onCreateView; otherwise it reuses the adapter when one exists or creates one.
     */
    public boolean refreshList() {
        if (binding != null) {
            if (binding.featuredItems.getAdapter() != null) {
                ((FeaturedAdapter) binding.featuredItems.getAdapter()).setItems(getMenuItems());
            } else {
                FeaturedAdapter adapter = new FeaturedAdapter(getMenuItems());
                binding.featuredItems.setAdapter(adapter);
            }
            return true;
        }

        return false;
    }

    /**
     * Adds a right-hand gap after each tile except the last one; with three tiles, positions 0 and
     * 1 get the gap and position 2 gets none.
     */
    private static class UpsellSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public UpsellSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Skip spacing for last item
            if (parent.getAdapter() != null &&
                    parent.getChildLayoutPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = spacing;
            }
        }
    }

    /**
     * Binds resolved menu items to upsell tiles; its count never exceeds maxTiles, and clicks
     * route either to quick-add or to the item editor.
     */
    private class FeaturedAdapter extends RecyclerView.Adapter<FeaturedAdapter.ViewHolder> {
        /**
         * The only view type returned, so every row is inflated from the same upsell tile layout.
         */
        private static final int TYPE_ITEM = 2;
        private List<com.ixverix.android.sdk.cart.menu.MenuItem> items;

        public FeaturedAdapter(List<com.ixverix.android.sdk.cart.menu.MenuItem> items) {
            this.items = items;
        }

        /**
         * Swaps the whole list and redraws every tile, because no finer change information is
         * kept.
         */
        public void setItems(List<com.ixverix.android.sdk.cart.menu.MenuItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public FeaturedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {

            // Makes the RecyclerView behind the tiles transparent each time a holder is created,
            // so the parent's background shows between the cards.
            parent.setBackgroundColor(ContextCompat.getColor(requireActivity(),
                    R.color.transparent));

            View v;

            v = LayoutInflater.from(getActivity()).inflate(R.layout.menu_item_upsell_item, parent,
                    false);

            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final FeaturedAdapter.ViewHolder holder, int position) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            MenuItem item = (MenuItem) getItem(position);

            if (item != null) {
                // A tap on the card always opens the editor, while a long press resets the
                // quantity to 1 before opening it.
                itemViewHolder.root.setOnClickListener(new FeaturedAdapter.OnItemClickListener(item, false));
                itemViewHolder.root.setOnLongClickListener(new FeaturedAdapter.OnItemLongClickListener(item));
                itemViewHolder.text.setText(item.getDisplayName());

                // Price text is set only when ordering is turned on, formatted with the app's
                // price format string in the default locale.
                if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                    double priceValue = item.getPricePerUnit();
                    itemViewHolder.price.setText(String.format(Locale.getDefault(),
                            getString(R.string.priceFormatString), priceValue));
                }

                // Quick-add items get the bag icon and add straight to the cart; other items get
                // the plus icon and open the editor instead. The two icons use different paddings.
                if (item.getQuickAddEnabled()) {
                    itemViewHolder.addItemButton.setImageResource(R.drawable.wl_add_to_bag);
                    itemViewHolder.addItemButton.setOnClickListener(new FeaturedAdapter.OnItemClickListener(item, true));
                    itemViewHolder.addItemButton.setPadding(CAFUtility.convertDpToPixels(getContext(), 4),
                            CAFUtility.convertDpToPixels(getContext(), 3),
                            CAFUtility.convertDpToPixels(getContext(), 2),
                            CAFUtility.convertDpToPixels(getContext(), 4));
                } else {
                    itemViewHolder.addItemButton.setImageResource(R.drawable.wl_plus);
                    itemViewHolder.addItemButton.setOnClickListener(new FeaturedAdapter.OnItemClickListener(item, false));
                    itemViewHolder.addItemButton.setPadding(CAFUtility.convertDpToPixels(getContext(), 6),
                            CAFUtility.convertDpToPixels(getContext(), 6),
                            CAFUtility.convertDpToPixels(getContext(), 6),
                            CAFUtility.convertDpToPixels(getContext(), 6));
                }

                AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
                RequestOptions options = new RequestOptions();
                RequestOptions requestOptions;
                // Images are shown centered inside only when app settings exist and
                // crop-menu-image is present and not "true" (in any letter case); missing
                // settings, a missing key or "true" all give a center crop.
                String cropMenuImage = appSettings != null ?
                        appSettings.getResourceFromKey("crop-menu-image") : null;
                if (appSettings != null && cropMenuImage != null && !cropMenuImage.equalsIgnoreCase("true")) {
                    holder.background.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    requestOptions = options.centerInside();
                } else {
                    holder.background.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    requestOptions = options.centerCrop();
                }

                List<Image> itemImages = item.getImages();
                String menuImageUrl = ImageUtil.getMenuImageUrl(getContext(), itemImages);

                // Images are decoded at 110 by 85 dp in pixels, and the default item drawable is
                // shown while loading or when no image URL resolves.
                requestOptions = requestOptions.override(CAFUtility.convertDpToPixels(getContext(), 110),
                        CAFUtility.convertDpToPixels(getContext(), 85))
                        .placeholder(R.drawable.wl_default_item);

                ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CAFUpsellFragment.this), menuImageUrl)
                        .apply(requestOptions), itemViewHolder.background);
                holder.background.setVisibility(View.VISIBLE);
            }
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // Clamps to six and treats a null list as empty; with nine items, six tiles are shown.
            return Math.min(maxTiles, items != null ? items.size() : 0);
        }

        /**
         * Handles taps for both the card and the add button; quickAdd picks between sending a
         * default configuration to the cart and opening the editor.
         */
        private class OnItemClickListener implements View.OnClickListener {
            private final MenuItem item;
            private final boolean quickAdd;

            public OnItemClickListener(MenuItem item, boolean isQuickAddEnabled) {
                this.item = item;
                this.quickAdd = isQuickAddEnabled;
            }

            @Override
            public void onClick(View arg0) {
                if (quickAdd) {

                    addItemToCart(getDefaultItem(item));

                } else {
                    Intent intent = new Intent(getActivity(), MenuItemActivity.class);
                    MenuUtility.getInstance().prepareMenuItemForEditing(item);

                    intent.putExtra("isUpsell", true);

                    // Started from the host activity with request code 5, so the editor's result
                    // reaches the activity rather than this fragment's onActivityResult.
                    requireActivity().startActivityForResult(intent, 5);
                    requireActivity().overridePendingTransition(0, 0);
                }
            }

            /**
             * Builds the configuration a quick add sends: a clone of the menu's copy of the item
             * with quantity max(minRequired, 1), so a minimum of 0 becomes 1 and a minimum of 3
             * stays 3. Modifiers flagged as default are taken from the tapped item's groups, each
             * cloned with quantity max(its minRequired, 1), and groups with no modifiers are
             * skipped. If the menu or the item id is missing, a plain clone of the tapped item is
             * returned unchanged.
             */
            private MenuItem getDefaultItem(MenuItem item) {
                MenuItem defaultItem;
                Menu menu = MenuManager.INSTANCE.getMenu();
                if (menu == null || menu.getItems() == null) {
                    return item.clone();
                }
                MenuItem menuItem = menu.getItems().get(item.getItemId());

                if (menuItem != null) {
                    defaultItem = menuItem.clone();
                    defaultItem.setQuantity(Math.max(defaultItem.getMinRequired(), 1));
                    List<Modifier> defaultModifiers = new ArrayList<>();
                    if (item.getModifierGroups() != null) {
                        for (ModifierGroup modifierGroup : item.getModifierGroups()) {
                            if (modifierGroup.getModifiers() == null) {
                                continue;
                            }

                            for (Modifier modifier : modifierGroup.getModifiers()) {
                                if (modifier.getDefaultMod()) {
                                    Modifier defaultModifier = modifier.clone();
                                    int quantity = Math.max(defaultModifier.getMinRequired(), 1);
                                    defaultModifier.setQuantity(quantity);
                                    defaultModifiers.add(defaultModifier);
                                }
                            }

                        }
                    }
                    // Replaces any modifiers the clone carried with just the default ones
                    // collected above, which may leave the list empty.
                    defaultItem.setModifiers(defaultModifiers);
                } else {
                    return item.clone();
                }

                return defaultItem;
            }
        }

        /**
         * Opens the selected menu item.
         */
        private class OnItemLongClickListener implements View.OnLongClickListener {
            private final MenuItem item;

            public OnItemLongClickListener(MenuItem item) {
                this.item = item;
            }

            @Override
            public boolean onLongClick(View view) {
                // Sets quantity 1 on the bound item object itself, then opens it; returning true
                // consumes the long press so no click follows.
                item.setQuantity(1);
                showMenuItem(item);
                return true;
            }
        }

        /**
         * Base holder with the image and name views that both binding code and the image scale
         * setup read.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView background;
            TextView text;

            ViewHolder(View view) {
                super(view);
            }
        }

        class ItemViewHolder extends ViewHolder {
            TextView price;
            ImageView addItemButton;
            CardView root;

            /**
             * Looks up all five views in the upsell tile layout once, so binding can reuse them
             * across recycled rows.
             */
            ItemViewHolder(View view) {
                super(view);
                background = view.findViewById(R.id.itemImage);
                text = view.findViewById(R.id.text);
                price = view.findViewById(R.id.price);
                addItemButton = view.findViewById(R.id.addItemButton);
                root = view.findViewById(R.id.upsellRoot);
            }
        }
    }

    /**
     * Called once the menu check or retrieval has finished, on success and on error alike.
     */
    private interface RetrievalCallback {
        void onComplete();
    }

}
