/*
 * Carries one user playback command as an immutable value: its type and, for a seek, its
 * destination.
 */
package com.calbeto.pdk.state.api;

/**
 * A start, pause or seek that the player's user asked for. A seek carries its destination.
 */
public class CustomerMediaControllerRequest {

    public enum Type {
        START,
        PAUSE,
        SEEK
    }

    /**
     * Where a seek goes, in milliseconds.
     */
    public static class SeekInfo {
        private final int seekDestination;

        public SeekInfo(int seekDestination) {
            this.seekDestination = seekDestination;
        }

        public int getSeekDestination() {
            return seekDestination;
        }
    }

    private final Type type;
    private final SeekInfo seekInfo;

    public CustomerMediaControllerRequest(Type type) {
        this.type = type;
        // Leaves seekInfo null whatever the type, so a seek that carries a destination must use
        // the SeekInfo constructor.
        this.seekInfo = null;
    }

    /**
     * A seek request.
     */
    public CustomerMediaControllerRequest(SeekInfo seekInfo) {
        // The type is forced to SEEK, so a seekInfo is never paired with START or PAUSE.
        this.type = Type.SEEK;
        this.seekInfo = seekInfo;
    }

    public Type getType() {
        return type;
    }

    /**
     * Null unless this is a seek.
     */
    public SeekInfo getSeekInfo() {
        return seekInfo;
    }
}
