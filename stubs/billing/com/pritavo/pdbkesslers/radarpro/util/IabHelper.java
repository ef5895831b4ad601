/*
 * Stand-in for the in-app billing client: the store's billing service can't be had here. Its
 * store lists the three subscriptions with a price each and owns nothing; every purchase flow
 * ends unpaid, with a failure result and no purchase. Only a test's own call to setOwned marks a
 * subscription owned. Nothing takes or checks a key.
 */
package com.pritavo.pdbkesslers.radarpro.util;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class IabHelper {
    /** The store's subscriptions and their prices in micros of a dollar. */
    static final Map<String, Long> prices = new HashMap<>();
    static {
        prices.put("weekly", 990000L);
        prices.put("monthly", 2990000L);
        prices.put("annual", 24990000L);
    }
    /** Kept by the store, not by the app. */
    static final Set<String> owned = new HashSet<>();
    Handler handler = new Handler(Looper.getMainLooper());
    boolean flowInProgress;

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(boolean success, String sku);
    }

    /** For tests only: what the store holds as bought. */
    public static void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }

    public boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public long getPriceAmountMicros(String sku) {
        return prices.get(sku);
    }

    public String getPrice(String sku) {
        return String.format(Locale.US, "$%.2f", getPriceAmountMicros(sku) / 1e6);
    }

    /** The flow ends later on the main thread, unpaid; a second flow before then is refused. */
    public void launchSubscriptionPurchaseFlow(final String sku, final OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        if (flowInProgress) {
            throw new IabAsyncInProgressException("A purchase flow is already in progress.");
        }
        flowInProgress = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                flowInProgress = false;
                listener.onIabPurchaseFinished(false, sku);
            }
        });
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
