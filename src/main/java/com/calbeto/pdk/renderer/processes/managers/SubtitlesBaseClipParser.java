/*
 * Replaces a clip's available subtitles with Subtitles objects built from the raw subtitle maps,
 * dropping any whose type is not one of six supported formats.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Subtitles;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SubtitlesBaseClipParser {

	public BaseClip processBaseClip(BaseClip baseClip) {
		List<Map<String, String>> smilSubtitles = baseClip.getRawData().availableSubtitles;
		if (smilSubtitles != null) {
			List<Subtitles> newSubtitles = new ArrayList<Subtitles>();
			for (Map<String, String> element : smilSubtitles) {
				// skip subtitle formats that are not supported
				if (checkForUnsupportedSubtitles(element.get("type"))) {
					continue;
				}
				Subtitles s = new Subtitles();
				// This check is case-sensitive while the support check is not, so "TEXT/VTT" is
				// kept but gets false here.
				boolean isFrameSc = "text/vtt"
						.equals(element.get("type"));
				s.initialize(element.get("src"), element.get("lang"),
						element.get("type"), false, isFrameSc);

				newSubtitles.add(s);
			}

			// If every entry was dropped, the clip keeps its previous subtitles rather than
			// getting an empty list.
			if (newSubtitles.size() > 0) {
				baseClip.setAvailableSubtitles(newSubtitles);
			}
		}

		return baseClip;

	}

	/**
	 * Returns true when the lowercased type matches none of the six supported formats, so a true
	 * result means the entry is skipped.
	 */
	private boolean checkForUnsupportedSubtitles(String type) {
		String lowerCasedType = type.toLowerCase();
		return (!"text/x-ms-sami".equals(lowerCasedType)
				&& !"application/ttaf+xml".equals(lowerCasedType)
				&& !"application/smptett+xml".equals(lowerCasedType)
				&& !"application/smptett".equals(lowerCasedType)
				&& !"text/srt".equals(lowerCasedType)
				&& !"text/vtt".equals(lowerCasedType));
	}
}
