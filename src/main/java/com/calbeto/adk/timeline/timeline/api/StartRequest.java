/*
 * PAUSE asks for a paused start, not for pausing what plays. The type is fixed at construction.
 */
package com.calbeto.adk.timeline.timeline.api;

/**
 * A view asks the timeline to start playing, or to start paused.
 */
public class StartRequest {
    private final Type type;

    public StartRequest(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        START,
        PAUSE
    }
}
