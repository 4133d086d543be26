/*
 * Wraps one ShowGroups object, so its items field holds the grouped shows.
 */
package com.cw.app.model

data class ShowsListResponse(val items: ShowGroups)
