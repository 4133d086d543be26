/*
 * Acts as the loader callback for an M3U8 download. onSuccess turns the text into clips and
 * reports through ICallback, and onFailure logs and reports failure. Lines are trimmed and blanks
 * dropped before the factory groups them. Each group's builder gets consecutive begin and end
 * times, then the clips are patched from the playlist's first non-ad clip. The playlist's base
 * clip list is replaced only after the whole parse succeeds, so a failure leaves that list
 * untouched.
 */
package com.calbeto.pdk.renderer.parsers.m3u8;

import com.calbeto.pdk.renderer.parsers.ICallback;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroupFactory;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.ABaseClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.util.ILoaderCallback;
import com.calbeto.util.log.debug.Debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the downloaded M3U8 of a playlist's manifest service URL and replaces the playlist's
 * base clips with the ad and chapter clips its markers describe. Each clip group runs on from the
 * end of the one before (begin and end in milliseconds of the stream); every clip plays the
 * manifest URL, and the content chapters keep the guid, title and custom data of the playlist's
 * first content clip.
 */
public class M3U8LoadParser implements ILoaderCallback<String> {

    private final LineClipGroupFactory lineClipGroupFactory;
    private final Playlist playlist;
    private final ICallback callback;
    private final String url;

    public M3U8LoadParser(LineClipGroupFactory lineClipGroupFactory, Playlist playlist, ICallback callback, String url) {
        this.lineClipGroupFactory = lineClipGroupFactory;
        this.playlist = playlist;
        this.callback = callback;
        this.url = url;
    }

    /**
     * An M3U8 without clip groups (no discontinuity or end list) leaves the playlist as it was.
     */
    @Override
    public void onSuccess(String m3u8) {
        List<BaseClip> clips = new ArrayList<BaseClip>();
        try {
            List<String> lines = new ArrayList<String>();
            // Accepts both \n and \r\n line endings; for example "#EXTM3U\r\n\r\n  seg.ts" yields
            // ["#EXTM3U", "seg.ts"].
            for (String line : m3u8.split("\\r?\\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            // Running total of group durations. For example, groups of 30000 and 60000 get 0–30000
            // and 30000–90000, and offset ends as the stream length, 90000.
            int offset = 0;
            for (LineClipGroup group : lineClipGroupFactory.buildLineClipGroupList(lines)) {
                ABaseClipBuilder builder = group.getInternalParseClip();
                // Set before makeBaseClip is called, so a builder that exports its times, as
                // ChapterClipBuilder does, sees this group's values.
                builder.setBegin(offset);
                offset += builder.getDuration();
                builder.setEnd(offset);
                clips.add(group.makeBaseClip());
            }
            // Looked up in the playlist's current base clips, which still hold the SMIL clips
            // because the replacement happens only after this loop.
            BaseClip content = findContentClip(playlist.getBaseClips());
            for (BaseClip clip : clips) {
                // Clips that got no URL from their builder play the manifest URL.
                if (clip.getURL() == null || clip.getURL().isEmpty()) {
                    clip.setURL(url);
                }
                if (!clip.isAd()) {
                    // Content clips get the full stream length (the final offset), not their own
                    // group's duration.
                    clip.setReleaseLength(offset);
                    if (content != null) {
                        clip.setGuid(content.getGuid());
                        clip.setTitle(content.getTitle());
                        clip.setDescription(content.getDescription());
                        // The map is shared by reference with the content clip. The chapter clips
                        // may be one shared object listed several times, so these repeated sets
                        // are harmless.
                        clip.getRawData().contentCustomData = content.getRawData().contentCustomData;
                    }
                }
            }
        } catch (RuntimeException e) {
            Debug.get().error("M3U8 with ad markers could not be parsed: " + e, getClass().getSimpleName());
            callback.onFail(playlist);
            return;
        }
        if (!clips.isEmpty()) {
            playlist.getBaseClips().clear();
            playlist.getBaseClips().addAll(clips);
        }
        callback.onComplete(playlist);
    }

    @Override
    public void onFailure(Error error) {
        // Reports failure with the playlist unchanged.
        Debug.get().error("M3U8 download failed for " + url + ": " + error.getMessage(), getClass().getSimpleName());
        callback.onFail(playlist);
    }

    /**
     * Returns the first clip whose raw isAd is not exactly "true", so a missing flag counts as
     * content. Returns null when every clip is an ad.
     */
    private BaseClip findContentClip(List<BaseClip> baseClips) {
        for (BaseClip clip : baseClips) {
            if (!"true".equals(clip.getRawData().isAd)) {
                return clip;
            }
        }
        return null;
    }
}
