/*
 * Resolves playback locations from a BusinessQueue under the legacy rules. current and next return
 * the stored location of the item. For an ad, that location is copied with paused cleared, so ads
 * never resume paused. seek refuses while an ad plays. Otherwise it walks backwards from the
 * target to find ads that must play first, and returns the earliest of them as the first stop with
 * the target as the follow-up.
 */
package com.calbeto.adk.timeline.business.impl;

import com.calbeto.adk.timeline.business.api.BusinessEngine;
import com.calbeto.adk.timeline.business.api.BusinessQueue;
import com.calbeto.adk.timeline.business.api.Item;
import com.calbeto.adk.timeline.data.Location;
import com.calbeto.adk.timeline.data.SeekLocation;

public class BusinessEngineLegacyImpl implements BusinessEngine {

    @Override
    public Location current(BusinessQueue queue) {
        Item item = queue.get(queue.current());
        if (item == null) return null;
        // Content keeps its stored paused flag, while an ad gets a fresh Location with paused
        // forced to false.
        return item.isAd() ? new Location(item.getLocation(), false) : item.getLocation();
    }

    @Override
    public Location next(BusinessQueue queue) {
        BusinessQueue.Position position = queue.current();
        if (position.next() == null) return null;
        Item item = queue.get(position.next());
        if (item == null) return null;
        return item.isAd() ? new Location(item.getLocation(), false) : item.getLocation();
    }

    @Override
    public SeekLocation seek(BusinessQueue queue, int guid, int offset) {
        final Item current = queue.get(queue.current());
        // Seeking is blocked during an ad, and null is returned instead of a SeekLocation.
        if (null != current && current.isAd()) return null;
        final BusinessQueue.Position end = queue.find(guid);
        if (end == null || queue.get(end) == null) return null;

        // Pause state carries over only from current content. With no current item, the
        // destination starts playing.
        boolean currentPaused = !(null == current || current.isAd()) && current.getLocation().isPaused();
        Location to = new Location(guid, offset, currentPaused);

        // A seek within the current item needs no intermediate stop, so the second element is
        // null.
        if (null != current && guid ==  current.getLocation().getGuid()) return new SeekLocation(to, null);

        // Example: for queue [C0, A1, A2, C3], seeking to C3 records A2, then A1, then stops at
        // content C0. The result is A1 first, then C3.
        BusinessQueue.Position position = end;
        Item preItem = null;
        while (position.previous() != null) {
            position = position.previous();
            if (isSeekDestination(queue, position)) break;
            preItem = queue.get(position);
        }


        // No ad lies between the target and the stopping point, so playback seeks straight to the
        // target.
        if (preItem == null) return new SeekLocation(new Location(guid, offset, currentPaused), null);

        // Content positions end the loop, so preItem is only ever an ad here.
        boolean prePaused = !preItem.isAd() && preItem.getLocation().isPaused();
        return new SeekLocation(new Location(preItem.getLocation(), prePaused), to);
    }

    /**
     * A position ends the backward walk when it is null, when it is content, or when it is an ad
     * in the leading run of ads at the queue start that has already been played.
     */
    private boolean isSeekDestination(BusinessQueue queue, BusinessQueue.Position position) {
        if (position == null) return true;
        final Item item = queue.get(position);
        if (!item.isAd()) return true;
        return  isPreroll(queue, position.previous()) && item.getPlayed() > 0;
    }

    /**
     * Returns true when position is null (before the queue start), or when it and every earlier
     * item are ads.
     */
    private boolean isPreroll(BusinessQueue queue, BusinessQueue.Position position) {
        if (position == null) return true;
        final Item item = queue.get(position);
        if (!item.isAd()) return false;
        while (position.previous() != null) {
            position = position.previous();
            if (!queue.get(position).isAd()) return false;
        }
        return true;
    }

}
