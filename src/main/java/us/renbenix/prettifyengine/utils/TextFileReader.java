/*
 * Reads a UTF-8 text file into one string, line by line.
 */
package us.renbenix.prettifyengine.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class TextFileReader {

    public static String readFileText(File file) throws IOException {
        long fileLen = file.length();
        // The cap only limits the builder's starting capacity; longer files are still read in full
        // as the builder grows.
        fileLen = fileLen > 32767L ? 32767L : fileLen;
        StringBuilder stringBuilder = new StringBuilder((int) fileLen);

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));

            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                // Each line gets a '\n', so "a\r\nb" yields "a\nb\n" and an empty file yields "".
                stringBuilder.append('\n');
            }
        } finally {
            if (reader != null)
                reader.close();
        }

        return stringBuilder.toString();
    }

}
