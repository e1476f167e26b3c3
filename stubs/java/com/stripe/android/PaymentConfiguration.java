/*
 * Stand-in for Stripe's com.stripe.android.PaymentConfiguration (payments-core), which no registry
 * here serves with its runtime closure. Only the member the app calls:
 * init(Context, String), which keeps the publishable key.
 */
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {

    private static String publishableKey;

    private PaymentConfiguration() {
    }

    public static void init(Context context, String key) {
        // Kept in memory only; Stripe persists the key for getInstance.
        publishableKey = key;
    }
}
