/*
 * Holds a group header's text and whether the group shows as a grid.
 */
package com.cw.app.ui.home

class GroupHeaderWithButtonsItem (
    val text: String,
    val isGridView: Boolean
)
