package com.dalsatia.ads;

/**
 * Both callbacks are empty, so a subclass overrides only the events it needs.
 */
public abstract class AdListener implements AdListenerInterface {

    /**
     * Callback method that can be overwritten by the developer.
     * Called when an Ad is clicked.
     */
    @Override
    public void onAdClicked() {}

    /**
     * Callback method that can be overwritten by the developer.
     * The method is called when an Ad experience has been dismissed.
     */
    @Override
    public void onAdDismissed() {}
}
