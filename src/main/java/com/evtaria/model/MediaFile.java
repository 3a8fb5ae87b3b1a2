/*
 * Describes one media file of an ad: its URL, delivery, type, size, bitrates, codec and scaling
 * flags, all held in public fields.
 */
package com.evtaria.model;

public final class MediaFile {
    public String id;
    public String apiFramework;
    public String url;
    public String delivery;
    public String type;
    public float width;
    public float height;
    public String bitrate;
    public String maxBitrate;
    public String codec;
    public boolean scalable;
    public boolean maintainAspectRatio;
}
