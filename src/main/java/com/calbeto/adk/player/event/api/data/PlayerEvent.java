/*
 * Abstract base for every player event here, adding a dead flag on top of the event-bus Event.
 * Killing or reviving an event clears its source. Its nested Type carries a readable name, and
 * subclasses supply dispatch and getAssociatedType.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;

public abstract class PlayerEvent<H> extends Event<H> {

    private boolean dead;

    protected PlayerEvent() {
    }

    @Override
    public Object getSource() {
        // The hook is empty in this class, so the source is returned whether or not the event is
        // dead unless a subclass overrides assertLive.
        assertLive();
        return super.getSource();
    }

    protected final boolean isLive() {
        return !dead;
    }

    protected void assertLive() {
    }

    protected void kill() {
        dead = true;
        // Clearing the source here and in revive means an event starts with no source until one is
        // set again.
        setSource(null);
    }

    protected void revive() {
        dead = false;
        setSource(null);
    }

    /**
     * Package-private, so only classes in this package can set the source this way.
     */
    void overrideSource(Object newSource) {
        super.setSource(newSource);
    }

    public static class Type<H> extends com.calbeto.pdk.eventbus.api.data.Event.Type<H> {
        private final String eventType;

        public Type(String eventType) {
            this.eventType = eventType;
        }

        @Override
        public String toString() {
            return eventType;
        }
    }

    @Override
    public abstract void dispatch(H h);

    @Override
    public abstract Event.Type<H> getAssociatedType();
}
