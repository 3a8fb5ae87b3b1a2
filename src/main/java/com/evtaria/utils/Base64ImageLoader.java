package com.evtaria.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.widget.ImageView;

/**
 * Puts an image given as Base64 text (a PNG, say) on an image view or button.
 */
public final class Base64ImageLoader {

    private Base64ImageLoader() {
    }

    public static void loadBase64Image(Context context, ImageView view, String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
