/*
 * Stateless lookups that match Content arrays and tracks against a position, using one of five
 * private hit tests. Relative queries compare against getStartTime/getEndTime, and absolute ones
 * against getAbsoluteStartTime/getAbsoluteEndTime. The collection variants add hits to a caller's
 * collection, so several tracks can be gathered into one set. The nearest-content searches scan
 * every track and keep a single best match, or return null.
 */
package com.calbeto.pdk.contentsequencer.impl.core;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.contentsequencer.api.data.Track;
import com.calbeto.util.log.debug.Debug;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContentQuery
{
    /**
     * Returns a LinkedHashSet, so hits keep array order and an entry equal to an earlier one is
     * added only once.
     */
    public Set<Content> findContentAtPosition(long position, Content... contentArray)
    {
        Set<Content> result = new LinkedHashSet<Content>();

        findContentAtPosition(result, position, contentArray);

        return result;
    }

    public void findContentAtPosition(Collection<Content> resultCollection, long position, Content... contentArray)
    {
        for(Content content : contentArray)
        {
            // Is it in the range?
            if (contentAtPositionHitTest(position, content))
            {
                resultCollection.add(content);
            }
        }
    }

    public Set<Content> findContentAtAbsolutePosition(long position, Content... contentArray)
    {
        Set<Content> result = new LinkedHashSet<Content>();

        findContentAtAbsolutePosition(result, position, contentArray);

        return result;
    }


    public void findContentAtAbsolutePosition(Collection<Content> resultCollection, long position, Content... contentArray)
    {
        for(Content content : contentArray)
        {
            // Is it in the range?
            if (contentAtAbsolutePositionHitTest(position, content))
            {
                resultCollection.add(content);
            }
        }
    }

    /**
     * Among contents whose absolute start is strictly after the position, keeps the one with the
     * smallest start; because the comparison is strict, a tie keeps whichever was seen first.
     * Example: at 1000 with starts 5000 and 3000 it returns the 3000 one, and it returns null if
     * nothing starts later.
     */
    public Content findNearestContentAfterAbsolutePosition(long position, Track... trackArray)
    {
        Content result = null;

        for(Track track : trackArray)
        {
            for(Content content : track.getContents())
            {
                Debug.get().debug("ContentSequencerDefaultImpl, findNearestContentAfterAbsolutePosition, evaluating: " + content.getAbsoluteStartTime() + " - " + content.getAbsoluteEndTime());

                // Is it in the range?
                if (contentAfterAbsolutePositionHitTest(position, content))
                {
                    if (result == null || content.getAbsoluteStartTime() < result.getAbsoluteStartTime())
                    {
                        result = content;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Mirror of the after-search: only contents whose absolute end is strictly below the position
     * qualify, the one with the largest absolute end wins, and the result is null if none qualify.
     */
    public Content findNearestContentBeforeAbsolutePosition(long position, Track... trackArray)
    {
        Content result = null;

        for(Track track : trackArray)
        {
            for(Content content : track.getContents())
            {
                Debug.get().debug("ContentSequencerDefaultImpl, findNearestContentBeforeAbsolutePosition, evaluating: " + content.getAbsoluteStartTime() + " - " + content.getAbsoluteEndTime());

                // Is it in the range?
                if (contentBeforeAbsolutePositionHitTest(position, content))
                {
                    if (result == null || content.getAbsoluteEndTime() > result.getAbsoluteEndTime())
                    {
                        result = content;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Relative-time version of the before-search: content ending at or below the position
     * qualifies, so content ending exactly at the position counts, and the largest end wins.
     */
    public Content findNearestContentBeforePosition(long position, Track... trackArray)
    {
        Content result = null;

        for(Track track : trackArray)
        {
            for(Content content : track.getContents())
            {
                Debug.get().log("ContentSequencerDefaultImpl, findNearestContentBeforePosition, evaluating: " + content.getStartTime() + " - " + content.getEndTime());

                // Is it in the range?
                if (contentBeforePositionHitTest(position, content))
                {
                    if (result == null || content.getEndTime() > result.getEndTime())
                    {
                        result = content;
                    }
                }
            }
        }

        return result;
    }

    private boolean contentBeforePositionHitTest(long position, Content content)
    {
        return position >= content.getEndTime();
    }

    /**
     * Half-open range that includes the start and excludes the end, so at 500 content [0,500)
     * misses while [500,1000) hits.
     */
    private boolean contentAtPositionHitTest(long position, Content content)
    {
        return (position >= content.getStartTime() && position < content.getEndTime());
    }

    /**
     * Closed range on absolute times, so both endpoints hit and two back-to-back contents can both
     * match at their shared boundary.
     */
    private boolean contentAtAbsolutePositionHitTest(long position, Content content)
    {
        return (position >= content.getAbsoluteStartTime() && position <= content.getAbsoluteEndTime());
    }

    private boolean contentAfterAbsolutePositionHitTest(long position, Content content)
    {
        return position < content.getAbsoluteStartTime();
    }

    private boolean contentBeforeAbsolutePositionHitTest(long position, Content content)
    {
        return position > content.getAbsoluteEndTime();
    }
}
