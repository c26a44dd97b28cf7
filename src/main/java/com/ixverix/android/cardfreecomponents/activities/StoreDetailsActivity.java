/*
 * Shows the details of one store: the store arrives as JSON in the launching intent and is parsed
 * once in create. It then drives the name, address, phone, today's open or closed status, a weekly
 * hours list, amenities, a map marker, the distance from the device's last known location, and
 * which order-mode buttons appear. Today's opening slots are converted from the store's time zone
 * onto device-clock dates and passed to handleStartCloseTime, which sets the isOpen field that
 * later decides the ordering controls. Every order path sets the current store in StoreManager,
 * then finishMaps waits for two store-specific fetches before finishComplete records the chosen
 * mode, opens the menu and closes this screen with a result.
 */
package com.ixverix.android.cardfreecomponents.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bluelinelabs.logansquare.LoganSquare;
import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.StoreDetailsActivityBinding;
import com.ixverix.android.cardfreecomponents.dialogs.TwoButtonAlertDialog;
import com.ixverix.android.cardfreecomponents.events.ActiveOrderRetrievedEvent;
import com.ixverix.android.cardfreecomponents.events.ErrorEvent;
import com.ixverix.android.cardfreecomponents.events.StoreSelectedEvent;
import com.ixverix.android.cardfreecomponents.events.UserTokenRevokedEvent;
import com.ixverix.android.cardfreecomponents.fragments.MainOrderInitBottomSheetDialogFragment;
import com.ixverix.android.cardfreecomponents.interfaces.OrderSelectorInterface;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.order.Order;
import com.ixverix.android.sdk.cart.order.OrderManager;
import com.ixverix.android.sdk.errors.TokenRevokedException;
import com.ixverix.android.sdk.errors.WebError;
import com.ixverix.android.sdk.errors.WebErrorSet;
import com.ixverix.android.sdk.payment.PaymentManager;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.content.ContentData;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAddress;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreCoordinates;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreManager;
import com.ixverix.android.sdk.store.StoreOperatingHours;
import com.ixverix.android.sdk.store.WeeklyOperatingSchedule;
import com.ixverix.android.sdk.user.loyalty.UserLoyaltyManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements OrderSelectorInterface so the bottom sheet opened from onStartOrderClick can call the
 * same per-mode handlers that the individual mode buttons call.
 */
public class StoreDetailsActivity extends CAFActivity implements OrderSelectorInterface {

    /**
     * Intent extra that carries the store as a JSON string; create parses it with LoganSquare and
     * finishes the screen if the extra is missing or cannot be parsed.
     */
    public static final String STORE_KEY = "store";
    public static final String FORCE_CLOSE_KEY = "forceClose";

    /**
     * Inflated at the start of create; every view on the screen is reached through it, so no other
     * method may run before create has set it.
     */
    private StoreDetailsActivityBinding binding;
    /**
     * Set only in create; because create finishes the activity when parsing fails, every later
     * handler and the map callback treat it as non-null.
     */
    private Store store;
    /**
     * Filled only by the last-location callback; it stays null when location permission is missing
     * or the lookup fails, and then no distance is shown.
     */
    private Location currLoc;
    /**
     * Null until getMapAsync delivers the map; initMap checks it so the map fragment and marker
     * are set up only once.
     */
    private GoogleMap map;
    /**
     * Created inside the map-ready callback; showStore does nothing while it is still null.
     */
    private MarkerOptions storeMarkerOptions;
    /**
     * Written by handleStartCloseTime while today's slots are checked; it stays false when there
     * is no schedule, no open day today, or a time string fails to parse, and it feeds
     * isOutsideStoreHours.
     */
    private boolean isOpen = false;
    /**
     * Number of enabled order-mode groups found in the store attributes; take-out, drive-through
     * and curbside together count as one group, and the total decides whether individual mode
     * buttons or a single start-order button are shown.
     */
    private int numOrderModes = 0;

