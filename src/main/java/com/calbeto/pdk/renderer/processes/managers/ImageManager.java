/*
 * Turns the raw image maps of a clip or playlist into typed overlays, banners and image tracks.
 * Each map goes to exactly one of two lists, chosen by isOverlay: a region of overlayAd, player or
 * tpPlayer, or a non-null isTopLevelTag value, makes it an overlay, and anything else makes it a
 * banner. Overlays read their own placement and timing keys first, then both kinds go through
 * setCommonData for the fields they share. The results are written back onto the passed object,
 * which is then returned.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.Banner;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.ImageTrack;
import com.calbeto.pdk.smil.api.shared.data.Overlay;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import java.util.List;
import java.util.Map;

public class ImageManager {

    /**
     * Overwrites the overlays, banners and image tracks on every call; when raw.images is null,
     * both the overlay and banner lists are set to null.
     */
    public BaseClip processBaseClip(BaseClip baseClip)
    {
        BaseClipRaw raw = baseClip.getRawData();
        baseClip.setOverlays(parseOverlays(raw.images));
        baseClip.setBanners(parseBanners(raw.images));
        baseClip.setAvailableImageTracks(parseImageTracks(raw.imageTracks));
        return baseClip;
    }


	/**
	 * When the playlist has no unattached images, the unattached banner and overlay lists are left
	 * untouched rather than cleared.
	 */
	public Playlist processPlaylist(Playlist playlist)
	{
        List<Map<String, String>> unattachedImages = playlist.getRawData().unattachedImages;
        if (unattachedImages != null) {
            playlist.setUnattachedBanners(parseBanners(unattachedImages));
            playlist.setUnattachedOverlays(parseOverlays(unattachedImages));
        }
		return playlist;
	}


	/**
	 * Returns null for null input and also when no element is a banner, because the list is only
	 * created on the first match, so callers get null and never an empty list.
	 */
	private List<Banner> parseBanners(List<Map<String, String>> images)
	{
		List<Banner> res = null;
		if (images == null) {
			return null;
		}

		for (Map<String, String> element : images)
		{
			if (!isOverlay(element))
			{
				Banner s = new Banner();

				setCommonData(element, s);

				if (res == null) {
					res = new java.util.ArrayList<Banner>();
				}
				res.add(s);
			}
		}

		return res;
	}

	/**
	 * Like parseBanners, yields null when nothing matches. Numeric keys go through
	 * Integer.parseInt, so a non-numeric duration, startTime, z-index or z-order value throws
	 * NumberFormatException out of the whole call.
	 */
	private List<Overlay> parseOverlays(List<Map<String, String>> images)
	{

        List<Overlay> res = null;
        if (images == null) {
            return null;
        }
        for (Map<String, String> element : images)
        {
            if (isOverlay(element))
            {
                Overlay o = new Overlay();

                if (element.containsKey("regPoint")) {
                    o.alignment = element.get("regPoint");
                }

                if (element.containsKey("no-skip")) {
                    o.noSkip = "true".equals(element.get("no-skip"));
                }

                if (element.containsKey("duration")) {
                    o.duration = Integer.parseInt(element.get("duration"));
                }

                if (element.containsKey("startTime")) {
                    o.startTime = Integer.parseInt(element.get("startTime"));
                }

                if (element.containsKey("z-index")) {
                    o.zIndex = Integer.parseInt(element.get("z-index"));
                }

                // This is read after z-index, so when a map has both keys z-order wins: z-index 2
                // and z-order 5 leave zIndex at 5.
                if (element.containsKey("z-order")) {
                    o.zIndex = Integer.parseInt(element.get("z-order"));
                }

                if (element.containsKey("stretchToFit")) {
                    o.stretchToFit = Boolean.parseBoolean(element.get("stretchToFit"));
                }

                if (element.containsKey("id")) {
                    o.id = element.get("id");
                }

                if (res == null) {
                    res = new java.util.ArrayList<Overlay>();
                }

                // An Overlay is accepted where a Banner is expected, so the shared fields are
                // filled by the same code as for banners, after the overlay-only ones.
                setCommonData(element, o);

                if (element.containsKey("region")) {
                    o.id = element.get("id");
                }

                res.add(o);
            }
        }

        return res;
	}

	/**
	 * Copies only the keys that are present, so absent keys keep the object's defaults;
	 * bannerWidth and bannerHeight throw NumberFormatException on non-numeric text.
	 */
	private void setCommonData(Map<String, String> element, Banner s)
	{
        if (element.containsKey("region")) {
			s.region = element.get("region");
		}
		if (element.containsKey("src")) {
			s.src = element.get("src");
		}
		if (element.containsKey("guid")) {
			s.guid = element.get("guid");
		}
		if (element.containsKey("bannerWidth")) {
			s.bannerWidth = Integer.parseInt(element.get("bannerWidth"));
		}
		if (element.containsKey("bannerHeight")) {
			s.bannerHeight = Integer.parseInt(element.get("bannerHeight"));
		}
		if (element.containsKey("impressionUrls")) {
			// The comma-separated value becomes a mutable list: "a,b" gives [a, b], and an empty
			// string gives one empty entry.
			s.impressionUrls = new java.util.ArrayList<String>(java.util.Arrays.asList(element.get("impressionUrls").split(",")));
		}
		if (element.containsKey("clickTrackingUrls")) {
			s.clickTrackingUrls = new java.util.ArrayList<String>(java.util.Arrays.asList(element.get("clickTrackingUrls").split(",")));
		}
		if (element.containsKey("href")) {
			s.href = element.get("href");
		}
		if (element.containsKey("alt")) {
			s.alt = element.get("alt");
		}
		if (element.containsKey("target")) {
			s.target = element.get("target");
		}
		if (element.containsKey("bannerType")) {
			s.bannerType = element.get("bannerType");
		}
		if (element.containsKey("content")) {
			s.content = element.get("content");
		}

		// Runs for every element and passes null when the map has no baseURL key.
		s.mergeBaseURL(element.get("baseURL"));
	}

	/**
	 * The region is compared case-sensitively; for isTopLevelTag only the presence of a non-null
	 * value matters, not its content.
	 */
	private boolean isOverlay(Map<String, String> element)
	{
        String region = element.get("region");

		if ("overlayAd".equals(region) ||
        "player".equals(region) ||
        "tpPlayer".equals(region) ||
        element.get("isTopLevelTag")!=null)
		{
			return true;
		}

		return false;
	}

    /**
     * Unlike the overlay and banner parsers, this also returns null for an empty list, and it
     * builds one track per map with no filtering.
     */
    private List<ImageTrack> parseImageTracks(List<Map<String, String>> smilImages)
    {
        if (smilImages == null || smilImages.size() == 0) {
            return null;
        }

        List<ImageTrack> res = new java.util.ArrayList<ImageTrack>();

        for (Map<String, String> element : smilImages)
        {

            ImageTrack s = new ImageTrack();
            if (element.containsKey("URL")) {
                s.URL = element.get("URL");
            }
            if (element.containsKey("MIMEtype")) {
                s.MIMEtype = element.get("MIMEtype");
            }
            // A height that is present but not a whole number, such as "auto", becomes 0 instead
            // of throwing; an absent key leaves the default.
            if (element.containsKey("height")) {
                Integer height = tryParse(element.get("height"));
                if (height != null) {
                    s.height = height.intValue();
                }
                else{ s.height = 0; }
            }
            if (element.containsKey("width")) {
                Integer width = tryParse(element.get("width"));
                if(width != null) {
                    s.width = width.intValue();
                }
                else{ s.width = 0; }
            }
            res.add(s);
        }
        return res;
    }

    /**
     * Returns null instead of throwing when text is not a valid integer, which lets the track
     * parser substitute 0.
     */
    private static Integer tryParse(String text) {
        try {
            return new Integer(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
