/*
 * Turns each raw possible-file map of a clip into a FileInfo and registers it, with its default
 * flag, on a new BaseClip that shares the input's raw data. Maps are handled in list order, and
 * nothing happens when the raw data has no possible files.
 */
package com.calbeto.pdk.renderer.processes.managers;

import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.BaseClipRaw;
import com.calbeto.pdk.smil.api.shared.data.FileInfo;

import java.util.Map;

public class NetConnectionManager {

    public BaseClip processBaseClip(BaseClip baseClip)
    {
        BaseClip possibleFileBasedBaseClip = new BaseClip();

        BaseClipRaw raw = baseClip.getRawData();
        possibleFileBasedBaseClip.setRawData(raw);


        // possible files
        if (raw.possibleFiles != null)
        {
            for (Map<String, String> element : raw.possibleFiles)
            {
                FileInfo file = createFileInfo(element);
                possibleFileBasedBaseClip.addPossibleFile(file, file.isDefault);
            }
        }


        return baseClip;
    }

    /**
     * A file counts as default only when isDefault is exactly "true", and a default file's profile
     * is forced to "default" whatever the map says. Bitrate, height and width are parsed only when
     * present and throw NumberFormatException on non-numeric text, while URL, profile and type are
     * copied even when absent, as null.
     */
    private FileInfo createFileInfo(Map<String, String> element) {
        boolean isDefault = "true".equals(element.get("isDefault"));
        FileInfo file = new FileInfo(isDefault);

        if (element.containsKey("bitrate")) {
            file.bitrate = Long.parseLong(element.get("bitrate"));
        }

        file.profile = file.isDefault ? "default" : element.get("profile");

        file.URL = element.get("URL");

        if (element.containsKey("height")) {
            file.height = Integer.parseInt(element.get("height"));
        }

        if (element.containsKey("width")) {
            file.width = Integer.parseInt(element.get("width"));
        }


        file.type = element.get("type");

        return file;
    }


}
