/*
 * Immutable record of one player status event: a State value naming the phase, plus the playlist,
 * clip and time info, an optional destination clip and time, and two error codes. The two shorter
 * constructors pass their values to the full one with null destinations. The four-argument form
 * also passes -1 for both error codes, which marks an event with no error. All fields are final
 * and can only be read through getters.
 */
package com.calbeto.pdk.state.api;

import com.calbeto.pdk.smil.api.shared.data.Clip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;
import com.calbeto.pdk.smil.api.shared.data.TimeInfo;

public class PlayerStateStatusTimeline {
    private final State state;
    private final Playlist playlist;
    private final Clip clip;
    private final Clip destinationClip;
    private final TimeInfo timeInfo;
    private final TimeInfo destinationTimeInfo;
    private final int errorCode;
    private final int extraErrorCode;

    /**
     * Phases a status event can report; the declaration order sets ordinal() and compareTo, so
     * reordering the constants changes those results.
     */
    public enum State {
        RELEASE_START,
        MEDIA_LOAD,
        MEDIA_START_PRE,
        MEDIA_START,
        MEDIA_START_POST,
        MEDIA_PLAYING,
        HEARTBEAT,
        MEDIA_END,
        SEEK_REQUEST,
        MEDIA_STALLING,
        RELEASE_END_PRE,
        RELEASE_END,
        MEDIA_ERROR;
    }

    /**
     * Form for events without an error: destinations are null and both codes are -1, so a
     * HEARTBEAT built this way reports getErrorCode() == -1.
     */
    public PlayerStateStatusTimeline(State state, Playlist playlist, Clip clip, TimeInfo timeInfo) {
        this(state, playlist, clip, null, timeInfo, null, -1, -1);
    }

    /**
     * Form for events with error codes but no destination clip or time; both destinations stay
     * null.
     */
    public PlayerStateStatusTimeline(State state, Playlist playlist, Clip clip, TimeInfo timeInfo, int errorCode, int extraErrorCode) {
        this(state, playlist, clip, null, timeInfo, null, errorCode, extraErrorCode);
    }

    /**
     * The origin parameters fill clip and timeInfo, so getClip and getTimeInfo return the origin
     * values, and the destination getters return the second pair.
     */
    public PlayerStateStatusTimeline(State state, Playlist playlist, Clip originClip, Clip destinationClip, TimeInfo originTimeInfo, TimeInfo destinationTimeInfo, int errorCode, int extraErrorCode) {
        super();
        this.state = state;
        this.playlist = playlist;
        this.clip = originClip;
        this.destinationClip = destinationClip;
        this.timeInfo = originTimeInfo;
        this.destinationTimeInfo = destinationTimeInfo;
        this.errorCode = errorCode;
        this.extraErrorCode = extraErrorCode;
    }

    public Clip getDestinationClip() {
        return destinationClip;
    }

    public State getState() {
        return state;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public Clip getClip() {
        return clip;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    public TimeInfo getDestinationTimeInfo() {
        return destinationTimeInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExtraErrorCode() {
        return extraErrorCode;
    }

}
