/*
 * Moves tracking URLs tagged with a chapter index from whichever clip carries them to the matching
 * content clip. An entry is tagged when its URL ends with the _||_ delimiter, and the text between
 * the first delimiter and the trailing one is a zero-based index counted over non-ad clips only.
 * Tagged entries are taken off their clips, stripped of the tag in place and appended to the
 * target clip's list, which is created if needed.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TrackingUrl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * merges frameaccurate chapter tracking into regular tracking 
 *
 */
public class TrackingReorganizer {

    private static String CHAPTER_INDEX_DELIMITER = "_||_";

    /**
     * Every clip's entries are collected before removal so the tagged ones survive it; untagged
     * entries are collected too, but extractCleanupSpecialChapterNumber returns null for them, so
     * they stay only on their own clips.
     */
    public void moveSpecialTrackingToClips(Playlist playlist){
        List<TrackingUrl> specialTrackingUrls = new ArrayList<TrackingUrl>();
        for (Clip clip : playlist.getClips()) {
            if (clip.getTrackingURLs() != null && clip.getTrackingURLs().size() > 0) {
                specialTrackingUrls.addAll(clip.getTrackingURLs());
                removeAllTrackingItemsWithSpecialDelim(clip);
            }
        }
        for (TrackingUrl trackingUrl : specialTrackingUrls) {
            Integer chapterIndex = extractCleanupSpecialChapterNumber(trackingUrl);
            if (chapterIndex != null) {
                Clip chapter = getChapter(chapterIndex, playlist);
                // A tagged entry whose index has no matching content clip is dropped, because it
                // was already removed from its source clip.
                if (chapter != null) {
                    if (chapter.getTrackingURLs() == null) {
                        chapter.setTrackingURLs(new ArrayList<TrackingUrl>());
                    }
                    chapter.getTrackingURLs().add(trackingUrl);
                }
            }
        }
    }

    /**
     * Ads are skipped without advancing the counter: with clips ad, content, ad, content, index 1
     * returns the fourth clip.
     */
    private Clip getChapter(Integer chapterIndex, Playlist playlist) {
        int i = 0;
        for (Clip clip : playlist.getClips()) {
            if (!clip.isAd()) {
                if (i == chapterIndex) {
                    return clip;
                }
                i++;
            }
        }
        return null;
    }

    private void removeAllTrackingItemsWithSpecialDelim(Clip clip) {
        List<TrackingUrl> trackingUrls = clip.getTrackingURLs();
        Iterator<TrackingUrl> iterator = trackingUrls.iterator();
        while (iterator.hasNext()) {
            TrackingUrl trackingUrl = iterator.next();
            if (trackingUrl.URL.endsWith(CHAPTER_INDEX_DELIMITER)) {
                iterator.remove();
            }
        }
    }

    /**
     * For "a/b_||_2_||_" the number part is "_||_2_||_" with both delimiters removed, giving 2,
     * and the URL is cut back to "a/b". The entry object is changed in place, so the same instance
     * moved to the chapter carries the cleaned URL.
     */
    private Integer extractCleanupSpecialChapterNumber(TrackingUrl trackingUrl) {
        String url = trackingUrl.URL;
        if (url.endsWith(CHAPTER_INDEX_DELIMITER)) {
            int delimEnd = url.indexOf(CHAPTER_INDEX_DELIMITER);
            String chapterNumber = url.substring(url.indexOf(CHAPTER_INDEX_DELIMITER));
            chapterNumber = chapterNumber.replace(CHAPTER_INDEX_DELIMITER, "");
            trackingUrl.URL = trackingUrl.URL.substring(0, delimEnd);
            return Integer.valueOf(chapterNumber);
        }
        return null;
    }
    
}
