package com.evtaria.pgadtech.adview;

/**
 * Interface to listen different states of ad.
 */
public interface OnAdEventListener {

    /**
     * Notifies that Ad has been requested from ad server.
     */
    public void onAdRequested();

    /**
     * Notifies that Ad has been loaded.
     */
    public void onAdLoaded();

    /**
     * Notifies that Request for Ad has been failed.
     *
     * @param statusCode failure status code.
     * @param reason     failure reason.
     */
    public void onAdRequestFailed(int statusCode, String reason);

    /**
     * Notifies that ad action is clicked, mostly useful for banner type ads.
     */
    public void onAdInteraction();

    /**
     * Notifies that Interstitial Ad screen will be dismissed.
     * Means Screen is going to hide, Mostly usable for interstitial ads.
     */
    public void onDismissAdScreen();

}
