/*
 * Stand-in for com.google.android.libraries.places.api.net.FetchPlaceResponse of the Google Places SDK (2.x–4.x API).
 * Only the members the app calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

public final class FetchPlaceResponse {

    private final Place place;

    FetchPlaceResponse(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
