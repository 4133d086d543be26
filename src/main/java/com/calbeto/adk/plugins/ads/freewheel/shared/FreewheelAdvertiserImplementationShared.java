/*
 * Recognizes FreeWheel ad clips by the host of their URL. Before ads play, it fills unset clip
 * bounds in the playlist and builds a PlaylistAdUtil over it, so adUtil stays null until
 * prepareAds runs.
 */
package com.calbeto.adk.plugins.ads.freewheel.shared;

import com.calbeto.pdk.ads.impl.core.AdvertiserImplementationAbstract;
import com.calbeto.pdk.ads.impl.core.PlaylistAdUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.net.MalformedURLException;
import java.net.URL;

public class FreewheelAdvertiserImplementationShared extends AdvertiserImplementationAbstract{
	protected PlaylistAdUtil adUtil;
	
	@Override
	public String getId() {
		return this.getClass().getName();
	}
	@Override
	public boolean isAdClip(Clip clip) {
		URL videoUrl;
		try {
			videoUrl = new URL(clip.getURL());
			String protocol = videoUrl.getHost();
			if(protocol == null)
				return false;
			// Case-insensitive suffix match, so a host such as ADS.FREEWHEEL.TV is accepted, while
			// a null host is rejected above and a malformed URL falls to the catch.
			return (protocol.toLowerCase().endsWith("freewheel.tv"));
		} catch (MalformedURLException e) {
			return false;
		} 
	}

	@Override
	public boolean hasPlaybackView() {
		return true;
	}

	@Override
	public void prepareAds(Playlist playlist) {
		for (BaseClip clip: playlist.getBaseClips()){
			// Integer.MAX_VALUE-1 marks an unset bound, and begin becomes 0. An unset end then
			// becomes begin plus 60000, so a begin of 5000 gives 65000; the begin check runs first
			// so the end uses the corrected begin.
			if (clip.getClipBegin()==Integer.MAX_VALUE-1){
				clip.setClipBegin(0);
			}
			if (clip.getClipEnd()==Integer.MAX_VALUE-1){
				clip.setClipEnd(clip.getClipBegin()+60000); // default slot length of one minute
			}
		}		
		this.adUtil = new PlaylistAdUtil(playlist);
	}

	@Override
	public void finish() {
	}
	@Override
	public boolean preloadPod(Clip podOrClipInPod) {
		return true;
	}
	
	@Override
	public void setVolume(float v){
	}

}
