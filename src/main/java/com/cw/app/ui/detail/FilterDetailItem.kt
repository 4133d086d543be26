package com.cw.app.ui.detail

/**
 * Data model for filters.
 */
class FilterDetailItem(data: String) : DetailItem(data)
