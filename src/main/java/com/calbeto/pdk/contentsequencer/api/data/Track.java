/*
 * Ordered, mutable list of Content entries kept in insertion order. The copy constructor wraps
 * each source entry in a new Content, and getContents returns an array snapshot that the
 * inspectors and queries iterate.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Track
{
    private final List<Content> contents = new ArrayList<Content>();

    public Track()
    {
    }

    public Track(Track track)
    {
        for(Content content : track.getContents())
        {
            contents.add(new Content(content));
        }
    }

    public boolean addContent(Content content)
    {
        return contents.add(content);
    }

    /**
     * Appends in the collection's iteration order and keeps duplicates, since the backing list
     * does not dedupe.
     */
    public boolean addContent(Collection<Content> contentCollection)
    {
        return contents.addAll(contentCollection);
    }

    public Content getContent(int index)
    {
        return contents.get(index);
    }

    public boolean removeContent(Content content)
    {
        return contents.remove(content);
    }

    public int size()
    {
        return contents.size();
    }

    public Content[] getContents()
    {
        return contents.toArray(new Content[contents.size()]);
    }
}
