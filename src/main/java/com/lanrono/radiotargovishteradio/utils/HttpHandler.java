/*
 * Fetches the body of a URL with a GET over HttpURLConnection, using ten-second connect and read
 * timeouts. The body is read line by line as UTF-8 and returned; any IOException is logged and
 * turns into a null result.
 */
package com.lanrono.radiotargovishteradio.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes plain HTTP GET requests.
 */
public class HttpHandler {

    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Returns the body of a GET request to reqUrl, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl) {
        String response = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // Both timeouts are in milliseconds, so each is 10 s.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                // For an error status getInputStream throws, so a 404 or 500 also yields null.
                response = convertStreamToString(conn.getInputStream());
            } finally {
                // Runs whether or not reading succeeded.
                conn.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "GET " + reqUrl + " failed: " + e.getMessage());
        }
        return response;
    }

    private String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line gets '\n', so "a\r\nb" comes back as "a\nb\n", ending with a newline
                // even when the body did not.
                sb.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }
}
