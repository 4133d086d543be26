/*
 * Adapts Android's Base64 utility to the encoder interface the DRM service expects, passing the
 * input and flags straight through for both encoding and decoding.
 */
package com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.util;

import android.util.Base64;

import com.calbeto.adk.videokernel.impl.android.exoplayer.player.drm.platform.PlatformDrmServiceDefaultImpl;

public class Base64EncoderAndroidImpl implements PlatformDrmServiceDefaultImpl.Base64Encoder {
    @Override
    public String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    @Override
    public byte[] decode(String input, int flags) {
        return Base64.decode(input, flags);
    }
}
