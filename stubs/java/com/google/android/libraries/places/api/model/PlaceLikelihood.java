/*
 * Stand-in for com.google.android.libraries.places.api.model.PlaceLikelihood of the Google Places SDK (2.x–4.x API).
 * Only the members the app calls.
 */
package com.google.android.libraries.places.api.model;

/**
 * No likelihood value is kept, unlike the SDK's getLikelihood.
 */
public final class PlaceLikelihood {

    private final Place place;

    public PlaceLikelihood(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
