package com.ixverix.android.cardfreecomponents.dialogs;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.data.OrderData;
import com.ixverix.android.cardfreecomponents.databinding.TwoButtonWithMapAlertDialogBinding;
import com.ixverix.android.cardfreecomponents.interfaces.CAFConfig;
import com.ixverix.android.cardfreecomponents.util.CAFUtility;
import com.ixverix.android.cardfreecomponents.util.StoreUtility;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.AppSettings;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreAddress;
import com.ixverix.android.sdk.store.StoreAttributes;
import com.ixverix.android.sdk.store.StoreCoordinates;
import com.ixverix.android.sdk.store.StoreDailySchedule;
import com.ixverix.android.sdk.store.StoreOperatingHours;
import com.ixverix.android.sdk.store.WeeklyOperatingSchedule;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/***
 * Dialog that has two buttons and a map layout in the upper section.
 */
public class TwoButtonWithMapAlertDialog extends DialogFragment
{
    private static final int cornerRadius = 10;
    private static final int mapHeight = 160;

    public static class TYPE 
    {
        public static final int NEAR_STORE = 1;
        public static final int FAR_STORE = 2;
    }
    
    private int type;
    private Store store;
    private Location currLoc;
    private float distanceFloat = 0;
    private GoogleMap map;
    private MarkerOptions storeMarkerOptions;


    private TwoButtonWithMapAlertDialogBinding binding;
    
    private NearStoreClickListener listener;
    
    /**
     * Interface for callbacks
     */
    public interface NearStoreClickListener
    {
        public void onProceedClick(Store store);
        public void onPickupClick(Store store);
        public void onDeliveryClick(Store store);
        public void onDineInClick(Store store);
    }
    
