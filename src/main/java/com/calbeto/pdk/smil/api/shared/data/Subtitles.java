/*
 * Mutable holder for one subtitle track whose public fields are filled by initialize; the short
 * overload sets both embedded and closed-caption flags to false.
 */
package com.calbeto.pdk.smil.api.shared.data;

public class Subtitles {
    public void initialize(String URL, String language, String MIMEType) {
        initialize(URL, language, MIMEType, false, false);
    }
    public void initialize(String URL, String language, String MIMEType, boolean embedded, boolean isCC) {
        // A language unknown to Languages falls back to "en" before the display name is looked up,
        // so name always matches the stored code.
        if (!Languages.getInstance().exists(language)){
            language = "en";
        }
        this.URL = URL;
        this.language = language;
        if (this.language != null) {
            this.name = Languages.getInstance().getName(this.language);
        }
        this.MIMEType = MIMEType;
        this.embedded = embedded;
        // The isCC argument is stored as videoTrack.
        this.videoTrack = isCC;
    }

    public String URL;
    public String language;
    public String name;
    public String MIMEType;
    public boolean embedded;
    public boolean videoTrack;
}
