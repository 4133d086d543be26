/*
 * Marks clips as ads from their raw attributes, then, when rendering, gives each ad clip the ad
 * pattern of the content clip that follows it, or of the last content clip for trailing ads.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.AdPattern;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    public BaseClip processBaseClip(BaseClip baseClip) {
        BaseClipRaw baseClipRaw = baseClip.getRawData();
        
        // Any noSkip value marks an ad; for example noSkip "false" gives an ad that can be
        // skipped. An explicit isAd of exactly "true" or "false" then overrides, and mid-roll tags
        // override both.
        baseClip.setNoSkip("true".equals(baseClipRaw.noSkip));
        baseClip.setAd(baseClipRaw.noSkip != null);

        if ("true".equals(baseClipRaw.isAd))
        {
            baseClip.setAd(true);
        }
        else if ("false".equals(baseClipRaw.isAd))
        {
            baseClip.setAd(false);
        }

        if(baseClipRaw.tags != null) {
            String tags = baseClipRaw.tags.toLowerCase();
            if (tags.equals("mid")||tags.equals("mid-roll")||tags.equals("midroll")) {
                baseClip.setMid(true);
                baseClip.setAd(true);
            }
        }

        if (baseClipRaw.keywords != null)
        {
        	baseClip.setKeywords(baseClipRaw.keywords);
        }
        
        return baseClip;
    }
    
    public Playlist renderPlaylist(Playlist playlist) {
    	List<Clip> adClipPool = new ArrayList<Clip>();
        List<Clip> clipPattern = playlist.getClips();
        if (clipPattern == null)
        {
        	return playlist;
        }
        
        Clip lastMainContentClip = null;
        // Ads pile up in the pool until a content clip appears; e.g. [A1, C1, A2, A3] gives A1 the
        // pattern of C1 inside the loop, and A2 and A3 get it after the loop.
        for (Clip clip : clipPattern) {
        	if (clip.isAd()) {
        		adClipPool.add(clip);
        	} else {
        		addAdPattern(adClipPool, clip.getAdPattern());
        		lastMainContentClip = clip;
        	}
        }
        
        if (lastMainContentClip != null) {
        	addAdPattern(adClipPool, lastMainContentClip.getAdPattern());
        }

        return playlist;
    }

    private void addAdPattern(List<Clip> adClipPool, AdPattern adPattern) {
    	while(adClipPool.size() > 0) {
    		Clip clip = adClipPool.remove(0);
    		// Ads that already have a pattern keep it; the pool is emptied either way.
    		if (clip.getAdPattern() == null) {
    			clip.setAdPattern(adPattern);
    		}
    	}
    }


    
}
