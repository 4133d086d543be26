package com.cw.app.ui.detail

import com.cw.app.service.ImageSource
import com.cw.app.ui.common.BuildableResource

/**
 * Data model for header items
 */
class HeaderDetailData(val imageSource: BuildableResource<ImageSource>, val title: String?)
