/*
 * Turns a DOM document into a Playlist in one recursive pass. parse reads the head's metas, then
 * parseGroup walks body, seq and par elements, handing media to parseClip and switches to
 * parseSwitch. parseClip builds each BaseClip from attributes and params and appends it to the
 * playlist, and attach routes img and textstream elements to their clip or to the playlist. Values
 * stay strings here; the only state carried between calls is the Playlist being filled and the
 * head's base URL passed down.
 */
package com.calbeto.pdk.smil.impl.server;

import com.calbeto.pdk.smil.api.server.ParserSelector;
import com.calbeto.pdk.smil.api.shared.SmilParseLogger;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.Meta;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads a SMIL release into a Playlist with one BaseClip per media element (video, audio, ref,
 * animation), in document order. Each clip gets its title, URL and descriptive attributes set,
 * and everything the renderer managers decode later (dur, clipBegin, trackingData, categories,
 * custom data, subtitles, images, the files of a switch, ...) as raw values in its BaseClipRaw.
 * <p>
 * The document looks like this:
 * <pre>
 * &lt;smil&gt;
 *   &lt;head&gt;&lt;meta base="http://cdn.example/"/&gt;&lt;meta name="title" content="Pilot"/&gt;&lt;/head&gt;
 *   &lt;body&gt;&lt;seq&gt;
 *     &lt;par&gt;
 *       &lt;video src="pilot.m3u8" title="Pilot" abstract="..." dur="1320000ms" guid="g1"&gt;
 *         &lt;param name="trackingData" value="aid=1|pid=p1"/&gt;
 *         &lt;param name="pl1:isException" value="false" type="content"/&gt;
 *       &lt;/video&gt;
 *       &lt;textstream src="pilot.vtt" system-language="en" type="text/vtt"/&gt;
 *     &lt;/par&gt;
 *   &lt;/seq&gt;&lt;/body&gt;
 * &lt;/smil&gt;
 * </pre>
 * A param with type content, owner or outlet is custom data of that object; a prefixed name takes
 * its namespace from the matching xmlns declaration, stored as "ns" = "prefix$URI". Other params
 * named like a BaseClipRaw field set that field; the rest are release-level custom data of the
 * playlist, and a param named exception marks the release as an error. Inside a par, images and
 * text streams belong to the par's clip; img elements outside any clip are the playlist's
 * unattached images.
 */
public class ParserSelectorSMILImpl implements ParserSelector {
    private static final String COMPONENT = "SMIL parser";
    /**
     * Elements that become clips; anything else in a group is a container, an attachment or
     * skipped with a warning.
     */
    private static final List<String> MEDIA = Arrays.asList("video", "audio", "ref", "animation");

    private final SmilParseLogger logger;

    @Inject
    public ParserSelectorSMILImpl(SmilParseLogger logger) {
        this.logger = logger;
    }

    /**
     * Returns null, after logging an error, when there is no document.
     */
    @Override
    public Playlist parse(Document doc, String url) {
        // A null document or one with no root element ends here with null, so callers must handle
        // a null playlist.
        if (doc == null || doc.getDocumentElement() == null) {
            logger.error("no SMIL document for " + url, getClass().getSimpleName(), COMPONENT);
            return null;
        }
        Element root = doc.getDocumentElement();
        // A wrong root name only warns; parsing continues with whatever head and body children the
        // root has.
        if (!"smil".equals(name(root))) {
            logger.warn("the release " + url + " has root <" + name(root) + ">, not <smil>", getClass().getSimpleName(), COMPONENT);
        }
        Playlist playlist = new Playlist();
        // One base URL serves the whole release; when several metas carry base, the last one in
        // the head wins.
        String baseURL = "";
        for (Element head : children(root, "head")) {
            for (Element meta : children(head, "meta")) {
                // A meta with both base and name counts only as the base, so it adds no Meta.
                if (meta.hasAttribute("base")) {
                    baseURL = meta.getAttribute("base");
                } else if (meta.hasAttribute("name")) {
                    playlist.getMetaTags().add(new Meta(meta.getAttribute("name"), meta.getAttribute("content")));
                }
            }
        }
        // Each body is parsed as a seq-like group, so images and text streams placed directly in a
        // body have no owning clip.
        for (Element body : children(root, "body")) {
            parseGroup(body, playlist, baseURL, false);
        }
        return playlist;
    }

