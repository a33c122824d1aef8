/*
 * Calls only log and keep no state, so their order and pairing have no effect here.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Flurry analytics library, which is outside code that no registry serves with
 * these calls. It sends nothing: each call writes one log line, tag "FlurryAgent", with what it
 * was given.
 */
public final class FlurryAgent {
    static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "onStartSession " + context.getClass().getName() + " " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession " + context.getClass().getName());
    }

    public static void onEvent(String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "onEvent " + eventId + " " + parameters);
    }

    public static void onError(String errorId, String message, String errorClass) {
        Log.i(TAG, "onError " + errorId + " " + message + " " + errorClass);
    }
}
