/*
 * Ad monitor that takes all of its behaviour from the default chapter monitor. The injected
 * constructor passes both dependencies to it unchanged.
 */
package com.calbeto.pdk.chapters.impl.core;

import com.calbeto.pdk.chapters.api.AdMonitor;
import com.calbeto.pdk.contentsequencer.api.ContentSequencer;
import com.calbeto.pdk.state.api.HasPlaylistInfo;

import javax.inject.Inject;

public class AdMonitorImpl extends ChapterMonitorDefaultImpl implements AdMonitor {

    @Inject
    public AdMonitorImpl(ContentSequencer contentSequencer, HasPlaylistInfo hasPlaylistInfo) {
        super(contentSequencer, hasPlaylistInfo);
    }
}
