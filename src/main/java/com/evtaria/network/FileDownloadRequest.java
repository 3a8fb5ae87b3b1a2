package com.evtaria.network;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Streams a successful response's body into dir/fileName.
 */
public abstract class FileDownloadRequest extends ResponseCallback {
    protected final Context context;
    private final File file;

    public FileDownloadRequest(Context context, String dir, String fileName) {
        this.context = context;
        this.file = new File(dir, fileName);
    }

    public abstract void onDownloaded(File file);

    public abstract void onDownloadFailed(HttpResponse response, Exception error);

    @Override
    public final void onSuccess(HttpResponse response) {
        HttpURLConnection connection = response.getConnection();
        try {
            // The result of mkdirs is ignored. An existing directory also returns false, and a
            // real failure shows up when the file opens.
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing runs on a failed copy too, so the partial file is released before it is
                // deleted.
                out.close();
                in.close();
                connection.disconnect();
            }
        } catch (IOException e) {
            // An I/O failure deletes whatever was written, then reports.
            file.delete();
            onDownloadFailed(response, e);
            return;
        }
        // Reached only after the copy and every close succeeded.
        onDownloaded(file);
    }

    @Override
    public final void onFailure(HttpResponse response, Exception error) {
        onDownloadFailed(response, error);
    }
}
