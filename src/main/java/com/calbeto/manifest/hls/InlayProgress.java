/*
 * Mutable counter state: a position index plus counts of removed and inlaid segments, each
 * advanced by pre-increment methods that return the new value. toResult packs the net segment
 * change and a time span into an InlayResult.
 */
package com.calbeto.manifest.hls;

import java.math.BigDecimal;
import java.math.BigInteger;

class InlayProgress {
    private int index;
    private int numSegmentsRemoved;
    private int numSegmentsInlaid;

    InlayProgress(final int index, final int numSegmentsRemoved) {
        this.index = index;
        this.numSegmentsRemoved = numSegmentsRemoved;
        this.numSegmentsInlaid = 0;
    }

    int getIndex() {
        return index;
    }

    int getNumSegmentsRemoved() {
        return numSegmentsRemoved;
    }

    int getNumSegmentsInlaid() {
        return numSegmentsInlaid;
    }

    /**
     * Net change in segment count; 2 inlaid and 3 removed gives -1.
     */
    int getSegmentDifferential() {
        return numSegmentsInlaid - numSegmentsRemoved;
    }

    int incrementIndex() {
        return ++index;
    }

    int incrementRemovalCount() {
        return ++numSegmentsRemoved;
    }

    int incrementInlayCount() {
        return ++numSegmentsInlaid;
    }

    /**
     * The span is endTime minus startTime, so both must be non-null.
     */
    InlayResult toResult(BigInteger mediaSequence, BigDecimal startTime, BigDecimal endTime, M3USegment replacement) {
        return new InlayResult(
                mediaSequence,
                numSegmentsInlaid - numSegmentsRemoved,
                endTime.subtract(startTime),
                replacement);
    }
}
