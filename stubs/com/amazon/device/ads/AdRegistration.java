/* Stand-in for Amazon Mobile Ads, which this machine cannot have: no Amazon service is reachable. */
package com.amazon.device.ads;

public final class AdRegistration {
    private AdRegistration() {
    }

    public static void setAppKey(String appKey) {
    }

    public static void enableTesting(boolean enabled) {
    }
}
