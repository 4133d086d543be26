package com.cw.app.ui.detail

/**
 * Base class representing items in the videoList.
 */
abstract class DetailItem(val data: Any) {

    /**
     * Identity equality, so items wrapping equal data are still different items.
     */
    override fun equals(other: Any?): Boolean {
        // Items are only equal to themselves
        return this === other
    }

    override fun hashCode(): Int {
        return data.hashCode()
    }
}
