/*
 * Fetches a release JSON document over HTTP and returns its body as a UTF-8 string. It fails with
 * IOException on a network error or an error status.
 */
package com.calbeto.service.json.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the body of a release JSON URL as text.
 */
public class JSONLoader
{
    /**
     * An HTTP status of 400 or more is an IOException naming the status, so an error page is
     * never handed on as JSON.
     */
    public String loadJSON(URL url) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(15000);
        try
        {
            // getResponseCode sends the request and reads the status line. Checking it before
            // getInputStream makes a 404 fail with the status in its message instead of a bare
            // stream error.
            int status = connection.getResponseCode();
            if (status >= 400)
            {
                throw new IOException("HTTP " + status + " for " + url);
            }
            InputStream stream = connection.getInputStream();
            try
            {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at end of stream; each chunk of up to 4096 bytes is appended as
                // it arrives.
                for (int read = stream.read(buffer); read != -1; read = stream.read(buffer))
                {
                    body.write(buffer, 0, read);
                }
                // The joined bytes are decoded once, which keeps intact any multi-byte UTF-8
                // character that straddles a chunk boundary.
                return body.toString("UTF-8");
            }
            finally
            {
                // The inner finally closes the stream even if reading fails, and the outer finally
                // then disconnects, so both run in that order on every exit.
                stream.close();
            }
        }
        finally
        {
            // This also runs when the status check throws, so an error response still releases the
            // connection.
            connection.disconnect();
        }
    }
}