    @Override
    public void create(Bundle savedInstanceState) {
        binding = StoreDetailsActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // When the intent or the store extra is absent, control goes to the final else branch,
        // which finishes the activity without showing anything.
        if (getIntent() != null && getIntent().hasExtra(STORE_KEY)) {
            String storeJson = getIntent().getStringExtra(STORE_KEY);
            try {
                store = LoganSquare.parse(storeJson, Store.class);
            } catch (IOException e) {
                // The failure is reported and store stays null, which the check just below turns
                // into finish.
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse Store", e);
            }

            //if there is an error parsing the json, or no store is passed, then don't bother showing this screen.
            if (store == null) {
                finish();
                return;
            }

            // Passing null means no extra work after setup; the map callback places the store
            // marker itself, which is why store must already be parsed at this point.
            initMap(null);

            // Prefers a non-empty display name and falls back to the plain name; showStore uses
            // the same rule for the marker title.
            String description = "";
            if( store.getDisplayName() != null && store.getDisplayName().length() > 0 ) {
                description = store.getDisplayName();
            } else {
                description = store.getName();
            }
            binding.description.setText(description);

            // Builds a two-line address: street lines joined with ", " on the first line, then
            // city, state and postal code. For example, line1 "100 Main St", line2 empty, line3
            // null, city "Springfield", state "IL", postal "62701" gives "100 Main
            // St\nSpringfield, IL 62701".
            StoreAddress address = store.getAddress();
            if( address != null ) {
                StringBuilder addressString = new StringBuilder();

                if (address.getLine1() != null && address.getLine1().length() > 0) {
                    addressString.append(address.getLine1()).append(", ");
                }

                if (address.getLine2() != null && address.getLine2().length() > 0) {
                    addressString.append(address.getLine2()).append(", ");
                }

                if (address.getLine3() != null && address.getLine3().length() > 0) {
                    addressString.append(address.getLine3()).append(", ");
                }

                // Replaces the last ", " after the street lines with a newline; the length check
                // skips this when no street line was added, so an address with only a city starts
                // directly with the city.
                if( addressString.length() > 0 ) {
                    addressString.replace(addressString.length()-2, addressString.length(), "\n");
                }

                if (address.getCity() != null && address.getCity().length() > 0) {
                    addressString.append(address.getCity()).append(", ");
                }

                if (address.getState() != null && address.getState().length() > 0) {
                    addressString.append(address.getState()).append(" ");
                }

                if (address.getPostalCode() != null && address.getPostalCode().length() > 0) {
                    addressString.append(address.getPostalCode());
                }

                binding.address.setText(addressString.toString());
            }

            // The call button is shown only when a phone number exists, so onCallClick never
            // builds a tel: URI from a missing number through that button.
            if (store.getPhoneNumber() != null) {
                binding.phoneNumber.setText(CAFUtility.formatPhoneNumber(store.getPhoneNumber()));
                binding.callButton.setVisibility(View.VISIBLE);
            } else {
                binding.callButton.setVisibility(View.GONE);
            }

            WeeklyOperatingSchedule weeklyOperatingSchedule = store.getSchedule();
            // Today's weekday on the device calendar, as a Calendar constant (Sunday is 1,
            // Saturday is 7), used both to pick today's schedule and to highlight today in the
            // weekly list.
            Calendar today = Calendar.getInstance();
            int currentDay = today.get(Calendar.DAY_OF_WEEK);
            if( weeklyOperatingSchedule != null ) {
                StoreDailySchedule dailySchedule = weeklyOperatingSchedule.getDaySchedule(currentDay);
                // Steps a copy of the current date back one day to get yesterday's weekday;
                // Calendar wraps Sunday back to Saturday, so the lookup always gets a valid day
                // constant.
                Calendar storeToday = Calendar.getInstance();
                storeToday.setTime(Calendar.getInstance().getTime());
                storeToday.add(Calendar.DATE, -1);
                int yesterday = storeToday.get(Calendar.DAY_OF_WEEK);
                StoreDailySchedule dailyScheduleYesterday = weeklyOperatingSchedule.getDaySchedule(yesterday);
                try {

                    // Parses "HH:mm" opening strings as store-local clock times; the resulting
                    // Date falls on the epoch day in the store's zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    TimeZone storeTimeZone = TimeZone.getTimeZone(store.getTimezone());
                    TimeZone mobileTimeZone =TimeZone.getDefault();
                    long time=System.currentTimeMillis();
                    // Minutes by which the store's zone is ahead of the device's right now.
                    // Example: store at UTC-5 (offset -300 min) and device at UTC-8 (-480 min)
                    // gives -300 - (-480) = 180.
                    int minuteBetween=(storeTimeZone.getOffset(time)-mobileTimeZone.getOffset(time))/(1000*60);
                    sdf.setTimeZone(storeTimeZone);

                    SimpleDateFormat outSdf = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                    outSdf.setTimeZone(storeTimeZone);

                    // Only an open day with a slot list is examined; otherwise the else branch
                    // marks the store closed today and blanks the hours line.
                    if( dailySchedule != null && dailySchedule.getOpen() && dailySchedule.getOperatingHours() != null ) {
                        for (StoreOperatingHours hours : dailySchedule.getOperatingHours()) {

                            Calendar startCal = Calendar.getInstance();
                            // getHours and getMinutes read the parsed instant in the device zone,
                            // so they give the device-clock equivalent of the store opening time,
                            // which is then placed on today's device date.
                            Date startDateStore = sdf.parse(hours.getOpen());
                            startCal.set(Calendar.HOUR_OF_DAY, startDateStore.getHours());
                            startCal.set(Calendar.MINUTE, startDateStore.getMinutes());

                            // Adding minuteBetween back to the device clock time recovers the
                            // store-local minute of day; leaving 0..1439 means the device clock
                            // wrapped past midnight. Example with the numbers above: store 01:00
                            // is device 22:00, so 1320 + 180 = 1500 >= 1440 and the start moves to
                            // yesterday; a negative sum moves it to tomorrow.
                            if(startDateStore.getHours()*60+startDateStore.getMinutes()+minuteBetween>=1440){
                                startCal.add(Calendar.DAY_OF_MONTH,-1);
                            }else if(startDateStore.getHours()*60+startDateStore.getMinutes()+minuteBetween<0){
                                startCal.add(Calendar.DAY_OF_MONTH,1);
                            }
                            Date startDate=startCal.getTime();

                            Calendar endCal = Calendar.getInstance();
                            // The closing time goes through the same device-clock conversion and
                            // day correction as the opening time.
                            Date endDateStore = sdf.parse(hours.getClose());
                            endCal.set(Calendar.HOUR_OF_DAY, endDateStore.getHours());
                            endCal.set(Calendar.MINUTE, endDateStore.getMinutes());

                            if(endDateStore.getHours()*60+endDateStore.getMinutes()+minuteBetween>=1440){
                                endCal.add(Calendar.DAY_OF_MONTH,-1);
                            }else if((endDateStore.getHours()*60+endDateStore.getMinutes()+minuteBetween)<0){
                                endCal.add(Calendar.DAY_OF_MONTH,1);
                            }
                            Date endDate=endCal.getTime();


                            // A slot that runs past midnight, such as 18:00 to 02:00, ends up with
                            // the end not after the start, so the end is moved one day forward to
                            // give a positive range.
                            if(!(startDate.before(endDate))){
                                endCal.add(Calendar.DAY_OF_MONTH,1);
                                endDate=endCal.getTime();
                            }

                            Date closeDateStore=null;

                            // Builds yesterday's closing clock time on yesterday's date;
                            // handleStartCloseTime uses it to keep the store open while
                            // yesterday's hours are still running.
                            if (dailyScheduleYesterday != null && dailyScheduleYesterday.getCloseTime() != null) {
                                Calendar closeCal = Calendar.getInstance();
                                Date closeDate = sdf.parse(dailyScheduleYesterday.getCloseTime());
                                closeCal.set(Calendar.HOUR_OF_DAY, closeDate.getHours());
                                closeCal.set(Calendar.MINUTE, closeDate.getMinutes());
                                closeCal.add(Calendar.DATE, -1);
                                closeDateStore = closeCal.getTime();
                            }

                            Date now = Calendar.getInstance().getTime();

                            // Slots are tried in order: the loop stops at the first slot reported
                            // open, or at the first slot that has not started yet, so the status
                            // and hours shown come from that slot. If every slot has already
                            // ended, the last slot's closed state remains, with an empty hours
                            // line.
                            if (handleStartCloseTime(startDate, endDate, closeDateStore, hours)) {
                                break;
                            } else if (startDate.after(now)) {
                                break;
                            }


                        }
                    } else {
                        // Reached when today is marked closed or has no slot list; isOpen stays
                        // false, so isOutsideStoreHours is asked with a closed store.
                        isOpen = false;
                        binding.status.setText(R.string.locationsStatusClosedToday);
                        binding.status.setTextColor(getResources().getColor(R.color.error));
                        binding.backgroundCard.setBackgroundColor(getResources().getColor(R.color.pageBackground1));
                        binding.hours.setText("");
                    }


                    //Monday
                    StoreDailySchedule monday = weeklyOperatingSchedule.getDaySchedule(Calendar.MONDAY);
                    // Each weekday gets its own adapter; a missing day yields no rows, and a day
                    // with an empty slot list shows a single Closed row (see
                    // HoursListAdapter.getCount).
                    binding.mondayHours.setAdapter(new HoursListAdapter(monday, monday != null ? monday.getOperatingHours() : null));

                    //Tuesday
                    StoreDailySchedule tuesday = weeklyOperatingSchedule.getDaySchedule(Calendar.TUESDAY);
                    binding.tuesdayHours.setAdapter(new HoursListAdapter(tuesday, tuesday != null ? tuesday.getOperatingHours() : null));

                    //Wednesday
                    StoreDailySchedule wednesday = weeklyOperatingSchedule.getDaySchedule(Calendar.WEDNESDAY);
                    binding.wednesdayHours.setAdapter(new HoursListAdapter(wednesday, wednesday != null ? wednesday.getOperatingHours() : null));

                    //Thursday
                    StoreDailySchedule thursday = weeklyOperatingSchedule.getDaySchedule(Calendar.THURSDAY);
                    binding.thursdayHours.setAdapter(new HoursListAdapter(thursday, thursday != null ? thursday.getOperatingHours() : null));

                    //Friday
                    StoreDailySchedule friday = weeklyOperatingSchedule.getDaySchedule(Calendar.FRIDAY);
                    binding.fridayHours.setAdapter(new HoursListAdapter(friday, friday != null ? friday.getOperatingHours() : null));

                    //Saturday
                    StoreDailySchedule saturday = weeklyOperatingSchedule.getDaySchedule(Calendar.SATURDAY);
                    binding.saturdayHours.setAdapter(new HoursListAdapter(saturday, saturday != null ? saturday.getOperatingHours() : null));

                    //Sunday
                    StoreDailySchedule sunday = weeklyOperatingSchedule.getDaySchedule(Calendar.SUNDAY);
                    binding.sundayHours.setAdapter(new HoursListAdapter(sunday, sunday != null ? sunday.getOperatingHours() : null));

                    // Highlights today's row in the weekly list with the primary text color and a
                    // rounded background, using the same device weekday that chose today's
                    // schedule.
                    switch(today.get(Calendar.DAY_OF_WEEK)) {
                        case Calendar.SUNDAY:
                            binding.sundayLabel.setTextColor(getColor(R.color.primary1));
                            binding.sundayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.MONDAY:
                            binding.mondayLabel.setTextColor(getColor(R.color.primary1));
                            binding.mondayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.TUESDAY:
                            binding.tuesdayLabel.setTextColor(getColor(R.color.primary1));
                            binding.tuesdayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.WEDNESDAY:
                            binding.wednesdayLabel.setTextColor(getColor(R.color.primary1));
                            binding.wednesdayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.THURSDAY:
                            binding.thursdayLabel.setTextColor(getColor(R.color.primary1));
                            binding.thursdayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.FRIDAY:
                            binding.fridayLabel.setTextColor(getColor(R.color.primary1));
                            binding.fridayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                        case Calendar.SATURDAY:
                            binding.saturdayLabel.setTextColor(getColor(R.color.primary1));
                            binding.saturdayContainer.setBackgroundResource(R.drawable.popup_background_all_rounded);
                            break;
                    }
                } catch (ParseException e) {
                    // Any unparsable time string ends the whole block here, so the status line,
                    // the weekly lists and today's highlight set after that point are skipped.
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
                }
            }

            // One pass over the attributes both collects the amenity names and decides which order
            // modes this store offers.
            List<StoreAttributes> attributes = store.getAttributes();
            boolean showDinein = false;
            boolean showDelivery = false;
            boolean showTakeOut = false;
            boolean showCatering = false;
            boolean showShipping = false;
            boolean showOrder = false;
            if( attributes != null && attributes.size() > 0 ) {
                StringBuilder amenities = new StringBuilder();
                for( StoreAttributes attr : attributes ) {
                    // An attribute counts as an amenity when it is marked as a filter and its
                    // value is the text "true" in any case; it is added before the order-mode
                    // checks below, so an order-mode attribute can also appear in the amenities
                    // list.
                    if( attr.getFilter() && attr.getValue().equalsIgnoreCase("true") ) {
                        amenities.append(attr.getName()).append(", ");
                    }

                    // A disabled order-mode attribute skips the rest of the checks for that
                    // attribute through continue; an enabled delivery attribute adds one mode.
                    if( StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.Delivery)) {
                        if( !StoreUtility.isAttributeEnabled(attr) )
                            continue;

                        numOrderModes++;
                        showDelivery = true;
                        showOrder = true;
                    }

                    // Take-out, drive-through and curbside all map to the single pickup button, so
                    // they share one mode count.
                    if( StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.TakeOut)
                        || StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.DriveThrough)
                        || StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.Curbside)) {

                        if( !StoreUtility.isAttributeEnabled(attr) )
                            continue;

                        // Counts the pickup group only on its first enabled attribute. Example:
                        // enabled TakeOut, Curbside and Delivery give numOrderModes = 2, not 3.
                        if( !showTakeOut )
                            numOrderModes++;

                        showTakeOut = true;
                        showOrder = true;
                    }

