/*
 * Keeps a section's items in a private mutable list and sends every insertion and replacement
 * through replace. replace edits the list and then tells the registered RecyclerSectionCallback
 * instances which range changed. Callbacks run after the list has changed, so they see the new
 * contents.
 */
package com.cw.app.ui.common

import android.content.Context
import com.cw.app.support.InvocationChain

abstract class BasicRecyclerSection<T> : RecyclerSection {
    private val _items = mutableListOf<T>()
    /**
     * This is the same list object exposed read-only, not a copy, so it reflects every later
     * change.
     */
    val items: List<T> = _items

    private val callbacks = InvocationChain<RecyclerSectionCallback>()

    fun add(item: T) = addAll(listOf(item))

    /**
     * Appends by using the current count as the insertion index.
     */
    fun addAll(newItems: List<T>) = replace(itemCount, 0, newItems)

    fun addAll(index: Int, newItems: List<T>) = replace(index, 0, newItems)

    /**
     * Replaces items on the list. Use [add] or [addAll] if you'd like to avoid specifying `deleteCount` = 0.
     */
    fun replace(index: Int, deleteCount: Int, newItems: List<T>) {
        if (deleteCount == 0) {
            _items.addAll(index, newItems)
        } else {
            // subList is a view over _items, so clearing it and adding to it edits the backing
            // list in place. For example, with 6 items, index 2, deleteCount 3 and 1 new item, the
            // list ends with 4 items.
            with (_items.subList(index, index + deleteCount)) {
                clear()
                addAll(newItems)
            }
        }
        // The deleted and inserted counts are passed separately, so listeners can tell a pure
        // insert (deleteCount 0) from a replacement.
        callbacks.invoke(RecyclerSectionCallback::onItemsReplaced, this, index, deleteCount, newItems.size)
    }

    /**
     * Reports changes to item contents, which replace does not signal.
     */
    fun notifyItemsChanged() {
        callbacks.invoke(RecyclerSectionCallback::onItemsChanged, this)
    }

    override val itemCount: Int
        get() = items.size

    override fun addCallback(callback: RecyclerSectionCallback) {
        callbacks.add(callback)
    }

    override fun removeCallback(callback: RecyclerSectionCallback) {
        callbacks.remove(callback)
    }
}
