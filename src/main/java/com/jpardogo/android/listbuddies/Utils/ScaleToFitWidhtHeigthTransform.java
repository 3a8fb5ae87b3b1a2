package com.jpardogo.android.listbuddies.Utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image, keeping its proportions, so that its height (or its width) is the given size.
 */
public class ScaleToFitWidhtHeigthTransform implements Transformation {
    private final int size;
    private final boolean isHeightScale;

    public ScaleToFitWidhtHeigthTransform(int size, boolean isHeightScale) {
        this.size = size;
        this.isHeightScale = isHeightScale;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        float scale = isHeightScale ? (float) size / source.getHeight() : (float) size / source.getWidth();
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    @Override
    public String key() {
        return "scaleTo" + size + (isHeightScale ? "h" : "w");
    }
}
