package com.ixverix.android.cardfreecomponents.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.ixverix.android.cardfreecomponents.CAFApplication;
import com.ixverix.android.sdk.Response;
import com.ixverix.android.sdk.cart.offer.OfferManager;
import com.ixverix.android.sdk.oauth.OauthManager;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives the geofence transitions that GeofenceQueryService registered around nearby stores
 * (each fence's request id is the store id). Entering a store's fence is reported to the backend
 * for the signed-in user, which may then grant a location-based loyalty offer.
 */
public class CAFGeofenceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getGeofenceTransition() != Geofence.GEOFENCE_TRANSITION_ENTER
                || !OauthManager.INSTANCE.isLoggedIn()) {
            return;
        }
        List<Geofence> geofences = event.getTriggeringGeofences();
        if (geofences == null || geofences.isEmpty()) {
            return;
        }
        Location location = event.getTriggeringLocation();
        double latitude = location != null ? location.getLatitude() : 0.0;
        double longitude = location != null ? location.getLongitude() : 0.0;

        // Keeps the receiver alive until every report has been answered.
        final PendingResult pendingResult = goAsync();
        final AtomicInteger remaining = new AtomicInteger(geofences.size());
        for (Geofence geofence : geofences) {
            OfferManager.INSTANCE.enterGeofence(latitude, longitude, geofence.getRequestId(), new Response() {
                @Override
                public void complete(Object object) {
                    done();
                }

                @Override
                public void error(Throwable throwable) {
                    CAFApplication.getInstance().onExceptionThrown("Exception thrown trying to report a geofence entry", throwable);
                    done();
                }

                private void done() {
                    if (remaining.decrementAndGet() == 0 && pendingResult != null) {
                        pendingResult.finish();
                    }
                }
            });
        }
    }
}
