/*
 * Player event that carries two Rendition values, the old one and the new one, read through
 * getOldRendition and getNewRendition. Dispatch hands the event to onPlayerEvent.
 */
package com.calbeto.adk.player.event.api.data;

import com.calbeto.pdk.eventbus.api.data.Event;
import com.calbeto.pdk.smil.api.shared.data.Rendition;

public class RenditionSwitchedEvent extends PlayerEvent<PlayerEventListener<RenditionSwitchedEvent>> {

    /**
     * Public and final, unlike most sibling events, so code outside the package can read the type
     * directly as well as through getType.
     */
    public final static Type<PlayerEventListener<RenditionSwitchedEvent>> TYPE = new Type<PlayerEventListener<RenditionSwitchedEvent>>("RenditionSwitchedEvent");
    private final Rendition oldRendition;
    private final Rendition newRendition;

    public RenditionSwitchedEvent(Rendition oldRendition, Rendition newRendition) {
        this.oldRendition = oldRendition;
        this.newRendition = newRendition;
    }

    public static Type<PlayerEventListener<RenditionSwitchedEvent>> getType() {
        return TYPE;
    }

    /**
     * Declared to return the event-bus Event.Type and not marked final, though the value returned
     * is still the PlayerEvent.Type held in TYPE.
     */
    @Override
    public Event.Type<PlayerEventListener<RenditionSwitchedEvent>> getAssociatedType() {
        return TYPE;
    }

    @Override
    public void dispatch(PlayerEventListener<RenditionSwitchedEvent> playerEventListenerMediaSeekEndEvent) {
        playerEventListenerMediaSeekEndEvent.onPlayerEvent(this);
    }

    public Rendition getOldRendition() {
        return oldRendition;
    }

    public Rendition getNewRendition() {
        return newRendition;
    }
}
