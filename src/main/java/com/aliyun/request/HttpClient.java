package com.aliyun.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One GET of a url, read as UTF-8 text; cancel() ends it from another thread.
 */
public class HttpClient {
    private volatile HttpURLConnection connection;

    /** The callers name the url here and again in fetch; fetch's is the one read. */
    public HttpClient(String url) {
    }

    /** The body of the answer, whatever its status (the service answers errors as JSON). */
    public String fetch(String url) throws IOException {
        // Each fetch replaces the field, so cancel reaches only the latest connection.
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // Statuses of 400 and up are read from the error stream, which may be null. In that case
        // fetch returns null.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // This also runs when reading throws, so no connection stays open.
            connection.disconnect();
        }
    }

    public void cancel() {
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }
}
