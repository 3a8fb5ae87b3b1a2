package com.pgadtech.mraid.org.evtaria;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

/**
 * A full-screen MRAID ad: the creative loads at once, and {@link #show} puts it on screen until it
 * closes itself or Back is pressed.
 */
public final class MraidInterstitial implements PGMRAIDViewListener {
    private final MraidInterstitialListener listener;
    private final Dialog dialog;
    final PGMRAIDView view;

    public MraidInterstitial(Context context, String baseUrl, String html, String[] features,
                             MraidInterstitialListener listener, NativeFeatureListener nativeListener) {
        this.listener = listener;
        view = new PGMRAIDView(context, baseUrl, html, features, this, nativeListener);
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setOnDismissListener(d -> listener.interstitialClosed());
    }

    public void show() {
        dialog.show();
    }

    @Override
    public void mraidViewLoaded(PGMRAIDView mraidView) {
        listener.interstitialLoaded();
    }

    @Override
    public void mraidViewExpand(PGMRAIDView mraidView) {
    }

    @Override
    public void mraidViewClose(PGMRAIDView mraidView) {
        dialog.dismiss();
    }

    @Override
    public boolean mraidViewResize(PGMRAIDView mraidView, int width, int height, int offsetX, int offsetY) {
        return false;
    }
}
