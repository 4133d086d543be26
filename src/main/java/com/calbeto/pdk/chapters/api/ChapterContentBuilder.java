/*
 * Maps a list of BaseClips to the Content list that ContentMonitor.play takes.
 */
package com.calbeto.pdk.chapters.api;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import java.util.List;

/**
 * Turns a playlist's clips into chapter content.
 */
public interface ChapterContentBuilder {

    List<Content> build(List<BaseClip> contentSet);
}
