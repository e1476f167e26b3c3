/*
 * Stand-in for com.google.android.libraries.places.api.net.FindCurrentPlaceRequest of the Google Places SDK
 * (2.x–4.x API). Only the members the app calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.Place;

import java.util.List;

public final class FindCurrentPlaceRequest {

    private FindCurrentPlaceRequest() {
    }

    /**
     * The fields are dropped in this stub; the SDK's request keeps them.
     */
    public static FindCurrentPlaceRequest newInstance(List<Place.Field> placeFields) {
        return new FindCurrentPlaceRequest();
    }
}
