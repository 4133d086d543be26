/*
 * Maps each playlist tag to its literal text, which serves both for writing tags out and for
 * recognising them in playlist lines. Matching compares against that text after trimming the line.
 */
package com.calbeto.manifest.hls;

public enum M3U8Tag {
    ext_x_cue("#EXT-X-CUE"),
    ext_x_cue_in("#EXT-X-CUE-IN"),
    ext_x_cue_out("#EXT-X-CUE-OUT"),
    ext_x_cue_out_cont("#EXT-X-CUE-OUT-CONT"),
    ext_x_endList("#EXT-X-ENDLIST"),
    ext_x_key("#EXT-X-KEY"),
    ext_x_media("#EXT-X-MEDIA"),
    ext_x_media_sequence("#EXT-X-MEDIA-SEQUENCE"),
    ext_x_playlist_type("#EXT-X-PLAYLIST-TYPE"),
    ext_x_program_date_time("#EXT-X-PROGRAM-DATE-TIME"),
    ext_x_stream_inf("#EXT-X-STREAM-INF"),
    ext_x_iframe_stream_inf("#EXT-X-I-FRAME-STREAM-INF"),
    ext_x_targetDuration("#EXT-X-TARGETDURATION"),
    ext_x_tp_ad_count("#EXT-X-TP-AD-COUNT"),
    ext_x_tp_ad_duration("#EXT-X-TP-AD-DURATION"),
    ext_x_tp_slate_duration("#EXT-X-TP-SLATE-DURATION"),
    ext_x_version("#EXT-X-VERSION"),
    extinf("#EXTINF"),
    extm3u("#EXTM3U"),
    ext_x_discontinuity("#EXT-X-DISCONTINUITY"),
    ext_x_discontinuity_sequence("#EXT-X-DISCONTINUITY-SEQUENCE");

    private final String tagText;

    M3U8Tag(final String s) {
        tagText = s;
    }

    public String getTagText() {
        return tagText;
    }

    /**
     * A line matches when, after trimming, it is exactly the tag or the tag followed by a colon.
     * The colon check keeps #EXT-X-CUE from matching a #EXT-X-CUE-IN line. A null line fails on
     * trim.
     */
    public boolean matches(final String aPlaylistLine) {
        String trimmed = aPlaylistLine.trim();
        return trimmed.equals(tagText) || trimmed.startsWith(tagText + ":");
    }
}
