/*
 * Robolectric shadows that let map and location code run without Play services. Fragment hands
 * each SupportMapFragment one GoogleMap on the main looper. That map's shadow Map records its
 * camera and markers: the camera comes from the CameraPosition that Updates stores in an Update,
 * and each Pin keeps the MarkerOptions it was made from. Settings and Icons accept their calls and
 * do nothing. Locations returns proxies that read the static location on every call, so place must
 * run before the app asks for a fix for one to be reported.
 */
package com.ixverix.android.whitelabel.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The device's part for maps and location: on a phone Google Play services draws the Google Map and gives the fused
 * location, and Robolectric has neither (its SupportMapFragment never gets a map). These shadows give a map that is
 * ready at once and draws nothing (it keeps its markers and camera position), and a fused location provider that
 * reports {@link #location}, the device's position (null: no fix). For a test or run:
 * {@code @Config(shadows = {DeviceMaps.Fragment.class, ...}, instrumentedPackages = {DeviceMaps.MAPS, DeviceMaps.LOCATION})}
 * with every shadow class of this file.
 */
public final class DeviceMaps {
    /**
     * Package prefixes to list in instrumentedPackages, so Robolectric rewrites those classes and
     * these shadows take effect on them.
     */
    public static final String MAPS = "com.google.android.gms.maps";
    public static final String LOCATION = "com.google.android.gms.location";

    /** Where the device is; null while it has no position. */
    public static volatile Location location;

    /**
     * Only a holder for the statics and shadow classes; never instantiated.
     */
    private DeviceMaps() {
    }

    /** The phone allows the app its location (fine and coarse) and stands at latitude, longitude. */
    public static void place(double latitude, double longitude) {
        // The permissions are granted on the shadow application before the position is set, so a
        // permission check made by the app passes by the time it sees a fix.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION);
        // location is volatile and read afresh by each proxy call, so calling place again moves
        // the device for later calls. Results already posted keep the position they captured.
        location = at(latitude, longitude);
    }

    /**
     * Builds a Location with provider "device" and only latitude and longitude set; for example,
     * at(30.27, -97.74) gives a fix with no time or accuracy.
     */
    public static Location at(double latitude, double longitude) {
        Location l = new Location("device");
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    @Implements(SupportMapFragment.class)
    public static class Fragment {
        private GoogleMap map;

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // An empty FrameLayout gives the fragment a view to attach without any map drawing.
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            // The map is created once per fragment, so repeated getMapAsync calls hand back the
            // same map with the markers and camera it already holds.
            if (map == null) map = Shadow.newInstanceOf(GoogleMap.class);
            // onMapReady is posted rather than called, so it runs when the main looper is idled,
            // after getMapAsync has returned, keeping the asynchronous order callers expect.
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
        }
    }

    @Implements(GoogleMap.class)
    public static class Map {
        private UiSettings uiSettings;
        /**
         * The camera starts at 0,0 with zoom, tilt and bearing 0 and changes only through
         * moveCamera.
         */
        private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
        /**
         * Public so that tests can read the markers the app placed, in the order addMarker
         * received them.
         */
        public final List<Marker> markers = new ArrayList<>();

        @Implementation protected UiSettings getUiSettings() {
            // One UiSettings per map, created on first use; its Settings shadow ignores every
            // toggle.
            if (uiSettings == null) uiSettings = Shadow.newInstanceOf(UiSettings.class);
            return uiSettings;
        }
        /**
         * These toggles and listeners are accepted and dropped: nothing here raises a marker, map
         * or camera event, so the listeners are never called.
         */
        @Implementation protected void setBuildingsEnabled(boolean enabled) { }
        @Implementation protected void setMyLocationEnabled(boolean enabled) { }
        @Implementation protected void setOnMarkerClickListener(GoogleMap.OnMarkerClickListener listener) { }
        @Implementation protected void setOnMapClickListener(GoogleMap.OnMapClickListener listener) { }
        @Implementation protected void setOnCameraMoveStartedListener(GoogleMap.OnCameraMoveStartedListener listener) { }
        @Implementation protected void moveCamera(CameraUpdate update) {
            // The target position comes from the update's Update shadow; an update whose shadow
            // holds no position leaves the camera as it was.
            CameraPosition to = ((Update) Shadow.extract(update)).position;
            if (to != null) camera = to;
        }
        @Implementation protected CameraPosition getCameraPosition() { return camera; }
        @Implementation protected Marker addMarker(MarkerOptions options) {
            // The Pin shadow keeps the options, so the marker's getTitle and getPosition return
            // what the app passed in.
            Marker marker = Shadow.newInstanceOf(Marker.class);
            ((Pin) Shadow.extract(marker)).options = options;
            markers.add(marker);
            return marker;
        }
        @Implementation protected Circle addCircle(CircleOptions options) {
            // The circle is returned with its options but not kept on the map; only the returned
            // object records it.
            Circle circle = Shadow.newInstanceOf(Circle.class);
            ((Ring) Shadow.extract(circle)).options = options;
            return circle;
        }
    }

    @Implements(UiSettings.class)
    public static class Settings {
        /**
         * Every UI setting is ignored, since the map draws nothing to apply it to.
         */
        @Implementation protected void setAllGesturesEnabled(boolean enabled) { }
        @Implementation protected void setCompassEnabled(boolean enabled) { }
        @Implementation protected void setMapToolbarEnabled(boolean enabled) { }
        @Implementation protected void setMyLocationButtonEnabled(boolean enabled) { }
        @Implementation protected void setRotateGesturesEnabled(boolean enabled) { }
        @Implementation protected void setScrollGesturesEnabled(boolean enabled) { }
        @Implementation protected void setTiltGesturesEnabled(boolean enabled) { }
        @Implementation protected void setZoomControlsEnabled(boolean enabled) { }
        @Implementation protected void setZoomGesturesEnabled(boolean enabled) { }
    }

    @Implements(Marker.class)
    public static class Pin {
        MarkerOptions options;

        /**
         * Only markers made through Map.addMarker have options; Pin answers by reading them.
         */
        @Implementation protected String getTitle() { return options.getTitle(); }
        @Implementation protected LatLng getPosition() { return options.getPosition(); }
        @Implementation protected void setIcon(BitmapDescriptor icon) { }
        @Implementation protected void remove() { }
    }

    @Implements(Circle.class)
    public static class Ring {
        CircleOptions options;

        /**
         * The radius is the one given in the CircleOptions passed to addCircle.
         */
        @Implementation protected double getRadius() { return options.getRadius(); }
        @Implementation protected void setVisible(boolean visible) { }
    }

    @Implements(CameraUpdate.class)
    public static class Update {
        /**
         * Set only by Updates.newCameraPosition, and read by Map.moveCamera.
         */
        CameraPosition position;
    }

    @Implements(CameraUpdateFactory.class)
    public static class Updates {
        @Implementation protected static CameraUpdate newCameraPosition(CameraPosition position) {
            CameraUpdate update = Shadow.newInstanceOf(CameraUpdate.class);
            ((Update) Shadow.extract(update)).position = position;
            return update;
        }
        @Implementation protected static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
            // Any bounds become a camera on their centre at zoom 10, ignoring padding. For bounds
            // from (30.24, -97.77) to (30.30, -97.71), the camera goes to (30.27, -97.74) at zoom
            // 10.
            return newCameraPosition(new CameraPosition(bounds.getCenter(), 10, 0, 0));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class Icons {
        @Implementation protected static BitmapDescriptor fromBitmap(Bitmap bitmap) {
            // The bitmap is not read; the empty descriptor only has to reach Pin.setIcon, which
            // ignores it.
            return Shadow.newInstanceOf(BitmapDescriptor.class);
        }
    }

    /** The fused location provider: the last location is {@link #location}; updates bring it once there is one. */
    @Implements(LocationServices.class)
    public static class Locations {
        /**
         * Both overloads return a new proxy; their only state is the static location, so every
         * client reports the same position.
         */
        @Implementation protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            return client();
        }
        @Implementation protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
            return client();
        }

        private static FusedLocationProviderClient client() {
            // A dynamic proxy implements the client interface. Every call reads location once into
            // here, so one call answers with one consistent value.
            return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[] {FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    Location here = location;
                    switch (method.getName()) {
                        // Returns a completed task holding the current fix, or null when place has
                        // not been called.
                        case "getLastLocation":
                        case "getCurrentLocation":
                            return Tasks.forResult(here);
                        // Only a LocationCallback argument gets anything. If there is a fix, one
                        // result holding it is posted to the main looper, and no further updates
                        // follow. Without a fix, nothing is delivered, but the returned task still
                        // completes.
                        case "requestLocationUpdates":
                            for (Object a : args) {
                                if (a instanceof LocationCallback && here != null) {
                                    new Handler(Looper.getMainLooper()).post(() ->
                                        ((LocationCallback) a).onLocationResult(LocationResult.create(Collections.singletonList(here))));
                                }
                            }
                            return Tasks.forResult(null);
                        // Object's methods also reach this handler, so identity-based hashCode and
                        // equals are given here, letting a client be compared or kept in a set.
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "DeviceMaps fused location";
                        // Any other client method, such as removing updates, returns a completed
                        // task with a null result.
                        default:
                            return Tasks.forResult(null);
                    }
                });
        }
    }
}
