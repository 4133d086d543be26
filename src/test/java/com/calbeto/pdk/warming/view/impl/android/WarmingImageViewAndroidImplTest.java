/*
 * Checks that the warming image view adds itself over the given player frame straight away, and
 * becomes visible with a drawable once the thumbnail from the feed stub server arrives. The wait
 * loop alternates sleeping with draining the main looper and gives up after about 5 seconds (500 ×
 * 10 ms). If the load never finishes, the visibility assertion fails instead of the test hanging.
 */
package com.calbeto.pdk.warming.view.impl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.cw.stubserver.FeedStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class WarmingImageViewAndroidImplTest {

    @Test
    public void showsTheDownloadedThumbnailOverThePlayer() throws Exception {
        FrameLayout playerView = new FrameLayout(RuntimeEnvironment.getApplication());
        WarmingImageViewAndroidImpl image = new WarmingImageViewAndroidImpl(playerView);

        image.show(new URL(FeedStubServer.start() + "/thecw/img/s_mobile.i_video_thumbnail.guid_hl-101.w_640.jpg"));
        // The view is the frame's first child before any download has finished.
        assertEquals(image, playerView.getChildAt(0));
        // The bitmap loads on a background thread and is set on the main looper.
        for (int i = 0; i < 500 && image.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
    }
}
