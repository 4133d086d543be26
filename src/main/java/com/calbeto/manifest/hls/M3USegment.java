/*
 * Models one playlist segment and renders it as M3U8 text. writeDurationTag stores a duration both
 * as a tag line and in the avail info. updateDurationTag rewrites that line when the playlist
 * starts mid-ad. On output, writeTags emits discontinuity, cue and ad tags in a fixed order;
 * writeOut then adds an EXTINF and URL, while writeSidecarOut leaves EXTINF to the caller. copy
 * and deepEquals cover every field, so a segment can be duplicated before an inlay and compared
 * afterwards.
 */
package com.calbeto.manifest.hls;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One media segment of an HLS playlist: its sequence number, duration, URL and discontinuity, its
 * ad-avail state, and the ad metadata tags written in front of it (VAST tags, the TP ad count and
 * the TP ad or slate duration).
 */
public class M3USegment implements Serializable {

    private BigInteger sequenceNumber;
    /**
     * Zero rather than null by default, so copy and deepEquals see a value.
     */
    private BigDecimal duration = BigDecimal.ZERO;
    private String url;
    private boolean discontinuity = false;
    private AdAvailInfo adAvailInfo = new AdAvailInfo();
    /**
     * Kept non-null by setAdMetadataTags; addAdMetadataTags skips null entries.
     */
    private List<String> adMetadataTags = new ArrayList<>();

    public M3USegment() {
    }

    /**
     * The avail info and the tag list are copied; the other fields are immutable values.
     */
    public M3USegment copy() {
        M3USegment result = new M3USegment();
        result.sequenceNumber = sequenceNumber;
        result.duration = duration;
        result.url = url;
        result.discontinuity = discontinuity;
        // Copying these two keeps a later tag or avail change on the copy from reaching this
        // segment.
        result.adAvailInfo = adAvailInfo.copy();
        result.adMetadataTags = new ArrayList<>(adMetadataTags);
        return result;
    }

    /**
     * Tags compare as ordered lists, so the same tags in another order are unequal; the avail info
     * is compared through its own deepEquals.
     */
    public boolean deepEquals(M3USegment other) {
        return discontinuity == other.discontinuity
            && Objects.equals(sequenceNumber, other.sequenceNumber)
            && Objects.equals(duration, other.duration)
            && Objects.equals(url, other.url)
            && Objects.equals(adMetadataTags, other.adMetadataTags)
            && adAvailInfo.deepEquals(other.adAvailInfo);
    }

