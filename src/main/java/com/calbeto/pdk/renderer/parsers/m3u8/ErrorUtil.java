/*
 * Mutates the given clip in place; nothing is returned or copied.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.HashMap;

/**
 * Marks a clip built from an M3U8 exception as an error clip, as a SMIL error release is marked:
 * the exception's title and description replace the clip's, and isException, exception and
 * responseCode go into its content custom data.
 */
public class ErrorUtil {

    public void fillExceptionFields(BaseClip clip, String title, String description, String code, String name) {
        clip.setTitle(title);
        clip.setDescription(description);
        // Creates the map on demand so the puts below never hit null; existing entries are kept.
        if (clip.getRawData().contentCustomData == null) {
            clip.getRawData().contentCustomData = new HashMap<String, String>();
        }
        clip.getRawData().contentCustomData.put("isException", "true");
        // A null name or code leaves that key out, but isException is always set to the string
        // "true".
        if (name != null) {
            clip.getRawData().contentCustomData.put("exception", name);
        }
        if (code != null) {
            clip.getRawData().contentCustomData.put("responseCode", code);
        }
    }
}
