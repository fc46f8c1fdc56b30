/*
 * Sends one form-encoded POST carrying an info field and reports whether the server accepted it.
 * The body is written and flushed before the status is read. Only a 201 reply has its body read:
 * its JSON info member is passed to ReportEncoder.decrypt, and the decrypted text is parsed as
 * JSON that must hold an id. Any exception on that path leaves the result false, and the finally
 * block releases the connection and streams.
 */
package com.a.a.net;

import com.a.a.codec.ReportEncoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class InfoPoster {
    /**
     * Only 201 counts; 200 or any other status makes postInfo return false without reading the
     * body.
     */
    private static boolean isCreated(int responseCode) {
        return responseCode == 201;
    }

    public static boolean postInfo(String url, String info) {
        HttpURLConnection connection = null;
        String decoded;
        boolean success = false;
        // In milliseconds and used for both connect and read, so each wait is capped at 10
        // seconds.
        int timeout = 10000;
        OutputStream output = null;
        InputStream input = null;
        BufferedReader reader = null;
        try {
            connection = ((HttpURLConnection)new URL(url).openConnection());
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.connect();
            output = connection.getOutputStream();
            // The body is info= followed by the argument as given, in UTF-8; for example, info abc
            // sends the 8 bytes info=abc.
            output.write(new StringBuilder().append("info=").append(info).toString().getBytes("utf-8"));
            output.flush();
            // getResponseCode blocks for the server reply, so the body must already be written and
            // flushed.
            if (InfoPoster.isCreated(connection.getResponseCode())) {
                input = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(input));
                StringBuilder response = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        response.append(line);
                        continue;
                    }
                    decoded = ReportEncoder.decrypt(((String)new JSONObject(response.toString()).get("info")));
                    // the decoded reply only counts as accepted when it carries an id
                    new JSONObject(decoded).get("id");
                    success = true;
                    break;
                }
            }
        }
        catch (Exception ignored) {
        }
        finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
                if (reader != null) {
                    reader.close();
                }
            }
            catch (Exception ignored) {
            }
        }
        return success;
    }

}
