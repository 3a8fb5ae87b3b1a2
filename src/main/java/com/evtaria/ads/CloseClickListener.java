/*
 * Forwards a tap to the close listener's onClose. The bar reference is stored but not read in
 * onClick.
 */
package com.evtaria.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final AdControlBar adControlBar;
    final VastAdView.CloseListener closeListener;

    CloseClickListener(AdControlBar adControlBar, VastAdView.CloseListener closeListener) {
        this.adControlBar = adControlBar;
        this.closeListener = closeListener;
    }

    @Override
    public final void onClick(View view) {
        this.closeListener.onClose();
    }
}
