/*
 * Reads a URL's whole response body into memory and decodes it as UTF-8, for callers that need the
 * full text at once.
 */
package com.calbeto.pdk.util.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Fetches the body of a URL as UTF-8 text.
 */
public class DownloadUtil {

    /**
     * Uses the same timeouts as the SMIL download: 15 s to connect, 10 s per read. An HTTP error
     * status throws IOException.
     */
    public String download(String url) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(10000);
        // Try-with-resources closes the stream even when a read times out, and the finally block
        // then releases the HTTP connection.
        try (InputStream stream = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, so n >= 0 keeps looping until then; a zero-length
            // read writes nothing.
            for (int n = stream.read(buffer); n >= 0; n = stream.read(buffer)) {
                body.write(buffer, 0, n);
            }
            // The bytes are decoded once, on the joined array, so a multi-byte UTF-8 character
            // split across two 8192-byte reads still decodes correctly.
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // Non-HTTP connections, such as file: URLs, have no disconnect, so only HTTP
            // connections are released here.
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        }
    }
}
