/*
 * Stand-in for com.google.android.libraries.places.api.net.FindCurrentPlaceResponse of the Google Places SDK
 * (2.x–4.x API). Only the members the app calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.List;

public final class FindCurrentPlaceResponse {

    private final List<PlaceLikelihood> likelihoods;

    FindCurrentPlaceResponse(List<PlaceLikelihood> likelihoods) {
        this.likelihoods = likelihoods;
    }

    public List<PlaceLikelihood> getPlaceLikelihoods() {
        return likelihoods;
    }
}
