/*
 * Stand-in for com.google.android.libraries.places.api.model.Place of the Google Places SDK (2.x–4.x API): a place
 * with its id, name, address, position and the country it lies in. Only the members the app calls.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    /**
     * Only four fields exist here; the SDK's enum has many more.
     */
    public enum Field {
        ID, NAME, LAT_LNG, ADDRESS
    }

    private final String id, name, address, country;
    private final LatLng latLng;

    public Place(String id, String name, String address, String country, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.country = country;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /** the place's two-letter country code, as autocomplete filters by it */
    public String getCountry() {
        return country;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
