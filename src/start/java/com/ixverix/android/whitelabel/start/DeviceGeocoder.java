package com.ixverix.android.whitelabel.start;

import android.location.Address;
import android.location.Geocoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's geocoder (a Google service that can't be had here), as a Robolectric shadow: an address
 * written "street, city, state ZIP", or a ZIP alone, is found at its ZIP's centre when the ZIP is one of the demo
 * stores' area, with its street, city and ZIP (a ZIP alone: the ZIP); any other address is not found. Reverse
 * geocoding finds nothing.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    private static final Map<String, double[]> ZIP_CENTRES = Map.of(
        "78701", new double[] {30.2711, -97.7437},
        "78702", new double[] {30.2636, -97.7166},
        "78703", new double[] {30.2937, -97.7649},
        "78704", new double[] {30.2430, -97.7654},
        "78705", new double[] {30.2960, -97.7400},
        "78753", new double[] {30.3649, -97.6826},
        "78205", new double[] {29.4246, -98.4895});
    private static final Pattern ZIP = Pattern.compile("(\\d{5})(?!.*\\d{5})");

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
            double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude,
            Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        String[] parts = (locationName == null ? "" : locationName).split(",\\s*");
        Matcher m = ZIP.matcher(locationName == null ? "" : locationName);
        boolean zipOnly = parts.length == 1 && parts[0].trim().matches("\\d{5}");
        if (maxResults > 0 && (zipOnly || parts.length >= 3 && !parts[0].isBlank() && !parts[1].isBlank()) && m.find()
                && ZIP_CENTRES.containsKey(m.group(1))) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, locationName);
            if (!zipOnly) {
                address.setThoroughfare(parts[0].trim());
                address.setLocality(parts[1].trim());
            }
            address.setPostalCode(m.group(1));
            address.setCountryCode("US");
            address.setLatitude(ZIP_CENTRES.get(m.group(1))[0]);
            address.setLongitude(ZIP_CENTRES.get(m.group(1))[1]);
            found.add(address);
        }
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        listener.onGeocode(new ArrayList<>());
    }
}
