package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.util.StringUtil;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.CategoryInfo;
import com.calbeto.pdk.smil.api.shared.data.CustomData;
import com.calbeto.pdk.smil.api.shared.data.HyperLink;
import com.calbeto.pdk.smil.api.shared.data.NameSpace;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.Rating;
import com.calbeto.pdk.smil.api.shared.data.SmilStringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ClipManager {

    @Inject
    IUrlDecoder decoder;

    StringUtil stringUtil = new StringUtil();

    SmilStringUtil smilStringUtil = new SmilStringUtil();

    public Playlist processPlayList(Playlist playlist) {
    	// decode playlist level tracking data by going through clip tracking to locate the param
    	playlist.getBaseClips().size();
        
    	boolean hasTrackingData = false;
        boolean hasCopyright = false;
        BaseClip baseClip = null;
        
        for (BaseClip clip : playlist.getBaseClips()) {
            BaseClipRaw baseClipRaw = clip.getRawData();
            
            if (baseClipRaw.trackingData != null && !baseClipRaw.trackingData.isEmpty())
            	hasTrackingData = true;
            if (baseClipRaw.copyright != null && !baseClipRaw.copyright.isEmpty())
            	 hasCopyright = true;
            // The flags are checked right after being set for this clip, so the break always
            // leaves them describing baseClip.
            if(hasTrackingData || hasCopyright) {
            	baseClip = clip;
            	break;
            }
        }

        if (baseClip != null) {
        	Map<String, Object> trackingDataMap;
            if (hasTrackingData) {
        	    String trackingData = baseClip.getRawData().trackingData;
                // Only this branch stores the raw trackingData on the clip.
                trackingDataMap = parseTrackingData(trackingData, false);
                baseClip.setTrackingData(baseClip.getRawData().trackingData);

            } else
            {
    			String copyrightTrackingData = baseClip.getRawData().copyright;
                trackingDataMap = parseTrackingData(copyrightTrackingData, true);
            }
            
            // Each known key is copied only when present, and each value is read as a String.
            if (trackingDataMap.containsKey("d")) {
                playlist.setCurrentDate(Long.parseLong((String)trackingDataMap.get("d")));
            }
            if (trackingDataMap.containsKey("prid")) {
                playlist.setPlaylistID((String) trackingDataMap.get("prid"));
            }
            if (trackingDataMap.containsKey("un")) {
                playlist.setUserName((String) trackingDataMap.get("un"));
            }
            if (trackingDataMap.containsKey("cc")) {
                playlist.setCountryCode((String) trackingDataMap.get("cc"));
            }
            if (trackingDataMap.containsKey("rc")) {
                playlist.setRegionCode((String) trackingDataMap.get("rc"));
            }
            if (trackingDataMap.containsKey("p")) {
                playlist.setFeed((String) trackingDataMap.get("p"));
            }
            if (trackingDataMap.containsKey("af")) {
                playlist.setAffiliate((String) trackingDataMap.get("af"));
            }
            if (trackingDataMap.containsKey("pl")) {
                playlist.setPlayer((String) trackingDataMap.get("pl"));
            }
            if (trackingDataMap.containsKey("br")) {
                playlist.setBrowser((String) trackingDataMap.get("br"));
            }
            if (trackingDataMap.containsKey("os")) {
                playlist.setOperatingSystem((String) trackingDataMap.get("os"));
            }
            if (trackingDataMap.containsKey("c")) {
                playlist.setCid((String) trackingDataMap.get("c"));
            }
            if (trackingDataMap.containsKey("aid")) {
                playlist.setAccountID((String) trackingDataMap.get("aid"));
            }
            if (trackingDataMap.containsKey("do")) {
                playlist.setDomain((String) trackingDataMap.get("do"));
            }
            if (trackingDataMap.containsKey("ip")) {
                playlist.setIpAddress((String) trackingDataMap.get("ip"));
            }
            if (trackingDataMap.containsKey("mediaPid")) {
                playlist.setMediaPID((String) trackingDataMap.get("mediaPid"));
            }
            // pd is parsed as a long and wrapped as a Date, i.e. milliseconds since the epoch;
            // like d, non-numeric text throws NumberFormatException.
            if (trackingDataMap.containsKey("pd")) {
            	 playlist.setAirdate(new Date(Long.parseLong((String) trackingDataMap.get("pd"))));
            }
            if (trackingDataMap.containsKey("bc")) {
                playlist.setCustomerCode((String) trackingDataMap.get("bc"));
            }
            if (trackingDataMap.containsKey("pid")) {
                playlist.setReleasePID((String) trackingDataMap.get("pid"));
            }
        }
        
        return playlist;
    }

    /**
     * Steps run in a fixed order that matters for lengths: the duration found by SmilStringUtil is
     * set first, and a tracking length l later overwrites it.
     */
    public BaseClip processBaseClip(BaseClip baseClip) {

        String copyright = null;
        Map<String, Object> trackingDataMap;
        BaseClipRaw baseClipRaw = baseClip.getRawData();

        Integer duration = smilStringUtil.findDuration(baseClip);
        if (duration != null) {
            baseClip.setReleaseLength(duration);
            baseClip.setTrueLength(baseClip.getReleaseLength());
        }

        // handle the overlay
        if(baseClipRaw.tags != null && "overlay".equals(baseClipRaw.tags.toLowerCase())){
            // Overlay is set only for a tags value equal to "overlay" ignoring case, and never
            // cleared.
            baseClip.setOverlay(true);
        }
        
        if (baseClipRaw.moreInfo != null) {
           Map<String, String> moreInfoMetadata = baseClipRaw.moreInfo;
        	// A link is built only when href is present; alt, target and tracking are optional,
        	// and all fields including the clip's base URL go through unescapeUrl.
        	if (moreInfoMetadata.get("href") != null) {
        		HyperLink moreInfo = new HyperLink();
        		moreInfo.href = stringUtil.unescapeUrl(moreInfoMetadata.get("href"));
        		if (moreInfoMetadata.get("alt") != null) {
        			moreInfo.alt = stringUtil.unescapeUrl(moreInfoMetadata.get("alt"));
        		}
        		if (moreInfoMetadata.get("target") != null) {
        			moreInfo.target = stringUtil.unescapeUrl(moreInfoMetadata.get("target"));
        		}
        		if (moreInfoMetadata.get("tracking") != null) {
        			moreInfo.clickTrackingUrls.add(stringUtil.unescapeUrl(moreInfoMetadata.get("tracking")));
        		}
        		moreInfo.baseURL = stringUtil.unescapeUrl(baseClip.getBaseURL());
        		baseClip.setMoreInfo(moreInfo);
        	}
        }
        
        // Each comma-separated entry is split from the right on colons. Example: "sch:Lbl:News"
        // gives name News, label Lbl, scheme sch; "Lbl:News" gives an empty scheme; "News" sets
        // only the name. With more than two colons, everything before the second-last one stays in
        // scheme.
        if (baseClipRaw.categories != null && baseClipRaw.categories.length() > 0)
        {
        	List<CategoryInfo> categories = new ArrayList<CategoryInfo>(); 
        	for (String category : baseClipRaw.categories.split(","))
        	{
                String name = "";
                String label = "";
                String scheme = "";

                // format is [[scheme:]label:]name
                int sep = category.lastIndexOf(":");
                if (sep >= 0)
                {
                    name = category.substring(sep + 1);
                    category = category.substring(0, sep);

                    sep = category.lastIndexOf(":");
                    if (sep >= 0)
                    {
                        label = category.substring(sep + 1);
                        scheme = category.substring(0, sep);
                    }
                    else
                    {
                        label = category;
                    }
                }
                else
                {
                    name = category;
                }

                CategoryInfo categoryInfo = new CategoryInfo();
                // Commas and colons inside values arrive as %2C and %3A, since raw commas and
                // colons are separators; name restores only colons, label both, scheme neither.
                categoryInfo.setName(stringUtil.replaceStr(name, "%3A", ":"));
                categoryInfo.setLabel(stringUtil.replaceStr(stringUtil.replaceStr(label, "%2C", ","), "%3A", ":"));
                categoryInfo.setScheme(scheme);
                categories.add(categoryInfo);
            }
        	
        	baseClip.setCategories(categories);
        }
        
        if (baseClipRaw.ratings != null && baseClipRaw.ratings.length() > 0)
        {
            List<Rating> ratings = new ArrayList<Rating>();
            String[] phraseKeys = baseClipRaw.ratings.split(",");

            for (String phraseKey : phraseKeys)
            {
                // Exactly two colon parts give scheme and value, e.g. "mpaa:PG"; any other count
                // uses only the first part as the value. Both go through decodeComponent.
                String[] phraseKeyParts = phraseKey.split(":");

                String phraseValue = null;
                String scheme = null;

                if (phraseKeyParts.length == 2)
                {
                    scheme = decoder.decodeComponent(phraseKeyParts[0]);
                    phraseValue = decoder.decodeComponent(phraseKeyParts[1]);
                }
                else
                {
                    phraseValue = decoder.decodeComponent(phraseKeyParts[0]);
                }

                List<String> subRatings = null;
                // Since the list was split on commas, a comma here can only come from decoding.
                // Example: "TV-14 D,L" yields rating TV-14 with sub-ratings D and L; without both
                // a space and a comma, subRatings stays null.
                if (phraseValue.indexOf(" ") >= 0 && phraseValue.indexOf(",") >= 0) 
                {
                    subRatings = Arrays.asList(phraseValue.substring(phraseValue.indexOf(" ")).replaceAll(" ", "").split(","));
                    phraseValue = phraseValue.split(" ")[0];
                }

                Rating ratingObject = new Rating();
                ratingObject.setScheme(scheme);
                ratingObject.setRating(phraseValue);
                ratingObject.setSubRatings(subRatings);
                ratings.add(ratingObject);
            }

            baseClip.setRatings(ratings);
        }
        
        // parse tracking data
        if (baseClipRaw.copyright != null || baseClipRaw.trackingData != null)
        {
            if (baseClipRaw.trackingData != null)
            {
                trackingDataMap = parseTrackingData(baseClipRaw.trackingData, false);
                baseClip.setCopyright(baseClipRaw.copyright);
            }
            else
            {
                trackingDataMap = parseTrackingData(baseClipRaw.copyright, true);
                baseClip.setCopyright((String)trackingDataMap.get("copyright"));
            }

            copyright = baseClip.getCopyright();
            
            String CopyrightSign = Character.toString('\u00a9');
            // Normalizes to the © sign: "(c)" is replaced, and text without it gets "© "
            // prepended.
            if(copyright !=null && copyright.indexOf("(c)")==-1)
            {
                copyright = CopyrightSign+ " " +baseClip.getCopyright();
            }
            else if (copyright !=null)
            {
                copyright = copyright.replace("(c)", CopyrightSign);
            }
            
            // Results under three characters become empty; e.g. a bare "(c)" becomes "©", length
            // 1, and is cleared. Null stays null.
            copyright = (copyright !=null && copyright.length() < 3)? "": copyright;
            baseClip.setCopyright(copyright);

            // Index, length, IDs and bitrate are read only when the tracking data has ci; e.g.
            // ci=2 gives smil index 1, since ci counts from one.
            if (trackingDataMap.get("ci") != null)
            {
            	baseClip.setSmilIndex(Integer.parseInt((String) trackingDataMap.get("ci")) - 1);

                Object length = trackingDataMap.get("l");
                if (length != null)
                {
                    // A single length applies only when positive, or at any value when the
                    // expression is nonstop; an array is indexed by the smil index with no
                    // positivity check.
                    if (length instanceof String) {
                        int len = Integer.parseInt((String) length);
                        if (len > 0 ||  "nonstop".equals(baseClip.getExpression())) {
                        	baseClip.setReleaseLength(len);
                        	baseClip.setTrueLength(baseClip.getReleaseLength());
                        }
                    }
                    else if (length instanceof String[]) {
                        String[] lengths = (String[])length;
                        baseClip.setReleaseLength(Integer.parseInt(lengths[baseClip.getSmilIndex()]));
                        baseClip.setTrueLength(baseClip.getReleaseLength());
                    }
                }

                // rid and cid follow the same rule: a String is used directly, a String[] is
                // indexed by the smil index, and other types are ignored.
                Object releaseID = trackingDataMap.get("rid");
                if (releaseID != null)
                {
                    if (releaseID instanceof String) {
                    	baseClip.setReleaseID((String)releaseID);
                    }
                    else if (releaseID instanceof String[]) {
                        String[] releaseIDs = (String[])releaseID;
                        baseClip.setReleaseID(releaseIDs[baseClip.getSmilIndex()]);
                    }
                }

                Object contentID =  trackingDataMap.get("cid");
                if (contentID != null)
                {
                    if (contentID instanceof String) {
                    	baseClip.setContentID((String)contentID);
                    }
                    else if (contentID instanceof String[])
                    {
                        String[] contentIDs = (String[])contentID;
                        baseClip.setContentID(contentIDs[baseClip.getSmilIndex()]);
                    }
                }

                // b is parsed as a long, so it must be numeric when present.
                if (trackingDataMap.containsKey("b")) {
                	baseClip.setBitrate(Long.parseLong((String) trackingDataMap.get("b")));
                }
            }
        }

        // Width and height must be integer text when present; Integer.parseInt throws
        // NumberFormatException otherwise.
        if (baseClipRaw.width != null)
        {
        	baseClip.setWidth(Integer.parseInt(baseClipRaw.width));
        }
        
        if (baseClipRaw.height != null)
        {
        	baseClip.setHeight(Integer.parseInt(baseClipRaw.height));
        }

        // Each custom-data map is converted independently into its own CustomData.
        if (baseClipRaw.contentCustomData != null)
        {
        	baseClip.setContentCustomData(parseCustomData(baseClipRaw.contentCustomData));
        }

        if (baseClipRaw.outletCustomData != null)
        {
        	baseClip.setOutletCustomData(parseCustomData(baseClipRaw.outletCustomData));
        }

        if(baseClipRaw.ownerCustomData != null)
        {
        	baseClip.setOwnerCustomData(parseCustomData(baseClipRaw.ownerCustomData));
        }
        return baseClip;
    }

    /**
     * The ns entry, when present, is split on $ and its first two parts become the NameSpace;
     * every other entry is added as a plain value, and ns itself is never added.
     */
    private CustomData parseCustomData(Map<String, String> metadataCustomData)
    {
        NameSpace namespace = null;
        String namespaceString = metadataCustomData.get("ns");
        if (namespaceString != null) {
            String[] namespaceVals = namespaceString.split("\\$");
            namespace = new NameSpace(namespaceVals[0], namespaceVals[1]);
        }
        CustomData customData = new CustomData(namespace);

        Iterator<String> iterator = metadataCustomData.keySet().iterator();
        String key;

        while (iterator.hasNext())
        {
            key = iterator.next();
            if (!"ns".equals(key)) {
                customData.addValue(key, metadataCustomData.get(key));
            }
        }
        return customData;
    }

    private Map<String, Object> parseTrackingData(String trackingDataString, boolean isCopyright)
    {
        Map<String, Object> trackingDataDataHash = new HashMap<String, Object>();
        if (trackingDataString == null || trackingDataString.isEmpty())
            return trackingDataDataHash;

        if (trackingDataString.indexOf("|") < 0) {
            if (isCopyright) {
            	trackingDataDataHash.put("copyright", trackingDataString);
            }
            return trackingDataDataHash;
        }

        String trackingDataParts[] = trackingDataString.split("\\|");
        String name;
        String[] intermediaryValues;
        int i;

        if (isCopyright) {

        	trackingDataDataHash.put("copyright", trackingDataParts[0]);
        }

        for(i = 0; i < trackingDataParts.length; i++)
        {
            intermediaryValues = trackingDataParts[i].split("=");

            if (intermediaryValues.length == 1) {
                continue;
            }

            // A repeated name keeps its last value.
            name = intermediaryValues[0];

            if (intermediaryValues[1].indexOf(",") > 0)
            {
                trackingDataDataHash.put(name, decoder.decodeQueryString(intermediaryValues[1]));
            }
            else
            {
            	trackingDataDataHash.put(name, decoder.decodeQueryString(intermediaryValues[1]));
            }
        }

        return trackingDataDataHash;
    }
}
