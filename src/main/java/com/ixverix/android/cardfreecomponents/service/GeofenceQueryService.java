/*
 * Runs as a short-lived foreground service that, on each start, reads the device's last known
 * location, asks StoreManager for nearby stores and registers an enter geofence around each store
 * that has a usable radius. onStartCommand posts the foreground notification, starts the
 * asynchronous location request only when background location permission is granted, schedules its
 * own relaunch through AlarmManager, and then calls stopSelf. The location callback sets currLoc
 * and calls findStores, whose store callback calls createGeofences, so all of this runs after
 * onStartCommand has returned. Geofences expire after two query intervals, so one run's fences are
 * still in place when the next relaunch replaces them.
 */
package com.ixverix.android.cardfreecomponents.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.ixverix.android.cardfreecomponents.R;
import com.ixverix.android.cardfreecomponents.receiver.CAFGeofenceReceiver;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.settings.AppSettingsManager;
import com.ixverix.android.sdk.settings.objects.MerchantOptions;
import com.ixverix.android.sdk.store.Store;
import com.ixverix.android.sdk.store.StoreManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class GeofenceQueryService extends Service {
    /**
     * Set in createGeofences each time stores are found; nothing else reads it.
     */
    private GeofencingClient geofenceClient;
    /**
     * Stays null when the last-location task fails or no location is known, and findStores then
     * does nothing.
     */
    private Location currLoc = null;
    /**
     * Built lazily on the first geofence registration and reused afterwards by this service
     * instance.
     */
    private PendingIntent geofencePendingIntent;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started, either directly or
        // by the alarm below.
        return null;
    }

    /**
     * Creating a channel that already exists with the same id does not add a second one, so
     * calling this on every start is harmless.
     */
    private void init() {
        NotificationChannel channel = new NotificationChannel(getString(R.string.default_notification_channel_id), "CAFNotifications", NotificationManager.IMPORTANCE_HIGH);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        notificationManager.createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(this, getString(R.string.default_notification_channel_id))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(getColor(R.color.primary1))
                .setContentTitle(getString(R.string.app_name))
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .build();

        // Relaunches come through PendingIntent.getForegroundService, and a service started that
        // way must call startForeground soon after it starts, so this happens before any other
        // work.
        startForeground(22733733, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();

        // Without background location permission no stores are searched and no geofences are
        // added, but the relaunch below is still scheduled.
        if(ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fused = LocationServices.getFusedLocationProviderClient(getApplicationContext());
            fused.getLastLocation()
                    .addOnCompleteListener(task -> {
                        // The complete listener fires on failure as well, so findStores always
                        // runs; with a null location it returns at once.
                        currLoc = task.isSuccessful() ? task.getResult() : null;
                        findStores();
                    })
                    .addOnFailureListener(e -> {
                        Log.d("cftest", "locError");
                    });
        }

        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // Missing merchant options or a frequency of zero or less ends the cycle, because no
        // relaunch is scheduled.
        if(merchantOptions != null && merchantOptions.getLocationQueryFrequencyInMinutes() > 0) {
            Calendar calendar = GregorianCalendar.getInstance();
            // Example: with a frequency of 15 and a current time of 10:00, the alarm fires at
            // 10:15.
            calendar.add(Calendar.MINUTE, merchantOptions.getLocationQueryFrequencyInMinutes());

            // Request code 0 and the same explicit intent give an equal PendingIntent on every
            // run, so AlarmManager replaces the earlier alarm instead of stacking another.
            int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            Intent relaunchIntent = new Intent(this, GeofenceQueryService.class);
            PendingIntent relaunch = PendingIntent.getForegroundService(this, 0, relaunchIntent, flag);

            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), relaunch);
        }

        // The service stops right after scheduling. The remaining work happens in the callbacks,
        // and the next run comes from the alarm.
        stopSelf();

        return super.onStartCommand(intent, flags, startId);
    }

    private void findStores() {
        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // Both the search radius and the limit come from merchant options, so the search needs
        // them as well as a location.
        if(merchantOptions != null && currLoc != null) {
            StoreManager.INSTANCE.retrievePaginatedStoresNearLoc(true,
                    currLoc.getLatitude(),
                    currLoc.getLongitude(),
                    merchantOptions.getSearchRadiusInMiles(),
                    merchantOptions.getLocationQueryLimit(),
                    0,
                    new Response() {
                        @Override
                        public void complete(@Nullable Object object) {
                            // The result is read from StoreManager's stored list, not from the
                            // callback argument.
                            List<Store> stores = StoreManager.INSTANCE.getStoresNearLoc();
                            if(stores.size() > 0) {
                                createGeofences(stores);
                            }
                        }

                        @Override
                        public void error(@NonNull Throwable throwable) {

                        }
                    });
        }
    }

    @SuppressLint("MissingPermission")
    private void createGeofences(List<Store> stores) {
        geofenceClient = LocationServices.getGeofencingClient(this);

        final MerchantOptions merchantOptions = AppSettingsManager.INSTANCE.getMerchantOptions();
        // When no merchant options are available, 15 minutes is used, which gives 30-minute
        // geofences.
        final int queryFreqMinutes = merchantOptions != null ? merchantOptions.getLocationQueryFrequencyInMinutes() : 15;

        // The 60L factor makes the product a long. Example: 15 minutes gives 15 × 60 × 1000 × 2 =
        // 1,800,000 ms.
        final long expirationTime = queryFreqMinutes * 60L * 1000L * 2L; //Allow 2 query intervals for expiration

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        // A device already inside a fence when it is added gets an enter event right away instead
        // of waiting to cross the boundary.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        List<Geofence> actualGeofenceList = new ArrayList<>();
        Geofence geofence;
        int geofenceRadius;
        for(Store store : stores) {
            if(store.getCoordinates() != null) {
                // Feet divided by 3 as an approximate radius in meters
                geofenceRadius = store.getGeofenceOfferRadiusInFeet() / 3;
                // Integer division drops the remainder, so 300 ft gives 100 m, while 0–2 ft gives
                // 0 and that store is skipped.
                if(geofenceRadius > 0) {
                    // The store id becomes the request id, so the receiver can tell which store
                    // fired. Adding a fence with an id already registered replaces that fence.
                    geofence = new Geofence.Builder()
                            .setRequestId(store.getStoreId())
                            .setCircularRegion(
                                    store.getCoordinates().getLatitude(),
                                    store.getCoordinates().getLongitude(),
                                    geofenceRadius
                            )
                            .setExpirationDuration(expirationTime)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                            .build();

                    actualGeofenceList.add(geofence);
                }
            }
        }

        builder.addGeofences(actualGeofenceList);

        // GeofencingRequest.Builder.build rejects an empty list, so the request is only built when
        // at least one fence was made.
        if(actualGeofenceList.size() > 0) {
            if(geofencePendingIntent == null) {
                // Location services add the geofence event to this intent when they fire it, which
                // needs FLAG_MUTABLE.
                int flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

                Intent broadcast = new Intent(this, CAFGeofenceReceiver.class);
                geofencePendingIntent = PendingIntent.getBroadcast(this, 0, broadcast, flag);

            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                geofenceClient.addGeofences(builder.build(), geofencePendingIntent)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @SuppressLint("MissingPermission")
                            @Override
                            public void onSuccess(Void unused) {

                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });
            }
        }
    }
}
