/*
 * Lists the text tracks and selects one by its index in that array.
 */
package com.calbeto.adk.texttracks.api;

import com.calbeto.pdk.smil.api.shared.data.TextTrack;

public interface HasTextTracks {

    TextTrack[] getTextTracks();

    void setTextTrackByIndex(int index);
}
