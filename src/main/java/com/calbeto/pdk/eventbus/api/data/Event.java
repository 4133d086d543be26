/*
 * Double dispatch: the event type picks the handlers, and each concrete event calls the matching
 * handler method itself in dispatch.
 */
package com.calbeto.pdk.eventbus.api.data;

/**
 * An event on the bus: it names its type, which selects the handlers, dispatches itself to one
 * handler, and may carry the source that fired it.
 */
public abstract class Event<H> {

    /**
     * Identifies a kind of event; handlers are registered per Type instance.
     */
    public static class Type<H> {
    }

    private Object source;

    public abstract Type<H> getAssociatedType();

    public abstract void dispatch(H handler);

    public Object getSource() {
        return source;
    }

    /**
     * Protected, so only subclasses and this package can set the source; it stays null until then.
     */
    protected void setSource(Object source) {
        this.source = source;
    }
}
