package com.a.q.aq.utils.files;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {

    /**
     * Closes the stream; null and a failing close are ignored.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
