package com.cw.app.ui.detail

/**
 * Wrapper for the Data model in order to be an item in the videoList list
 */
class HeaderDetailItem(data: HeaderDetailData) : DetailItem(data)
