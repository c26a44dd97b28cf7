// Stand-in for the Google Places SDK's Place (com.google.android.libraries.places.api.model); see Places. The
// stand-in finds no places, so it never makes one.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public abstract class Place {
    public enum Field {
        ADDRESS_COMPONENTS, LAT_LNG
    }

    public abstract AddressComponents getAddressComponents();

    public abstract LatLng getLatLng();
}
