package com.calbeto.manifest.hls;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class M3UVariant implements Serializable {
    private static final long serialVersionUID = -4580963887649917562L;

    private static final Logger logger = LoggerFactory.getLogger(M3UVariant.class);

    static final Pattern XS_DATE_TIME_PATTERN = Pattern.compile("(\\d\\d\\d\\d)\\-(\\d\\d)\\-(\\d\\d)[Tt](\\d\\d):(\\d\\d):(\\d\\d)(\\.(\\d+))?([Zz]|((\\+|\\-)(\\d\\d):(\\d\\d)))?");
    static final String PROGRAM_DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    private String sourceUrl;
    private int version;
    private long targetDuration;
    private Date programDateTime;
    private boolean hasEndTag = false;
    private HlsStreamType streamType = HlsStreamType.LIVE;

    private BigInteger startingSequence = BigInteger.ZERO;
    private BigInteger discontinuitySequence = BigInteger.ZERO;

    private long baseManifestId = 0L;

    private List<String> extraMetadata;
    private List<String> adMetadataTags;

    /**
     * Index of the segment that started the most recent avail, or -1 when there is none.
     */
    private int lastAvailStart = -1;

    private List<M3USegment> segmentPlaylist;

    private M3UVariant() {}

    /**
     * Segments are copied one by one and the metadata lists are new. programDateTime still refers
     * to the same Date, which trim replaces instead of changing.
     */
    private M3UVariant(M3UVariant other) {
        this.sourceUrl = other.sourceUrl;
        this.version = other.version;
        this.targetDuration = other.targetDuration;
        this.programDateTime = other.programDateTime;
        this.hasEndTag = other.hasEndTag;
        this.streamType = other.streamType;
        this.startingSequence = other.startingSequence;
        this.discontinuitySequence = other.discontinuitySequence;
        this.baseManifestId = other.baseManifestId;
        this.extraMetadata = new ArrayList<>(other.extraMetadata);
        this.adMetadataTags = new ArrayList<>(other.adMetadataTags);
        this.segmentPlaylist = Lists.newArrayListWithExpectedSize(other.segmentPlaylist.size());
        for (M3USegment s: other.segmentPlaylist) {
            segmentPlaylist.add(s.copy());
        }
        this.lastAvailStart = other.lastAvailStart;
    }

    public M3UVariant copy() {
        return new M3UVariant(this);
    }

    public M3UVariant(String sourceUrl) {
        this.sourceUrl = sourceUrl;
        this.extraMetadata = new ArrayList<>();
        this.adMetadataTags = new ArrayList<>();
        this.version = 1;
        this.segmentPlaylist = new ArrayList<>();
    }

    /**
     * Carries header properties only. Segments, metadata, both sequences, baseManifestId and
     * lastAvailStart start fresh.
     */
    public static M3UVariant createUsingProperties(M3UVariant other) {
        M3UVariant result = new M3UVariant(other.sourceUrl);
        result.version = other.version;
        result.targetDuration = other.targetDuration;
        result.programDateTime = other.programDateTime;
        result.hasEndTag = other.hasEndTag;
        result.streamType = other.streamType;
        return result;
    }

    public long getBaseManifestId() {
        return baseManifestId;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getTargetDuration() {
        return targetDuration;
    }

    public void setTargetDuration(long targetDuration) {
        this.targetDuration = targetDuration;
    }

    public Date getProgramDateTime() {
        return programDateTime;
    }

    public void setProgramDateTime(Date programDateTime) {
        this.programDateTime = programDateTime;
    }

    public boolean getHasEndTag() {
        return hasEndTag;
    }

    public void setHasEndTag(boolean hasEndTag) {
        this.hasEndTag = hasEndTag;
    }

    public HlsStreamType getStreamType() {
        return streamType;
    }

    public void setStreamType(HlsStreamType streamType) {
        this.streamType = streamType;
    }

    public void setStartingSequence(BigInteger startingSequence) {
        this.startingSequence = startingSequence;
    }

    public BigInteger getStartingSequence() {
        return startingSequence;
    }

    public BigInteger getDiscontinuitySequence() {
        return discontinuitySequence;
    }

    public void setDiscontinuitySequence(BigInteger discontinuitySequence) {
        this.discontinuitySequence = discontinuitySequence;
    }

    //include any custom metadata ...  SCTE 35 tags for example
    public List<String> getExtraMetadata() {
        return extraMetadata;
    }

    public void addExtraMetadata(String extraMetadata) {
        if (extraMetadata != null) {
            this.extraMetadata.add(extraMetadata);
        }
    }

    public void addExtraMetadata(List<String> extraMetadata) {
        if (extraMetadata == null) {
            return;
        }

        for (String tag : extraMetadata) {
            addExtraMetadata(tag);
        }
    }

    public List<String> getAdMetadataTags() {
        return adMetadataTags;
    }

    public void addAdMetadataTag(String adMetadataTag) {
        if (adMetadataTag != null) {
            this.adMetadataTags.add(adMetadataTag);
        }
    }

    public void addAdMetadataTags(List<String> adMetadataTags) {
        if (adMetadataTags != null) {
            this.adMetadataTags.addAll(Collections2.filter(adMetadataTags, Predicates.notNull()));
        }
    }

    public void setAdMetadataTags(List<String> adMetadataTags) {
        this.adMetadataTags = adMetadataTags;
    }

    public List<M3USegment> getSegmentPlaylist() {
        return segmentPlaylist;
    }

    public int getLastAvailStart() {
        return lastAvailStart;
    }

    // mark the position of the anchor of the last ad avail start
    public void setLastAvailStart(int pos) {
        this.lastAvailStart = pos;
    }

    public M3USegment getSegment(long sequenceNumber) {
        return getSegment(BigInteger.valueOf(sequenceNumber));
    }

    public M3USegment getSegment(BigInteger actualSequenceNumber) {
        if (startingSequence == null) {
            return null;
        }
        if (actualSequenceNumber.compareTo(BigInteger.ZERO) < 0) {
            return null;
        }
        // Offset from startingSequence. Example: starting 100 and actual 103 gives index 3.
        int index = actualSequenceNumber.subtract(startingSequence).intValue();
        return getSegmentAt(index);
    }

    public M3USegment getSegmentAt(int index) {
        if (index < 0 || index > segmentPlaylist.size() - 1) {
            return null;
        }
        return segmentPlaylist.get(index);
    }

    /**
     * Indexes are relative to startingSequence and clamped to the last segment. The result is a
     * subList view backed by this playlist. It needs at least one segment.
     */
    public List<M3USegment> createSegmentSequence(BigInteger startingSequenceNumber, BigInteger endingSequenceNumber) throws IllegalArgumentException {
        if (startingSequenceNumber == null || endingSequenceNumber == null)
            throw new IllegalArgumentException("Cannot get segment sequence where either start or ending sequence number are null");
        if (endingSequenceNumber.compareTo(startingSequenceNumber) < 0)
            throw new IllegalArgumentException("Cannot get segment sequence where the ending number is smaller than the beginning number");
        if (startingSequenceNumber.compareTo(BigInteger.ZERO) < 0 || endingSequenceNumber.compareTo(BigInteger.ZERO) < 0)
            throw new IllegalArgumentException("Cannot get segment sequence where either start or ending number are negative");

        int startingIndex = startingSequenceNumber.subtract(startingSequence).intValue();
        int endingIndex = endingSequenceNumber.subtract(startingSequence).intValue();

        if (startingIndex < 0)
            throw new IndexOutOfBoundsException("Cannot get segment sequence, start sequence number is negative when adjusted for this variant");

        startingIndex = Math.min(startingIndex, (segmentPlaylist.size() - 1));
        endingIndex = Math.min(endingIndex, (segmentPlaylist.size() - 1));

        return segmentPlaylist.subList(startingIndex, endingIndex + 1);
    }

    public BigInteger findTotalSegments() {
        return BigInteger.valueOf(segmentPlaylist.size());
    }

    /**
     * Throws on an empty playlist.
     */
    public BigInteger findFirstSequenceNumber() {
        return segmentPlaylist.get(0).getSequenceNumber();
    }

    public BigInteger findLastSequenceNumber() {
        return segmentPlaylist.get(segmentPlaylist.size() - 1).getSequenceNumber();
    }

    public BigDecimal calculateFullDuration() {
        BigDecimal result = BigDecimal.ZERO;

        for (M3USegment m : segmentPlaylist)
            result = result.add(m.getDuration());

        return result;
    }

    public void appendM3USegments(List<M3USegment> segments) {
        for (M3USegment s : segments) {
            appendM3USegment(s);
        }
    }

    /**
     * Sequence numbers run on from startingSequence, or from the last segment plus one. Manifest
     * ids, avail flags and lastAvailStart are settled before the segment joins the list.
     */
    public void appendM3USegment(M3USegment segment) {
        if (segmentPlaylist.isEmpty()) {
            segment.setSequenceNumber(startingSequence);

            if (segment.getAdAvailInfo().getIsFirstAvailSegment()) {
                segment.getAdAvailInfo().setManifestId(baseManifestId + 1L);
                openAvail();
            } else if (segment.withinAdAvail()) {
                segment.getAdAvailInfo().setManifestId(baseManifestId);
                openAvail();
            }
        } else {
            M3USegment lastSegment = getLastSegment();

            segment.setSequenceNumber(lastSegment.getSequenceNumber().add(BigInteger.ONE));

            if (segment.withinAdAvail()) {
                if (!lastSegment.withinAdAvail()) {
                    // we trimmed a zero-length avail, but have a non-zero-length avail to add
                    if (lastAvailStart >= 0) {
                        // A new avail takes the id one above the most recent avail start. Without
                        // a known start it takes baseManifestId + 1.
                        long manifestId = getSegmentAt(getLastAvailStart()).getAdAvailInfo().getManifestId();
                        segment.getAdAvailInfo().setManifestId(manifestId + 1L);
                    } else {
                        segment.getAdAvailInfo().setManifestId(baseManifestId + 1L);
                    }
                    openAvail();
                } else {
                    segment.getAdAvailInfo().setManifestId(lastSegment.getAdAvailInfo().getManifestId());
                    extendAvail(lastSegment, segment);
                }
            } else if (lastSegment.withinAdAvail()) {
                if (segment.getAdAvailInfo().getIsFirstContentSegmentAfterAvail()) {
                    if (needsFixup(lastSegment)) {
                        fixLastAvail();
                    } else {
                        closeAvail(lastSegment);
                    }
                } else {
                    segment.getAdAvailInfo().setManifestId(lastSegment.getAdAvailInfo().getManifestId());
                    extendAvail(lastSegment, segment);
                }
            }
        }

        // actually append this segment after setting our own metadata
        segmentPlaylist.add(segment);
    }

    /**
     * Must run before the segment is added to the playlist, so that size() is the index the new
     * segment is about to take.
     */
    private void openAvail() {
        lastAvailStart = segmentPlaylist.size();
    }

    /**
     * Requires an open avail. Id and type are inherited from prev when unset, and elapsed time is
     * prev's elapsed plus prev's duration. Example: 4 + 6 gives 10.
     */
    private void extendAvail(M3USegment prev, M3USegment curr) {
        Preconditions.checkState(lastAvailStart > -1, "no open avail => can't extend avail");

        AdAvailInfo ai = curr.getAdAvailInfo();
        AdAvailInfo prevAi = prev.getAdAvailInfo();

        ai.setIsSegmentPartOfAvail();

        // pull data from the previous segment to set elapsed time and such
        if (ai.getId() == null) {
            ai.setId(prevAi.getId());
        }
        if (ai.getType() == null) {
            ai.setType(prevAi.getType());
        }

        // take the avail duration from the last segment _if_ this one's duration has not yet been calculated
        BigDecimal duration = ai.getDuration();
        // BigDecimal.equals compares scale as well, so only a zero with scale 0 is replaced here.
        if (duration == null || duration.equals(BigDecimal.ZERO)) {
            ai.setDuration(prevAi.getDuration());
        }
        ai.setElapsedTime(prevAi.getElapsedTime().add(prev.getDuration()));
    }

    /**
     * The avail's total length is the last avail segment's elapsed time plus its duration.
     * Example: 24 + 6 gives 30. It is written to every segment from the avail start to the current
     * end of the list. The closing content segment is not yet in the list.
     */
    private void closeAvail(M3USegment last) {
        if (lastAvailStart == -1) return;

        M3USegment soa = segmentPlaylist.get(lastAvailStart);
        // if the start elapsed time is greater than 0, that means that
        // the avail only became a "first avail" once segments were trimmed --  so do _not_ set duration information
        if (soa.getAdAvailInfo().getElapsedTime().signum() > 0) return;

        AdAvailInfo li = last.getAdAvailInfo();         // load the data we want to set for each of the avail segments
        BigDecimal difference = li.getElapsedTime().add(last.getDuration());

        for (M3USegment s : Iterables.skip(segmentPlaylist, lastAvailStart)) {
            s.getAdAvailInfo().setDuration(difference);
        }
    }

    /**
     * A zero duration on the closing avail segment means the avail length was never worked out, so
     * it is rebuilt instead of closed.
     */
    private boolean needsFixup(M3USegment last) {
        return last.getAdAvailInfo().getDuration().equals(BigDecimal.ZERO);
    }

    /**
     * Rebuilds the last avail from its start segment. Elapsed times restart at 0 and the sum
     * becomes every segment's duration. Example: 6, 6, 4 gives elapsed 0, 6, 12 and duration 16.
     * Nothing happens unless the start segment is marked as the first of an avail.
     */
    private void fixLastAvail() {
        if (lastAvailStart == -1) return;

        AdAvailInfo ai = segmentPlaylist.get(lastAvailStart).getAdAvailInfo();
        if (!ai.getIsFirstAvailSegment()) return;

        BigDecimal es = BigDecimal.ZERO;
        for (M3USegment s : Iterables.skip(segmentPlaylist, lastAvailStart)) {
            AdAvailInfo segAi = s.getAdAvailInfo();

            segAi.setElapsedTime(es);
            segAi.setIsSegmentPartOfAvail();

            if (segAi.getId() == null) {
                segAi.setId(ai.getId());
            }

            if (segAi.getType() == null) {
                segAi.setType(ai.getType());
            }

            es = s.getDuration().add(es);
        }

        for (M3USegment s : Iterables.skip(segmentPlaylist, lastAvailStart)) {
            s.getAdAvailInfo().setDuration(es);
        }
    }

    /**
     * Merges this live window into buffer. Returns this when there is no buffer, the buffer is
     * empty, or the two are not contiguous, and in those cases resets the discontinuity sequence.
     * Returns a copy of the buffer when nothing is new. Otherwise the buffer is extended and
     * trimmed to bufferRetainDuration plus this window's length.
     */
    public M3UVariant updateBuffer(M3UVariant buffer, BigDecimal bufferRetainDuration) {
        if (buffer == null) {
            discontinuitySequence = BigInteger.ZERO;
            return this;
        }

        // buffer.hasGapBefore(this) means the window starts more than one past the buffer's end.
        // hasGapBefore(buffer) means the buffer starts more than one past the window's end.
        if (buffer.segmentPlaylist.isEmpty() || buffer.hasGapBefore(this) || hasGapBefore(buffer)) {
            // previous update happened after this one, or there is a gap, so reset discontinuity sequence
            discontinuitySequence = BigInteger.ZERO;
            return this;
        }

        // do a sanity check on the segment ordering
        BigInteger copyLastSequenceNumber = lastSequenceNumber();
        if (copyLastSequenceNumber.compareTo(buffer.lastSequenceNumber()) < 0) {
            logger.warn("The last segment in the live window occurs before the last segment in the buffer.  Live window starting sequence number: {}, sequence number of last segment in live window: {}. sequence number of last segment in buffer: {}",
                    getStartingSequence(), copyLastSequenceNumber, buffer.lastSequenceNumber());
        }

        // Here we are extracting all segments after the last sequence number in the buffer.
        List<M3USegment> newSegments = segmentsAfter(buffer.lastSequenceNumber());

        // newSegments is empty, then we have nothing to do
        if (newSegments.isEmpty()) {
            return buffer.copy();
        }

        // the first new segment will inform us on the state of our content avail.
        final M3USegment firstNewSegment = newSegments.get(0);

        // if the last segment in the buffer is within an ad avail
        if (buffer.getLastSegment().withinAdAvail()) {
            AdAvailInfo newSegAdAvailInfo = firstNewSegment.getAdAvailInfo();
            // if the first of these new segments is not part of an avail, and is not the first segment after an avail...
            //    we need to make sure it knows we're still a part of the avail, or we make sure to update identifiers if this nukes the avail
            if (!newSegAdAvailInfo.getIsSegmentPartOfAvail() && ! newSegAdAvailInfo.getIsFirstContentSegmentAfterAvail()) {
                if (newSegments.size() < segmentPlaylist.size()) {
                    // then we haven't merged in everything, and we can just set the flag to continue to be part of it
                    newSegAdAvailInfo.setIsSegmentPartOfAvail();
                } else {
                    // we've merged in everything, so the last segment in the buffer must be the final slate
                    newSegAdAvailInfo.unsetIsSegmentPartOfAvail();
                    newSegAdAvailInfo.setIsFirstContentSegmentAfterAvail();
                }
            }
        } else if (firstNewSegment.withinAdAvail() && !firstNewSegment.getAdAvailInfo().getIsFirstAvailSegment()) {
            // This section of code handles where the program avail has been removed, we render all segments even those that would contain slate
            for (M3USegment s : newSegments) {
                AdAvailInfo ai = s.getAdAvailInfo();
                ai.unsetIsSegmentPartOfAvail();
                if (ai.getIsFirstContentSegmentAfterAvail()) {
                    ai.unsetIsFirstContentSegmentAfterAvail();
                    break;
                }
            }
            buffer.appendM3USegments(newSegments);
            buffer.findHighestKnownM3UVersion(this);
            return buffer.trim(bufferRetainDuration.add(calculateFullDuration()), BigDecimal.ZERO, true);
        }

        // we're out of the danger zone of overwriting ad / content avail information, so we can just append the segments
        buffer.appendM3USegments(newSegments);

        // update buffer version if necessary
        buffer.findHighestKnownM3UVersion(this);

        // trim the buffer, keeping any trailing avail
        return buffer.trim(bufferRetainDuration.add(calculateFullDuration()), BigDecimal.ZERO, true);
    }

    /**
     * Walks from the newest segment backwards. Segments that fit inside lookBack are dropped from
     * the tail. The first one to cross it is kept. With lookBack 0 the last segment is always
     * kept.
     */
    public M3UVariant trim(BigDecimal duration, BigDecimal lookBack, boolean withTrailingAvail) {
        if (segmentPlaylist.isEmpty()) {
            return this;
        }

        Iterator<M3USegment> iter = Lists.reverse(segmentPlaylist).iterator();     // reverse them and get the iterator
        LinkedList<M3USegment> newSegs = Lists.newLinkedList();                    // hold the segments we're going to set as the new list
        BigDecimal safetyMargin = lookBack;                                        // safety margin -- minimum look back time
        boolean emitEndTag = false;
        for (;iter.hasNext();) {
            M3USegment s = iter.next();
            safetyMargin = safetyMargin.subtract(s.getDuration());
            // The end tag survives only if at least one tail segment was dropped here. A return
            // with nothing trimmed keeps the original flag.
            if (safetyMargin.signum() < 0) {          // if we're beyond the safety margin
                newSegs.addFirst(s);                  // add this one
                break;                                // and quit
            } else {
                emitEndTag = true;
            }
        }

        // for each segment in the original that exists after our last look back location
        //    stop trimming at a duration or if this was the last segment in an avail
        for(;iter.hasNext();) {
            M3USegment s = iter.next();
            newSegs.addFirst(s);
            duration = duration.subtract(s.getDuration());
            // The segment that reaches the duration is kept. With withTrailingAvail, trimming goes
            // on past the duration while the segment is inside an avail or closes one, so the kept
            // list never starts partway into an avail.
            if (duration.signum() <= 0 && (!withTrailingAvail || (withTrailingAvail && !isPartOfTrailingAvail(s)))) {
                break;
            }
        }

        // we've added what we want, we need to preserve how many discontinuities we removed, so make sure to calculate that
        // we also want to reset it for the first segment in the modified list
        long removedDiscontText = 0, droppedAvails = 0;
        BigDecimal elaspedTime = BigDecimal.ZERO;
        // The remaining, older segments are discarded. Their discontinuities raise the
        // discontinuity sequence, their avail starts raise baseManifestId, and their duration
        // moves programDateTime forward. Example: dropping segments of 6 and 6 adds 12000 ms.
        for(;iter.hasNext();) {
            M3USegment s = iter.next();
            elaspedTime = elaspedTime.add(s.getDuration());
            if (s.getDiscontinuity()) {
                ++removedDiscontText;
            }

            if (s.getAdAvailInfo().getIsFirstAvailSegment()) {
                ++droppedAvails;
            }
        }

        // if we trimmed none of the original list, we can just return the original
        int newSegsCount = newSegs.size();
        if (newSegsCount == segmentPlaylist.size()) {
            return this;
        }

        // otherwise make sure that the ad avail information on the first segment is properly configured
        M3USegment first = newSegs.getFirst();
        // The new first segment is inside an ad but carries no ad or slate header. Walk back
        // through the untrimmed list to the segment that starts the ad or the slate, copy its
        // tags, and write the duration summed from there. Example: if the first kept index is 5
        // and the ad starts at 3, this sums segments 4 and 3.
        if (first.getAdAvailInfo().getIsSegmentPartOfAvail() && !first.getAdAvailInfo().getIsFirstSegmentInAd() && !first.getAdAvailInfo().getIsSegmentFirstResidentSlateInAvail()) {
            // this segment was trimmed to where we can't tell what slate was currently written on this segment -->I need to start over and walk the original list checking ad avail info

            int start = first.getSequenceNumber().subtract(startingSequence).intValue() - 1;
            BigDecimal adDuration = BigDecimal.ZERO;
            for(int i = start; i > -1; i--) {
                adDuration = adDuration.add(segmentPlaylist.get(i).getDuration());
                AdAvailInfo ai = segmentPlaylist.get(i).getAdAvailInfo();
                if (ai.getIsFirstSegmentInAd()) {
                    first.setAdMetadataTags(segmentPlaylist.get(i).getAdMetadataTags());
                    first.updateDurationTag(adDuration, M3U8Tag.ext_x_tp_ad_duration);
                    break;
                } else if (ai.getIsSegmentFirstResidentSlateInAvail()) {
                    first.addAdMetadataTags(segmentPlaylist.get(i).getAdMetadataTags());
                    first.updateDurationTag(adDuration, M3U8Tag.ext_x_tp_slate_duration);
                    break;
                }
            }
        }

        M3UVariant result = M3UVariant.createUsingProperties(this);
        result.segmentPlaylist = new ArrayList<>(newSegs);
        result.setStartingSequence(newSegs.getFirst().getSequenceNumber());
        result.setDiscontinuitySequence(getDiscontinuitySequence().add(BigInteger.valueOf(removedDiscontText)));

        // Shifts the avail start index by the number of segments removed. Example: 10 segments, 6
        // kept, avail start 7 gives 3. An index below 0, or at or past the new size, becomes -1.
        int pos = lastAvailStart - segmentPlaylist.size() + newSegsCount;
        result.setLastAvailStart(pos >= 0 && pos < newSegsCount ? pos : -1);

        if (result.programDateTime != null && elaspedTime.signum() > 0) {
            // Seconds to milliseconds. longValue drops any fraction of a millisecond.
            long elaspedTimeInMs = elaspedTime.multiply(BigDecimal.valueOf(1000)).longValue();
            result.programDateTime = new Date(result.programDateTime.getTime() + elaspedTimeInMs);
        }

        // recastManifestIds numbers avails from this base, so every avail start dropped from the
        // front raises it by one to keep the remaining ids the same.
        result.baseManifestId = baseManifestId + droppedAvails;
        result.setHasEndTag(getHasEndTag() && emitEndTag);

        return result;
    }

    private boolean isPartOfTrailingAvail(M3USegment s) {
        return s.withinAdAvail() || s.getAdAvailInfo().getIsFirstContentSegmentAfterAvail();
    }

    /**
     * True when prev starts more than one sequence number after this variant's last segment.
     * Example: last 100 and start 102 is a gap, start 101 is contiguous.
     */
    private boolean hasGapBefore(M3UVariant prev) {
        BigInteger startingSequence = prev.getStartingSequence();
        BigInteger lastKnownSequenceNumber = lastSequenceNumber();
        return ((startingSequence.subtract(lastKnownSequenceNumber)).intValue() > 1);
    }

    /**
     * An empty playlist falls back to startingSequence.
     */
    private BigInteger lastSequenceNumber() {
        M3USegment last = Iterables.getLast(segmentPlaylist, null);
        return last == null ? startingSequence : last.getSequenceNumber();
    }

    /**
     * When every segment is newer, the live list itself is returned, not a copy, so appending it
     * to the buffer shares these segment objects.
     */
    private List<M3USegment> segmentsAfter(BigInteger sequenceOfLastSegment) {
        if (segmentPlaylist.isEmpty()) {
            return Collections.emptyList();
        }
        if (segmentPlaylist.get(0).getSequenceNumber().compareTo(sequenceOfLastSegment) > 0) {
            return segmentPlaylist;
        }

        LinkedList<M3USegment> newSegs = Lists.newLinkedList();
        for (M3USegment s: Lists.reverse(segmentPlaylist)) {
            if (s.getSequenceNumber().compareTo(sequenceOfLastSegment) > 0) {
                newSegs.addFirst(s);
            } else {
                break;
            }

        }
        return newSegs;
    }

    public BigInteger numberOfDiscontinuities() {
        // returns the number of discontinuities in the downloaded variants
        long discontinuityCount = 0;
        for (M3USegment s : getSegmentPlaylist()) {
            if (s.getDiscontinuity()) {
                ++discontinuityCount;
            }
        }

        return BigInteger.valueOf(discontinuityCount);
    }

    public boolean containsAdAvail() {
        boolean result = false;

        for (M3USegment s : segmentPlaylist) {
            if (s.withinAdAvail()) {
                result = true;
                break;
            }
        }

        return result;
    }

    public InlayResult inlay(List<M3UVariant> contentToInlay, BigInteger inlaySequenceNumber, int adEndTimeOffset) {
        return inlay(contentToInlay, inlaySequenceNumber, BigDecimal.ZERO, adEndTimeOffset);
    }

    /**
     * Inlaid segments are the very objects of contentToInlay, not copies, and are renumbered and
     * retagged here.
     */
    public InlayResult inlay(List<M3UVariant> contentToInlay, BigInteger inlaySequenceNumber, BigDecimal slateIdealLength, int adEndTimeOffset) {
        // 1. Generate metadata

        contentToInlay = contentIsNullOrEmpty(contentToInlay) ? Collections.<M3UVariant>emptyList() : contentToInlay;
        final int inlayIndex = findAvailIndex(inlaySequenceNumber);
        final DelayBalance inlayDelay = new DelayBalance(slateIdealLength);

        // 2. Remove the avail segments at the inlay point that fit within the delay balance
        final InlayProgress progress = new InlayProgress(inlayIndex,
                removeAvailSegmentsAt(inlayIndex, inlayDelay));

        int playlistSize = getSegmentPlaylist().size();
        if (inlayIndex >= playlistSize) {
            // we're off the end of the playlist, so just return
            return progress.toResult(getSegmentAt(playlistSize - 1).getSequenceNumber(), slateIdealLength, inlayDelay.value(), getSegmentAt(progress.getIndex()));
        }

        M3USegment firstAvailSegment = segmentPlaylist.get(inlayIndex);
        long manifestId = firstAvailSegment.getAdAvailInfo().getManifestId();
        setVersion(findHighestKnownM3UVersion(contentToInlay));
        writeMetadataTagsForInlay(contentToInlay, firstAvailSegment, adEndTimeOffset);

        // 3. Set sequence numbers for inlaid segments.
        CountingIterator<M3USegment> iter = new CountingIterator<>(segmentIterator(contentToInlay));
        while (iter.hasNext() && isInAvail(firstAvailSegment)) {
            replaceAvailWithInlayContent(firstAvailSegment, iter, inlayDelay, manifestId, progress);
            firstAvailSegment = getSegmentAt(progress.getIndex());
        }

        // if we still have more content to inlay then do so
        while (firstAvailSegment != null && iter.getIterationCount() > 0 && iter.hasNext()) {
            M3USegment inlaySeg = iter.next();
            segmentPlaylist.add(progress.getIndex(), inlaySeg);
            inlaySeg.getAdAvailInfo().setManifestId(manifestId);
            progress.incrementIndex();
            progress.incrementInlayCount();
            inlayDelay.add(inlaySeg.getDuration());
        }

        // 4. Set discontinuity tag for the first segment of the second content list.
        // If all of the avail content is fixed in length, there won't be a second content list, so we have to check.
        if (firstAvailSegment != null && (progress.getNumSegmentsInlaid() > 0 || progress.getNumSegmentsRemoved() > 0)) {
            firstAvailSegment.setDiscontinuity(true);
        }

        if (firstAvailSegment != null && (firstAvailSegment.getAdAvailInfo().getIsSegmentPartOfAvail())) {
            // mark this segment as slate entry point, so that we can write a slate duration tag if we need to
            firstAvailSegment.getAdAvailInfo().setIsSegmentFirstResidentSlateInAvail();
            firstAvailSegment.getAdAvailInfo().setIsSegmentResidentSlate();
            firstAvailSegment.addSlateDurationTag(sumDurationOfVariantsInList(contentToInlay), slateIdealLength, inlayDelay);

            M3USegment slateSegment = firstAvailSegment;
            for (int i = progress.getIndex(); i < segmentPlaylist.size() - 1 && slateSegment.getAdAvailInfo().getIsSegmentPartOfAvail(); slateSegment = segmentPlaylist.get(++i)) {
                slateSegment.getAdAvailInfo().setIsSegmentResidentSlate();
            }
        }

        // 5. Don't forget to set sequence numbers for each segment after the last inlay point
        recastSequenceNumbers(inlayIndex, inlaySequenceNumber);

        // 6. Finally, we need to recalculate avail info on slate.
        recalculateAdAvailInfo(inlayIndex);

        if (firstAvailSegment != null) {
            return progress.toResult(firstAvailSegment.getSequenceNumber(), slateIdealLength, inlayDelay.value(), getSegmentAt(inlayIndex));
        } else {
            BigInteger nextSequence = getSegmentAt(getSegmentPlaylist().size() - 1).getSequenceNumber().add(BigInteger.ONE);
            return progress.toResult(nextSequence, slateIdealLength, inlayDelay.value(), getSegmentAt(inlayIndex));
        }
    }

    protected static BigDecimal sumDurationOfVariantsInList(List<M3UVariant> merge) {
        BigDecimal result = BigDecimal.ZERO;
        for (M3UVariant v : merge) {
            result = result.add(v.calculateFullDuration());
        }
        return result;
    }

    /**
     * Replaces the avail segment at the progress index with the next inlay segment and keeps the
     * delay balance as inlaid time minus removed avail time. Longer inlay: the surplus also
     * removes following avail segments that fit in it. Example: inlay 10, avail 6, balance 0 gives
     * a surplus of 4, so each later avail segment of 4 or less is removed. Shorter inlay: more
     * inlay segments are pulled until the hole is covered. Example: avail 6 and inlay 2, 2, 3
     * gives -4, -2, then +1. The 2 replaces the avail segment, the other two are inserted after
     * it, and the balance ends at 1.
     */
    protected void replaceAvailWithInlayContent(M3USegment firstAvailSegment, CountingIterator<M3USegment> iter, DelayBalance inlayDelay, long manifestId, InlayProgress progress) {
        M3USegment inlaySeg = iter.next();
        inlaySeg.getAdAvailInfo().setIsSegmentPartOfAvail();
        BigDecimal difference = inlaySeg.getDuration().subtract(firstAvailSegment.getDuration());
        BigDecimal tillNext = difference.add(inlayDelay.value());
        if (tillNext.signum() == 1) {
            // trimmed ad avail at the beginning
            inlayDelay.add(difference);
            int totalRemove = 1 + getNumAvailSegmentsToRemoveAt(progress.getIndex() + 1, inlayDelay);
            if (tillNext.signum() == -1) {
                logger.warn("Invalid inlay state:  Should never generate negative delay when inlay segment is longer than avail segment.");
            }

            for (int i = 0; i < totalRemove; i++) {
                if (i == 0) {
                    segmentPlaylist.set(progress.getIndex(), inlaySeg);
                    inlaySeg.getAdAvailInfo().setManifestId(manifestId);
                    progress.incrementIndex();
                    progress.incrementInlayCount();
                    progress.incrementRemovalCount();
                } else {
                    segmentPlaylist.remove(progress.getIndex());
                    progress.incrementRemovalCount();
                }
            }
        } else if (tillNext.signum() == -1) {
            // trimmed content at the beginning -- go until no longer in the hole and add the content
            List<M3USegment> newSegs = new ArrayList<>();
            newSegs.add(inlaySeg);
            while(tillNext.signum() == -1 && iter.hasNext()) {
                inlaySeg = iter.next();
                tillNext = tillNext.add(inlaySeg.getDuration());
                newSegs.add(inlaySeg);
            }

            // we should make progress removing avail content now ...
            if (tillNext.signum() >= 0) {
                M3USegment reSeg = newSegs.remove(0);
                segmentPlaylist.set(progress.getIndex(), reSeg);
                reSeg.getAdAvailInfo().setManifestId(manifestId);
                inlayDelay.add(difference);
                progress.incrementIndex();
                progress.incrementInlayCount();
                progress.incrementRemovalCount();
            }

            for (M3USegment s : newSegs) {
                segmentPlaylist.add(progress.getIndex(), s);
                s.getAdAvailInfo().setManifestId(manifestId);
                inlayDelay.add(s.getDuration());
                progress.incrementIndex();
                progress.incrementInlayCount();
            }
        } else {
            segmentPlaylist.set(progress.getIndex(), inlaySeg);
            inlaySeg.getAdAvailInfo().setManifestId(manifestId);
            progress.incrementIndex();
            progress.incrementInlayCount();
            progress.incrementRemovalCount();
        }
    }

    protected void writeMetadataTagsForInlay(List<M3UVariant> contentToInlay, M3USegment firstAvailSegment, int adEndTimeOffset) {
        if (!isInAvail(firstAvailSegment)) {
            logger.debug("The segment at which to inlay is not part of an avail.");
            return;
        }
        // A zero avail duration marks a fixed-time ad, which is written with an ad total of 0.
        boolean hasFixedTimeAd = firstAvailSegment.getAdAvailInfo().getDuration().equals(BigDecimal.ZERO);
        for (int i = 0; i < contentToInlay.size(); i++) {
            if (hasFixedTimeAd) {
                // Fixed time ad should set the ad count to 0.
                writeMetadataTags(contentToInlay.get(i), i + 1, 0);
            } else {
                // For all other ad types, the ad end time offset is passed on.
                writeMetadataTags(contentToInlay.get(i), i + 1, adEndTimeOffset);
            }
        }
    }

    /**
     * adChunkCount is 1-based, and only chunk 1 is marked as the avail start. v must hold at least
     * one segment.
     */
    protected void writeMetadataTags(M3UVariant v, int adChunkCount, int allAdChunkCount) {
        M3USegment firstSegment = v.getSegmentPlaylist().get(0);
        firstSegment.getAdAvailInfo().setIsFirstSegmentInAd();
        if (adChunkCount == 1) {
            // first ad should be the beginning of the avail
            firstSegment.getAdAvailInfo().setIsFirstAvailSegment();
        }
        firstSegment.setDiscontinuity(true);
        firstSegment.setAdMetadataTags(v.getAdMetadataTags());
        firstSegment.writeAdCountTag(adChunkCount, allAdChunkCount);
        firstSegment.writeDurationTag(BigDecimal.ZERO, v.calculateFullDuration(), M3U8Tag.ext_x_tp_ad_duration);

        // Mark each following segment as being part of an avail
        List<M3USegment> segments = v.getSegmentPlaylist();
        for (M3USegment seg : segments) {
            seg.getAdAvailInfo().setIsSegmentPartOfAvail();
        }
    }

    /**
     * Assumes consecutive sequence numbers from the first segment. Example: first 100, inlay 103
     * gives index 3. Only indexes below the list throw. A larger one is returned as is.
     */
    protected int findAvailIndex(BigInteger inlaySequenceNumber) {
        M3USegment firstSegment = segmentPlaylist.get(0);
        int index = inlaySequenceNumber.subtract(firstSegment.getSequenceNumber()).intValue();
        if (index < 0) {
            String msg = "Sequence number '" + inlaySequenceNumber + "' doesn't exist in the playlist";
            logger.warn(msg);
            throw new IllegalArgumentException(msg);
        }
        return index;
    }

    protected boolean contentIsNullOrEmpty(List<M3UVariant> contentToInlay) {
        // Determines if any content was downloaded.
        // Should be called before the inlay operation.
        if (CollectionUtils.isEmpty(contentToInlay)) {
            return true;
        }

        // Content lists do not contain playlists. A slate will be left.
        if (CollectionUtils.isEmpty(contentToInlay.get(0).getSegmentPlaylist())) {
            return true;
        }

        return false;
    }

    protected boolean isInAvail(M3USegment seg) {
        return seg != null && seg.getAdAvailInfo().getIsSegmentPartOfAvail();
    }

    protected int removeAvailSegmentsAt(int index, DelayBalance inlayDelay) {
        int totalRemove = getNumAvailSegmentsToRemoveAt(index, inlayDelay);
        for (int i = 0; i < totalRemove; i++) {
            segmentPlaylist.remove(index);
        }
        return totalRemove;
    }

    /**
     * Counts consecutive avail segments from index whose duration is at most the absolute balance,
     * subtracting each from it. Example: balance 10 and segments 4, 4, 4 gives 6, then 2, so the
     * count is 2.
     */
    protected int getNumAvailSegmentsToRemoveAt(int index, DelayBalance inlayOffset) {
        // When replacing avail slate with fixed length ad, any segments
        // within an avail whose combined duration continues to fit into
        // the avail duration must be removed - otherwise overall slate duration
        // will drift from the content playlist.
        int totalRemoved = 0;
        M3USegment seg = getSegmentAt(index);
        while (seg != null && isInAvail(seg)
                && (seg.getDuration().compareTo(inlayOffset.value().abs()) <= 0)) {
            totalRemoved++;
            inlayOffset.subtract(segmentPlaylist.get(index).getDuration());
            seg = getSegmentAt(++index);
        }
        return totalRemoved;
    }

    /**
     * A concatenated view over the variants' own segment lists.
     */
    private static Iterator<M3USegment> segmentIterator(List<M3UVariant> content) {
        if (CollectionUtils.isEmpty(content)) {
            return Collections.emptyIterator();
        }

        List<List<M3USegment>> segs = Lists.newArrayListWithExpectedSize(content.size());
        for (M3UVariant v: content) {
            segs.add(v.segmentPlaylist);
        }
        return Iterables.concat(segs).iterator();
    }

    private long countSegments(List<M3UVariant> content) {
        long result = 0;
        for (M3UVariant v: content) {
            result += v.getSegmentPlaylist().size();
        }
        return result;
    }

    private int findHighestKnownM3UVersion(List<M3UVariant> content) {
        int result = version;
        for (M3UVariant v: content) {
            result = Math.max(result, v.version);
        }
        return result;
    }

    private void findHighestKnownM3UVersion(M3UVariant other) {
        this.version = Math.max(this.version, other.version);
    }

    private M3USegment getLastSegment() {
        return Iterables.getLast(segmentPlaylist, null);
    }

    public boolean deepEquals(M3UVariant other) {
        return targetDuration == other.targetDuration
            && streamType == other.streamType
            && hasEndTag == other.hasEndTag
            && version == other.version
            && lastAvailStart == other.lastAvailStart
            && Objects.equals(sourceUrl, other.sourceUrl)
            && Objects.equals(programDateTime, other.programDateTime)
            && Objects.equals(startingSequence, other.startingSequence)
            && Objects.equals(discontinuitySequence, other.discontinuitySequence)
            && Objects.equals(extraMetadata, other.extraMetadata)
            && Objects.equals(adMetadataTags, other.adMetadataTags)
            && playlistsEqual(segmentPlaylist, other.segmentPlaylist);
    }
    
    private static boolean playlistsEqual(List<M3USegment> segs1, List<M3USegment> segs2) {
        final int sz = segs1.size();
        if (segs2.size() != sz) return false;
        for (int i = 0; i < sz; i++) {
            if (!segs1.get(i).deepEquals(segs2.get(i)))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(sourceUrl, version, targetDuration, streamType, segmentPlaylist);
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
            .add("sourceUrl", sourceUrl)
            .add("hasEndTag", hasEndTag)
            .add("targetDuration", targetDuration)
            .add("streamType", streamType)
            .add("segmentPlaylist", segmentPlaylist)
            .toString();
    }

    public String buildSidecar() {
        StringWriter baos = new StringWriter();
        try {
            writePrefix(baos);
            writeSegmentsAsSidecar(baos);
            writeSuffix(baos);
        }
        catch(IOException e) {
            throw new M3UParsingException("Error writing M3U to an output stream", e);
        }

        return baos.toString();
    }

    public String buildVariant() {
        StringWriter baos = new StringWriter();
        try {
            writePrefix(baos);
            writeSegmentsFully(baos);
            writeSuffix(baos);
        }
        catch(IOException e) {
            throw new M3UParsingException("Error writing M3U to an output stream", e);
        }

        return baos.toString();
    }

    /**
     * returns the sequence number corresponding to the smallest sequence number found in the
     * M3UVariant that is larger than the given sequence number
     */
    public BigInteger smallestSequenceNumberLargerThan(BigInteger sequenceNumber) {
        int indexOfFirstSegment = indexOfFirstSegmentWithSequenceNumberLargerThan(sequenceNumber);
        // If the index of the first segment is larger than or equal to the number of segments the list,
        // we need to increment the sequence number by 1.
        if (indexOfFirstSegment >= segmentPlaylist.size()) {
            return sequenceNumber.add(BigInteger.valueOf(1));
        }
        // Otherwise, return the sequence number of the segment corresponding to the index of the first
        // segment whose sequence number is larger than the given sequence number.
        return segmentPlaylist.get(indexOfFirstSegment).getSequenceNumber();
    }

    /**
     * Returns the index just after the segment equal to sequenceNumber. Example: for 10, 11, 12
     * and 11 it returns 2. Below the first gives 0, and above the last gives size. A number inside
     * the range that matches no segment throws.
     */
    public int indexOfFirstSegmentWithSequenceNumberLargerThan(BigInteger sequenceNumber) {
        if (segmentPlaylist.isEmpty() || sequenceNumber.compareTo(segmentPlaylist.get(0).getSequenceNumber()) < 0) {
            return 0;
        }
        if (sequenceNumber.compareTo(getLastSegment().getSequenceNumber()) > 0) {
            return segmentPlaylist.size();
        }
        int counter = 1;
        for (M3USegment s : segmentPlaylist) {
            if (s.getSequenceNumber().equals(sequenceNumber)) {
                return counter;
            }
            ++counter;
        }
        throw new IllegalStateException("This should never occur, because we cover all cases.");
    }

    /**
     * Both ends are exclusive. Example: for 10 to 13 it sums only 11 and 12. The break relies on
     * ascending sequence numbers.
     */
    public BigDecimal durationOfSubsequence(BigInteger beginning, BigInteger ending) {
        BigDecimal duration = BigDecimal.ZERO;
        for (M3USegment s : segmentPlaylist) {
            BigInteger sn = s.getSequenceNumber();
            // If the sequence number of the current segment is greater than or equal to the
            // ending sequence number, then add nothing to the duration.
            if (sn.compareTo(ending) >= 0) {
                break;
            }
            if (sn.compareTo(beginning) > 0) {
                duration = duration.add(s.getDuration());
            }
        }
        return duration;
    }

    private void writePrefix(Writer writer) throws IOException {
        writer.write("#EXTM3U");
        writer.write("\n#EXT-X-VERSION:" + version);
        writer.write("\n#EXT-X-TARGETDURATION:" + targetDuration);

        // The media sequence tag is written only when there is a segment. The date is formatted in
        // GMT with a literal Z.
        if (!segmentPlaylist.isEmpty()) {
            writer.write("\n#EXT-X-MEDIA-SEQUENCE:" + startingSequence);
        }

        writer.write("\n" + HlsTagGenerator.generateDiscontinuitySequenceTag(discontinuitySequence));

        // LIVE streams get no PLAYLIST-TYPE tag.
        if (!getStreamType().equals(HlsStreamType.LIVE)) {
            writer.write("\n#EXT-X-PLAYLIST-TYPE:" + getStreamType().toString());
        }

        if (programDateTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(PROGRAM_DATE_TIME_FORMAT);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));

            writer.write("\n#EXT-X-PROGRAM-DATE-TIME:" + dateFormat.format(programDateTime) + "Z");
        }

        M3U8Utils.writeLines(writer, extraMetadata, adMetadataTags);
    }

    private void writeSuffix(Writer writer) throws IOException {
        if (hasEndTag) {
            writer.write("\n#EXT-X-ENDLIST");
        }
    }

    private void writeSegmentsFully(Writer writer) throws IOException {
        boolean firstSegment = true;
        for (M3USegment s: segmentPlaylist) {
            s.writeOut(writer, firstSegment);

            firstSegment = false;
        }
    }

    // writes all segments to the output stream
    // while a sidecar playlist is similar to a full playlist, it only writes the full credentials of the first segment of each ad
    // it also writes aggregate durations to each content segment, and the url of that first segment
    private void writeSegmentsAsSidecar(Writer writer) {
        try {
            if (segmentPlaylist.isEmpty()) {
                M3USegment.writeExtinfTagWithoutUrl(writer, BigDecimal.ZERO);
            } else {
                M3USegment first = segmentPlaylist.get(0);
                BigDecimal elapsedTime = first.getDuration();
                first.writeSidecarOut(writer, true);
                for (M3USegment s : Iterables.skip(segmentPlaylist, 1)) {
                    AdAvailInfo ai = s.getAdAvailInfo();
                    if (ai.getIsFirstAvailSegment() || ai.getIsFirstContentSegmentAfterAvail()) {
                        M3USegment.writeExtinfTagWithoutUrl(writer, elapsedTime);
                        elapsedTime = BigDecimal.ZERO;
                    }
                    elapsedTime = elapsedTime.add(s.getDuration());
                    s.writeSidecarOut(writer);
                }
                M3USegment.writeExtinfTagWithoutUrl(writer, elapsedTime);
            }
        } catch (IOException e) {
            throw new M3UParsingException("Error writing M3U sidecar to an output stream", e);
        }
    }

    public void recastSequenceNumbers(int offset, BigInteger sequenceNumber) {
        // Numbers run consecutively from offset to the end of the list.
        for (M3USegment s : Iterables.skip(segmentPlaylist, offset)) {
            s.setSequenceNumber(sequenceNumber);
            sequenceNumber = sequenceNumber.add(BigInteger.ONE);
        }
    }

    /**
     * Also moves startingSequence, which getSegment and trim use as the index origin.
     */
    public void recastSequenceNumbers(BigInteger newStartingSequenceNumber) {
        startingSequence = newStartingSequenceNumber;
        recastSequenceNumbers(0, newStartingSequenceNumber);
    }

    /**
     * Recast the manifest IDs in segments that are part of an ad avail.
     * The base manifest ID for this variant will be changed to the provided value.
     *
     * @return true if any manifestIds were recast, false if none were
     */
    public boolean recastManifestIds(long baseManifestId) {
        boolean changed = false;

        if (this.baseManifestId != baseManifestId) {
            logger.warn("In variant '{}', changed base manifest ID from {} to {}",
                sourceUrl, this.baseManifestId, baseManifestId);
            this.baseManifestId = baseManifestId;
            changed = true;
        }

        long manifestId = this.baseManifestId;
        for (M3USegment m : segmentPlaylist) {
            AdAvailInfo ai = m.getAdAvailInfo();

            if (ai.getIsFirstAvailSegment())
                manifestId++;

            if (ai.getIsSegmentPartOfAvail()) {
                long manifestId1 = ai.getManifestId();

                if (manifestId1 != manifestId) {
                    logger.info("In variant '{}', changed manifest ID of an avail from {} to {}",
                                sourceUrl, manifestId1, manifestId);
                    ai.setManifestId(manifestId);
                    changed = true;
                }
            }
        }

        return changed;
    }

    /**
     * From segmentIndex, the avail's elapsed times are set to 0, d1, d1+d2, and so on. Only the
     * first segment keeps the avail-start flag. The total duration is written only when a
     * non-avail segment follows.
     */
    private void recalculateAdAvailInfo(int segmentIndex) {
        if (segmentPlaylist.size() <= segmentIndex || segmentIndex < 0) {
            logger.error("Invalid segment index.");
            return;
        }

        // list of segments in the avail
        List<M3USegment> inlaySegments = new ArrayList<>();

        // current offset within avail, in seconds
        BigDecimal currentOffset = BigDecimal.ZERO;

        // iterate through the slate segments, populating the various structures we need to inspect
        Iterator<M3USegment> segmentIterator = segmentPlaylist.listIterator(segmentIndex);
        M3USegment segment = segmentIterator.next();
        while (segment != null && segment.getAdAvailInfo().getIsSegmentPartOfAvail()) {
            inlaySegments.add(segment);
            BigDecimal segmentDuration = segment.getDuration(); // in seconds

            // set the elapsed time for this segment
            segment.getAdAvailInfo().setElapsedTime(currentOffset);

            // update the current offset within the avail
            currentOffset = currentOffset.add(segmentDuration);

            segment = segmentIterator.hasNext() ? segmentIterator.next() : null;
        }

        if (segment != null && inlaySegments.isEmpty()) {
            // then none of the avail exists and this is the first segment at the
            // end of the avail, so it needs to have its "slate tag" removed
            segment.getAdAvailInfo().unsetIsFirstContentSegmentAfterAvail();
        }

        // iterate through our list of avail segments
        // set the appropriate elapsed time
        boolean firstSlateSegment = true;
        for (M3USegment s : inlaySegments) {
            if (firstSlateSegment) {
                firstSlateSegment = false;
                s.getAdAvailInfo().setIsFirstAvailSegment();
            } else {
                s.getAdAvailInfo().unsetIsFirstAvailSegment();
            }
            // if this isn't the end of the avail -- we have found a first content segment after an avail
            if (segment != null) s.getAdAvailInfo().setDuration(currentOffset);
        }
    }

    // sweep through the specified variants, looking
    // for the "highest" manifest ID.  when an ID is found, reset all other variants
    // to match that ID
    // return true if any changes are made to any variants
    public static boolean reconcileManifestIds(List<M3UVariant> variants) {
        int n = variants.size();
        if (n <= 1) return false;

        M3UVariant v = variants.get(0);
        AdAvailInfo ai = v.segmentPlaylist.get(0).getAdAvailInfo();

        // find the largest ID while ASSERTING that the avail info pointers are the same...
        long hightestManifestId = v.baseManifestId;
        boolean manifestNumbersSuck = false;
        for (M3UVariant v1 : variants) {
            long baseManifestId = v1.baseManifestId;

            if (baseManifestId > hightestManifestId) {
                hightestManifestId = baseManifestId;
                manifestNumbersSuck = true;
            } else if (baseManifestId < hightestManifestId) {
                manifestNumbersSuck = true;
            }

            // impose the constraint that the pointers should be the same in order to proceed
            AdAvailInfo ai1 = v1.segmentPlaylist.get(0).getAdAvailInfo();
            if (!(ai.getIsFirstAvailSegment() == ai1.getIsFirstAvailSegment()
                      && ai.getIsSegmentPartOfAvail() == ai1.getIsSegmentPartOfAvail())) {
                // the avails differ in shape, so there is nothing to reconcile
                return false;
            }
        }

        if (!manifestNumbersSuck) {
            return false;
        }

        // all of the avails have the same 'shape' -- reset based on the highest manifest ID found
        int lastPlaylistCount = -1;
        for (M3UVariant v1 : variants) {
            // make sure no playlists are different lengths
            int curPlaylistCount = 0;
            for (M3USegment m : v1.segmentPlaylist) {
                if (m.withinAdAvail()) curPlaylistCount++;
            }

            if (lastPlaylistCount == -1) lastPlaylistCount = curPlaylistCount;
            else if (lastPlaylistCount != curPlaylistCount) {
                // skip the rest of the work
                return false;
            }
        }

        boolean changed = false;
        for (M3UVariant m : variants) {
            if (m.recastManifestIds(hightestManifestId))
                changed = true;
        }

        return changed;
    }
}
