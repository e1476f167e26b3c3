/*
 * Stand-in for com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest of the Google Places
 * SDK (2.x–4.x API). Only the members the app calls.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;

import java.util.Arrays;
import java.util.List;

public final class FindAutocompletePredictionsRequest {

    final List<String> countries;
    final String query;

    private FindAutocompletePredictionsRequest(List<String> countries, String query) {
        this.countries = countries;
        this.query = query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private List<String> countries = Arrays.asList();
        private String query = "";

        public Builder setCountries(String... countries) {
            this.countries = Arrays.asList(countries);
            return this;
        }

        /**
         * The token is dropped in this stub, unlike the Places SDK, whose request keeps it to
         * group calls into one session.
         */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(countries, query);
        }
    }
}
