/*
 * Shows a swipeable pager of the user's gift cards, followed by one final page for adding payment
 * methods, beneath a header whose text comes from settings. The pager is rebuilt on view creation
 * and each time gift cards are retrieved or the user logs in or out. These events arrive through
 * the bus registration handled by the base fragment.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.GiftCardScanFragmentBinding;
import com.ixverix.android.cardfreecomponents.events.GiftCardsRetrievedEvent;
import com.ixverix.android.sdk.events.LoggedInEvent;
import com.ixverix.android.sdk.events.LoggedOutEvent;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.payment.giftcard.GiftCard;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.firebase.database.DatabaseReference;
import com.squareup.otto.Subscribe;

import java.util.Comparator;
import java.util.List;

public class CAFGiftCardScanFragment extends CAFFragment {
    public static final String TAG = "CAFGiftCardScanFragment";
    private static final int LOGIN_REQUEST = 0x1003;

    private boolean isScanAndPay = false;

    private DatabaseReference orderRef;

    private boolean isInit = true;

    private GiftCardScanFragmentBinding binding;

    private TabLayoutMediator tabLayoutMediator;

    public CAFGiftCardScanFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The header text is the navigation-bar content item only when "enable-gift-card-scan" is
        // "true" and that content has metadata; otherwise it is the default single-scan string.
        binding = GiftCardScanFragmentBinding.inflate(getLayoutInflater(), container, false);

        binding.header.setOnHeaderClickListener(this);

        final AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
        String isGiftCardEnabled = "";
        if (appSettings != null && appSettings.getResourceFromKey("enable-gift-card-scan") != null) {
            isGiftCardEnabled = appSettings.getResourceFromKey("enable-gift-card-scan");
        }

        final ContentData headerItem = getContentData("MobileNavigationBar");
        MetaData metaData = null;
        if (headerItem != null) {
            metaData = headerItem.getMetaData();
        }

        if (isGiftCardEnabled != null && isGiftCardEnabled.equalsIgnoreCase("true")) {
            if (metaData != null) {
                binding.header.setText(metaData.getItemScanGiftCards());
            } else {
                binding.header.setText(getString(R.string.singleScanHeader));
            }

        } else {
            binding.header.setText(getString(R.string.singleScanHeader));
        }

        // Fills the pager before the view is returned, so the first frame already shows the pages.
        updateUi();

        return binding.getRoot();
    }

    /**
     * The three subscribers below rebuild the pager; they fire only while the fragment is started,
     * after its view exists.
     */
    @Subscribe
    public void onGiftCardsRetrieved(GiftCardsRetrievedEvent event) {
        updateUi();
    }

    @Subscribe
    public void onLoggedInEvent(LoggedInEvent event) {
        updateUi();
    }

    @Subscribe
    public void onLoggedOutEvent(LoggedOutEvent event) {
        updateUi();
    }

    private void updateUi() {
        // Sorts the returned list in place so that the user's default card comes first.
        final List<GiftCard> giftCards = PaymentManager.INSTANCE.getGiftCards();
        if (giftCards != null) {
            giftCards.sort(new DefaultGiftCardComparator());
        }
        // Keeps ViewPager2 out of the parent's saved state; pages are rebuilt from current data
        // every time instead.
        binding.scanPager.setSaveFromParentEnabled(false);
        // Captures the page before the adapter is replaced and restores it without animation
        // afterwards. For example, staying on page 1 of 3 keeps page 1 after a refresh.
        int currentPage = binding.scanPager.getCurrentItem();
        final PaymentScanAdapter adapter = new PaymentScanAdapter(this, giftCards);
        binding.scanPager.setAdapter(adapter);
        binding.scanPager.setCurrentItem(currentPage, false);
        // The previous mediator is detached and a new one attached on each update. Tabs get no
        // text and serve only as page markers.
        if (tabLayoutMediator != null) {
            tabLayoutMediator.detach();
        }
        tabLayoutMediator = new TabLayoutMediator(binding.tabLayout, binding.scanPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {

            }
        });
        tabLayoutMediator.attach();
        // With no cards there is only the add-payment page, so the tab markers are hidden.
        if (giftCards != null && giftCards.size() >= 1) {
            binding.tabLayout.setVisibility(View.VISIBLE);
        } else {
            binding.tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Serves one page per gift card plus a last page for adding payment methods. For example, two
     * cards give positions 0 and 1 as card pages and position 2 as the add-payment page.
     */
    private class PaymentScanAdapter extends FragmentStateAdapter {

        private static final int GIFT_CARD = 1;
        private static final int MANAGE = 3;

        private List<GiftCard> giftCards;

        public PaymentScanAdapter(@NonNull Fragment fragment, List<GiftCard> giftCards) {
            super(fragment);
            this.giftCards = giftCards;
        }

        public void setGiftCards(List<GiftCard> giftCards) {
            this.giftCards = giftCards;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            int cards = 0;
            if (giftCards != null) {
                cards = giftCards.size();
            }

            // Any position at or beyond the card count is the add-payment page; only negative
            // positions fall back to the default type.
            if (position >= 0 && position < cards) {
                return GIFT_CARD;
            } else if (position >= cards) {
                return MANAGE;
            }
            return super.getItemViewType(position);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (getItemViewType(position) == GIFT_CARD) {
                final GiftCardScanFragment giftCardScanFragment = new GiftCardScanFragment();
                giftCardScanFragment.setGiftCard(giftCards.get(position));
                return giftCardScanFragment;
            }
            final SingleScanAddPaymentMethodsFragment singleScanAddPaymentMethodsFragment = new SingleScanAddPaymentMethodsFragment(true);
            return singleScanAddPaymentMethodsFragment;
        }

        @Override
        public int getItemCount() {
            if (giftCards != null) {
                // The extra 1 counts the add-payment page, so the pager always has at least one
                // page.
                return giftCards.size() + 1;
            }
            return 1;
        }

        @Override
        public boolean containsItem(long itemId) {
            return false;
        }
    }

    /**
     * Puts null entries first, then default cards ahead of non-default ones, and treats all other
     * pairs as equal. List.sort is stable, so [A, B(default), C] becomes [B, A, C].
     */
    private class DefaultGiftCardComparator implements Comparator<GiftCard> {
        @Override
        public int compare(GiftCard o1, GiftCard o2) {
            if (o1 == null && o2 == null) {
                return 0;
            }
            if (o1 == null) {
                return -1;
            }
            if (o2 == null) {
                return 1;
            }
            if (o1.getUsersDefaultCard() == o2.getUsersDefaultCard()) {
                return 0;
            }
            if (o1.getUsersDefaultCard()) {
                return -1;
            }
            return 1;
        }
    }
}
