package com.evtaria.imageloading;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    /**
     * Copies in 1 KB chunks until end of stream. A read or write error is thrown to the caller,
     * and neither stream is closed here.
     */
    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int count = is.read(bytes, 0, 1024);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
}
