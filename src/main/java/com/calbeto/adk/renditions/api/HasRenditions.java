/*
 * Lists the stream's renditions and selects one by its index in that array.
 */
package com.calbeto.adk.renditions.api;

import com.calbeto.pdk.smil.api.shared.data.Rendition;

public interface HasRenditions {

    Rendition[] getRenditions();

    void setRenditionByIndex(int index);
}
