/*
 * Converts ExoPlayer Format descriptions into the player's TextTrack, AudioTrack and Rendition
 * objects, using the caller's index as the track index. For EIA/CEA-608 closed-caption formats,
 * the language, title and name come from the index rather than the format: index 0 maps to English
 * and index 1 to Spanish. Any other index falls back to the format's own values. Non-caption
 * formats always use format.language and format.id. CC_TYPES is filled once in the static block
 * and only read afterward.
 */
package com.calbeto.adk.texttracks.util;

import com.google.android.exoplayer2.Format;
import com.calbeto.pdk.smil.api.shared.data.AudioTrack;
import com.calbeto.pdk.smil.api.shared.data.Rendition;
import com.calbeto.pdk.smil.api.shared.data.TextTrack;

import java.util.HashSet;
import java.util.Set;

public class TracksUtil {
    private static final Set<String> CC_TYPES = new HashSet<>();
    public static final String LANGUAGE_ENGLISH_CODE = "en";
    public static final String LANGUAGE_SPANISH_CODE = "es";

    public static final String LANGUAGE_ENGLISH = "English";
    public static final String LANGUAGE_SPANISH = "Spanish";

    public static final int TEXT_TRACKS_OFF = -1;
    public static final String MIME_TYPE_608_EIA = "application/eia-608";
    public static final String MIME_TYPE_608_CEA = "application/cea-608";
    static {
        CC_TYPES.add(MIME_TYPE_608_EIA);
        CC_TYPES.add(MIME_TYPE_608_CEA);
    }

    public static TextTrack mediaFormatToTextTrack(Format f, int index) {
        // The closed-caption flag comes from the MIME type, so 608 tracks get it set and every
        // other format gets it cleared.
        return new TextTrack(getLanguage(f, index), index, getTitle(f, index), getName(f, index),
                null, f.sampleMimeType, true, isClosedCaptions(f.sampleMimeType));
    }

    public static AudioTrack mediaFormatToAudioTrack(Format f, int index) {
        return new AudioTrack(index, getLanguage(f, index), getTitle(f, index));
    }


    /**
     * Width or height of Format.NO_VALUE is reported as 0. Bitrate is passed through unchanged, so
     * an unknown bitrate stays NO_VALUE.
     */
    public static Rendition mediaFormatToRendition(Format f, int index) {
        return new Rendition(
                index,
                f.bitrate,
                f.width == Format.NO_VALUE ? 0 : f.width,
                f.height == Format.NO_VALUE ? 0 : f.height
        );
    }

    /**
     * For a 608 track at index 2, neither branch matches and format.language is returned
     * unchanged.
     */
    private static String getLanguage(Format format, int index) {
        if (CC_TYPES.contains(format.sampleMimeType)) {
            if (index == 0) {
                return LANGUAGE_ENGLISH_CODE; // EN for 1st index.
            } else if (index == 1) {
                return LANGUAGE_SPANISH_CODE; // ES for second index.
            }
        }
        return format.language;
    }

    private static String getTitle(Format format, int index) {
        if (CC_TYPES.contains(format.sampleMimeType)) {
            if (index == 0) {
                return LANGUAGE_ENGLISH; // English for 1st index.
            } else if (index == 1) {
                return LANGUAGE_SPANISH; // Spanish for 2nd index.
            }
        }
        return format.id;
    }

    /**
     * Gives the same result as getTitle for every input.
     */
    private static String getName(Format format, int index) {
        if (CC_TYPES.contains(format.sampleMimeType)) {
            if (index == 0) {
                return LANGUAGE_ENGLISH; // English for 1st index.
            } else if (index == 1) {
                return LANGUAGE_SPANISH; // Spanish for 2nd index.
            }
        }
        return format.id;
    }

    /**
     * A null MIME type returns false, since no null entry is ever added to the set.
     */
    public static boolean isClosedCaptions(String sampleMimeType){
        return CC_TYPES.contains(sampleMimeType);
    }

}
