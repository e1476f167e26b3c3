/*
 * Stand-in for Stripe's com.stripe.android.googlepaylauncher.GooglePayEnvironment (payments-core,
 * not served here with its runtime closure; ref/LIBRARIES.md §9).
 */
package com.stripe.android.googlepaylauncher;

public enum GooglePayEnvironment {
    Production,
    Test
}
