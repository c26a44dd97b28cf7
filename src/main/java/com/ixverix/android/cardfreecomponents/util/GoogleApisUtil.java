package com.ixverix.android.cardfreecomponents.util;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;

/**
 * Requests for Google Play services.
 */
public class GoogleApisUtil {

    private static final long LOCATION_INTERVAL = 10000;
    private static final long LOCATION_FASTEST_INTERVAL = 5000;

    /**
     * Accurate location updates every 10 s (at most every 5 s), for finding nearby stores.
     */
    public static LocationRequest buildLocationRequest() {
        return new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, LOCATION_INTERVAL)
                .setMinUpdateIntervalMillis(LOCATION_FASTEST_INTERVAL)
                .build();
    }
}
