/*
 * Hosts one fragment chosen by the integer type extra. That fragment is a store map in one of
 * three request modes, an order history fragment built with false or true, or credit card details.
 * The bundle under ARGS_KEY becomes the fragment's arguments. A new intent re-runs the whole setup
 * and replaces the shown fragment. The type also decides back-button handling and whether the
 * checkout icon shows.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.content.Intent;
import android.os.Bundle;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.ContainerActivityBinding;
import com.ixverix.android.cardfreecomponents.fragments.CAFCreditCardDetailsFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFMapFragment;
import com.ixverix.android.cardfreecomponents.fragments.CAFOrderHistoryFragment;

public class ContainerActivity extends CAFActivity {
    /**
     * Intent extra keys read by create().
     */
    public static final String TYPE_KEY                 = "type";
    public static final String ARGS_KEY                 = "args";
    public static final String CHANGE_STORE_REQUEST     = "changeStoreRequest";
    public static final String SELECT_FAV_STORE_REQUEST = "selectFavStoreRequest";
    public static final String DELIVERY_ETA_KEY         = "deliveryEta";
    public static final String SELECTED_FAV_STORE_KEY   = "selectedFavStore";
    public static final String IS_ENROLLING_KEY   = "isEnrolling";

    /**
     * Values accepted for the TYPE_KEY extra.
     */
    public static final int MAP_TYPE               = 0;
    public static final int ORDER_HISTORY_TYPE     = 2;
    public static final int CREDIT_CARD_DETIALS_TYPE = 3;
    public static final int LOYALTY_ACTIVITY_TYPE = 4;

    private int type;

    @Override
    public void create(Bundle savedInstanceState) {
        // A missing type defaults to -1, which matches no case, so no fragment is added and the
        // container stays empty.
        type = getIntent().getIntExtra(TYPE_KEY, -1);

        ContainerActivityBinding binding = ContainerActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        CAFFragment fragment = null;
        switch (type){
            case MAP_TYPE:
                // Change-store takes precedence over favourite selection. With neither flag set,
                // the map opens for plain store selection.
                if(getIntent().getBooleanExtra(CHANGE_STORE_REQUEST, false)){
                    fragment = new CAFMapFragment(CAFMapFragment.MAP_REQUEST.IS_CHANGING_STORE);
                } else if(getIntent().getBooleanExtra(SELECT_FAV_STORE_REQUEST, false)){
                    fragment = new CAFMapFragment(CAFMapFragment.MAP_REQUEST.IS_SELECT_FAV);
                    // In favourite mode only, the optional preselected store id and the enrolling
                    // flag (false when absent) are passed to the map.
                    String storeId = getIntent().getStringExtra(SELECTED_FAV_STORE_KEY);
                    if(storeId != null){
                        ((CAFMapFragment) fragment).setSelectedFavStore(storeId);
                    }
                    boolean isEnrolling = getIntent().getBooleanExtra(IS_ENROLLING_KEY, false);
                    ((CAFMapFragment) fragment).setIsEnrolling(isEnrolling);
                } else {
                    fragment = new CAFMapFragment(CAFMapFragment.MAP_REQUEST.IS_SELECT_STORE);
                }
                break;
            case ORDER_HISTORY_TYPE:
                fragment = new CAFOrderHistoryFragment(false);
                ((CAFOrderHistoryFragment)fragment).showBackButton();
                break;
            case LOYALTY_ACTIVITY_TYPE:
                fragment = new CAFOrderHistoryFragment(true);
                ((CAFOrderHistoryFragment)fragment).showBackButton();
                break;
            case CREDIT_CARD_DETIALS_TYPE:
                // The args bundle goes both into this constructor and into setArguments below.
                fragment = new CAFCreditCardDetailsFragment(getIntent().getBundleExtra(ARGS_KEY), false);
                break;
            default:
                break;
        }

        if(fragment != null) {
            fragment.setArguments(getIntent().getBundleExtra(ARGS_KEY));
            // replace() swaps out any fragment already in the container, which matters when
            // onNewIntent re-runs create(). The state-loss variant does not fail if state was
            // already saved.
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "").commitAllowingStateLoss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is set before create() so that create() reads the new extras.
        setIntent(intent);
        create(null);
    }

    @Override
    public void onBackPressed() {
        if(type == MAP_TYPE) {
            // result code reported when the map is left with the back button
            setResult(3);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        // The icon is hidden for the map and credit card screens and shown for every other type,
        // including the -1 default.
        return (type != MAP_TYPE && type != CREDIT_CARD_DETIALS_TYPE);
    }
}
