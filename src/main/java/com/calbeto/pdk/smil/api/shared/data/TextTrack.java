/*
 * Immutable description of a text track: language, index, title, name, source URL, MIME type, and
 * embedded and closed-caption flags. All are set once by the constructor and read through getters.
 * equals and hashCode both cover all eight fields with null-tolerant checks, so tracks built from
 * the same values behave as equal set members or map keys. toString shows only the language.
 */
package com.calbeto.pdk.smil.api.shared.data;

import java.net.URL;

public class TextTrack
{
    public TextTrack(String language, int index, String title, String name, URL url,
            String MIMEType, boolean embedded, boolean closedCaptions)
    {
        this.language = language;
        this.index = index;
        this.title = title;
        this.name = name;
        // The field has the same name as the java.net.URL type; this bare assignment targets the
        // field.
        URL = url;
        this.MIMEType = MIMEType;
        this.embedded = embedded;
        this.closedCaptions = closedCaptions;
    }

    public String getLanguage()
    {
        return language;
    }

    public int getIndex()
    {
        return index;
    }

    public String getTitle()
    {
        return title;
    }

    public String getName()
    {
        return name;
    }

    public URL getURL()
    {
        return URL;
    }

    public String getMIMEType()
    {
        return MIMEType;
    }

    public boolean isEmbedded()
    {
        return embedded;
    }

    public boolean isClosedCaptions()
    {
        return closedCaptions;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        TextTrack textTrack = (TextTrack) o;

        if (index != textTrack.index)
        {
            return false;
        }
        if (embedded != textTrack.embedded)
        {
            return false;
        }
        if (closedCaptions != textTrack.closedCaptions)
        {
            return false;
        }
        // Each reference field follows the same rule: two nulls are equal, one null is unequal,
        // and otherwise the field's equals decides.
        if (language != null ? !language.equals(textTrack.language) : textTrack.language != null)
        {
            return false;
        }
        if (title != null ? !title.equals(textTrack.title) : textTrack.title != null)
        {
            return false;
        }
        if (name != null ? !name.equals(textTrack.name) : textTrack.name != null)
        {
            return false;
        }
        // java.net.URL equals and hashCode can resolve host names, so comparing or hashing tracks
        // may trigger a network lookup.
        if (URL != null ? !URL.equals(textTrack.URL) : textTrack.URL != null)
        {
            return false;
        }
        return !(MIMEType != null ? !MIMEType.equals(textTrack.MIMEType) : textTrack.MIMEType != null);

    }

    @Override
    public int hashCode()
    {
        // Uses the usual 31-multiplier accumulation over the same fields equals compares, keeping
        // equal tracks at equal hashes. Null fields and false flags add 0, and true flags add 1.
        int result = language != null ? language.hashCode() : 0;
        result = 31 * result + index;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (URL != null ? URL.hashCode() : 0);
        result = 31 * result + (MIMEType != null ? MIMEType.hashCode() : 0);
        result = 31 * result + (embedded ? 1 : 0);
        result = 31 * result + (closedCaptions ? 1 : 0);
        return result;
    }

    @Override
    public String toString()
    {
        // Returns null when the track has no language.
        return this.language;
    }

    private final String language;
    private final int index;
    private final String title;
    private final String name;
    private final URL URL;
    private final String MIMEType;
    private final boolean embedded;
    private final boolean closedCaptions;
}
