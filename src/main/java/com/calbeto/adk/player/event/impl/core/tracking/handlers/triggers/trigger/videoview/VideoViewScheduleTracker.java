/*
 * Walks a fixed list of interval values from 5 to 300. reset sets the index to 0 and increment
 * advances it; getCurrentInterval reads the value at the index, and sumScheduleThreshold adds the
 * values up to it and multiplies by 1000. Past the end of the list, 300 repeats.
 */
package com.calbeto.adk.player.event.impl.core.tracking.handlers.triggers.trigger.videoview;

import java.util.Arrays;
import java.util.List;

public class VideoViewScheduleTracker {
    private List<Integer> schedule = Arrays.asList(5, 10, 15, 30, 60, 120, 180, 300);
    /**
     * The index starts at -1, so reset must run before getCurrentInterval reads the list.
     */
    int index = -1;

    public void reset() {
        index = 0;
    }

    public Integer getCurrentInterval() {
        if (index > schedule.size() - 1) {
            return schedule.get(schedule.size() - 1);
        } else {
            return schedule.get(index);
        }
    }

    /**
     * Index 2 gives (5+10+15)*1000 = 30000, and index 8 gives (720+300)*1000 = 1020000.
     */
    public Integer sumScheduleThreshold() {
        int calc = 0;
        for (int i = 0; i <= index; i++) {
            int val = 0;
            if (i < schedule.size()) {
                val = schedule.get(i);
            } else {
                val = schedule.get(schedule.size() - 1);
            }
            calc += val;
        }
        return calc * 1000;
    }

    public void increment() {
        index++;
    }
}
