package com.evtaria.pgadtech.adview;

/**
 * Interface to notify the different states of video viewing.
 */

public interface OnPGVastVideoAdEventListener {

    /**
     * Notifies if the video volume has been muted.
     */
    public void pgVastAdMuted();

    /**
     * Notifies if the video volume has been unmuted.
     */
    public void pgVastAdUnmuted();

    /**
     * Notifies if first quartile of the video has been seen by user.
     */
    public void pgVastAdFirstQuartileCompleted();

    /**
     * Notifies if half of the video has been seen by user.
     */
    public void pgVastAdMidPointCompleted();

    /**
     * Notifies if third quartile of the video has been seen by user.
     */
    public void pgVastAdThirdQuartileCompleted();

    /**
     * Notifies if video has been seen by user completely.
     */
    public void pgVastAdCompleted();

    /**
     * Notifies that when ad is clicked.
     */
    public void pgVastAdClicked();

    /**
     * Notifies that when ad is about to close.
     */
    public void pgVastAdDidClose();

}
