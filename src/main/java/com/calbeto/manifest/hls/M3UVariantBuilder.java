/*
 * Builds an M3UVariant by appending runs of content, slate and ad segments with generated URLs and
 * consecutive sequence numbers, and build() returns that same variant. Every typed run funnels
 * into segments(type, id, adDuration, isFirst, durations). There, addContentSegments creates and
 * appends the segments and records slate runs as avails, and setAdAvailMetadata then marks
 * cue-out, cue-in and avail timing. The lastSegmentsAvail flag carries state between runs, so
 * consecutive slate runs share one cue-out and the next non-slate run opens with a cue-in
 * discontinuity. Settings such as startingSequenceNumber should come before segment calls, since
 * counters are read at append time.
 */
package com.calbeto.manifest.hls;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class M3UVariantBuilder {

    public static final float UNBOUNDED = 0;

    protected final M3UVariant variant;
    /**
     * One array per slate run, in append order; getAvail reads it by 1-based position.
     */
    protected final List<M3USegment[]> avails;
    /**
     * Id given to the next cue-out segment; setCueOut increments it after each use.
     */
    protected long breakId;
    /**
     * Next number used in content segment URLs; slate URLs also draw from it unless
     * useSeparateCounterForSlate is set.
     */
    protected long contentNumber;
    protected long adNumber;
    protected long slateNumber;
    protected boolean useSeparateCounterForSlate;
    /**
     * True when the most recent non-empty run was slate; setAdAvailMetadata reads it to suppress
     * repeat cue-outs and to place cue-ins.
     */
    protected boolean lastSegmentsAvail;


    /**
     * Defaults are version 3, starting sequence 1 and all URL counters at 1, so the first content
     * segment gets sequence 1 and a URL ending in content/1.ts.
     */
    public M3UVariantBuilder(final String aManifestUrl) {
        breakId = 0;
        avails = new LinkedList<>();
        variant = new M3UVariant(aManifestUrl);
        variant.setVersion(3);
        variant.setStartingSequence(BigInteger.ONE);
        contentNumber = 1;
        adNumber = 1;
        slateNumber = 1;
        lastSegmentsAvail = false;
    }

    public M3UVariantBuilder() {
        this("http://calbeto.com/m3uVariant.m3u");
    }

    /**
     * Sets both the playlist sequence and the content URL counter, whereas the BigInteger overload
     * below changes only the sequence.
     */
    public M3UVariantBuilder startingSequenceNumber(final long aNumber) {
        variant.setStartingSequence(BigInteger.valueOf(aNumber));
        contentNumber = aNumber;
        return this;
    }

    public M3UVariantBuilder startingSequenceNumber(final BigInteger aNumber) {
        variant.setStartingSequence(aNumber);
        return this;
    }

    public M3UVariantBuilder startingAdNumber(final long aNumber) {
        adNumber = aNumber;
        return this;
    }

    public M3UVariantBuilder startingContentNumber(final long aNumber) {
        contentNumber = aNumber;
        return this;
    }

    public M3UVariantBuilder startingSlateNumber(final long aNumber) {
        slateNumber = aNumber;
        return this;
    }

    public M3UVariantBuilder version(final int aVersion) {
        variant.setVersion(aVersion);
        return this;
    }

    public M3UVariantBuilder targetDuration(final long aDuration) {
        variant.setTargetDuration(aDuration);
        return this;
    }

    public M3UVariantBuilder discontinuitySequence(final int aSequence) {
        return discontinuitySequence(BigInteger.valueOf(aSequence));
    }

    public M3UVariantBuilder discontinuitySequence(final BigInteger aSequence) {
        variant.setDiscontinuitySequence(aSequence);
        return this;
    }

    public M3UVariantBuilder isLive(final boolean isLive) {
        if (isLive)
        {
            variant.setStreamType(HlsStreamType.LIVE);
        }
        else{
            variant.setStreamType(HlsStreamType.VOD);
        }
        return this;
    }

    /**
     * A null argument fails when it is unboxed into the primitive field.
     */
    public M3UVariantBuilder setBreakId(Long breakId) {
        this.breakId = breakId;
        return this;
    }

    public M3UVariantBuilder programDateTime(final Date aProgramDateTime) {
        variant.setProgramDateTime(aProgramDateTime);
        return this;
    }

    public M3UVariantBuilder useSeparateCounterForSlate(boolean useSeparateCounterForSlate) {
        this.useSeparateCounterForSlate = useSeparateCounterForSlate;
        return this;
    }

    /**
     * With updateMediaSequence, the passed segment is renumbered in place to the starting sequence
     * plus the current playlist size.
     */
    public M3UVariantBuilder segment(final M3USegment segment, boolean updateMediaSequence) {
        if( updateMediaSequence ) {
            segment.setSequenceNumber(getNewestSequenceNumber());
        }
        variant.getSegmentPlaylist().add(segment);
        return this;
    }

    public M3UVariantBuilder contentSegments(final float ... durations) {
        return contentSegments("", durations);
    }

    public M3UVariantBuilder contentSegments(String id, final float ... durations) {
        return segments(SegmentType.CONTENT, id, toBigDecimal(sum(durations)), durations);
    }

    public M3UVariantBuilder slateSegments(final float ... durations) {
        return slateSegments("", durations);
    }

    public M3UVariantBuilder slateSegments(String id, final float ... durations) {
        // For a full slate run, the avail duration is the sum of these durations.
        return partialSlateSegments(id, sum(durations), durations);
    }

    public M3UVariantBuilder partialSlateSegments(float adDuration, final float ... durations) {
        return partialSlateSegments("", adDuration, durations);
    }

    /**
     * adDuration is recorded as the avail length independently of the durations, so one run can
     * describe part of a longer avail.
     */
    public M3UVariantBuilder partialSlateSegments(String id, float adDuration, final float ... durations) {
        return segments(SegmentType.SLATE, id, toBigDecimal(adDuration), durations);
    }

    public M3UVariantBuilder adSegments(final float ... durations) {
        return adSegments("", durations);
    }

    public M3UVariantBuilder adSegments(String id, final float ... durations) {
        return segments(SegmentType.AD, id, toBigDecimal(sum(durations)), durations);
    }

    public M3UVariantBuilder segments(SegmentType type, String id, BigDecimal adDuration, final float ... durations) {
        // Each float is converted separately so that the BigDecimal overload does the work.
        BigDecimal[] bigDurations = new BigDecimal[durations.length];
        for (int i = 0; i < durations.length; i++) {
            bigDurations[i] = BigDecimal.valueOf(durations[i]);
        }
        return segments(type, id, adDuration, bigDurations);
    }

    public M3UVariantBuilder segments(SegmentType type, final BigDecimal ... durations) {
        // Without an id, the avail duration is the sum of the durations.
        return segments(type, "", sum(durations), durations);
    }

    public M3UVariantBuilder segments(SegmentType type, String id, BigDecimal adDuration, final BigDecimal ... durations) {
        // Defaults isFirstPartialAvailSegment to true.
        return segments(type, id, adDuration, true, durations);
    }

    public M3UVariantBuilder segments(SegmentType type, String id, BigDecimal adDuration, boolean isFirstPartialAvailSegment, final BigDecimal ... durations) {
        // An empty run returns before lastSegmentsAvail is updated, so it does not end a slate
        // sequence.
        if( durations.length <= 0 ) {
            return this;
        }
        List<M3USegment> segments = variant.getSegmentPlaylist();
        // The playlist size before the append is the index of the first new segment, which is
        // where the run metadata goes.
        int startIndex = segments.size();
        addContentSegments(type, id, durations);
        setAdAvailMetadata(segments.get(startIndex), type, startIndex, durations.length, adDuration, isFirstPartialAvailSegment);
        // Updated only after the metadata step, which needs the previous run's value.
        lastSegmentsAvail = type == SegmentType.SLATE;
        return this;
    }

    /**
     * Positions are 1-based: 1 is the first slate run, and 0, negatives or positions past the end
     * give null.
     */
    public M3USegment[] getAvail(final int position) {
        if (avails.size() < position || position <= 0) {
            return null;
        }
        return avails.get(position - 1);
    }

    /**
     * Returns the live variant rather than a copy, so later builder calls keep changing it.
     */
    public M3UVariant build() {
        return variant;
    }

    protected void setAdAvailMetadata(M3USegment segment, SegmentType segmentType, int startIndex, int count, BigDecimal totalAdDuration, boolean isFirstPartialAvailSegment) {
        // Only the first ad segment is flagged here; addContentSegments already marked every ad
        // segment as part of the avail.
        if( segmentType == SegmentType.AD ) {
            segment.getAdAvailInfo().setIsFirstSegmentInAd();
        }

        if( segmentType == SegmentType.SLATE) {
            if( isFirstPartialAvailSegment ) {
                segment.getAdAvailInfo().setIsFirstAvailSegment();
            }
            // Only a slate run that does not directly follow another slate run gets the cue-out
            // discontinuity, break id and duration.
            if( !lastSegmentsAvail ) {
                setCueOut(segment, totalAdDuration);
            }
            // Elapsed time restarts at zero for each run: durations 2, 3, 4 give elapsed 0, 2, 5,
            // all with the same total duration.
            BigDecimal elapsedTime = BigDecimal.ZERO;
            for (int i = 0; i < count; i++) {
                M3USegment availSegment = variant.getSegmentPlaylist().get(i + startIndex);
                availSegment.getAdAvailInfo().setIsSegmentPartOfAvail();
                availSegment.getAdAvailInfo().setElapsedTime(elapsedTime);
                availSegment.getAdAvailInfo().setDuration(totalAdDuration);
                elapsedTime = elapsedTime.add(availSegment.getDuration());
            }
        }
        else {
            // Any ad or content run right after slate starts with a discontinuity and is flagged
            // as the first content after the avail.
            if( lastSegmentsAvail ) {
                segment.getAdAvailInfo().setIsFirstContentSegmentAfterAvail();
                setCueIn(segment);
            }
        }
    }

    protected BigDecimal sum(BigDecimal ... durations) {
        BigDecimal sum = BigDecimal.ZERO;
        for (int i = 0; i < durations.length; i++) {
            sum = sum.add(durations[i]);
        }
        return sum;
    }

    /**
     * Accumulates in float, so the result carries float rounding before toBigDecimal converts it.
     */
    protected float sum(float ... durations) {
        float sum = 0;
        for (int i = 0; i < durations.length; i++) {
            sum += durations[i];
        }
        return sum;
    }

    /**
     * Consumes the current breakId, so successive cue-outs from the default start get 0, 1, 2.
     */
    protected void setCueOut(M3USegment segment, BigDecimal adDuration) {
        segment.getAdAvailInfo().setManifestId(breakId);
        breakId++;
        segment.setDiscontinuity(true);
        segment.getAdAvailInfo().setDuration(adDuration);
    }

    protected void setCueIn(M3USegment segment) {
        segment.setDiscontinuity(true);
    }

    protected void addContentSegments(SegmentType type, String id, BigDecimal ... durations) {
        Iterable<String> urls;
        // Each type takes URLs from its own counter and then advances it by the run length, so
        // numbering continues across runs: content runs of 2 and 3 segments get 1-2 and 3-5.
        switch(type) {
            case CONTENT:
                urls = createURLs("http://cts.invalid/content/" + id, contentNumber, durations.length);
                contentNumber += durations.length;
                break;
            case SLATE:
                urls = createURLs("http://cts.invalid/slate/" + id, resolveCounterForSlate(), durations.length);
                incrementCounterForSlate(durations.length);
                break;
            default:
                urls = createURLs("http://cts.invalid/ad/" + id, adNumber, durations.length);
                adNumber += durations.length;
                break;
        }

        int di=0;
        // The urls list has one entry per duration, so di stays in range.
        for (String url : urls) {
            M3USegment segment = createSegment(durations[di++], url);
            if( type == SegmentType.AD ) {
                segment.getAdAvailInfo().setIsSegmentPartOfAvail();
            }
            variant.getSegmentPlaylist().add(segment);
        }
        // Recorded after the whole run is appended, because addAvail takes the trailing length
        // entries of the playlist.
        if( type == SegmentType.SLATE ) {
            addAvail(durations.length);
        }
    }

    protected void incrementCounterForSlate(int count) {
        if (useSeparateCounterForSlate) {
            slateNumber += count;
        }
        else {
            contentNumber += count;
        }
    }

    protected long resolveCounterForSlate() {
        return useSeparateCounterForSlate ? slateNumber : contentNumber;
    }

    protected void addAvail(final int length) {
        final List<M3USegment> segments = variant.getSegmentPlaylist();
        // The array holds the same segment objects as the playlist, so later metadata changes show
        // through it.
        final List<M3USegment> availSegments = segments.subList(segments.size() - length, segments.size());
        final M3USegment[] avail = new M3USegment[length];
        availSegments.toArray(avail);
        avails.add(avail);
    }

    protected BigInteger getNewestSequenceNumber() {
        // The next sequence number is the starting sequence plus the playlist size; with start 1
        // and 4 segments it is 5.
        return variant.getStartingSequence().add(BigInteger.valueOf(variant.getSegmentPlaylist().size()));
    }

    protected M3USegment createSegment(BigDecimal duration, String url) {
        M3USegment segment = new M3USegment();
        segment.setUrl(url);
        segment.setSequenceNumber(getNewestSequenceNumber());
        segment.setDuration(duration);
        return segment;
    }

    protected Iterable<String> createURLs(String base, long startId, int count) {
        final List<String> urls = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            // Base .../ad/x with startId 4 and count 2 gives .../ad/x4.ts and .../ad/x5.ts.
            urls.add(base + (i + startId) + ".ts");
        }
        return urls;
    }
    
    protected BigDecimal toBigDecimal(float f) {
        // Zero maps to BigDecimal.ZERO with scale 0 instead of valueOf's 0.0 with scale 1, so
        // equals comparisons with ZERO hold.
        return f == 0 ? BigDecimal.ZERO : BigDecimal.valueOf(f);
    }

    public enum SegmentType {
        CONTENT,
        SLATE,
        AD
    }

}
