/*
 * Stand-in for Stripe's com.stripe.android.googlepaylauncher.GooglePayEnvironment (payments-core,
 * not served here with its runtime closure).
 */
package com.stripe.android.googlepaylauncher;

public enum GooglePayEnvironment {
    Production,
    Test
}
