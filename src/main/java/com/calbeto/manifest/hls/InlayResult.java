/*
 * Immutable record of an inlay's outcome, set once in the constructor.
 */
package com.calbeto.manifest.hls;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * What an inlay did: the media sequence it ended at, the net number of segments added, how much
 * longer the playlist got, and the segment now at the inlay point.
 */
public class InlayResult {

    /**
     * Sequence number where the inlay ended, a BigInteger like the segments' own numbers.
     */
    private final BigInteger mediaSequence;
    private final int segmentCountChange;
    private final BigDecimal duration;
    /**
     * The segment now at the inlay point, held by reference and not copied.
     */
    private final M3USegment replacement;

    public InlayResult(BigInteger mediaSequence, int segmentCountChange, BigDecimal duration, M3USegment replacement) {
        this.mediaSequence = mediaSequence;
        this.segmentCountChange = segmentCountChange;
        this.duration = duration;
        this.replacement = replacement;
    }
}
