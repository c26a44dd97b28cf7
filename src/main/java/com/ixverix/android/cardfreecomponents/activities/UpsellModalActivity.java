/*
 * Shows a modal that lists the active order's upsell items and a progress bar toward a cart-size
 * target. Each row can add its item to the cart with default modifiers, or can open the item's
 * detail screen. create builds the rows from upsell item ids found in the current menu and sums
 * the cart's units. applyUpsellRules then uses that sum to pick a rule and set the bar and the
 * texts. Each ItemAddedEvent refetches the order, recounts the units, rebinds the rows and
 * reapplies the rules. The main button finishes with RESULT_OK and the close button finishes with
 * RESULT_CANCELED.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.UpsellModalDialogBinding;
import com.ixverix.android.cardfreecomponents.events.ItemAddedEvent;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.cardfreecomponents.util.MenuUtility;
import com.ixverix.android.sdk.cart.menu.Menu;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.menu.MenuManager;
import com.ixverix.android.sdk.cart.menu.Modifier;
import com.ixverix.android.sdk.cart.menu.ModifierGroup;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.UpsellItem;
import com.ixverix.android.sdk.cart.order.UpsellRule;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.StoreManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class UpsellModalActivity extends CAFActivity {
    private UpsellModalDialogBinding binding;
    private Order order;
    private boolean listenerCalled = false;
    /**
     * Sum of quantity times units over all items in the order, recomputed from zero in create and
     * on every item-added event.
     */
    private int cartCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void create(Bundle savedInstanceState) {
        binding = UpsellModalDialogBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());

        // Kept in a field because the adapter reads it for quantity badges, and onItemAddedEvent
        // replaces it with a fresh active order.
        order = OrderManager.INSTANCE.getActiveOrder();

        binding.itemsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        List<UpsellItem> upsellItems = order.getUpsellItems();

        // With no upsell items the modal closes at once with RESULT_OK, but finish() does not end
        // this method, so the listeners and rule texts below are still set on the closing
        // activity.
        if (upsellItems != null && upsellItems.size() > 0) {
            ListItemsAdapter adapter = new ListItemsAdapter(upsellItems);
            binding.itemsList.setAdapter(adapter);
        } else {
            setResult(RESULT_OK);
            finish();
        }

        binding.mainButton.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        binding.dialogClose.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Units are weighted by quantity: an item with quantity 2 and units 1 plus an item with
        // quantity 1 and units 3 gives a cartCount of 5.
        List<MenuItem> menuItems = order.getItems();
        if (menuItems != null && menuItems.size() > 0) {
            for (MenuItem item : menuItems) {
                int quantity = item.getQuantity();
                int units = item.getUnits();
                cartCount += quantity * units;
            }
        }
        applyUpsellRules(order.getUpsellRules(), cartCount);

    }

    /**
     * Chooses which rule drives the dialog texts and the progress bar from the current unit total;
     * without a usable target it hides the bar and uses content or string resources instead.
     */
    private void applyUpsellRules(List<UpsellRule> rules, int total){
        // With no rule list the bar is hidden, and the title, message and button keep whatever
        // text they already have.
        if(rules == null){
            binding.progressBar.setVisibility(View.GONE);
            return;
        }
        // Sorts the received list in place, ascending by target amount, so the loop below finds
        // the smallest target first.
        Collections.sort(rules, new UpsellRuleComparator());
        UpsellRule empty = null;
        // No rules, or a last rule with a zero target, means there is no goal to track, so texts
        // come from the "UpsellModal" content entry or, if absent, from string resources.
        if(rules.size() == 0 || rules.get(rules.size() - 1).getTargetAmount() == 0) {
            ContentData data = getContentData("UpsellModal");
            binding.progressBar.setVisibility(View.GONE);
            if(data != null){
                binding.dialogTitle.setText(data.getTitle());
                binding.dialogMessage.setText(data.getDescription());
                MetaData metaData = data.getMetaData();
                // Without metadata the button falls back to the resource text while the title and
                // message still come from the content entry.
                if(metaData != null){
                    binding.mainButton.setText(metaData.getPrimaryCta());
                } else {
                    binding.mainButton.setText(R.string.upsellModalButton);
                }
            } else {
                binding.dialogTitle.setText(R.string.upsellModalTitle);
                binding.dialogMessage.setText(R.string.upsellModalMessage);
                binding.mainButton.setText(R.string.upsellModalButton);
            }
            return;
        }
        // Picks the first rule whose target is at least the total, which is the nearest goal not
        // yet passed. With targets 3, 5 and 10 and a total of 4, the rule with target 5 is picked,
        // giving a bar at 4 of 5 and the normal texts.
        for(UpsellRule rule: rules){
            if(rule.getTargetAmount() >= total){
                empty = rule;
                break;
            }
        }
        // A total beyond every target, such as 12 with targets 3, 5 and 10, falls back to the
        // largest rule (10), so the success texts show and the bar is full.
        if(empty == null) empty = rules.get(rules.size() - 1);
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.progressBar.setMax(empty.getTargetAmount());
        binding.progressBar.setProgress(total);
        // Success texts appear once the count reaches the chosen target.
        if(total >= empty.getTargetAmount()){
            binding.dialogTitle.setText(empty.getSuccessTitle());
            binding.dialogMessage.setText(empty.getSuccessDescription());
        } else {
            binding.dialogTitle.setText(empty.getTitle());
            binding.dialogMessage.setText(empty.getDescription());
        }
        binding.mainButton.setText(empty.getPrimaryCta());
    }

    /**
     * Bus subscriber: an item added from a row or from the detail screen changes the counts, so
     * the order is fetched again rather than reusing the cached field.
     */
    @Override
    @Subscribe
    public void onItemAddedEvent(ItemAddedEvent event) {
        order = OrderManager.INSTANCE.getActiveOrder();


        // Rebinding all rows refreshes each quantity badge from the new order.
        if(binding.itemsList.getAdapter() != null)
            binding.itemsList.getAdapter().notifyDataSetChanged();
        // Reset before summing so the count reflects the whole current cart rather than adding
        // onto the previous total.
        cartCount = 0;
        List<MenuItem> menuItems = order.getItems();
        if (menuItems != null && menuItems.size() > 0) {
            for (MenuItem item : menuItems) {
                int quantity = item.getQuantity();
                int units = item.getUnits();
                cartCount += quantity * units;
            }
        }

        applyUpsellRules(order.getUpsellRules(), cartCount);
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Rows are menu items resolved from upsell ids, not the upsell items themselves, so prices,
     * images and modifiers come from the menu.
     */
    private class ListItemsAdapter extends RecyclerView.Adapter<ListItemsAdapter.ViewHolder> {
        private final static int MENU_ITEM_TYPE = 1;

        private List<MenuItem> items = new ArrayList<>();

        /**
         * Each upsell id is looked up in the current menu's item map, and ids missing from the
         * menu are dropped in order. If no menu exists or nothing resolves, the activity finishes
         * with RESULT_OK; otherwise a list view is logged for the current store.
         */
        private ListItemsAdapter(List<UpsellItem> upsellItems) {
            Menu menu = MenuManager.INSTANCE.getMenu();
            if (menu != null && menu.getItems() != null) {
                for (UpsellItem upsellItem : upsellItems) {
                    String id = upsellItem.getMenuItemId();
                    final MenuItem itemFromMenu = menu.getItems().get(id);
                    if (itemFromMenu != null) {
                        items.add(itemFromMenu);
                    }
                }
            }
            if (items != null && items.size() != 0)
                AnalyticsUtility.getInstance(getApplicationContext()).viewItemList(StoreManager.INSTANCE.getCurrentStore(), items);
            else {
                setResult(RESULT_OK);
                finish();
            }
        }

        /**
         * Out-of-range positions give null, and onBindViewHolder then leaves that row unbound.
         */
        private MenuItem getItem(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            MenuItem item = getItem(position);
            if (item != null) {
                holder.text.setText(item.getDisplayName());
                // Price text uses the device's default locale with the priceFormatString resource.
                holder.price.setText(String.format(Locale.getDefault(), getString(R.string.priceFormatString), item.getPrice()));
                LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) holder.addItemButton.getLayoutParams();
                buttonParams.width = CAFUtility.convertDpToPixels(UpsellModalActivity.this, 32);
                buttonParams.height = CAFUtility.convertDpToPixels(UpsellModalActivity.this, 33);

                // The image is cropped unless the "crop-menu-image" setting exists and is anything
                // other than "true" (case-insensitive), which gives center-inside; every branch
                // sets the width to 110dp.
                RequestOptions options = new RequestOptions();
                AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
                if (settings != null && settings.getResourceFromKey("crop-menu-image") != null) {
                    if (!settings.getResourceFromKey("crop-menu-image").equalsIgnoreCase("true")) {
                        options = options.centerInside();
                        holder.itemImage.getLayoutParams().width = CAFUtility.convertDpToPixels(UpsellModalActivity.this, 110);
                        holder.itemImage.setLayoutParams(holder.itemImage.getLayoutParams());
                        holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    } else {
                        options = options.centerCrop();
                        holder.itemImage.getLayoutParams().width = CAFUtility.convertDpToPixels(UpsellModalActivity.this, 110);
                        holder.itemImage.setLayoutParams(holder.itemImage.getLayoutParams());
                        holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                } else {
                    options = options.centerCrop();
                    holder.itemImage.getLayoutParams().width = CAFUtility.convertDpToPixels(UpsellModalActivity.this, 110);
                    holder.itemImage.setLayoutParams(holder.itemImage.getLayoutParams());
                    holder.itemImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                String mediaPath = ImageUtil.getMenuImageUrl(UpsellModalActivity.this,item.getImages());
                holder.itemImage.setVisibility(View.VISIBLE);
                // Images with a path load at 110 by 85 dp with a placeholder. Without a path, a
                // load with the same size and placeholder is still issued in list layout, but no
                // load is issued in grid layout.
                if (mediaPath != null) {
                    options = options.override(CAFUtility.convertDpToPixels(UpsellModalActivity.this, 110), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 85));
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(UpsellModalActivity.this), mediaPath, true).placeholder(R.drawable.wl_default_item).apply(options), holder.itemImage);
                    holder.itemImage.setVisibility(View.VISIBLE);

                } else if (!CAFApplication.getInstance().getClientConfiguration().isMenuGrid()) {
                    options = options.override(CAFUtility.convertDpToPixels(UpsellModalActivity.this, 110), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 85));
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(UpsellModalActivity.this), mediaPath, true).placeholder(R.drawable.wl_default_item).apply(options), holder.itemImage);

                }
                // The badge shows the quantity of the cart entry equal to this menu item, so
                // matching depends on MenuItem.equals; items not in the cart hide the badge.
                if(order != null){
                    List<MenuItem> orderItems = order.getItems();
                    if(orderItems != null && orderItems.contains(item)){
                        MenuItem localItem = null;
                        for(MenuItem i : orderItems){
                            if(item.equals(i)){
                                localItem = i;
                                break;
                            }
                        }
                        if(localItem != null){
                            holder.upsellQuantity.setVisibility(View.VISIBLE);
                            holder.upsellQuantity.setText(String.format(getString(R.string.numberFormatString), localItem.getQuantity()));
                        } else {
                            holder.upsellQuantity.setVisibility(View.GONE);
                        }
                    } else {
                        holder.upsellQuantity.setVisibility(View.GONE);
                    }
                }
                // Take-out is assumed when no order data exists, so a current store is then what
                // enables quick add.
                OrderData.PICKUP_TYPE pickupType = OrderData.PICKUP_TYPE.TAKE_OUT;
                if (CAFApplication.getInstance().getOrderData() != null) {
                    pickupType = CAFApplication.getInstance().getOrderData().getPickupType();
                }
                // Quick add needs the item's flag and ordering enabled, plus either a current
                // store for non-delivery, non-shipping pickup, or a delivery address for delivery
                // or shipping. Because && binds tighter than ||, each pickup branch is grouped
                // with its own requirement.
                if (item.getQuickAddEnabled() && CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()
                        && ((pickupType != OrderData.PICKUP_TYPE.DELIVERY && pickupType != OrderData.PICKUP_TYPE.SHIPPING)
                        && StoreManager.INSTANCE.getCurrentStore() != null || (pickupType == OrderData.PICKUP_TYPE.DELIVERY ||
                        pickupType == OrderData.PICKUP_TYPE.SHIPPING) && CAFApplication.getInstance().getDeliveryAddress() != null)) {
                    holder.addItemButton.setImageResource(R.drawable.wl_add_to_bag);
                    if (item.getDescriptionText() != null) {
                        holder.description.setText(item.getDescriptionText().trim());
                    }
                    // The quick-add listener tries a one-tap add with default modifiers and opens
                    // the detail screen only when defaults cannot satisfy the item.
                    OnAddItemToCartListener listener = new OnAddItemToCartListener(item);
                    holder.addItem.setOnClickListener(listener);
                    holder.addItemButton.setPadding(CAFUtility.convertDpToPixels(UpsellModalActivity.this, 6), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 4),
                            CAFUtility.convertDpToPixels(UpsellModalActivity.this, 3), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 6));
                } else {
                    // Without quick add, the button opens the detail screen instead, and it is
                    // hidden entirely when ordering is disabled.
                    holder.addItem.setOnClickListener(v -> showMenuItem(item));
                    if (CAFApplication.getInstance().getClientConfiguration().isOrderingEnabled()) {
                        holder.addItem.setVisibility(View.VISIBLE);
                    } else {
                        holder.addItem.setVisibility(View.GONE);
                    }
                    holder.addItemButton.setImageResource(R.drawable.wl_plus);
                    holder.addItemButton.setPadding(CAFUtility.convertDpToPixels(UpsellModalActivity.this, 9), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 9),
                            CAFUtility.convertDpToPixels(UpsellModalActivity.this, 9), CAFUtility.convertDpToPixels(UpsellModalActivity.this, 9));
                }
                // Tapping anywhere on the card opens the detail screen, whatever the add button
                // does.
                holder.root.setOnClickListener(v -> showMenuItem(item));
            }
        }

        /**
         * The item goes to the detail screen through MenuUtility rather than the intent: a clone
         * set to quantity 1 is prepared for editing, and the extras mark the launch as an upsell
         * that is not an add-to-cart.
         */
        private void showMenuItem(MenuItem item) {
            MenuItem clone = item.clone();
            clone.setQuantity(1);
            Intent intent = new Intent(UpsellModalActivity.this, MenuItemActivity.class);
            intent.putExtra("isUpsell",true);
            intent.putExtra("isAddToCart",false);
            MenuUtility.getInstance().prepareMenuItemForEditing(clone);
            startActivity(intent);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(UpsellModalActivity.this).inflate(R.layout.menu_item_list_item, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Ids equal the adapter positions.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every row uses the same layout, so a single view type is returned.
         */
        @Override
        public int getItemViewType(int position) {
            return MENU_ITEM_TYPE;
        }

        /**
         * Caches the views of one menu_item_list_item row and stores itself as the view's tag.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final CardView root;
            final ImageView itemImage;
            final TextView text;
            final TextView description;
            final TextView price;
            final ImageView favorite;
            final LinearLayout addItem;
            final ImageView addItemButton;
            final TextView upsellQuantity;

            ViewHolder(View v) {
                super(v);
                root = (CardView) v.findViewById(R.id.cardRoot);
                itemImage = (ImageView) v.findViewById(R.id.itemImage);
                text = (TextView) v.findViewById(R.id.text);
                description = (TextView) v.findViewById(R.id.description);
                price = (TextView) v.findViewById(R.id.price);
                favorite = (ImageView) v.findViewById(R.id.favorite);
                addItem = (LinearLayout) v.findViewById(R.id.addItem);
                addItemButton = (ImageView) v.findViewById(R.id.addItemButton);
                upsellQuantity = (TextView) v.findViewById(R.id.upsellQuantity);
                v.setTag(this);
            }
        }

        /**
         * Holds the row's menu item; the click looks it up again in the current menu by its item
         * id.
         */
        private class OnAddItemToCartListener implements View.OnClickListener {

            private final MenuItem menuItem;

            public OnAddItemToCartListener(MenuItem item) {
                menuItem = item;
            }

            /**
             * An id no longer in the menu does nothing. Otherwise a clone gets quantity
             * max(minRequired, 1), so 0 becomes 1 and 3 stays 3. It is added with source "upsell"
             * when a default configuration exists, and otherwise the detail screen opens.
             */
            @Override
            public void onClick(View view) {
                Menu menu = MenuManager.INSTANCE.getMenu();
                MenuItem menuItem = menu.getItems().get(this.menuItem.getItemId());
                if (menuItem != null) {
                    MenuItem item = menuItem.clone();
                    item.setQuantity(Math.max(item.getMinRequired(), 1));
                    MenuItem defaultItem = getDefaultItem(item);
                    if (defaultItem != null) {
                        addItemToCart(defaultItem, "upsell");
                    } else {
                        showMenuItem(item);
                    }
                }
            }

            /**
             * Builds the item using only each group's default modifiers, each at a quantity of at
             * least 1. It returns null, forcing the detail screen, when a group needs a modifier
             * quantity above 1, or requires more modifiers than it has defaults. For example, a
             * group with minRequired 2 and one default returns null. Items without groups get an
             * empty modifier list.
             */
            private MenuItem getDefaultItem(MenuItem item) {
                List<Modifier> newModifiers = new ArrayList<>();
                if (item.getModifierGroups() != null) {
                    for (final ModifierGroup mg : item.getModifierGroups()) {
                        if (mg.getMinModifierQtyRequired() > 1) {
                            return null;
                        }
                        int defaultModifierCount = 0;
                        if (mg.getModifiers() != null) {
                            for (final Modifier modifier : mg.getModifiers()) {
                                if (modifier.getDefaultMod()) {
                                    Modifier newModifier = modifier.clone();
                                    newModifier.setQuantity(Math.max(newModifier.getMinRequired(), 1));
                                    newModifiers.add(newModifier);
                                    defaultModifierCount++;
                                }
                            }
                        }
                        if (mg.getMinRequired() > defaultModifierCount) {
                            return null;
                        }
                    }
                }
                // Replaces any modifiers already on the clone with the collected defaults.
                item.setModifiers(newModifiers);
                return item;
            }
        }
    }

    /**
     * Orders rules ascending by target amount and places null rules after all non-null ones.
     */
    private static class UpsellRuleComparator implements Comparator<UpsellRule>{

        @Override
        public int compare(UpsellRule o1, UpsellRule o2) {

            if(o1 == null && o2 == null ){
                return 0;
            }

            if (o1 == null) {
                return 1;
            }

            if (o2 == null) {
                return -1;
            }

            return o1.getTargetAmount() - o2.getTargetAmount();
        }
    };
}
