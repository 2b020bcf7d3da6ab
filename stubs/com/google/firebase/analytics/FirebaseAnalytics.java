/* Stand-in for Firebase Analytics, which this machine cannot have: each event goes to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Takes any event name; real Firebase Analytics rejects invalid ones.
        Log.i("FirebaseAnalytics", params == null ? name : name + " " + params);
    }
}
