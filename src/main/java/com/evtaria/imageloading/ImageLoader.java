/*
 * Loads images by URL into ImageViews, trying a memory cache, then a disk cache, then an HTTP
 * download run on a pool of five threads. displayImage records which URL each view last asked for.
 * The background task and the main-thread display step both check that record and drop their
 * result if the view has since been given another URL. Downloaded bytes land in the disk cache,
 * decoded bitmaps go into MemoryCache, and results reach the view through the main looper.
 */
package com.evtaria.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache;
    /**
     * Weak keys let views that are no longer referenced elsewhere drop out; the map is
     * synchronized because pool threads read it while the main thread writes it.
     */
    private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;

    /**
     * Resource shown when a load yields no bitmap; displayImage resets it to 0 on every call, and
     * setImageResource(0) clears the view's image.
     */
    int placeholderRes = 0;

    public ImageLoader(Context context) {
        diskCache = new DiskCache(context);
        //fixed number of threads in pool
        executor = Executors.newFixedThreadPool(5);
    }

    public void displayImage(String url, ImageView imageView) {
        placeholderRes = 0;

        // Recorded before the cache check so that any earlier task still running for this view
        // sees the new URL and discards its result.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // On a miss the view keeps showing what it already has until the task posts a result.
            ImageRequest imageRequest = new ImageRequest(url, imageView);
            executor.submit(new ImageLoadTask(imageRequest));
        }
    }


    private Bitmap downloadBitmap(String url) {
        File f = diskCache.getFile(url);

        //from disk cache
        Bitmap b = decodeFile(f);
        if (b != null)
            return b;

        //from web
        File part = null;
        try {
            Bitmap bitmap = null;
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // The response body is written to a file of this download's own and decoded from the
            // cache file it becomes once whole, so the disk copy serves later requests.
            part = File.createTempFile(f.getName() + ".download", ".part", f.getParentFile());
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(part)) {
                StreamUtils.copyStream(is, os);
            } finally {
                conn.disconnect();
            }
            // Reached only after the copy finished without an exception, so the cache name is not
            // given to a partial download; on failure the temporary file is deleted and null is
            // returned.
            part.renameTo(f);
            bitmap = decodeFile(f);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
            if (part != null) {
                part.delete();
            }
            return null;
        }
    }

    //decodes image and scales it to reduce memory consumption
    private static Bitmap decodeFile(File f) {
        // Any IOException, such as a missing file, ends in null.
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            //Find the correct scale value. It should be the power of 2.
            final int REQUIRED_SIZE = 70;
            // The bounds pass reads only the size. The scale then doubles while both halved
            // dimensions stay at least 70. A 500x300 image goes to 250x150 (scale 2), then 125x75
            // (scale 4), and stops there because 62 and 37 are under 70, so it decodes at a
            // quarter of each dimension.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (InputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Task for the queue
     */
    private final class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String url, ImageView imageView) {
            this.url = url;
            this.view = imageView;
        }
    }

    final class ImageLoadTask implements Runnable {
        ImageRequest request;

        ImageLoadTask(ImageRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            // Skipped before the download if the view already wants another URL.
            if (isReused(request))
                return;
            Bitmap bmp = downloadBitmap(request.url);
            // Cached even when null; MemoryCache then returns null for that URL, so a later
            // displayImage tries again.
            memoryCache.putBitmap(request.url, bmp);
            // Checked again because the download can take up to the connect and read timeouts,
            // during which the view may be given another URL.
            if (isReused(request))
                return;
            BitmapDisplayTask bd = new BitmapDisplayTask(bmp, request);

            // The view's context need not be an activity, so the main looper shows the result.
            new Handler(Looper.getMainLooper()).post(bd);
        }
    }

    boolean isReused(ImageRequest request) {
        String tag = viewUrls.get(request.view);
        // A missing entry, whether never set or dropped when the view was collected, also counts
        // as reused.
        if (tag == null || !tag.equals(request.url))
            return true;
        return false;
    }

    //Used to display bitmap in the UI thread
    final class BitmapDisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest request;

        public BitmapDisplayTask(Bitmap bitmap, ImageRequest request) {
            this.bitmap = bitmap;
            this.request = request;
        }

        @Override
        public void run() {
            // Checked again on the main thread, since displayImage may have run between posting
            // and now.
            if (isReused(request))
                return;
            if (bitmap != null)
                request.view.setImageBitmap(bitmap);
            else
                request.view.setImageResource(placeholderRes);
        }
    }
}