    /**
     * A seq plays its children one after the other; a par plays them together, so the images and
     * text streams in it belong to its first clip.
     */
    private void parseGroup(Element group, Playlist playlist, String baseURL, boolean together) {
        // Owner stays null in a seq, so its images go to the playlist and its text streams are
        // dropped with a warning.
        BaseClip owner = null;
        for (Element child : children(group, null)) {
            String name = name(child);
            BaseClip clip = null;
            if (MEDIA.contains(name)) {
                clip = parseClip(child, playlist, baseURL);
            } else if ("switch".equals(name)) {
                clip = parseSwitch(child, playlist, baseURL);
            } else if ("seq".equals(name) || "par".equals(name)) {
                // A nested group adds its clips straight to the playlist and returns none, so it
                // never owns the outer par's attachments.
                parseGroup(child, playlist, baseURL, "par".equals(name));
            } else if (!"img".equals(name) && !"textstream".equals(name)) {
                logger.warn("skipped <" + name + ">", getClass().getSimpleName(), COMPONENT);
            }
            // Takes the first clip made in a par; a leading img or nested seq yields null, so a
            // later media element becomes owner.
            if (together && owner == null) {
                owner = clip;
            }
        }
        // A second pass, so an img or textstream placed before the media in a par still finds its
        // owner; attach ignores every other element.
        for (Element child : children(group, null)) {
            attach(child, owner, playlist, baseURL);
        }
    }

    /**
     * The first media element of a switch is the clip; every one of them is a possible file.
     */
    private BaseClip parseSwitch(Element switchElement, Playlist playlist, String baseURL) {
        BaseClip clip = null;
        for (Element child : children(switchElement, null)) {
            if (!MEDIA.contains(name(child))) {
                continue;
            }
            Map<String, String> file = new HashMap<>();
            file.put("URL", child.getAttribute("src"));
            // Only the first media child is marked default, because clip is still null at that
            // point.
            file.put("isDefault", String.valueOf(clip == null));
            putIfPresent(file, "bitrate", child, "system-bitrate");
            putIfPresent(file, "width", child, "width");
            putIfPresent(file, "height", child, "height");
            putIfPresent(file, "type", child, "type");
            putIfPresent(file, "profile", child, "profile");
            // Only the first media child is parsed as a clip, so only its attributes, params,
            // images and text streams are read; later children add just file entries.
            if (clip == null) {
                clip = parseClip(child, playlist, baseURL);
            }
            // The first child is listed as a file too, so a switch of three videos gives one clip
            // with three possible files; a switch with no media returns null.
            clip.getRawData().addPossibleFile(file);
        }
        return clip;
    }

