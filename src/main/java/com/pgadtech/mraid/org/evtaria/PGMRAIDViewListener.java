package com.pgadtech.mraid.org.evtaria;

public interface PGMRAIDViewListener {
    void mraidViewLoaded(PGMRAIDView mraidView);

    void mraidViewExpand(PGMRAIDView mraidView);

    void mraidViewClose(PGMRAIDView mraidView);

    boolean mraidViewResize(PGMRAIDView mraidView, int width, int height, int offsetX, int offsetY);
}
