/*
 * Shows one banner ad in a container, preferring Amazon over AdMob. Callers run initAdmob,
 * initAmazon or both, then load(). If Amazon was set up its view goes in first, and a failed
 * Amazon request swaps in and loads the AdMob view. Each successful Amazon load posts another
 * request on the container 30 seconds later, which only runs while not paused. isAmazonUsed tracks
 * which view currently sits in the container.
 */
package com.dalsatia.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.DefaultAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Banner {
    private static final int ADMOB = 1;

    public static final int SIZE_AUTO = 0;
    public static final int SIZE_320x50 = 1;

    private Context context;
    private Activity activity;
    private ViewGroup container;
    private AdView admobAd;
    private AdLayout amazonAd;
    /**
     * True while Amazon's view is the one placed in the container; the Amazon listener flips it on
     * load success or failure.
     */
    private boolean isAmazonUsed = false;
    private AdListenerInterface adListener;

    /**
     * AdMob's opened event is forwarded to the caller as a click.
     */
    private com.google.android.gms.ads.AdListener adMobAdListener = new com.google.android.gms.ads.AdListener() {
        @Override
        public void onAdOpened() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    };
    /**
     * Only initAdmob sets this to ADMOB; otherwise it stays 0 and AdMob is never added or loaded.
     */
    private int mediationNetwork;
    /**
     * Read only by the Amazon refresher; the Amazon view itself is never paused.
     */
    private boolean isPaused;

     Runnable amazonAdRefresher = new Runnable() {
         @Override
         public void run() {
             // trigger another request only while the banner exists and is not paused
             if (amazonAd != null && ! isPaused) {
                 loadAmazon();
             }
         }
     };

    public Banner(Context context, Activity activity, ViewGroup container) {
        this.context = context;
        this.activity = activity;
        this.container = container;
    }

    public void resume() {
        if (admobAd != null) {
            admobAd.resume();
        }

        isPaused = false;
    }

    /**
     * Pausing only stops future Amazon refreshes; an Amazon request already in flight still
     * completes.
     */
    public void pause() {
        if (admobAd != null) {
            admobAd.pause();
        }

        isPaused = true;
    }

    public void destroy() {
        if (admobAd != null) {
            admobAd.destroy();
        }

        if (amazonAd != null) {
            amazonAd.destroy();
        }
    }

    public void setListener(AdListenerInterface adListener) {
        this.adListener = adListener;
    }

    public void initAdmob(String id, int size) {
        admobAd = new AdView(this.context);
        admobAd.setAdUnitId(id);

        // Any value other than SIZE_AUTO gives the fixed 320x50 AdMob size.
        if (size == SIZE_AUTO) {
            admobAd.setAdSize(AdSize.SMART_BANNER);
        } else {
            admobAd.setAdSize(AdSize.BANNER);
        }


        admobAd.setAdListener(adMobAdListener);
        mediationNetwork = ADMOB;
    }

    public void initAmazon(String id) {
        AdRegistration.setAppKey(id);
        AdRegistration.enableTesting(false);

        amazonAd = new AdLayout(this.activity, com.amazon.device.ads.AdSize.SIZE_320x50);
        amazonAd.setListener(new AmazonListener());
        isAmazonUsed = true;
    }

    /**
     * Must follow an init call; with neither network set up, nothing is added or requested.
     */
    public void load() {

        if (isAmazonUsed) {
            container.addView(amazonAd);

            loadAmazon();
        } else if (mediationNetwork == ADMOB) {
            container.addView(admobAd);

            loadAdmob();
        }
    }

    private void loadAmazon() {
        amazonAd.loadAd(new AdTargetingOptions());
    }

    private void loadAdmob() {
        AdRequest.Builder adRequest = new AdRequest.Builder();
        // Marks one device as a test device for every AdMob request.
        adRequest.addTestDevice("BA343F62349878A20ACCACC960456697");

        admobAd.loadAd(adRequest.build());
    }

    private class AmazonListener extends DefaultAdListener {
        @Override
        public void onAdLoaded(Ad ad, AdProperties adProperties) {
            // Set up for the case where an earlier failure switched to AdMob, so a later Amazon
            // success swaps the views back.
            if (!isAmazonUsed) {
                isAmazonUsed = true;

                if (mediationNetwork == ADMOB) {
                    container.removeView(admobAd);
                }

                container.addView(amazonAd);
            }

            // refresh the Amazon banner after 30 seconds
             container.postDelayed(amazonAdRefresher, 30 * 1000);
        }

        @Override
        public void onAdFailedToLoad(Ad ad, AdError error) {
            // No refresh is posted on this path, so Amazon requests stop after a failure.
            if (isAmazonUsed) {
                isAmazonUsed = false;

                container.removeView(amazonAd);

                if (mediationNetwork == ADMOB){
                    container.addView(admobAd);
                }
            }

            // fall back to AdMob only when it has been set up
            if (mediationNetwork == ADMOB) {
                // Runs on every Amazon failure, including when AdMob's view was already showing.
                loadAdmob();
            }
        }
    }
}
