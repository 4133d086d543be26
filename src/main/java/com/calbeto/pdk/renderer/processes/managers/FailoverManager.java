/*
 * Reads each clip's skipNext flag and, when rendering, folds clips that follow a skipNext clip
 * into that clip's failover list, removing them from the playlist.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.List;

public class FailoverManager {

    public BaseClip processBaseClip(BaseClip baseClip) {
        BaseClipRaw baseClipRaw = baseClip.getRawData();
        if("true".equals(baseClipRaw.skipNext)) {
            baseClip.setSkipNext(true);
        }

        return baseClip;
    }
    
    public Playlist renderPlaylist(Playlist playlist) {
    	List<BaseClip> baseClips = playlist.getBaseClips();
    	if (baseClips == null || baseClips.isEmpty()) {
    		Debug.get().warn("the playlist has no BaseClips to render", getClass().getSimpleName());
    		return playlist;
    	}
    	
    	BaseClip baseClip = baseClips.get(0);
    	boolean skipNext = baseClip.isSkipNext();
    	// i advances only when nothing is removed, since removal shifts the next clip into index
    	// i. E.g. [A(skip), B(skip), C, D] ends as [A, D] with B and C as A's failovers.
    	for (int i = 1; i < baseClips.size(); ) {
    		if (skipNext) {
    			BaseClip nextClip = baseClips.remove(i);
    			skipNext = nextClip.isSkipNext();
    			baseClip.addFailover(nextClip);
    		} else {
    			baseClip = baseClips.get(i);
    			skipNext = baseClip.isSkipNext();
    			i++;
    		}
    	}
    	
    	return playlist;
    }
    
}
