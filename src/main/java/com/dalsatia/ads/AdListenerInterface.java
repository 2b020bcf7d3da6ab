package com.dalsatia.ads;

/**
 * Banner calls onAdClicked when an AdMob ad opens; no caller of onAdDismissed appears here.
 */
public interface AdListenerInterface {

    /**
     * Callback method that can be overwritten by the developer.
     * Called when an Ad is clicked.
     */
    void onAdClicked();

    /**
     * Callback method that can be overwritten by the developer.
     * The method is called when an Ad experience has been dismissed.
     */
    void onAdDismissed();
}
