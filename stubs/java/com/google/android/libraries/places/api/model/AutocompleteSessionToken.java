/*
 * Stand-in for com.google.android.libraries.places.api.model.AutocompleteSessionToken of the Google Places SDK
 * (2.x–4.x API). Only the members the app calls.
 */
package com.google.android.libraries.places.api.model;

public final class AutocompleteSessionToken {

    private AutocompleteSessionToken() {
    }

    /**
     * This token carries nothing, unlike the SDK's, which marks one autocomplete session.
     */
    public static AutocompleteSessionToken newInstance() {
        return new AutocompleteSessionToken();
    }
}
