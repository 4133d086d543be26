/*
 * Groups each run of consecutive ad base clips in a playlist into a list of Content, keyed by the
 * index of the non-ad base clip that follows the run. init walks the base clips in order and looks
 * up the matching Clip for each ad by clip index. Positions within a run are laid back to back
 * from zero. getForIndex then returns the run stored before a given index, or null when nothing
 * was stored for it.
 */
package com.calbeto.pdk.state.impl.shared.player.content;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdContentCache {
    /**
     * Replaced on every init, so lookups only ever see the most recent playlist.
     */
    Map<Integer, List<Content>> smilIndexToAdContentCache = new HashMap<Integer, List<Content>>();

    /*
     * CHAPTERS:           [Chapter]
     * BASECLIPS: [A, C2, C2, A, C2, C2, A]
     * CLIPS:     [A, C2B, C2E, A, C2B, C2E, A]
     */
    public void init(Playlist playlist) {
        List<Content> content = new ArrayList<Content>();
        smilIndexToAdContentCache = new HashMap<Integer, List<Content>>();

        // True until the first usable ad after a non-ad clip, which restarts positions at zero for
        // each new run.
        Boolean newPlaylist = true;
        Integer startPos = 0;
        for(int i = 0; i < playlist.getBaseClips().size(); i++) {
            BaseClip b = playlist.getBaseClips().get(i);
            if(b.isAd()){
                Clip clip = findClipForIndex(playlist, i);
                if(clip == null){
                    // An ad with no matching Clip is dropped and does not advance startPos.
                    continue;
                }
                if(newPlaylist){
                    newPlaylist = false;
                    startPos = 0;
                }
                // Example: startPos 0 and a clip spanning 5000 to 20000 gives endPos 15000, and
                // the next ad in the run then starts at 15000.
                Integer endPos = startPos + (clip.getEndTime() - clip.getStartTime());
                content.add(new Content(startPos , endPos,
                        clip.getStartTime(), clip.getEndTime(), clip.getClipIndex(),
                        makeURI(clip.getURL()), false, null));
                //use absolute end position as next start
                startPos = endPos;
            } else {
                // Every non-ad index gets an entry, an empty list when no ads precede it. Ads
                // after the last non-ad clip are never stored, because no later put follows them.
                smilIndexToAdContentCache.put(i, content);
                content = new ArrayList<Content>();
                newPlaylist = true;
            }
        }
    }

    public List<Content> getForIndex(int index){
        return smilIndexToAdContentCache.get(index);
    }

    private URL makeURI(String url) {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            Debug.get().warn(getClass().getSimpleName()+" unable to parse url "+url);
        }
        // A malformed URL only logs a warning, and the Content is built with a null URL.
        return null;
    }

    /**
     * Linear scan that returns the first Clip whose clip index equals the base clip index, or null
     * after logging a warning.
     */
    private Clip findClipForIndex(Playlist playlist, int index) {
        for (Clip clip : playlist.getClips()) {
            if(clip.getClipIndex() == index){
                return clip;
            }
        }
        Debug.get().warn(getClass().getSimpleName()+" could not find Clip for baseclip index "+index);
        return null;
    }
}
