/*
 * Change notifications that a section sends to the adapters it is registered with.
 */
package com.cw.app.ui.common

public interface RecyclerSectionCallback {
    public fun onItemsReplaced(section: RecyclerSection, position: Int, deleteCount: Int, newCount: Int)
    public fun onItemsChanged(section: RecyclerSection)
}
