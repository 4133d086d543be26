/*
 * Classifies each ad clip of a playlist as preroll, midroll or postroll and numbers it within its
 * group, all at construction. A forward scan marks the leading run of ads as preroll, and a
 * backward scan marks the trailing run as postroll. A final pass labels the remaining ads midroll
 * and counts slot positions separately for each type. After that, lookups are plain map reads
 * keyed by clip index, and createAdInfo bundles them into an AdInfoBean.
 */
package com.calbeto.pdk.ads.impl.core;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the ad clips of a playlist to their ad type and their index within that type.
 */
public class PlaylistAdUtil {
    private Map<Integer, AdType> indexToTypeMap = new HashMap<Integer, AdType>();
    private Map<Integer, Integer> indexToSlotIndexMap = new HashMap<Integer, Integer>();
    private Playlist playlist;

    public PlaylistAdUtil(Playlist playlist) {
        this.playlist = playlist;
        indexToTypeMap.clear();
        saveAdTypeMap(playlist.getBaseClips());

    }

    public AdType getAdType(int index) {
        return indexToTypeMap.get(index);
    }

    /**
     * The index must belong to an ad clip, because a missing entry is null and unboxing it throws
     * NullPointerException.
     */
    public int getIndexInAdType(int index) {
        Integer indexInAdType = indexToSlotIndexMap.get(index);
        Debug.get().debug(String.format(getClass().getSimpleName() +" getIndexInAdType called with %s and returning %s", index, indexInAdType));

        return indexInAdType;
    }

    /**
     * True when the following clip has no ad type, meaning it is content or past the end of the
     * playlist. Ads of different groups are never adjacent, because the preroll and postroll runs
     * stop at the first content clip.
     */
    public boolean isLastAdInGroup(Clip baseclip) {
        AdType nextAdType = indexToTypeMap.get(baseclip.getClipIndex() + 1);
        return nextAdType == null;
    }

    private void saveAdTypeMap(List<BaseClip> baseclips) {
        int i = 0;
        for (i = 0; i < baseclips.size(); i++) {
            BaseClip baseClip = baseclips.get(i);
            if (baseClip.isAd()) {
                indexToTypeMap.put(baseClip.getSmilIndex(), AdType.PREROLL);
            } else {  //break from preroll when clip is not an ad
                break;
            }
        }
        // When every clip is an ad, this backward pass relabels all of them postroll and
        // overwrites the preroll entries.
        for (i = baseclips.size() - 1; i >= 0; i--) {
            BaseClip baseClip = baseclips.get(i);
            if (baseClip.isAd()) {
                indexToTypeMap.put(baseClip.getSmilIndex(), AdType.POSTROLL);
            } else {  //break from postroll when clip is not an ad
                break;
            }
        }

        EnumMap<AdType, Integer> indexesForEachAdType = new EnumMap<AdType, Integer>(AdType.class);
        for (AdType adType : AdType.values()) {
            indexesForEachAdType.put(adType, 0);
        }

        //every ad clip left over is midroll
        for (i = 0; i < baseclips.size(); i++) {
            BaseClip baseClip = baseclips.get(i);
            if (baseClip.isAd()) {
                if (!indexToTypeMap.containsKey(baseClip.getSmilIndex()) && baseClip.isAd()) {
                    indexToTypeMap.put(baseClip.getSmilIndex(), AdType.MIDROLL);
                }
                // Example: clips ad, ad, content, ad, content, ad at indexes 0 to 5 give preroll
                // slots 0 and 1, midroll slot 0 for index 3, and postroll slot 0 for index 5,
                // because each type keeps its own counter.
                AdType adType = indexToTypeMap.get(i);
                Integer indexInAdType = indexesForEachAdType.get(adType);
                indexToSlotIndexMap.put(i, indexInAdType);

                indexesForEachAdType.put(adType, (indexInAdType + 1)); // increment the index, will be the next index in the
                // current AdType for this AdType
            }
        }

    }

    public AdInfoBean createAdInfo(Clip clip) {
        AdInfoBean adInfoBean = new AdInfoBean();
        adInfoBean.setSmilIndex(clip.getClipIndex());
        adInfoBean.setSlotIndex(getIndexInAdType(clip.getClipIndex()));
        adInfoBean.setType(getAdType(clip.getClipIndex()));
        return adInfoBean;
    }

    public AdInfoBean createAdInfo(BaseClip baseClip) {
        AdInfoBean adInfoBean = new AdInfoBean();
        adInfoBean.setSmilIndex(baseClip.getSmilIndex());
        adInfoBean.setSlotIndex(getIndexInAdType(baseClip.getSmilIndex()));
        adInfoBean.setType(getAdType(baseClip.getSmilIndex()));
        return adInfoBean;
    }
}
