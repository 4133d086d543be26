/*
 * Holds one manifest segment's ad-avail status as a mutable, serializable value: flags for the
 * segment's role in an avail, slate or ad, plus an id, a type, a duration and elapsed time, a
 * manifest id, and separate ad and slate durations and elapsed times. Every field is a primitive,
 * a String or a BigDecimal, so copy() returns an instance that the original's setters cannot
 * change. deepEquals compares every field and is the only field-by-field comparison the class
 * provides.
 */
package com.calbeto.manifest.hls;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

public class AdAvailInfo implements Serializable {
    /**
     * The boolean flags start false and change only through no-argument set and unset methods;
     * isFirstSegmentInAd has a setter but no unset method.
     */
    private boolean isSegmentPartOfAvail = false;
    private boolean isSegmentResidentSlate = false;
    private boolean isSegmentFirstResidentSlateInAvail = false;
    private String id;
    private String type;
    private boolean isFirstAvailSegment = false;
    private boolean isFirstSegmentInAd = false;
    private boolean isFirstContentSegmentAfterAvail = false;
    /**
     * duration and the tp durations start at zero, while elapsedTime, tpAdElapsed and
     * tpSlateElapsed start null, so their getters return null until set.
     */
    private BigDecimal duration = BigDecimal.ZERO;
    private BigDecimal elapsedTime;
    /**
     * Stays 0 until setManifestId is called, and deepEquals compares it with ==.
     */
    private long manifestId;
    // duration based avail info.
    private BigDecimal tpAdDuration = BigDecimal.ZERO;
    private BigDecimal tpAdElapsed;
    private BigDecimal tpSlateDuration = BigDecimal.ZERO;
    private BigDecimal tpSlateElapsed;

    public AdAvailInfo() {
    }

    /**
     * Copying references is enough here because String and BigDecimal are immutable; after copy(),
     * a setter on either instance leaves the other unchanged.
     */
    private AdAvailInfo(AdAvailInfo other) {
        this.isSegmentPartOfAvail = other.isSegmentPartOfAvail;
        this.isSegmentResidentSlate = other.isSegmentResidentSlate;
        this.isSegmentFirstResidentSlateInAvail = other.isSegmentFirstResidentSlateInAvail;
        this.id = other.id;
        this.type = other.type;
        this.duration = other.duration;
        this.elapsedTime = other.elapsedTime;
        this.isFirstAvailSegment = other.isFirstAvailSegment;
        this.isFirstContentSegmentAfterAvail = other.isFirstContentSegmentAfterAvail;
        this.isFirstSegmentInAd = other.isFirstSegmentInAd;
        this.manifestId = other.manifestId;
        this.tpAdDuration = other.tpAdDuration;
        this.tpAdElapsed = other.tpAdElapsed;
        this.tpSlateDuration = other.tpSlateDuration;
        this.tpSlateElapsed = other.tpSlateElapsed;
    }

    /**
     * Sets only these five fields. The other flags stay false, the tp durations zero, the tp
     * elapsed values null and manifestId 0. duration is stored as given, so a null argument
     * replaces the zero default.
     */
    public AdAvailInfo(boolean isSegmentPartOfAvail,
                       String id,
                       String type,
                       BigDecimal duration,
                       BigDecimal elapsedTime) {
        this.isSegmentPartOfAvail = isSegmentPartOfAvail;
        this.id = id;
        this.type = type;
        this.duration = duration;
        this.elapsedTime = elapsedTime;
    }

    public AdAvailInfo copy() {
        return new AdAvailInfo(this);
    }

    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    public BigDecimal getElapsedTime() {
        return elapsedTime;
    }
    
