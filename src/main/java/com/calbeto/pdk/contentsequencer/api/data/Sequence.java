/*
 * Ordered, mutable list of tracks. getTracks returns an array snapshot, so changing that array
 * leaves the sequence untouched, and the copy constructor rebuilds each track through Track's copy
 * constructor rather than sharing Track objects.
 */
package com.calbeto.pdk.contentsequencer.api.data;

import java.util.ArrayList;
import java.util.List;

public class Sequence
{
    private final List<Track> tracks = new ArrayList<Track>();

    public Sequence()
    {
    }

    public Sequence(Sequence sequence)
    {
        for(Track track : sequence.getTracks())
        {
            tracks.add(new Track(track));
        }
    }

    public boolean addTrack(Track track)
    {
        return tracks.add(track);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0..size()-1.
     */
    public Track getTrack(int index)
    {
        return tracks.get(index);
    }

    public boolean removeTrack(Track track)
    {
        return tracks.remove(track);
    }

    public int size()
    {
        return tracks.size();
    }

    public Track[] getTracks()
    {
        return tracks.toArray(new Track[tracks.size()]);
    }

    public boolean contains(Track track)
    {
        return tracks.contains(track);
    }
}
