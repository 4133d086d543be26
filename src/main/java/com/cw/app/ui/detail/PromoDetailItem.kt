package com.cw.app.ui.detail

import com.cw.app.model.PromotedVideoInfo

/**
 * Wrapper data objects for a promo detail item.
 */
class PromoDetailItem(data: PromotedVideoInfo) : DetailItem(data)
