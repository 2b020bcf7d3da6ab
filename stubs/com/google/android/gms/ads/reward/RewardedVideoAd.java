/* Stand-in for Google Mobile Ads' rewarded video: it holds no video, so its lifecycle does nothing. */
package com.google.android.gms.ads.reward;

import android.content.Context;

public class RewardedVideoAd {
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
