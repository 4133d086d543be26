/*
 * Converts a clip's raw begin and end markers to milliseconds and, for a chaptered playlist,
 * reports where playback of the first content clip is trimmed. The playlist pass reads the begin
 * and end values that processBaseClip stored, so processBaseClip must run on the clips first.
 * Nothing in the playlist is changed; the trim points are only logged.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.ChapterList;
import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.util.log.debug.Debug;

import java.util.List;

public class JumpManager {
    private final StringUtil stringUtil;

    public JumpManager() {
        stringUtil = new StringUtil();
    }

    /**
     * Each marker is converted only when present, so a missing clipBegin or clipEnd keeps whatever
     * value the clip already had.
     */
    public BaseClip processBaseClip(BaseClip baseClip)
	{
		BaseClipRaw raw = baseClip.getRawData();
		
		// clip begin
		if (raw.clipBegin != null) {
			baseClip.setClipBegin(stringUtil.timeToMillis(raw.clipBegin));
		}

		// clip end
		if (raw.clipEnd != null) {
			baseClip.setClipEnd(stringUtil.timeToMillis(raw.clipEnd));
		}

        return baseClip;
	}


	public Playlist renderPlaylist(Playlist playlist)
	{
        ChapterList chapterList = playlist.getChapters();
        // Playlists without chapters, or whose chapters add up to zero length, need no trimming
        // report.
        if (chapterList == null || chapterList.getAggregateLength() == 0) {
            return playlist;
        }

        List<Clip> clips = playlist.getClips();
        int clipsSize = clips.size();

        for (int i = 0; i < clipsSize; i++)
		{

            BaseClip baseClip = clips.get(i).getBaseClip();
            if (baseClip.isAd() || baseClip.equals(null)) {
                continue;
            }
            Clip currentClip = clips.get(i);
            int clipStart;


			// begin marker

            clipStart = baseClip.getClipBegin();
            if (clipStart > 0) {
                // Converts the clip-relative begin into playlist time: a chapter whose aggregate
                // start is 30000 with a clip begin of 5000 logs 35000.
                int start = currentClip.getChapter().getAggregateStartTime() + clipStart;

                Debug.get().info("discarding playback before: " + start, "JumpManager");
            }


			// end marker

			int clipEnd = baseClip.getClipEnd();
			if (clipEnd > 0)
			{
                // The end marker is offset the same way, so a clip end of 20000 in that chapter
                // logs 50000.
                int end = currentClip.getChapter().getAggregateStartTime() + clipEnd;

                Debug.get().info("discarding playback after: " + end, "JumpManager");
			}

            // only the first content clip is processed
            return playlist;
		}

        return playlist;
	}

}
