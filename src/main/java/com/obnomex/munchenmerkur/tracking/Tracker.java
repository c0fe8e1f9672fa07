/*
 * Sends screen views, generic events and purchases to Firebase Analytics through one static
 * instance. Until init stores that instance, every call is dropped silently. Each public method
 * turns its data into string pairs for one private log call, which builds the parameter bundle and
 * cleans the event name.
 */
package com.obnomex.munchenmerkur.tracking;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Sends screens, events and purchases to Firebase Analytics once it is initialised.
 */
public final class Tracker {

    /**
     * Null until init, so tracking before init does nothing rather than failing.
     */
    private static FirebaseAnalytics analytics;

    public static void init(Context context, FirebaseAnalytics firebaseAnalytics) {
        analytics = firebaseAnalytics;
    }

    private static void log(String event, String... keysAndValues) {
        if (analytics == null) {
            return;
        }
        Bundle b = new Bundle();
        // Arguments must come in key and value pairs; an odd count makes the last key read past
        // the array end.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Each run of non-word characters becomes a single underscore, so "Buy / Read" is logged
        // as "Buy_Read".
        analytics.logEvent(event.replaceAll("\\W+", "_"), b);
    }

    public static void trackScreen(Activity activity, String name) {
        log(FirebaseAnalytics.Event.SCREEN_VIEW, FirebaseAnalytics.Param.SCREEN_NAME, name);
    }

    public static void trackEvent(String category, String action, String label) {
        // The category becomes the event name, and action and label go in as parameters.
        log(category, "action", action, "label", label);
    }

    public static void trackPurchase(String productId, String price, String currency) {
        log(FirebaseAnalytics.Event.PURCHASE, FirebaseAnalytics.Param.ITEM_ID, productId,
                FirebaseAnalytics.Param.PRICE, price, FirebaseAnalytics.Param.CURRENCY, currency);
    }
}