                    if( StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.DineIn)) {
                        if( !StoreUtility.isAttributeEnabled(attr) )
                            continue;

                        numOrderModes++;

                        showDinein = true;
                        showOrder = true;
                    }

                    if( StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.CateringOrdering)) {
                        if( !StoreUtility.isAttributeEnabled(attr) )
                            continue;

                        numOrderModes++;

                        showCatering = true;
                        showOrder = true;
                    }

                    if( StoreUtility.isAttribute(attr, StoreUtility.STORE_ATTRIBUTES.Shipping)) {
                        if( !StoreUtility.isAttributeEnabled(attr) )
                            continue;

                        numOrderModes++;

                        showShipping = true;
                        showOrder = true;
                    }
                }

                if( amenities.length() > 0 ) {
                    // Deletes the comma of the final ", " separator, so "Wi-Fi, Patio, " becomes
                    // "Wi-Fi, Patio " before it is shown.
                    amenities.replace(amenities.length()-2, amenities.length()-1, "");
                    binding.amenities.setText(amenities.toString());
                    binding.amenities.setVisibility(View.VISIBLE);
                    binding.amenitiesHeader.setVisibility(View.VISIBLE);
                } else {
                    binding.amenities.setVisibility(View.GONE);
                    binding.amenitiesHeader.setVisibility(View.GONE);
                }
            } else {
                binding.amenities.setVisibility(View.GONE);
                binding.amenitiesHeader.setVisibility(View.GONE);
            }

            // Each mode button is labelled only when its mode was found enabled; otherwise it is
            // removed from the layout so the remaining buttons close ranks.
            if( showTakeOut ) {
                binding.pickupButton.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT));
            } else {
                binding.pickupButton.setVisibility(View.GONE);
            }

            if( showDelivery ) {
                binding.deliveryButton.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DELIVERY));
            } else {
                binding.deliveryButton.setVisibility(View.GONE);
            }

            if( showDinein ) {
                binding.dineInButton.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN));
            } else {
                binding.dineInButton.setVisibility(View.GONE);
            }

            if( showCatering ) {
                binding.cateringButton.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.CATERING));
            } else {
                binding.cateringButton.setVisibility(View.GONE);
            }

            if( showShipping ) {
                binding.shippingButton.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.SHIPPING));
            } else {
                binding.shippingButton.setVisibility(View.GONE);
            }

            // The distance is filled in asynchronously once the last known location arrives;
            // without fine-location permission the lookup is never started and the distance view
            // keeps its layout default.
            if( ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ) {
                FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
                fusedLocationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A failed task and a successful task with no cached location both leave
                        // currLoc null, and then no distance is written.
                        currLoc = task.isSuccessful() ? task.getResult() : null;
                        StoreCoordinates coordinates = store.getCoordinates();
                        if( coordinates != null && currLoc != null ) {
                            float distance = CAFUtility.calculateDistance(coordinates.getLatitude(), coordinates.getLongitude(),
                                    currLoc.getLatitude(), currLoc.getLongitude());
                            binding.distance.setText(String.format(Locale.getDefault(), getString(R.string.storeDetailsDistanceMiles), distance));
                        }
                    }
                });
            }


            // Must run after the schedule block because it reads the isOpen value that
            // handleStartCloseTime set.
            boolean isOutsideHours = isOutsideStoreHours(store, isOpen);
            AppSettings settings = AppSettingsManager.INSTANCE.getAppSettings();
            String disableOrdering = "";
            // The disable-ordering resource is compared as text; a missing settings object or key
            // leaves the empty string, which leaves ordering enabled.
            if( settings != null && settings.getResourceFromKey("disable-ordering") != null ) {
                disableOrdering = settings.getResourceFromKey("disable-ordering");
            }
            boolean orderingDisabled = disableOrdering.equalsIgnoreCase("true");
            // When an order mode was already chosen earlier in the app, or the store is outside
            // ordering hours, the screen offers one start-order button instead of per-mode
            // buttons.
            if(CAFApplication.getInstance().getOrderData() != null ||
                    isOutsideHours ) {
                // The single button is shown only if ordering is enabled and at least one order
                // mode was found.
                if( !orderingDisabled && showOrder ) {
                    binding.bottomDivider.setVisibility(View.VISIBLE);

                    binding.startOrderContainer.setVisibility(View.VISIBLE);
                    binding.orderModeContainer.setVisibility(View.GONE);

                    // Outside hours the start button gets the secondary style and the view-menu
                    // text, and a warning is shown.
                    if( isOutsideHours ) {
                        binding.startOrderButton.setBackgroundResource(R.drawable.cta_secondary_full_selector);
                        binding.startOrderButton.setText(R.string.locationsViewMenuButton);
                        binding.outOfHoursWarning.setVisibility(View.VISIBLE);
                    }
                } else {
                    binding.bottomDivider.setVisibility(View.GONE);
                    binding.orderModeContainer.setVisibility(View.GONE);
                    binding.startOrderContainer.setVisibility(View.GONE);
                }
            } else {
                if( !orderingDisabled ) {
                     binding.bottomDivider.setVisibility(View.VISIBLE);

                    // With no mode chosen yet, up to three modes are offered as individual
                    // buttons; four or more collapse into one start-order button that opens the
                    // mode picker. Example: take-out, delivery, dine-in and catering give 4, so
                    // the start-order container is shown.
                    if( numOrderModes <= 3 ) {
                        binding.orderModeContainer.setVisibility(View.VISIBLE);
                        binding.startOrderContainer.setVisibility(View.GONE);
                    } else {
                        binding.startOrderContainer.setVisibility(View.VISIBLE);
                        binding.orderModeContainer.setVisibility(View.GONE);
                    }

                } else {
                    binding.bottomDivider.setVisibility(View.GONE);
                    binding.orderModeContainer.setVisibility(View.GONE);
                    binding.startOrderContainer.setVisibility(View.GONE);
                }
            }

            // Listeners are attached only after every view has its final state, and only on the
            // path where store was parsed.
            initOnClicks();
        } else {
            finish();
            return;
        }
    }

    private void initOnClicks() {
        // Each button forwards to a handler method; the mode handlers are the same ones the bottom
        // sheet calls through OrderSelectorInterface.
        binding.callButton.setOnClickListener(view -> onCallClick());
        binding.startOrderButton.setOnClickListener(view -> onStartOrderClick());
        binding.pickupButton.setOnClickListener(view -> onPickupClick());
        binding.cateringButton.setOnClickListener(view -> onCateringClick());
        binding.shippingButton.setOnClickListener(view -> onShippingClick());
        binding.dineInButton.setOnClickListener(view -> onDineInClick());
        binding.deliveryButton.setOnClickListener(view -> onDeliveryClick());
    }

    /**
     * Decides whether one of today's slots makes the store open now, writes isOpen, updates the
     * status, hours line and start-button text, and returns isOpen so the caller's loop can stop
     * at an open slot.
     */
    private boolean handleStartCloseTime(Date startDate, Date endDate, Date closeDate, StoreOperatingHours hours) throws ParseException {
        // Parsing and formatting both use the store's zone, so the raw slot strings are shown as
        // store-local times. Example: "17:30" is shown as 5:30 with the locale's PM marker,
        // whatever the device's zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        TimeZone timeZone = TimeZone.getTimeZone(store.getTimezone());
        sdf.setTimeZone(timeZone);

        SimpleDateFormat outSdf = new SimpleDateFormat("h:mmaa", Locale.getDefault());
        outSdf.setTimeZone(timeZone);

        Date now = Calendar.getInstance().getTime();
        // Open when now falls strictly inside the converted range, or when the open and close
        // strings are equal (such as "00:00" and "00:00"), which is treated as open around the
        // clock.
        if( (now.after(startDate) && now.before(endDate)) || hours.getOpen().equalsIgnoreCase(hours.getClose())) {
            Date start = sdf.parse(hours.getOpen());
            Date end = sdf.parse(hours.getClose());
            isOpen = true;

            binding.status.setText(R.string.locationsStatusOpen);
            binding.backgroundCard.setBackgroundColor(getResources().getColor(R.color.pageBackground2));
            if( start != null && end != null ) {
                binding.hours.setText(String.format(getString(R.string.locationsOpenToClose), outSdf.format(start), outSdf.format(end)));
            }

            binding.startOrderButton.setText(R.string.locationsOrderButton);
            return isOpen;
        } else if( closeDate != null && now.before(closeDate)) {
            Date start = sdf.parse(hours.getOpen());
            Date end = sdf.parse(hours.getClose());
            isOpen = true;

            binding.status.setText(R.string.locationsStatusOpen);
            binding.backgroundCard.setBackgroundColor(getResources().getColor(R.color.pageBackground2));
            if( start != null && end != null ) {
                binding.hours.setText(String.format(getString(R.string.locationsOpenToClose), outSdf.format(start), outSdf.format(end)));
            }
            binding.startOrderButton.setText(R.string.locationsOrderButton);


            return isOpen;
        } else {
            // The start button asks to order for later only when neither open rule matched.
            binding.startOrderButton.setText(R.string.locationsOrderLaterButton);
        }

        isOpen = false;

        binding.status.setText(R.string.locationsStatusClosed);
        binding.status.setTextColor(getResources().getColor(R.color.error));
        binding.backgroundCard.setBackgroundColor(getResources().getColor(R.color.pageBackground1));
        // If this slot has not started yet, its hours are shown with the opening-tag format; a
        // slot that is already over leaves the hours line empty.
        if( now.before(startDate) ) {
            Date start = sdf.parse(hours.getOpen());
            Date end = sdf.parse(hours.getClose());
            if( start != null && end != null ) {
                binding.hours.setText(String.format(getString(R.string.locationsOpenToCloseOpenTag), outSdf.format(start), outSdf.format(end)));
            }
        } else {
            binding.hours.setText("");
        }

        return isOpen;
    }

    /**
     * Delegates to CAFUtility with the computed open state so that the ordering-hours rule is
     * decided in that utility.
     */
    private boolean isOutsideStoreHours(Store store, boolean isOpen) {
        return CAFUtility.isStoreClosedForOrdering(store, isOpen);
    }

    /**
     * Sets up the map once: reuses a fragment already in the map container, for example after
     * recreation, or adds a new one, then configures the map when it is ready.
     */
    private void initMap(final OnMapReadyCallback callback) {
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment == null) {
                mapFragment = SupportMapFragment.newInstance();
                // commitAllowingStateLoss lets the fragment be added even if the activity state
                // was already saved, at the cost of the transaction possibly not being restored.
                getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commitAllowingStateLoss();
            }
            mapFragment.getMapAsync(googleMap -> {
                map = googleMap;
                if ((map != null)) {
                    // The marker icon is anchored at its left edge, halfway down, so that point
                    // sits on the store's coordinates.
                    storeMarkerOptions = new MarkerOptions().anchor(0.0f, 0.5f).icon(bitmapDescriptorFromVector(StoreDetailsActivity.this, R.drawable.wl_pin_primary));
                    map.setBuildingsEnabled(false);
                    // The blue location dot is enabled only with fine-location permission, since
                    // the map rejects it otherwise.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        map.setMyLocationEnabled(true);
                    }
                    map.getUiSettings().setMyLocationButtonEnabled(false);
                    map.getUiSettings().setScrollGesturesEnabled(false);
                    map.getUiSettings().setMapToolbarEnabled(false);
                    // Every gesture is turned off, so the map acts as a static picture whose only
                    // interaction is the tap listener below.
                    map.getUiSettings().setAllGesturesEnabled(false);

                    // The marker is added here rather than in create because both the map and
                    // storeMarkerOptions exist only from this point.
                    showStore(store);
                    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                        @Override
                        public void onMapClick(LatLng latLng) {
                            StoreCoordinates coordinates = store.getCoordinates();
                            if( coordinates != null ) {
                                // Formats the coordinates with Locale.ENGLISH so the decimal
                                // separator is always a dot in the navigation URI, whatever the
                                // device locale.
                                String uri = String.format(Locale.ENGLISH, "google.navigation:q=%f,%f", coordinates.getLatitude(), coordinates.getLongitude());
                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                                startActivity(intent);
                            }
                        }
                    });

                    // Lets a caller run extra work once the map is configured; create passes null.
                    if (callback != null)
                        callback.onMapReady(map);
                }
            });
        }
    }

    /**
     * Rasterises a vector drawable into a bitmap for the marker icon, because map markers take
     * bitmaps.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorDrawableResourceId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableResourceId);
        // Both the bounds and the bitmap are the intrinsic size plus 15 dp in each dimension, so
        // the drawable is stretched to fill the larger bitmap. Example: a 24x24 px drawable with
        // 15 dp = 45 px at 3x density gives a 69x69 px icon.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(this, 15), vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(this, 15));

        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(this, 15), vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(this, 15), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private void showStore(Store store) {
        // Needs both the marker options from the map callback and store coordinates; without
        // coordinates the map shows no marker and keeps its default camera.
        if (storeMarkerOptions != null && store.getCoordinates() != null) {
            String description = "";
            if( store.getDisplayName() != null && store.getDisplayName().length() > 0 ) {
                description = store.getDisplayName();
            } else {
                description = store.getName();
            }
            storeMarkerOptions.position(new LatLng(store.getCoordinates().getLatitude(), store.getCoordinates().getLongitude())).title(description);
            map.addMarker(storeMarkerOptions);

            // A Location with an empty provider name, used only to carry the coordinates into
            // resetCamPos.
            Location location = new Location("");
            location.setLatitude(store.getCoordinates().getLatitude());
            location.setLongitude(store.getCoordinates().getLongitude());
            resetCamPos(location);
        }
    }

    private void resetCamPos( Location loc ) {
        if (map != null && loc != null) {
            // Centers on the store at zoom 16 with no tilt and north up; moveCamera jumps without
            // animation.
            CameraPosition cameraPosition = new CameraPosition(new LatLng(loc.getLatitude(), loc.getLongitude()), 16, 0.0f, 0.0f);
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cameraPosition);
            map.moveCamera(update);
        }
    }

    /**
     * Opens the dialer with the number filled in rather than placing the call, so no call
     * permission is needed.
     */
    public void onCallClick() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhoneNumber()));
        startActivity(intent);
    }

    /**
     * Repeats the order mode chosen earlier when one exists; otherwise opens the mode picker
     * bottom sheet, which calls back into this activity.
     */
    public void onStartOrderClick() {
        if( CAFApplication.getInstance().getOrderData() != null ) {
            switch( CAFApplication.getInstance().getOrderData().getPickupType() ) {
                case TAKE_OUT:
                // The default label shares the take-out branch, so any mode not listed falls back
                // to pickup.
                default:
                    onPickupClick();
                    break;
                case DINE_IN:
                    onDineInClick();
                    break;
                case DELIVERY:
                    onDeliveryClick();
                    break;
                case CATERING:
                    onCateringClick();
                    break;
                case SHIPPING:
                    onShippingClick();
                    break;
            }
        } else {
            MainOrderInitBottomSheetDialogFragment mainOrderInitBottomSheetDialogFragment = new MainOrderInitBottomSheetDialogFragment(this);
            if (getFragmentManager() != null) {
                mainOrderInitBottomSheetDialogFragment.show(getSupportFragmentManager(), mainOrderInitBottomSheetDialogFragment.getTag());
            }
        }
    }

    @Override
    public void onPickupClick() {
        orderFromStore(store, OrderData.PICKUP_TYPE.TAKE_OUT);
    }

    @Override
    public void onCateringClick() {
        orderFromStore(store, OrderData.PICKUP_TYPE.CATERING);
    }

    @Override
    public void onShippingClick() {
        // Makes this store current before fetching its payment gateways, because the fetch reads
        // the store back from StoreManager.
        StoreManager.INSTANCE.setCurrentStore(store);
        showProgressDialog();
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object o) {
                hideProgressDialog();

                // Success and failure both continue the same way, so a failed gateway fetch does
                // not block shipping; the progress dialog is hidden first in both paths.
                post(new StoreSelectedEvent());
                startDelivery(false, OrderData.PICKUP_TYPE.SHIPPING);
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();

                post(new StoreSelectedEvent());
                startDelivery(false, OrderData.PICKUP_TYPE.SHIPPING);
            }
        });
    }

    @Override
    public void onDineInClick() {
        orderFromStore(store, OrderData.PICKUP_TYPE.DINE_IN);
    }

    @Override
    public void onDeliveryClick() {
        // Same flow as shipping but with the delivery mode; the screen opened next collects the
        // delivery address.
        StoreManager.INSTANCE.setCurrentStore(store);
        showProgressDialog();
        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object o) {
                hideProgressDialog();

                post(new StoreSelectedEvent());
                startDelivery(false, OrderData.PICKUP_TYPE.DELIVERY);
            }

            @Override
            public void error(Throwable error) {
                hideProgressDialog();

                post(new StoreSelectedEvent());
                startDelivery(false, OrderData.PICKUP_TYPE.DELIVERY);
            }
        });
    }

    /**
     * Records the chosen mode in a fresh OrderData and opens the delivery address list; both
     * callers pass false, so the saved address and the current store are kept.
     */
    private void startDelivery(boolean resetSavedData, OrderData.PICKUP_TYPE pickupType) {
        // When asked to reset, it clears the saved delivery address and the current store and
        // requests gateways with no store and no callback.
        if( resetSavedData ) {
            CAFApplication.getInstance().setDeliveryAddress(null);
            StoreManager.INSTANCE.setCurrentStore(null);
            PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(null, null);
        }
        CAFApplication.getInstance().setOrderData(new OrderData(pickupType));
        Intent intent = new Intent(StoreDetailsActivity.this, CAFDeliveryAddressListActivity.class);
        startActivity(intent);
    }

    /**
     * Enters the menu for this store, first resolving any active order tied to another store by
     * moving it, clearing it, or keeping it, as chosen in a dialog.
     */
    private void orderFromStore(Store store, OrderData.PICKUP_TYPE pickupType) {
        if( store == null ) {
            return;
        }

        if(OrderManager.INSTANCE.getActiveOrder() != null) {
            Order order = OrderManager.INSTANCE.getActiveOrder();
            // An active order already at this store needs no dialog; the store is made current and
            // the menu opens with forceClose false.
            if(order.getStore().getStoreId().equals(store.getStoreId())) {
                //Set the current store to be the selected store and move to the menu
                StoreManager.INSTANCE.setCurrentStore(store);
                post(new StoreSelectedEvent());
                hideProgressDialog();
                finishMaps(pickupType, false);
            } else {
                MerchantOptions options = AppSettingsManager.INSTANCE.getMerchantOptions();
                // A merchant option chooses whether switching stores clears the order; a missing
                // options object means the order is moved instead.
                boolean isLocationChangeClearOrder = options != null && options.getClearOrderOnChangeLocation();

                String headerTitle = getResources().getString(R.string.locationChangeTitle);
                String headerMessage = getResources().getString(R.string.locationChangeMessage);
                String nextButtonText = getResources().getString(R.string.continueCamel);
                String backButtonText = getResources().getString(R.string.locationChangeNegativeButton);
                Drawable headerDrawable = ContextCompat.getDrawable(this, R.drawable.img_plate_fork);
                Drawable closeDrawable = ContextCompat.getDrawable(this, R.drawable.ic_close_badge);

                // In clear-order mode the dialog texts come from the "ClearOrderOnLocationChange"
                // content when present, with string resources as fallback, and the header and
                // close images are dropped.
                if(isLocationChangeClearOrder) {
                    ContentData contentData = getContentData("ClearOrderOnLocationChange");
                    if (contentData != null) {
                        headerTitle = contentData.getTitle();
                        headerMessage = contentData.getDescription();

                        if (contentData.getMetaData() != null) {
                            nextButtonText = contentData.getMetaData().getPrimaryCta();
                            backButtonText = contentData.getMetaData().getSecondaryCta();

                        }
                    } else {
                        headerTitle = getResources().getString(R.string.locationChangeTitleClearOrder);
                        headerMessage = getResources().getString(R.string.locationChangeMessageClearOrder);
                    }
                    headerDrawable = null;
                    closeDrawable = null;
                }

                TwoButtonAlertDialog dialog = new TwoButtonAlertDialog(headerDrawable, closeDrawable,
                        headerTitle,
                        headerMessage,
                        backButtonText, nextButtonText);

                // A final copy so the click lambda can read the flag.
                boolean finalIsLocationChangeClearOrder = isLocationChangeClearOrder;
                dialog.setPositiveButtonOnClickListener(view1 -> {

                    dialog.dismiss();
                    // Moves the order to the new store; the current store is set only after the
                    // move succeeds, so a failed move leaves the old store current.
                    if (!finalIsLocationChangeClearOrder) {
                        //Move the order to the new store
                        showProgressDialog();
                        OrderManager.INSTANCE.moveOrderToNewStore(store, order, new Response() {
                            @Override
                            public void complete(Object result) {
                                // If the merchant is configured to support store-specific loyalty, retrieve the loyalty
                                // information for the selected store.
                                if (AppSettingsManager.INSTANCE.getMerchantOptions() != null && AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions() != null &&
                                        AppSettingsManager.INSTANCE.getMerchantOptions().getLoyaltyOptions().getStoreSpecificLoyalty()) {
                                    UserLoyaltyManager.INSTANCE.retrieveLoyalty(store.getStoreId(), null);
                                }

                                //Set the current store to be the new store which the order has been moved to
                                StoreManager.INSTANCE.setCurrentStore(store);

                                post(new StoreSelectedEvent());
                                hideProgressDialog();

                                finishMaps(pickupType, false);
                            }

                            @Override
                            public void error(Throwable error) {
                                // The dialog is hidden on every error path before any event is
                                // posted.
                                hideProgressDialog();
                                String errorMessage;
                                String errorCode = null;
                                // A revoked token is announced separately, and the error event
                                // below is still posted.
                                if( error instanceof TokenRevokedException ) {
                                    post(new UserTokenRevokedEvent());
                                }

                                if( error instanceof WebErrorSet) {
                                    WebError webError = ((WebErrorSet)error).getPrimaryError();
                                    if( webError.getMessage() != null && webError.getMessage().length() > 0 ) {
                                        // An item unavailable at the new store clears the active
                                        // order and still enters the new store's menu with
                                        // forceClose true, while the error message reports that
                                        // the store change failed.
                                        if(webError.getCode().equals("order-item-unavailable")) {
                                            OrderManager.INSTANCE.clearLastKnownOrderId();
                                            OrderManager.INSTANCE.setActiveOrder(null);
                                            post(new ActiveOrderRetrievedEvent());
                                            finishMaps(pickupType, true);
                                            errorMessage = getString(R.string.locationsFailedToChangeStore);
                                        } else {
                                            errorMessage = webError.getMessage();
                                            errorCode = webError.getCode();
                                        }
                                    } else {
                                        errorMessage = getString(R.string.errorGeneric);
                                    }
                                } else {
                                    errorMessage = getString(R.string.errorGeneric);
                                }
                                // Error events carry the server code only for server messages
                                // passed through unchanged; the generic and store-change messages
                                // carry a null code.
                                post(new ErrorEvent(errorMessage, errorCode));
                            }
                        });
                    } else {
                        //Clear out order and move to the menu
                        StoreManager.INSTANCE.setCurrentStore(store);

                        OrderManager.INSTANCE.clearLastKnownOrderId();
                        OrderManager.INSTANCE.setActiveOrder(null);

                        post(new ActiveOrderRetrievedEvent());
                        post(new StoreSelectedEvent());
                        finishMaps(pickupType, true);
                    }
                });


                // Declining still continues to the menu with forceClose false, without changing
                // the current store or the active order here.
                dialog.setNegativeButtonOnClickListenner(view -> {
                    dialog.dismiss();
                    finishMaps(pickupType, false);
                });

                // Adds the dialog with commitNowAllowingStateLoss so it is shown immediately, and
                // only when it is not already attached.
                if( !dialog.isAdded() ) {
                    getSupportFragmentManager().beginTransaction().add(dialog, "").commitNowAllowingStateLoss();
                }
            }
        } else {
            //Set the current store to be the selected store and move to the menu
            StoreManager.INSTANCE.setCurrentStore(store);
            post(new StoreSelectedEvent());
            finishMaps(pickupType, false);
        }
    }

    /**
     * Starts the payment-gateway fetch and the merchant-content fetch for the current store
     * together and continues once both have answered.
     */
    private void finishMaps(OrderData.PICKUP_TYPE pickupType, boolean forceClose) {
        // Make sure to get any store specific payment gateways and content data before entering the menu
        showProgressDialog();

        // Counts the outstanding requests down from 2; whichever callback brings it to 0, success
        // or failure, is the only one that calls finishComplete, so it runs once. The atomic
        // counter keeps the decrement-and-test correct if callbacks arrive on different threads.
        AtomicInteger numCompleted = new AtomicInteger(2);

        PaymentManager.INSTANCE.retrieveMerchantPaymentGateways(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object o) {
                if(numCompleted.decrementAndGet() == 0) {
                    hideProgressDialog();
                    finishComplete(pickupType, forceClose);
                }
            }

            @Override
            public void error(Throwable e) {
                if(numCompleted.decrementAndGet() == 0) {
                    hideProgressDialog();
                    finishComplete(pickupType, forceClose);
                }
            }
        });

        AppSettingsManager.INSTANCE.retrieveMerchantContent(StoreManager.INSTANCE.getCurrentStore(), new Response() {
            @Override
            public void complete(Object result) {
                if(numCompleted.decrementAndGet() == 0) {
                    hideProgressDialog();
                    finishComplete(pickupType, forceClose);
                }
            }

            @Override
            public void error(Throwable error) {
                if(numCompleted.decrementAndGet() == 0) {
                    hideProgressDialog();
                    finishComplete(pickupType, forceClose);
                }
            }
        });
    }

    /**
     * Stores the chosen mode in a new OrderData before the menu starts, so the menu sees it, then
     * returns RESULT_OK with the force-close flag and finishes this screen.
     */
    private void finishComplete(OrderData.PICKUP_TYPE pickupType, boolean forceClose) {
        CAFApplication.getInstance().setOrderData(new OrderData(pickupType));
        startActivityForResult(new Intent(StoreDetailsActivity.this, CAFMenuActivity.class), 0);

        Intent data = new Intent();
        // The flag tells the caller whether the active order was dropped during the store change.
        data.putExtra("FORCE_CLOSE_KEY", forceClose);

        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean shouldShowCheckoutIcon() {
        return false;
    }

    /**
     * Lists one day's opening slots as rows, reading the store's time zone from the enclosing
     * activity.
     */
    private class HoursListAdapter extends BaseAdapter {

        private final List<StoreOperatingHours> hours;
        private final StoreDailySchedule schedule;

        public HoursListAdapter(StoreDailySchedule schedule, List<StoreOperatingHours> hours) {
            this.schedule = schedule;
            this.hours = hours;
        }

        @Override
        public int getCount() {
            if( hours != null) {
                if( hours.size() > 0 )
                    return hours.size();
                else
                    return 1;
            }

            return 0;
        }

        @Override
        public StoreOperatingHours getItem(int i) {
            // Out-of-range positions, including the single placeholder row of an empty list,
            // return null, which getView shows as Closed.
            if( hours != null && hours.size() > i && i >= 0)
                return hours.get(i);

            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Reuses a recycled view only when it is already a TextView, which the row layout is
            // assumed to be.
            if( !(view instanceof  TextView) )
                view = getLayoutInflater().inflate(R.layout.hours_list_item, viewGroup, false);

            TextView tv = (TextView)view;

            StoreOperatingHours hours = getItem(i);
            // Hours are shown only when the day is open and the slot has both times; a closed day
            // shows Closed on each of its rows, even when slots exist.
            if(schedule != null && schedule.getOpen() && hours != null && hours.getOpen() != null && hours.getClose() != null ) {
                // Parsing and formatting use the same store zone, so the row shows the store-local
                // times unchanged, such as "09:00" and "17:00" shown as 9:00 to 5:00 with the
                // locale's AM/PM markers.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                TimeZone timeZone = TimeZone.getTimeZone(store.getTimezone());
                sdf.setTimeZone(timeZone);

                SimpleDateFormat outSdf = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                outSdf.setTimeZone(timeZone);

                try {
                    Date start = sdf.parse(hours.getOpen());
                    Date end = sdf.parse(hours.getClose());
                    if( start != null && end != null )
                        tv.setText(String.format(getString(R.string.locationsOpenToClose), outSdf.format(start), outSdf.format(end)));
                } catch (ParseException e) {
                    // A bad time string is reported and the row keeps whatever text the reused
                    // view already had.
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", e);
                }
            } else {
                tv.setText(R.string.locationsStatusClosedCamel);
            }

            return tv;
        }
    }
}
