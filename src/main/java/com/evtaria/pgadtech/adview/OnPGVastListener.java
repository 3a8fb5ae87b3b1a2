package com.evtaria.pgadtech.adview;

/**
 * Interface to listen different state of vast request.
 */

public interface OnPGVastListener {

    /**
     * Notifies vast request Started.
     */
    public void vastRequested();

    /**
     * Notifies vast get response successfully and Ready to play Launch.
     */
    public void vastLoaded();

    /**
     * Notifies vast failed to load.
     */
    public void vastFailedToLoad();

    /**
     * @param strErrorMessage Notifies the error message which may be useful for developer to decide the action according to the error.
     */
    public void error(String strErrorMessage);

    /**
     * Notifies caching of videos and images(if any) in vast has completed.
     */
    public void cachingCompleted();

    /**
     * Notifies caching of videos and images(if any) in vast has failed.
     */
    public void cachingFailed();

}
