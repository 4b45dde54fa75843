/*
 * Reads a whole file into memory as a byte array.
 */
package com.a.q.aq.utils.files;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * The bytes of the file at that path, or null when it can't be read.
     */
    public static byte[] toByteArrayFromFilePath(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // The array is sized from the file length up front. The loop keeps reading until the
            // array is full, because one read may return fewer bytes, and stops early at end of
            // stream.
            byte[] data = new byte[(int) file.length()];
            int offset = 0;
            int n;
            while (offset < data.length && (n = in.read(data, offset, data.length - offset)) != -1) {
                offset += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.close(in);
        }
    }
}
