/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompletePrediction of the Google Places SDK
 * (2.x–4.x API): one place that matches the typed words. Only the members the app calls.
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final Place place;

    public AutocompletePrediction(Place place) {
        this.place = place;
    }

    public String getPlaceId() {
        return place.getId();
    }

    /** the place's name; style (when given) marks nothing in this stand-in */
    public SpannableString getPrimaryText(CharacterStyle style) {
        return new SpannableString(place.getName());
    }

    /** name and address */
    public SpannableString getFullText(CharacterStyle style) {
        // The style is ignored here too, while the SDK applies it to the parts matching the query.
        return new SpannableString(place.getName() + ", " + place.getAddress());
    }
}
