/*
 * Performs the HTTP exchanges for DRM license retrieval. get returns a plain response body. post
 * wraps a challenge and a release id in a JSON request body and returns the server's reply. Both
 * open a connection, read the whole body through readResponse, and disconnect in a finally block
 * even when reading throws.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util;

import android.util.Base64;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpToolImpl implements PlatformDrmServiceDefaultImpl.HttpTool {
    @Override
    public String get(URL url) throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            return readResponse(urlConnection.getInputStream());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    public String post(URL url, byte[] data, String releasePid) throws IOException  {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();

            // setDoOutput(true) must come before getOutputStream, which otherwise throws a
            // ProtocolException instead of giving a stream for the request body.
            urlConnection.setRequestMethod("POST");
            urlConnection.setDoOutput(true);
            urlConnection.setRequestProperty("Content-type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            OutputStream out = urlConnection.getOutputStream();

            // The body has the shape {"getWidevineLicense": { "releasePid":"<id>",
            // "widevineChallenge":"<base64>"}}, and NO_WRAP keeps the Base64 text on one line so
            // no line break lands inside the JSON string.
            StringBuffer drmParams = new StringBuffer("{\"getWidevineLicense\": { \"releasePid\":\"");
            drmParams.append(releasePid).append("\"");
            drmParams.append(", \"widevineChallenge\":\"").append(new Base64EncoderAndroidImpl().encodeToString(data, Base64.NO_WRAP)).append("\"}}");

            // getBytes() with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            byte[] postData = drmParams.toString().getBytes();

            out.write(postData);
            out.flush();
            out.close();
            return readResponse(urlConnection.getInputStream());
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private String readResponse(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int length;
            byte[] buffer = new byte[1024];
            // Copies 1024-byte chunks until read returns -1 at end of stream, so a 2500-byte body
            // is read as 1024, 1024 and 452 bytes.
            while ((length = in.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, length);
            }
            return new String(byteArrayOutputStream.toByteArray());
        } finally {
            // Closes the response stream even when a read throws, so the connection's resources
            // are released before disconnect.
            in.close();
        }
    }
}
