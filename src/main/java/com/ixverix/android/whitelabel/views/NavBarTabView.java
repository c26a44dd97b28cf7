/*
 * Builds one bottom-navigation tab: an icon, a label and an alert dot inflated from
 * NavBarTabBinding into this RelativeLayout. The tab kind is fixed at construction. init then
 * picks the icon and label for that kind, taking the label from the first merchant content entry
 * of type MobileNavigationBar when one exists and from a bundled string resource otherwise.
 * setSelected later recolours text, icon and dot together, and NavBarView reads getType to match
 * and select tabs.
 */
package com.ixverix.android.whitelabel.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.whitelabel.R;
import com.ixverix.android.whitelabel.databinding.NavBarTabBinding;

import java.util.List;

public class NavBarTabView extends RelativeLayout {

    /**
     * Filled by init in both constructors before they return; setSelected dereferences it.
     */
    private NavBarTabBinding binding;

    public enum TabType {
        HOME,
        STORES,
        ACCOUNT,
        ORDER_HISTORY,
        OFFERS,
        LOYALTY,
        LOYALTY_ACTIVITY,
        SCAN,
        MENU,
        GIFT_CARD_SCAN
    }

    /**
     * A tab built from XML attributes keeps this HOME default, because that constructor never
     * assigns a type.
     */
    private TabType type = TabType.HOME;
    /**
     * Kept here because the overridden setSelected never calls super, so the View's own selected
     * state is not updated; isSelected reports this field instead.
     */
    private boolean isSelected = false;

    public NavBarTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        init();
    }

    public NavBarTabView(Context context, TabType type) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // Must be assigned before init, whose switch reads type to choose the icon and label.
        this.type = type;
        init();
    }

    private void init() {
        setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        // Passing this as the parent attaches the inflated layout directly to the tab.
        binding = NavBarTabBinding.inflate(
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE), this);

        // content is null when no matching merchant entry exists, and every case below then falls
        // back to its string resource. A returned entry already had non-null metadata, because
        // getTabBarContent skips entries without it.
        ContentData content = getTabBarContent();
        MetaData metaData = content != null ? content.getMetaData() : null;
        // Every one of the ten TabType values has a case, so no default is needed.
        switch (type) {
            case HOME:
                binding.icon.setImageResource(R.drawable.nav_bar_home_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemHome());
                } else {
                    binding.text.setText(R.string.home);
                }
                break;
            case STORES:
                binding.icon.setImageResource(R.drawable.nav_bar_stores_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemLocations());
                } else {
                    binding.text.setText(R.string.locations);
                }
                break;
            // The ACCOUNT tab is labelled with the "more" text, not an account title.
            case ACCOUNT:
                binding.icon.setImageResource(R.drawable.nav_bar_account_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemMore());
                } else {
                    binding.text.setText(R.string.more);
                }
                break;
            case ORDER_HISTORY:
                binding.icon.setImageResource(R.drawable.nav_bar_order_history_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemOrderHistory());
                } else {
                    binding.text.setText(R.string.orderHistory);
                }
                break;
            case OFFERS:
                binding.icon.setImageResource(R.drawable.nav_bar_offer_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemOffers());
                } else {
                    binding.text.setText(R.string.offers);
                }
                break;
            case LOYALTY:
                binding.icon.setImageResource(R.drawable.nav_bar_loyalty_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemRewards());
                } else {
                    binding.text.setText(R.string.loyalty);
                }
                // Shown when at least one offer exists, or when user data is loaded and the user
                // is not enrolled in loyalty. With no offers list and no user data it stays
                // hidden; for example, zero offers and an enrolled user hide it. This is checked
                // only once, while the tab is built.
                if ((OfferManager.INSTANCE.getOffers() != null && OfferManager.INSTANCE.getOffers().size() > 0) ||
                        (UserManager.INSTANCE.getUserData() != null && !UserManager.INSTANCE.getUserData().getEnrolledInLoyalty())) {
                    binding.alertCircle.setVisibility(VISIBLE);
                } else {
                    binding.alertCircle.setVisibility(GONE);
                }
                break;
            case LOYALTY_ACTIVITY:
                binding.icon.setImageResource(R.drawable.nav_bar_loyalty_activity_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemLoyaltyActivity());
                } else {
                    binding.text.setText(R.string.loyaltyActivity);
                }
                break;
            case SCAN:
                binding.icon.setImageResource(R.drawable.nav_bar_scan_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemScanAndPay());
                } else {
                    binding.text.setText(R.string.scanTab);
                }
                break;
            case MENU:
                binding.icon.setImageResource(R.drawable.nav_bar_menu_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemMenu());
                } else {
                    binding.text.setText(R.string.menu);
                }
                break;
            case GIFT_CARD_SCAN:
                // Uses the same icon as SCAN; only the label differs.
                binding.icon.setImageResource(R.drawable.nav_bar_scan_icon);
                if (metaData != null) {
                    binding.text.setText(metaData.getItemScanGiftCards());
                } else {
                    binding.text.setText(R.string.giftCardScanTab);
                }
                break;
        }
    }

    /**
     * Walks the merchant content in list order and returns the first entry whose type equals
     * MobileNavigationBar ignoring case and whose metadata is non-null. A null list, an empty list
     * or no match gives null, which makes init use the bundled strings.
     */
    private ContentData getTabBarContent() {
        List<ContentData> merchantContent = AppSettingsManager.INSTANCE.getMerchantContent();
        if (merchantContent != null) {
            for (ContentData content : merchantContent) {
                if (content.getType() != null && content.getType().equalsIgnoreCase("MobileNavigationBar") && content.getMetaData() != null) {
                    return content;
                }
            }
        }
        return null;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        binding.icon.setSelected(isSelected);
        if (isSelected) {
            binding.text.setTextColor(getResources().getColor(R.color.selected));
            binding.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected));
            binding.alertCircle.setColorFilter(ContextCompat.getColor(getContext(), R.color.selected));
        } else {
            binding.text.setTextColor(getResources().getColor(R.color.unselected));
            binding.icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.unselected));
            binding.alertCircle.setColorFilter(ContextCompat.getColor(getContext(), R.color.unselected));
        }
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public TabType getType() {
        return type;
    }
}
