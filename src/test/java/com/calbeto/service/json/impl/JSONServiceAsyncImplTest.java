/*
 * Checks the asynchronous JSON service against the feed stub server. The release URL is rewritten
 * with the load-release query parameters, and the service is asked for it. The callback then
 * returns either a value holding the release's thumbnail and both URLs, or an IOException whose
 * message starts with the HTTP status. The load helper turns the callback API into a blocking call
 * by recording the outcome in a Result and polling for it.
 */
package com.calbeto.service.json.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calbeto.pdk.release.impl.shared.ApplyLoadReleaseQueryParamsToURI;
import com.calbeto.service.json.api.JSONService;
import com.calbeto.service.json.api.JSONServiceValue;
import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class JSONServiceAsyncImplTest {

    @Test
    public void marshalsTheReleaseJsonOfAPreviewUrl() throws Exception {
        URL original = new URL(FeedStubServer.start() + "/smil/hl-101");
        URL converted = new ApplyLoadReleaseQueryParamsToURI().apply(original);
        Result result = load(converted, original);

        assertNotNull(result.value);
        // The expected thumbnail sits on the same server base, because the stub's release JSON
        // points back at it.
        assertEquals(FeedStubServer.start() + "/thecw/img/s_mobile.i_video_thumbnail.guid_hl-101.w_640.jpg",
                result.value.getRelease().getDefaultThumbnailUrl());
        // The value carries the converted URL it fetched and the original URL separately.
        assertEquals(converted, result.value.getConvertedReleaseURI());
        assertEquals(original, result.value.getOriginalReleaseURI());
    }

    @Test
    public void anUnknownReleaseFailsWithTheHttpStatus() throws Exception {
        URL original = new URL(FeedStubServer.start() + "/smil/no-such-guid");
        Result result = load(new ApplyLoadReleaseQueryParamsToURI().apply(original), original);

        assertTrue(result.failure instanceof IOException);
        assertTrue(result.failure.getMessage().startsWith("HTTP 404"));
    }

    /**
     * Waits at most about 5 seconds. On timeout the returned Result still has done false and null
     * fields, so the asserts fail instead of the test hanging.
     */
    private static Result load(URL converted, URL original) throws InterruptedException {
        final Result result = new Result();
        new JSONServiceAsyncImpl().get(converted, original, new JSONService.Callback() {
            @Override
            public void onSuccess(JSONServiceValue value) {
                result.value = value;
                result.done = true;
            }

            @Override
            public void onFailure(Throwable caught) {
                result.failure = caught;
                result.done = true;
            }

            @Override
            public void onCancelled(JSONServiceValue value) {
                // A cancel ends the wait with neither value nor failure set.
                result.done = true;
            }
        });
        // The task loads on a background thread and answers on the main looper.
        for (int i = 0; i < 500 && !result.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static class Result {
        /**
         * volatile, so the polling loop sees every write to done; value and failure are always
         * written before done is set.
         */
        volatile boolean done;
        JSONServiceValue value;
        Throwable failure;
    }
}
