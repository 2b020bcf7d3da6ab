/*
 * Stand-in for Amazon's banner view. No Amazon service is reachable here, so every load fails:
 * the listener hears onAdFailedToLoad later, on the main thread.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdLayout extends View implements Ad {
    private DefaultAdListener listener = new DefaultAdListener();

    public AdLayout(Activity activity, AdSize adSize) {
        super(activity);
    }

    public void setListener(DefaultAdListener listener) {
        this.listener = listener;
    }

    public boolean loadAd(AdTargetingOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailedToLoad(AdLayout.this, new AdError());
            }
        });
        return true;
    }

    public void destroy() {
    }
}
