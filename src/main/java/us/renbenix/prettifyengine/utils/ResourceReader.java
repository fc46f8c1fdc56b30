/*
 * Reads a whole raw resource into a byte array and returns null on any failure.
 */
package us.renbenix.prettifyengine.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;

public class ResourceReader {

    public static byte[] readRawResource(Context context, int resId) {
        FileInputStream in = null;
        try {
            in = context.getResources().openRawResourceFd(resId).createInputStream();
            // The buffer is sized from available(), and the loop keeps reading because a single
            // read may return fewer bytes; a stream that ends early leaves totalBytesRead short
            // and triggers the exception below.
            byte[] buffer = new byte[in.available()];
            int totalBytesRead = 0;
            while (totalBytesRead < buffer.length) {
                int numBytesRead = in.read(buffer, totalBytesRead, buffer.length - totalBytesRead);
                if (numBytesRead < 0)
                    break;
                totalBytesRead += numBytesRead;
            }
            if (totalBytesRead != buffer.length)
                throw new IOException("Could not completely read file ");
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception was printed, so callers must handle null.
        return null;
    }

}
