/*
 * Shows either the user's past orders grouped under month headers or a list of loyalty activities;
 * the constructor flag picks the mode. Data comes from the OrderManager and UserLoyaltyManager
 * singletons through asynchronous Response callbacks. Those callbacks always redraw from the
 * manager's stored list, not from the callback value, using showOrders or showLoyaltyActivities.
 * Each of these reuses or installs a BaseAdapter on the bound list. The binding is created in
 * onCreateView and cleared in onDestroyView, and both render methods check it, because callbacks
 * can arrive after the view is gone. Tapping an order opens the receipt screen, and the
 * AddItemsTaskInterface callbacks drive a progress dialog, error events and checkout.
 */
package com.ixverix.android.cardfreecomponents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.activities.ReceiptActivity;
import com.ixverix.android.cardfreecomponents.databinding.OrderHistoryActivityBinding;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.FavoriteOrdersRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.GoToHomeTabEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.interfaces.AddItemsTaskInterface;
import com.ixverix.android.cardfreecomponents.interfaces.CAFOnHeaderClickListener;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.menu.MenuItem;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.content.MetaData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.user.loyalty.LoyaltyActivity;
import com.ixverix.android.sdk.user.loyalty.LoyaltyActivityDetails;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.squareup.otto.Subscribe;

import java.text.DateFormatSymbols;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CAFOrderHistoryFragment extends CAFFragment implements AddItemsTaskInterface{

    public final static String TAG = "CAFOrderHistoryFragment";
    
    private OrderHistoryActivityBinding binding;
    /**
     * Chooses the mode for this instance's lifetime. It is set only through the constructor, so an
     * instance built with the no-argument constructor shows order history.
     */
    private boolean isLoyaltyActivity = false;
    
    public CAFOrderHistoryFragment(){
        //Defaults order history
    }    
    
    public CAFOrderHistoryFragment(boolean isLoyaltyActivity) {
        this.isLoyaltyActivity = isLoyaltyActivity;
    }
    
    @ Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // attachToRoot is false because the fragment framework attaches the returned root view
        // itself.
        binding = OrderHistoryActivityBinding.inflate(inflater, container, false);
        
        //Setup custom header
        binding.header.setOnHeaderClickListener(this);
        
        // The header title comes from the "MobileNavigationBar" content metadata when it exists,
        // and from string resources otherwise.
        ContentData screenData = getContentData("MobileNavigationBar");
        MetaData metaData = null;
        if (screenData != null) {
            metaData = screenData.getMetaData();
        }

        if (isLoyaltyActivity) {
            if (metaData != null) {
                binding.header.setText(metaData.getItemLoyaltyActivity());
            } else {
                binding.header.setText(getString(R.string.orderHistoryRewardsActivityHeader));
            }

            //Try to use cached data
            List<LoyaltyActivity> loyaltyActivities = UserLoyaltyManager.INSTANCE.getLoyaltyActivities();
            if (loyaltyActivities != null && loyaltyActivities.size() > 0) {
                showLoyaltyActivities(loyaltyActivities);
            } else {
                showProgressDialog();
            }

            UserLoyaltyManager.INSTANCE.retrieveLoyaltyActivities(1000, new Response() {
                @Override
                public void complete(Object value) {
                    hideProgressDialog();
                    showLoyaltyActivities(UserLoyaltyManager.INSTANCE.getLoyaltyActivities());
                }

                @Override
                public void error(Throwable throwable) {
                    hideProgressDialog();

                    //Invalidate current session if required
                    if (throwable instanceof TokenRevokedException) {
                        post(new UserTokenRevokedEvent());
                    }

                    // Show error message
                    if (isAdded() && getContext() != null) {
                        String errorMessage;
                        String errorCode = null;
                        // The server's message and code are used only when the primary error has a
                        // non-empty message. For example, a WebErrorSet whose message is "" posts
                        // the generic string with a null code, and so does any non-WebErrorSet
                        // throwable.
                        if (throwable instanceof WebErrorSet) {
                            WebErrorSet errorSet = (WebErrorSet) throwable;
                            WebError error = errorSet.getPrimaryError();
                            if (error.getMessage() != null && error.getMessage().length() > 0) {
                                errorMessage = error.getMessage();
                                errorCode = error.getCode();
                            } else {
                                errorMessage = getString(R.string.errorGeneric);
                            }
                        } else {
                            errorMessage = getString(R.string.errorGeneric);
                        }
                        post(new ErrorEvent(errorMessage, errorCode));
                    }
                }
            });
        } else{
            // Order history mode loads nothing here; its loading happens in onResume so it reruns
            // each time the fragment resumes.
            if (metaData != null) {
                binding.header.setText(metaData.getItemOrderHistory());
            } else {
                binding.header.setText(getString(R.string.orderHistoryHeader));
            }
        }
    
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!isLoyaltyActivity) {
            // The network is hit only when the manager reports its history as stale. Otherwise the
            // cached list is drawn without showing a progress dialog.
            if (OrderManager.INSTANCE.isOrderHistoryStale()) {
                showProgressDialog();
                OrderManager.INSTANCE.retrieveOrderHistory(10, new Response() {
                    @Override
                    public void complete(Object result) {
                        hideProgressDialog();
                        showOrders(OrderManager.INSTANCE.getOrderHistory());
                    }

                    @Override
                    public void error(Throwable e) {
                        hideProgressDialog();

                        //Invalidate current session if required
                        if (e instanceof TokenRevokedException) {
                            post(new UserTokenRevokedEvent());
                        }

                        // Show error message
                        if (isAdded() && getContext() != null) {
                            String errorMessage;
                            String errorCode = null;
                            if (e instanceof WebErrorSet) {
                                WebErrorSet errorSet = (WebErrorSet) e;
                                WebError error = errorSet.getPrimaryError();
                                if (error.getMessage() != null && error.getMessage().length() > 0) {
                                    errorMessage = error.getMessage();
                                    errorCode = error.getCode();
                                } else {
                                    errorMessage = getString(R.string.errorGeneric);
                                }
                            } else {
                                errorMessage = getString(R.string.errorGeneric);
                            }
                            post(new ErrorEvent(errorMessage, errorCode));
                        }
                    }
                });
            } else {
                showOrders(OrderManager.INSTANCE.getOrderHistory());
            }
        } else {
            // In loyalty mode each resume refreshes the list quietly, with no progress dialog, and
            // the error callback does nothing.
            UserLoyaltyManager.INSTANCE.retrieveLoyaltyActivities(1000, new Response() {
                @Override
                public void complete(Object value) {
                    showLoyaltyActivities(UserLoyaltyManager.INSTANCE.getLoyaltyActivities());
                }

                @Override
                public void error(Throwable throwable) {
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        //If refreshing loyalty activities
        if (!hidden && isLoyaltyActivity) {
            UserLoyaltyManager.INSTANCE.retrieveLoyaltyActivities(1000, new Response() {
                @Override
                public void complete(Object value) {
                    showLoyaltyActivities(UserLoyaltyManager.INSTANCE.getLoyaltyActivities());
                }

                @Override
                public void error(Throwable throwable) {
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        //Ensure that the binding gets nullified if there is an instance
        binding = null;
    }

    /**
     * A null list or a destroyed view leaves the list untouched. If a loyalty adapter is already
     * installed, its data is swapped and notified rather than a new adapter being set.
     */
    private void showLoyaltyActivities(List<LoyaltyActivity> overrideActivities) {
        List<LoyaltyActivity> activities = overrideActivities;

        if (activities != null && binding != null) {
            if (binding.orderHistoryList.getAdapter() instanceof LoyaltyActivitiesAdapter) {
                LoyaltyActivitiesAdapter adapter = (LoyaltyActivitiesAdapter) binding.orderHistoryList.getAdapter();
                adapter.setActivities(activities);
            } else {
                LoyaltyActivitiesAdapter adapter = new LoyaltyActivitiesAdapter(activities);
                binding.orderHistoryList.setAdapter(adapter);
            }
        }
    }

    private void showOrders(List<Order> overrideOrders) {
        List<Order> orderHistory = overrideOrders;

        if (orderHistory != null && binding != null) {
            // Builds a flat list in which header wrappers, holding only a date, sit in front of
            // the wrappers for that month's orders.
            ArrayList<OrderHistoryWrapper> wrappedOrders = new ArrayList<>();
            
            //Start with no month so the first order always gets a month header
            int prevMonth = -1;
            for(Order order : orderHistory){
                // The key is year*12+month from the Date getters (year since 1900, month 0 to 11).
                // For example, March 2024 gives 124*12+2 = 1490 and April 2024 gives 1491. A
                // header is added whenever the key differs from the previous order's key, so a
                // month appearing in two separate runs gets two headers.
                if(prevMonth != order.getOrderDate().getYear() * 12 + order.getOrderDate().getMonth()){
                    wrappedOrders.add(new OrderHistoryWrapper(order.getOrderDate()));
                }

                wrappedOrders.add(new OrderHistoryWrapper(order));
                prevMonth = order.getOrderDate().getYear() * 12 + order.getOrderDate().getMonth();

                // Sets the favorite nickname on the Order object itself before the adapter reads
                // it for the favorite badge.
                setNickname(order);
            }

            if(binding.orderHistoryList.getAdapter() instanceof OrderHistoryAdapter){
                OrderHistoryAdapter adapter = (OrderHistoryAdapter) binding.orderHistoryList.getAdapter();
                adapter.setOrderHistory(wrappedOrders);
            } else{
                OrderHistoryAdapter adapter = new OrderHistoryAdapter(wrappedOrders);
                binding.orderHistoryList.setAdapter(adapter);
            }
        }
    }

    /**
     * Holds exactly one of order or date: the order constructor leaves date null and the date
     * constructor leaves order null. The adapter treats a null order as a month header row.
     */
    private static class OrderHistoryWrapper {
        Order order;
        Date date;
        
        public OrderHistoryWrapper(Order order) {
            this.order = order;
        }
        
        public OrderHistoryWrapper(Date date){
            this.date = date;
        }
        
        public Order getOrder(){
            return this.order;
        }
        
        public Date getDate(){
            return this.date;
        }
    }

    /**
     * Draws one row per loyalty activity, with a title, a primary achievement line and a variable
     * number of left and right detail lines.
     */
    private class LoyaltyActivitiesAdapter extends BaseAdapter{

        private List<LoyaltyActivity> activities;

        public LoyaltyActivitiesAdapter(List<LoyaltyActivity> activities) {
            this.activities = activities;
        }

        /**
         * Keeps the given list reference without copying it, then notifies the list view to
         * redraw.
         */
        public void setActivities(List<LoyaltyActivity> activities){
            this.activities = activities;
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return (activities != null) ? activities.size() : 0;
        }

        @Override
        public LoyaltyActivity getItem(int position) {
            return (activities != null) ? activities.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            final LayoutInflater inflater = getLayoutInflater();

            // A new row is inflated only when there is no recycled view. The ViewHolder
            // constructor stores itself in the view's tag, so its return value is not needed here.
            if (convertView == null) {
                view = inflater.inflate(R.layout.loyalty_activity_item, parent, false);
                new ViewHolder(view);
            } else {
                view = convertView;
            }

            LoyaltyActivity activity = getItem(position);

            if(activity != null){
                ViewHolder viewHolder = (ViewHolder) view.getTag();

                // A null title hides the view, so a recycled row never shows a previous activity's
                // title.
                if (activity.getTitle() != null) {
                    viewHolder.title.setText(activity.getTitle());
                    viewHolder.title.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.title.setVisibility(View.GONE);
                }

                if (activity.getPrimaryAchievement() != null) {
                    LoyaltyActivityDetails primaryAchievementDetails = activity.getPrimaryAchievement();
                    viewHolder.primaryAchievement.setText(primaryAchievementDetails.getContent());
                    // The appearance string maps case-insensitively: "Body" to medium1, "Special1"
                    // to primary1 and "Special2" to tertiary. Any other value leaves the current
                    // text color as it is.
                    if (primaryAchievementDetails.getAppearance().equalsIgnoreCase("Body")) {
                        viewHolder.primaryAchievement.setTextColor(getResources().getColor(R.color.medium1));
                    } else if (primaryAchievementDetails.getAppearance().equalsIgnoreCase("Special1")) {
                        viewHolder.primaryAchievement.setTextColor(getResources().getColor(R.color.primary1));
                    } else if (primaryAchievementDetails.getAppearance().equalsIgnoreCase("Special2")) {
                        viewHolder.primaryAchievement.setTextColor(getResources().getColor(R.color.tertiary));
                    }
                    viewHolder.primaryAchievement.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.primaryAchievement.setVisibility(View.GONE);
                }

                // The details container is shown when either side has at least one entry. It is
                // emptied first because a recycled row still holds the previous activity's detail
                // rows.
                if ((activity.getLeftDetails() != null && activity.getLeftDetails().size() > 0)
                    || (activity.getRightDetails() != null && activity.getRightDetails().size() > 0)) {
                    viewHolder.detailsContainer.setVisibility(View.VISIBLE);
                    viewHolder.detailsContainer.removeAllViews();

                    int leftCount = (activity.getLeftDetails() != null) ? activity.getLeftDetails().size() : 0;
                    int rightCount = (activity.getRightDetails() != null) ? activity.getRightDetails().size() : 0;

                    // One row is made per index up to the longer side. For example, 3 left and 1
                    // right details give 3 rows, and rows 2 and 3 keep their layout's default text
                    // on the right.
                    for (int i = 0; i < Math.max(leftCount, rightCount); i++) {
                        View row = inflater.inflate(R.layout.loyalty_activity_details_item, viewHolder.detailsContainer, false);
                        TextView left = row.findViewById(R.id.left);
                        TextView right = row.findViewById(R.id.right);

                        if (i < leftCount) {
                            LoyaltyActivityDetails details = activity.getLeftDetails().get(i);
                            // A null entry leaves that side of the row at its layout default.
                            if (details != null) {
                                left.setText(details.getContent());
                                if (details.getAppearance().equalsIgnoreCase("Body")) {
                                    left.setTextColor(getResources().getColor(R.color.medium1));
                                } else if (details.getAppearance().equalsIgnoreCase("Special1")) {
                                    left.setTextColor(getResources().getColor(R.color.primary1));
                                } else if (details.getAppearance().equalsIgnoreCase("Special2")) {
                                    left.setTextColor(getResources().getColor(R.color.tertiary));
                                }
                            }
                        }

                        if (i < rightCount) {
                            LoyaltyActivityDetails details = activity.getRightDetails().get(i);
                            if (details != null) {
                                right.setText(details.getContent());
                                if (details.getAppearance().equalsIgnoreCase("Body")) {
                                    right.setTextColor(getResources().getColor(R.color.medium1));
                                } else if (details.getAppearance().equalsIgnoreCase("Special1")) {
                                    right.setTextColor(getResources().getColor(R.color.primary1));
                                } else if (details.getAppearance().equalsIgnoreCase("Special2")) {
                                    right.setTextColor(getResources().getColor(R.color.tertiary));
                                }
                            }
                        }

                        viewHolder.detailsContainer.addView(row);
                    }
                } else {
                    viewHolder.detailsContainer.setVisibility(View.GONE);
                }
            }

            return view;
        }

        /**
         * Caches the three child views of a loyalty row and attaches itself to the row's tag for
         * reuse.
         */
        private class ViewHolder{
            TextView title;
            TextView primaryAchievement;
            LinearLayout detailsContainer;

            public ViewHolder(View view){
                title = view.findViewById(R.id.title);
                primaryAchievement = view.findViewById(R.id.primaryAchievement);
                detailsContainer = view.findViewById(R.id.detailsContainer);

                view.setTag(this);
            }
        }
    }
    
    /**
     * Serves two row kinds from the wrapper list: order rows, and month header rows whose text
     * includes the month's order count.
     */
    private class OrderHistoryAdapter extends BaseAdapter{

        private List<OrderHistoryWrapper> orderHistoryWrapped;
        /**
         * Maps a label such as "March 2024" to the number of orders in that month. Header rows
         * look it up with a label built the same way.
         */
        private HashMap<String,Integer> countPerMonth = new HashMap<>();

        private static final int TYPE_ORDER = 0;
        private static final int TYPE_MONTH = 1;
        
        public OrderHistoryAdapter(List<OrderHistoryWrapper> orderHistoryWrapped){
            setOrderHistory(orderHistoryWrapped);
        }
        
        @Override
        public int getCount() {
            return (orderHistoryWrapped != null) ? orderHistoryWrapped.size() : 0;
        }

        /**
         * Copies the given wrappers into a new list and rebuilds the month counts from scratch.
         * For example, two March 2024 orders and one April 2024 order give {"March 2024": 2,
         * "April 2024": 1}.
         */
        void setOrderHistory(List<OrderHistoryWrapper> wrappedOrders){
            orderHistoryWrapped = new ArrayList<>();
            orderHistoryWrapped.addAll(wrappedOrders);

            //Count the number of orders for making the headers
            countPerMonth.clear();
            for (OrderHistoryWrapper wrapper : orderHistoryWrapped) {
                if (wrapper.getOrder() != null) {
                    // The label uses month names from the default locale plus year+1900. The
                    // header row builds its label the same way, so the lookup keys match.
                    String temp = new DateFormatSymbols().getMonths()[wrapper.getOrder().getOrderDate().getMonth()] + " " + (wrapper.getOrder().getOrderDate().getYear() + 1900);
                    if (countPerMonth.containsKey(temp)) {
                        int count = countPerMonth.get(temp);
                        if (count == 0) {
                            countPerMonth.put(temp, 1);
                        } else {
                            count++;
                            countPerMonth.put(temp, count);
                        }
                    } else {
                        countPerMonth.put(temp, 1);
                    }
                }
            }
            
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // A wrapper with no order is a month header.
            if (orderHistoryWrapped.get(position).getOrder() != null){
                return TYPE_ORDER;
            } else {
                return TYPE_MONTH;
            }
        }
        
        @Override
        public OrderHistoryWrapper getItem(int position) {
            return (orderHistoryWrapped != null) ? orderHistoryWrapped.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final LayoutInflater inflater = getLayoutInflater();
            OrderHistoryWrapper wrapper = getItem(position);

            if (getItemViewType(position) == TYPE_ORDER) {

                // Each order row is inflated fresh and gets its own ViewHolder through the tag.
                View view = inflater.inflate(R.layout.order_history_item, parent, false);
                new ViewHolder(view);

                ViewHolder viewHolder = (ViewHolder) view.getTag();

                Order order = wrapper.getOrder();

                Date orderTime = order.getOrderDate();
                Date currentTime = Calendar.getInstance().getTime();

                SimpleDateFormat orderDateFormat = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                SimpleDateFormat orderDateToDay = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());

                // Today means the same month, day of month and year as the current time in the
                // default time zone. It shows as "TODAY at 3:05PM" from the "h:mmaa" pattern; any
                // other day shows as "ON 03/14/2024".
                if (orderTime.getMonth() == currentTime.getMonth() && orderTime.getDate() == currentTime.getDate() && orderTime.getYear() == currentTime.getYear()) {
                    viewHolder.time.setText(String.format("TODAY at %s", orderDateFormat.format(orderTime)));
                    viewHolder.time.setTextColor(getResources().getColor(R.color.medium1, null));
                } else {
                    viewHolder.time.setText(String.format("ON %s", orderDateToDay.format(orderTime)));
                    viewHolder.time.setTextColor(getResources().getColor(R.color.medium1, null));
                }

                // A null ticket number is formatted as an empty string.
                viewHolder.orderNumber.setText(String.format(getResources().getString(R.string.orderDetailsNumber), (order.getTicketNumber() != null) ? order.getTicketNumber() : ""));
                // The amount is total + shipment fee + tip. Delivery orders that have delivery
                // data also add the delivery fee and delivery tip, so total 10, shipment 0, tip 1,
                // delivery fee 2 and delivery tip 1 show as 14.
                if (order.getFulfillmentType().equalsIgnoreCase("Delivery") && order.getDeliveryData() != null) {
                    viewHolder.amountPaid.setText(String.format(getString(R.string.priceFormatString),
                        order.getTotal() + order.getShipmentFee() + order.getTip()
                                       + order.getDeliveryData().getFee() + order.getDeliveryData().getTip()));

                } else {
                    viewHolder.amountPaid.setText(String.format(getString(R.string.priceFormatString),
                        order.getTotal() + order.getShipmentFee() + order.getTip()));
                }

                // Each row keeps its own Order in its listener, so a tap opens that order's
                // receipt.
                view.setOnClickListener(new RowClickListener(order));

                // Sums the quantities, not the number of lines. For example, quantities 2 and 1
                // give 3, and "s" is added to the item string when the total is above 1. With no
                // items the text view keeps its layout default.
                List<MenuItem> items = order.getItems();
                if (items != null && items.size() > 0) {
                    int quantity = 0;
                    for (MenuItem item : items) {
                        quantity += item.getQuantity();
                    }
                    StringBuilder str = new StringBuilder(getResources().getString(R.string.item));
                    if (quantity > 1) {
                        str.append("s");
                    }
                    viewHolder.itemCount.setText(MessageFormat.format("{0} {1}", quantity, str.toString()));
                }

                // The favorite badge needs the client feature flag and a non-empty nickname;
                // otherwise it is hidden.
                if (!CAFApplication.getInstance().getClientConfiguration().isFavoriteOrdersEnabled()
                    || order.getNickname() == null
                    || order.getNickname().length() <= 0) {
                    viewHolder.favoriteLayout.setVisibility(View.GONE);
                } else {
                    viewHolder.favoriteName.setText(order.getNickname());
                    viewHolder.favoriteLayout.setVisibility(View.VISIBLE);
                }
                return view;
            } else{
                View monthView = inflater.inflate(R.layout.order_history_month, parent, false);
                
                // Builds the same month label as setOrderHistory and shows its count, for example
                // "March 2024 (2)".
                String date = new DateFormatSymbols().getMonths()[wrapper.getDate().getMonth()] + " " + (wrapper.getDate().getYear() + 1900);
                TextView monthTextView = monthView.findViewById(R.id.monthText);
                monthTextView.setText(String.format(Locale.getDefault(),"%s (%d)", date,countPerMonth.get(date)));
                return monthView;
            }
        }
    }

    /**
     * Copies the nickname from the favorite with the same order id, or sets it to null when none
     * matches, so an order that is no longer a favorite loses its old nickname. When the feature
     * is off or favorites are null, the order is left unchanged.
     */
    private void setNickname(Order order) {
        if (!CAFApplication.getInstance().getClientConfiguration().isFavoriteOrdersEnabled()
                || order == null || OrderManager.INSTANCE.getFavoriteOrders() == null) {
            return;
        }

        for (Order favorite : OrderManager.INSTANCE.getFavoriteOrders()) {
            if (order.getOrderId() != null && order.getOrderId().equals(favorite.getOrderId())) {
                order.setNickname(favorite.getNickname());
                return;
            }
        }

        order.setNickname(null);
    }

    /**
     * Caches the child views of an order row and stores itself in the view's tag.
     */
    private static class ViewHolder{
        private final LinearLayout favoriteLayout;
        private final TextView favoriteName;
        private final TextView time;
        private final TextView orderNumber;
        private final TextView amountPaid;
        private final TextView itemCount;

        private ViewHolder(View v){
            favoriteLayout = v.findViewById(R.id.isFavoriteLayout);
            favoriteName = v.findViewById(R.id.favoriteOrderName);
            time = v.findViewById(R.id.time);
            orderNumber = v.findViewById(R.id.orderNumber);
            amountPaid = v.findViewById(R.id.amountPaid);
            itemCount = v.findViewById(R.id.itemCount);
            v.setTag(this);
        }
    }

    /**
     * Passes only the order id to the receipt screen, along with two fixed flags about pickup
     * information.
     */
    private void showReceipt(Order order){
        if(order != null){
            Intent intent = new Intent(getActivity(), ReceiptActivity.class);
            intent.putExtra("orderId", order.getOrderId());
            intent.putExtra("shouldShowPickUpInfo", true);
            intent.putExtra("shouldShowPickUpWhen", false);
            startActivity(intent);
        }
    }
    
    private class RowClickListener implements View.OnClickListener{
        
        private final Order order;
        
        public RowClickListener(Order order){
            this.order = order;
        }
        
        @Override
        public void onClick(View v) {
            showReceipt(order);
        }
    }

    /**
     * After a 300 ms delay on a Handler bound to the calling thread's looper, switches the header
     * to a back-button style and replaces its click listener. The view may have been destroyed
     * during the delay, so a null binding ends the work.
     */
    public void showBackButton() {
        //Switch the header to show a back button
        new Handler().postDelayed(() -> {
            if (binding == null) {
                return;
            }
            binding.header.setType(1);
            binding.header.setOnHeaderClickListener(new CAFOnHeaderClickListener(){
                @Override
                public void onHeaderButtonClick(int buttonId) {
                    if(getActivity() != null) {
                        // The back button finishes the host activity instead of popping this
                        // fragment.
                        getActivity().finish();
                    }
                }

                @Override
                public void onHeaderIconClick(int iconId) {
                    // The "move-account-screen" app setting picks the tab. A value equal to
                    // "true", in any case, posts tab index 3; a missing setting or missing app
                    // settings count as "" and post index 0.
                    AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();

                    String move_account;

                    if(null != appSettings && null != appSettings.getResourceFromKey("move-account-screen")){
                         move_account = appSettings.getResourceFromKey("move-account-screen");
                    }else{
                         move_account = "";
                    }

                    if(!move_account.equalsIgnoreCase("true")){
                        post(new GoToHomeTabEvent(getActivity(), 0));
                    }else {
                        post(new GoToHomeTabEvent(getActivity(), 3));
                    }
                }

                @Override
                public void onHeaderTitleClick() {
                    //No action
                }
            });
        },300);
    }

    /**
     * When favorites arrive from the event bus, the order list is rebuilt so that setNickname can
     * apply the new nicknames. Loyalty mode ignores the event.
     */
    @Subscribe
    public void onFavoriteOrdersRetrievedEvent(FavoriteOrdersRetrievedEvent event) {
        if (!isLoyaltyActivity) {
            showOrders(OrderManager.INSTANCE.getOrderHistory());
        }
    }

    /**
     * The add-items task shows the progress dialog before it runs.
     */
    @Override
    public void onPreExecute() {
         showProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        //Invalidate current session if required
        if (e instanceof TokenRevokedException) {
            hideProgressDialog();
            post(new UserTokenRevokedEvent());
        }

        // Show error message
        if (isAdded() && getContext() != null) {
            String errorMessage;
            String errorCode = null;
            // Uses the same message choice as the fetch callbacks: a non-empty primary error
            // message with its code, else the generic string with a null code.
            if (e instanceof WebErrorSet) {
                WebErrorSet errorSet = (WebErrorSet) e;
                WebError error = errorSet.getPrimaryError();
                if (error.getMessage() != null && error.getMessage().length() > 0) {
                    errorMessage = error.getMessage();
                    errorCode = error.getCode();
                } else {
                    errorMessage = getString(R.string.errorGeneric);
                }
            } else {
                errorMessage = getString(R.string.errorGeneric);
            }
            post(new ErrorEvent(errorMessage, errorCode));
        }
    }

    /**
     * Hides the progress dialog and announces that the active order was retrieved, whether or not
     * the task succeeded. Success continues to checkout; error codes 0 and 1 post the generic
     * error with an empty code, and any other code posts nothing.
     */
    @Override
    public void onPostExecute(boolean success, int errorCode) {
        hideProgressDialog();
        post(new ActiveOrderRetrievedEvent());
        //Check if no errors
        if (success) {
            onCheckoutClick();
        } else {
            switch (errorCode) {
                case 0:
                case 1:
                    post(new ErrorEvent(getString(R.string.errorGeneric), ""));
                    break;
                default:
                    break;
            }
        }
    }
}
