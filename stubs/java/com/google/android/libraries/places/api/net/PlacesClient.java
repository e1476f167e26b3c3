/*
 * Stand-in for com.google.android.libraries.places.api.net.PlacesClient of the Google Places SDK (2.x–4.x API),
 * which no registry here serves in a version that has this API. Only the members the app calls.
 * It answers from a small place list of its own (below) instead of Google's: autocomplete gives the places of the
 * asked countries whose name or address holds the query, fetch gives the place with that id (else fails with
 * NOT_FOUND), current place gives the places within NEARBY_METERS of the device's last known position, nearest
 * first (without a position it fails). Results come as completed play-services Tasks.
 */
package com.google.android.libraries.places.api.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.PlaceLikelihood;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class PlacesClient {

    public static final float NEARBY_METERS = 3000;

    /** the stand-in's places: Tokyo and Taipei */
    public static final List<Place> PLACES = Collections.unmodifiableList(Arrays.asList(
            new Place("JP01", "东京站", "东京都千代田区丸之内1丁目", "JP", new LatLng(35.681236, 139.767125)),
            new Place("JP02", "银座四丁目", "东京都中央区银座4丁目", "JP", new LatLng(35.671989, 139.765050)),
            new Place("JP03", "有乐町站", "东京都千代田区有乐町2丁目", "JP", new LatLng(35.675069, 139.763328)),
            new Place("JP04", "日本桥", "东京都中央区日本桥1丁目", "JP", new LatLng(35.684071, 139.774494)),
            new Place("JP05", "秋叶原站", "东京都千代田区外神田1丁目", "JP", new LatLng(35.698353, 139.773114)),
            new Place("JP06", "新宿站", "东京都新宿区新宿3丁目", "JP", new LatLng(35.690921, 139.700258)),
            new Place("JP07", "涩谷站", "东京都涩谷区道玄坂1丁目", "JP", new LatLng(35.658034, 139.701636)),
            new Place("JP08", "浅草寺", "东京都台东区浅草2丁目", "JP", new LatLng(35.714765, 139.796655)),
            new Place("TW01", "台北车站", "台北市中正区北平西路3号", "TW", new LatLng(25.047760, 121.517055)),
            new Place("TW02", "台北101", "台北市信义区信义路五段7号", "TW", new LatLng(25.033964, 121.564468))));

    private final Context context;

    /**
     * The SDK's client is an interface got from Places.createClient; here it is a class built
     * directly.
     */
    public PlacesClient(Context context) {
        this.context = context;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        String query = request.query.trim().toLowerCase(Locale.ROOT);
        List<AutocompletePrediction> found = new ArrayList<AutocompletePrediction>();
        for (Place p : PLACES) {
            boolean inCountry = request.countries.isEmpty() || request.countries.contains(p.getCountry());
            String text = (p.getName() + " " + p.getAddress()).toLowerCase(Locale.ROOT);
            if (inCountry && !query.isEmpty() && text.contains(query)) {
                found.add(new AutocompletePrediction(p));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(found));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place p : PLACES) {
            if (p.getId().equals(request.placeId)) {
                return Tasks.forResult(new FetchPlaceResponse(p));
            }
        }
        // The status code here is CommonStatusCodes.ERROR, with NOT_FOUND only in the message; the
        // SDK reports NOT_FOUND in the status code itself.
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND")));
    }

    @SuppressLint("MissingPermission")
    public Task<FindCurrentPlaceResponse> findCurrentPlace(FindCurrentPlaceRequest request) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location here = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (here == null) {
            here = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (here == null) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NO_DEVICE_LOCATION")));
        }
        final Location from = here;
        List<Place> near = new ArrayList<Place>();
        for (Place p : PLACES) {
            if (meters(from, p) <= NEARBY_METERS) {
                near.add(p);
            }
        }
        Collections.sort(near, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Float.compare(meters(from, a), meters(from, b));
            }
        });
        List<PlaceLikelihood> likelihoods = new ArrayList<PlaceLikelihood>();
        for (Place p : near) {
            likelihoods.add(new PlaceLikelihood(p));
        }
        return Tasks.forResult(new FindCurrentPlaceResponse(likelihoods));
    }

    private static float meters(Location from, Place p) {
        float[] result = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), p.getLatLng().latitude, p.getLatLng().longitude, result);
        return result[0];
    }
}
