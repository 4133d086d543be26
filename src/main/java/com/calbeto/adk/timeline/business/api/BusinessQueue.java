/*
 * Walks the queue by Position handles: find one by guid, step with next or previous, then read its
 * Item.
 */
package com.calbeto.adk.timeline.business.api;

/**
 * The queue of items the business rules walk through.
 */
public interface BusinessQueue {

    Position current();

    Position find(int guid);

    Item get(Position position);

    interface Position {

        Position next();

        Position previous();
    }
}
