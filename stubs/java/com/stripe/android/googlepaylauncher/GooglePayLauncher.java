/*
 * Stand-in for Stripe's com.stripe.android.googlepaylauncher.GooglePayLauncher (payments-core, not
 * served here with its runtime closure): the members the app calls.
 * No Google Pay sheet and no Stripe server can be had here, so the launcher reports itself ready and
 * answers every presentForPaymentIntent with Canceled, unless a test's own call to answerNext sets
 * the next answer. Callbacks come on the main thread, after the call that caused them, as Stripe's do.
 */
package com.stripe.android.googlepaylauncher;

import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;

public class GooglePayLauncher {

    public interface ReadyCallback {
        void onReady(boolean isReady);
    }

    public interface ResultCallback {
        void onResult(Result result);
    }

    public static class Result {
        private Result() {
        }

        public static final class Completed extends Result {
            public static final Completed INSTANCE = new Completed();
        }

        public static final class Canceled extends Result {
            public static final Canceled INSTANCE = new Canceled();
        }

        public static final class Failed extends Result {
            private final Throwable error;

            public Failed(Throwable error) {
                this.error = error;
            }

            public Throwable getError() {
                return error;
            }
        }
    }

    public static final class Config {
        /**
         * Arguments are ignored.
         */
        public Config(GooglePayEnvironment environment, String merchantCountryCode, String merchantName,
                boolean isEmailRequired) {
        }
    }

    private static Result nextAnswer = Result.Canceled.INSTANCE;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final ResultCallback resultCallback;

    public GooglePayLauncher(ComponentActivity activity, Config config, final ReadyCallback readyCallback,
            ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
        main.post(new Runnable() {
            @Override
            public void run() {
                // Always ready here; Stripe checks Google Pay availability first.
                readyCallback.onReady(true);
            }
        });
    }

    /** Sets the answer of the next presentForPaymentIntent (then it is Canceled again). */
    public static void answerNext(Result result) {
        nextAnswer = result;
    }

    /**
     * The client secret is ignored and no sheet shows; Stripe presents Google Pay and confirms the
     * PaymentIntent, while here the answer is Canceled unless answerNext set one.
     */
    public void presentForPaymentIntent(String clientSecret) {
        final Result answer = nextAnswer;
        nextAnswer = Result.Canceled.INSTANCE;
        main.post(new Runnable() {
            @Override
            public void run() {
                resultCallback.onResult(answer);
            }
        });
    }
}
