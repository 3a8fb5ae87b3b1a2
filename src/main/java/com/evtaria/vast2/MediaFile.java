package com.evtaria.vast2;

public final class MediaFile {
    public String apiFramework;
    public String url;
    public String delivery;
    public String mimeType;
    /**
     * A width or height of zero or less keeps the file out of AdConfig's scoring.
     */
    public float width;
    public float height;
    public String bitrate;
    public String maxBitrate;
    public String codec;
    public boolean scalable;
    public boolean maintainAspectRatio;
}