    /**
     * Setters store their argument as is, null included; nothing checks that elapsed is within
     * duration.
     */
    public void setElapsedTime(BigDecimal elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getId() {
        return id;
    }
    
    public void setId(String itemId) {
        id = itemId;
    }

    public String getType() {
        return type;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public void setIsSegmentPartOfAvail() {
        isSegmentPartOfAvail = true;
    }
    
    public void unsetIsSegmentPartOfAvail() {
        isSegmentPartOfAvail = false;
    }
    
    public void setIsSegmentResidentSlate() {
        isSegmentResidentSlate = true;
    }
    
    public void unsetIsSegmentResidentSlate() {
        isSegmentResidentSlate = false;
    }
    
    public void setIsSegmentFirstResidentSlateInAvail() {
        isSegmentFirstResidentSlateInAvail = true;
    }
    
    public void unsetIsSegmentFirstResidentSlateInAvail() {
        isSegmentFirstResidentSlateInAvail = false;
    }
    
    public boolean getIsSegmentPartOfAvail() {
        return isSegmentPartOfAvail;
    }
    
    public boolean getIsSegmentResidentSlate() {
        return isSegmentResidentSlate;
    }
    
    public boolean getIsSegmentFirstResidentSlateInAvail() {
        return isSegmentFirstResidentSlateInAvail;
    }

    public boolean getIsFirstAvailSegment() {
        return isFirstAvailSegment;
    }

    public void setIsFirstAvailSegment() {
        isFirstAvailSegment = true;
    }

    public void unsetIsFirstAvailSegment() {
        isFirstAvailSegment = false;
    }

    public boolean getIsFirstContentSegmentAfterAvail() {
        return isFirstContentSegmentAfterAvail;
    }

    public void setIsFirstContentSegmentAfterAvail() {
        isFirstContentSegmentAfterAvail = true;
    }

    public void unsetIsFirstContentSegmentAfterAvail() {
        isFirstContentSegmentAfterAvail = false;
    }

    public boolean getIsFirstSegmentInAd() {
        return isFirstSegmentInAd;
    }

    public void setIsFirstSegmentInAd() {
        isFirstSegmentInAd = true;
    }

    public long getManifestId() {
        return manifestId;
    }

    public void setManifestId(long manifestId) {
        this.manifestId = manifestId;
    }

    public BigDecimal getTpAdDuration() {
        return tpAdDuration;
    }

    /**
     * A null argument replaces the zero default, and getTpAdDuration then returns null.
     */
    public void setTpAdDuration(BigDecimal tpAdDuration) {
        this.tpAdDuration = tpAdDuration;
    }

    public BigDecimal getTpAdElapsed() {
        return tpAdElapsed;
    }

    public void setTpAdElapsed(BigDecimal tpAdElapsed) {
        this.tpAdElapsed = tpAdElapsed;
    }

    public BigDecimal getTpSlateDuration() {
        return tpSlateDuration;
    }

    /**
     * No code here relates the slate values to the ad values or to duration; each pair is set and
     * read on its own.
     */
    public void setTpSlateDuration(BigDecimal tpSlateDuration) {
        this.tpSlateDuration = tpSlateDuration;
    }

    public BigDecimal getTpSlateElapsed() {
        return tpSlateElapsed;
    }

    public void setTpSlateElapsed(BigDecimal tpSlateElapsed) {
        this.tpSlateElapsed = tpSlateElapsed;
    }

    // check equality of all the fields
    boolean deepEquals(AdAvailInfo other) {
        // Objects.equals treats two nulls as equal, but BigDecimal equality also compares scale,
        // so a duration of 1.0 differs from 1.00. A null other throws NullPointerException on the
        // first field read. equals and hashCode are not overridden, so collections still compare
        // instances by identity.
        return isSegmentPartOfAvail == other.isSegmentPartOfAvail
            && isSegmentResidentSlate == other.isSegmentResidentSlate
            && isSegmentFirstResidentSlateInAvail == other.isSegmentFirstResidentSlateInAvail
            && isFirstAvailSegment == other.isFirstAvailSegment
            && isFirstSegmentInAd == other.isFirstSegmentInAd
            && isFirstContentSegmentAfterAvail == other.isFirstContentSegmentAfterAvail
            && Objects.equals(this.id, other.id)
            && Objects.equals(this.type, other.type)
            && Objects.equals(this.duration, other.duration)
            && Objects.equals(this.elapsedTime, other.elapsedTime)
            && this.manifestId == other.manifestId
            && Objects.equals(this.tpAdDuration, other.tpAdDuration)
            && Objects.equals(this.tpAdElapsed, other.tpAdElapsed)
            && Objects.equals(this.tpSlateDuration, other.tpSlateDuration)
            && Objects.equals(this.tpSlateElapsed, other.tpSlateElapsed);
    }
}
