/*
 * Stand-in for com.google.android.libraries.places.api.Places of the Google Places SDK (2.x–4.x API), which no
 * registry here serves in a version that has this API. Only the members the app calls.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }

    /**
     * Only the key is kept here and the context is ignored, whereas the SDK sets up its client
     * from the context.
     */
    public static void initialize(Context context, String apiKey) {
        Places.apiKey = apiKey;
    }

    public static PlacesClient createClient(Context context) {
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient(context);
    }
}
