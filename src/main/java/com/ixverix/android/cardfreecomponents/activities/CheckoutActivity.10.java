package com.ixverix.android.cardfreecomponents.activities;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bumptech.glide.request.target.Target;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.databinding.CheckoutActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.MessageEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.OrderDetailsFragment;
import com.ixverix.android.cardfreecomponents.glide.GlideApp;
import com.ixverix.android.cardfreecomponents.interfaces.CAFTextValidator;
import com.ixverix.android.cardfreecomponents.util.AnalyticsUtility;
import com.ixverix.android.cardfreecomponents.util.ImageUtil;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.Coupon;
import com.ixverix.android.sdk.cart.offer.Offer;
import com.ixverix.android.sdk.cart.order.Currency;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.cart.order.ShippingMethod;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.user.UserManager;
import com.ixverix.android.sdk.user.loyalty.ConversionThreshold;
import com.ixverix.android.sdk.user.loyalty.Loyalty;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.material.internal.CheckableImageButton;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class CheckoutActivity extends CAFActivity implements CAFTextValidator {

    private CheckoutActivityBinding binding;

    private Order order;

    /**
     * Items are either Offer or ConversionThreshold. getView treats anything that is not an Offer
     * as a ConversionThreshold, so any other element type fails on the cast.
     */
    private class OffersAdapter<T> extends BaseAdapter {

        private List<T> offers;

        private Currency currency;

        public OffersAdapter(List<T> offers) {
            this.offers = offers;

            // The ledger currency is read once, when the adapter is built. A loyalty change after
            // that is not seen until a new adapter is created.
            Loyalty loyalty = UserLoyaltyManager.INSTANCE.getLoyalty();
            if (loyalty != null && loyalty.getPrimaryLedger() != null) {
                currency = loyalty.getPrimaryLedger().getCurrency();
            }
            else {
                currency = null;
            }
        }

        /**
         * Returns the ledger's short name in upper case, or the generic points label when there is
         * no ledger currency.
         */
        private String getCurrencyStr(boolean isPlural) {
            String str;
            if (currency != null) {
                str = isPlural? currency.getPluralShortName() : currency.getShortName();
                str = str.toUpperCase();
            }
            else {
                str = getString(R.string.loyaltyPointsFlag);
            }

            return str;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return offers != null ? offers.size(): 0;
        }

        @Override
        public T getItem(int position) {
            return offers != null ? offers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.checkout_offer_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            }
            else {
                // The ViewHolder was stored as the tag when the row was first inflated.
                viewHolder = (ViewHolder)convertView.getTag();
            }

            Offer offer;
            ConversionThreshold threshold;
            if (getItem(position) instanceof Offer) {
                offer = (Offer)getItem(position);
                threshold = null;
                viewHolder.points.setVisibility(View.GONE);
            }
            else {
                threshold = (ConversionThreshold)getItem(position);
                if (threshold != null) {
                    offer = threshold.getRewardOffer();
                    viewHolder.points.setVisibility(View.VISIBLE);
                    // The cost is truncated to an int for display. A cost of 250.0 shows "250"
                    // with the plural name, while only exactly 1.0 takes the singular. A cost of
                    // 0.5 shows "0" with the plural name.
                    viewHolder.points.setText(String.format(Locale.US, "%d %s", (int)threshold.getCost(), getCurrencyStr(threshold.getCost() != 1.0)));
                }
                else {
                    offer = null;
                }
            }

            // Title and images come from the wrapped offer when there is one.
            Offer displayOffer = offer;
            // The title, coupons and images come from displayOffer, but the expiration and click
            // listeners below still use the outer offer.
            if (offer != null && offer.getOffer() != null) {
                displayOffer = offer.getOffer();
            }

            if (displayOffer != null) {
                viewHolder.title.setText(displayOffer.getTitle());

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M/d/yyyy", Locale.getDefault());

                if (offer.getEndDate() != null) {
                    viewHolder.expiration.setVisibility(View.VISIBLE);
                    viewHolder.expiration.setText(String.format(getString(R.string.checkoutOffersListExpirationFormatString), simpleDateFormat.format(offer.getEndDate())));
                }
                else {
                    viewHolder.expiration.setVisibility(View.GONE);
                }

                // Redeem is enabled only when user data exists and its account status is "active",
                // ignoring case. Rows are recycled, so both branches must set the enabled state.
                if (UserManager.INSTANCE.getUserData() == null || !UserManager.INSTANCE.getUserData().getAccountStatus().equalsIgnoreCase("active")) {
                    viewHolder.redeemButton.setEnabled(false);
                }
                else {
                    viewHolder.redeemButton.setEnabled(true);
                }

                String imageUrl = null;
                if (displayOffer.getCoupons() != null && displayOffer.getCoupons().size() > 0) {

                    String defaultUrl = null;

                    // A "loyaltyRewardTier" coupon image wins over an "app" one. If a channel
                    // appears more than once, the last coupon in the list is used.
                    for (Coupon coupon : displayOffer.getCoupons()) {

                        if (coupon.getChannelName().equals("loyaltyRewardTier")) {
                            imageUrl = coupon.getImageUrl();
                        }
                        else if (coupon.getChannelName().equals("app")) {
                            defaultUrl = coupon.getImageUrl();
                        }
                    }

                    if (imageUrl == null) {
                        imageUrl = defaultUrl;
                    }
                }

                // Glide is not started for a destroyed activity, and the image is loaded at its
                // source size. An invalid or missing URL hides the image view, so a recycled row
                // does not show a stale picture.
                if (imageUrl != null && URLUtil.isValidUrl(imageUrl) && !isDestroyed()) {
                    viewHolder.image.setVisibility(View.VISIBLE);
                    ImageUtil.loadRequestInto(ImageUtil.loadImage(GlideApp.with(CheckoutActivity.this), imageUrl)
                            .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL), viewHolder.image);
                }
                else {
                    viewHolder.image.setVisibility(View.GONE);
                }

                // Threshold rows hand the threshold itself to the listeners, so redeeming goes
                // through the threshold overload of addOfferToOrder.
                if (threshold != null) {
                    viewHolder.redeemButton.setOnClickListener(new OnRedeemClickListener<>(threshold));
                    convertView.setOnClickListener(new OnRowClickListener<>(threshold));
                }
                else {
                    viewHolder.redeemButton.setOnClickListener(new OnRedeemClickListener<>(offer));
                    convertView.setOnClickListener(new OnRowClickListener<>(offer));
                }
            }

            return convertView;
        }

        private class ViewHolder {
            TextView title;
            TextView expiration;
            TextView redeemButton;
            ImageView image;
            TextView points;

            ViewHolder(View convertView) {
                title = (TextView)convertView.findViewById(R.id.title);
                expiration = (TextView)convertView.findViewById(R.id.expiration);
                redeemButton = (TextView)convertView.findViewById(R.id.redeem);
                image = (ImageView)convertView.findViewById(R.id.image);
                points = (TextView)convertView.findViewById(R.id.points);
                convertView.setTag(this);
            }
        }

        private class OnRedeemClickListener<T> implements View.OnClickListener {

            private final T offer;

            public OnRedeemClickListener(T offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View v) {

                // The dialog is shown before the active-order check. Each response callback hides
                // it again.
                showProgressDialog();

                if (OrderManager.INSTANCE.getActiveOrder() != null) {

                    Response response = new Response() {

                        @Override
                        public void complete(Object ordr) {
                            // On success both offer lists are hidden, and
                            // ActiveOrderRetrievedEvent is posted so other views reload the
                            // updated order.
                            hideProgressDialog();

                            binding.offersContainer.setVisibility(View.GONE);
                            binding.unlockedRewardsContainer.setVisibility(View.GONE);

                            post(new ActiveOrderRetrievedEvent());

                            post(new MessageEvent(0, getString(R.string.checkoutOfferAppliedMessage), null));
                        }

                        @Override
                        public void error(Throwable error) {
                            hideProgressDialog();

                            // A revoked token still falls through and posts an ErrorEvent as well.
                            if (error instanceof TokenRevokedException) {
                                post(new UserTokenRevokedEvent());
                            }

                            String errorDescription = getString(R.string.errorGeneric);
                            String errorCode = null;
                            if (error instanceof WebErrorSet) {
                                WebError firstError = ((WebErrorSet) error).getPrimaryError();

                                // The server's message replaces the generic text only when it is
                                // non-empty. The error code is taken only together with that
                                // message.
                                if (firstError.getMessage() != null && firstError.getMessage().length() > 0) {
                                    errorDescription = firstError.getMessage();
                                    errorCode = firstError.getCode();
                                }
                            }

                            post(new ErrorEvent(errorDescription, errorCode));
                        }
                    };

                    // Apply this offer to the order.
                    if (offer instanceof Offer) {
                        // Analytics is recorded before the request, so it is logged even when
                        // applying the offer fails.
                        AnalyticsUtility.getInstance(getApplicationContext()).selectPromo((Offer) offer);
                        OrderManager.INSTANCE.getActiveOrder().addOfferToOrder((Offer)offer, response);
                    } else if (offer instanceof ConversionThreshold) {
                        AnalyticsUtility.getInstance(getApplicationContext()).selectPromo((ConversionThreshold) offer);
                        OrderManager.INSTANCE.getActiveOrder().addOfferToOrder((ConversionThreshold)offer, response);
                    }
                }
            }
        }

        private class OnRowClickListener<T> implements View.OnClickListener {

            private T offer;

            public OnRowClickListener(T offer) {
                this.offer = offer;
            }

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(CheckoutActivity.this, OfferDetailsActivity.class);
                try {
                    // Offers go under the "data" extra and thresholds under "threshold". If
                    // serialization fails, the activity still starts without either extra.
                    if (offer instanceof Offer) {
                        intent.putExtra("data", LoganSquare.serialize(offer));
                    }
                    else {
                        intent.putExtra("threshold", LoganSquare.serialize(offer));
                    }
                }
                catch (IOException ex) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to serialize Offer", ex);
                }

                // The details screen is started with request code 7.
                startActivityForResult(intent, 7);
            }
        }
    }

    /**
     * selected is an index into shippingMethods, and -1 means no method is chosen.
     */
    private class ShippingMethodsAdapter extends BaseAdapter {

        private final List<ShippingMethod> shippingMethods;

        private int selected = -1;

        public ShippingMethodsAdapter(List<ShippingMethod> shippingMethods) {
            this.shippingMethods = shippingMethods;

            // Look for the default method.
            if (shippingMethods != null) {
                // The first method flagged as default becomes the initial selection. If none is
                // flagged, nothing is selected and the fee is left unchanged.
                for (int i = 0; i < shippingMethods.size(); ++i) {
                    ShippingMethod shippingMethod = shippingMethods.get(i);
                    if (shippingMethod != null && shippingMethod.getDefault()) {
                        selected = i;
                        break;
                    }
                }
            }

            // Update fee.
            ShippingMethod selectedShippingMethod = getSelectedMethod();
            if (selectedShippingMethod != null) {
                // The constructor writes into order, so order must be set before this adapter is
                // created.
                order.setShipmentFee(selectedShippingMethod.getFee());

                OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                // The order details fragment may not be attached yet. The order's own fee is set
                // either way.
                if (orderDetailsFragment != null) {
                    orderDetailsFragment.setShippingFee(selectedShippingMethod.getFee());
                }
            }
        }

        @Override
        public int getCount() {
            return shippingMethods != null ? shippingMethods.size(): 0;
        }

        public ShippingMethod getSelectedMethod() {
            // Assumes selected is still a valid index into the list it was chosen from.
            return shippingMethods != null && selected != -1 ? shippingMethods.get(selected) : null;
        }

        @Override
        public ShippingMethod getItem(int position) {
            return shippingMethods != null ? shippingMethods.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shipping_method_item, parent, false);
                viewHolder = new ViewHolder(convertView);
            }
            else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            ShippingMethod sm = getItem(position);

            if (sm != null) {
                viewHolder.title.setText(sm.getMethodName());
                viewHolder.description.setText(sm.getMethodDescription());

                // Both branches set the check state because rows are recycled.
                if (position == selected) {
                    viewHolder.checkbox.setChecked(true);
                }
                else {
                    viewHolder.checkbox.setChecked(false);
                }

                convertView.setOnClickListener(new OnRowClickListener(position));
            }

            return convertView;
        }

        private class ViewHolder {

            TextView title;
            TextView description;
            CheckableImageButton checkbox;

            ViewHolder(View convertView) {
                title = (TextView)convertView.findViewById(R.id.title);
                description = (TextView)convertView.findViewById(R.id.description);
                checkbox = (CheckableImageButton)convertView.findViewById(R.id.checkbox);
                convertView.setTag(this);
            }
        }

        private class OnRowClickListener implements View.OnClickListener {

            private final int position;

            public OnRowClickListener(int position) {
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // The selection is stored by position, and notifyDataSetChanged then redraws every
                // row so only this one shows as checked.
                selected = position;

                // Update fee.
                ShippingMethod selectedShippingMethod = getSelectedMethod();
                if (selectedShippingMethod != null) {
                    order.setShipmentFee(selectedShippingMethod.getFee());

                    OrderDetailsFragment orderDetailsFragment = (OrderDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.orderContainer);

                    if (orderDetailsFragment != null) {
                        orderDetailsFragment.setShippingFee(selectedShippingMethod.getFee());
                    }
                }

                notifyDataSetChanged();
            }
        }
    }
}