    public BigInteger getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(BigInteger sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public BigDecimal getDuration() {
        return duration;
    }

    public void setDuration(BigDecimal duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean getDiscontinuity() {
        return discontinuity;
    }

    public void setDiscontinuity(boolean discontinuity) {
        this.discontinuity = discontinuity;
    }

    public AdAvailInfo getAdAvailInfo() {
        return adAvailInfo;
    }

    /**
     * True for every segment of an avail, slate and inlaid ads alike.
     */
    public boolean withinAdAvail() {
        return adAvailInfo.getIsSegmentPartOfAvail();
    }

    public List<String> getAdMetadataTags() {
        return adMetadataTags;
    }

    /**
     * The list is copied, so later changes to this segment's tags leave the given list alone. Null
     * clears the tags.
     */
    public void setAdMetadataTags(List<String> adMetadataTags) {
        this.adMetadataTags = adMetadataTags == null ? new ArrayList<String>() : new ArrayList<>(adMetadataTags);
    }

    public void addAdMetadataTags(List<String> adMetadataTags) {
        // A null list is ignored and null entries are skipped, so this method never adds a null
        // entry.
        if (adMetadataTags == null)
            return;
        for (String tag : adMetadataTags)
            if (tag != null)
                this.adMetadataTags.add(tag);
    }

    /**
     * Adds "#EXT-X-TP-AD-COUNT:n,total": this ad's 1-based position and the total (0 for a fixed
     * time ad).
     */
    public void writeAdCountTag(int adChunkCount, int allAdChunkCount) {
        // Example: the second of three ads gives the value "2,3".
        adMetadataTags.add(HlsTagGenerator.generateHlsTag(M3U8Tag.ext_x_tp_ad_count.getTagText(), adChunkCount + "," + allAdChunkCount));
    }

    /**
     * Adds the TP ad or slate duration tag, "TAG:duration,elapsed" in seconds, and keeps the two
     * values in the avail info.
     */
    public void writeDurationTag(BigDecimal elapsed, BigDecimal duration, M3U8Tag tag) {
        // Only the slate tag goes to the slate fields; any other tag is stored as an ad duration.
        if (tag == M3U8Tag.ext_x_tp_slate_duration) {
            adAvailInfo.setTpSlateElapsed(elapsed);
            adAvailInfo.setTpSlateDuration(duration);
        } else {
            adAvailInfo.setTpAdElapsed(elapsed);
            adAvailInfo.setTpAdDuration(duration);
        }
        // Duration comes before elapsed, so a duration of 30.000 with 4.50 elapsed is written
        // "30,4.5".
        adMetadataTags.add(HlsTagGenerator.generateHlsTag(tag.getTagText(), format(duration) + "," + format(elapsed)));
    }

    /**
     * Rewrites the elapsed time of the given duration tag, for a segment that now starts the
     * playlist partway into an ad or a slate. The tag keeps its duration; without such a tag
     * nothing changes.
     */
    public void updateDurationTag(BigDecimal elapsed, M3U8Tag tag) {
        for (int i = 0; i < adMetadataTags.size(); i++) {
            String line = adMetadataTags.get(i);
            // Only the first matching tag is rewritten; null lines are passed over.
            if (line != null && tag.matches(line)) {
                String value = line.substring(line.indexOf(':') + 1);
                // The duration is the text between the first colon and the first comma; text that
                // isn't a number makes BigDecimal throw NumberFormatException.
                BigDecimal duration = new BigDecimal(value.split(",")[0]);
                // Removing and re-adding moves the tag to the end of the list: "TAG:30,0" with
                // elapsed 12 becomes "TAG:30,12" after the other tags.
                adMetadataTags.remove(i);
                writeDurationTag(elapsed, duration, tag);
                return;
            }
        }
    }

    /**
     * Marks the slate left in the avail after an inlay: the avail's length less the slate that was
     * replaced. The balance holds slateIdealLength plus the inlaid time less the removed avail
     * time, so the slate left is duration - slateIdealLength - inlaidDuration + balance (not below
     * zero).
     */
    public void addSlateDurationTag(BigDecimal inlaidDuration, BigDecimal slateIdealLength, DelayBalance inlayDelay) {
        // A missing avail duration counts as zero.
        BigDecimal availDuration = adAvailInfo.getDuration() == null ? BigDecimal.ZERO : adAvailInfo.getDuration();
        // Example: avail 60, ideal slate 2, and 45 inlaid replacing 40 seconds give a balance of 2
        // + 45 - 40 = 7. The slate is then 60 - 2 - 45 + 7 = 20, the avail less the removed time.
        BigDecimal slate = availDuration.subtract(slateIdealLength).subtract(inlaidDuration).add(inlayDelay.value());
        // The slate starts at this segment, so elapsed is zero; a negative result is written as
        // zero.
        writeDurationTag(BigDecimal.ZERO, slate.signum() < 0 ? BigDecimal.ZERO : slate, M3U8Tag.ext_x_tp_slate_duration);
    }

    /**
     * Writes the segment's tags, then its EXTINF line and URL.
     */
    public void writeOut(Writer writer, boolean firstSegment) throws IOException {
        // Tags come first, so discontinuity and cue markers precede the EXTINF line they belong
        // to.
        writeTags(writer, firstSegment);
        writer.write("\n" + HlsTagGenerator.generateHlsSegment(duration, null, null, url));
    }

    public void writeSidecarOut(Writer writer) throws IOException {
        writeSidecarOut(writer, false);
    }

    /**
     * Writes the segment's tags; only the playlist's first segment and the first segment of an ad
     * or of a run after an avail boundary add their URL. Durations are written by the caller, one
     * EXTINF per run.
     */
    public void writeSidecarOut(Writer writer, boolean firstSegment) throws IOException {
        writeTags(writer, firstSegment);
        // A null URL is never written, even on a first segment.
        if (url != null && (firstSegment || adAvailInfo.getIsFirstSegmentInAd()
                || adAvailInfo.getIsFirstAvailSegment() || adAvailInfo.getIsFirstContentSegmentAfterAvail()))
            writer.write("\n" + url);
    }

    public static void writeExtinfTagWithoutUrl(Writer writer, BigDecimal duration) throws IOException {
        writer.write("\n" + HlsTagGenerator.generateHlsSegment(duration, null, null, null));
    }

    /**
     * Discontinuity, then cue-in after an avail, cue-out at its start (or cue-out-cont when the
     * playlist starts inside one), then the ad metadata tags.
     */
    private void writeTags(Writer writer, boolean firstSegment) throws IOException {
        if (discontinuity)
            writer.write("\n" + HlsTagGenerator.generateDiscontinuityTag());
        // Cue-in is checked apart from cue-out, so a segment flagged for both gets both, cue-in
        // first.
        if (adAvailInfo.getIsFirstContentSegmentAfterAvail())
            writer.write("\n" + M3U8Tag.ext_x_cue_in.getTagText());
        // The first avail segment always gets CUE-OUT, and a null avail duration prints as "0".
        // The elapsed form applies only to a playlist's first segment inside an avail with a known
        // elapsed time: 12.50 into 30 writes "12.5/30". Otherwise no cue tag is written.
        if (adAvailInfo.getIsFirstAvailSegment())
            writer.write("\n" + HlsTagGenerator.generateHlsTag(M3U8Tag.ext_x_cue_out.getTagText(), format(adAvailInfo.getDuration())));
        else if (firstSegment && withinAdAvail() && adAvailInfo.getElapsedTime() != null)
            writer.write("\n" + HlsTagGenerator.generateHlsTag(M3U8Tag.ext_x_cue_out_cont.getTagText(),
                    format(adAvailInfo.getElapsedTime()) + "/" + format(adAvailInfo.getDuration())));
        M3U8Utils.writeLines(writer, adMetadataTags);
    }

    private static String format(BigDecimal value) {
        // Null prints as "0"; trailing zeros are dropped and toPlainString avoids exponents, so
        // 2.500 becomes "2.5" and 100 stays "100".
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    @Override
    public String toString() {
        return sequenceNumber + ":" + duration + ":" + url;
    }
}