    /**
     * Fields are assigned directly instead of through a Bundle. A recreated instance therefore has
     * a null store, and the check in onCreateView dismisses it.
     */
    public static TwoButtonWithMapAlertDialog makeInstance(int type, Store store, Location currLoc, float distanceFloat, NearStoreClickListener listener) {

        TwoButtonWithMapAlertDialog dialog = new TwoButtonWithMapAlertDialog();
        dialog.type = type;
        dialog.store = store;
        dialog.currLoc = currLoc;
        dialog.distanceFloat = distanceFloat;
        dialog.listener = listener;
        
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window at MATCH_PARENT, touches outside the card land on the root view, whose
        // click listener closes the dialog. The back key is still governed by this flag.
        setCancelable(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            // A full-screen, transparent window lets the layout draw its own card and backdrop.
            // getWindow() is only reached once a dialog exists.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String orderable = "";
        // Inflated before the store check, so the view binding is set even when the dialog
        // dismisses and returns no view.
        binding = TwoButtonWithMapAlertDialogBinding.inflate(inflater, container, false);

        // Safety check - should never happen but weird things..yadda yadda yadda
        if (store == null)
        {
            dismiss();
            return null;
        }

        // Display the map
        initMap();

        // Process the bottom links layout text
        String bottomMsg =  String.format(Locale.getDefault(),
                getString(R.string.nearStoreAlertSubmessage),
                getString(R.string.nearStoreAlertChangeLocation),
                getString(R.string.nearStoreAlertSelectDelivery));

        Spannable spannableTerms = Spannable.Factory.getInstance().newSpannable(bottomMsg);

        // Add link for Change Location
        ClickableSpan changeLocationClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                dismiss();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        };
        // Both spans are applied to the same Spannable, so the message ends up with two tappable
        // phrases.
        CAFUtility.setSpannable(binding.bottomLinks, spannableTerms, changeLocationClick, getString(R.string.nearStoreAlertChangeLocation));
        
        // Add link for Select Delivery
        ClickableSpan selDeliveryClick = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                if (listener != null)
                {
                    listener.onDeliveryClick(store);
                }

                dismiss();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.primary1));
            }
        };
        CAFUtility.setSpannable(binding.bottomLinks, spannableTerms, selDeliveryClick, getString(R.string.nearStoreAlertSelectDelivery));
        // Without a LinkMovementMethod, the ClickableSpans would not receive taps.
        binding.bottomLinks.setMovementMethod(new LinkMovementMethod());

        // Set the store name
        String storeName;
        // An empty display name falls back to getName(), just like a null one.
        if(store.getDisplayName() != null && store.getDisplayName().length() > 0)
        {
            storeName = store.getDisplayName();
        }
        else
        {
            storeName = store.getName();
        }
        binding.storeName.setText(storeName);

        // Full Address
        StoreAddress addr = store.getAddress();
        binding.storeAddress.setText(String.format(Locale.getDefault(),
                getString(R.string.storeDistancePopupCityFormat),
                addr.getLine1(), addr.getCity(), addr.getState(), addr.getPostalCode()));

        // Open/Close info
        WeeklyOperatingSchedule schedule = store.getSchedule();

        // First, we need yesterday and today from the ordering perspective
        Calendar cal = Calendar.getInstance();
        cal.setTime(Calendar.getInstance().getTime());
        cal.add(Calendar.DATE, -1);
        // DAY_OF_WEEK is 1 for Sunday through 7 for Saturday. On a Sunday, yesterday is 7.
        int yesterday = cal.get(Calendar.DAY_OF_WEEK);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);

        // Open/Closed info
        if (schedule != null)
        {
            StoreDailySchedule dailySchedule = schedule.getDaySchedule(today);
            StoreDailySchedule yesterdaySchedule = schedule.getDaySchedule(yesterday);

            try
            {
                // Using store timezone
                SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.getDefault());
                df.setTimeZone(TimeZone.getTimeZone(store != null ? store.getTimezone() : "UTC"));

                // Verify that today's schedule exists, open = true and
                // Verify dailySchedule.getOperatingHours() is not null
                if(dailySchedule != null && dailySchedule.getOpen() && dailySchedule.getOperatingHours() != null)
                {
                    // Go through the list of operating hours
                    for(StoreOperatingHours hours : dailySchedule.getOperatingHours())
                    {
                        // A new Calendar for each slot holds today's date with the current seconds
                        // and milliseconds. Only the hour and minute are overwritten below, so a
                        // 09:00 opening becomes something like 09:00:37.512 today.
                        Calendar cal2 = Calendar.getInstance();

                        // Start
                        Date store_start_open_time = df.parse(hours.getOpen());
                        // df.parse returns a Date on 1 Jan 1970. Only its hour and minute are
                        // used.
                        cal2.set(Calendar.HOUR_OF_DAY, store_start_open_time.getHours());
                        cal2.set(Calendar.MINUTE, store_start_open_time.getMinutes());
                        Date start_open_time = cal2.getTime();

                        // End
                        Date store_close_time = df.parse(hours.getClose());
                        cal2.set(Calendar.HOUR_OF_DAY, store_close_time.getHours());
                        cal2.set(Calendar.MINUTE, store_close_time.getMinutes());
                        Date close_time = cal2.getTime();

                        // if that close time is before the start time then we need to add a day to it
                        // to ensure we are properly calculating open times
                        if(!start_open_time.before(close_time))
                        {
                            cal2.add(Calendar.DATE, 1);
                            close_time = cal2.getTime();
                        }

                        Date yesterday_closed_time = null;

                        // Account for yesterdays schedule and check to see if we are still open even though technically
                        // today is closed
                        if(yesterdaySchedule != null && yesterdaySchedule.getCloseTime() != null)
                        {
                            // cal2 still carries the close date set above. After the one-day
                            // shift, yesterday's close lands on today when today's slot crossed
                            // midnight, and on yesterday otherwise. Example: with today
                            // 22:00–02:00 and yesterday closing at 02:00, the result is 02:00
                            // today.
                            Date store_yesterday_close_time = df.parse(yesterdaySchedule.getCloseTime());
                            cal2.set(Calendar.HOUR_OF_DAY, store_yesterday_close_time.getHours());
                            cal2.set(Calendar.MINUTE, store_yesterday_close_time.getMinutes());

                            // then shift that day back a day
                            cal2.add(Calendar.DATE, -1);

                            yesterday_closed_time = cal2.getTime();
                        }

                        // get current time
                        Date now = Calendar.getInstance().getTime();

                        // Stop at the first time slot that is open now
                        if(handleStartCloseTime(start_open_time, close_time, yesterday_closed_time, hours))
                        {
                            break;
                        }
                        // Or at the first time slot that opens later
                        else if(start_open_time.after(now))
                        {
                            break;
                        }
                    }
                }
                else
                {
                    // today is closed
                    binding.status.setText(R.string.locationsStatusClosedToday);
                    binding.status.setTextColor(getResources().getColor(R.color.error));
                    binding.openHours.setText("");
                }
            }
            catch(ParseException ex)
            {
                // Status and hours text keep their layout defaults when any time string fails to
                // parse.
                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to parse date format", ex);
            }
        }

        // Distance Measure in Miles
        StoreCoordinates coords = store.getCoordinates();
        if(coords != null && currLoc != null)
        {
            // Only a non-positive passed-in distance is recomputed. A positive value is shown as
            // given.
            if(distanceFloat <= 0)
            {
                distanceFloat = CAFUtility.calculateDistance(coords.getLatitude(), coords.getLongitude(),
                        currLoc.getLatitude(), currLoc.getLongitude());
            }
            binding.distance.setText(String.format(Locale.getDefault(), getString(R.string.locationsDistanceMiles), distanceFloat));
        }

        // Near store layout
        if (type == TYPE.NEAR_STORE)
        {   
            binding.distance.setTextColor(getResources().getColor(R.color.medium1, null));

            // Read the "disable-ordering" setting
            AppSettings appSettings = AppSettingsManager.INSTANCE.getAppSettings();
            // When the setting is missing, orderable stays "", so the order mode container is
            // shown.
            if(appSettings != null && appSettings.getResourceFromKey("disable-ordering") != null)
            {
                orderable = appSettings.getResourceFromKey("disable-ordering");
            }

            // Hide the order modes when the setting is "true"
            if(orderable != null && orderable.equalsIgnoreCase("true"))
            {
                binding.orderModeContainer.setVisibility(View.GONE);
            }
            else
            {
                binding.orderModeContainer.setVisibility(View.VISIBLE);
            }

            // Customize 
            binding.bottomLinks.setVisibility(View.VISIBLE);
            binding.tooFarContainer.setVisibility(View.GONE);
            binding.title.setText(R.string.nearStoreAlertTitle);
            binding.subtitle.setText(R.string.nearStoreAlertSubtitle);
        }
        // Far away store layout
        else if (type == TYPE.FAR_STORE)
        {
            binding.distance.setTextColor(getResources().getColor(R.color.error, null));

            // Customize
            binding.bottomLinks.setVisibility(View.GONE);
            binding.orderModeContainer.setVisibility(View.GONE);
            binding.tooFarContainer.setVisibility(View.VISIBLE);
            binding.title.setText(R.string.confirmStoreTitle);
            
            // Include the store's distance in miles
            binding.subtitle.setText(String.format(getResources().getString(R.string.confirmStoreInstr), distanceFloat));

        }

        // This replaces the distance text set above. The value is always recomputed from
        // coordinates, so a passed-in distance only reaches the far store subtitle. Types other
        // than NEAR_STORE and FAR_STORE skip both branches and keep the layout defaults.
        if (coords != null && currLoc != null)
        {
            // Distance From Current Location in Miles
            float currLocFloat = CAFUtility.calculateDistance(coords.getLatitude(), coords.getLongitude(),
                    currLoc.getLatitude(), currLoc.getLongitude());
            binding.distance.setText(String.format(getResources().getString(R.string.confirmStoreDistance), currLocFloat));
        }

        // Phone number
        String phone = store.getPhoneNumber();

        // If there's a phone number...
        if(phone != null && phone.length() > 0)
        {
            // Show the phone number box
            binding.phone.setVisibility(View.VISIBLE);
            binding.phone.setText(CAFUtility.formatPhoneNumber(store.getPhoneNumber()));
        }
        // No phone number for this store... hide it
        else
        {
            binding.phone.setVisibility(View.GONE);
        }

        // Attributes
        List<StoreAttributes> attributes = store.getAttributes();
        if(attributes != null && attributes.size() > 0)
        {
            CAFConfig config = CAFApplication.getInstance().getClientConfiguration();

            // Once pickup is shown, later pickup attributes are ignored
            boolean pickupShown = false;

            for (StoreAttributes a : attributes)
            {
                // Dine-In Capability?
                if(StoreUtility.isAttribute(a, StoreUtility.STORE_ATTRIBUTES.DineIn))
                {
                    // Each dine-in attribute sets the visibility again, so the last one in the
                    // list decides.
                    if(config.isDineInEnabled() && StoreUtility.isAttributeEnabled(a))
                    {
                        binding.dineIn.setVisibility(View.VISIBLE);
                        binding.dineIn.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.DINE_IN));
                    }
                    else
                    {
                        binding.dineIn.setVisibility(View.GONE);
                    }
                }
                
                // Pickup Capability?
                else if(!pickupShown && (StoreUtility.isAttribute(a, StoreUtility.STORE_ATTRIBUTES.TakeOut) || 
                        StoreUtility.isAttribute(a , StoreUtility.STORE_ATTRIBUTES.DriveThrough) ||
                        StoreUtility.isAttribute(a, StoreUtility.STORE_ATTRIBUTES.Curbside)))
                {
                    if(config.isPickupEnabled() && StoreUtility.isAttributeEnabled(a))
                    {
                        binding.pickup.setVisibility(View.VISIBLE);
                        binding.pickup.setText(CAFUtility.getOrderModeLabel(getResources(), OrderData.PICKUP_TYPE.TAKE_OUT));
                        pickupShown = true;
                    }
                    else
                    {
                        binding.pickup.setVisibility(View.GONE);
                    }
                }
                // Delivery not available
                else if(StoreUtility.isAttribute(a, StoreUtility.STORE_ATTRIBUTES.Delivery)
                        && (!config.isDeliveryEnabled() || !StoreUtility.isAttributeEnabled(a)))
                {
                    // Process the bottom links layout text
                    bottomMsg = getString(R.string.nearStoreAlertChangeLocation);

                    spannableTerms = Spannable.Factory.getInstance().newSpannable(bottomMsg);

                    // Add link for Change Location
                    changeLocationClick = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View widget) {
                            dismiss();
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            ds.setUnderlineText(false);
                            ds.setColor(getResources().getColor(R.color.primary1));
                        }
                    };
                    CAFUtility.setSpannable(binding.bottomLinks, spannableTerms, changeLocationClick, getString(R.string.nearStoreAlertChangeLocation));
                }
            }
        }
        
        // Click outside the card closes the popup
        binding.getRoot().setOnClickListener(view -> onCloseClick());

        // Click on the phone number
        binding.phone.setOnClickListener(view -> onPhoneClick());
        
        // Click on the X (Cancel) button
        binding.close.setOnClickListener(view -> onCloseClick());
        
        // Click on the popup message
        binding.popupContainer.setOnClickListener(view -> onPopupClick());
        
        // Click on the Dine-In button
        binding.dineIn.setOnClickListener(view -> onDineInClick());

        // Click on the Pickup button
        binding.pickup.setOnClickListener(view -> onPickupClick());
        
        // Click on the Cancel button
        binding.secondButton.setOnClickListener(view -> onCancelClick());
        
        // Click on the Proceed button
        binding.firstButton.setOnClickListener(view -> onProceedClick());
        
        // Set the card face radius
        binding.cardviewContainer.setRadius(CAFUtility.convertDpToPixels(requireContext(), (float) cornerRadius));

        return binding.getRoot();
    }

    /**
     * Work through open/close times and figure out if they are open or closed
     * @param start_open_time start time for when the store is open
     * @param close_time store close time (may be on the day after start)
     * @param yesterday_close_time calculated close time for yesterday (may be on today after start)
     * @param hours operating hours object to help us on our way
     * @return whether or not the store is open or closed
     */
    private boolean handleStartCloseTime(Date start_open_time, Date close_time, Date yesterday_close_time, StoreOperatingHours hours)
    {
        boolean is_open = false;

        // Use the store's timezone
        TimeZone tz = TimeZone.getTimeZone(store != null ? store.getTimezone() : "UTC");

        // current date/time
        Date now = Calendar.getInstance().getTime();

        // if now is after start and before close, or open and close are the same time, or yesterday's hours
        // have not ended yet, then we are open.
        if((now.after(start_open_time) && now.before(close_time)) ||
                hours.getOpen().equalsIgnoreCase(hours.getClose()) ||
                (yesterday_close_time != null && now.before(yesterday_close_time)))
        {
            is_open = true;
            binding.status.setText(R.string.locationsStatusOpen);
            binding.status.setTextColor(getResources().getColor(R.color.secondary1));

            // Times are formatted in the store's zone. The zone falls back to UTC only when store
            // is null.
            SimpleDateFormat formatter = new SimpleDateFormat("h:mmaa", Locale.getDefault());
            formatter.setTimeZone(tz);

            // set the open/close time to the textview
            String open_close_times = String.format(getString(R.string.locationsOpenToClose),
                    formatter.format(start_open_time),
                    formatter.format(close_time));

            binding.openHours.setText(open_close_times);
        }
        else
        {
            // currently closed
            binding.status.setText(R.string.locationsStatusClosed);
            binding.status.setTextColor(getResources().getColor(R.color.error));

            // if before the start time, display just the open/close time
            if(now.before(start_open_time))
            {
                SimpleDateFormat formatter = new SimpleDateFormat("h:mmaa", Locale.getDefault());
                formatter.setTimeZone(tz);

                // set the open/close time to the textview
                String open_close_times = String.format(getString(R.string.locationsOpenToCloseOpenTag),
                        formatter.format(start_open_time),
                        formatter.format(close_time));

                binding.openHours.setText(open_close_times);
            }
            // otherwise clear the hours
            else
            {
                binding.openHours.setText("");
            }
        }

        return is_open;
    }

    /**
     * Remove the map fragment when the dialog is dismissed
     * @param dialogInterface the dialog interface
     */
    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface)
    {
        super.onDismiss(dialogInterface);

        // Removed synchronously while allowing state loss, since a dismiss can happen after state
        // is saved. The next initMap call then creates a new map fragment.
        SupportMapFragment mf = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.popupMap);
        if (mf != null)
        {
            getChildFragmentManager().beginTransaction().remove(mf).commitNowAllowingStateLoss();
        }
    }
    
    /**
     * Initialize the map
     */
    private void initMap()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CAFUtility.convertDpToPixels(getContext(), mapHeight));
        binding.popupMap.setLayoutParams(params);

        // map is only set in the async callback, so a second call before it arrives can request
        // the map again.
        if (map == null)
        {
            SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.popupMap);
            if (mapFragment == null)
            {
                mapFragment = SupportMapFragment.newInstance();
                // The fragment is looked up by container id first so an existing map fragment is
                // reused rather than stacked.
                getChildFragmentManager().beginTransaction().replace(R.id.popupMap, mapFragment).commitAllowingStateLoss();
            }
            mapFragment.getMapAsync((GoogleMap gMap) ->
            {
                map = gMap;

                if (map != null)
                {
                    storeMarkerOptions = new MarkerOptions().anchor(0.0f, 0.5f)
                            .icon(bitmapDescriptorFromVector(getContext(), R.drawable.wl_pin_primary));

                    map.setBuildingsEnabled(false);

                    // Check location permission
                    if(isAdded() && getActivity() != null)
                    {
                        if(ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                        {
                            //  Set location to map
                            map.setMyLocationEnabled(true);
                        }
                    }
                    else
                    {
                        map.setMyLocationEnabled(false);
                    }

                    map.getUiSettings().setMyLocationButtonEnabled(false);

                    // Set store marker if it has coordinates
                    if (storeMarkerOptions != null && store.getCoordinates() != null)
                    {
                        storeMarkerOptions.position(new LatLng(store.getCoordinates().getLatitude(), store.getCoordinates().getLongitude()))
                                .title(store.getStoreId());
                        map.addMarker(storeMarkerOptions);
                    }

                    // Fit both the user and the store on the map
                    if (currLoc != null && store.getCoordinates() != null)
                    {
                        LatLng location = new LatLng(currLoc.getLatitude(), currLoc.getLongitude());
                        LatLng storeLoc = new LatLng(store.getCoordinates().getLatitude(), store.getCoordinates().getLongitude());

                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(location);
                        builder.include(storeLoc);
                        LatLngBounds bounds = builder.build();

                        // The 70 px padding keeps both pins off the map edges. This form of update
                        // fails if the map view has not been laid out yet. It is therefore posted
                        // 300 ms later on the callback's thread, and failures are logged instead
                        // of thrown.
                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 70);
                        new Handler().postDelayed(() -> {
                            try
                            {
                                map.moveCamera(cu);
                            }
                            catch(Exception ex)
                            {
                                CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to move map", ex);
                            }
                        }, 300L);
                    }
                }
            });
        }
    }

    /**
     * Rasterises a vector drawable for a map marker. The bitmap is the drawable's intrinsic size
     * plus 15 dp on each axis, and the drawable is stretched to fill it. Example: a 24×24 px
     * drawable at density 2 becomes 54×54 px. vectorResId must resolve to a drawable.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId)
    {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
                vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15));
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth() + CAFUtility.convertDpToPixels(getContext(), 15),
                vectorDrawable.getIntrinsicHeight() + CAFUtility.convertDpToPixels(getContext(), 15), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
    
    /**
     * Click on the popup container
     */
    public void onPopupClick()
    {
    }

    /**
     * User clicks on the phone number
     */
    public void onPhoneClick()
    {
        // ACTION_DIAL only opens the dialer with the number filled in, so it needs no call
        // permission. The phone view is hidden when there is no number.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.getPhoneNumber())));
    }

    /**
     * Click the X button
     */
    public void onCloseClick()
    {
        dismiss();
    }

    /**
     * User clicked the Dine-In button
     */
    public void onDineInClick()
    {
        // The listener is notified before dismiss so it receives the store while the dialog is
        // still attached.
        if (listener != null)
        {
            listener.onDineInClick(store);
        }

        dismiss();
    }
    
    /**
     * Click the Pickup button
     */
    public void onPickupClick()
    {
        if (listener != null)
        {
            listener.onPickupClick(store);
        }

        dismiss();
    }
    
    /**
     * Click the Cancel button
     */
    public void onCancelClick()
    {
        // Just close the popup
        dismiss();
    }

    /**
     * Click the Proceed button
     */
    public void onProceedClick()
    {
        if (listener != null)
        {
            listener.onProceedClick(store);
        }

        dismiss();
    }
}
