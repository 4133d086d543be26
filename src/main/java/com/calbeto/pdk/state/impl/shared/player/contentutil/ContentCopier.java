/*
 * copyPlaylist copies in three passes: base clips first, remembered by identity; then clips
 * pointing at those copies; then linked-clip references redirected into the copy. Playlist-level
 * values follow, with collections refilled entry by entry.
 */
package com.calbeto.pdk.state.impl.shared.player.contentutil;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Chapter;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Copies a playlist so that the ad plugins can change its clips (lengths, flags, times) without
 * touching the playlist the player plays. Base clips and clips are new objects, keeping their ids
 * and the links between them; the values they hold (custom data, raw data, tracks, chapters) are
 * shared.
 */
public class ContentCopier {

    public Playlist copyPlaylist(Playlist playlist) {
        Playlist copy = new Playlist();
        // IdentityHashMap, so base clips that are equal but distinct objects each get their own
        // copy, and each clip finds the copy of exactly its own base clip.
        Map<BaseClip, BaseClip> baseClipCopies = new IdentityHashMap<BaseClip, BaseClip>();
        for (BaseClip baseClip : playlist.getBaseClips()) {
            BaseClip baseClipCopy = copyBaseClip(baseClip);
            baseClipCopies.put(baseClip, baseClipCopy);
            copy.getBaseClips().add(baseClipCopy);
        }
        Map<Clip, Clip> clipCopies = new IdentityHashMap<Clip, Clip>();
        for (Clip clip : playlist.getClips()) {
            BaseClip baseClip = clip.getBaseClip();
            // A clip whose base clip is missing from the base clip list gets a fresh copy; two
            // such clips sharing one base clip get separate copies, since these copies are not
            // remembered.
            BaseClip baseClipCopy = baseClipCopies.containsKey(baseClip) ? baseClipCopies.get(baseClip) : copyBaseClip(baseClip);
            Clip clipCopy = copyClip(clip, baseClipCopy);
            clipCopies.put(clip, clipCopy);
            copy.addClip(clipCopy);
        }
        // Linked clips point into the copy when the clip they link to is in the playlist.
        for (Clip clip : playlist.getClips()) {
            // A separate pass is needed because a clip may link to one later in the list, which
            // has no copy yet during the first pass.
            if (clip.getLinkedClip() != null) {
                Clip linked = clipCopies.get(clip.getLinkedClip());
                clipCopies.get(clip).setLinkedClip(linked != null ? linked : clip.getLinkedClip());
            }
        }
        // Meta tags and custom data entries go into the copy's own collections, so adding or
        // removing entries on one side leaves the other's collections unchanged; the entries
        // themselves are shared.
        copy.getMetaTags().addAll(playlist.getMetaTags());
        copy.getCustomData().getMap().putAll(playlist.getCustomData().getMap());
        copy.getRawData().unattachedImages = playlist.getRawData().unattachedImages;
        for (Chapter chapter : playlist.getChapters().getChapters()) {
            copy.getChapters().addChapter(chapter);
        }
        // The error flag, account id and release PID finish the copy; nothing else at playlist
        // level is carried over.
        copy.setError(playlist.isError());
        copy.setAccountID(playlist.getAccountID());
        copy.setReleasePID(playlist.getReleasePID());
        return copy;
    }

    /**
     * transferValues copies between objects with the same id, so the copy takes the original's id
     * first; the values it leaves out are set one by one.
     */
    private BaseClip copyBaseClip(BaseClip baseClip) {
        BaseClip copy = new BaseClip();
        copy.setId(baseClip.getId());
        copy.setBaseURL(baseClip.getBaseURL());
        copy.transferValues(baseClip);
        copy.setRawData(baseClip.getRawData());
        copy.setGuid(baseClip.getGuid());
        copy.setReleaseID(baseClip.getReleaseID());
        copy.setSmilIndex(baseClip.getSmilIndex());
        copy.setFailover(baseClip.isFailover());
        copy.setAd(baseClip.isAd());
        copy.setMid(baseClip.isMid());
        copy.setNoSkip(baseClip.isNoSkip());
        copy.setOverlay(baseClip.isOverlay());
        copy.setSkipNext(baseClip.isSkipNext());
        copy.setAdPattern(baseClip.getAdPattern());
        copy.setOwnerCustomData(baseClip.getOwnerCustomData());
        copy.setOutletCustomData(baseClip.getOutletCustomData());
        copy.setClipBegin(baseClip.getClipBegin());
        copy.setClipEnd(baseClip.getClipEnd());
        copy.setAvailableSubtitles(baseClip.getAvailableSubtitles());
        copy.setAvailableImageTracks(baseClip.getAvailableImageTracks());
        copy.setExpression(baseClip.getExpression());
        copy.setTrackingData(baseClip.getTrackingData());
        copy.setProvider(baseClip.getProvider());
        copy.setType(baseClip.getType());
        copy.setRatings(baseClip.ratings);
        return copy;
    }

    private Clip copyClip(Clip clip, BaseClip baseClipCopy) {
        Clip copy = new Clip();
        copy.setBaseClip(baseClipCopy);
        copy.setId(clip.getId());
        copy.transferValues(clip);
        copy.setClipIndex(clip.getClipIndex());
        copy.setChapter(clip.getChapter());
        copy.setAdPattern(clip.getAdPattern());
        copy.setExpression(clip.getExpression());
        copy.setStreamType(clip.getStreamType());
        copy.setRenditions(clip.getRenditions());
        copy.setTrackingURLs(clip.getTrackingURLs());
        copy.setSwitchingStream(clip.isSwitchingStream());
        return copy;
    }
}
