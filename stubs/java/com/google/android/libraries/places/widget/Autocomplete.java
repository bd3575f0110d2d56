/*
 * Stand-in for Autocomplete of the Google Places SDK (com.google.android.libraries.places), which
 * no registry here serves: only the members this app calls. The app never starts the
 * autocomplete screen; getPlaceFromIntent reads a place from a result Intent whose extras are
 * "places/name", "places/address" (Strings) and "places/lat_lng" (a LatLng).
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {

    private static final String EXTRA_PLACE_NAME = "places/name";
    private static final String EXTRA_PLACE_ADDRESS = "places/address";
    private static final String EXTRA_PLACE_LAT_LNG = "places/lat_lng";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        LatLng latLng = intent.getParcelableExtra(EXTRA_PLACE_LAT_LNG);
        return new Place(intent.getStringExtra(EXTRA_PLACE_NAME), intent.getStringExtra(EXTRA_PLACE_ADDRESS), latLng);
    }
}
