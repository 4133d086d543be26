package com.calbeto.event;

/**
 * An event fired through {@link HasValueChangeHandlers#fireEvent(PLEvent)}.
 */
public interface PLEvent<H> extends Event<H> {
}