    private BaseClip parseClip(Element element, Playlist playlist, String baseURL) {
        BaseClip clip = new BaseClip();
        BaseClipRaw raw = clip.getRawData();
        clip.setBaseURL(baseURL);
        clip.setURL(element.getAttribute("src"));
        clip.setTitle(element.getAttribute("title"));
        clip.setDescription(element.getAttribute("abstract"));
        clip.setAuthor(element.getAttribute("author"));
        clip.setProvider(element.getAttribute("provider"));
        clip.setExpression(element.getAttribute("expression"));
        clip.setSecurity(element.getAttribute("security"));
        if (element.hasAttribute("guid")) {
            clip.setGuid(element.getAttribute("guid"));
        }
        // Without a type attribute the element name is used, so an untyped audio element gets type
        // "audio".
        clip.setType(element.hasAttribute("type") ? element.getAttribute("type") : name(element));

        NamedNodeMap attributes = element.getAttributes();
        // Attributes named like raw fields fill them; setRaw's result is ignored here, so other
        // attributes never become custom data.
        for (int i = 0; i < attributes.getLength(); i++) {
            setRaw(raw, attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        // Params are read after attributes, so a dur param replaces a dur attribute on the same
        // clip.
        for (Element param : children(element, "param")) {
            String name = param.getAttribute("name");
            String value = param.getAttribute("value");
            String type = param.getAttribute("type");
            // Typed params go to the matching custom data map; untyped ones try the raw fields
            // first.
            if ("content".equals(type)) {
                raw.contentCustomData = addCustomData(raw.contentCustomData, param, name, value);
            } else if ("owner".equals(type)) {
                raw.ownerCustomData = addCustomData(raw.ownerCustomData, param, name, value);
            } else if ("outlet".equals(type)) {
                raw.outletCustomData = addCustomData(raw.outletCustomData, param, name, value);
            } else if (!setRaw(raw, name, value)) {
                playlist.getCustomData().addValue(name, value);
                if ("exception".equals(name)) {
                    playlist.setError(true);
                }
            }
        }
        // Direct img and textstream children belong to this clip; nested media children are not
        // parsed as clips.
        for (Element child : children(element, null)) {
            attach(child, clip, playlist, baseURL);
        }
        playlist.getBaseClips().add(clip);
        return clip;
    }

    /**
     * Gives an img or textstream element to its clip, or an img with no clip to the playlist.
     */
    private void attach(Element element, BaseClip clip, Playlist playlist, String baseURL) {
        String name = name(element);
        if ("img".equals(name)) {
            // Copies every attribute as a string, then sets baseURL, which replaces any baseURL
            // attribute the img had.
            Map<String, String> image = attributes(element);
            image.put("baseURL", baseURL);
            if (clip != null) {
                clip.getRawData().addImage(image);
            } else {
                // Marks images from outside any clip; the list is created on the first such image,
                // so it stays null when there are none.
                image.put("isTopLevelTag", "true");
                if (playlist.getRawData().unattachedImages == null) {
                    playlist.getRawData().unattachedImages = new ArrayList<>();
                }
                playlist.getRawData().unattachedImages.add(image);
            }
        } else if ("textstream".equals(name)) {
            // A text stream needs a clip to hold it, so outside a clip or par it is logged and
            // dropped.
            if (clip == null) {
                logger.warn("skipped a text stream outside any clip", getClass().getSimpleName(), COMPONENT);
                return;
            }
            Map<String, String> subtitle = new HashMap<>();
            // Stores whatever the clip's computeUrl returns for src, not the raw attribute.
            subtitle.put("src", clip.computeUrl(element.getAttribute("src")));
            // A missing system-language is stored as null rather than as the empty result of
            // getAttribute.
            subtitle.put("lang", element.hasAttribute("system-language") ? element.getAttribute("system-language") : null);
            subtitle.put("type", element.getAttribute("type"));
            clip.getRawData().addSubtitle(subtitle);
        }
    }

    /**
     * Sets the BaseClipRaw field of that name; false when there is none.
     */
    private boolean setRaw(BaseClipRaw raw, String name, String value) {
        // Names are matched exactly and case-sensitively; prefixed or differently cased names
        // return false.
        switch (name) {
            case "authParams": raw.authParams = value; break;
            case "clipBegin": raw.clipBegin = value; break;
            case "clipEnd": raw.clipEnd = value; break;
            case "width": raw.width = value; break;
            case "height": raw.height = value; break;
            case "dur": raw.dur = value; break;
            case "isAd": raw.isAd = value; break;
            case "noSkip": raw.noSkip = value; break;
            case "skipNext": raw.skipNext = value; break;
            case "categories": raw.categories = value; break;
            case "ratings": raw.ratings = value; break;
            case "copyright": raw.copyright = value; break;
            case "keywords": raw.keywords = value; break;
            case "tags": raw.tags = value; break;
            case "trackingData": raw.trackingData = value; break;
            case "trackingURLs": raw.trackingURLs = value; break;
            default: return false;
        }
        return true;
    }

    /**
     * "pl1:key" is stored as "key", with "ns" = "pl1$URI" from the nearest xmlns:pl1 declaration.
     */
    private Map<String, String> addCustomData(Map<String, String> data, Element param, String name, String value) {
        // Creates the map on first use, so callers must keep the map this returns.
        if (data == null) {
            data = new LinkedHashMap<>();
        }
        int colon = name.indexOf(':');
        // colon > 0 requires a non-empty prefix, so a name starting with ':' is kept whole.
        if (colon > 0) {
            String prefix = name.substring(0, colon);
            // Climbs from the param through its ancestors and stops at the Document node, so the
            // nearest declaration wins: xmlns:pl1="U" on smil and "pl1:isException" = "false" give
            // ns = "pl1$U" and isException = "false".
            for (Node node = param; node instanceof Element; node = node.getParentNode()) {
                if (((Element) node).hasAttribute("xmlns:" + prefix)) {
                    data.put("ns", prefix + "$" + ((Element) node).getAttribute("xmlns:" + prefix));
                    break;
                }
            }
            // The prefix is dropped even when no declaration is found; then no ns entry is
            // written.
            name = name.substring(colon + 1);
        }
        data.put(name, value);
        return data;
    }

    private void putIfPresent(Map<String, String> map, String key, Element element, String attribute) {
        if (element.hasAttribute(attribute)) {
            map.put(key, element.getAttribute(attribute));
        }
    }

    private Map<String, String> attributes(Element element) {
        Map<String, String> map = new HashMap<>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        return map;
    }

    /**
     * The child elements, all of them or only those with the given name.
     */
    private List<Element> children(Element parent, String name) {
        List<Element> result = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(name((Element) node)))) {
                result.add((Element) node);
            }
        }
        return result;
    }

    /**
     * The element name without a namespace prefix, so the parser works with and without namespace
     * aware documents.
     */
    private String name(Element element) {
        // getLocalName is null in documents built without namespace awareness, so the tag name is
        // used instead. Cutting after the first colon turns "smil:video" into "video", and leaves
        // "video" whole because indexOf gives -1.
        String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
        return name.substring(name.indexOf(':') + 1);
    }
}
